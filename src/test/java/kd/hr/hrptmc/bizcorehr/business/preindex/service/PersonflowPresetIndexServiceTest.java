/*
 * Checks how the relation-counting preset index counts primary employee-org relations per admin
 * org on the query date. Six relation rows are seeded fresh before each test. A shared helper asks
 * for three value rows, the third an org with no rows. Each expected list holds one entry per
 * value row in order, with null where nothing was counted. Optional summaries roll Sales up into
 * Head office, or keep only queried or authorised orgs.
 */
package kd.hr.hrptmc.bizcorehr.business.preindex.service;

import static kd.hr.hrptmc.bizcorehr.business.preindex.service.StaffPresetIndexServicesTest.date;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hrptmc.bizcorehr.business.preindex.service.hpfs.PersonflowPresetIndexService;
import kd.hr.hrptmc.business.preindex.model.PresetIndexBusinessServiceParam;
import kd.hr.hrptmc.business.repdesign.info.AdminOrgSummaryInfo;

/** Current primary employee-org relations counted per admin org. */
class PersonflowPresetIndexServiceTest {
    /**
     * 2026-01-15 falls inside every 2026 window, including the one ending on January 31, and after
     * the 2025 row.
     */
    private static final QFilter JANUARY_15 = new QFilter("querydate", "=", date("2026-01-15"));

    /**
     * The caller sets postype so that rows can differ in a field a filter can narrow on. Only nine
     * pairs fit the Map.of call, so two keys are added afterwards.
     */
    private static Map<String, Object> relation(long orgId, String orgName, String isprimary, String start, String end, String postype) {
        Map<String, Object> row = new HashMap<>(Map.of("adminorg.id", orgId, "adminorg.name", orgName, "isprimary", isprimary,
            "businessstatus", "1", "iscurrentversion", "1", "datastatus", "1", "startdate", date(start), "enddate", date(end)));
        row.put("postype", postype);
        row.put("employee.laborreltype", "1");
        return row;
    }

    @BeforeEach
    void putRelations() {
        // Head office has two open-ended primary rows that differ only in postype. Sales has one
        // open-ended primary row, one ending January 31, one limited to 2025 and one non-primary
        // row.
        new HRBaseServiceHelper("hrpi_empposorgrel").setRows(List.of(
            relation(1001L, "Head office", "1", "2026-01-01", "9999-12-31", "1"),
            relation(1001L, "Head office", "1", "2026-01-01", "9999-12-31", "2"),
            relation(1002L, "Sales", "1", "2026-01-01", "9999-12-31", "1"),
            relation(1002L, "Sales", "1", "2026-01-01", "2026-01-31", "1"),
            relation(1002L, "Sales", "1", "2025-01-01", "2025-12-31", "1"),
            relation(1002L, "Sales", "0", "2026-01-01", "9999-12-31", "1")));
    }

    private static List<Object> count(AdminOrgSummaryInfo summary, QFilter... params) {
        PresetIndexBusinessServiceParam param = new PresetIndexBusinessServiceParam();
        param.setRowList(List.of("adminorg.name", "adminorg.id"));
        // The postype entry maps the report's postype dimension, which lets a "postype" parameter
        // filter the counted relations.
        param.setDimMap(Map.of("adminorg.name", Map.of("preindexparam", "adminorg"), "postype", Map.of("preindexparam", "postype")));
        // "Nowhere" (9999) has no relation rows, so its expected entry is always null.
        param.setValueList(List.of(new Object[] {"Head office", 1001L}, new Object[] {"Sales", 1002L}, new Object[] {"Nowhere", 9999L}));
        param.setParamList(List.of(params));
        param.setAdminOrgSummaryInfo(summary);
        return new PersonflowPresetIndexService().calculate(param);
    }

    private static AdminOrgSummaryInfo summary() {
        AdminOrgSummaryInfo summary = new AdminOrgSummaryInfo();
        summary.setAdminOrgIdMap(Map.of(1001L, "Head office", 1002L, "Sales"));
        // "1001!1002" places Sales under Head office, which is the only hierarchy the roll-up can
        // follow.
        summary.setAdminLongNumberMap(Map.of(1001L, "1001", 1002L, "1001!1002"));
        summary.setAdminOrgSelectField("adminorg.id");
        return summary;
    }

    @Test
    void countsPrimaryRelationsValidOnTheQueryDatePerOrg() {
        // Head office counts both rows (2). Sales counts its open-ended and January-ending rows
        // (2), because the 2025 row is outside the window and the non-primary row is dropped.
        assertEquals(Arrays.asList(2, 2, null), count(null, JANUARY_15));
    }

    @Test
    void withoutParametersWhatIsValidTodayIsCounted() {
        // With no query date today's date is used, so Sales loses the row that ended on
        // 2026-01-31. This expectation therefore holds only while today is later than that.
        assertEquals(Arrays.asList(2, 1, null), count(null));
        assertEquals(HRDateTimeUtils.getNowDate(), PersonflowPresetIndexService.getQueryDate(null));
    }

    @Test
    void aMappedParameterNarrowsTheCount() {
        // postype "1" drops Head office's postype-2 row (2 to 1) and leaves Sales' two rows, both
        // postype 1.
        assertEquals(Arrays.asList(1, 2, null), count(null, JANUARY_15, new QFilter("postype", "=", "1")));
    }

    @ParameterizedTest
    @CsvSource({"true, false", "false, true"})
    void treeShowOrIncludeSubOrgsRollsCountsUpToSuperiorOrgs(boolean treeShow, boolean includeSubOrg) {
        AdminOrgSummaryInfo summary = summary();
        summary.setTreeShow(treeShow);
        summary.setIncludeSubOrg(includeSubOrg);
        // Either flag adds Sales' 2 to Head office's own 2, giving 4, while Sales keeps 2.
        assertEquals(Arrays.asList(4, 2, null), count(summary, JANUARY_15));
    }

    @Test
    void queryOrgIdsAndAuthorityOrgIdsNarrowTheRows() {
        AdminOrgSummaryInfo summary = summary();
        summary.setQueryOrgIds(Set.of(1001L));
        // No roll-up flag is set, so Head office shows its own 2, and orgs outside the query set
        // give null.
        assertEquals(Arrays.asList(2, null, null), count(summary, JANUARY_15));
        summary.setQueryOrgIds(null);
        summary.setAuthorityOrgIds(Set.of(1002L));
        // Authority ids narrow the same way: only Sales keeps a value.
        assertEquals(Arrays.asList(null, 2, null), count(summary, JANUARY_15));
    }
}
