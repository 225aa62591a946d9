// Stand-in for the platform's distributed reduce step: the rows of one group in, one row out.
package kd.bos.algox;

import java.util.List;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public interface GroupReduceFunction {
    RowMeta getResultRowMeta();

    Object[] reduce(List<Row> rows);
}
