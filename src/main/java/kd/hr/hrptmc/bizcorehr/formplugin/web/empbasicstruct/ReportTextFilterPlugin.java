/*
 * Adds an optional text filter on the "results" field of the "brm_ruledesign" entity to a report
 * form before it opens. The field name and filter alias share the same localized label. The new
 * FilterBo goes at the head of a list, and any FilterBo list already stored under "customData" is
 * appended. The combined list is then stored back, so this plugin can be chained with the other
 * appending filter plugins.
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

public class ReportTextFilterPlugin extends AbstractBasePlugIn {
	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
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
		filterBo.setFieldName(new LocaleString(ResManager.loadKDString("结果", "ReportTextFilterPlugin_1",
				"hrmp-hrptmc-bizcorehr", new Object[0])));
		// Sets the entity number "brm_ruledesign" on the filter alongside its "results" field
		// number and path.
		filterBo.setEntityNumber("brm_ruledesign");
		filterBo.setFilterType(FilterType.STRING.getValue());
		filterBo.setFieldNumber("results");
		filterBo.setContainSub("1");
		filterBo.setFieldAlias("results");
		filterBo.setFieldPath("results");
		filterBo.setFilterAlias(new LocaleString(ResManager.loadKDString("结果", "ReportTextFilterPlugin_1",
				"hrmp-hrptmc-bizcorehr", new Object[0])));
		// The control type "TextField", value type "string" and complex type "normal" are set
		// together for this string filter.
		filterBo.setControlType("TextField");
		filterBo.setValueType("string");
		filterBo.setComplexType("normal");
		filterBo.setFieldType("1");

		filterBoList.add(filterBo);

		// Reading before writing keeps any filters placed there by other plugins; if none exist,
		// the list holds only this filter.
		Object customData = formShowParameter.getCustomParam("customData");
		if (customData != null) {
			// The cast throws ClassCastException if the stored value is not a List.
			filterBoList.addAll((List<FilterBo>) customData);
		}

		formShowParameter.setCustomParam("customData", filterBoList);

	}
}
