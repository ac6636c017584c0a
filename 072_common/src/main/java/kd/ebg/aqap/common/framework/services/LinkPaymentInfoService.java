/*
 * Stores and queries linked-payment detail records through a service bean fetched from the
 * container by getInstance. Reads and plain updates go straight to the repository.
 * linkpayWithTransaction stamps the step-one payments and the link details, then saves both in one
 * new transaction, so a failure in either save marks the whole transaction for rollback. Existence
 * checks query the aqap_bd_linkpaymentinfo entity, filtered by batch_seq_id.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.LinkPayStepInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.LinkPaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.annotation.Autowired;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

@Service
public class LinkPaymentInfoService {

    EBGLogger log = EBGLogger.getInstance().getLogger(LinkPaymentInfoService.class);

    @Autowired
    private LinkPaymentInfoRepository linkPaymentInfoRepository;

    public static LinkPaymentInfoService getInstance() {
        return SpringContextUtil.getBean(LinkPaymentInfoService.class);
    }


    public List<LinkPaymentInfo> selectByBatchSeqId(String batchSeqId) {
        return linkPaymentInfoRepository.findByBatchSeqId(batchSeqId);
    }

    public List<LinkPaymentInfo> selectByBatchSeqIdAndDetailSeqId(String batchSeqId, String detailSeqId) {
        return linkPaymentInfoRepository.findByBatchSeqIdAndDetailSeqId(batchSeqId, detailSeqId);
    }

    public List<LinkPaymentInfo> updateLinkPaymentInfo(List<LinkPaymentInfo> linkPaymentInfos) {
        linkPaymentInfoRepository.save(linkPaymentInfos);
        return linkPaymentInfos;
    }

    /**
     * Sets the insert time, a zero sync count and the node ID on every step-one payment, and
     * flattens all steps' details into one list. Empty input still opens and closes a transaction
     * around two empty saves.
     */
    public void linkpayWithTransaction(List<LinkPayStepInfo> linkPayStepInfos) {
        List<PaymentInfo> stepOnePaymentList = new ArrayList<>(16);
        List<LinkPaymentInfo> linkPayDetails = new ArrayList<>(16);
        for (LinkPayStepInfo linkPayStepInfo : linkPayStepInfos) {
            PaymentInfo stepOnePayment = linkPayStepInfo.getStepOnePayment();
            stepOnePayment.setInsertTime(LocalDateTime.now());
            stepOnePayment.setSyncCount(0);
            stepOnePayment.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
            stepOnePaymentList.add(stepOnePayment);
            linkPayDetails.addAll(linkPayStepInfo.getLinkPayDetails());
        }
        // Each detail gets a new id from Sequence.gen18Sequence, which overwrites any id it
        // already had, along with create and update times.
        linkPayDetails.forEach(linkPaymentInfo -> {
            linkPaymentInfo.setId(Sequence.gen18Sequence());
            linkPaymentInfo.setCreateTime(LocalDateTime.now());
            linkPaymentInfo.setUpdateTime(LocalDateTime.now());
            linkPaymentInfo.setEbgId(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
        });

        // requiresNew keeps both saves apart from any caller's transaction. Any exception marks
        // the transaction for rollback and is rethrown wrapped as a service exception. The finally
        // block closes the handle in every case.
        TXHandle txHandle = TX.requiresNew();
        try {
            linkPaymentInfoRepository.save(linkPayDetails);
            // Details are saved first, so a failure while saving the payments also undoes the
            // detail rows already written.
            PaymentInfoService.getInstance().save(stepOnePaymentList, true);
        } catch (Exception e) {
            txHandle.markRollback();
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("联动支付入库异常。", "LinkPaymentInfoService_0", "ebg-aqap-common", new Object[0]), e);
        } finally {
            if (txHandle != null) {
                txHandle.close();
            }
        }

    }


    public boolean batchSeqIDExist(String batchSeqID) {
        return countByBatchSeqID(batchSeqID) > 0;
    }

    public long countByBatchSeqID(String batchSeqID) {
        QFilter filter = QFilter.of("batch_seq_id = ?", batchSeqID);
        // The DataSet of id values is closed by try-with-resources once the count is read.
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), "aqap_bd_linkpaymentinfo", "id", filter.toArray(), "")) {
            return ds.count("id", false);
        }
    }

    /**
     * Unlike batchSeqIDExist, asks the query helper for existence directly instead of counting
     * rows.
     */
    public boolean isExisted(String batchSeqID) {
        QFilter filter = QFilter.of("batch_seq_id = ?", batchSeqID);
        return QueryServiceHelper.exists("aqap_bd_linkpaymentinfo", filter.toArray());
    }
}
