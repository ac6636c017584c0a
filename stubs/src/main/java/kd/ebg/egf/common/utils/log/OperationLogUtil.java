// Replacement for the plug-in framework's (kd.ebg.egf) operation-log helper: builds entries and writes them to the host's log entity.
package kd.ebg.egf.common.utils.log;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Operation log of user actions. An entry names the app and form, the operation and a description
 * (a template filled with the arguments, as String.format). Recording writes it as a row of the
 * host entity {@value #ENTITY} (bizappid, bizobjid, opname, opdescription, userid, opdate) and
 * to the slf4j logger "ebg.oplog".
 */
public final class OperationLogUtil {

    public static final String ENTITY = "bos_operationlog";

    private static final Logger LOG = LoggerFactory.getLogger("ebg.oplog");

    private OperationLogUtil() {
    }

    public static OpLogAppInfo getOpLogAppInfo(String appId, String entityId, String operationKey,
                                               MultiLangEnumBridge opName, MultiLangEnumBridge description,
                                               Object[] args) {
        OpLogAppInfo info = new OpLogAppInfo();
        info.setBizAppID(appId);
        info.setBizObjID(entityId);
        String name = opName == null ? null : opName.loadKDString();
        info.setOpName(name == null || name.isEmpty() ? operationKey : name);
        String template = description == null ? "" : description.loadKDString();
        info.setOpDescription(args == null || args.length == 0 ? template : String.format(template, args));
        return info;
    }

    public static void recordInvoke(OpLogAppInfo info) {
        if (info == null) {
            return;
        }
        LOG.info("{}", info);
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        row.set("bizappid", info.getBizAppID());
        row.set("bizobjid", info.getBizObjID());
        row.set("opname", info.getOpName());
        row.set("opdescription", info.getOpDescription());
        RequestContext rc = RequestContext.get();
        row.set("userid", rc == null ? null : rc.getCurrUserId());
        row.set("opdate", new Date());
        SaveServiceHelper.save(new DynamicObject[]{row});
    }
}
