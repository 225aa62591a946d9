/*
 * Checks the figures that the staff preset index and the head-count index read from the org staff
 * service for each value row of a report. Before each test it registers a staff service holding
 * three org records and one position record. Each test builds a parameter with a query-date filter
 * and a dim map for "adminorg.name", then compares one value per value row. Missing figures count
 * as zero, unknown orgs give 0 or null depending on the roll-up, and a missing query date or org
 * column gives an empty list.
 */
package kd.hr.hrptmc.bizcorehr.business.preindex.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.hr.haos.service.HAOSStaffService;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hrptmc.bizcorehr.business.preindex.service.haos.StaffPresetIndexCommonService;
import kd.hr.hrptmc.bizcorehr.business.preindex.service.hpfs.PersonStatisticsPresetIndexService;
import kd.hr.hrptmc.business.preindex.model.PresetIndexBusinessServiceParam;
import kd.hr.hrptmc.business.repdesign.info.AdminOrgSummaryInfo;
import kd.hr.hrptmc.common.model.preindex.DimMapBo;
import kd.hr.hrptmc.common.model.preindex.DimMapEntryBo;

/** The staff figures and head counts that the org staff service gives for the report's value rows. */
class StaffPresetIndexServicesTest {
    /**
     * Index number of the staff hold figure: held plus in-transit hold plus in-transit release.
     */
    private static final String HOLD = "kdhr_staff_presetindex_hold";

    /**
     * Midnight in the local zone. The relation test imports this helper too, so changing it
     * changes both test classes.
     */
    static Date date(String text) {
        return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @BeforeEach
    void putStaffRecords() {
        HAOSStaffService staff = new HAOSStaffService();
        staff.putOrgStaff(1001L, null, date("2026-01-01"), date("2026-01-31"),
            Map.of("staffNum", 10, "holdStaff", 5, "inTranHoldStaff", 2, "inTranReleaseStaff", 1, "remainStaffNum", 3));
        // The February record has no inTranHoldStaff, so February hold is 6+0+3=9.
        staff.putOrgStaff(1001L, null, date("2026-02-01"), date("9999-12-31"),
            Map.of("staffNum", 12, "holdStaff", 6, "inTranReleaseStaff", 3));
        staff.putOrgStaff(1002L, 1001L, date("2026-01-01"), date("9999-12-31"),
            Map.of("staffNum", 4, "holdStaff", 3, "inTranHoldStaff", 1));
        // A position with the same id as org 1001, used to show that the dimension and not the id
        // decides which record is read.
        staff.putPositionStaff(1001L, date("2026-01-01"), date("9999-12-31"), Map.of("holdStaff", 7));
        HRMServiceHelper.register("haos", "IHAOSStaffService", staff);
    }

    private static PresetIndexBusinessServiceParam param(List<String> rowList, List<Object[]> valueList, QFilter... params) {
        PresetIndexBusinessServiceParam param = new PresetIndexBusinessServiceParam();
        param.setRowList(rowList);
        param.setValueList(valueList);
        param.setParamList(List.of(params));
        param.setTraceId("trace-1");
        // Every parameter carries this dim map, but only the head-count service reads it to locate
        // the org column.
        param.setDimMap(Map.of("adminorg.name", Map.of("preindexparam", "adminorg")));
        return param;
    }

    private static List<Object> staff(String preIndexNumber, String preIndexParam, String dimNumber,
                                      PresetIndexBusinessServiceParam param) {
        // Builds a one-entry DimMapBo from the index number, preset param and report dimension,
        // then runs the staff index.
        param.setDimMapBo(new DimMapBo(preIndexNumber, List.of(new DimMapEntryBo(preIndexParam, dimNumber))));
        return new StaffPresetIndexCommonService().calculate(param);
    }

    private static QFilter queryDate(String text) {
        return new QFilter("querydate", "=", date(text));
    }

    @Test
    void holdIsHeldPlusBothInTransitFiguresAtTheEndOfEachRowsMonth() {
        PresetIndexBusinessServiceParam param = param(List.of("adminorg.id", "month!fn_month"),
            List.of(new Object[] {1001L, "01"}, new Object[] {1001L, "02"}, new Object[] {1002L, "02"}), queryDate("2026-02-15"));
        // January 1001: 5+2+1=8. February 1001: 6+0+3=9. February 1002: 3+1+0=4.
        assertEquals(List.of(8, 9, 4), staff(HOLD, "adminorgname", "adminorg.name", param));
    }

    @Test
    void withoutAMonthColumnTheQueryDatesMonthIsTaken() {
        PresetIndexBusinessServiceParam param = param(List.of("adminorg.id"), List.<Object[]>of(new Object[] {1001L}), queryDate("2026-01-20"));
        // The query date 2026-01-20 selects January (8). The "adminorgnumber" param is also
        // accepted as an org lookup.
        assertEquals(List.of(8), staff(HOLD, "adminorgnumber", "adminorg.number", param));
    }

    @Test
    void aDutyworkroleDimensionIsLookedUpAsAPosition() {
        PresetIndexBusinessServiceParam param = param(List.of("position.id"), List.<Object[]>of(new Object[] {1001L}), queryDate("2026-01-20"));
        // Reads the position's holdStaff (7), not org 1001's January hold (8).
        assertEquals(List.of(7), staff(HOLD, "dutyworkrole", "position.name", param));
    }

    @Test
    void anotherIndexNumberReadsItsOwnFieldAndUnknownOnesGiveZero() {
        List<Object[]> values = List.of(new Object[] {1001L, "01"}, new Object[] {9999L, "01"});
        // The remain index gives 1001's remainStaffNum of 3, and 0 for org 9999, which has no
        // record.
        assertEquals(List.of(3, 0), staff("kdhr_staff_presetindex_remain", "adminorgname", "adminorg.name",
            param(List.of("adminorg.id", "month!fn_month"), values, queryDate("2026-01-20"))));
        // An index number the service does not know yields 0 for every row, not an error.
        assertEquals(List.of(0, 0), staff("kdhr_staff_presetindex_unknown", "adminorgname", "adminorg.name",
            param(List.of("adminorg.id", "month!fn_month"), values, queryDate("2026-01-20"))));
    }

    @Test
    void staffWithoutAQueryDateGivesNoValues() {
        PresetIndexBusinessServiceParam param = param(List.of("adminorg.id"), List.<Object[]>of(new Object[] {1001L}));
        // Without a query date the result is an empty list, not zeros.
        assertEquals(List.of(), staff(HOLD, "adminorgname", "adminorg.name", param));
    }

    private static PresetIndexBusinessServiceParam headcountParam(QFilter queryDate) {
        return param(List.of("adminorg.name", "adminorg.id"),
            List.of(new Object[] {"Head office", 1001L}, new Object[] {"Sales", 1002L}, new Object[] {"Nowhere", 9999L},
            new Object[] {"Total", null}), queryDate);
    }

    @Test
    void headcountIsTheOrgsStaffNumInTheQueryDatesMonth() {
        // February: Head office 12, Sales 4. Rows without a record give 0.
        assertEquals(List.of(12, 4, 0, 0), new PersonStatisticsPresetIndexService().calculate(headcountParam(queryDate("2026-02-15"))));
    }

    @Test
    void headcountIncludingSubOrgsAddsTheSubOrgsStaffNum() {
        PresetIndexBusinessServiceParam param = headcountParam(queryDate("2026-01-20"));
        AdminOrgSummaryInfo summary = new AdminOrgSummaryInfo();
        summary.setIncludeSubOrg(true);
        param.setAdminOrgSummaryInfo(summary);
        // January: Head office 10 plus Sales 4 gives 14. With the roll-up, rows that have no org
        // record give null instead of 0.
        assertEquals(Arrays.asList(14, 4, null, null), new PersonStatisticsPresetIndexService().calculate(param));
    }

    @Test
    void headcountFindsAQueryDateNestedInAnotherFilter() {
        // The date is found inside an and-combined filter, which gives January's staffNum of 10.
        QFilter nested = new QFilter("postype", "=", "1").and(queryDate("2026-01-20"));
        assertEquals(List.of(10, 4, 0, 0), new PersonStatisticsPresetIndexService().calculate(headcountParam(nested)));
    }

    @Test
    void headcountWithoutAnAdminOrgColumnGivesNoValues() {
        PresetIndexBusinessServiceParam param = param(List.of("postype.name", "postype.id"),
            List.<Object[]>of(new Object[] {"Full time", 1L}), queryDate("2026-01-20"));
        // No adminorg column among the row fields means nothing can be looked up, so the list is
        // empty.
        assertEquals(List.of(), new PersonStatisticsPresetIndexService().calculate(param));
    }
}
