// Stand-in for the host platform's operation options (kd.bos): no option changes how the store saves.
package kd.bos.dataentity;

public class OperateOption {

    public static OperateOption create() {
        return new OperateOption();
    }
}
