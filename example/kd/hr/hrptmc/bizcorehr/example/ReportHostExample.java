/*
 * Runs five report filter plug-ins through a form's opening events and prints what each leaves
 * behind, then seeds staff figures and employee-org relations and prints what three preset-index
 * services compute for sample value rows. Each plug-in gets a fresh FormShowParameter and
 * FormView. It then receives preOpenForm, beforeBindData and beforeDoOperation in that order,
 * after which its customData, hidden keys and customQFilter are read back. The staff service is
 * registered and the relation rows are set before the calculations that read them. The headcount
 * parameter and its AdminOrgSummaryInfo are reused and mutated between calls, so each printed
 * result depends on the steps above it.
 */
package kd.hr.hrptmc.bizcorehr.example;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.IntegerProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.service.HAOSStaffService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hrptmc.bizcorehr.business.preindex.service.haos.StaffPresetIndexCommonService;
import kd.hr.hrptmc.bizcorehr.business.preindex.service.hpfs.PersonStatisticsPresetIndexService;
import kd.hr.hrptmc.bizcorehr.business.preindex.service.hpfs.PersonflowPresetIndexService;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportAdminOrgTestFilterPlugin;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportBooleanFilterPlugin;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportEmpBasicStructFilterPlugin;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportNumberFilterPlugin;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportTextFilterPlugin;
import kd.hr.hrptmc.business.preindex.model.PresetIndexBusinessServiceParam;
import kd.hr.hrptmc.business.repdesign.info.AdminOrgSummaryInfo;
import kd.hr.hrptmc.common.model.preindex.DimMapBo;
import kd.hr.hrptmc.common.model.preindex.DimMapEntryBo;

/**
 * Does the host's part: opens a report form through the stand-ins, runs each filter plug-in on it and each
 * preset-index service on a few records, and prints what comes back.
 */
public class ReportHostExample {
    /**
     * Serialises customData to JSON so the printed output shows every field of each filter object.
     */
    private static final Gson GSON = new Gson();

    public static void main(String[] args) throws Exception {
        // Lowers the simple logger to warnings. It must be set before any logger exists, because
        // that logger reads the property when it starts.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        // The form's cus_level is an integer with a default of 2. The filter tests show that the
        // admin-org plug-in copies this default into its filter's level, and that it falls back to
        // 3 without it.
        EntityMetadataCache.put(new EntityType("rep_example", new IntegerProp("cus_level", 2)));
        AbstractBasePlugIn[] plugins = {new ReportAdminOrgTestFilterPlugin(), new ReportBooleanFilterPlugin(),
            new ReportEmpBasicStructFilterPlugin(), new ReportNumberFilterPlugin(), new ReportTextFilterPlugin()};
        // A new parameter and view for each plug-in keep one plug-in's customData out of the next
        // one's output.
        for (AbstractBasePlugIn plugin : plugins) {
            FormShowParameter parameter = new FormShowParameter("rep_example");
            FormView view = new FormView(parameter);
            // Attaching the view before preOpenForm follows the test helper's order.
            plugin.setView(view);
            plugin.preOpenForm(new PreOpenFormEventArgs(parameter));
            plugin.beforeBindData(new EventObject(view));
            // The operation key "query" is one of the keys (with hrptexport and refreshreport) for
            // which the tests expect the emp-basic-struct plug-in to write today's validity window
            // into customQFilter.
            plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new AbstractOperate("query") {}));
            System.out.println(plugin.getClass().getSimpleName() + " customData: " + GSON.toJson(parameter.getCustomParam("customData")));
            System.out.println("    hidden: " + view.getHiddenKeys() + ", customQFilter on query: " + parameter.getCustomParam("customQFilter"));
        }
    
        HAOSStaffService staff = new HAOSStaffService();
        // Org 1001 has a January record and a record from February on. Org 1002 names 1001 as its
        // parent in the second argument, which lets it roll up into 1001.
        staff.putOrgStaff(1001L, null, date("2026-01-01"), date("2026-01-31"),
            Map.of("staffNum", 10, "holdStaff", 5, "inTranHoldStaff", 2, "inTranReleaseStaff", 1));
        staff.putOrgStaff(1001L, null, date("2026-02-01"), date("9999-12-31"),
            Map.of("staffNum", 12, "holdStaff", 6, "inTranHoldStaff", 0, "inTranReleaseStaff", 3));
        staff.putOrgStaff(1002L, 1001L, date("2026-01-01"), date("9999-12-31"),
            Map.of("staffNum", 4, "holdStaff", 3, "inTranHoldStaff", 1, "inTranReleaseStaff", 0));
        staff.putPositionStaff(3001L, date("2026-01-01"), date("9999-12-31"), Map.of("holdStaff", 2, "inTranHoldStaff", 1));
        // The staff-reading services find this instance through the "haos" app and
        // "IHAOSStaffService" name, so registration must come before the first calculate.
        HRMServiceHelper.register("haos", "IHAOSStaffService", staff);

        // The "month!fn_month" column gives each row's month within the query date's year. Hold is
        // held plus both in-transit figures: 1001 January 5+2+1=8, 1001 February 6+0+3=9, 1002
        // February 3+1+0=4.
        PresetIndexBusinessServiceParam byOrg = param(List.of("adminorg.id", "month!fn_month"),
            List.of(new Object[] {1001L, "01"}, new Object[] {1001L, "02"}, new Object[] {1002L, "02"}));
        // Maps the preset param "adminorgname" to the report dimension "adminorg.name" for the
        // hold index.
        byOrg.setDimMapBo(new DimMapBo("kdhr_staff_presetindex_hold", List.of(new DimMapEntryBo("adminorgname", "adminorg.name"))));
        System.out.println("Staff hold of org 1001 in January, 1001 in February, 1002 in February: "
            + new StaffPresetIndexCommonService().calculate(byOrg));
        // With no month column, the month of the query date (February) is used.
        PresetIndexBusinessServiceParam byPosition = param(List.of("position.id"), List.<Object[]>of(new Object[] {3001L}));
        // A "dutyworkrole" param makes the service treat the row's id as a position, not an org.
        byPosition.setDimMapBo(new DimMapBo("kdhr_staff_presetindex_hold", List.of(new DimMapEntryBo("dutyworkrole", "position.name"))));
        System.out.println("Staff hold of position 3001 in February: " + new StaffPresetIndexCommonService().calculate(byPosition));

        // Head count is the org's staffNum in the query date's month, so February gives 12 for
        // Head office and 4 for Sales.
        PresetIndexBusinessServiceParam headcount = param(List.of("adminorg.name", "adminorg.id"),
            List.of(new Object[] {"Head office", 1001L}, new Object[] {"Sales", 1002L}));
        // Head count finds its org column through this dim map entry, which ties "adminorg.name"
        // to the "adminorg" preset param.
        headcount.setDimMap(Map.of("adminorg.name", Map.of("preindexparam", "adminorg")));
        System.out.println("Head count of Head office, Sales in February: " + new PersonStatisticsPresetIndexService().calculate(headcount));
        // Including sub-orgs adds 1002's staffNum to its parent's, which gives 12+4=16 for Head
        // office and 4 for Sales.
        AdminOrgSummaryInfo includeSubOrgs = new AdminOrgSummaryInfo();
        includeSubOrgs.setIncludeSubOrg(true);
        headcount.setAdminOrgSummaryInfo(includeSubOrgs);
        System.out.println("  with sub-orgs: " + new PersonStatisticsPresetIndexService().calculate(headcount));

        // Five rows: both Head office rows are valid on 2026-02-15. Of Sales' three rows, one
        // starts in March and one is not primary.
        new HRBaseServiceHelper("hrpi_empposorgrel").setRows(List.of(
            relation(1001L, "Head office", "1", "2026-01-01"), relation(1001L, "Head office", "1", "2026-02-01"),
            relation(1002L, "Sales", "1", "2026-01-01"), relation(1002L, "Sales", "1", "2026-03-01"),
            relation(1002L, "Sales", "0", "2026-01-01")));
        // Clears the roll-up set at the earlier step, so this count is per org only: 2 and 1.
        headcount.setAdminOrgSummaryInfo(null);
        System.out.println("Relations counted for Head office, Sales on 2026-02-15 (2 of Sales' 3 rows are out of the window or "
            + "not primary): " + new PersonflowPresetIndexService().calculate(headcount));
        // Roll-up also needs org names by id, long numbers where "!" separates an org from its
        // ancestors, and the field holding the org id. Head office then counts its own 2 plus
        // Sales' 1, giving 3, while Sales stays 1.
        includeSubOrgs.setAdminOrgIdMap(Map.of(1001L, "Head office", 1002L, "Sales"));
        includeSubOrgs.setAdminLongNumberMap(Map.of(1001L, "1001", 1002L, "1001!1002"));
        includeSubOrgs.setAdminOrgSelectField("adminorg.id");
        headcount.setAdminOrgSummaryInfo(includeSubOrgs);
        System.out.println("  with sub-orgs: " + new PersonflowPresetIndexService().calculate(headcount));
    }

    /** A relation valid from the given date on, current and in business. */
    private static Map<String, Object> relation(long orgId, String orgName, String isprimary, String start) {
        // The copy is needed because Map.of takes at most ten pairs and is immutable; the literal
        // already holds nine, so the last two keys are added with put.
        Map<String, Object> row = new HashMap<>(Map.of("adminorg.id", orgId, "adminorg.name", orgName, "isprimary", isprimary,
            "businessstatus", "1", "iscurrentversion", "1", "datastatus", "1", "startdate", date(start), "enddate", date("9999-12-31")));
        row.put("postype", "1");
        row.put("employee.laborreltype", "1");
        return row;
    }

    private static Date date(String text) {
        // Midnight in the local zone, so every date built here compares consistently with the
        // query date and the open-ended end date.
        return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Value rows of a report queried on 2026-02-15. */
    private static PresetIndexBusinessServiceParam param(List<String> rowList, List<Object[]> valueList) {
        PresetIndexBusinessServiceParam param = new PresetIndexBusinessServiceParam();
        param.setRowList(rowList);
        param.setValueList(valueList);
        // The query date travels as a "querydate" equality filter. The services take their date
        // from it, and the staff index returns no values without it.
        param.setParamList(List.of(new QFilter("querydate", "=", date("2026-02-15"))));
        param.setTraceId("example");
        return param;
    }
}
