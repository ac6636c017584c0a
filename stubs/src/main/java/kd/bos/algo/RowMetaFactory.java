// Stand-in for the host platform's row layout factory (kd.bos.algo).
package kd.bos.algo;

public final class RowMetaFactory {

    private RowMetaFactory() {
    }

    public static RowMeta createRowMeta(String[] fieldNames, DataType[] dataTypes) {
        return new RowMeta(fieldNames, dataTypes);
    }
}
