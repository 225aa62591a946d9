/*
 * Calculates a headcount preset index for each report row from an admin org staffing service.
 * calculate finds the query date among the filters, locates the org id field with
 * parseSelectField, collects the distinct Long org ids and makes one service call for the date.
 * checkNeedOrgGroup picks the call: a per-org call read through each org's "staffNum", or an
 * include-sub call that returns counts by Long id. Missing inputs or a failed call return an empty
 * or partial list, and results are placed at each row's position.
 */
package kd.hr.hrptmc.bizcorehr.business.preindex.service.hpfs;

import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.org.staff.StaffResponse;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hrptmc.business.preindex.IPresetIndexService;
import kd.hr.hrptmc.business.preindex.model.PresetIndexBusinessServiceParam;
import kd.hr.hrptmc.business.repdesign.info.AdminOrgSummaryInfo;

/**
 * @Description 按行政组织计算总人数预制指标
 */
public class PersonStatisticsPresetIndexService implements IPresetIndexService {

    private static final Log LOGGER = LogFactory.getLog(PersonStatisticsPresetIndexService.class);
    private static final String ALGO_KEY = "PersonflowPresetIndexService_calculate";

    @Override
    public List<Object> calculate(PresetIndexBusinessServiceParam params) {
        long startTime = System.currentTimeMillis();
        List<String> rowList = params.getRowList();
        List<String> columnList = params.getColumnList();
        Map<String, Map<String, String> > dimMap = params.getDimMap();
        List<Object[]> valueList = params.getValueList();
        List<QFilter> paramList = params.getParamList();
        AdminOrgSummaryInfo adminOrgSummaryInfo = params.getAdminOrgSummaryInfo();
        LOGGER.info("PersonStatisticsPresetIndexService calculate params.getRowList():{}", rowList);
        LOGGER.info("PersonStatisticsPresetIndexService calculate params.getColumnList():{}", columnList);
        LOGGER.info("PersonStatisticsPresetIndexService calculate params.getDimMap():{}", dimMap);
        LOGGER.info("PersonStatisticsPresetIndexService calculate params.getParamList():{}", paramList);
        LOGGER.info("PersonStatisticsPresetIndexService calculate params.getValueList():{}",SerializationUtils.toJsonString(valueList));
        // Sized to the row count when rows exist; otherwise 16.
        ArrayList<Object> resultList = Lists.newArrayListWithExpectedSize(valueList != null ? valueList.size() : 16);
        // Missing dimensions, filters or rows give an empty result.
        if(CollectionUtils.isEmpty(dimMap)|| CollectionUtils.isEmpty(paramList) || CollectionUtils.isEmpty(valueList)){
            return resultList;
        }
        //查询条件的日期
        Object queryDate = null;
        // Takes the first querydate found, checking each filter before its nested filters. Once
        // one is found, the remaining filters are not examined.
        for (QFilter qFilter : paramList) {
            if (!Objects.isNull(queryDate)) {
                break;
            }

            //一级过滤条件
            queryDate = analyzeFilter(qFilter);

            if (!Objects.isNull(queryDate)) {
                break;
            }

            //二级过滤条件
            List<QFilter.QFilterNest> nestList = qFilter.getNests(false);

            for (QFilter.QFilterNest nest : nestList) {
                queryDate = analyzeFilter(nest.getFilter());
                if (!Objects.isNull(queryDate)) {
                    break;
                }
            }
        }
        LOGGER.info("PersonStatisticsPresetIndexService calculate dateStr():{}", queryDate);
        if(Objects.isNull(queryDate)){
            return resultList;
        }
        //组织id字段在取值数据里的位置
        int index = parseSelectField(params);
        LOGGER.info("PersonStatisticsPresetIndexService calculate index():{}", index);
        if(index < 0){
            return resultList;
        }

        List<Long> orgIds = Lists.newArrayListWithCapacity(16);
        for(Object[] objects:valueList){
            Object object = objects[index];
            // Non-Long cells, including null, are skipped. contains keeps the ids distinct with a
            // linear scan.
            if(object instanceof Long && !orgIds.contains(object)){
                orgIds.add((Long)object);
            }
        }
        LOGGER.info("PersonStatisticsPresetIndexService calculate orgIds():{}", orgIds);
        StaffResponse staffResponse;
        try {
            // The query date must be a Date. It is formatted and parsed again before being sent to
            // the service.
            Date date = HRDateTimeUtils.parseDate(HRDateTimeUtils.formatDate((Date)queryDate),"yyyy-MM");
            if (!checkNeedOrgGroup(adminOrgSummaryInfo)) {
                LOGGER.info("PersonStatisticsPresetIndexService not sub");
                // 根据行政组织查占编结果
                staffResponse = (StaffResponse)HRMServiceHelper.invokeHRMPService("haos", "IHAOSStaffService", "queryUseStaffInfo", new Object[]{date, orgIds});
                LOGGER.info("PersonStatisticsPresetIndexService 0 staffResponse.toString());" + staffResponse.toString());
                if(staffResponse.isSuccess()){
                    Map<String, Map<String, Object>> data = (Map) staffResponse.getData();
                    // Null rows add nothing. Every other row adds the org's staffNum, or 0 when
                    // the service omitted that id, since the data map is keyed by the id's string
                    // form.
                    for (int i =0; i < valueList.size(); i++) {
                        if(valueList.get(i)!=null){
                            Object object = valueList.get(i)[index];
                            String str = String.valueOf(object);
                            Map<String, Object> stringObjectMap = data.get(str);
                            if(stringObjectMap!=null){
                                // staffNum must be present as an Integer for the cast to succeed.
                                int staffNum = (int) stringObjectMap.get("staffNum");
                                resultList.add(i,staffNum);
                            }else{
                                resultList.add(i,0);
                            }
                        }
                    }
                } else {
                    // On a failed response only the error is logged, and resultList stays empty.
                    LOGGER.error(staffResponse.getErrorMsg().toString());
                }
            } else {
                // The include-sub service returns counts keyed by Long id. Ids it omits, and rows
                // without a Long org id such as summary rows, add null for that row.
                staffResponse = (StaffResponse)HRMServiceHelper.invokeHRMPService("haos", "IHAOSStaffService", "queryIncludeSubStaffInfo", new Object[]{date, orgIds});
                LOGGER.info("PersonStatisticsPresetIndexService 0 staffResponse.toString());" + staffResponse.toString());
                if (staffResponse.isSuccess()) {
                    Map<Long, Integer> data = (Map<Long, Integer>) staffResponse.getData();
                    for (int i =0; i < valueList.size(); i++) {
                        Object object = valueList.get(i)[index];
                        Integer staffNum = object instanceof Long ? data.get(object) : null;
                        resultList.add(i,staffNum);
                    }
                } else {
                    LOGGER.error(staffResponse.getErrorMsg().toString());
                }
            }
        } catch (ParseException e) {
            // The parse error is logged and the list built so far is returned.
            LOGGER.error(e);
        }
        LOGGER.info("PersonStatisticsPresetIndexService doHandler end resultList.size():{},costTime:{}", resultList.size(), System.currentTimeMillis()-startTime);
        return resultList;
    }

    /**
     * 分析查询条件
     * @param qFilter 过滤条件
     * @return 查询日期，没有则为null
     */
    private Object analyzeFilter(QFilter qFilter) {
        // Only the filter's own property is examined; calculate walks the nested filters itself.
        String property = qFilter.getProperty();
        Object value = null;
        if (HRStringUtils.equals(property, "querydate")) {
            value = qFilter.getValue();
        }
        return value;
    }

    //解析select里组织字段index
    private int parseSelectField(PresetIndexBusinessServiceParam params){
        // Finds the dimension whose dimMap entry has preindexparam "adminorg" and returns the
        // position of its "<prefix>.id" field. Rows are searched first; columns are searched only
        // when no row dimension matched. For example, rowList ["org.name","org.id"] with
        // "org.name" mapped to adminorg gives 1.
        List<String> rowList = params.getRowList();
        List<String> columnList = params.getColumnList();
        Map<String, Map<String, String> > dimMap = params.getDimMap();
        int currIndex = -1;
        String indexStr = null;
        if(!CollectionUtils.isEmpty(rowList)){
            for (int i = 0; i < rowList.size(); i++) {
                Map<String, String> dimRelationMap = dimMap.get(rowList.get(i));
                if(CollectionUtils.isEmpty(dimRelationMap)){
                    continue;
                }
                if(HRStringUtils.equals(dimRelationMap.get("preindexparam"),"adminorg")){
                    String[] split = rowList.get(i).split("\\.");
                    indexStr = split[0];
                    break;
                }
            }
            for(int i = 0; i < rowList.size(); i++){
                if(HRStringUtils.equals(rowList.get(i), indexStr+".id")){
                    currIndex = i;
                    break;
                }
            }
        }
        // Once a row dimension has matched, its row index, or -1 if the ".id" field is absent, is
        // final.
        if(!Objects.isNull(indexStr) || CollectionUtils.isEmpty(columnList)){
            return currIndex;
        }
        for (int i = 0; i < columnList.size(); i++) {
            Map<String, String> dimRelationMap = dimMap.get(columnList.get(i));
            if(CollectionUtils.isEmpty(dimRelationMap)){
                continue;
            }
            if(HRStringUtils.equals(dimRelationMap.get("preindexparam"),"adminorg")){
                String[] split = columnList.get(i).split("\\.");
                indexStr = split[0];
                break;
            }
        }
        // In the column pass, the ".id" field itself also needs a non-empty dimMap entry to be
        // counted.
        for (int i = 0; i < columnList.size(); i++) {
            Map<String, String> dimRelationMap = dimMap.get(columnList.get(i));
            if(CollectionUtils.isEmpty(dimRelationMap)){
                continue;
            }
            if(HRStringUtils.equals(columnList.get(i), indexStr+".id")){
                currIndex = i;
                break;
            }
        }
        return currIndex;
    }

    /**
     * Reads the include-sub-org flag by reflection, calling isIncludeSubOrg or getIncludeSubOrg,
     * whichever getMethods lists first. A reflection error is logged and the scan continues. A
     * null info object, or neither method being present, gives false.
     */
    private boolean checkNeedOrgGroup(AdminOrgSummaryInfo adminOrgSummaryInfo) {
        // 通过反射兼容不同版本的AdminOrgSummaryInfo
        if (adminOrgSummaryInfo == null) {
            return false;
        }
        Class<AdminOrgSummaryInfo> adminOrgSummaryInfoClass = AdminOrgSummaryInfo.class;
        Method[] methods = adminOrgSummaryInfoClass.getMethods();
        for (Method method : methods) {
            if (HRStringUtils.equals(method.getName(), "isIncludeSubOrg")) {
                try {
                    Method isIncludeSubOrg = adminOrgSummaryInfoClass.getMethod("isIncludeSubOrg");
                    return (boolean) isIncludeSubOrg.invoke(adminOrgSummaryInfo);
                } catch (NoSuchMethodException e) {
                    LOGGER.error(e);
                } catch (IllegalAccessException e) {
                    LOGGER.error(e);
                } catch (InvocationTargetException e) {
                    LOGGER.error(e);
                }
            } else if (HRStringUtils.equals(method.getName(), "getIncludeSubOrg")) {
                try {
                    Method getIncludeSubOrg = adminOrgSummaryInfoClass.getMethod("getIncludeSubOrg");
                    return (boolean) getIncludeSubOrg.invoke(adminOrgSummaryInfo);
                } catch (NoSuchMethodException e) {
                    LOGGER.error(e);
                } catch (IllegalAccessException e) {
                    LOGGER.error(e);
                } catch (InvocationTargetException e) {
                    LOGGER.error(e);
                }
            }
        }
        return false;
    }
}
