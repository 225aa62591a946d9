// Stand-in for the report platform's preset-index dimension mapping: which report dimension feeds which index parameter.
package kd.hr.hrptmc.common.model.preindex;

public class DimMapEntryBo {
    private final String preIndexParam;
    private final String dimNumber;

    public DimMapEntryBo(String preIndexParam, String dimNumber) {
        this.preIndexParam = preIndexParam;
        this.dimNumber = dimNumber;
    }

    public String getPreIndexParam() {
        return preIndexParam;
    }

    public String getDimNumber() {
        return dimNumber;
    }
}
