package kd.ebg.aqap.common.model.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfoArchive;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.aqap.common.model.transform.TransFormUtil;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Repository for the aqap_bd_paymentinfo_his entity, where archived payments are kept. A row holds
 * the same properties as aqap_bd_paymentinfo, under the payment's own id, plus archive_time.
 */
@Component
public class PaymentInfoArchiveRepository {
    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentInfoArchiveRepository.class);

    private static final String PAYMENTINFO_ARCHIVE_ENTITY = "aqap_bd_paymentinfo_his";

    /**
     * Writes every archive row; archiving the same payment again overwrites its earlier copy.
     */
    public void save(List<PaymentInfoArchive> archives) {
        if (CollectionUtil.isEmpty(archives)) {
            return;
        }
        DynamicObject[] dynamicObjects = new DynamicObject[archives.size()];
        for (int i = 0; i < archives.size(); i++) {
            PaymentInfoArchive archive = archives.get(i);
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYMENTINFO_ARCHIVE_ENTITY);
            PaymentTransFormer.getInstance().transPaymentInfo(dynamicObject, archive);
            dynamicObject.set("archive_time", TransFormUtil.toDate(archive.getArchiveTime()));
            dynamicObjects[i] = dynamicObject;
        }
        SaveServiceHelper.save(dynamicObjects);
        log.info("归档付款记录：{}条", archives.size());
    }
}
