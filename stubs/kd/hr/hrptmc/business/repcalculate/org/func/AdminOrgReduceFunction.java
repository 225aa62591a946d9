// Stand-in for the report platform's roll-up step that gives one row per org group, its sums added up.
package kd.hr.hrptmc.business.repcalculate.org.func;

import java.util.List;
import java.util.Set;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algox.GroupReduceFunction;

public class AdminOrgReduceFunction implements GroupReduceFunction {
    private static final String SUM_SUFFIX = "αsum";
    private final RowMeta rowMeta;
    private final Set<String> sumFields;

    /** Fields whose names end with αsum are summed, and so are the ones in sumFields. */
    public AdminOrgReduceFunction(RowMeta rowMeta, Set<String> sumFields) {
        this.rowMeta = rowMeta;
        this.sumFields = sumFields;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return rowMeta;
    }

    @Override
    public Object[] reduce(List<Row> rows) {
        Object[] values = rows.get(0).toArray();
        String[] fieldNames = rowMeta.getFieldNames();
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].endsWith(SUM_SUFFIX) || sumFields.contains(fieldNames[i])) {
                int sum = 0;
                for (Row row : rows) {
                    sum += ((Number) row.get(fieldNames[i])).intValue();
                }
                values[i] = sum;
            }
        }
        return values;
    }
}
