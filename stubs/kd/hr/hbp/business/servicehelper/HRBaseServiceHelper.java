// Stand-in for the HR platform's entity query helper: each entity's rows are held in memory, put in by the host
// as field path -> value.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, List<Map<String, Object>>> ROWS = new ConcurrentHashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** Replaces the rows of this entity. */
    public void setRows(List<Map<String, Object>> rows) {
        ROWS.put(entityName, rows);
    }

    /** The rows that pass every filter, with only the selected fields (separated by commas). */
    public DataSet queryDataSet(String algoKey, String selectFields, QFilter[] filters) {
        String[] fields = selectFields.trim().split("\\s*,\\s*");
        List<Object[]> selected = new ArrayList<>();
        for (Map<String, Object> row : ROWS.getOrDefault(entityName, new ArrayList<>())) {
            if (passes(row, filters)) {
                Object[] values = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    values[i] = row.get(fields[i]);
                }
                selected.add(values);
            }
        }
        return new DataSet(new RowMeta(fields), selected);
    }

    /** "=" and "in" compare values as text, "<=" and ">=" by their order; nested filters are not applied. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean passes(Map<String, Object> row, QFilter[] filters) {
        for (QFilter filter : filters) {
            Object value = row.get(filter.getProperty());
            Object expected = filter.getValue();
            boolean passed;
            switch (filter.getCP()) {
                case "=":
                    passed = String.valueOf(value).equals(String.valueOf(expected));
                    break;
                case "in":
                    passed = ((Collection<?>) expected).stream().anyMatch(e -> String.valueOf(e).equals(String.valueOf(value)));
                    break;
                case "<=":
                    passed = value != null && ((Comparable) value).compareTo(expected) <= 0;
                    break;
                case ">=":
                    passed = value != null && ((Comparable) value).compareTo(expected) >= 0;
                    break;
                default:
                    throw new UnsupportedOperationException("compare sign " + filter.getCP());
            }
            if (!passed) {
                return false;
            }
        }
        return true;
    }
}
