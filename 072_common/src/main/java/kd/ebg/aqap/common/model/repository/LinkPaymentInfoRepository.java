/*
 * Loads and saves the later steps of link payments in aqap_bd_linkpaymentinfo. Both finders build
 * a QFilter and share find, which loads the rows ordered by step and packs each one into a
 * LinkPaymentInfo. save converts each info with transLinkPaymentInfo, stores them all in one
 * SaveServiceHelper call, and writes the returned ids back onto the infos by list position. save
 * is synchronized on this bean, so saves through the same instance run one at a time.
 */
package kd.ebg.aqap.common.model.repository;

import static kd.ebg.aqap.common.model.transform.TransFormUtil.copy;
import static kd.ebg.aqap.common.model.transform.TransFormUtil.toDate;
import static kd.ebg.aqap.common.model.transform.TransFormUtil.toId;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.transform.TransFormUtil;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Repository for the aqap_bd_linkpaymentinfo entity: the later steps of link payments (id, ebg_id,
 * version, custom_id, bank_version_id, bank_login_id, batch_seq_id, detail_seq_id, linkpay_type,
 * step, relative_id, linkpay_info, status_id, status_msg, create_time, update_time).
 */
@Component
public class LinkPaymentInfoRepository {

    /**
     * The entity key shared by load, newDynamicObject and save.
     */
    private static final String LINK_PAYMENT_ENTITY = "aqap_bd_linkpaymentinfo";
    /**
     * Matches the properties read in packLinkPaymentInfo and written in transLinkPaymentInfo.
     */
    private static final String SELECT_PROPERTIES = "id,ebg_id,version,custom_id,bank_version_id,bank_login_id,batch_seq_id,detail_seq_id," +
            "linkpay_type,step,relative_id,linkpay_info,status_id,status_msg,create_time,update_time";

    /**
     * Returns every step of the batch across all its details, sorted by step. It returns an empty
     * list, not null, when there is none.
     */
    public List<LinkPaymentInfo> findByBatchSeqId(String batchSeqId) {
        return find(QFilter.of("batch_seq_id = ?", batchSeqId));
    }

    /**
     * Narrows the lookup to one detail of the batch. The result is sorted by step and empty when
     * nothing matches.
     */
    public List<LinkPaymentInfo> findByBatchSeqIdAndDetailSeqId(String batchSeqId, String detailSeqId) {
        return find(QFilter.of("batch_seq_id = ? and detail_seq_id = ?", batchSeqId, detailSeqId));
    }

    /**
     * Inserts the steps that are new and updates the stored ones. New steps get their generated ids
     * copied back.
     */
    public synchronized List<LinkPaymentInfo> save(List<LinkPaymentInfo> linkPaymentInfos) {
        // A null or empty list is returned as given, and no save call is made.
        if (CollectionUtil.isEmpty(linkPaymentInfos)) {
            return linkPaymentInfos;
        }
        // Builds one DynamicObject per info, in list order, so that array index i corresponds to
        // linkPaymentInfos index i.
        DynamicObject[] dynamicObjects = new DynamicObject[linkPaymentInfos.size()];
        for (int i = 0; i < linkPaymentInfos.size(); i++) {
            LinkPaymentInfo info = linkPaymentInfos.get(i);
            dynamicObjects[i] = transLinkPaymentInfo(info);
        }
        // All rows are stored in one call. The returned array is then paired with the input list
        // by index.
        Object[] saved = SaveServiceHelper.save(dynamicObjects);
        // The loop stops at the shorter of the two lengths, so a shorter result array leaves the
        // remaining infos untouched.
        for (int i = 0; i < saved.length && i < linkPaymentInfos.size(); i++) {
            // Every info receives the id of its saved row, including the ones that already had an
            // id.
            linkPaymentInfos.get(i).setId(((DynamicObject) saved[i]).getString("id"));
        }
        return linkPaymentInfos;
    }

    private List<LinkPaymentInfo> find(QFilter filter) {
        // Always returns a new mutable list, even when nothing matches.
        List<LinkPaymentInfo> result = new ArrayList<>(16);
        // The "step asc" ordering is what gives callers the steps in execution order. For example,
        // steps stored as 3, 1, 2 come back as 1, 2, 3.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(LINK_PAYMENT_ENTITY, SELECT_PROPERTIES, filter.toArray(), "step asc");
        // A null result from load is treated the same as no rows.
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                result.add(packLinkPaymentInfo(dynamicObject));
            }
        }
        return result;
    }

    private DynamicObject transLinkPaymentInfo(LinkPaymentInfo info) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(LINK_PAYMENT_ENTITY);
        // toId converts the string id. When it returns null, the id property is left unset on the
        // new object.
        Object id = toId(info.getId());
        if (id != null) {
            dynamicObject.set("id", id);
        }
        dynamicObject.set("ebg_id", info.getEbgId());
        // A null version is stored as 0. For example, a fresh info with no version is written with
        // version 0.
        dynamicObject.set("version", info.getVersion() == null ? 0 : info.getVersion());
        dynamicObject.set("custom_id", info.getCustomId());
        dynamicObject.set("bank_version_id", info.getBankVersionId());
        dynamicObject.set("bank_login_id", info.getBankLoginId());
        dynamicObject.set("batch_seq_id", info.getBatchSeqId());
        dynamicObject.set("detail_seq_id", info.getDetailSeqId());
        dynamicObject.set("linkpay_type", info.getLinkpayType());
        dynamicObject.set("step", info.getStep());
        dynamicObject.set("relative_id", info.getRelativeId());
        dynamicObject.set("linkpay_info", info.getLinkPayInfo());
        dynamicObject.set("status_id", info.getStatus());
        dynamicObject.set("status_msg", info.getStatusMsg());
        // LocalDateTime values are converted with toDate before they are set. The same applies to
        // update_time on the next line.
        dynamicObject.set("create_time", toDate(info.getCreateTime()));
        dynamicObject.set("update_time", toDate(info.getUpdateTime()));
        return dynamicObject;
    }

    /**
     * Inverse of transLinkPaymentInfo. Each copy call passes one property through the named
     * converter to the setter.
     */
    private LinkPaymentInfo packLinkPaymentInfo(DynamicObject dynamicObject) {
        LinkPaymentInfo info = new LinkPaymentInfo();
        copy(dynamicObject, "id", TransFormUtil::str, info::setId);
        copy(dynamicObject, "ebg_id", TransFormUtil::str, info::setEbgId);
        // version, step and status_id are read back through integer, matching the numeric values
        // written by transLinkPaymentInfo.
        copy(dynamicObject, "version", TransFormUtil::integer, info::setVersion);
        copy(dynamicObject, "custom_id", TransFormUtil::str, info::setCustomId);
        copy(dynamicObject, "bank_version_id", TransFormUtil::str, info::setBankVersionId);
        copy(dynamicObject, "bank_login_id", TransFormUtil::str, info::setBankLoginId);
        copy(dynamicObject, "batch_seq_id", TransFormUtil::str, info::setBatchSeqId);
        copy(dynamicObject, "detail_seq_id", TransFormUtil::str, info::setDetailSeqId);
        copy(dynamicObject, "linkpay_type", TransFormUtil::str, info::setLinkpayType);
        copy(dynamicObject, "step", TransFormUtil::integer, info::setStep);
        copy(dynamicObject, "relative_id", TransFormUtil::str, info::setRelativeId);
        copy(dynamicObject, "linkpay_info", TransFormUtil::str, info::setLinkPayInfo);
        // The column status_id maps to setStatus, mirroring getStatus in transLinkPaymentInfo.
        copy(dynamicObject, "status_id", TransFormUtil::integer, info::setStatus);
        copy(dynamicObject, "status_msg", TransFormUtil::str, info::setStatusMsg);
        copy(dynamicObject, "create_time", TransFormUtil::dateTime, info::setCreateTime);
        copy(dynamicObject, "update_time", TransFormUtil::dateTime, info::setUpdateTime);
        return info;
    }
}
