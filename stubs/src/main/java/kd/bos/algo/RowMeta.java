// Stand-in for the host platform's data set row layout (kd.bos.algo): field names and types.
package kd.bos.algo;

import java.util.Arrays;

public class RowMeta {

    private final String[] fieldNames;
    private final DataType[] dataTypes;

    public RowMeta(String[] fieldNames, DataType[] dataTypes) {
        this.fieldNames = fieldNames.clone();
        this.dataTypes = new DataType[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            this.dataTypes[i] = dataTypes != null && i < dataTypes.length && dataTypes[i] != null ? dataTypes[i] : DataType.AnyType;
        }
    }

    public String getFieldName(int index) {
        return fieldNames[index];
    }

    public DataType getDataType(int index) {
        return dataTypes[index];
    }

    /** The position of a field (letter case ignored), or -1. */
    public int getFieldIndex(String name) {
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return Arrays.toString(fieldNames);
    }
}
