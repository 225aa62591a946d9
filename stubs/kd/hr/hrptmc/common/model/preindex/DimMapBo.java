// Stand-in for the report platform's preset-index mapping: the index number and its dimension mappings.
package kd.hr.hrptmc.common.model.preindex;

import java.util.List;

public class DimMapBo {
    private final String preIndexNumber;
    private final List<DimMapEntryBo> dimMapEntryBos;

    public DimMapBo(String preIndexNumber, List<DimMapEntryBo> dimMapEntryBos) {
        this.preIndexNumber = preIndexNumber;
        this.dimMapEntryBos = dimMapEntryBos;
    }

    public String getPreIndexNumber() {
        return preIndexNumber;
    }

    public List<DimMapEntryBo> getDimMapEntryBos() {
        return dimMapEntryBos;
    }
}
