// Stand-in for the report designer's filter model: what one filter of the report filter panel is.
package kd.hr.hrptmc.common.model.repdesign.filter;

import kd.bos.dataentity.entity.LocaleString;

public class FilterBo {
    private String filterType;
    private String fieldAlias;
    private String fieldPath;
    private LocaleString fieldName;
    private String fieldNumber;
    private String fieldType;
    private String valueType;
    private String entityNumber;
    private LocaleString filterAlias;
    private String controlType;
    private String complexType;
    private String baseDataNum;
    private Boolean baseDataMul;
    private Boolean mustInput;
    private Boolean enable;
    private String containSub;
    private Integer level;
    private Integer index;
    private Boolean customBo;
    private Boolean customQFilter;
    private String hisDate;
    private Boolean hisData;
    private String dateType;
    private String dateScope;
    private Boolean orgLevel;

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    public void setFieldPath(String fieldPath) {
        this.fieldPath = fieldPath;
    }

    public void setFieldName(LocaleString fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldNumber(String fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void setFilterAlias(LocaleString filterAlias) {
        this.filterAlias = filterAlias;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setComplexType(String complexType) {
        this.complexType = complexType;
    }

    public void setBaseDataNum(String baseDataNum) {
        this.baseDataNum = baseDataNum;
    }

    public void setBaseDataMul(Boolean baseDataMul) {
        this.baseDataMul = baseDataMul;
    }

    public void setMustInput(Boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setContainSub(String containSub) {
        this.containSub = containSub;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setCustomBo(Boolean customBo) {
        this.customBo = customBo;
    }

    public void setCustomQFilter(Boolean customQFilter) {
        this.customQFilter = customQFilter;
    }

    public void setHisDate(String hisDate) {
        this.hisDate = hisDate;
    }

    public void setHisData(Boolean hisData) {
        this.hisData = hisData;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setDateScope(String dateScope) {
        this.dateScope = dateScope;
    }

    public void setOrgLevel(Boolean orgLevel) {
        this.orgLevel = orgLevel;
    }
}
