// Stand-in for the report platform's preset-index input: the report's dimensions, its value rows and its query parameters.
package kd.hr.hrptmc.business.preindex.model;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hrptmc.business.repdesign.info.AdminOrgSummaryInfo;
import kd.hr.hrptmc.common.model.preindex.DimMapBo;

public class PresetIndexBusinessServiceParam {
    private List<String> rowList;
    private List<String> columnList;
    private Map<String, Map<String, String>> dimMap;
    private List<Object[]> valueList;
    private List<QFilter> paramList;
    private AdminOrgSummaryInfo adminOrgSummaryInfo;
    private DimMapBo dimMapBo;
    private String traceId;

    public List<String> getRowList() {
        return rowList;
    }

    public void setRowList(List<String> rowList) {
        this.rowList = rowList;
    }

    public List<String> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<String> columnList) {
        this.columnList = columnList;
    }

    public Map<String, Map<String, String>> getDimMap() {
        return dimMap;
    }

    public void setDimMap(Map<String, Map<String, String>> dimMap) {
        this.dimMap = dimMap;
    }

    public List<Object[]> getValueList() {
        return valueList;
    }

    public void setValueList(List<Object[]> valueList) {
        this.valueList = valueList;
    }

    public List<QFilter> getParamList() {
        return paramList;
    }

    public void setParamList(List<QFilter> paramList) {
        this.paramList = paramList;
    }

    public AdminOrgSummaryInfo getAdminOrgSummaryInfo() {
        return adminOrgSummaryInfo;
    }

    public void setAdminOrgSummaryInfo(AdminOrgSummaryInfo adminOrgSummaryInfo) {
        this.adminOrgSummaryInfo = adminOrgSummaryInfo;
    }

    public DimMapBo getDimMapBo() {
        return dimMapBo;
    }

    public void setDimMapBo(DimMapBo dimMapBo) {
        this.dimMapBo = dimMapBo;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
