/*
 * Sets up the filter panel for a report form that filters on administrative organization name.
 * Before the form opens, preOpenForm builds one FilterBo and stores it in the form show parameter
 * under "customData". That replaces any list another plugin stored there earlier rather than
 * adding to it. The filter's level comes from the default value of the form entity's "cus_level"
 * integer property, or is 3 when that is absent. defaultQueryFilter builds current-date validity
 * conditions. The two overridden event handlers only pass the event on to the base class.
 */
package kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.IntegerProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hrptmc.common.constant.repdesign.filter.FilterType;
import kd.hr.hrptmc.common.model.repdesign.filter.FilterBo;

public class ReportAdminOrgTestFilterPlugin extends AbstractBasePlugIn {
    private static final String OP_HR_EXPORT_EXCEL = "hrptexport";
    private static final String OP_REFRESH_REPORT = "refreshreport";
    private static final String OP_QUERY = "query";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // The same show parameter's form id is used below to read entity metadata, so the filter's
        // level follows the form being opened.
        FormShowParameter formShowParameter = e.getFormShowParameter();
        List<FilterBo> filterBoList = new ArrayList<>();
        FilterBo filterBo = new FilterBo();

        filterBo.setFilterType(FilterType.ADMIN_ORG.getValue());
        filterBo.setFieldAlias("adminorg.name");
        filterBo.setFieldPath("adminorg.name");
        filterBo.setMustInput(false);
        filterBo.setBaseDataMul(true);
        filterBo.setControlType("TextField");
        filterBo.setComplexType("adminorg");
        filterBo.setBaseDataNum("haos_adminorghr");
        filterBo.setContainSub("2");
        filterBo.setEnable(false);
        filterBo.setFilterAlias(
            new LocaleString(ResManager.loadKDString("行政组织名称", "ReportAdminOrgTestFilterPlugin_1",
                "hrmp-hrptmc-bizcorehr", new Object[0])));
        // Index 0 puts this filter first in the panel's ordering.
        filterBo.setIndex(0);
        filterBo.setCustomBo(true);
        filterBo.setCustomQFilter(false);
        // getProperty may find no "cus_level"; the instanceof test below then fails for null, so
        // that case falls through to level 3.
        DynamicProperty cus_level = EntityMetadataCache.getDataEntityType(formShowParameter.getFormId()).getProperty("cus_level");
        if(cus_level instanceof IntegerProp){
            Object defValue = ((IntegerProp) cus_level).getDefValue();
            if(defValue != null){
                // The default is parsed through its text form, so a default of 5 gives level 5; a
                // default whose text is not an integer makes parseInt throw NumberFormatException
                // and the form does not open.
                filterBo.setLevel(Integer.parseInt(defValue.toString()));
            }else {
                filterBo.setLevel(3);
            }
        }else {
            filterBo.setLevel(3);
        }

        filterBoList.add(filterBo);
        // Overwrites "customData", so any filters placed there by earlier plugins are dropped.
        formShowParameter.setCustomParam("customData", filterBoList);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    /**
     * 默认查询条件
     * 
     */
    public void defaultQueryFilter(List<QFilter> list) {
        // The two conditions together keep only records valid on today's date: a record that
        // started last month and ends next month passes, while one whose enddate was yesterday
        // fails the second condition.
        Date currDate = HRDateTimeUtils.getNowDate();
        // 开始日期小于等于当前日期，且结束日期大于等于当前日期
        list.add(new QFilter("startdate", "<=", currDate));
        list.add(new QFilter("enddate", ">=", currDate));
    }
}
