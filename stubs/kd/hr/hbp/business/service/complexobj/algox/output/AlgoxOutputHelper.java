// Stand-in for the HR platform's distributed job helper: turns a data set into a distributed one and back.
package kd.hr.hbp.business.service.complexobj.algox.output;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.input.DataSetInput;
import kd.bos.algox.DataSetX;

public class AlgoxOutputHelper {
    private final String jobKey;

    public AlgoxOutputHelper(String jobKey) {
        this.jobKey = jobKey;
    }

    public Session getSession() {
        return new Session();
    }

    public DataSet dataSetOutput(DataSetX dataSetX) {
        return new DataSet(dataSetX.getRowMeta(), dataSetX.getRows());
    }

    public static class Session {
        public DataSetX fromInput(DataSetInput input) {
            DataSet dataSet = input.getDataSet();
            List<Object[]> rows = new ArrayList<>();
            while (dataSet.hasNext()) {
                rows.add(dataSet.next().toArray());
            }
            return new DataSetX(dataSet.getRowMeta(), rows);
        }
    }
}
