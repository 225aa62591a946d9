/*
 * Adds a required checkbox filter on the "issyspreset" field to a report form before it opens. The
 * new FilterBo goes first in the list, and any FilterBo list already stored under "customData" is
 * appended after it. The combined list is then written back, so filters from other plugins are
 * kept.
 */
package kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct;

import java.util.ArrayList;
import java.util.List;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hrptmc.common.constant.repdesign.filter.FilterType;
import kd.hr.hrptmc.common.model.repdesign.filter.FilterBo;

public class ReportBooleanFilterPlugin extends AbstractBasePlugIn {
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        // super.preOpenForm is not called here, so only this method's own setup runs for this
        // event.
        FormShowParameter formShowParameter = e.getFormShowParameter();

        List<FilterBo> filterBoList = new ArrayList<>();
        FilterBo filterBo = new FilterBo();
        filterBo.setHisDate("0");
        filterBo.setDateType("1");
        // mustInput true with enable true makes this a required, active filter, unlike the number
        // and text filters, which are optional.
        filterBo.setMustInput(true);
        filterBo.setEnable(true);
        filterBo.setDateScope("");
        filterBo.setBaseDataMul(true);
        filterBo.setHisData(true);
        filterBo.setOrgLevel(false);
        filterBo.setContainSub("1");
        filterBo.setFilterType(FilterType.BOOLEAN.getValue());
        filterBo.setFieldAlias("issyspreset");
        filterBo.setFieldPath("issyspreset");
        filterBo.setFilterAlias(
            new LocaleString(ResManager.loadKDString("系统预置", "ReportBooleanFilterPlugin_1",
                "hrmp-hrptmc-bizcorehr", new Object[0])));
        filterBo.setControlType("CheckBoxField");

        filterBoList.add(filterBo);

        // Reading before writing is what lets several of these plugins share one "customData"
        // list: if an earlier plugin stored [A], the result is [this filter, A].
        Object customData = formShowParameter.getCustomParam("customData");
        if (customData != null) {
            // The cast fails with ClassCastException if the stored value is not a List; its
            // element types are not checked until read.
            filterBoList.addAll((List<FilterBo>)customData);
        }

        formShowParameter.setCustomParam("customData", filterBoList);
    }
}
