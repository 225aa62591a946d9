// Stand-in for the platform's distributed flat-map step: one row in, any number of rows out.
package kd.bos.algox;

import java.util.List;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public interface FlatMapFunction {
    RowMeta getResultRowMeta();

    List<Object[]> flatMap(Row row);
}
