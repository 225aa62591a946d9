/*
 * Checks five report filter plug-ins through the form-opening events. preOpenForm must put the
 * plug-in's own filter first in customData and either keep or replace one filter already there.
 * The admin-org level comes from the entity's integer cus_level default, else 3. The admin-org
 * default query filter is today's validity window. The emp-basic-struct plug-in must hide
 * startdate and write that window into customQFilter on querying operations. Four entity types are
 * registered once and cover an integer default, no field, a non-integer field and an integer field
 * without a default.
 */
package kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.IntegerProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hrptmc.common.model.repdesign.filter.FilterBo;

class ReportFilterPluginTest {
    /**
     * Turns customData into a JSON tree so that filters are compared by field values, whatever
     * their Java type.
     */
    private static final Gson GSON = new Gson();

    @BeforeAll
    static void declareForms() {
        EntityMetadataCache.put(new EntityType("rep_level2", new IntegerProp("cus_level", 2)));
        EntityMetadataCache.put(new EntityType("rep_nolevel"));
        EntityMetadataCache.put(new EntityType("rep_textlevel", new DynamicProperty("cus_level")));
        EntityMetadataCache.put(new EntityType("rep_nodefault", new IntegerProp("cus_level", null)));
    }

    /**
     * customData is set before preOpenForm, so the plug-in sees any earlier filters. The view is
     * attached before the event is fired.
     */
    private static FormView open(AbstractBasePlugIn plugin, String formId, Object customData) {
        FormShowParameter parameter = new FormShowParameter(formId);
        parameter.setCustomParam("customData", customData);
        FormView view = new FormView(parameter);
        plugin.setView(view);
        plugin.preOpenForm(new PreOpenFormEventArgs(parameter));
        return view;
    }

    private static JsonArray customData(FormView view) {
        // getAsJsonArray throws if customData was left null or is not a list.
        return GSON.toJsonTree(view.getFormShowParameter().getCustomParam("customData")).getAsJsonArray();
    }

    /**
     * Built the same way the plug-ins are expected to build it. It is compared via toString, so
     * both the QFilter format and the start-then-end order must match.
     */
    private static String todayWindow() {
        List<QFilter> window = new ArrayList<>();
        window.add(new QFilter("startdate", "<=", HRDateTimeUtils.getNowDate()));
        window.add(new QFilter("enddate", ">=", HRDateTimeUtils.getNowDate()));
        return window.toString();
    }

    /**
     * Each case gives the plug-in, the customData size expected when one earlier filter exists (1
     * means it is replaced, 2 means it is kept), and the fields its filter must have.
     */
    static Stream<Arguments> plugins() {
        return Stream.of(
            Arguments.of(new ReportAdminOrgTestFilterPlugin(), 1,
                "{filterType: 'adminorg', fieldPath: 'adminorg.name', baseDataNum: 'haos_adminorghr', level: 2}"),
            Arguments.of(new ReportBooleanFilterPlugin(), 2,
                "{filterType: 'boolean', fieldPath: 'issyspreset', mustInput: true, controlType: 'CheckBoxField'}"),
            Arguments.of(new ReportEmpBasicStructFilterPlugin(), 1,
                "{filterType: 'date', fieldAlias: 'startdate', customQFilter: true}"),
            Arguments.of(new ReportNumberFilterPlugin(), 2,
                "{filterType: 'number', fieldPath: 'index', valueType: 'integer', controlType: 'IntegerField'}"),
            Arguments.of(new ReportTextFilterPlugin(), 2,
                "{filterType: 'string', entityNumber: 'brm_ruledesign', fieldPath: 'results', valueType: 'string'}"));
    }

    @ParameterizedTest
    @MethodSource("plugins")
    void preOpenFormPutsThePluginsFilterFirst(AbstractBasePlugIn plugin, int sizeWithEarlierFilter, String expected) {
        JsonArray filters = customData(open(plugin, "rep_level2", null));
        assertEquals(1, filters.size());
        JsonObject filter = filters.get(0).getAsJsonObject();
        // The lenient parser accepts the single-quoted, unquoted-key text. Only the listed keys
        // are checked, so extra filter fields do not fail the test.
        JsonParser.parseString(expected).getAsJsonObject().entrySet()
            .forEach(entry -> assertEquals(entry.getValue(), filter.get(entry.getKey()), entry.getKey()));
    }

    @ParameterizedTest
    @MethodSource("plugins")
    void earlierFiltersAreKeptAfterThePluginsOwnOrOverwritten(AbstractBasePlugIn plugin, int sizeWithEarlierFilter, String expected) {
        FilterBo earlier = new FilterBo();
        // A mutable list, so a plug-in can insert into it.
        List<FilterBo> customData = new ArrayList<>(List.of(earlier));
        List<?> filters = (List<?>) open(plugin, "rep_level2", customData).getFormShowParameter().getCustomParam("customData");
        assertEquals(sizeWithEarlierFilter, filters.size());
        if (sizeWithEarlierFilter == 2) {
            // The kept filter must be the same object, moved to index 1 behind the plug-in's own
            // filter.
            assertSame(earlier, filters.get(1));
        }
    }

    @ParameterizedTest
    @CsvSource({"rep_level2, 2", "rep_nolevel, 3", "rep_textlevel, 3", "rep_nodefault, 3"})
    void adminOrgLevelIsTheIntegerDefaultOfCusLevelElseThree(String formId, int level) {
        JsonArray filters = customData(open(new ReportAdminOrgTestFilterPlugin(), formId, null));
        assertEquals(level, filters.get(0).getAsJsonObject().get("level").getAsInt());
    }

    @Test
    void adminOrgDefaultQueryFilterIsTodaysValidityWindow() {
        List<QFilter> list = new ArrayList<>();
        // The method adds to the list it is given rather than returning a new one.
        new ReportAdminOrgTestFilterPlugin().defaultQueryFilter(list);
        assertEquals(todayWindow(), list.toString());
    }

    @Test
    void empBasicStructHidesStartdateBeforeBindingData() {
        ReportEmpBasicStructFilterPlugin plugin = new ReportEmpBasicStructFilterPlugin();
        FormView view = open(plugin, "rep_level2", null);
        plugin.beforeBindData(new EventObject(view));
        assertEquals(List.of("startdate"), new ArrayList<>(view.getHiddenKeys()));
    }

    @ParameterizedTest
    @CsvSource({"hrptexport, true", "refreshreport, true", "query, true", "save, false"})
    void empBasicStructPassesTodaysWindowOnQueryingOperations(String operateKey, boolean querying) {
        ReportEmpBasicStructFilterPlugin plugin = new ReportEmpBasicStructFilterPlugin();
        FormView view = open(plugin, "rep_level2", null);
        // Seeds customQFilter with an empty "where" list, which the plug-in is expected to fill on
        // querying operations.
        view.getFormShowParameter().setCustomParam("customQFilter", Map.of("where", List.of()));
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new AbstractOperate(operateKey) {}));
        Object customQFilter = view.getFormShowParameter().getCustomParam("customQFilter");
        // For querying keys "where" must hold today's window. For save the map is expected to end
        // up empty, with no "where" entry at all.
        assertEquals(querying ? "{where=" + todayWindow() + "}" : "{}", customQFilter.toString());
    }
}
