// Stand-in for the host platform's grouped data set (kd.bos.algo): groups rows and counts them on finish().
package kd.bos.algo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {

    private final DataSet source;
    private final String[] groupFields;
    private final List<String> countFields = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] groupFields) {
        this.source = source;
        this.groupFields = groupFields == null ? new String[0] : groupFields;
    }

    /** Adds a field holding the number of rows of each group. */
    public GroupbyDataSet count(String alias) {
        countFields.add(alias);
        return this;
    }

    /** One row per group (in first-seen order): the group fields, then each count. */
    public DataSet finish() {
        RowMeta meta = source.getRowMeta();
        int[] groupIndex = new int[groupFields.length];
        for (int i = 0; i < groupFields.length; i++) {
            groupIndex[i] = meta.getFieldIndex(groupFields[i]);
            if (groupIndex[i] < 0) {
                throw new IllegalArgumentException("No field " + groupFields[i] + " in " + meta);
            }
        }
        Map<List<Object>, Integer> groups = new LinkedHashMap<>();
        for (Object[] row : source.rows()) {
            List<Object> key = new ArrayList<>();
            for (int i : groupIndex) {
                key.add(row[i]);
            }
            groups.merge(key, 1, Integer::sum);
        }
        String[] names = new String[groupFields.length + countFields.size()];
        DataType[] types = new DataType[names.length];
        for (int i = 0; i < groupFields.length; i++) {
            names[i] = meta.getFieldName(groupIndex[i]);
            types[i] = meta.getDataType(groupIndex[i]);
        }
        for (int c = 0; c < countFields.size(); c++) {
            names[groupFields.length + c] = countFields.get(c);
            types[groupFields.length + c] = DataType.IntegerType;
        }
        List<Object[]> out = new ArrayList<>();
        for (Map.Entry<List<Object>, Integer> group : groups.entrySet()) {
            Object[] row = new Object[names.length];
            for (int i = 0; i < groupFields.length; i++) {
                row[i] = group.getKey().get(i);
            }
            for (int c = 0; c < countFields.size(); c++) {
                row[groupFields.length + c] = group.getValue();
            }
            out.add(row);
        }
        return new DataSet(new RowMeta(names, types), out);
    }
}
