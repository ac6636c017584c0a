/*
 * Reads and writes payment records through repositories, keyed by batch sequence ID, bank batch
 * ID, status ranges and the ID of the node that owns a record. The node ID is read once at
 * construction, and the "own is me" queries and the modifyOwnToMe methods compare against it or
 * write it into ebg_id, both on the in-memory records and on the aqap_bd_paymentinfo entity.
 * Writes run inside a TX handle that is marked for rollback and closed on failure, and the error
 * is rethrown as a service exception. On insert paths, rows are written with insertAll and then
 * handed to the signer. Other methods record state changes, archive old rows, keep submit records
 * and move SUBMITTING payments from unavailable nodes to UNKNOWN.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.core.security.Signer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.PaymentSigner;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfoArchive;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.aqap.common.model.PaymentInfoUpdateRecord;
import kd.ebg.aqap.common.model.PaymentNoticeMsg;
import kd.ebg.aqap.common.model.repository.LinkPaymentInfoRepository;
import kd.ebg.aqap.common.model.repository.PaymentHashRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoArchiveRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoRecordRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoUpdateRecordRepository;
import kd.ebg.aqap.common.model.repository.PaymentNoticeMsgRepository;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.annotation.Autowired;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

/**
 * 支付记录服务
 */
@Service
public class PaymentInfoService {

    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentInfoService.class);
    private final PaymentInfoRepository paymentInfoRepository;
    private final PaymentInfoUpdateRecordRepository recordRepository;
    private final PaymentHashRepository paymentHashRepository;
    private final PaymentNoticeMsgRepository paymentExceptionRepository;
    /**
     * Fixed to true in the constructor, so both insert paths depend in practice only on whether
     * signer is non-null.
     */
    private final boolean sign;
    /**
     * Captured once from the node ID getter at construction;
     * updateInvalidNodesFromSubmittingToUnknown and insertPaymentAndUpdateLinkPaymentInfos look
     * the node ID up again from the bean instead of using this field.
     */
    private final String nodeId;

    /**
     * Injected on the field rather than through the constructor; only archivePaymentInfo uses it.
     */
    @Autowired
    private PaymentInfoArchiveRepository paymentInfoArchiveRepository;

    /**
     * Backs the submit-record methods: saveSubmitBankRecord, deleteSubmitBankRecord, findById and
     * getExistPaymentRecord.
     */
    @Autowired
    PaymentInfoRecordRepository paymentInfoRecordRepository;

    /**
     * Used only by insertPaymentAndUpdateLinkPaymentInfos, which saves link payment info in the
     * same transaction as the new payment rows.
     */
    @Autowired
    private LinkPaymentInfoRepository linkPaymentInfoRepository;
    /**
     * Set from the PaymentSigner argument; both insert paths call signAndInsert on it after
     * insertAll has written the rows.
     */
    private Signer<PaymentInfo> signer;


    /**
     * Constructor injection of the core repositories, the signer and the node ID getter; nodeID()
     * is called here exactly once for the instance's lifetime.
     */
    public PaymentInfoService(
            PaymentInfoRepository paymentInfoRepository,
            PaymentInfoUpdateRecordRepository recordRepository,
            PaymentHashRepository paymentHashRepository,
            PaymentNoticeMsgRepository paymentExceptionRepository,
            PaymentSigner paymentSigner,
            SingleNodeIDGetter nodeIDGetter) {
        this.paymentInfoRepository = paymentInfoRepository;
        this.recordRepository = recordRepository;
        this.paymentHashRepository = paymentHashRepository;
        this.paymentExceptionRepository = paymentExceptionRepository;
        this.sign = true;
        this.signer = paymentSigner;
        this.nodeId = nodeIDGetter.nodeID();
    }

    /**
     * Gives callers outside dependency injection the bean from the Spring context, so they share
     * the same node ID and repositories.
     */
    public static PaymentInfoService getInstance() {
        return SpringContextUtil.getBean(PaymentInfoService.class);
    }

    /**
     * 根据BatchSeqID查看支付记录是否存在
     */
    public boolean batchSeqIDExist(String batchSeqID) {
        // Any count of one or more counts as existing.
        long count = this.paymentInfoRepository.countByBatchSeqID(batchSeqID);
        return count > 0;
    }

    public long countByAccNoAndCustomID(int start, int end, String accNo, String customId) {
        return this.paymentInfoRepository.countByStatusBetweenAndAccNoAndCustomID(start, end, accNo, customId);
    }

    /**
     * 判断本批次付款是否属于本节点
     */
    public boolean isBatchOwnMe(String bankBatchSeqId) {
        // Only the first packaged record of the batch is checked, so the batch counts as owned
        // when that record's ebgID matches. A null or empty result also returns true.
        log.debug("本批次付款是否属于本节点，当前节点为：" + nodeId);
        List<PaymentInfo> byBankBatchSeqID = this.paymentInfoRepository.findPackagedByBankBatchSeqID(bankBatchSeqId);
        if (byBankBatchSeqID != null && byBankBatchSeqID.size() > 0) {
            PaymentInfo info = byBankBatchSeqID.get(0);
            log.debug("付款批次号【" + info.getBatchSeqID() + "】的付款节点标记是：" + info.getEbgID());
            // Objects.equals lets a null ebgID compare without an exception; null never matches a
            // non-null node ID.
            if (!Objects.equals(info.getEbgID(), this.nodeId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Map keys are bank batch IDs. Every record in every value list gets this node's ID in memory
     * first, and then all the keys go to one database update.
     */
    public void modifyOwnToMe(Map<String, List<PaymentInfo>> collect) {
        List<String> bankBatchSeqList = new ArrayList<>(16);
        for (Iterator<Map.Entry<String, List<PaymentInfo>>> iterator = collect.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, List<PaymentInfo>> next = iterator.next();
            String bankBatchSeqId = next.getKey();
            bankBatchSeqList.add(bankBatchSeqId);
            List<PaymentInfo> paymentInfos = next.getValue();
            paymentInfos.forEach(info -> info.setEbgID(this.nodeId));
        }
        modifyDBOwnToMe(bankBatchSeqList);
    }

    private void modifyDBOwnToMe(List<String> bankBatchSeqList) {
        // Loads only the ebg_id field of every entity row whose bank batch ID is in the list, so
        // the save writes back just the ownership field.
        QFilter filter = new QFilter("bank_batch_seq_id", "in", bankBatchSeqList);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_bd_paymentinfo", "ebg_id", filter.toArray());

        if (dynamicObjects != null && dynamicObjects.length > 0) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                dynamicObject.set("ebg_id", this.nodeId);
            }
            //分组保存
            int total = dynamicObjects.length;
            int groupNum;
            // Saves in chunks of at most 5000 rows. For example, 12001 rows gives groupNum 3, with
            // ranges [0,5000), [5000,10000) and [10000,12001).
            int groupSize = 5000;
            if (total % groupSize == 0) {
                groupNum = total / groupSize;
            } else {
                groupNum = total / groupSize + 1;
            }
            for (int i = 0; i < groupNum; i++) {
                int start = (i * groupSize);
                int end = (i + 1) * groupSize;
                // Clamps the last chunk to the array length, so copyOfRange never pads with nulls.
                if (end > total) {
                    end = total;
                }
                DynamicObject[] subDynamicObjects = Arrays.copyOfRange(dynamicObjects, start, end);
                SaveServiceHelper.save(subDynamicObjects);
            }
        }
    }

    /**
     * Single-batch form of the ownership change: it rewrites ebg_id in memory and in the entity
     * and saves all loaded rows in one call, without chunking. It returns the same list it was
     * given.
     */
    public List<PaymentInfo> modifyOwnToMe(List<PaymentInfo> paymentInfos, String bankBatchSeqId) {
        log.debug("修改付款节点，当前节点为：" + nodeId);
        paymentInfos.forEach(info -> info.setEbgID(this.nodeId));
        QFilter filter = QFilter.of("bank_batch_seq_id=?", bankBatchSeqId);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_bd_paymentinfo", "ebg_id", filter.toArray());

        if (dynamicObjects != null && dynamicObjects.length > 0) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                dynamicObject.set("ebg_id", this.nodeId);
            }
            //保存
            SaveServiceHelper.save(dynamicObjects);
        }

        return paymentInfos;
    }

    /**
     * Update path: delegates with insertAction false, so no insert time is set and the
     * repository's save is used.
     */
    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos) {
        return save(paymentInfos, false);
    }

    /**
     * An empty list returns at once with no transaction opened. Otherwise it stamps the update
     * time and calls updateAll with flag true inside a new transaction. It returns the input list.
     */
    public List<PaymentInfo> updateInManual(List<PaymentInfo> paymentInfos) {
        if (paymentInfos.size() == 0) {
            return paymentInfos;
        }
        paymentInfos.forEach(paymentInfo -> {
            paymentInfo.setUpdateTime(LocalDateTime.now());
        });
        TXHandle txHandle = TX.requiresNew();
        try {
            this.paymentInfoRepository.updateAll(paymentInfos, true);
            return paymentInfos;
        } catch (Exception e) {
            // Marks the transaction for rollback before rethrowing, so the close in finally
            // discards the partial update.
            txHandle.markRollback();
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("付款记录写入出现异常。", "PaymentInfoService_0",
                            "ebg-aqap-common", new Object[0]), e);
        } finally {
            // Failures from close are swallowed so they cannot replace the service exception in
            // flight or block the normal return.
            try {
                txHandle.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * insertAction chooses between inserting and signing new rows or saving existing ones. An
     * empty list returns unchanged without a transaction. Each record gets its own now() call, so
     * timestamps can differ slightly across the list.
     */
    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos, boolean insertAction) {
        if (paymentInfos.size() == 0) {
            return paymentInfos;
        }

        paymentInfos.forEach(paymentInfo -> {
            if (insertAction)
                paymentInfo.setInsertTime(LocalDateTime.now());
            paymentInfo.setUpdateTime(LocalDateTime.now());
        });

        TXHandle txHandle = TX.requiresNew();
        try {
            if (insertAction) {
                // On the insert path, rows are written by insertAll and only then signed, both
                // inside the same transaction, so a signing failure rolls back the insert.
                if (this.sign && Objects.nonNull(this.signer)) {
                    paymentInfoRepository.insertAll(paymentInfos);
                    this.signer.signAndInsert(paymentInfos);
                }
            } else {
                // On the update path, the list returned by the repository replaces the input and
                // is what the caller receives.
                paymentInfos = this.paymentInfoRepository.save(paymentInfos);
            }

        } catch (Exception e) {
            txHandle.markRollback();
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("付款记录写入出现异常。", "PaymentInfoService_0",
                            "ebg-aqap-common", new Object[0]), e);
        } finally {
            try {
                txHandle.close();
            } catch (Throwable ignored) {
            }
        }
        return paymentInfos;
    }

    public List<PaymentInfo> selectByBatchSeqID(String batchSeqID) {
        return this.paymentInfoRepository.findByBatchSeqID(batchSeqID);
    }

    public List<PaymentInfo> selectByBankBatchSeqID(String bankBatchSeqID) {
        return this.paymentInfoRepository.findByBankBatchSeqID(bankBatchSeqID);
    }

    /**
     * Walks the list in order and moves each record from expectedState to state, setting the
     * status ID, statusMsg from the Chinese name and statusName from the English name. At the
     * first mismatch it returns null, but records before it are already changed in memory. For
     * example, with [A in expectedState, B not], A is updated and the call returns null.
     */
    public List<PaymentInfo> compareAndStateState(List<PaymentInfo> paymentInfos, PaymentState expectedState, PaymentState state) {
        for (PaymentInfo info : paymentInfos) {
            if (info.getStatus() != expectedState.getId()) {
                log.info("付款 :{} 的状态:{} 与预期的状态: {}不一致", info.getId(), info.getStatus(), expectedState.getId());
                return null;
            } else {
                info.setStatus(state.getId());
                info.setStatusMsg(state.getCnName());
                info.setStatusName(state.getEnName());
            }
        }
        return paymentInfos;
    }

    /**
     * Builds one update record per payment, with the payment's ID and a fresh sequence, then saves
     * them all in one call. insertAction only chooses the operation label "insert" or "update".
     */
    public void recordStateChange(List<PaymentInfo> paymentInfos, boolean insertAction) {
        List<PaymentInfoUpdateRecord> records = new ArrayList<>(paymentInfos.size());
        String updateOperation = insertAction ? "insert" : "update";
        for (PaymentInfo info : paymentInfos) {
            PaymentInfoUpdateRecord updateRecord = new PaymentInfoUpdateRecord();
            updateRecord.setId(info.getId());
            updateRecord.setUpdateBatchSeq(Sequence.genSequence());
            // Copies the payment's fields onto the record. The update time and operation are set
            // after the copy, so those two always hold the audit values.
            FieldUtils.fieldsCopy(info, updateRecord);
            updateRecord.setUpdateTime(LocalDateTime.now());
            updateRecord.setOperation(updateOperation);
            records.add(updateRecord);
        }

        this.recordRepository.save(records);
    }

    /**
     * 查询本节点状态满足要求，更新时间早于日期的数据，按照updateTime从小到大排序
     */
    public List<PaymentInfo> selectByStatusAndOwnIsMe(int statusStart, int statusEnd, LocalDateTime date) {
        return this.paymentInfoRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDOrderByUpdateTimeAsc(
                statusStart, statusEnd, date, this.nodeId);
    }

    /**
     * Flag true asks the repository for records owned by this node that need querying, updated
     * before date and capped at limitNum.
     */
    public List<PaymentInfo> selectByStatusAndOwnIsMe(LocalDateTime date, int limitNum) {
        return this.paymentInfoRepository.getNeedToQueryPaymentInfo(true, date, this.nodeId, limitNum);
    }

    /**
     * @param statusStart 状态起始值
     * @param statusEnd   状态结束值
     * @param date        更新时间小于此时间
     */
    public List<PaymentInfo> selectByStatusAndOwnIsNotMe(int statusStart, int statusEnd, LocalDateTime date) {
        return this.paymentInfoRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNot(
                statusStart, statusEnd, date, this.nodeId);
    }

    /**
     * 查询不属于当前节点、更新时间早于日期的待查询付款记录
     */
    public List<PaymentInfo> selectByStatusAndOwnIsNotMe(LocalDateTime date, int limitNum) {
        // Same query as the owned variant but with flag false, so it selects records whose node ID
        // is not this node.
        return this.paymentInfoRepository.getNeedToQueryPaymentInfo(false, date, this.nodeId, limitNum);
    }

    /**
     * Unlike the other selectors, the owner node is given by the caller instead of being this
     * instance's node ID.
     */
    public List<PaymentInfo> selectByStatus(int status, LocalDateTime date, String ebgID) {
        return this.paymentInfoRepository.findByStatusAndUpdateTimeLessThanAndEbgID(status, date, ebgID);
    }

    public List<PaymentInfo> selectByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        return this.paymentInfoRepository.findByBatchSeqIDAndDetailSeqID(batchSeqID, detailSeqID);
    }

    public List<PaymentInfo> selectByBatchSeqIDAndLinkpayDetailSeqId(String batchSeqID, String linkpaydetailSeqId) {
        return this.paymentInfoRepository.findByBatchSeqIDAndLinkpayDetailSeqId(batchSeqID, linkpaydetailSeqId);
    }

    /**
     * Restricted to records owned by this instance's node.
     */
    public List<PaymentInfo> selectByStatus(int status) {
        return this.paymentInfoRepository.findByStatusAndEbgID(status, this.nodeId);
    }

    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(int status, LocalDateTime dateTime) {

        // Besides updateTime being before dateTime, it only takes records inserted within the last
        // 8 hours relative to now and owned by other nodes.
        return this.paymentInfoRepository
                .findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(status, dateTime,
                        LocalDateTime.now().minusHours(8), this.nodeId);
    }

    public List<PaymentInfo> findByStatusAndInsertTimeBetweenAndEbgIDNot(int status, LocalDateTime dateTime, LocalDateTime limitTime) {
        // dateTime and limitTime are passed as the insert-time bounds, and this node is excluded.
        return this.paymentInfoRepository
                .findByStatusAndInsertTimeBetweenAndEbgIDNot(status, dateTime, limitTime,
                        this.nodeId);
    }

    public List<PaymentInfo> findByStatusAndUpdateTimeAfterAndEbgID(int status, LocalDateTime dateTime) {
        return this.paymentInfoRepository
                .findByStatusAndUpdateTimeAfterAndEbgID(status, dateTime, this.nodeId);
    }

    /**
     * Recovery routine. For each unavailable node, its SUBMITTING records are moved to UNKNOWN and
     * reassigned to the current node. Then the current node's own SUBMITTING records are moved to
     * UNKNOWN unless their batch is still marked in the cache. It always returns true.
     */
    public boolean updateInvalidNodesFromSubmittingToUnknown(List<String> nonExistences) {
        // The current node ID is read from the context bean on every call rather than from the
        // nodeId field.
        String currentNode = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
        //获取不可用节点的状态为提交中的付款记录
        for (String node : nonExistences) {
            List<PaymentInfo> submittingInfos = paymentInfoRepository.findByStatusAndEbgID(PaymentState.SUBMITTING.getId(), node);
            Optional.ofNullable(submittingInfos).ifPresent(paymentInfos -> {
                //将提交中的付款数据改为交易结果未知，并转到当前节点
                paymentInfos.forEach(info -> {
                    // The previous status and message are copied into the back fields before being
                    // overwritten, so the SUBMITTING state stays recorded.
                    info.setBackStatus(info.getStatus());
                    info.setBackStatusMsg(info.getStatusMsg());
                    info.setStatus(PaymentState.UNKNOWN.getId());
                    info.setStatusName(PaymentState.UNKNOWN.getEnName());
                    info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
                    info.setEbgID(currentNode);
                });

                this.paymentInfoRepository.save(paymentInfos);
            });
            this.log.info("检查历史节点{}状态为“提交中SUBMITTING”的付款数据，尝试修改为当前节点{}“交易结果未知”，已找到{}条", node, currentNode, submittingInfos.size());
        }

        //再检查本节点状态为提交中的付款记录
        List<PaymentInfo> submittingInfos = paymentInfoRepository.findByStatusAndEbgID(PaymentState.SUBMITTING.getId(), currentNode);
        if (submittingInfos.size() > 0) {
            Optional.ofNullable(submittingInfos).ifPresent(paymentInfos -> {
                //将提交中的付款数据改为交易结果未知
                paymentInfos.forEach(info -> {
                    // Same transition as for unavailable nodes, but the owner stays unchanged
                    // because these records already belong to this node.
                    info.setBackStatus(info.getStatus());
                    info.setBackStatusMsg(info.getStatusMsg());
                    info.setStatus(PaymentState.UNKNOWN.getId());
                    info.setStatusName(PaymentState.UNKNOWN.getEnName());
                    info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
                });
                // The first record's bank batch ID decides for the whole list: either all of this
                // node's SUBMITTING records are saved as UNKNOWN, or none are.
                final String bankBatchSeqID = paymentInfos.get(0).getBankBatchSeqID();
                //批次仍在提交任务中时不修改
                if (!checkSubmitRepeat(bankBatchSeqID)) {
                    this.paymentInfoRepository.save(paymentInfos);
                    this.log.info("检查当前节点{}状态为“提交中SUBMITTING”的付款数据，尝试修改为“交易结果未知”，已找到{}条", currentNode, submittingInfos.size());
                } else {
                    this.log.debug("检查到付款处于任务处理中");
                }
            });
        }
        return true;
    }

    /**
     * Looks up "eb_pay_" plus the key; for example, key B1 checks eb_pay_B1. It returns true only
     * when the entry exists and has a non-empty value.
     */
    public boolean checkSubmitRepeat(String key) {
        String ebKey = "eb_pay_" + key;
        if (CosmicCache.contains(ebKey)) {
            String value = CosmicCache.get(ebKey);
            if (!StringUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Copies every record with updateTime before the given time and status in [statusStart,
     * statusEnd] into archive entities with the current archive time. It saves them and then
     * deletes by the same criteria. When nothing matches, nothing is saved or deleted.
     */
    public void archivePaymentInfo(LocalDateTime updateTime, int statusStart, int statusEnd) {
        List<PaymentInfo> paymentInfos = this.paymentInfoRepository.findByUpdateTimeBeforeAndStatusBetween(updateTime, statusStart, statusEnd);
        this.log.debug("准备归档的支付记录数：" + paymentInfos.size());
        List<PaymentInfoArchive> paymentInfoArchives = new ArrayList<>(1);
        for (PaymentInfo paymentInfo : paymentInfos) {
            PaymentInfoArchive paymentInfoArchive = new PaymentInfoArchive();
            // All fields are copied first, and the archive time is set afterwards so the copy
            // cannot overwrite it.
            FieldUtils.fieldsCopy(paymentInfo, paymentInfoArchive);
            paymentInfoArchive.setArchiveTime(LocalDateTime.now());
            paymentInfoArchives.add(paymentInfoArchive);
        }
        if (paymentInfoArchives.size() > 0) {
            this.paymentInfoArchiveRepository.save(paymentInfoArchives);
            this.log.debug("已归档的支付记录数：" + paymentInfoArchives.size());
            this.paymentInfoRepository.deleteByUpdateTimeBeforeAndStatusBetween(updateTime, statusStart, statusEnd);
        }
    }


    /**
     * Despite the name, it returns the payment record itself loaded by ID, not its update records.
     */
    public PaymentInfo selectUpdateRecords(String id) {
        PaymentInfo paymentInfo = this.paymentInfoRepository.findOne(id);
        return paymentInfo;
    }

    public void recordException(List<PaymentNoticeMsg> paymentExceptions) {
        // An empty list skips the repository call.
        if (paymentExceptions.size() > 0) {
            this.paymentExceptionRepository.save(paymentExceptions);
        }
    }

    /**
     * 记录联动支付提交记录
     */
    public void saveSubmitBankRecord(List<PaymentInfoRecord> records, boolean isUpdate) {
        // An empty list skips the call. isUpdate is passed through to the repository to choose
        // between updating and inserting.
        if (records.size() > 0) {
            this.paymentInfoRecordRepository.save(records, isUpdate);
        }
    }

    /**
     * 删除付款的提交记录（付款未到银行，可重新提交）
     */
    public void deleteSubmitBankRecord(List<PaymentInfo> paymentInfos) {
        // Submit records are deleted by payment ID, so a payment whose submit record is removed
        // can be submitted again.
        List<String> paymentIDList = new ArrayList<>(16);
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentIDList.add(paymentInfo.getId());
        }
        this.paymentInfoRecordRepository.delete(paymentIDList);
    }

    /**
     * 通过id查询联动支付提交记录
     */
    public PaymentInfoRecord findById(String id) {
        return this.paymentInfoRecordRepository.findById(id);
    }

    /**
     * 获得指定id已经存在的提交记录
     *
     * @param paymentInfos 实际支付记录
     * @return 返回已存在的提交记录
     */
    public Map<String, PaymentInfoRecord> getExistPaymentRecord(List<PaymentInfo> paymentInfos) {
        // Gathers the payment IDs and returns the repository's map of the submit records that
        // already exist for them.
        List<String> paymentIDList = new ArrayList<>(16);
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentIDList.add(paymentInfo.getId());
        }
        return this.paymentInfoRecordRepository.findByIds(paymentIDList);
    }


    public void insertPaymentAndUpdateLinkPaymentInfos(List<PaymentInfo> paymentInfos, List<LinkPaymentInfo> linkPaymentInfos) {
        //如果记录为空，则进行提示且不执行任何插入和修改操作
        if (CollectionUtils.isEmpty(paymentInfos)) {
            this.log.info("派生付款记录数为空。");
            return;
        }

        final EBContext context = EBContext.getContext();

        //更新联动支付信息的更新时间和乐观锁版本
        for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
            // Every link payment info gets a new update time and its optimistic-lock version
            // raised by one before being saved.
            linkPaymentInfo.setUpdateTime(LocalDateTime.now());
            //乐观锁版本+1
            linkPaymentInfo.setVersion(linkPaymentInfo.getVersion() + 1);
            //设置新增的付款记录的新增时间和更新时间
            for (int i = 0; i < paymentInfos.size(); i++) {
                final PaymentInfo payInfo = paymentInfos.get(i);
                payInfo.setUpdateTime(LocalDateTime.now());
                payInfo.setRequestSeq(context.getRequestSeqID());
                payInfo.setUpdateOperation(ResManager.loadKDString("新增付款单", "PaymentInfoService_1",
                        "ebg-aqap-common", new Object[0]));
                payInfo.setInsertTime(LocalDateTime.now());
                payInfo.setSyncCount(0);
                payInfo.setVersion(1);
                // New records are owned by the current node, read from the context bean.
                payInfo.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
                payInfo.setRequestTime(LocalDateTime.now());
            }
        }


        // 插入付款记录和更新联动支付信息原子操作
        final TXHandle txHandle = TX.required();
        try {
            //插入付款记录
            paymentInfos.forEach(p -> {
                // Insert and update times are set again here, replacing the values stamped in the
                // loop above.
                p.setInsertTime(LocalDateTime.now());
                p.setUpdateTime(LocalDateTime.now());
            });
            if (this.sign && Objects.nonNull(this.signer)) {
                this.paymentInfoRepository.insertAll(paymentInfos);
                this.signer.signAndInsert(paymentInfos);
            }
            //更新联动支付信息
            this.linkPaymentInfoRepository.save(linkPaymentInfos);

        } catch (Throwable t) {
            txHandle.markRollback();
            if (t.getCause() != null) {
                this.log.error("联动支付入库异常:{}", t.getCause().toString());
            }
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("联动支付入库异常。", "LinkPaymentInfoService_0",
                            "ebg-aqap-common", new Object[0]), t);
        } finally {
            if (txHandle != null) {
                txHandle.close();
            }
        }
    }

    /**
     * Versioned update is delegated entirely to the transformer singleton.
     */
    public List<PaymentInfo> updateWithVersion(final List<PaymentInfo> paymentInfos) {
        return PaymentTransFormer.getInstance().updateWithVersion(paymentInfos);
    }

}
