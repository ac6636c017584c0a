/*
 * Stores and reads payment instruction records in the aqap_bd_paymentinfo entity through the
 * platform's query, load, save and delete helpers. Most finders build a QFilter from status
 * ranges, time bounds, ebg_id or batch ids, load the columns in SELECT_ALL_PROPERTIES and turn
 * each row into a PaymentInfo with PaymentTransFormer. insertAll saves new rows and copies the
 * generated ids back into the caller's objects by position. updateAll first lets
 * PaymentTransFormer.updateWithStatus handle each record; for records it reports as not updated,
 * it patches a fixed set of non-status fields on rows loaded once from the same bank batch. Save
 * errors that mention a duplicate on FDETAIL_BIZ_NO become duplicate exceptions that name the
 * conflicting business number when it can be cut out of the message.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Apart from the logger and the constant names below, the class keeps no state between calls, so
 * each method stands alone and no call order is needed.
 */
@Component
public class PaymentInfoRepository {
    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentInfoRepository.class);

    /**
     * Both this text and the key name below must appear in an exception message before a save or
     * update failure is reported as a duplicate; getDuplicateKeyDetailBizNo also uses their
     * positions to slice out the conflicting value.
     */
    private static final String DUPLICATE_ENTRY_INFO = "Duplicate entry";
    private static final String DUPLICATE_KEY_DETAIL_BIZ_NO = "FDETAIL_BIZ_NO";

    private String PAYMENTINFO_ENTITY = "aqap_bd_paymentinfo";
    /**
     * Column list that the finders load. A field missing from this list is not read by any finder
     * that uses it.
     */
    private String SELECT_ALL_PROPERTIES = "id,custom_id,version,bank_login_id,ebg_id,bank_version_id,biz_type,sub_biz_type,impl_class_name,query_impl_class_name,package_key,total_count,total_amount,batch_seq_id,detail_seq_id,detail_biz_no,insert_batch_seq,insert_time,request_seq,request_time,update_time,update_batch_seq,update_operation,verify_field,amount,currency,use_code,use_cn,explanation,same_bank,same_city,urgent,individual,force,merge,fee_type,booking_time,emails,mobiles,acc_no,acc_name,bank_name,bank_address,area_code,acc_dept,acc_country,acc_province,acc_city,third_acc_no,third_acc_name,third_bank_name,third_bank_address,third_area_code,third_acc_dept,income_acc_no,income_acc_name,income_bank_name,income_bank_address,income_area_code,income_acc_dept,income_swift_code,income_cnaps,income_country,income_province,income_city,status_id,status_name,status_msg,bank_status,bank_msg,error_msg,error_stack,back_status,back_status_msg,back_bank_status,back_bank_msg,back_error_msg,back_error_stack,package_time,bank_batch_seq_id,bank_detail_seq_id,bank_serial_no,last_submit_time,last_submit_request_req,submit_count,submit_success_time,last_sync_time,last_sync_request_req,sync_count,pay_finish_date,to_give_up,payer_fee_type,payer_fee_acc_no,payer_fee_currency,exchange_rate,actual_amount,payee_bank_code,transaction_remarks,proxy_acc_no,proxy_acc_name,proxy_bank_country,proxy_bank_area,proxy_bank_swift_code,proxy_bank_name,proxy_bank_address,proxy_fee_type,proxy_fee_currency,pay_currency,ex_contract,bochk_message_bank,bbc_code_words,bank_ref_id,to_ground,iso_currency_code,iso_currency_name,clearing_code,clearing_branch_code,clearing_branch_sub_code,delivery_method,cheque_type,payment_method,service_level,trans_up,linkpay_type,relative_id,linkpay_detail_seq_id,reason,operator,reversed1,reversed2,reversed3,reversed4,reversed_biz_field,reversed_sys_field,income_branch_no,income_branch_name,abstract";


    /**
     * Both status bounds are inclusive: start 10 and end 20 count rows with status 10 through 20
     * for one account and customer. try-with-resources closes the DataSet even if the count fails.
     */
    public long countByStatusBetweenAndAccNoAndCustomID(int start, int end, String accNo, String customId) {
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and acc_no = ? and custom_id = ?", start, end, accNo, customId);
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), PAYMENTINFO_ENTITY,
                "id", filter.toArray(), "")) {
            return ds.count("id", false);
        }
    }

    public long countByBatchSeqID(String batchSeqID) {
        QFilter filter = QFilter.of("batch_seq_id = ?", batchSeqID);
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), PAYMENTINFO_ENTITY, "id",
                filter.toArray(), "")) {
            return ds.count("id", false);
        }
    }

    /**
     * Returns an empty list when nothing matches; each row is converted on its own by
     * packPaymentInfo.
     */
    public List<PaymentInfo> findByBatchSeqIDAndEbgID(String batchSeqID, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and ebg_id = ?", batchSeqID, ebgID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Same as the finder above but across every ebg_id in the batch.
     */
    public List<PaymentInfo> findByBatchSeqID(String batchSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ?", batchSeqID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * 根据状态范围、更新时间、前置机ID，查询待同步的指令，按更新时间升序
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDOrderByUpdateTimeAsc(int start, int end, LocalDateTime time, String ebgID) {
        // update_time must be strictly earlier than time, and rows come back oldest update first,
        // so the longest-waiting instructions are handled first.
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and update_time < ? and ebg_id = ?", start, end, time, ebgID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "update_time asc");
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }


    /**
     * 查询待查询指令
     *
     * @param isMe   当前阶段是否只查询当前服务器的指令，若为true返回服务器的待查询指令，否则返回非本服务器的待查询指令
     * @param time   筛选出此时间之前的指令
     * @param ebgID  前置机id
     * @param limitNum 未知状态的指令查询次数小于limitNum才会被返回
     */
    public List<PaymentInfo> getNeedToQueryPaymentInfo(boolean isMe, LocalDateTime time, String ebgID, int limitNum) {
        // Only records whose bank version is enabled are considered; the ebg_id match is applied
        // in memory after loading, not in the query.
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);

        // 获取所有未停用的类库id
        List<String> bankVersionList = getUsedBankVersion();
        // With no enabled bank versions there is nothing to match against the "in" filter, so the
        // method returns the empty list without querying.
        if (CollectionUtil.isEmpty(bankVersionList)) {
            return paymentInfos;
        }

        // 查询
        List<DynamicObject> dynamicObjectList = new ArrayList<>(16);
        // UNKNOWN rows are added before SUBMITED rows. Each group is sorted by update_time, but
        // the combined list is not sorted as a whole.
        dynamicObjectList.addAll(queryPaymentInfos(PaymentState.UNKNOWN, time, bankVersionList));
        dynamicObjectList.addAll(queryPaymentInfos(PaymentState.SUBMITED, time, bankVersionList));

       for (DynamicObject dynamicObject : dynamicObjectList) {
            PaymentInfo paymentInfo = PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
            boolean flag;
            // The ebg_id comparison ignores case, so ids that differ only in letter case count as
            // the same server.
            if (isMe) {
                flag = paymentInfo.getEbgID().equalsIgnoreCase(ebgID);
            }else{
                flag = !paymentInfo.getEbgID().equalsIgnoreCase(ebgID);
            }

            if (flag){
                PaymentState paymentState = PaymentState.getEnumById(paymentInfo.getStatus());
                // UNKNOWN records are limited by sync count: with limitNum 3, a record with
                // syncCount 2 is kept and one with syncCount 3 is dropped. SUBMITED records are
                // kept whatever their sync count.
                if (paymentState == PaymentState.UNKNOWN && paymentInfo.getSyncCount() < limitNum) {
                    paymentInfos.add(paymentInfo);
                    // continue stops an UNKNOWN record from also being tested as SUBMITED.
                    continue;
                }
                if (paymentState == PaymentState.SUBMITED) {
                    paymentInfos.add(paymentInfo);
                }
            }
        }
        return paymentInfos;
    }


    /**
     * Matches one exact status, update_time before the given time, a bank_version_id from the
     * enabled list, and custom_id equal to the current request's tenant id, so only the caller's
     * tenant is read.
     */
    private List<DynamicObject> queryPaymentInfos(PaymentState paymentState, LocalDateTime time, List<String> bankVersionList) {
        List<DynamicObject> paymentInfos = new ArrayList<>(16);
        QFilter filter = QFilter.of("status_id = ? and update_time < ?", paymentState.getId(), time);
        filter.and(new QFilter("bank_version_id", "in", bankVersionList));
        filter.and(new QFilter("custom_id", "=", RequestContext.get().getTenantId()));
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "update_time asc");
        // A null array from load gives an empty list.
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                paymentInfos.add(dynamicObject);
            }
        }
        return paymentInfos;
    }

    /**
     * 获取启用的银行类库版本
     */
    private List<String> getUsedBankVersion() {
        // Reads the aqap_bank rows whose enable flag is "1" through the cached loader and collects
        // their number values; these numbers are compared with bank_version_id in
        // queryPaymentInfos.
        List<String> bankVersionList = new ArrayList<>(16);

        // 取出所有启用的类库
        String entityName = "aqap_bank";
        QFilter filter = QFilter.of("enable=?", "1");

        Map<Object, DynamicObject> maps = BusinessDataServiceHelper.loadFromCache(entityName, "number", filter.toArray());
        for (Map.Entry<Object, DynamicObject> entry : maps.entrySet()) {
            DynamicObject dynamicObject = entry.getValue();
            bankVersionList.add(dynamicObject.getString("number"));
        }
        return bankVersionList;
    }

    /**
     * 查询需要同步的状态
     * 查询状态范围内状态
     * 在更新时间之前的给定范围内的状态
     * 是当前服务器id下的待查询状态
     * 且同步次数小于limitNum
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDAndSyncCountLessThanOrderByUpdateTimeAsc(int start, int end, LocalDateTime time, String ebgID, int limitNum) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // Same window as the finder above plus sync_count strictly below limitNum: with limitNum
        // 5, rows with sync_count 0 to 4 match.
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and update_time < ? and ebg_id = ? and sync_count < ?", start, end, time, ebgID, limitNum);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "update_time asc");
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }


    /**
     * 查询状态范围内状态
     * 在更新时间之前范围内的状态
     * 排除当前服务器id下的待查询状态
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNot(int start, int end, LocalDateTime date, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // ebg_id <> excludes the given server's rows. No sort order is requested here, unlike the
        // ebg_id = variants above.
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and ebg_id <> ? and update_time < ?", start, end, ebgID, date);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * 查询状态范围内状态
     * 在更新时间之前范围内的状态
     * 排除当前服务器id下的待查询状态
     * 且同步次数小于limitNum
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNotAndSyncCountLessThan(int start, int end, LocalDateTime date, String ebgID, int limitNum) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // Adds a strict sync_count limit to the exclusion query above.
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and ebg_id <> ? and update_time < ? and sync_count < ?", start, end, ebgID, date, limitNum);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndEbgID(int status, LocalDateTime date, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // One exact status, the given ebg_id, and update_time strictly before date.
        QFilter filter = QFilter.of("status_id = ? and ebg_id = ? and update_time < ?", status, ebgID, date);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // Both ids must match; normally this finds the single detail of a batch, but a list is
        // returned.
        QFilter filter = QFilter.of("batch_seq_id = ? and detail_seq_id = ?", batchSeqID, detailSeqID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByBankBatchSeqID(String bankBatchSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // Matches every record the bank grouped under one bank batch id, whatever its status.
        QFilter filter = QFilter.of("bank_batch_seq_id = ? ", bankBatchSeqID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * 查询银行批次下已打包的付款记录
     */
    public List<PaymentInfo> findPackagedByBankBatchSeqID(String bankBatchSeqID){
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // Limited to rows whose status is PACKAGED.
        QFilter filter = QFilter.of("bank_batch_seq_id = ? and status_id=?", bankBatchSeqID, PaymentState.PACKAGED.getId());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndEbgIDNot(int status, LocalDateTime dateTime, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // One status, update_time before dateTime, and any ebg_id except the given one.
        QFilter filter = QFilter.of("status_id = ? and update_time < ? and ebg_id <> ?", status, dateTime, ebgID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByStatusAndEbgID(int status, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id=? and ebg_id=?", status, ebgID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        // A null array from load gives an empty list instead of an exception.
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
            }
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByStatusAndEbgIDLimitHundred(int status, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and ebg_id = ?", status, ebgID);
        // The empty order string and limit 100 return at most 100 matching rows in no stated
        // order.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "", 100);
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(int status, LocalDateTime dateTime, LocalDateTime insertTimeLimit, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // Both time bounds are strict: update_time must be before dateTime and insert_time after
        // insertTimeLimit.
        QFilter filter = QFilter.of("status_id = ? and update_time < ? and insert_time > ? and ebg_id <> ?", status, dateTime, insertTimeLimit,ebgID);
        DynamicObject[]dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByStatusAndInsertTimeBetweenAndEbgIDNot(int status, LocalDateTime dateTime, LocalDateTime insertTimeLimit, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // Here dateTime is the upper bound and insertTimeLimit the lower one on insert_time: with
        // limit 08:00 and dateTime 09:00, rows inserted at 08:30 match, but not those inserted at
        // exactly 08:00 or 09:00.
        QFilter filter = QFilter.of("status_id = ? and insert_time < ? and insert_time > ? and ebg_id <> ?", status, dateTime, insertTimeLimit, ebgID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByStatusAndUpdateTimeAfterAndEbgID(int status, LocalDateTime dateTime, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // The filter compares insert_time, not update_time, with dateTime, and the bound is
        // strict.
        QFilter filter = QFilter.of("status_id = ? and insert_time > ? and ebg_id = ?", status, dateTime, ebgID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public List<PaymentInfo> findByUpdateTimeBeforeAndStatusBetween(LocalDateTime updateTime, int statusStart, int statusEnd) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // Status bounds are inclusive and the time bound is strict.
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and update_time < ?", statusStart, statusEnd, updateTime);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public void deleteByUpdateTimeBeforeAndStatusBetween(LocalDateTime updateTime, int statusStart, int statusEnd) {
        // Uses the same conditions as findByUpdateTimeBeforeAndStatusBetween, so with the same
        // arguments it removes the rows that finder would return at that moment.
        QFilter filter = QFilter.of("update_time < ? and status_id >= ? and status_id <= ?", updateTime, statusStart, statusEnd);
        DeleteServiceHelper.delete(PAYMENTINFO_ENTITY, filter.toArray());
    }

    public long countById(String id) {
        return 0;
    }

    public PaymentInfo findByRelativeId(String relativeId) {
        QFilter filter = QFilter.of("relative_id = ?", relativeId);
        // Returns null when no row has this relative_id.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObject == null) {
            return null;
        }
        PaymentInfo paymentInfo = PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
        return paymentInfo;
    }

    public List<PaymentInfo> findByBatchSeqIDAndLinkpayDetailSeqId(String batchSeqID, String linkPayDetailSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and linkpay_detail_seq_id = ?", batchSeqID, linkPayDetailSeqID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    public PaymentInfo findOne(String id) {
        // The id must be a decimal long; Long.parseLong throws NumberFormatException for null or
        // non-numeric text.
        QFilter filter = QFilter.of("id = ?", Long.parseLong(id));
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        PaymentInfo paymentInfo = PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
        return paymentInfo;
    }

    /**
     * 保存付款记录，按更新处理
     */
    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos) {
        // No insert happens here: the records go through updateAll with isManual false, and the
        // same list object is returned.
        updateAll(paymentInfos);
        return paymentInfos;

    }

    public void insertAll(List<PaymentInfo> paymentInfos) {
        // An empty list is a no-op and nothing is logged.
        if (paymentInfos.size() > 0) {
            List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
            for (PaymentInfo paymentInfo : paymentInfos) {
                dynamicObjectList.add(PaymentTransFormer.getInstance().transPaymentInfo(paymentInfo));
            }

            DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[paymentInfos.size()]);
            log.info("待插入付款记录：{}条", paymentInfos.size());
            try {
                // The loop pairs the i-th saved object with the i-th input record, so it relies on
                // save returning results in input order. The new id is written back into the
                // caller's PaymentInfo.
                Object[] objs = SaveServiceHelper.save(dynamicObjects);
                for (int i = 0; i < objs.length; i++) {
                    DynamicObject dynamicObject = (DynamicObject) objs[i];
                    paymentInfos.get(i).setId(dynamicObject.getString("id"));
                }
                log.info("付款记录插入完成");
            } catch (Exception e) {
                log.error("付款记录插入失败");
                // A duplicate-key message naming the business number column is turned into a
                // duplicate exception whose text includes the conflicting value when it can be
                // extracted.
                if (e.getMessage() != null && e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)) {
                    throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(e.getMessage(),
                            ResManager.loadKDString("本次提交付款指令中，检查到在途或交易成功的业务号。", "PaymentInfoRepository_0", "ebg-aqap-common", new Object[]{})), e);
                }
                // Any other failure, including errors that mention a duplicate on another key, is
                // wrapped as a database save exception with the original cause.
                throw EBExceiptionUtil.dbSaveException(ResManager.loadKDString("付款记录入库保存出现异常。", "PaymentInfoRepository_1", "ebg-aqap-common", new Object[0]), e);
            }
        }
    }

    public void updateAll(List<PaymentInfo> paymentInfos) {
        // Defaults to treating the change as automatic rather than manual.
        updateAll(paymentInfos, false);
    }

    /**
     * 更新付款状态
     *
     * @param isManual     是否为手工修改
     */
    public void updateAll(List<PaymentInfo> paymentInfos, boolean isManual) {
        if (paymentInfos.size() > 0) {
            // The bank batch id is taken from the first record only, so the fallback lookup below
            // finds only records that belong to that batch; others are skipped silently.
            String bankBatchSeqID = paymentInfos.get(0).getBankBatchSeqID();
            // The batch map is filled lazily at most once per call. If the batch has no rows, it
            // stays empty and the load is tried again for each later record that needs it.
            Map<String, DynamicObject> batchDynamicObjectMap = new HashMap<>(16);
            try {
                log.debug("待更新付款记录：{}条", paymentInfos.size());
                List<DynamicObject> toUpdateList = new ArrayList<>(1);
                for (PaymentInfo paymentInfo : paymentInfos) {
                    List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
                    // A fresh entity object is filled from the PaymentInfo, and updateWithStatus
                    // decides whether the status update was done; a false result sends the record
                    // to the field-only patch below.
                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYMENTINFO_ENTITY);
                    dynamicObjectList.add(PaymentTransFormer.getInstance().transPaymentInfo(dynamicObject, paymentInfo));
                    DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]);
                    boolean isUpdate = PaymentTransFormer.getInstance().updateWithStatus(dynamicObjects,paymentInfo,isManual);
                    if(!isUpdate){
                        if (batchDynamicObjectMap.size() == 0) {
                            // 加载同一银行批次下的付款记录
                            batchDynamicObjectMap.putAll(getBankBatchPayment(bankBatchSeqID));

                        }
                        // The map is keyed by the string form of the long id, so getId() must hold
                        // that same form; a record whose id is not in the batch gets no patch.
                        DynamicObject paymentDynamicObject = batchDynamicObjectMap.get(paymentInfo.getId());
                        if (paymentDynamicObject != null) {
                            // 进行属性的更新：版本号、更新时间、同步次数、同步类、银行参考号、保留字段
                            paymentDynamicObject.set("version", dynamicObject.getInt("version") + 1);
                            // The LocalDateTime is read in the JVM's default time zone to build
                            // the Date the entity stores.
                            paymentDynamicObject.set("update_time", Date.from(paymentInfo.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant()));
                            paymentDynamicObject.set("sync_count", paymentInfo.getSyncCount());
                            paymentDynamicObject.set("query_impl_class_name", paymentInfo.getQueryImplClassName());
                            paymentDynamicObject.set("bank_ref_id", paymentInfo.getBankRefID());
                            paymentDynamicObject.set("reversed_sys_field", paymentInfo.getReversedSysField());
                            paymentDynamicObject.set("reversed_biz_field", paymentInfo.getReversedBizField());
                            // 更新银行信息
                            paymentDynamicObject.set("reversed1", paymentInfo.getReversed1());
                            paymentDynamicObject.set("bank_status", paymentInfo.getBankStatus());
                            paymentDynamicObject.set("bank_msg", paymentInfo.getBankMsg());

                            // Only rows that were found and patched are queued, so records that
                            // were not updated and not found are left unchanged.
                            toUpdateList.add(paymentDynamicObject);
                        }
                    }
                }

                // All patched rows are written in one update call, and only when at least one
                // exists.
                if (toUpdateList.size() > 0) {
                    log.debug("当前存在付款状态未发生变化或已被手工修改，付款状态不做更新，仅更新付款属性值");
                    SaveServiceHelper.update(toUpdateList.toArray(new DynamicObject[toUpdateList.size()]));
                }
                log.info("当前付款状态已更新完成");
            } catch (Exception e) {
                log.error("付款记录更新失败", e);
                // Same duplicate test as insertAll, with a message for the update case.
                if (e.getMessage() != null && e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)) {
                    throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(e.getMessage(), ResManager.loadKDString("更新付款记录时，检查到在途或交易成功的业务号。",
                            "PaymentInfoRepository_2",
                            "ebg-aqap-common", new Object[]{})), e);
                }
                // Other failures are wrapped as a database update exception carrying the original
                // cause.
                throw EBExceiptionUtil.dbSaveException(ResManager.loadKDString("付款记录入库更新出现异常。", "PaymentInfoRepository_3", "ebg-aqap-common", new Object[0]), e);
            }
        }
    }

    /**
     * 查询银行批次下的所有数据
     */
    private Map<String, DynamicObject> getBankBatchPayment(String bankBatchSeqID) {
        // Loads only id plus the columns that updateAll patches, and keys each row by
        // String.valueOf of its long id to match PaymentInfo ids.
        Map<String, DynamicObject> dynamicObjectMap = new HashMap<>(16);
        QFilter filter = QFilter.of("bank_batch_seq_id=?", bankBatchSeqID);
        DynamicObject[] collection = BusinessDataServiceHelper.load(
                PAYMENTINFO_ENTITY,
                "id,version,update_time,sync_count,query_impl_class_name,bank_ref_id,reversed_sys_field,reversed_biz_field,reversed1,bank_status,bank_msg", filter.toArray());
        for (DynamicObject dynamicObject : collection) {
            dynamicObjectMap.put(String.valueOf(dynamicObject.getLong("id")), dynamicObject);
        }
        return dynamicObjectMap;
    }

    /**
     * 通过 DuplicateKey信息 获取出冲突的的业务流水
     */
    private String getDuplicateKeyDetailBizNo(String errorMsg, String tips) {
        // Falls back to the plain tips text whenever no value can be extracted.
        String result = tips;
        // The value lies between the end of the duplicate text and the start of the key name: for
        // "Duplicate entry 'X001-1' for key 'FDETAIL_BIZ_NO'" the slice is " 'X001-1' for key '".
        int startIndex = errorMsg.indexOf(DUPLICATE_ENTRY_INFO) + DUPLICATE_ENTRY_INFO.length();
        int endIndex = errorMsg.indexOf(DUPLICATE_KEY_DETAIL_BIZ_NO);
        // The key name must come after the duplicate text, otherwise no slice is taken.
        if (startIndex > 0 && endIndex > 0 && endIndex > startIndex) {
            String msg = errorMsg.substring(startIndex, endIndex);
            // Splitting that slice on spaces gives "", "'X001-1'", "for", "key" and "'"; the first
            // piece with a hyphen after its first character is used.
            String[] items = msg.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String item : items) {
                int index = item.lastIndexOf('-');
                if (index > 0) {
                    // Text from the last hyphen on is dropped and the quotes are removed, so
                    // "'X001-1'" becomes X001 and the result is tips followed by [X001].
                    item = item.substring(0, index);
                    sb.append(tips).append('[').append(item.replaceAll("\'", "")).append(']');
                    break;
                }
            }
            // If no piece has such a hyphen, the builder stays empty and only tips is returned.
            result = sb.length() > 0 ? sb.toString() : tips;
            return result;
        }

        return result;
    }

    public PaymentInfo findByBankDetailSeqID(String bankDetailSeqID) {
        QFilter filter = QFilter.of("bank_detail_seq_id = ?", bankDetailSeqID);
        // Returns null when no row has this bank detail id; otherwise the row is converted.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        PaymentInfo paymentInfo = null;
        if (dynamicObject != null) {
            paymentInfo = PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
        }
        return paymentInfo;
    }

}
