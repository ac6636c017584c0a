/*
 * Holds one bank transaction detail line: debit and credit amounts, balances, the own,
 * counterparty and agent accounts, and bookkeeping keys such as uniqueSeq, isKeyRepeat and
 * matchNode. Instances come from plain setters, from getInstance(), or from the nested Builder,
 * which gathers values in its own fields and copies all of them into a new DetailInfo through the
 * instance setters when build() runs. Currency codes are normalized to ISO form on the way in by
 * both Builder.setCurrency and setCurrency, while setISOCurrency stores its input unchecked. Two
 * values get defaults on read or build: a null isKeyRepeat becomes 0, and frmcod is mirrored into
 * the inherited biz map and read back from there. The mark* methods overwrite transType with fixed
 * markers.
 */
package kd.ebg.aqap.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Extends ExtentableModel, whose getBiz and setBiz back the frmcod accessors below; every other
 * property here lives only in its own field.
 */
public class DetailInfo extends ExtentableModel {
    private String id;

    private String customID;

    private String bankVersionID;

    private String bankLoginID;

    private String implClassName;

    private LocalDateTime insertTime;

    private LocalDateTime updateTime;

    private BigDecimal debitAmount;

    private BigDecimal creditAmount;

    private String currency;

    private LocalDate transDate;

    private Integer serialNo;

    /**
     * Boxed, so it can be null; it is read and written through getHistory and setHistory rather
     * than an is-prefixed accessor.
     */
    private Boolean isHistory;

    private String explanation;

    private LocalDateTime transTime;

    /**
     * 交易类型
     */
    private String transType;

    /**
     * 明细摘要
     */
    private String useCN;

    private BigDecimal balance;

    private String accNo;

    private String extraAccNo;

    private String accName;

    private String bankName;

    private String oppAccNo;

    private String oppAccName;

    private String oppBankName;

    private String accType;

    private String sortID;

    private String bizRefNo;

    private String kdFlag;

    private String agentAccNo;

    private String agentAccName;

    private String agentAccBankName;

    private String busType;

    private String receiptNo;

    private String vouhNo;

    private String isConfirm;

    private BigDecimal availableBalance;

    private String bankDetailNo;

    private String uniqueSeq;

    /**
     * Has no initializer here, so an instance from new DetailInfo() or getInstance() holds null,
     * while one from Builder.build() gets the builder's empty-string default.
     */
    private String uniqueVersion;

    /**
     * Builder has no counterpart for this field, so it can only be set through setSortField after
     * the instance exists.
     */
    private String sortField;

    /**
     * 历史账号，明细号是否匹配
     * 0--新账号，没在相同时间被导出过
     * 1--非新账号
     */
    private Integer isKeyRepeat;

    /**
     * Unlike isKeyRepeat, no default is applied anywhere, so null stays null through build() and
     * getMatchNode.
     */
    private Integer matchNode;

    /**
     * 支付交易明细相关字段
     */
    private String payBankDetailSeqID;

    private BigDecimal transferCharge;

    private String jsonMap;

    /**
     * 第三方银行的名称
     */
    private String thirdBankName;

    /**
     * Cached copy of the biz entry keyed frmcod; getFrmcod refreshes it from that entry on each
     * read, so the entry, not this field, decides what callers see.
     */
    private String frmcod;

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * Like sortField, this value has no Builder setter and is not copied by build().
     */
    public String getThirdBankName() {
        return thirdBankName;
    }

    public void setThirdBankName(String thirdBankName) {
        this.thirdBankName = thirdBankName;
    }

    /**
     * Returns a fresh Builder on each call; a Builder has only instance fields, so separate
     * builders share no state.
     */
    public static Builder builder() {
        return new Builder();
    }


    /**
     * Collects values in package-private fields and copies them into a new DetailInfo only when
     * build() runs. Calls made after build() do not reach instances already built, because the
     * builder's setters only reassign its own fields. Most setters return this for chaining;
     * setIsKeyRepeat, setMatchNode, setIsConfirm and setBankDetailNo return void and have to be
     * called as separate statements.
     */
    public static class Builder {
        String id;

        String bankVersionID;

        String bankLoginID;

        String implClassName;

        LocalDateTime insertTime;

        LocalDateTime updateTime;

        BigDecimal debitAmount;

        BigDecimal creditAmount;

        String currency;

        LocalDate transDate;

        Integer serialNo;

        Boolean isHistory;

        String explanation;

        LocalDateTime transTime;

        String transType;

        String useCN;

        BigDecimal balance;

        String accNo;

        String extraAccNo;

        String accName;

        String bankName;

        String oppAccNo;

        String oppAccName;

        String oppBankName;

        String accType;

        String sortID;

        String bizRefNo;

        String kdFlag;

        String agentAccNo;

        String agentAccName;

        String agentAccBankName;

        String busType;

        String receiptNo;

        String vouhNo;

        String isConfirm;

        BigDecimal availableBalance;

        String bankDetailNo;

        String uniqueSeq;

        /**
         * Builder offers no setter for this field, so a built instance carries this empty-string
         * value unless same-package code assigns the field directly.
         */
        String uniqueVersion ="";

        /**
         * Stays null until setIsKeyRepeat is called; build() turns a null here into 0.
         */
        Integer isKeyRepeat;

        private Integer matchNode;

        //支付交易明细相关字段
        String payBankDetailSeqID;

        BigDecimal transferCharge;

        String jsonMap;

        String customID;

        @SdkDeprecated
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        @SdkDeprecated
        public Builder setBankVersionID(String bankVersionID) {
            this.bankVersionID = bankVersionID;
            return this;
        }

        @SdkDeprecated
        public Builder setBankLoginID(String bankLoginID) {
            this.bankLoginID = bankLoginID;
            return this;
        }

        @SdkDeprecated
        public Builder setImplClassName(String implClassName) {
            this.implClassName = implClassName;
            return this;
        }

        @SdkDeprecated
        public Builder setInsertTime(LocalDateTime insertTime) {
            this.insertTime = insertTime;
            return this;
        }

        @SdkDeprecated
        public Builder setUpdateTime(LocalDateTime updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        @SdkDeprecated
        public Builder setDebitAmount(BigDecimal debitAmount) {
            this.debitAmount = debitAmount;
            return this;
        }

        @SdkDeprecated
        public Builder setCreditAmount(BigDecimal creditAmount) {
            this.creditAmount = creditAmount;
            return this;
        }

        /**
         * Normalizes before storing. A code that CurrencyUtils.isISOCurrency accepts is kept as
         * given, and any other code is replaced by the result of CurrencyUtils.convert2Iso.
         */
        @SdkDeprecated
        public Builder setCurrency(String currency) {
            if (!CurrencyUtils.isISOCurrency(currency)) {
                //所有非标准的币种，全部转为标准币种
                this.currency = CurrencyUtils.convert2Iso(currency);
            } else {
                this.currency = currency;
            }

            return this;
        }

        @SdkDeprecated
        public Builder setTransDate(LocalDate transDate) {
            this.transDate = transDate;
            return this;
        }

        @SdkDeprecated
        public Builder setSerialNo(Integer serialNo) {
            this.serialNo = serialNo;
            return this;
        }

        @SdkDeprecated
        public Builder setHistory(Boolean history) {
            isHistory = history;
            return this;
        }

        @SdkDeprecated
        public Builder setExplanation(String explanation) {
            this.explanation = explanation;
            return this;
        }

        @SdkDeprecated
        public Builder setTransTime(LocalDateTime transTime) {
            this.transTime = transTime;
            return this;
        }

        @SdkDeprecated
        public Builder setTransType(String transType) {
            this.transType = transType;
            return this;
        }

        @SdkDeprecated
        public Builder setUseCN(String useCN) {
            this.useCN = useCN;
            return this;
        }

        @SdkDeprecated
        public Builder setBalance(BigDecimal balance) {
            this.balance = balance;
            return this;
        }

        @SdkDeprecated
        public Builder setAccNo(String accNo) {
            this.accNo = accNo;
            return this;
        }

        /**
         * The parameter is named accNo, but the value goes to extraAccNo and leaves accNo
         * untouched.
         */
        @SdkDeprecated
        public Builder setExtraAccNo(String accNo) {
            this.extraAccNo = accNo;
            return this;
        }

        @SdkDeprecated
        public Builder setAccName(String accName) {
            this.accName = accName;
            return this;
        }

        @SdkDeprecated
        public Builder setBankName(String bankName) {
            this.bankName = bankName;
            return this;
        }

        @SdkDeprecated
        public Builder setOppAccNo(String oppAccNo) {
            this.oppAccNo = oppAccNo;
            return this;
        }

        @SdkDeprecated
        public Builder setOppAccName(String oppAccName) {
            this.oppAccName = oppAccName;
            return this;
        }

        @SdkDeprecated
        public Builder setOppBankName(String oppBankName) {
            this.oppBankName = oppBankName;
            return this;
        }

        @SdkDeprecated
        public Builder setAccType(String accType) {
            this.accType = accType;
            return this;
        }

        @SdkDeprecated
        public Builder setSortID(String sortID) {
            this.sortID = sortID;
            return this;
        }

        @SdkDeprecated
        public Builder setBizRefNo(String bizRefNo) {
            this.bizRefNo = bizRefNo;
            return this;
        }

        @SdkDeprecated
        public Builder setKdFlag(String kdFlag) {
            this.kdFlag = kdFlag;
            return this;
        }

        @SdkDeprecated
        public Builder setAgentAccNo(String agentAccNo) {
            this.agentAccNo = agentAccNo;
            return this;
        }

        @SdkDeprecated
        public Builder setAgentAccName(String agentAccName) {
            this.agentAccName = agentAccName;
            return this;
        }

        /**
         * Reads the builder's pending value, so a caller can check it before build(). This is the
         * Builder's only getter.
         */
        @SdkDeprecated
        public String getAgentAccName() {
            return agentAccName;
        }

        @SdkDeprecated
        public Builder setAgentAccBankName(String agentAccBankName) {
            this.agentAccBankName = agentAccBankName;
            return this;
        }

        @SdkDeprecated
        public Builder setBusType(String busType) {
            this.busType = busType;
            return this;
        }

        @SdkDeprecated
        public Builder setReceiptNo(String receiptNo) {
            this.receiptNo = receiptNo;
            return this;
        }

        @SdkDeprecated
        public Builder setVouhNo(String vouhNo) {
            this.vouhNo = vouhNo;
            return this;
        }

        @SdkDeprecated
        public Builder setAvailableBalance(BigDecimal availableBalance) {
            this.availableBalance = availableBalance;
            return this;
        }

        @SdkDeprecated
        public Builder setUniqueSeq(String uniqueSeq) {
            this.uniqueSeq = uniqueSeq;
            return this;
        }

        /**
         * Returns void, so it cannot sit inside a setter chain; a value left null here becomes 0
         * in build().
         */
        @SdkDeprecated
        public void setIsKeyRepeat(Integer isKeyRepeat) {
            this.isKeyRepeat = isKeyRepeat;
        }

        /**
         * Returns void like setIsKeyRepeat, but build() applies no default, so null stays null in
         * the built instance.
         */
        @SdkDeprecated
        public void setMatchNode(Integer matchNode) {
            this.matchNode = matchNode;
        }

        @SdkDeprecated
        public Builder setPayBankDetailSeqID(String payBankDetailSeqID) {
            this.payBankDetailSeqID = payBankDetailSeqID;
            return this;
        }

        @SdkDeprecated
        public Builder setTransferCharge(BigDecimal transferCharge) {
            this.transferCharge = transferCharge;
            return this;
        }

        @SdkDeprecated
        public Builder setJsonMap(String jsonMap) {
            this.jsonMap = jsonMap;
            return this;
        }

        @SdkDeprecated
        public Builder setCustomID(String customID) {
            this.customID = customID;
            return this;
        }

        /**
         * Returns void; call it as its own statement on the builder before build() copies it
         * through DetailInfo.setIsConfirm.
         */
        @SdkDeprecated
        public void setIsConfirm(String isConfirm) {
            this.isConfirm = isConfirm;
        }

        /**
         * Also returns void; build() copies the value through DetailInfo.setBankDetailNo.
         */
        @SdkDeprecated
        public void setBankDetailNo(String bankDetailNo) {
            this.bankDetailNo = bankDetailNo;
        }

        /**
         * Creates a DetailInfo with the no-arg constructor and copies every builder field through
         * the instance setters, so the instance rules apply again. The currency is re-checked for
         * ISO form, and useCN is written through setUseCn. Fields the builder lacks (sortField,
         * thirdBankName and frmcod) stay null on the result.
         */
        public DetailInfo build() {
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setId(id);
            detailInfo.setBankVersionID(bankVersionID);
            detailInfo.setBankLoginID(bankLoginID);
            detailInfo.setImplClassName(implClassName);
            detailInfo.setInsertTime(insertTime);
            detailInfo.setUpdateTime(updateTime);
            detailInfo.setDebitAmount(debitAmount);
            detailInfo.setCreditAmount(creditAmount);
            // Runs the instance-side ISO check on the value Builder.setCurrency already
            // normalized, so the code passes through the same CurrencyUtils logic a second time.
            detailInfo.setCurrency(currency);
            detailInfo.setTransDate(transDate);
            detailInfo.setSerialNo(serialNo);
            detailInfo.setHistory(isHistory);
            detailInfo.setExplanation(explanation);
            detailInfo.setTransTime(transTime);
            detailInfo.setTransType(transType);
            detailInfo.setUseCn(useCN);
            detailInfo.setBalance(balance);
            detailInfo.setAccNo(accNo);
            detailInfo.setExtraAccNo(extraAccNo);
            detailInfo.setAccName(accName);
            detailInfo.setBankName(bankName);
            detailInfo.setOppAccNo(oppAccNo);
            detailInfo.setOppAccName(oppAccName);
            detailInfo.setOppBankName(oppBankName);
            detailInfo.setAccType(accType);
            detailInfo.setSortID(sortID);
            detailInfo.setBizRefNo(bizRefNo);
            detailInfo.setKdFlag(kdFlag);
            detailInfo.setAgentAccNo(agentAccNo);
            detailInfo.setAgentAccName(agentAccName);
            detailInfo.setAgentAccBankName(agentAccBankName);
            detailInfo.setBusType(busType);
            detailInfo.setReceiptNo(receiptNo);
            detailInfo.setVouhNo(vouhNo);
            detailInfo.setAvailableBalance(availableBalance);
            detailInfo.setUniqueVersion(uniqueVersion);
            detailInfo.setUniqueSeq(uniqueSeq);
            // Null becomes 0, so a freshly built instance never holds null here. For example, a
            // builder that never called setIsKeyRepeat yields 0.
            detailInfo.setIsKeyRepeat(isKeyRepeat == null ? 0 : isKeyRepeat);
            detailInfo.setMatchNode(matchNode);
            detailInfo.setBankDetailNo(bankDetailNo);
            detailInfo.setPayBankDetailSeqID(payBankDetailSeqID);
            detailInfo.setTransferCharge(transferCharge);
            detailInfo.setJsonMap(jsonMap);
            detailInfo.setCustomID(customID);
            detailInfo.setIsConfirm(isConfirm);
            return detailInfo;
        }
    }

    @SdkDeprecated
    public void setIsConfirm(String isConfirm) {
        this.isConfirm = isConfirm;
    }

    @SdkDeprecated
    public String getIsConfirm() {
        return isConfirm;
    }

    @SdkDeprecated
    public String getBankDetailNo() {
        return bankDetailNo;
    }

    @SdkDeprecated
    public void setBankDetailNo(String bankDetailNo) {
        this.bankDetailNo = bankDetailNo;
    }

    @SdkDeprecated
    public String getId() {
        return id;
    }

    @SdkDeprecated
    public void setId(String id) {
        this.id = id;
    }

    @SdkDeprecated
    public String getCustomID() {
        return customID;
    }

    @SdkDeprecated
    public void setCustomID(String customID) {
        this.customID = customID;
    }

    @SdkDeprecated
    public String getBankVersionID() {
        return bankVersionID;
    }

    @SdkDeprecated
    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    @SdkDeprecated
    public String getBankLoginID() {
        return bankLoginID;
    }

    @SdkDeprecated
    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    @SdkDeprecated
    public String getImplClassName() {
        return implClassName;
    }

    @SdkDeprecated
    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    @SdkDeprecated
    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    @SdkDeprecated
    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    @SdkDeprecated
    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    @SdkDeprecated
    public BigDecimal getDebitAmount() {
        return debitAmount;
    }

    @SdkDeprecated
    public void setDebitAmount(BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    @SdkDeprecated
    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    @SdkDeprecated
    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    @SdkDeprecated
    public String getCurrency() {
        return currency;
    }

    /**
     * Applies the same normalization as Builder.setCurrency with the branches reversed: a code the
     * ISO check accepts is stored as is, and any other code goes through
     * CurrencyUtils.convert2Iso. To store a value without the check, use setISOCurrency.
     */
    @SdkDeprecated
    public void setCurrency(String currency) {
        if (CurrencyUtils.isISOCurrency(currency)) {
            this.currency = currency;
        } else {
            //所有非标准的币种，全部转为标准币种
            this.currency = CurrencyUtils.convert2Iso(currency);
        }
    }

    /**
     * Stores the value with no ISO check or conversion. The caller has to pass a code that is
     * already in the form setCurrency would produce.
     */
    @SdkDeprecated
    public void setISOCurrency(String currency) {
        this.currency = currency;
    }

    @SdkDeprecated
    public LocalDate getTransDate() {
        return transDate;
    }

    @SdkDeprecated
    public void setTransDate(LocalDate transDate) {
        this.transDate = transDate;
    }

    @SdkDeprecated
    public Integer getSerialNo() {
        return serialNo;
    }

    @SdkDeprecated
    public void setSerialNo(Integer serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Returns the boxed flag, which is null unless setHistory, the builder or getInstance in a
     * unit-test context set it.
     */
    @SdkDeprecated
    public Boolean getHistory() {
        return isHistory;
    }

    @SdkDeprecated
    public void setHistory(Boolean history) {
        isHistory = history;
    }

    @SdkDeprecated
    public String getExplanation() {
        return explanation;
    }

    @SdkDeprecated
    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    @SdkDeprecated
    public LocalDateTime getTransTime() {
        return transTime;
    }

    @SdkDeprecated
    public void setTransTime(LocalDateTime transTime) {
        this.transTime = transTime;
    }

    @SdkDeprecated
    public String getTransType() {
        return transType;
    }

    @SdkDeprecated
    public void setTransType(String transType) {
        this.transType = transType;
    }

    @SdkDeprecated
    public BigDecimal getBalance() {
        return balance;
    }

    @SdkDeprecated
    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    @SdkDeprecated
    public String getAccNo() {
        return accNo;
    }

    @SdkDeprecated
    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    @SdkDeprecated
    public String getExtraAccNo() {
        return extraAccNo;
    }

    @SdkDeprecated
    public void setExtraAccNo(String extraAccNo) {
        this.extraAccNo = extraAccNo;
    }

    @SdkDeprecated
    public String getAccName() {
        return accName;
    }

    @SdkDeprecated
    public void setAccName(String accName) {
        this.accName = accName;
    }

    @SdkDeprecated
    public String getBankName() {
        return bankName;
    }

    @SdkDeprecated
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    @SdkDeprecated
    public String getOppAccNo() {
        return oppAccNo;
    }

    @SdkDeprecated
    public void setOppAccNo(String oppAccNo) {
        this.oppAccNo = oppAccNo;
    }

    @SdkDeprecated
    public String getOppAccName() {
        return oppAccName;
    }

    @SdkDeprecated
    public void setOppAccName(String oppAccName) {
        this.oppAccName = oppAccName;
    }

    @SdkDeprecated
    public String getOppBankName() {
        return oppBankName;
    }

    @SdkDeprecated
    public void setOppBankName(String oppBankName) {
        this.oppBankName = oppBankName;
    }

    @SdkDeprecated
    public String getAccType() {
        return accType;
    }

    @SdkDeprecated
    public void setAccType(String accType) {
        this.accType = accType;
    }

    @SdkDeprecated
    public String getSortID() {
        return sortID;
    }

    @SdkDeprecated
    public void setSortID(String sortID) {
        this.sortID = sortID;
    }

    @SdkDeprecated
    public String getBizRefNo() {
        return bizRefNo;
    }

    @SdkDeprecated
    public void setBizRefNo(String bizRefNo) {
        this.bizRefNo = bizRefNo;
    }

    @SdkDeprecated
    public String getKdFlag() {
        return kdFlag;
    }

    @SdkDeprecated
    public void setKdFlag(String kdFlag) {
        this.kdFlag = kdFlag;
    }

    @SdkDeprecated
    public String getAgentAccNo() {
        return agentAccNo;
    }

    @SdkDeprecated
    public void setAgentAccNo(String agentAccNo) {
        this.agentAccNo = agentAccNo;
    }

    @SdkDeprecated
    public String getAgentAccName() {
        return agentAccName;
    }

    @SdkDeprecated
    public void setAgentAccName(String agentAccName) {
        this.agentAccName = agentAccName;
    }

    @SdkDeprecated
    public String getAgentAccBankName() {
        return agentAccBankName;
    }

    @SdkDeprecated
    public void setAgentAccBankName(String agentAccBankName) {
        this.agentAccBankName = agentAccBankName;
    }

    @SdkDeprecated
    public String getBusType() {
        return busType;
    }

    @SdkDeprecated
    public void setBusType(String busType) {
        this.busType = busType;
    }

    @SdkDeprecated
    public String getReceiptNo() {
        return receiptNo;
    }

    @SdkDeprecated
    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    @SdkDeprecated
    public String getVouhNo() {
        return vouhNo;
    }

    @SdkDeprecated
    public void setVouhNo(String vouhNo) {
        this.vouhNo = vouhNo;
    }

    @SdkDeprecated
    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    @SdkDeprecated
    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    @SdkDeprecated
    public String getUniqueSeq() {
        return uniqueSeq;
    }

    /**
     * The parameter name differs from the field, but the value goes to uniqueSeq.
     */
    @SdkDeprecated
    public void setUniqueSeq(String unionSeq) {
        this.uniqueSeq = unionSeq;
    }

    /**
     * Lazily replaces null with 0 and writes it back, so this getter mutates the instance and the
     * field is no longer null after one call. Example: on a new DetailInfo() this returns 0, and
     * the object then holds 0.
     */
    @SdkDeprecated
    public Integer getIsKeyRepeat() {
        if (isKeyRepeat == null) {
            isKeyRepeat = 0;
        }
        return isKeyRepeat;
    }

    @SdkDeprecated
    public void setIsKeyRepeat(Integer isKeyRepeat) {
        this.isKeyRepeat = isKeyRepeat;
    }

    @SdkDeprecated
    public Integer getMatchNode() {
        return matchNode;
    }

    @SdkDeprecated
    public void setMatchNode(Integer matchNode) {
        this.matchNode = matchNode;
    }

    public String getPayBankDetailSeqID() {
        return payBankDetailSeqID;
    }

    @SdkDeprecated
    public void setPayBankDetailSeqID(String payBankDetailSeqID) {
        this.payBankDetailSeqID = payBankDetailSeqID;
    }

    @SdkDeprecated
    public BigDecimal getTransferCharge() {
        return transferCharge;
    }

    @SdkDeprecated
    public void setTransferCharge(BigDecimal transferCharge) {
        this.transferCharge = transferCharge;
    }

    @JsonIgnore
    @SdkDeprecated
    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    @JsonIgnore
    @SdkDeprecated
    public String getUseCN() {
        return useCN;
    }

    /**
     * This is the spelling Builder.build() uses; it writes the same field as setUseCN.
     */
    @JsonIgnore
    @SdkDeprecated
    public void setUseCn(String useCN) {
        this.useCN = useCN;
    }

    @JsonIgnore
    @SdkDeprecated
    public String getUseCn() {
        return useCN;
    }

    @SdkDeprecated
    public String getJsonMap() {
        return jsonMap;
    }

    @SdkDeprecated
    public void setJsonMap(String jsonMap) {
        this.jsonMap = jsonMap;
    }

    @SdkDeprecated
    public String getUniqueVersion() {
        return uniqueVersion;
    }

    @SdkDeprecated
    public void setUniqueVersion(String uniqueVersion) {
        this.uniqueVersion = uniqueVersion;
    }

    /**
     * Reads the value back from the inherited biz map under the key frmcod and overwrites the
     * cached field with it. Whatever the map holds therefore wins over what setFrmcod stored in
     * the field.
     */
    @SdkDeprecated
    public String getFrmcod() {
        frmcod = getBiz("frmcod");
        return frmcod;
    }

    /**
     * Always updates the field, but writes the biz entry only for a value StringUtils.isNotEmpty
     * accepts. Trace: setFrmcod("A") followed by setFrmcod("") leaves the field as "" while the
     * entry is left as the first call wrote it, and that entry is what getFrmcod reads.
     */
    @SdkDeprecated
    public void setFrmcod(String frmcod) {
        this.frmcod = frmcod;
        if (StringUtils.isNotEmpty(frmcod)) {
            setBiz("frmcod", frmcod);
        }
    }

    /**
     * 生成实例，为一个没有任何默认值的对象，如果是单元测试，则对默认的数值进行赋值
     */
    public static DetailInfo getInstance() {
        // Uses the plain constructor. Outside a unit-test context, every field stays null,
        // including uniqueVersion, which the Builder would have set to its empty default.
        DetailInfo instance = new DetailInfo();
        // The flag is read through EBContext.getContext() on each call, so the same method yields
        // a bare or a filled instance depending on the current context.
        if (EBContext.getContext().isUnitTest()) {
            // Fills most fields with empty strings, zero amounts at two decimal places, and
            // current times. extraAccNo, isConfirm, bankDetailNo, matchNode, uniqueVersion,
            // sortField, thirdBankName and frmcod are not filled in even here, so they stay null.
            // isKeyRepeat is also left unset, but it reads as 0 through getIsKeyRepeat.
            instance.setAccName("");
            instance.setAccNo("");
            instance.setAccType("");
            instance.setAgentAccBankName("");
            instance.setAgentAccName("");
            instance.setAgentAccNo("");
            instance.setAvailableBalance(new BigDecimal("0.00"));
            instance.setBalance(new BigDecimal("0.00"));
            instance.setBankLoginID("");
            instance.setBankName("");
            instance.setBankVersionID("");
            instance.setBizRefNo("");
            instance.setBusType("");
            instance.setCreditAmount(new BigDecimal("0.00"));
            instance.setCurrency("");
            instance.setCustomID("");
            instance.setDebitAmount(new BigDecimal("0.00"));
            instance.setExplanation("");
            instance.setHistory(true);
            instance.setId("");
            instance.setImplClassName("");
            // Each now() call reads the clock separately, so insertTime, transTime and updateTime
            // can differ slightly. transDate may also fall on another day if the calls straddle
            // midnight.
            instance.setInsertTime(LocalDateTime.now());
            instance.setJsonMap("");
            instance.setKdFlag("");
            instance.setOppAccName("");
            instance.setOppAccNo("");
            instance.setOppBankName("");
            instance.setPayBankDetailSeqID("");
            instance.setReceiptNo("");
            instance.setSerialNo(123);
            instance.setSortID("");
            instance.setTransDate(LocalDate.now());
            instance.setTransferCharge(new BigDecimal("0.00"));
            instance.setTransTime(LocalDateTime.now());
            instance.setTransType("");
            instance.setUniqueSeq("");
            instance.setUpdateTime(LocalDateTime.now());
            instance.setUseCN("");
            instance.setVouhNo("");

            instance.getAccName();
            instance.getAccNo();
            instance.getAccType();
            instance.getAgentAccBankName();
            instance.getAgentAccName();
            instance.getAgentAccNo();
            instance.getAvailableBalance();
            instance.getBalance();
            instance.getBankLoginID();
            instance.getBankName();
            instance.getBankVersionID();
            instance.getBizRefNo();
            instance.getBusType();
            instance.getCreditAmount();
            instance.getCurrency();
            instance.getCustomID();
            instance.getDebitAmount();
            instance.getExplanation();
            instance.getHistory();
            instance.getId();
            instance.getImplClassName();
            instance.getInsertTime();
            instance.getJsonMap();
            instance.getKdFlag();
            instance.getOppAccName();
            instance.getOppAccNo();
            instance.getOppBankName();
            instance.getPayBankDetailSeqID();
            instance.getReceiptNo();
            instance.getSerialNo();
            instance.getSortID();
            instance.getTransDate();
            instance.getTransferCharge();
            instance.getTransTime();
            instance.getTransType();
            instance.getUniqueSeq();
            instance.getUpdateTime();
            instance.getUseCN();
            instance.getVouhNo();
        }
        return instance;
    }

    /**
     * Overwrites transType with a fixed marker, replacing any value from setTransType or the
     * builder. markTransDown and markRefund do the same with their own literals, so the last of
     * these calls decides the stored type.
     */
    public void markTransUp() {
        this.transType = "autotransup";
    }

    /**
     * Same pattern as markTransUp with the downward marker; it makes no check of the amounts or
     * the current transType.
     */
    public void markTransDown() {
        this.transType = "autotransdown";
    }

    /**
     * Sets the refund marker the same way; like the other two mark methods, it replaces transType
     * outright.
     */
    public void markRefund() {
        this.transType = "refund";
    }
}
