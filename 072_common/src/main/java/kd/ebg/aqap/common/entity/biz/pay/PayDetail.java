/*
 * Carries one payment of a batch request as a mutable bean. It holds serial numbers, amount and
 * currency, purpose, flags for routing and urgency, and notification contacts. It also holds the
 * payer's and payee's account and bank data, certificate data and an optional transit account. It
 * does no work of its own: each member is a plain field with a getter and a setter.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 付款请求明细bean
 *
 * One payment of a pay request. Field names and types are those of PaymentInfo, so a detail copies
 * onto a payment record field by field. Nothing is checked here; PaymentUtil checks the values.
 */
public class PayDetail implements Serializable {
    /**
     * This is the internal serial of the detail; a link-pay step names its step-one detail by this
     * value.
     */
    private String detailSeqID; // 流水号(内部)
    private String detailBizNo; // 业务流水号(外部)
    /**
     * BigDecimal keeps the scale it was given, so 100 and 100.00 are equal by compareTo but not by
     * equals; compare amounts with compareTo.
     */
    private BigDecimal amount; // 金额
    /**
     * Currency is held as text; nothing here checks it against the paying account.
     */
    private String currency; // 币种
    /**
     * The purpose appears as a code here and as text in useCN; each is set on its own and neither
     * is derived from the other.
     */
    private String useCode; // 用途代码
    private String useCN; // 用途
    private String explanation; // 交易附言
    /**
     * These flags are Boolean, so null means not given; unboxing a null into boolean throws
     * NullPointerException.
     */
    private Boolean sameBank; // 是否本行
    private Boolean sameCity; // 是否本市
    private Boolean urgent; // 是否加急
    private Boolean individual; // 是否对私
    private Boolean merge; // 是否同一批次合并处理
    /**
     * Held as a code string; no allowed values are enforced here.
     */
    private String feeType; // 费用承担方式
    /**
     * A local date-time with no zone or offset; it holds whatever time the caller supplied.
     */
    private LocalDateTime bookingTime; // 预约转账日期
    /**
     * Each contact field is a single string; splitting several addresses or numbers is left to
     * whoever reads it.
     */
    private String emails; // 邮箱
    private String mobiles; // 手机号
    /**
     * The fields from here through accCity describe the paying account and its bank.
     */
    private String accNo; // 付款人账号
    private String accName; // 付款人户名
    private String bankName; // 付款行名
    private String bankAddress; // 付款行地址
    private String areaCode; // 地区代码
    private String accCountry; // 付款方账户国家
    private String accProvince; // 付款方所在省
    private String accCity; // 付款方所在市
    /**
     * The fields from here through incomeCity describe the receiving account. The SWIFT code and
     * the CNAPS number are two separate ways to identify the receiving bank, and both may be set
     * or left null.
     */
    private String incomeAccNo; // 收款人账号
    private String incomeAccName; // 收款人户名
    private String incomeBankName; // 收款行名
    private String incomeBankAddress; // 收款行地址
    private String incomeAreaCode; // 收款地区代码
    private String incomeSwiftCode; // SWIFT CODE
    private String incomeCnaps; // 联行号
    private String incomeCountry; // 收款方账户国家
    private String incomeProvince; // 省份
    private String incomeCity; // 城市
    /**
     * The identity document type and number are kept as free text with no format check.
     */
    private String certType; // 证件类型
    private String certNum; // 证件号码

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

    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getUseCN() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public Boolean getSameBank() {
        return sameBank;
    }

    public void setSameBank(Boolean sameBank) {
        this.sameBank = sameBank;
    }

    public Boolean getSameCity() {
        return sameCity;
    }

    public void setSameCity(Boolean sameCity) {
        this.sameCity = sameCity;
    }

    public Boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public Boolean getIndividual() {
        return individual;
    }

    public void setIndividual(Boolean individual) {
        this.individual = individual;
    }

    public Boolean getMerge() {
        return merge;
    }

    public void setMerge(Boolean merge) {
        this.merge = merge;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public LocalDateTime getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(LocalDateTime bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAccCountry() {
        return accCountry;
    }

    public void setAccCountry(String accCountry) {
        this.accCountry = accCountry;
    }

    public String getAccProvince() {
        return accProvince;
    }

    public void setAccProvince(String accProvince) {
        this.accProvince = accProvince;
    }

    public String getAccCity() {
        return accCity;
    }

    public void setAccCity(String accCity) {
        this.accCity = accCity;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    public String getIncomeBankAddress() {
        return incomeBankAddress;
    }

    public void setIncomeBankAddress(String incomeBankAddress) {
        this.incomeBankAddress = incomeBankAddress;
    }

    public String getIncomeAreaCode() {
        return incomeAreaCode;
    }

    public void setIncomeAreaCode(String incomeAreaCode) {
        this.incomeAreaCode = incomeAreaCode;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    public String getIncomeCnaps() {
        return incomeCnaps;
    }

    public void setIncomeCnaps(String incomeCnaps) {
        this.incomeCnaps = incomeCnaps;
    }

    public String getIncomeCountry() {
        return incomeCountry;
    }

    public void setIncomeCountry(String incomeCountry) {
        this.incomeCountry = incomeCountry;
    }

    public String getIncomeProvince() {
        return incomeProvince;
    }

    public void setIncomeProvince(String incomeProvince) {
        this.incomeProvince = incomeProvince;
    }

    public String getIncomeCity() {
        return incomeCity;
    }

    public void setIncomeCity(String incomeCity) {
        this.incomeCity = incomeCity;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    // 中转账号/户名: the account that pays for the payer (a bank's linked payment, e.g. YNHTB_DC 510010)
    private String thirdAccNo;
    /**
     * Pairs with thirdAccNo; both stay null unless set, so readers must allow for a detail without
     * a transit account.
     */
    private String thirdAccName;

    public String getThirdAccNo() {
        return thirdAccNo;
    }

    public void setThirdAccNo(String thirdAccNo) {
        this.thirdAccNo = thirdAccNo;
    }

    public String getThirdAccName() {
        return thirdAccName;
    }

    public void setThirdAccName(String thirdAccName) {
        this.thirdAccName = thirdAccName;
    }

}
