/*
 * Counts records of the "hrpi_empposorgrel" entity for each combination of report dimension values
 * and returns one count per requested value row, in the order of the caller's value list.
 * calculate first derives the query fields from the row and column dimensions, together with a
 * parallel list of positions in each value array. It then builds filters from fixed status flags,
 * the caller's filters, an optional date window and organisation id sets. It groups the query
 * result by the selected fields. When the tree view or sub-organisation option is set, it rolls
 * the groups up through an AlgoX job. Finally it matches each group back to the value arrays by
 * joining both sides' values with "_".
 */
package kd.hr.hrptmc.bizcorehr.business.preindex.service.hpfs;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.DataSetInput;
import kd.bos.algox.DataSetX;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.service.complexobj.algox.output.AlgoxOutputHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hrptmc.business.preindex.IPresetIndexService;
import kd.hr.hrptmc.business.preindex.model.PresetIndexBusinessServiceParam;
import kd.hr.hrptmc.business.repcalculate.org.func.AdminOrgFlatMapFunction;
import kd.hr.hrptmc.business.repcalculate.org.func.AdminOrgLongNumberMapFunction;
import kd.hr.hrptmc.business.repcalculate.org.func.AdminOrgReduceFunction;
import kd.hr.hrptmc.business.repdesign.info.AdminOrgSummaryInfo;

public class PersonflowPresetIndexService implements IPresetIndexService {
    /**
     * Only the dimension parameter "adminorg" has a mapping here, to the organisation name; a
     * dimension whose "preindexparam" has no entry adds no query field.
     */
    private static final Log LOGGER = LogFactory.getLog(PersonflowPresetIndexService.class);

    private static final String ALGO_KEY = "PersonflowPresetIndexService_calculate";
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");
    private static final Map<String, String> DIMENSION_FIELD_MAP = new HashMap<>(16);
    /**
     * Maps a dimension's "preindexparam" to the query property that its filter is rewritten to;
     * "querydate" is handled before this map is consulted.
     */
    private static final Map<String, String> FILTER_FIELD_MAP = new HashMap<>(16);
    /**
     * Name of the count column added by the groupBy in calculate and read back per row in
     * addResultList.
     */
    private static final String COUNT_FIELD = "countαsum";
    private static final String ADMINORG_ID = "adminorg.id";
    private static final String QUERYDATE = "querydate";

    static {
        DIMENSION_FIELD_MAP.put("adminorg", "adminorg.name");
        FILTER_FIELD_MAP.put("adminorg", ADMINORG_ID);
        FILTER_FIELD_MAP.put(QUERYDATE, QUERYDATE);
        FILTER_FIELD_MAP.put("postype", "postype");
        FILTER_FIELD_MAP.put("laborreltype", "employee.laborreltype");
        FILTER_FIELD_MAP.put("issuborg", "issuborg");
    }

    @Override
    public List<Object> calculate(PresetIndexBusinessServiceParam params) {
        long startTime = System.currentTimeMillis();
        LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService calculate params.getRowList():{}", params.getRowList());
        LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService calculate params.getColumnList():{}", params.getColumnList());
        LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService calculate params.getDimMap():{}", params.getDimMap());
        LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService calculate params.getValueList():{}", params.getValueList() != null ? params.getValueList().size() : 0);
        LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService calculate params.getParamList():{}", params.getParamList());
        Map<String, Map<String, String>> dimMap = params.getDimMap();
        List<Object[]> valueList = params.getValueList();
        AdminOrgSummaryInfo adminOrgSummaryInfo = params.getAdminOrgSummaryInfo();
        ArrayList<Object> resultList = new ArrayList<>(Arrays.asList(new Integer[valueList.size()]));
        // With no dimension mapping there is nothing to resolve, so every entry stays null.
        if (CollectionUtils.isEmpty(dimMap)) {
            return resultList;
        }
        List<Integer> indexList = new ArrayList<>();
        List<String> selectFieldList = new ArrayList<>();
        // 1、设置查询字段
        parseSelectField(params, indexList, selectFieldList);
        // 2、设置filter
        List<QFilter> qFilterList = new ArrayList<>();
        parseQFilter(params, qFilterList);
        // If no row or column dimension maps to a field, no query runs and all results stay null.
        if (selectFieldList.size() > 0) {
            String selectProperties = String.join(",", selectFieldList);
            DataSet dataSet = SERVICE_HELPER.queryDataSet(ALGO_KEY, selectProperties, qFilterList.toArray(new QFilter[0]));
            // Produces one row per distinct combination of the selected field values, with the
            // number of matching records in COUNT_FIELD.
            dataSet = dataSet.groupBy(selectFieldList.toArray(new String[0])).count(COUNT_FIELD).finish();
            // ALGOX处理行政组织聚合
            if (checkNeedOrgGroup(adminOrgSummaryInfo)) {
                dataSet = adminOrgReduceGroup(adminOrgSummaryInfo, dataSet);
            }
            // 3、补充结果资源库顺序
            addResultList(valueList, resultList, indexList, selectFieldList, dataSet);
        }
        LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService doHandler end resultList.size():{},costTime:{}", resultList.size(), (System.currentTimeMillis() - startTime));
        return resultList;
    }

    /**
     * True only when summary info is present and either the tree display or the
     * include-sub-organisation option is on.
     */
    private boolean checkNeedOrgGroup(AdminOrgSummaryInfo adminOrgSummaryInfo) {
        return adminOrgSummaryInfo != null && (adminOrgSummaryInfo.getTreeShow() || adminOrgSummaryInfo.getIncludeSubOrg());
    }

    /**
     * Returns the input DataSet unchanged when either the organisation id map or the long-number
     * map is null. Otherwise it returns the AlgoX output, which replaces the grouped counts that
     * addResultList will read.
     */
    private DataSet adminOrgReduceGroup(AdminOrgSummaryInfo adminOrgSummaryInfo, DataSet dataSet) {
        String algoXJobKey = "PersonflowPersetIndexService";
        LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService adminOrgReduceGroup algoXJobKey:{}", algoXJobKey);
        if (adminOrgSummaryInfo.getAdminOrgIdMap() != null && adminOrgSummaryInfo.getAdminLongNumberMap() != null) {
            long startTime = System.currentTimeMillis();
            // algox输入输出
            AlgoxOutputHelper outputHelper = new AlgoxOutputHelper(algoXJobKey);
            DataSetX dataSetX = outputHelper.getSession().fromInput(new DataSetInput(dataSet));
            // 补充行政范围长编码字段
            DataSetX addLongStructNumberDataSetX = dataSetX
                    .map(new AdminOrgLongNumberMapFunction(adminOrgSummaryInfo, dataSetX.getRowMeta()));
            // 按照行政组织以及对应的上级组织id偏平
            RowMeta newRowMeta = addLongStructNumberDataSetX.getRowMeta();
            DataSetX newResultDataSetX = addLongStructNumberDataSetX
                    .flatMap(new AdminOrgFlatMapFunction(adminOrgSummaryInfo, newRowMeta))
                    .groupBy(new String[]{"ROW_FIELD_ADMIN_ORG_LONG_NUMBER"})
                    .reduceGroup(new AdminOrgReduceFunction(newRowMeta, Collections.emptySet()))
                    .orderBy(new String[]{"ROW_FIELD_ADMIN_ORG_LONG_NUMBER"});
            dataSet = outputHelper.dataSetOutput(newResultDataSetX);
            LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService adminOrgReduceGroup costTime:{}", (System.currentTimeMillis() - startTime));
        }
        return dataSet;
    }

    /**
     * 1、设置查询字段
     */
    private void parseSelectField(PresetIndexBusinessServiceParam params, List<Integer> indexList, List<String> selectFieldList) {
        List<String> rowList = params.getRowList();
        List<String> columnList = params.getColumnList();
        Map<String, Map<String, String>> dimMap = params.getDimMap();
        AdminOrgSummaryInfo adminOrgSummaryInfo = params.getAdminOrgSummaryInfo();
        int currIndex = 0;
        if (!CollectionUtils.isEmpty(rowList)) {
            for (int i = 0; i < rowList.size(); i++) {
                String row = rowList.get(i);
                Map<String, String> dimRelationMap = dimMap.get(row);
                if (CollectionUtils.isEmpty(dimRelationMap)) {
                    continue;
                }
                String dimensionField = DIMENSION_FIELD_MAP.get(dimRelationMap.get("preindexparam"));
                // 4、设置需要查询的字段 && 同步设置indexList
                if (HRStringUtils.isNotEmpty(dimensionField)) {
                    selectFieldList.add(dimensionField);
                    indexList.add(i);
                }
            }
            // 行政组织聚合组织id,为了便于算法算出结果
            if (adminOrgSummaryInfo != null) {
                String adminOrgSelectField = adminOrgSummaryInfo.getAdminOrgSelectField();
                for (int i = 0; i < rowList.size(); i++) {
                    String row = rowList.get(i);
                    if (HRStringUtils.equals(adminOrgSelectField, row)) {
                        selectFieldList.add(ADMINORG_ID);
                        indexList.add(i);
                    }
                }
            }
            // Offsets column positions past the row positions. When rowList is empty, column
            // positions start at 0.
            currIndex = rowList.size();
        }
        if (!CollectionUtils.isEmpty(columnList)) {
            for (int i = 0; i < columnList.size(); i++) {
                String column = columnList.get(i);
                Map<String, String> dimRelationMap = dimMap.get(column);
                if (CollectionUtils.isEmpty(dimRelationMap)) {
                    continue;
                }
                String dimensionField = DIMENSION_FIELD_MAP.get(dimRelationMap.get("preindexparam"));
                if (HRStringUtils.isNotEmpty(dimensionField)) {
                    selectFieldList.add(dimensionField);
                    indexList.add(currIndex + i);
                }
            }
            // 行政组织聚合组织id,为了便于算法算出结果
            if (adminOrgSummaryInfo != null) {
                String adminOrgSelectField = adminOrgSummaryInfo.getAdminOrgSelectField();
                for (int i = 0; i < columnList.size(); i++) {
                    String column = columnList.get(i);
                    if (HRStringUtils.equals(adminOrgSelectField, column)) {
                        selectFieldList.add(ADMINORG_ID);
                        indexList.add(currIndex + i);
                    }
                }
            }
        }
    }

    /**
     * 2、设置filter
     */
    private void parseQFilter(PresetIndexBusinessServiceParam params, List<QFilter> qFilterList) {
        List<QFilter> paramList = params.getParamList();
        Map<String, Map<String, String>> dimMap = params.getDimMap();
        AdminOrgSummaryInfo adminOrgSummaryInfo = params.getAdminOrgSummaryInfo();
        // 5、设置基础查询参数
        qFilterList.add(new QFilter("isprimary", "=", "1"));
        qFilterList.add(new QFilter("businessstatus", "=", "1"));
        qFilterList.add(new QFilter("iscurrentversion", "=", "1"));
        qFilterList.add(new QFilter("datastatus", "=", "1"));
        if (!CollectionUtils.isEmpty(paramList)) {
            for (QFilter qFilter : paramList) {
                analyzeFilter(qFilterList, dimMap, qFilter);
                // Nested filters are also analysed one by one, so a "querydate" or mapped
                // dimension inside a nest adds its own top-level conditions.
                List<QFilter.QFilterNest> nestList = qFilter.getNests(false);
                for (QFilter.QFilterNest nest : nestList) {
                    analyzeFilter(qFilterList, dimMap, nest.getFilter());
                }
            }
        } else {
            Date currDate = HRDateTimeUtils.getNowDate();
            qFilterList.add(new QFilter("startdate", "<=", currDate));
            qFilterList.add(new QFilter("enddate", ">=", currDate));
        }
        // 行政组织范围转id集合条件
        if (adminOrgSummaryInfo != null && !CollectionUtils.isEmpty(adminOrgSummaryInfo.getAdminOrgIdMap()) &&
                !CollectionUtils.isEmpty(adminOrgSummaryInfo._getQueryOrgIds())) {
            qFilterList.add(new QFilter(ADMINORG_ID, "in", adminOrgSummaryInfo._getQueryOrgIds()));
        }
        //行政组织权限
        Set<Long> authorityOrgIds = getAuthorityOrgIds(adminOrgSummaryInfo);
        // An empty authority set adds no condition, so the query is not limited by authority in
        // that case.
        if (!CollectionUtils.isEmpty(authorityOrgIds)) {
            qFilterList.add(new QFilter(ADMINORG_ID, "in", authorityOrgIds));
        }
        LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService parseQFilter:{}", qFilterList);
    }

    /**
     * A "querydate" filter becomes an effective-date window in which startdate is on or before the
     * date and enddate is on or after it. Any other filter is kept only if its property is a
     * dimension whose "preindexparam" maps in FILTER_FIELD_MAP. In that case a copy of it is
     * retargeted to the mapped property, and the caller's filter object is left unchanged.
     * Unmapped filters are dropped.
     */
    private void analyzeFilter(List<QFilter> qFilterList, Map<String, Map<String, String>> dimMap, QFilter qFilter) {
        String property = qFilter.getProperty();
        Object value = qFilter.getValue();
        if (HRStringUtils.equals(QUERYDATE, property)) {
            // A null value falls back to the current time inside getQueryDate.
            Date date = getQueryDate((Date) value);
            qFilterList.add(new QFilter("startdate", "<=", date));
            qFilterList.add(new QFilter("enddate", ">=", date));
        } else {
            Map<String, String> dimRelationMap = dimMap.get(property);
            if (!CollectionUtils.isEmpty(dimRelationMap)) {
                String filterField = FILTER_FIELD_MAP.get(dimRelationMap.get("preindexparam"));
                if (HRStringUtils.isNotEmpty(filterField)) {
                    QFilter copyFilter = qFilter.copy();
                    copyFilter.__setProperty(filterField);
                    qFilterList.add(copyFilter);
                }
            }
        }
    }

    /**
     * 获取查询日期,当前日期格式化为yyyy-MM-dd
     */
    public static Date getQueryDate(Date queryDate) {
        // Both null and non-null dates are formatted and then re-parsed with the "yyyy-MM-dd"
        // pattern. A ParseException is rethrown as KDBizException with an empty error code.
        if (queryDate == null) {
            queryDate = new Date();
        }
        try {
            queryDate = HRDateTimeUtils.parseDate(HRDateTimeUtils.format(queryDate), "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new KDBizException(e, new ErrorCode("", "PersonflowPresetIndexService queryDate format error."));
        }

        return queryDate;
    }

    private Set<Long> getAuthorityOrgIds(AdminOrgSummaryInfo adminOrgSummaryInfo) {
        // Returns the summary's own set when it is non-empty; otherwise it returns a new empty
        // set, so callers never receive null.
        if (adminOrgSummaryInfo != null && !CollectionUtils.isEmpty(adminOrgSummaryInfo.getAuthorityOrgIds())) {
            return adminOrgSummaryInfo.getAuthorityOrgIds();
        }
        return new HashSet<>();
    }

    /**
     * 3、补充结果资源库顺序
     */
    private void addResultList(List<Object[]> valueList, ArrayList<Object> resultList, List<Integer> indexList, List<String> selectFieldList, DataSet dataSet) {
        // Each value row is keyed by its values at the indexList positions joined with "_". Rows
        // that share a key are grouped, so duplicates all receive the same count. Example:
        // indexList [0, 1] and a value array ["Sales", 1001] give the key "Sales_1001".
        Map<String, List<Integer>> valueListMap = new HashMap<>(valueList.size());
        for (int i = 0; i < valueList.size(); i++) {
            Object[] valueArr = valueList.get(i);
            String compareValue = indexList.stream().map(valueListIndex -> String.valueOf(valueArr[valueListIndex])).collect(Collectors.joining("_"));
            List<Integer> valueIndexList = valueListMap.getOrDefault(compareValue, new ArrayList<>());
            valueIndexList.add(i);
            valueListMap.put(compareValue, valueIndexList);
        }
        LOGGER.info("[repcalculate-ALGOX] PersonflowPersetIndexService addResultList valueListMap.keySet():{}", valueListMap.keySet());
        try {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Object count = row.get(COUNT_FIELD);
                // The row key is built from the selected fields in selectFieldList order,
                // mirroring the value key. A group named "Sales" with id 1001 therefore matches
                // the key "Sales_1001" and writes its count to every index stored under it.
                String dimensionFieldValue = selectFieldList.stream().map(row::getString).collect(Collectors.joining("_"));
                List<Integer> valueIndexList = valueListMap.get(dimensionFieldValue);
                if (!CollectionUtils.isEmpty(valueIndexList)) {
                    for (Integer index : valueIndexList) {
                        resultList.set(index, count);
                    }
                }
            }
        } finally {
            // Closing in finally releases the DataSet even if reading a row throws.
            dataSet.close();
        }
    }

}
