/*
 * Computes staffing preset-index values for each report row by asking an organization staffing
 * service for headcount states, keyed by admin org id or by position id. init reads the row
 * dimensions, the query date and the index number into instance fields, and calculate relies on
 * those fields, so init must run first on every call. calculate groups row ids by month-end date
 * so that each date costs one service call. It then maps each row back through an "id|date" key
 * and uses 0 when no value was returned. Service results are also kept in static maps under the
 * request trace id, and calculate removes them when it finishes.
 */
package kd.hr.hrptmc.bizcorehr.business.preindex.service.haos;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import kd.hr.hrptmc.common.model.preindex.DimMapEntryBo;

/**
 * @Description 根据行维度的组织或职位查询占编信息，计算编制类预制指标值
 */
public class StaffPresetIndexCommonService implements IPresetIndexService {
    private static final Log LOGGER = LogFactory.getLog(StaffPresetIndexCommonService.class);
    private static final String ROW_FIELD_MONTH = "month!fn_month";
    private static final String PARAM_QUERYDATE = "querydate";
    private static final String PARAM_DIM_ADMINORG_NUMBER = "adminorgnumber";
    private static final String PARAM_DIM_ADMINORG_NAME = "adminorgname";
    // 根据预制指标参数来判断行方案维度字段
    private static final String PARAM_DIM_FIELD = "dutyworkrole";

    /**
     * Maps a preset index number to the field read from each id's staff-state map. A number that
     * is not listed here leaves preIndexValueKey null.
     */
    private static final Map<String, String> preindexNumberToKeyMap = ImmutableMap.of(
            "kdhr_staff_presetindex_hold", "holdStaff",
            "kdhr_staff_presetindex_remain", "remainStaffNum",
            "kdhr_staff_presetindex_entryin", "entryInTransit",
            "kdhr_staff_presetindex_transferin", "transferInTransit",
            "kdhr_staff_presetindex_transferout", "transferOutTransit",
            "kdhr_staff_presetindex_departin", "departInTransit");

    /**
     * 查询条件的年度
     */
    private String queryYear;
    /**
     * 行维度不包含月份时取查询条件的月份
     */
    private String queryMonth;

    /**
     * 行维度中组织或职位id字段在报表取值数据里的位置
     */
    private int keyDimField_index = -1;
    /**
     * Position of "month!fn_month" in the row list. It stays -1 when the rows have no month
     * column, and queryMonth is used instead.
     */
    private int monthField_index = -1;
    /**
     * Set by init when the rows, the values, the query date or the key dimension is missing.
     * calculate then returns an empty list.
     */
    private boolean iswrong;
    /**
     * Cleared by findDimKeyIndex when a dutyworkrole dimension is configured. This switches the
     * service call from organization staffing to position staffing.
     */
    private boolean queryOrgStaff = true;

    private String preIndexValueKey;

    /**
     * Request trace id. It is used as the key that groups this request's entries in the static
     * cache maps.
     */
    private String traceId;
    // key-traceId，value- key-日期，value- key-组织主键/职位主键，value-各状态人员个数
    private static Map<String, Map<String, Map<String, Map<String, Object>>>> cache = Maps.newConcurrentMap();
    /**
     * Holds the trace id joined with date strings, one entry per fetched date. calculate removes
     * every entry that starts with the current trace id.
     */
    private static Set<String> requestContextCache = Sets.newConcurrentHashSet();

    @Override
    public List<Object> calculate(PresetIndexBusinessServiceParam presetIndexBusinessServiceParam) {
        LOGGER.info("staff_preindex_calculate");
        init(presetIndexBusinessServiceParam);

        if (iswrong) {
            return Lists.newArrayList();
        }

        List<Object[]> valueList = presetIndexBusinessServiceParam.getValueList();
        List<Object> resultList = Lists.newArrayListWithExpectedSize(valueList.size());

        // 日期对应的组织或职位id集合，减少查询次数
        Map<Date, List<Long>> dateToIdsMap = Maps.newHashMapWithExpectedSize(16);
        // Records each row's lookup key by row position. This keeps results in input order even
        // though fetching is grouped by date.
        Map<Integer, String> indexKeyMap = Maps.newHashMapWithExpectedSize(valueList.size());

        for (int i = 0; i < valueList.size(); i++) {
            Object[] object = valueList.get(i);
            // The key column must hold a Long id. The cast fails on any other value, such as a
            // null cell.
            long keyDimFieldId = (long)object[keyDimField_index];
            String month;
            // 没有月度列按照过滤条件取账期查询
            if (monthField_index == -1) {
                month = queryMonth;
            } else {
                // Month cells are strings, and getDate uses only their first two characters as the
                // month number.
                month = (String)object[monthField_index];
            }
            Date date = getDate(queryYear,month);

            // Rows that share a date collect their ids in one list. Duplicate ids are kept.
            List<Long> keyDimFieldIdList = dateToIdsMap.getOrDefault(date, new ArrayList<>());
            keyDimFieldIdList.add(keyDimFieldId);
            dateToIdsMap.put(date, keyDimFieldIdList);

            // 返回结果的默认顺序
            String key = getKey(String.valueOf(keyDimFieldId), date);
            indexKeyMap.put(i, key);
        }

        Map<String, Integer> idDateKeyToValueMap;
        try {
            // Any exception is logged and the still-empty resultList is returned, so the caller
            // gets no values rather than zeros.
            idDateKeyToValueMap = getPresetIndexValue(dateToIdsMap);
        } catch (Exception e) {
            LOGGER.error("staff_preindex_calculate_error :" + e);
            return resultList;
        } finally {
            // The finally block drops this trace's entries from both static maps whether the
            // lookup succeeded or failed.
            cache.remove(getCacheKey());
            requestContextCache.removeIf(e -> e.startsWith(getCacheKey()));
        }

        for (int i = 0; i < valueList.size(); i++) {
            String key = indexKeyMap.get(i);
            // Ids the service did not return are reported as 0.
            int value = idDateKeyToValueMap.getOrDefault(key, 0);
            resultList.add(value);
        }

        return resultList;
    }

    /**
     * Checks inputs in order and fills the per-call fields. The first failed check sets iswrong
     * and returns early, so later fields keep whatever values they had before.
     */
    private void init(PresetIndexBusinessServiceParam presetIndexBusinessServiceParam) {
        List<String> rowList = presetIndexBusinessServiceParam.getRowList();
        if (CollectionUtils.isEmpty(rowList)) {
            this.iswrong = true;
            return;
        }

        List<Object[]> valueList = presetIndexBusinessServiceParam.getValueList();
        if (CollectionUtils.isEmpty(valueList)) {
            this.iswrong = true;
            return;
        }

        //查询条件的日期
        Date queryDate = this.findQueryDate(presetIndexBusinessServiceParam);
        if (queryDate == null) {
            this.iswrong = true;
            return;
        }

        //预制指标的行维度设置，查询条件给到岗位长，则用职位查返回结果，查询条件给到行政组织，则用行政组织查返回结果
        this.keyDimField_index = findDimKeyIndex(presetIndexBusinessServiceParam);
        if (keyDimField_index == -1) {
            this.iswrong = true;
            return;
        }

        // Only the year comes from the query date when the rows carry a month column; otherwise
        // the month comes from it too.
        this.queryYear = HRDateTimeUtils.format(queryDate, "yyyy");

        // 行方案维度包含月度
        this.monthField_index = presetIndexBusinessServiceParam.getRowList().indexOf(ROW_FIELD_MONTH);
        if(monthField_index == -1) {
            this.queryMonth = HRDateTimeUtils.format(queryDate, "MM");
        }

        String preindexnumber = presetIndexBusinessServiceParam.getDimMapBo().getPreIndexNumber();
        // The value key is chosen by the preset index number configured on the dimension mapping.
        this.preIndexValueKey = preindexNumberToKeyMap.get(preindexnumber);


        this.traceId = presetIndexBusinessServiceParam.getTraceId();
    }

    // 特殊的处理月度
    private Date getDate(String year, String month) {
        // 取月度前两位，拼成每月最后一天再转date
        String monthValue = month.substring(0, 2);
        // Builds "year-MM-lastDay" using daysOfMonth, so every row in a month maps to that month's
        // last day.
        String date = year+"-"+monthValue+"-"+ HRDateTimeUtils.daysOfMonth(Integer.parseInt(year), Integer.parseInt(monthValue));

        try {
            return HRDateTimeUtils.parseDate(date);
        } catch (ParseException e) {
        }

        // A parse failure returns null, and that null then becomes the map key in calculate.
        return null;
    }

    /**
     * Repeats until every date entry has been removed from the caller's dateToIdsMap, so that map
     * is empty afterwards. For each date it turns each id's state map into one number and stores
     * it under the same "id|date" key that calculate builds.
     */
    private Map<String, Integer> getPresetIndexValue(Map<Date, List<Long>> dateToIdsMap) {
        // 组织或职位id+"|"+日期，对应一个值
        Map<String, Integer> idDateKeyToValueMap = Maps.newHashMap();
        while (dateToIdsMap.size() > 0) {
            Iterator<Map.Entry<Date, List<Long>>> iterator = dateToIdsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Date, List<Long>> next = iterator.next();
                Date date = next.getKey();
                List<Long> ids = next.getValue();
                String dateKey = getDateStr(date);
                // 取不到锁的线程，取缓存，不用重复查询
                boolean hasLock = requestContextCache.add(getCacheKey() + dateKey);
                hasLock = true;
                Map<String,Map<String, Object>> occupyResultMap;
                if (hasLock) {
                    occupyResultMap = getPresetIndexValueFromService(date, ids);
                    iterator.remove();
                } else {
                    // Reads what another call stored under the same trace id and date. Dates with
                    // no stored result yet stay in the map for the next pass of the outer loop.
                    Map<String, Map<String, Map<String, Object>>> cacheMap = cache.get(getCacheKey());
                    if(cacheMap == null) {
                        continue;
                    }

                    occupyResultMap = cacheMap.get(dateKey);
                    if(occupyResultMap == null) {
                        continue;
                    }
                    iterator.remove();
                }

                occupyResultMap.forEach((id, valueMap) -> {
                    // The state values must be Integers for the int cast to succeed.
                    int value = (int)valueMap.getOrDefault(preIndexValueKey, 0);
                    // For holdStaff, the in-transit hold and release counts are added. For
                    // example, holdStaff 10, inTranHoldStaff 2 and inTranReleaseStaff 1 give 13.
                    if(HRStringUtils.equals(preIndexValueKey, "holdStaff")) {
                        int inTranHoldStaff = (int)valueMap.getOrDefault("inTranHoldStaff", 0);
                        int inTranReleaseStaff = (int)valueMap.getOrDefault("inTranReleaseStaff", 0);
                        value = value + inTranHoldStaff + inTranReleaseStaff;
                    }
                    // The service's string id matches calculate's key only when it equals
                    // String.valueOf of the long id.
                    String key = getKey(String.valueOf(id), date);
                    idDateKeyToValueMap.put(key, value);
                });
            }
        }
        return idDateKeyToValueMap;
    }

    /**
     *
     * @param date 查询日期
     * @param ids 组织或职位id集合
     * @return key为组织或职位id，value为各状态人员个数
     */
    private Map<String,Map<String, Object>> getPresetIndexValueFromService(Date date, List<Long> ids) {
        // putIfAbsent makes concurrent calls with the same trace id share one per-trace map,
        // keeping whichever map was stored first.
        Map<String, Map<String, Map<String, Object>>> cacheMap = cache.get(getCacheKey());
        if (cacheMap == null){
            cacheMap = Maps.newConcurrentMap();
            Map<String, Map<String, Map<String, Object>>> oldMap = cache.putIfAbsent(getCacheKey(), cacheMap);
            if(oldMap != null) {
                cacheMap = oldMap;
            }
        }

        StaffResponse<Map<String,Map<String, Object>>> staffResponse;
        Map<String,Map<String, Object>> occupyResultMap = null;
        // queryOrgStaff is decided by findDimKeyIndex during init.
        if(queryOrgStaff) {
            // 根据行政组织查占编结果
            staffResponse = (StaffResponse)HRMServiceHelper.invokeBizService("hrmp", "haos", "IHAOSStaffService", "queryUseStaffInfo", new Object[]{date, ids});
            if(staffResponse != null) {
                occupyResultMap = staffResponse.getData();
            }
        }
        else {
            // 根据职位查占编结果
            staffResponse = (StaffResponse)HRMServiceHelper.invokeBizService("hrmp", "haos", "IHAOSStaffService", "queryPositionStaffInfo", new Object[]{date, ids});
            if(staffResponse != null) {
                occupyResultMap = staffResponse.getData();
            }
        }

        // A null response or null data is stored as an empty map. The date still counts as
        // fetched, and its rows get 0.
        if(occupyResultMap == null) {
            occupyResultMap = Maps.newHashMap();
        }
        // Stored under the yyyy-MM-dd string, the same key that getPresetIndexValue reads back.
        cacheMap.put(getDateStr(date), occupyResultMap);

        return occupyResultMap;
    }

    private String getDateStr(Date date) {
        return HRDateTimeUtils.format(date, "yyyy-MM-dd");
    }

    private String getCacheKey() {
        return traceId;
    }

    /**
     *
     * @param id 组织或职位id
     * @param date 查询日期
     * @return id和日期组成的key，对应一个组织或职位在该日期的值
     */
    private String getKey(String id, Date date) {
        // Uses HRDateTimeUtils' default format, not getDateStr, and must match between calculate
        // and getPresetIndexValue.
        return id + "|" + HRDateTimeUtils.format(date);
    }


    /**
     * Checks each top-level filter, then its direct nested filters, for the "querydate" property
     * and returns the first value found, which must be a Date. Returns null when no filter
     * matches.
     */
    private Date findQueryDate(PresetIndexBusinessServiceParam presetIndexBusinessServiceParam) {
        List<QFilter> paramList = presetIndexBusinessServiceParam.getParamList();
        for (QFilter qFilter : paramList) {
            //一级过滤条件
            if (HRStringUtils.equals(PARAM_QUERYDATE, qFilter.getProperty())) {
                return (Date)qFilter.getValue();
            }
            //二级过滤条件
            List<QFilter.QFilterNest> nestList = qFilter.getNests(false);
            if (nestList != null) {
                for (QFilter.QFilterNest nest : nestList) {
                    QFilter qFilterNest = nest.getFilter();
                    if (HRStringUtils.equals(PARAM_QUERYDATE, qFilterNest.getProperty())) {
                        return (Date)qFilterNest.getValue();
                    }
                }
            }
        }
        return null;
    }

    //获取查询id的key的index，职位长/组织
    private int findDimKeyIndex(PresetIndexBusinessServiceParam presetIndexBusinessServiceParam) {
        // The first entry with parameter dutyworkrole wins at once and switches the lookup to
        // positions. For admin org number or name entries, the last one seen is kept. Returns -1
        // when there are no entries or no match.
        List<DimMapEntryBo> dimMapEntryBosList = presetIndexBusinessServiceParam.getDimMapBo().getDimMapEntryBos();
        if (CollectionUtils.isEmpty(dimMapEntryBosList)) {
            return -1;
        }
        List<String> rowList = presetIndexBusinessServiceParam.getRowList();
        int adminorg_index = -1;

        for (DimMapEntryBo entryBo : dimMapEntryBosList) {
            String preindexparam = entryBo.getPreIndexParam();
            String dimNumber = entryBo.getDimNumber();
            // Keeps the text before the first dot and appends ".id". For example, "org.name"
            // becomes "org.id".
            String[] keySplit = dimNumber.split("\\.");
            String trueDimkey = keySplit[0] + ".id";

            if (HRStringUtils.equals(preindexparam, PARAM_DIM_FIELD)) {
                queryOrgStaff = false;
                // The result is -1 when that ".id" field is not in the row list.
                return rowList.indexOf(trueDimkey);
            } else if(HRStringUtils.equals(preindexparam, PARAM_DIM_ADMINORG_NUMBER)
                    || HRStringUtils.equals(preindexparam, PARAM_DIM_ADMINORG_NAME)) {
                // 假设模板有多个组织维度，取最后一个
                adminorg_index = rowList.indexOf(trueDimkey);
            }
        }
        return adminorg_index;
    }
}
