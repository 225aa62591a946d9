// Stand-in for the platform's distributed map step: one row in, one row out.
package kd.bos.algox;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public interface MapFunction {
    RowMeta getResultRowMeta();

    Object[] map(Row row);
}
