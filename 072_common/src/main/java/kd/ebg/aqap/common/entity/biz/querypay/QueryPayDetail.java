/*
 * Carries one payment's state as a payment query reports it: the system's own identifiers and
 * amount, the status with its name and message, and the bank's raw status, message and reference
 * numbers side by side. There are only plain getters and setters, with no checks or defaults, so
 * every field may be null.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 查询付款响应明细：一笔付款的当前状态
 *
 * status is a PaymentState id, statusName its code (e.g. SUCCESS) and statusMsg its text. Field names
 * and types are PaymentInfo's, so a payment copies onto a detail field by field.
 */
public class QueryPayDetail implements Serializable {
    private String detailSeqID; // 流水号(内部)
    private String detailBizNo; // 业务流水号(外部)
    /**
     * BigDecimal keeps the amount exact; compare with compareTo, since equals also weighs scale,
     * so 1.0 and 1.00 differ.
     */
    private BigDecimal amount; // 金额
    private String currency; // 币种
    /**
     * Boxed Integer so an unset status stays null instead of reading as 0, which is
     * PaymentState.PACKAGED's id; PaymentState.getEnumById maps it back and returns null for null.
     */
    private Integer status; // 状态
    private String statusName; // 状态名称
    /**
     * Spelled like PaymentInfo's field, so a field copy from the payment fills it.
     */
    private String StatusMsg; // 状态描述
    /**
     * Raw values from the bank, kept apart from status, statusName and StatusMsg.
     */
    private String bankStatus; // 银行返回状态码
    private String bankMsg; // 银行返回信息
    private String bankRefID; // 银行参考号
    private String bankBatchSeqID; // 银行批次号
    private String bankDetailSeqID; // 银行交易流水号
    private String errorMsg; // 错误码+错误信息
    /**
     * A LocalDateTime carries no zone, so writers and readers must agree on one.
     */
    private LocalDateTime updateTime; // 交易修改时间

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Can return null; unboxing it to int would then throw NullPointerException.
     */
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

    /**
     * Reads the capitalised field; by JavaBeans naming this pair still forms the property
     * statusMsg.
     */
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

    public String getBankRefID() {
        return bankRefID;
    }

    public void setBankRefID(String bankRefID) {
        this.bankRefID = bankRefID;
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

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

}
