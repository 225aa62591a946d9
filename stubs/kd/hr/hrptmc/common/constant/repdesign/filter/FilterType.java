// Stand-in for the report designer's filter types, as far as the plug-ins use them.
package kd.hr.hrptmc.common.constant.repdesign.filter;

public enum FilterType {
    ADMIN_ORG("adminorg"),
    BOOLEAN("boolean"),
    DATE("date"),
    NUMBER("number"),
    STRING("string");

    private final String value;

    FilterType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
