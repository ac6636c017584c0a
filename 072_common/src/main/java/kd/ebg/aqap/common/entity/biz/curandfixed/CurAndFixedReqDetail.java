/*
 * Holds one detail line of a current-and-fixed-deposit request as a mutable, serializable bean.
 * Every field is a String that starts as null, and callers read and write it only through its own
 * getter and setter. No method checks, converts or links fields. An amount, term or date is stored
 * and returned exactly as the caller gave it, so any parsing or validation has to happen in the
 * code that fills or reads this object.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.io.Serializable;

public class CurAndFixedReqDetail implements Serializable {
    /**
     * Batch-level sequence id, kept apart from detailSeqID and detailBizNo; nothing here ties the
     * three together or checks any of them for uniqueness.
     */
    private String batchSeqID;

    private String reqNbr;//交易单号

    private String detailBizNo;

    private String detailSeqID;

    private String fixedAccNo;//定期账号

    private String fixedNo;//定期存单号(DepoitFixed)

    private String accNo;//转入账号(DepoitAcc)

    private String inftyp;//转账类型

    private String priceNo;

    /**
     * Amount kept as text, so "100.00" and "100" are different values to this class; no parsing,
     * scale or sign check happens here.
     */
    private String amount;

    private String explanation;//附言

    private String drawType;//交易类别(T+N、整存整取、通知存款)

    private String accName;//转入账户名称

    private String acntBank;

    private String acntBankNo;

    private String fixedAccName;//定期户户名

    private String fixedAcntBank;

    private String fixedAcntBankNo;

    /**
     * Term stored as text with no unit or range check, so how a value is read is left entirely to
     * the caller.
     */
    private String depositTermValue;//期限

    /**
     * Paired by meaning with nextDepositTermValue, but the class does not require both to be set
     * together, so either may be null while the other has a value.
     */
    private String nextDepositType;

    private String nextDepositTermValue;

    private String currency;

    /**
     * Date held as an unparsed string with no format check, and nothing compares it with any other
     * field.
     */
    private String endDate;

    /**
     * Independent of amount: setting one never updates the other, so code that needs both must
     * fill both.
     */
    private String reserved1;//定期金额

    /**
     * Spare slots with no meaning inside this class; when the object is serialized they travel
     * with the rest because none is transient.
     */
    private String reserved2;

    private String reserved3;

    private String reserved4;

    private String reserved5;

    /**
     * Returns null until setReqNbr is called, as every getter here does, since no field has an
     * initializer and the class declares no constructor that sets defaults.
     */
    public String getReqNbr() {
        return reqNbr;
    }

    public void setReqNbr(String reqNbr) {
        this.reqNbr = reqNbr;
    }

    public String getPriceNo() {
        return priceNo;
    }

    public void setPriceNo(String priceNo) {
        this.priceNo = priceNo;
    }

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getFixedAccNo() {
        return fixedAccNo;
    }

    public void setFixedAccNo(String fixedAccNo) {
        this.fixedAccNo = fixedAccNo;
    }

    public String getFixedNo() {
        return fixedNo;
    }

    public void setFixedNo(String fixedNo) {
        this.fixedNo = fixedNo;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getInftyp() {
        return inftyp;
    }

    public void setInftyp(String inftyp) {
        this.inftyp = inftyp;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getDrawType() {
        return drawType;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getAcntBank() {
        return acntBank;
    }

    public void setAcntBank(String acntBank) {
        this.acntBank = acntBank;
    }

    public String getAcntBankNo()
    {
        return acntBankNo;
    }

    public void setAcntBankNo(String acntBankNo)
    {
        this.acntBankNo = acntBankNo;
    }

    public String getFixedAccName() {
        return fixedAccName;
    }

    public void setFixedAccName(String fixedAccName) {
        this.fixedAccName = fixedAccName;
    }

    public String getFixedAcntBank() {
        return fixedAcntBank;
    }

    public void setFixedAcntBank(String fixedAcntBank) {
        this.fixedAcntBank = fixedAcntBank;
    }

    public String getFixedAcntBankNo() {
        return fixedAcntBankNo;
    }

    public void setFixedAcntBankNo(String fixedAcntBankNo) {
        this.fixedAcntBankNo = fixedAcntBankNo;
    }

    public String getDepositTermValue() {
        return depositTermValue;
    }

    public void setDepositTermValue(String depositTermValue) {
        this.depositTermValue = depositTermValue;
    }

    public String getNextDepositType() {
        return nextDepositType;
    }

    public void setNextDepositType(String nextDepositType) {
        this.nextDepositType = nextDepositType;
    }

    public String getNextDepositTermValue() {
        return nextDepositTermValue;
    }

    public void setNextDepositTermValue(String nextDepositTermValue) {
        this.nextDepositTermValue = nextDepositTermValue;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public String getReserved4()
    {
        return reserved4;
    }

    public void setReserved4(String reserved4)
    {
        this.reserved4 = reserved4;
    }

    public String getReserved5() {
        return reserved5;
    }

    public void setReserved5(String reserved5)
    {
        this.reserved5 = reserved5;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Replaces any earlier value, null included, without checking its format.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
