/*
 * Adds an optional integer filter on the "index" field to a report form before it opens. The
 * filter's field name and display alias share the same localized label. The new FilterBo is put
 * first, and any FilterBo list already stored under "customData" follows it. The merged list is
 * written back, so filters contributed by other plugins survive.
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

public class ReportNumberFilterPlugin extends AbstractBasePlugIn {
	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		// As in the boolean filter plugin, super.preOpenForm is not called.
		FormShowParameter formShowParameter = e.getFormShowParameter();

		List<FilterBo> filterBoList = new ArrayList<>();
		FilterBo filterBo = new FilterBo();
		filterBo.setHisDate("0");
		filterBo.setDateType("1");
		filterBo.setMustInput(false);
		filterBo.setEnable(true);
		filterBo.setDateScope("");
		filterBo.setBaseDataMul(true);
		filterBo.setHisData(true);
		filterBo.setOrgLevel(false);
		filterBo.setContainSub("1");
		filterBo.setFilterType(FilterType.NUMBER.getValue());
		filterBo.setFieldName(new LocaleString(ResManager.loadKDString("排序号", "ReportNumberFilterPlugin_1",
				"hrmp-hrptmc-bizcorehr", new Object[0])));
		filterBo.setFieldNumber("index");
		filterBo.setFieldAlias("index");
		filterBo.setFieldPath("index");
		filterBo.setFilterAlias(new LocaleString(ResManager.loadKDString("排序号", "ReportNumberFilterPlugin_1",
				"hrmp-hrptmc-bizcorehr", new Object[0])));
		// Control type "IntegerField" and value type "integer" are set together, so the panel
		// shows a numeric input and treats the value as an integer.
		filterBo.setControlType("IntegerField");
		filterBo.setValueType("integer");
		filterBo.setFieldType("2");

		filterBoList.add(filterBo);

		// With an existing list [A, B], the stored result becomes [this filter, A, B].
		Object customData = formShowParameter.getCustomParam("customData");
		if (customData != null) {
			// A stored value that is not a List makes this cast throw ClassCastException.
			filterBoList.addAll((List<FilterBo>) customData);
		}

		formShowParameter.setCustomParam("customData", filterBoList);

	}
}
