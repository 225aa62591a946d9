// Stand-in for the platform's data set row layout: the field names in order.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RowMeta {
    private final String[] fieldNames;

    public RowMeta(String... fieldNames) {
        this.fieldNames = fieldNames;
    }

    public String[] getFieldNames() {
        return fieldNames.clone();
    }

    public int getFieldIndex(String fieldName) {
        return Arrays.asList(fieldNames).indexOf(fieldName);
    }

    /** The values that a row of this layout holds in the given fields, in their order. */
    public List<Object> getValues(Object[] row, String[] fields) {
        List<Object> values = new ArrayList<>();
        for (String field : fields) {
            values.add(row[getFieldIndex(field)]);
        }
        return values;
    }
}
