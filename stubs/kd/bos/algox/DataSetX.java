// Stand-in for the platform's distributed data set: the same steps, run at once on rows in memory.
package kd.bos.algox;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class DataSetX {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;

    public DataSetX(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public List<Object[]> getRows() {
        return rows;
    }

    public DataSetX map(MapFunction function) {
        List<Object[]> mapped = new ArrayList<>();
        for (Object[] row : rows) {
            mapped.add(function.map(new Row(rowMeta, row)));
        }
        return new DataSetX(function.getResultRowMeta(), mapped);
    }

    public DataSetX flatMap(FlatMapFunction function) {
        List<Object[]> mapped = new ArrayList<>();
        for (Object[] row : rows) {
            mapped.addAll(function.flatMap(new Row(rowMeta, row)));
        }
        return new DataSetX(function.getResultRowMeta(), mapped);
    }

    public Grouping groupBy(String[] fields) {
        return new Grouping(fields);
    }

    /** Sorts by the fields in order, nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataSetX orderBy(String[] fields) {
        Comparator<Comparable> byValue = Comparator.nullsFirst(Comparator.naturalOrder());
        List<Object[]> sorted = new ArrayList<>(rows);
        for (int i = fields.length - 1; i >= 0; i--) {
            int index = rowMeta.getFieldIndex(fields[i]);
            sorted.sort((left, right) -> byValue.compare((Comparable) left[index], (Comparable) right[index]));
        }
        return new DataSetX(rowMeta, sorted);
    }

    public class Grouping {
        private final String[] fields;

        private Grouping(String[] fields) {
            this.fields = fields;
        }

        public DataSetX reduceGroup(GroupReduceFunction function) {
            Map<List<Object>, List<Row>> groups = new LinkedHashMap<>();
            for (Object[] row : rows) {
                groups.computeIfAbsent(rowMeta.getValues(row, fields), key -> new ArrayList<>()).add(new Row(rowMeta, row));
            }
            List<Object[]> reduced = new ArrayList<>();
            for (List<Row> group : groups.values()) {
                reduced.add(function.reduce(group));
            }
            return new DataSetX(function.getResultRowMeta(), reduced);
        }
    }
}
