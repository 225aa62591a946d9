// Stand-in for the report platform's preset-index contract: one value per value row.
package kd.hr.hrptmc.business.preindex;

import java.util.List;

import kd.hr.hrptmc.business.preindex.model.PresetIndexBusinessServiceParam;

public interface IPresetIndexService {
    List<Object> calculate(PresetIndexBusinessServiceParam param);
}
