// Stand-in for the host platform's data set field types (kd.bos.algo).
package kd.bos.algo;

public final class DataType {

    public static final DataType AnyType = new DataType("Any");
    public static final DataType StringType = new DataType("String");
    public static final DataType IntegerType = new DataType("Integer");
    public static final DataType LongType = new DataType("Long");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
