// Stand-in for the host platform's data set engine (kd.bos.algo): builds in-memory data sets from inputs.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class Algo {

    private final String key;

    private Algo(String key) {
        this.key = key;
    }

    public static Algo create(String key) {
        return new Algo(key);
    }

    public String getKey() {
        return key;
    }

    /** One data set with the first input's layout and the rows of all inputs in order. */
    public DataSet createDataSet(Input[] inputs) {
        if (inputs == null || inputs.length == 0) {
            throw new IllegalArgumentException("No input for a data set");
        }
        List<Object[]> rows = new ArrayList<>();
        for (Input input : inputs) {
            rows.addAll(input.getRows());
        }
        return new DataSet(inputs[0].getRowMeta(), rows);
    }

    public DataSet createDataSet(Input input) {
        return createDataSet(new Input[]{input});
    }
}
