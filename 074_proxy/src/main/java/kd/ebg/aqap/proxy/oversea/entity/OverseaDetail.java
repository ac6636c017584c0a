/*
 * Holds one transaction as it passes between a statement parser, OverseaDetailRepository and
 * OverseaDBHelper. Before saving, OverseaDBHelper fills an empty customId and payBankVersion from
 * the current EBContext. The repository treats two details as the same transaction when customId,
 * number, currency, txDate, txAmt, cordFlag and bankOrderid all match. The other fields, balance
 * and explanation included, play no part in that.
 */
package kd.ebg.aqap.proxy.oversea.entity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * 境外明细：从银行对账单文件（MT940/MT942/CAMT）解析出的一笔交易
 *
 * txAmt is unsigned; cordFlag ("DEBIT" or "CREDIT") gives the direction. Stored in the entity
 * aqap_oversea_detail by OverseaDetailRepository, property names in snake case.
 */
public class OverseaDetail {
    private String id; // 主键
    /**
     * Filled from the context's customer ID when empty at save; it is also the first filter of
     * every query.
     */
    private String customId; // 客户号
    private String number; // 账号
    private String currency; // 币种
    /**
     * Only the date is kept, so the duplicate check and the queries work per day.
     */
    private LocalDate txDate; // 交易日期
    /**
     * Compared without trailing zeros, so 100.50 and 100.5 count as the same amount in duplicate
     * detection.
     */
    private BigDecimal txAmt; // 交易金额
    /**
     * Compared in upper case for duplicate detection, so "credit" matches "CREDIT".
     */
    private String cordFlag; // 借贷标志
    /**
     * Stored as given and not part of the duplicate key, so a repeated transaction that carries
     * another balance is still a duplicate.
     */
    private BigDecimal balance; // 交易后余额
    private String explanation; // 摘要
    private String detailType; // 明细类型
    /**
     * Part of the duplicate key; null and empty count as the same value.
     */
    private String bankOrderid; // 银行流水号
    private String extField1; // 扩展字段1（付款标识）
    private String benefitAccNo; // 对方账号
    private String benefitAccName; // 对方户名
    private String benefitBankName; // 对方银行
    private String payBankName; // 银行名称
    /**
     * Filled from the context's bank version ID when empty at save.
     */
    private String payBankVersion; // 银行版本
    private String detailFileName; // 来源文件名
    /**
     * Null is saved as the time of conversion to a row.
     */
    private LocalDateTime createtime; // 创建时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public LocalDate getTxDate() {
        return txDate;
    }

    public void setTxDate(LocalDate txDate) {
        this.txDate = txDate;
    }

    public BigDecimal getTxAmt() {
        return txAmt;
    }

    public void setTxAmt(BigDecimal txAmt) {
        this.txAmt = txAmt;
    }

    public String getCordFlag() {
        return cordFlag;
    }

    public void setCordFlag(String cordFlag) {
        this.cordFlag = cordFlag;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getBankOrderid() {
        return bankOrderid;
    }

    public void setBankOrderid(String bankOrderid) {
        this.bankOrderid = bankOrderid;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public String getBenefitAccNo() {
        return benefitAccNo;
    }

    public void setBenefitAccNo(String benefitAccNo) {
        this.benefitAccNo = benefitAccNo;
    }

    public String getBenefitAccName() {
        return benefitAccName;
    }

    public void setBenefitAccName(String benefitAccName) {
        this.benefitAccName = benefitAccName;
    }

    public String getBenefitBankName() {
        return benefitBankName;
    }

    public void setBenefitBankName(String benefitBankName) {
        this.benefitBankName = benefitBankName;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public void setPayBankName(String payBankName) {
        this.payBankName = payBankName;
    }

    public String getPayBankVersion() {
        return payBankVersion;
    }

    public void setPayBankVersion(String payBankVersion) {
        this.payBankVersion = payBankVersion;
    }

    public String getDetailFileName() {
        return detailFileName;
    }

    public void setDetailFileName(String detailFileName) {
        this.detailFileName = detailFileName;
    }

    public LocalDateTime getCreatetime() {
        return createtime;
    }

    public void setCreatetime(LocalDateTime createtime) {
        this.createtime = createtime;
    }
}
