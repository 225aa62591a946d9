/*
 * Drives a report whose rows must be valid on the current date. Before opening, preOpenForm
 * replaces "customData" with a single date filter on "startdate", marked to use a custom query
 * filter. The "startdate" control is hidden just before data binding. On each operation,
 * beforeDoOperation builds a map and writes it to the "customQFilter" custom parameter. For
 * export, refresh and query, the map holds the current-date conditions under "where"; for other
 * operations it is empty.
 */
package kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hrptmc.common.constant.repdesign.filter.FilterType;
import kd.hr.hrptmc.common.model.repdesign.filter.FilterBo;

public class ReportEmpBasicStructFilterPlugin extends AbstractBasePlugIn {
    private static final String OP_HR_EXPORT_EXCEL = "hrptexport";
    private static final String OP_REFRESH_REPORT = "refreshreport";
    private static final String OP_QUERY = "query";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        FormShowParameter formShowParameter = e.getFormShowParameter();
        List<FilterBo> filterBoList = new ArrayList<>();
        FilterBo filterBo = new FilterBo();
        filterBo.setDateType("1");
        filterBo.setFilterType(FilterType.DATE.getValue());
        filterBo.setFieldAlias("startdate");
        filterBo.setFilterAlias(
            new LocaleString(ResManager.loadKDString("查询日期", "ReportEmpBasicStructFilterPlugin_1",
                "hrmp-hrptmc-bizcorehr", new Object[0])));
        // customQFilter true marks this filter to use a custom query filter instead of a plain
        // field comparison; beforeDoOperation supplies that through "customQFilter".
        filterBo.setIndex(1);
        filterBo.setCustomBo(true);
        filterBo.setCustomQFilter(true);
        filterBoList.add(filterBo);
        // Replaces rather than appends, so filters stored under "customData" by plugins that ran
        // earlier are lost.
        formShowParameter.setCustomParam("customData", filterBoList);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 隐藏生效日期
        this.getView().setVisible(Boolean.FALSE, new String[] {"startdate"});
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The event source must be an AbstractOperate, or this cast throws ClassCastException.
        AbstractOperate op = (AbstractOperate)args.getSource();
        String operateKey = op.getOperateKey();
        Map<String, List<QFilter>> listHashMap = new HashMap<>(16);
        List<QFilter> list = new ArrayList<>();
        // 获取默认过滤条件
        defaultQueryFilter(list);
        // A switch on a String throws NullPointerException if the operation key is null. The three
        // cases fall through to one shared branch.
        switch (operateKey) {
            // 点击【导出】按钮时，
            case OP_HR_EXPORT_EXCEL:
                // 点击【刷新】按钮时，
            case OP_REFRESH_REPORT:
                // 点击【查询】按钮时，
            case OP_QUERY:
                listHashMap.put("where", list);
                break;
            default:
                break;
        }
        // This runs for every operation, so an unmatched operation such as save writes an empty
        // map and overwrites the conditions set by an earlier query.
        getView().getFormShowParameter().setCustomParam("customQFilter", listHashMap);
    }

    /**
     * 默认查询条件
     *
     */
    public void defaultQueryFilter(List<QFilter> list) {
        // For a record with startdate last year and enddate next year, both conditions hold today;
        // a record starting tomorrow fails the "<=" test.
        Date currDate = HRDateTimeUtils.getNowDate();
        // 开始日期小于等于当前日期，且结束日期大于等于当前日期
        list.add(new QFilter("startdate", "<=", currDate));
        list.add(new QFilter("enddate", ">=", currDate));
    }
}
