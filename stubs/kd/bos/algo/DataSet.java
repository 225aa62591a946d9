// Stand-in for the platform's data set: rows in memory, read once, with a group-and-count.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSet {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;
    private int position;

    public DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public Grouping groupBy(String[] fields) {
        return new Grouping(fields);
    }

    public boolean hasNext() {
        return position < rows.size();
    }

    public Row next() {
        return new Row(rowMeta, rows.get(position++));
    }

    public void close() {
        position = rows.size();
    }

    public class Grouping {
        private final String[] fields;
        private String countField;

        private Grouping(String[] fields) {
            this.fields = fields;
        }

        public Grouping count(String countField) {
            this.countField = countField;
            return this;
        }

        /** One row per distinct combination of the group fields, with how many rows have it. */
        public DataSet finish() {
            Map<List<Object>, Integer> counts = new LinkedHashMap<>();
            for (Object[] row : rows) {
                counts.merge(rowMeta.getValues(row, fields), 1, Integer::sum);
            }
            List<Object[]> grouped = new ArrayList<>();
            counts.forEach((key, count) -> {
                List<Object> values = new ArrayList<>(key);
                values.add(count);
                grouped.add(values.toArray());
            });
            String[] names = Arrays.copyOf(fields, fields.length + 1);
            names[fields.length] = countField;
            return new DataSet(new RowMeta(names), grouped);
        }
    }
}
