package kd.ebg.aqap.common.model.repository;

import static kd.ebg.aqap.common.model.transform.TransFormUtil.toDate;
import static kd.ebg.aqap.common.model.transform.TransFormUtil.toId;

import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentNoticeMsg;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Repository for the aqap_payment_notice_msg entity: payment exceptions waiting to be shown to
 * the user (batch_seq_id, detail_seq_id, msg, create_time).
 */
@Component
public class PaymentNoticeMsgRepository {

    private static final String NOTICE_MSG_ENTITY = "aqap_payment_notice_msg";

    /**
     * Saves each message; one without an id becomes a new row, and its generated id is copied
     * back. A message without a time is stamped now.
     */
    public void save(List<PaymentNoticeMsg> msgs) {
        if (CollectionUtil.isEmpty(msgs)) {
            return;
        }
        DynamicObject[] dynamicObjects = new DynamicObject[msgs.size()];
        for (int i = 0; i < msgs.size(); i++) {
            PaymentNoticeMsg msg = msgs.get(i);
            if (msg.getCreateTime() == null) {
                msg.setCreateTime(LocalDateTime.now());
            }
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(NOTICE_MSG_ENTITY);
            Object id = toId(msg.getId());
            if (id != null) {
                dynamicObject.set("id", id);
            }
            dynamicObject.set("batch_seq_id", msg.getBatchSeqID());
            dynamicObject.set("detail_seq_id", msg.getDetailSeqID());
            dynamicObject.set("msg", msg.getMsg());
            dynamicObject.set("create_time", toDate(msg.getCreateTime()));
            dynamicObjects[i] = dynamicObject;
        }
        Object[] saved = SaveServiceHelper.save(dynamicObjects);
        for (int i = 0; i < saved.length && i < msgs.size(); i++) {
            msgs.get(i).setId(((DynamicObject) saved[i]).getString("id"));
        }
    }
}
