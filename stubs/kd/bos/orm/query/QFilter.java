// Stand-in for the platform's query filter: one condition (property, compare sign, value), with filters nested under it by and().
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

public class QFilter {
    private String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest(filter));
        return this;
    }

    /** The filters nested under this one; this stand-in nests one level per call of and(), so the flag changes nothing. */
    public List<QFilterNest> getNests(boolean deep) {
        return nests;
    }

    /** A copy of this condition, without its nested filters. */
    public QFilter copy() {
        return new QFilter(property, cp, value);
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        for (QFilterNest nest : nests) {
            text.append(" and (").append(nest.getFilter()).append(')');
        }
        return text.toString();
    }

    public static class QFilterNest {
        private final QFilter filter;

        QFilterNest(QFilter filter) {
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
