/*
 * Maps payment records between the PaymentInfo model and rows of the aqap_bd_paymentinfo entity,
 * and saves payments under two guards. packPaymentInfo reads a loaded row into a fresh model, and
 * transPaymentInfo writes a model back onto a new or given row object. updateWithStatus and
 * updateWithVersion both reload the stored row by id, compare it with the model, and only then
 * save, raising the stored version by one. Both update methods are synchronized on the single
 * shared instance, so in one JVM their load-compare-save steps never interleave.
 */
package kd.ebg.aqap.common.model.transform;

import static kd.ebg.aqap.common.model.transform.TransFormUtil.copy;
import static kd.ebg.aqap.common.model.transform.TransFormUtil.toDate;
import static kd.ebg.aqap.common.model.transform.TransFormUtil.toId;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * Converts payment records between PaymentInfo and the aqap_bd_paymentinfo entity, and performs
 * the two guarded updates of the payment table: by status and by version.
 *
 * Every property of PaymentInfoRepository's select list is mapped: snake_case property names for
 * the model's fields (status_id for status, abstract for abstractMsg). Fields a payment keeps
 * inside its reserved JSON fields travel with those fields.
 */
public class PaymentTransFormer {

    /**
     * Used only by the two update methods, to record why a payment was skipped: missing row,
     * manual edit, missing id or version mismatch.
     */
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(PaymentTransFormer.class);

    /**
     * The only instance, since the constructor is private. The synchronized update methods lock on
     * this object, so every caller that goes through getInstance shares one lock.
     */
    private static final PaymentTransFormer INSTANCE = new PaymentTransFormer();

    /**
     * Entity name used to create new row objects and by both loadSingle lookups, so reads and
     * writes always target the same table.
     */
    public static final String PAYMENTINFO_ENTITY = "aqap_bd_paymentinfo";

    /**
     * Private so that INSTANCE stays the only object and the only lock for the synchronized
     * methods.
     */
    private PaymentTransFormer() {
    }

    /**
     * Callers reach the converter through this accessor; holding no per-call state, the instance
     * can be shared.
     */
    public static PaymentTransFormer getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a PaymentInfo from a stored row. Properties the row does not hold leave the model's
     * defaults; a null row gives null.
     */
    public PaymentInfo packPaymentInfo(DynamicObject dynamicObject) {
        // A null row maps to a null model rather than an empty one, so callers must null-check the
        // result.
        if (dynamicObject == null) {
            return null;
        }
        // Starts from a new model, so any field that no copy call sets keeps whatever value
        // PaymentInfo gives it on construction.
        PaymentInfo paymentInfo = new PaymentInfo();
        // The reserved JSON fields come first: several setters below write into them.
        copy(dynamicObject, "reversed_biz_field", TransFormUtil::text, paymentInfo::setReversedBizField);
        copy(dynamicObject, "reversed_sys_field", TransFormUtil::text, paymentInfo::setReversedSysField);
        // The id is read as a string into the model; on the way back transPaymentInfo passes it
        // through toId before setting it on the row.
        copy(dynamicObject, "id", TransFormUtil::str, paymentInfo::setId);
        copy(dynamicObject, "custom_id", TransFormUtil::str, paymentInfo::setCustomID);
        // The version read here is what updateWithVersion later compares against the stored
        // version, so it must come from the same row that is being updated.
        copy(dynamicObject, "version", TransFormUtil::integer, paymentInfo::setVersion);
        copy(dynamicObject, "bank_login_id", TransFormUtil::str, paymentInfo::setBankLoginID);
        copy(dynamicObject, "ebg_id", TransFormUtil::str, paymentInfo::setEbgID);
        copy(dynamicObject, "bank_version_id", TransFormUtil::str, paymentInfo::setBankVersionID);
        copy(dynamicObject, "biz_type", TransFormUtil::str, paymentInfo::setBizType);
        copy(dynamicObject, "sub_biz_type", TransFormUtil::str, paymentInfo::setSubBizType);
        copy(dynamicObject, "impl_class_name", TransFormUtil::str, paymentInfo::setImplClassName);
        copy(dynamicObject, "query_impl_class_name", TransFormUtil::str, paymentInfo::setQueryImplClassName);
        copy(dynamicObject, "package_key", TransFormUtil::str, paymentInfo::setPackageKey);
        // Counts are read through integer, and amounts through decimal, each converter matching
        // the model setter's type.
        copy(dynamicObject, "total_count", TransFormUtil::integer, paymentInfo::setTotalCount);
        copy(dynamicObject, "total_amount", TransFormUtil::decimal, paymentInfo::setTotalAmount);
        copy(dynamicObject, "batch_seq_id", TransFormUtil::str, paymentInfo::setBatchSeqID);
        copy(dynamicObject, "detail_seq_id", TransFormUtil::str, paymentInfo::setDetailSeqID);
        copy(dynamicObject, "detail_biz_no", TransFormUtil::str, paymentInfo::setDetailBizNo);
        copy(dynamicObject, "insert_batch_seq", TransFormUtil::str, paymentInfo::setInsertBatchSeq);
        // Timestamp columns are read through dateTime, while pay_finish_date below uses date; on
        // the write side all of them pass through toDate.
        copy(dynamicObject, "insert_time", TransFormUtil::dateTime, paymentInfo::setInsertTime);
        copy(dynamicObject, "request_seq", TransFormUtil::str, paymentInfo::setRequestSeq);
        copy(dynamicObject, "request_time", TransFormUtil::dateTime, paymentInfo::setRequestTime);
        copy(dynamicObject, "update_time", TransFormUtil::dateTime, paymentInfo::setUpdateTime);
        copy(dynamicObject, "update_batch_seq", TransFormUtil::str, paymentInfo::setUpdateBatchSeq);
        copy(dynamicObject, "update_operation", TransFormUtil::str, paymentInfo::setUpdateOperation);
        copy(dynamicObject, "verify_field", TransFormUtil::str, paymentInfo::setVerifyField);
        // Unlike total_amount and actual_amount, which use decimal, amount is read through money,
        // and transPaymentInfo likewise writes it through money.
        copy(dynamicObject, "amount", TransFormUtil::money, paymentInfo::setAmount);
        copy(dynamicObject, "currency", TransFormUtil::str, paymentInfo::setCurrency);
        copy(dynamicObject, "use_code", TransFormUtil::str, paymentInfo::setUseCode);
        copy(dynamicObject, "use_cn", TransFormUtil::str, paymentInfo::setUseCN);
        copy(dynamicObject, "explanation", TransFormUtil::str, paymentInfo::setExplanation);
        // The six flag properties are read through bool; on the write side the getter results go
        // to the row as they are, with no conversion.
        copy(dynamicObject, "same_bank", TransFormUtil::bool, paymentInfo::setSameBank);
        copy(dynamicObject, "same_city", TransFormUtil::bool, paymentInfo::setSameCity);
        copy(dynamicObject, "urgent", TransFormUtil::bool, paymentInfo::setUrgent);
        copy(dynamicObject, "individual", TransFormUtil::bool, paymentInfo::setIndividual);
        copy(dynamicObject, "force", TransFormUtil::bool, paymentInfo::setForce);
        copy(dynamicObject, "merge", TransFormUtil::bool, paymentInfo::setMerge);
        copy(dynamicObject, "fee_type", TransFormUtil::str, paymentInfo::setFeeType);
        copy(dynamicObject, "booking_time", TransFormUtil::dateTime, paymentInfo::setBookingTime);
        copy(dynamicObject, "emails", TransFormUtil::str, paymentInfo::setEmails);
        copy(dynamicObject, "mobiles", TransFormUtil::str, paymentInfo::setMobiles);
        copy(dynamicObject, "acc_no", TransFormUtil::str, paymentInfo::setAccNo);
        copy(dynamicObject, "acc_name", TransFormUtil::str, paymentInfo::setAccName);
        copy(dynamicObject, "bank_name", TransFormUtil::str, paymentInfo::setBankName);
        copy(dynamicObject, "bank_address", TransFormUtil::str, paymentInfo::setBankAddress);
        copy(dynamicObject, "area_code", TransFormUtil::str, paymentInfo::setAreaCode);
        copy(dynamicObject, "acc_dept", TransFormUtil::str, paymentInfo::setAccDept);
        copy(dynamicObject, "acc_country", TransFormUtil::str, paymentInfo::setAccCountry);
        copy(dynamicObject, "acc_province", TransFormUtil::str, paymentInfo::setAccProvince);
        copy(dynamicObject, "acc_city", TransFormUtil::str, paymentInfo::setAccCity);
        copy(dynamicObject, "third_acc_no", TransFormUtil::str, paymentInfo::setThirdAccNo);
        copy(dynamicObject, "third_acc_name", TransFormUtil::str, paymentInfo::setThirdAccName);
        copy(dynamicObject, "third_bank_name", TransFormUtil::str, paymentInfo::setThirdBankName);
        copy(dynamicObject, "third_bank_address", TransFormUtil::str, paymentInfo::setThirdBankAddress);
        copy(dynamicObject, "third_area_code", TransFormUtil::str, paymentInfo::setThirdAreaCode);
        copy(dynamicObject, "third_acc_dept", TransFormUtil::str, paymentInfo::setThirdAccDept);
        copy(dynamicObject, "income_acc_no", TransFormUtil::str, paymentInfo::setIncomeAccNo);
        copy(dynamicObject, "income_acc_name", TransFormUtil::str, paymentInfo::setIncomeAccName);
        copy(dynamicObject, "income_bank_name", TransFormUtil::str, paymentInfo::setIncomeBankName);
        copy(dynamicObject, "income_bank_address", TransFormUtil::str, paymentInfo::setIncomeBankAddress);
        copy(dynamicObject, "income_area_code", TransFormUtil::str, paymentInfo::setIncomeAreaCode);
        copy(dynamicObject, "income_acc_dept", TransFormUtil::str, paymentInfo::setIncomeAccDept);
        copy(dynamicObject, "income_swift_code", TransFormUtil::str, paymentInfo::setIncomeSwiftCode);
        copy(dynamicObject, "income_cnaps", TransFormUtil::str, paymentInfo::setIncomeCnaps);
        copy(dynamicObject, "income_country", TransFormUtil::str, paymentInfo::setIncomeCountry);
        copy(dynamicObject, "income_province", TransFormUtil::str, paymentInfo::setIncomeProvince);
        copy(dynamicObject, "income_city", TransFormUtil::str, paymentInfo::setIncomeCity);
        // The row's status_id feeds the model's status, which updateWithStatus compares with the
        // stored status_id to decide whether to save.
        copy(dynamicObject, "status_id", TransFormUtil::integer, paymentInfo::setStatus);
        copy(dynamicObject, "status_name", TransFormUtil::str, paymentInfo::setStatusName);
        copy(dynamicObject, "status_msg", TransFormUtil::str, paymentInfo::setStatusMsg);
        copy(dynamicObject, "bank_status", TransFormUtil::str, paymentInfo::setBankStatus);
        copy(dynamicObject, "bank_msg", TransFormUtil::str, paymentInfo::setBankMsg);
        copy(dynamicObject, "error_msg", TransFormUtil::str, paymentInfo::setErrorMsg);
        copy(dynamicObject, "error_stack", TransFormUtil::str, paymentInfo::setErrorStack);
        // back_status is read as an integer like status_id, while its companion bank status and
        // message fields are plain strings.
        copy(dynamicObject, "back_status", TransFormUtil::integer, paymentInfo::setBackStatus);
        copy(dynamicObject, "back_status_msg", TransFormUtil::str, paymentInfo::setBackStatusMsg);
        copy(dynamicObject, "back_bank_status", TransFormUtil::str, paymentInfo::setBackBankStatus);
        copy(dynamicObject, "back_bank_msg", TransFormUtil::str, paymentInfo::setBackBankMsg);
        copy(dynamicObject, "back_error_msg", TransFormUtil::str, paymentInfo::setBackErrorMsg);
        copy(dynamicObject, "back_error_stack", TransFormUtil::str, paymentInfo::setBackErrorStack);
        // Timestamps recording the packaging, submit and sync steps, read like the other date-time
        // columns.
        copy(dynamicObject, "package_time", TransFormUtil::dateTime, paymentInfo::setPackageTime);
        copy(dynamicObject, "bank_batch_seq_id", TransFormUtil::str, paymentInfo::setBankBatchSeqID);
        copy(dynamicObject, "bank_detail_seq_id", TransFormUtil::str, paymentInfo::setBankDetailSeqID);
        copy(dynamicObject, "bank_serial_no", TransFormUtil::str, paymentInfo::setBankSerialNo);
        copy(dynamicObject, "last_submit_time", TransFormUtil::dateTime, paymentInfo::setLastSubmitTime);
        copy(dynamicObject, "last_submit_request_req", TransFormUtil::str, paymentInfo::setLastSubmitRequestReq);
        // submit_count and sync_count are integers; this mapping reads them and transPaymentInfo
        // writes them back unchanged.
        copy(dynamicObject, "submit_count", TransFormUtil::integer, paymentInfo::setSubmitCount);
        copy(dynamicObject, "submit_success_time", TransFormUtil::dateTime, paymentInfo::setSubmitSuccessTime);
        copy(dynamicObject, "last_sync_time", TransFormUtil::dateTime, paymentInfo::setLastSyncTime);
        copy(dynamicObject, "last_sync_request_req", TransFormUtil::str, paymentInfo::setLastSyncRequestReq);
        copy(dynamicObject, "sync_count", TransFormUtil::integer, paymentInfo::setSyncCount);
        // The only property read through date instead of dateTime.
        copy(dynamicObject, "pay_finish_date", TransFormUtil::date, paymentInfo::setPayFinishDate);
        copy(dynamicObject, "to_give_up", TransFormUtil::bool, paymentInfo::setToGiveUp);
        copy(dynamicObject, "payer_fee_type", TransFormUtil::str, paymentInfo::setPayerFeeType);
        copy(dynamicObject, "payer_fee_acc_no", TransFormUtil::str, paymentInfo::setPayerFeeAccNo);
        copy(dynamicObject, "payer_fee_currency", TransFormUtil::str, paymentInfo::setPayerFeeCurrency);
        // exchange_rate is carried as a string, not a number, in both directions.
        copy(dynamicObject, "exchange_rate", TransFormUtil::str, paymentInfo::setExchangeRate);
        copy(dynamicObject, "actual_amount", TransFormUtil::decimal, paymentInfo::setActualAmount);
        copy(dynamicObject, "payee_bank_code", TransFormUtil::str, paymentInfo::setPayeeBankCode);
        copy(dynamicObject, "transaction_remarks", TransFormUtil::str, paymentInfo::setTransactionRemarks);
        copy(dynamicObject, "proxy_acc_no", TransFormUtil::str, paymentInfo::setProxyAccNo);
        copy(dynamicObject, "proxy_acc_name", TransFormUtil::str, paymentInfo::setProxyAccName);
        copy(dynamicObject, "proxy_bank_country", TransFormUtil::str, paymentInfo::setProxyBankCountry);
        copy(dynamicObject, "proxy_bank_area", TransFormUtil::str, paymentInfo::setProxyBankArea);
        copy(dynamicObject, "proxy_bank_swift_code", TransFormUtil::str, paymentInfo::setProxyBankSwiftCode);
        copy(dynamicObject, "proxy_bank_name", TransFormUtil::str, paymentInfo::setProxyBankName);
        copy(dynamicObject, "proxy_bank_address", TransFormUtil::str, paymentInfo::setProxyBankAddress);
        copy(dynamicObject, "proxy_fee_type", TransFormUtil::str, paymentInfo::setProxyFeeType);
        copy(dynamicObject, "proxy_fee_currency", TransFormUtil::str, paymentInfo::setProxyFeeCurrency);
        copy(dynamicObject, "pay_currency", TransFormUtil::str, paymentInfo::setPayCurrency);
        copy(dynamicObject, "ex_contract", TransFormUtil::str, paymentInfo::setExContract);
        copy(dynamicObject, "bochk_message_bank", TransFormUtil::str, paymentInfo::setBochkMessageBank);
        copy(dynamicObject, "bbc_code_words", TransFormUtil::str, paymentInfo::setBbcCodeWords);
        copy(dynamicObject, "bank_ref_id", TransFormUtil::str, paymentInfo::setBankRefID);
        copy(dynamicObject, "to_ground", TransFormUtil::bool, paymentInfo::setToGround);
        copy(dynamicObject, "iso_currency_code", TransFormUtil::str, paymentInfo::setIsoCurrencyCode);
        copy(dynamicObject, "iso_currency_name", TransFormUtil::str, paymentInfo::setIsoCurrencyName);
        copy(dynamicObject, "clearing_code", TransFormUtil::str, paymentInfo::setClearingCode);
        copy(dynamicObject, "clearing_branch_code", TransFormUtil::str, paymentInfo::setClearingBranchCode);
        copy(dynamicObject, "clearing_branch_sub_code", TransFormUtil::str, paymentInfo::setClearingBranchSubCode);
        copy(dynamicObject, "delivery_method", TransFormUtil::str, paymentInfo::setDeliveryMethod);
        copy(dynamicObject, "cheque_type", TransFormUtil::str, paymentInfo::setChequeType);
        copy(dynamicObject, "payment_method", TransFormUtil::str, paymentInfo::setPaymentMethod);
        copy(dynamicObject, "service_level", TransFormUtil::str, paymentInfo::setServiceLevel);
        copy(dynamicObject, "trans_up", TransFormUtil::str, paymentInfo::setTransUp);
        copy(dynamicObject, "linkpay_type", TransFormUtil::str, paymentInfo::setLinkpayType);
        copy(dynamicObject, "relative_id", TransFormUtil::str, paymentInfo::setRelativeId);
        copy(dynamicObject, "linkpay_detail_seq_id", TransFormUtil::str, paymentInfo::setLinkpayDetailSeqId);
        copy(dynamicObject, "reason", TransFormUtil::str, paymentInfo::setReason);
        copy(dynamicObject, "operator", TransFormUtil::str, paymentInfo::setOperator);
        // The four numbered reserved properties are read through text, the same converter as the
        // two reserved JSON fields at the top.
        copy(dynamicObject, "reversed1", TransFormUtil::text, paymentInfo::setReversed1);
        copy(dynamicObject, "reversed2", TransFormUtil::text, paymentInfo::setReversed2);
        copy(dynamicObject, "reversed3", TransFormUtil::text, paymentInfo::setReversed3);
        copy(dynamicObject, "reversed4", TransFormUtil::text, paymentInfo::setReversed4);
        copy(dynamicObject, "income_branch_no", TransFormUtil::str, paymentInfo::setIncomeBranchNo);
        copy(dynamicObject, "income_branch_name", TransFormUtil::str, paymentInfo::setIncomeBranchName);
        // The row property is named abstract, a Java keyword, and maps to the model's abstractMsg.
        copy(dynamicObject, "abstract", TransFormUtil::str, paymentInfo::setAbstractMsg);
        return paymentInfo;
    }

    /**
     * A new aqap_bd_paymentinfo object holding the payment's values.
     */
    public DynamicObject transPaymentInfo(PaymentInfo paymentInfo) {
        // Only builds the object: nothing is saved here, and the caller decides whether to save
        // it.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYMENTINFO_ENTITY);
        return transPaymentInfo(dynamicObject, paymentInfo);
    }

    /**
     * Writes every mapped value of the payment onto dynamicObject and returns it. The id is only
     * written when the payment has one, so a new payment gets its id from the store on save.
     */
    public DynamicObject transPaymentInfo(DynamicObject dynamicObject, PaymentInfo paymentInfo) {
        // toId converts the model's string id into the form the row's id property takes; a null
        // result leaves the row's id as it was.
        Object id = toId(paymentInfo.getId());
        if (id != null) {
            dynamicObject.set("id", id);
        }
        // From here on every property is set with no null check, so a null getter result is passed
        // to set as null and replaces what the given object held before.
        dynamicObject.set("custom_id", paymentInfo.getCustomID());
        // The model's version is copied as it is; updateWithStatus overrides it on the objects it
        // saves, and updateWithVersion raises it on the model before calling here.
        dynamicObject.set("version", paymentInfo.getVersion());
        dynamicObject.set("bank_login_id", paymentInfo.getBankLoginID());
        dynamicObject.set("ebg_id", paymentInfo.getEbgID());
        dynamicObject.set("bank_version_id", paymentInfo.getBankVersionID());
        dynamicObject.set("biz_type", paymentInfo.getBizType());
        dynamicObject.set("sub_biz_type", paymentInfo.getSubBizType());
        dynamicObject.set("impl_class_name", paymentInfo.getImplClassName());
        dynamicObject.set("query_impl_class_name", paymentInfo.getQueryImplClassName());
        dynamicObject.set("package_key", paymentInfo.getPackageKey());
        dynamicObject.set("total_count", paymentInfo.getTotalCount());
        dynamicObject.set("total_amount", paymentInfo.getTotalAmount());
        dynamicObject.set("batch_seq_id", paymentInfo.getBatchSeqID());
        dynamicObject.set("detail_seq_id", paymentInfo.getDetailSeqID());
        dynamicObject.set("detail_biz_no", paymentInfo.getDetailBizNo());
        dynamicObject.set("insert_batch_seq", paymentInfo.getInsertBatchSeq());
        // Each LocalDateTime field from the model goes through toDate before being stored on the
        // row.
        dynamicObject.set("insert_time", toDate(paymentInfo.getInsertTime()));
        dynamicObject.set("request_seq", paymentInfo.getRequestSeq());
        dynamicObject.set("request_time", toDate(paymentInfo.getRequestTime()));
        dynamicObject.set("update_time", toDate(paymentInfo.getUpdateTime()));
        dynamicObject.set("update_batch_seq", paymentInfo.getUpdateBatchSeq());
        dynamicObject.set("update_operation", paymentInfo.getUpdateOperation());
        dynamicObject.set("verify_field", paymentInfo.getVerifyField());
        // amount passes through money on write, matching the read side; total_amount and
        // actual_amount are set as they are.
        dynamicObject.set("amount", TransFormUtil.money(paymentInfo.getAmount()));
        dynamicObject.set("currency", paymentInfo.getCurrency());
        dynamicObject.set("use_code", paymentInfo.getUseCode());
        dynamicObject.set("use_cn", paymentInfo.getUseCN());
        dynamicObject.set("explanation", paymentInfo.getExplanation());
        dynamicObject.set("same_bank", paymentInfo.getSameBank());
        dynamicObject.set("same_city", paymentInfo.getSameCity());
        dynamicObject.set("urgent", paymentInfo.getUrgent());
        dynamicObject.set("individual", paymentInfo.getIndividual());
        dynamicObject.set("force", paymentInfo.getForce());
        dynamicObject.set("merge", paymentInfo.getMerge());
        dynamicObject.set("fee_type", paymentInfo.getFeeType());
        dynamicObject.set("booking_time", toDate(paymentInfo.getBookingTime()));
        dynamicObject.set("emails", paymentInfo.getEmails());
        dynamicObject.set("mobiles", paymentInfo.getMobiles());
        dynamicObject.set("acc_no", paymentInfo.getAccNo());
        dynamicObject.set("acc_name", paymentInfo.getAccName());
        dynamicObject.set("bank_name", paymentInfo.getBankName());
        dynamicObject.set("bank_address", paymentInfo.getBankAddress());
        dynamicObject.set("area_code", paymentInfo.getAreaCode());
        dynamicObject.set("acc_dept", paymentInfo.getAccDept());
        dynamicObject.set("acc_country", paymentInfo.getAccCountry());
        dynamicObject.set("acc_province", paymentInfo.getAccProvince());
        dynamicObject.set("acc_city", paymentInfo.getAccCity());
        dynamicObject.set("third_acc_no", paymentInfo.getThirdAccNo());
        dynamicObject.set("third_acc_name", paymentInfo.getThirdAccName());
        dynamicObject.set("third_bank_name", paymentInfo.getThirdBankName());
        dynamicObject.set("third_bank_address", paymentInfo.getThirdBankAddress());
        dynamicObject.set("third_area_code", paymentInfo.getThirdAreaCode());
        dynamicObject.set("third_acc_dept", paymentInfo.getThirdAccDept());
        dynamicObject.set("income_acc_no", paymentInfo.getIncomeAccNo());
        dynamicObject.set("income_acc_name", paymentInfo.getIncomeAccName());
        dynamicObject.set("income_bank_name", paymentInfo.getIncomeBankName());
        dynamicObject.set("income_bank_address", paymentInfo.getIncomeBankAddress());
        dynamicObject.set("income_area_code", paymentInfo.getIncomeAreaCode());
        dynamicObject.set("income_acc_dept", paymentInfo.getIncomeAccDept());
        dynamicObject.set("income_swift_code", paymentInfo.getIncomeSwiftCode());
        dynamicObject.set("income_cnaps", paymentInfo.getIncomeCnaps());
        dynamicObject.set("income_country", paymentInfo.getIncomeCountry());
        dynamicObject.set("income_province", paymentInfo.getIncomeProvince());
        dynamicObject.set("income_city", paymentInfo.getIncomeCity());
        // The model's status goes into status_id, the property updateWithStatus loads to detect a
        // status change.
        dynamicObject.set("status_id", paymentInfo.getStatus());
        dynamicObject.set("status_name", paymentInfo.getStatusName());
        dynamicObject.set("status_msg", paymentInfo.getStatusMsg());
        dynamicObject.set("bank_status", paymentInfo.getBankStatus());
        dynamicObject.set("bank_msg", paymentInfo.getBankMsg());
        dynamicObject.set("error_msg", paymentInfo.getErrorMsg());
        dynamicObject.set("error_stack", paymentInfo.getErrorStack());
        // The back status fields are written beside the main status fields, but updateWithStatus
        // compares only status_id.
        dynamicObject.set("back_status", paymentInfo.getBackStatus());
        dynamicObject.set("back_status_msg", paymentInfo.getBackStatusMsg());
        dynamicObject.set("back_bank_status", paymentInfo.getBackBankStatus());
        dynamicObject.set("back_bank_msg", paymentInfo.getBackBankMsg());
        dynamicObject.set("back_error_msg", paymentInfo.getBackErrorMsg());
        dynamicObject.set("back_error_stack", paymentInfo.getBackErrorStack());
        dynamicObject.set("package_time", toDate(paymentInfo.getPackageTime()));
        dynamicObject.set("bank_batch_seq_id", paymentInfo.getBankBatchSeqID());
        dynamicObject.set("bank_detail_seq_id", paymentInfo.getBankDetailSeqID());
        dynamicObject.set("bank_serial_no", paymentInfo.getBankSerialNo());
        dynamicObject.set("last_submit_time", toDate(paymentInfo.getLastSubmitTime()));
        dynamicObject.set("last_submit_request_req", paymentInfo.getLastSubmitRequestReq());
        dynamicObject.set("submit_count", paymentInfo.getSubmitCount());
        dynamicObject.set("submit_success_time", toDate(paymentInfo.getSubmitSuccessTime()));
        dynamicObject.set("last_sync_time", toDate(paymentInfo.getLastSyncTime()));
        dynamicObject.set("last_sync_request_req", paymentInfo.getLastSyncRequestReq());
        dynamicObject.set("sync_count", paymentInfo.getSyncCount());
        // pay_finish_date is also converted by toDate, though it is read back with date rather
        // than dateTime.
        dynamicObject.set("pay_finish_date", toDate(paymentInfo.getPayFinishDate()));
        dynamicObject.set("to_give_up", paymentInfo.getToGiveUp());
        dynamicObject.set("payer_fee_type", paymentInfo.getPayerFeeType());
        dynamicObject.set("payer_fee_acc_no", paymentInfo.getPayerFeeAccNo());
        dynamicObject.set("payer_fee_currency", paymentInfo.getPayerFeeCurrency());
        dynamicObject.set("exchange_rate", paymentInfo.getExchangeRate());
        dynamicObject.set("actual_amount", paymentInfo.getActualAmount());
        dynamicObject.set("payee_bank_code", paymentInfo.getPayeeBankCode());
        dynamicObject.set("transaction_remarks", paymentInfo.getTransactionRemarks());
        dynamicObject.set("proxy_acc_no", paymentInfo.getProxyAccNo());
        dynamicObject.set("proxy_acc_name", paymentInfo.getProxyAccName());
        dynamicObject.set("proxy_bank_country", paymentInfo.getProxyBankCountry());
        dynamicObject.set("proxy_bank_area", paymentInfo.getProxyBankArea());
        dynamicObject.set("proxy_bank_swift_code", paymentInfo.getProxyBankSwiftCode());
        dynamicObject.set("proxy_bank_name", paymentInfo.getProxyBankName());
        dynamicObject.set("proxy_bank_address", paymentInfo.getProxyBankAddress());
        dynamicObject.set("proxy_fee_type", paymentInfo.getProxyFeeType());
        dynamicObject.set("proxy_fee_currency", paymentInfo.getProxyFeeCurrency());
        dynamicObject.set("pay_currency", paymentInfo.getPayCurrency());
        dynamicObject.set("ex_contract", paymentInfo.getExContract());
        dynamicObject.set("bochk_message_bank", paymentInfo.getBochkMessageBank());
        dynamicObject.set("bbc_code_words", paymentInfo.getBbcCodeWords());
        dynamicObject.set("bank_ref_id", paymentInfo.getBankRefID());
        dynamicObject.set("to_ground", paymentInfo.getToGround());
        dynamicObject.set("iso_currency_code", paymentInfo.getIsoCurrencyCode());
        dynamicObject.set("iso_currency_name", paymentInfo.getIsoCurrencyName());
        dynamicObject.set("clearing_code", paymentInfo.getClearingCode());
        dynamicObject.set("clearing_branch_code", paymentInfo.getClearingBranchCode());
        dynamicObject.set("clearing_branch_sub_code", paymentInfo.getClearingBranchSubCode());
        dynamicObject.set("delivery_method", paymentInfo.getDeliveryMethod());
        dynamicObject.set("cheque_type", paymentInfo.getChequeType());
        dynamicObject.set("payment_method", paymentInfo.getPaymentMethod());
        dynamicObject.set("service_level", paymentInfo.getServiceLevel());
        dynamicObject.set("trans_up", paymentInfo.getTransUp());
        dynamicObject.set("linkpay_type", paymentInfo.getLinkpayType());
        dynamicObject.set("relative_id", paymentInfo.getRelativeId());
        dynamicObject.set("linkpay_detail_seq_id", paymentInfo.getLinkpayDetailSeqId());
        dynamicObject.set("reason", paymentInfo.getReason());
        dynamicObject.set("operator", paymentInfo.getOperator());
        dynamicObject.set("reversed1", paymentInfo.getReversed1());
        dynamicObject.set("reversed2", paymentInfo.getReversed2());
        dynamicObject.set("reversed3", paymentInfo.getReversed3());
        dynamicObject.set("reversed4", paymentInfo.getReversed4());
        // The two reserved JSON fields are written as the model now holds them, so values that
        // setters placed inside them reach the row here.
        dynamicObject.set("reversed_biz_field", paymentInfo.getReversedBizField());
        dynamicObject.set("reversed_sys_field", paymentInfo.getReversedSysField());
        dynamicObject.set("income_branch_no", paymentInfo.getIncomeBranchNo());
        dynamicObject.set("income_branch_name", paymentInfo.getIncomeBranchName());
        // Returns the same object it was given, so the two-argument form can fill an existing row
        // in place.
        dynamicObject.set("abstract", paymentInfo.getAbstractMsg());
        return dynamicObject;
    }

    /**
     * Saves the full payment, dynamicObjects (built from it by transPaymentInfo), when its status
     * is to change, and returns true. Returns false, writing nothing, when the stored row is
     * missing, when the status is unchanged, or when a user settled the payment by hand
     * (update operation MANUAL) and this is not a manual update. The caller then updates only the
     * non-status properties. A manual update always saves the full payment. The stored version is
     * raised by one and copied back onto the payment.
     */
    public synchronized boolean updateWithStatus(DynamicObject[] dynamicObjects, PaymentInfo paymentInfo, boolean isManual) {
        // The guard below needs the id to load the stored row; without one there is nothing to
        // compare against.
        Object id = toId(paymentInfo.getId());
        // Empty or null input and a missing id also return false, without loading or writing
        // anything.
        if (dynamicObjects == null || dynamicObjects.length == 0 || id == null) {
            return false;
        }
        // Loads only the four properties the checks below read, not the full row.
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY, "id,version,status_id,update_operation",
                new QFilter("id", "=", id).toArray());
        // If the row does not exist, nothing is saved and the method logs and reports false.
        if (stored == null) {
            log.info("付款记录{}不存在，不做状态更新", paymentInfo.getId());
            return false;
        }
        // Manual updates skip both checks below, so they save even when the status is unchanged or
        // a user marked the row manual.
        if (!isManual) {
            // The stored operation is compared case-insensitively; a null stored value makes
            // equalsIgnoreCase return false, so the row is treated as not manual.
            if (UpdateOpState.MANUAL.getId().equalsIgnoreCase(stored.getString("update_operation"))) {
                log.info("付款记录{}已被手工修改，付款状态不做更新", paymentInfo.getId());
                return false;
            }
            // Objects.equals treats two nulls as equal, so a payment with no status and a row with
            // no status_id count as unchanged and are not saved.
            Integer storedStatus = TransFormUtil.integer(stored, "status_id");
            if (Objects.equals(storedStatus, paymentInfo.getStatus())) {
                return false;
            }
        }
        // The new version comes from the stored row, not the model: a stored version of 5 gives 6,
        // whatever version the model held.
        int version = stored.getInt("version") + 1;
        // Every object in the array gets the stored id and the same new version, so all of them
        // are saved against the row just loaded.
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("id", stored.get("id"));
            dynamicObject.set("version", version);
        }
        // Saves the whole array in one call; the version and id set just above are what reach the
        // store.
        SaveServiceHelper.update(dynamicObjects);
        // The model is given the saved version so that a following updateWithVersion call compares
        // against the value now in the store.
        paymentInfo.setVersion(version);
        return true;
    }

    /**
     * Optimistic update: each payment is saved only when the stored version still equals the
     * payment's own version (null counts as 0), i.e. nobody changed it since it was read. The
     * saved payments get version + 1 and are returned; the others are left out, so an empty list
     * means another node or task took them first.
     */
    public synchronized List<PaymentInfo> updateWithVersion(List<PaymentInfo> paymentInfos) {
        // paymentInfos must not be null; its size only presizes the result list.
        List<PaymentInfo> updated = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo paymentInfo : paymentInfos) {
            // Payments without an id cannot be matched to a row, so they are logged by detail
            // sequence and left out of the result.
            Object id = toId(paymentInfo.getId());
            if (id == null) {
                log.warn("付款记录没有主键，跳过更新：{}", paymentInfo.getDetailSeqID());
                continue;
            }
            // Each payment needs its own load, because its version must be checked just before its
            // own save.
            DynamicObject stored = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY, "id,version",
                    new QFilter("id", "=", id).toArray());
            // A null model version is treated as 0, so a payment never given a version matches a
            // stored version of 0 and is saved with 1.
            int expected = paymentInfo.getVersion() == null ? 0 : paymentInfo.getVersion();
            // A missing row and a version mismatch are handled alike: logged, skipped, and the
            // model is left as it was.
            if (stored == null || stored.getInt("version") != expected) {
                log.warn("付款记录{}的版本号已变化，本次不更新", paymentInfo.getId());
                continue;
            }
            // The model is changed only after the check passes, so skipped payments keep their old
            // version and update time; a match on 3 stores 4.
            paymentInfo.setVersion(expected + 1);
            paymentInfo.setUpdateTime(LocalDateTime.now());
            // Builds a fresh row object from the model; since the id passed the check above,
            // transPaymentInfo writes it, so the save targets the stored row.
            DynamicObject dynamicObject = transPaymentInfo(paymentInfo);
            // Saves one payment at a time, so earlier payments stay saved even when later ones in
            // the list are skipped.
            SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
            updated.add(paymentInfo);
        }
        // Holds only the saved payments, in input order, each already carrying its new version and
        // update time.
        return updated;
    }
}
