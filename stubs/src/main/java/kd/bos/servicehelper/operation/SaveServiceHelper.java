// Stand-in for the host platform's save service (kd.bos): writes data entities into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.EntityStore;

/**
 * save inserts or updates by "id" (a missing id is generated and set on the object) and returns the same objects in
 * order; only the properties an object holds are written, so a partly loaded object changes only those.
 */
public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    public static Object[] save(DynamicObject[] dataEntities) {
        return EntityStore.save(dataEntities, true);
    }

    public static Object[] save(DynamicObjectType type, DynamicObject[] dataEntities) {
        return save(dataEntities);
    }

    /** Writes into rows that already exist; objects without a stored row are left alone. */
    public static void update(DynamicObject[] dataEntities) {
        EntityStore.save(dataEntities, false);
    }

    public static void update(DynamicObject dataEntity) {
        update(new DynamicObject[]{dataEntity});
    }

    /** Saves as {@link #save(DynamicObject[])} and reports success (or the failure message) in the result. */
    public static OperationResult saveOperate(String entityName, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        try {
            EntityStore.save(dataEntities, true);
            result.setSuccess(true);
        } catch (RuntimeException e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
