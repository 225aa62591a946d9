// Stand-in for the platform's data set row: values read by field name.
package kd.bos.algo;

public class Row {
    private final RowMeta rowMeta;
    private final Object[] values;

    public Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public Object get(String fieldName) {
        return values[rowMeta.getFieldIndex(fieldName)];
    }

    public String getString(String fieldName) {
        Object value = get(fieldName);
        return value == null ? null : String.valueOf(value);
    }

    public Object[] toArray() {
        return values.clone();
    }
}
