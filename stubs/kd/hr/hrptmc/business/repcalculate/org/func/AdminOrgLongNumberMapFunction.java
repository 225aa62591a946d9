// Stand-in for the report platform's roll-up step that adds to each row the long number of its admin org.
package kd.hr.hrptmc.business.repcalculate.org.func;

import java.util.Arrays;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algox.MapFunction;
import kd.hr.hrptmc.business.repdesign.info.AdminOrgSummaryInfo;

public class AdminOrgLongNumberMapFunction implements MapFunction {
    public static final String ROW_FIELD_ADMIN_ORG_LONG_NUMBER = "ROW_FIELD_ADMIN_ORG_LONG_NUMBER";
    private final Map<Long, String> adminLongNumberMap;
    private final RowMeta resultRowMeta;

    public AdminOrgLongNumberMapFunction(AdminOrgSummaryInfo adminOrgSummaryInfo, RowMeta rowMeta) {
        this.adminLongNumberMap = adminOrgSummaryInfo.getAdminLongNumberMap();
        String[] fieldNames = rowMeta.getFieldNames();
        String[] resultFieldNames = Arrays.copyOf(fieldNames, fieldNames.length + 1);
        resultFieldNames[fieldNames.length] = ROW_FIELD_ADMIN_ORG_LONG_NUMBER;
        this.resultRowMeta = new RowMeta(resultFieldNames);
    }

    @Override
    public RowMeta getResultRowMeta() {
        return resultRowMeta;
    }

    @Override
    public Object[] map(Row row) {
        Object[] values = row.toArray();
        Object[] result = Arrays.copyOf(values, values.length + 1);
        result[values.length] = adminLongNumberMap.get(row.get("adminorg.id"));
        return result;
    }
}
