package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

/**
 * 付款记录状态变更流水
 *
 * One entry per insert or update of a payment record. id is the payment's id, so a payment has
 * many entries; the other fields are copied from the payment at the time of the change.
 */
public class PaymentInfoUpdateRecord {
    private String id; // 付款记录id
    /**
     * Named apart from PaymentInfo's updateBatchSeq, so copying a payment's fields onto the record
     * keeps the record's own sequence.
     */
    private String recordSeq; // 本次变更的流水号
    private String operation; // insert or update
    private LocalDateTime updateTime; // 变更时间
    private String ebgID; // 节点id
    private Integer version; // 付款记录版本
    private String customID; // 客户号
    private String bankVersionID; // 银行版本号
    private String batchSeqID; // 批次号(内部)
    private String detailSeqID; // 流水号(内部)
    private String bankBatchSeqID; // 银行批次号
    private String bankDetailSeqID; // 银行交易流水号
    private Integer status; // 状态
    private String statusName; // 状态名称
    /**
     * Spelled like PaymentInfo's field, so a field copy from the payment fills it.
     */
    private String StatusMsg; // 状态描述
    private String bankStatus; // 银行返回状态码
    private String bankMsg; // 银行返回信息
    private String errorMsg; // 错误码+错误信息
    private Integer syncCount; // 同步次数
    private String updateOperation; // 更新来源

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdateBatchSeq() {
        return recordSeq;
    }

    public void setUpdateBatchSeq(String updateBatchSeq) {
        this.recordSeq = updateBatchSeq;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public String getEbgID() {
        return ebgID;
    }

    public void setEbgID(String ebgID) {
        this.ebgID = ebgID;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusMsg() {
        return StatusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.StatusMsg = statusMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Integer getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(Integer syncCount) {
        this.syncCount = syncCount;
    }

    public String getUpdateOperation() {
        return updateOperation;
    }

    public void setUpdateOperation(String updateOperation) {
        this.updateOperation = updateOperation;
    }

}
