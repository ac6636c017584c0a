/*
 * Holds one letter-of-credit instruction and its processing state as a large mutable bean. Each
 * getter returns its field as stored and each setter overwrites it with no validation, conversion
 * or copy. Amounts are BigDecimal at whatever scale they were set with, while proportions, day
 * counts and bank-format dates are plain text. Every field starts as null except bankBatchCount,
 * and the class declares no equals, hashCode or toString, so two instances holding the same values
 * are still unequal objects.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 信用证开证明细（开证、修改、承兑、拒付、付款）
 *
 * One credit instruction and its processing state, kept in the aqap_open_credit entity. Field names
 * follow the entity's properties (camel case); OpenCreditTransFormer maps one to the other.
 * Bank-format dates (openDate, dueDate, shipDate, bankRefDate...) are kept as text as received.
 */
public class OpenCreditDetail {
    /**
     * detailSeqId and detailBizNo are free text; nothing here makes either one unique or
     * non-empty.
     */
    private String detailSeqId; // 明细流水号
    private String detailBizNo; // 业务编号
    private String applicantCreditNum;
    private String creditNo; // 信用证编号
    private String currency;
    /**
     * BigDecimal amounts keep the scale they were set with, so equals treats 100.0 and 100.00 as
     * different while compareTo returns 0; compare amounts with compareTo.
     */
    private BigDecimal amount;
    private String contractNo;
    private BigDecimal contractAmount;
    private String creditType;
    private String creditMode;
    private String creditForm;
    /**
     * Dates in this class are Strings, so sorting or comparing them compares characters, which
     * orders days correctly only when every value uses the same fixed-width pattern.
     */
    private String openDate;
    /**
     * moreProportion and lessProportion are text, so checking them against amount needs a parse
     * first; an empty or non-numeric value is stored as is.
     */
    private String moreProportion;
    private String lessProportion;
    private String dueDate;
    /**
     * Address fields are single Strings; nothing splits them into parts or limits their length.
     */
    private String dueAddress;
    private String applicantAddressEn;
    private String counterAddress;
    /**
     * Like the other proportions, mrgnProportion is text, and no margin amount is derived from it
     * here.
     */
    private String mrgnProportion;
    private String mrgnAccType;
    private String mrgnAccNo;
    private String mrgnCurrency;
    private String charAccNo;
    private String charCurrency;
    /**
     * costBear and costBearParty are separate fields; setting one leaves the other unchanged.
     */
    private String costBear;
    private String oprNm;
    private String oprTel;
    /**
     * The CnapsCode fields in this class are plain text with no format or length check.
     */
    private String adviCnapsCode;
    private String adviAddress;
    private String forwardCnapsCode;
    private String forwardAddress;
    private String avwtBank;
    private String avwtBankBic;
    private String avwtBankNmAdd;
    private String draftCustFlg;
    private String payType;
    /**
     * payDays, mixTenorDays and presentDay are Strings, not numbers, so any arithmetic on them
     * needs a parse first.
     */
    private String payDays;
    private String acceptorCnapsCode;
    private String acceptorAddress;
    private String cashWay;
    private String draftProportion;
    /**
     * draftAmt and mixDraftInvAmt sit beside their proportion Strings, and nothing here keeps an
     * amount consistent with its proportion.
     */
    private BigDecimal draftAmt;
    private String mixDraftInvProportion;
    private BigDecimal mixDraftInvAmt;
    private String mixTenorType;
    private String mixTenorDays;
    private String explain;
    private String draweeCnapsCode;
    private String draweeAddress;
    /**
     * isPartShip and isTranShip are Strings rather than booleans, so the type does not limit their
     * values to two.
     */
    private String isPartShip;
    private String isTranShip;
    private String shipDate;
    private String presentPeriod;
    private String presentDay;
    private String deliveryPort;
    private String startAir;
    private String terminiAir;
    private String termini;
    private String gasDescription;
    /**
     * Clause and remark fields hold free text; no length limit is applied before storage.
     */
    private String docClause; // 单据条款
    private String addClause; // 附加条款
    private String remark;
    /**
     * bankRefDate and bankRefKey are set independently; one may be filled while the other stays
     * null.
     */
    private String bankRefDate; // 银行流水号日期
    private String bankRefKey; // 银行流水号key
    /**
     * fileUrl and fileName are stored separately, and nothing here derives one from the other.
     */
    private String fileUrl;
    private String fileName;
    /**
     * reserved1 and reserved2 accept any text, and nothing in this class reads them.
     */
    private String reserved1;
    private String reserved2;
    private String creditStatus;
    /**
     * A Long, unlike the String ids of the other models here, and null until set.
     */
    private Long id; // 主键
    private String ebgId;
    /**
     * A nullable Integer; setVersion only stores it, and nothing in this class changes it on
     * update.
     */
    private Integer version; // 乐观锁版本
    private String customId;
    private String bankVersionId;
    private String bankLoginId;
    private String bizType;
    private String subBizType;
    /**
     * implClassName and queryImplClassName are plain Strings; nothing here loads or checks a class
     * by them.
     */
    private String implClassName;
    private String queryImplClassName;
    private String packageKey;
    /**
     * updateTime and insertTime are LocalDateTime without zone and are not filled in
     * automatically.
     */
    private LocalDateTime updateTime;
    private LocalDateTime insertTime;
    /**
     * status, statusName and statusMsg are set one by one, so nothing here keeps the name and
     * message in step with the status value.
     */
    private Integer status; // 状态(PaymentState id)
    private String statusName;
    private String statusMsg;
    private String bankStatus;
    private String bankMsg;
    private LocalDateTime packageTime;
    /**
     * The bank's batch, detail and serial numbers are kept apart from the internal batchSeqId and
     * detailSeqId.
     */
    private String bankBatchSeqId;
    private String bankDetailSeqId;
    private String bankSerialNo;
    /**
     * submitSuccessTime, lastSyncTime, payFinishTime and requestTime each stay null until their
     * own setter is called.
     */
    private LocalDateTime submitSuccessTime;
    private LocalDateTime lastSyncTime;
    /**
     * An Integer that starts as null, not 0, so unboxing it to add 1 throws NullPointerException
     * unless the unset case is handled first.
     */
    private Integer syncCount;
    private LocalDateTime payFinishTime;
    private String flowSerialNo;
    private String rqstSerialNo;
    private LocalDateTime requestTime;
    private String batchSeqId; // 批次流水号
    private String accNo;
    /**
     * errorMsg is separate from statusMsg and bankMsg; setting one does not update the others.
     */
    private String errorMsg;
    private String conInstructions;
    /**
     * acptDate is bank-format text like the other dates, with no parsing on set.
     */
    private String acptDate;
    private String receivedNo;
    /**
     * busAmt, payAmt, payAmt2, corrAmt, addAmt and reduceAmt are independent BigDecimals; no total
     * or difference is computed in this class.
     */
    private BigDecimal busAmt; // 业务金额
    private String costBearParty;
    private String feeMode;
    private String docPcsMode;
    /**
     * busCurrency, payAccCurrency and contractCurrency are separate from currency, and nothing
     * checks that they match.
     */
    private String busCurrency; // 业务币种
    private String payAccNo;
    private String payAccCurrency;
    private BigDecimal payAmt;
    private String payeeCountry;
    private String payNature;
    private String ibpIsRef;
    private String ibpPayType;
    private String tranCode;
    private BigDecimal corrAmt;
    private String txnPscpt;
    private String ibpRegNo;
    private String returnDesc; // 退回说明
    private String refusePoint; // 拒付理由
    private String charFeeInfo; // 扣费信息
    /**
     * payAccNo2, payAccCurrency2 and payAmt2 repeat the types of payAccNo, payAccCurrency and
     * payAmt as a second group that is set independently of the first.
     */
    private String payAccNo2;
    private String payAccCurrency2;
    private BigDecimal payAmt2;
    private String applicantName;
    private String counterName;
    private String counterCountry;
    private String transFlag;
    private String contractCurrency;
    private String afterFrom;
    private String docs;
    private String reject;
    private String drawOn;
    /**
     * lastShipDate is a String like shipDate, and nothing compares the two.
     */
    private String lastShipDate;
    private String mixTenor;
    private String receiptPlace;
    private String charges;
    /**
     * addAmt and reduceAmt are stored as given with no sign check, so a negative value is kept.
     */
    private BigDecimal addAmt;
    private BigDecimal reduceAmt;
    /**
     * modFrequency is text, and lastModDate is a bank-format String like the other dates.
     */
    private String modFrequency;
    private String lastModDate;
    /**
     * Number of details sent to the bank in the same batch as this one. Not stored; it starts at 1
     * and is set when details are packed together.
     */
    private int bankBatchCount = 1;

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getApplicantCreditNum() {
        return applicantCreditNum;
    }

    public void setApplicantCreditNum(String applicantCreditNum) {
        this.applicantCreditNum = applicantCreditNum;
    }

    public String getCreditNo() {
        return creditNo;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Keeps the given BigDecimal as is; null is accepted, and no rounding to two decimals is done.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public BigDecimal getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(BigDecimal contractAmount) {
        this.contractAmount = contractAmount;
    }

    public String getCreditType() {
        return creditType;
    }

    public void setCreditType(String creditType) {
        this.creditType = creditType;
    }

    public String getCreditMode() {
        return creditMode;
    }

    public void setCreditMode(String creditMode) {
        this.creditMode = creditMode;
    }

    public String getCreditForm() {
        return creditForm;
    }

    public void setCreditForm(String creditForm) {
        this.creditForm = creditForm;
    }

    public String getOpenDate() {
        return openDate;
    }

    /**
     * Stored exactly as passed, so a malformed date is noticed only by code that reads it later.
     */
    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getMoreProportion() {
        return moreProportion;
    }

    public void setMoreProportion(String moreProportion) {
        this.moreProportion = moreProportion;
    }

    public String getLessProportion() {
        return lessProportion;
    }

    public void setLessProportion(String lessProportion) {
        this.lessProportion = lessProportion;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueAddress() {
        return dueAddress;
    }

    public void setDueAddress(String dueAddress) {
        this.dueAddress = dueAddress;
    }

    public String getApplicantAddressEn() {
        return applicantAddressEn;
    }

    public void setApplicantAddressEn(String applicantAddressEn) {
        this.applicantAddressEn = applicantAddressEn;
    }

    public String getCounterAddress() {
        return counterAddress;
    }

    public void setCounterAddress(String counterAddress) {
        this.counterAddress = counterAddress;
    }

    public String getMrgnProportion() {
        return mrgnProportion;
    }

    public void setMrgnProportion(String mrgnProportion) {
        this.mrgnProportion = mrgnProportion;
    }

    public String getMrgnAccType() {
        return mrgnAccType;
    }

    public void setMrgnAccType(String mrgnAccType) {
        this.mrgnAccType = mrgnAccType;
    }

    public String getMrgnAccNo() {
        return mrgnAccNo;
    }

    public void setMrgnAccNo(String mrgnAccNo) {
        this.mrgnAccNo = mrgnAccNo;
    }

    public String getMrgnCurrency() {
        return mrgnCurrency;
    }

    public void setMrgnCurrency(String mrgnCurrency) {
        this.mrgnCurrency = mrgnCurrency;
    }

    public String getCharAccNo() {
        return charAccNo;
    }

    public void setCharAccNo(String charAccNo) {
        this.charAccNo = charAccNo;
    }

    public String getCharCurrency() {
        return charCurrency;
    }

    public void setCharCurrency(String charCurrency) {
        this.charCurrency = charCurrency;
    }

    public String getCostBear() {
        return costBear;
    }

    public void setCostBear(String costBear) {
        this.costBear = costBear;
    }

    public String getOprNm() {
        return oprNm;
    }

    public void setOprNm(String oprNm) {
        this.oprNm = oprNm;
    }

    public String getOprTel() {
        return oprTel;
    }

    public void setOprTel(String oprTel) {
        this.oprTel = oprTel;
    }

    public String getAdviCnapsCode() {
        return adviCnapsCode;
    }

    public void setAdviCnapsCode(String adviCnapsCode) {
        this.adviCnapsCode = adviCnapsCode;
    }

    public String getAdviAddress() {
        return adviAddress;
    }

    public void setAdviAddress(String adviAddress) {
        this.adviAddress = adviAddress;
    }

    public String getForwardCnapsCode() {
        return forwardCnapsCode;
    }

    public void setForwardCnapsCode(String forwardCnapsCode) {
        this.forwardCnapsCode = forwardCnapsCode;
    }

    public String getForwardAddress() {
        return forwardAddress;
    }

    public void setForwardAddress(String forwardAddress) {
        this.forwardAddress = forwardAddress;
    }

    public String getAvwtBank() {
        return avwtBank;
    }

    public void setAvwtBank(String avwtBank) {
        this.avwtBank = avwtBank;
    }

    public String getAvwtBankBic() {
        return avwtBankBic;
    }

    public void setAvwtBankBic(String avwtBankBic) {
        this.avwtBankBic = avwtBankBic;
    }

    public String getAvwtBankNmAdd() {
        return avwtBankNmAdd;
    }

    public void setAvwtBankNmAdd(String avwtBankNmAdd) {
        this.avwtBankNmAdd = avwtBankNmAdd;
    }

    public String getDraftCustFlg() {
        return draftCustFlg;
    }

    public void setDraftCustFlg(String draftCustFlg) {
        this.draftCustFlg = draftCustFlg;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayDays() {
        return payDays;
    }

    public void setPayDays(String payDays) {
        this.payDays = payDays;
    }

    public String getAcceptorCnapsCode() {
        return acceptorCnapsCode;
    }

    public void setAcceptorCnapsCode(String acceptorCnapsCode) {
        this.acceptorCnapsCode = acceptorCnapsCode;
    }

    public String getAcceptorAddress() {
        return acceptorAddress;
    }

    public void setAcceptorAddress(String acceptorAddress) {
        this.acceptorAddress = acceptorAddress;
    }

    public String getCashWay() {
        return cashWay;
    }

    public void setCashWay(String cashWay) {
        this.cashWay = cashWay;
    }

    public String getDraftProportion() {
        return draftProportion;
    }

    public void setDraftProportion(String draftProportion) {
        this.draftProportion = draftProportion;
    }

    public BigDecimal getDraftAmt() {
        return draftAmt;
    }

    public void setDraftAmt(BigDecimal draftAmt) {
        this.draftAmt = draftAmt;
    }

    public String getMixDraftInvProportion() {
        return mixDraftInvProportion;
    }

    public void setMixDraftInvProportion(String mixDraftInvProportion) {
        this.mixDraftInvProportion = mixDraftInvProportion;
    }

    public BigDecimal getMixDraftInvAmt() {
        return mixDraftInvAmt;
    }

    public void setMixDraftInvAmt(BigDecimal mixDraftInvAmt) {
        this.mixDraftInvAmt = mixDraftInvAmt;
    }

    public String getMixTenorType() {
        return mixTenorType;
    }

    public void setMixTenorType(String mixTenorType) {
        this.mixTenorType = mixTenorType;
    }

    public String getMixTenorDays() {
        return mixTenorDays;
    }

    public void setMixTenorDays(String mixTenorDays) {
        this.mixTenorDays = mixTenorDays;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getDraweeCnapsCode() {
        return draweeCnapsCode;
    }

    public void setDraweeCnapsCode(String draweeCnapsCode) {
        this.draweeCnapsCode = draweeCnapsCode;
    }

    public String getDraweeAddress() {
        return draweeAddress;
    }

    public void setDraweeAddress(String draweeAddress) {
        this.draweeAddress = draweeAddress;
    }

    public String getIsPartShip() {
        return isPartShip;
    }

    public void setIsPartShip(String isPartShip) {
        this.isPartShip = isPartShip;
    }

    public String getIsTranShip() {
        return isTranShip;
    }

    public void setIsTranShip(String isTranShip) {
        this.isTranShip = isTranShip;
    }

    public String getShipDate() {
        return shipDate;
    }

    public void setShipDate(String shipDate) {
        this.shipDate = shipDate;
    }

    public String getPresentPeriod() {
        return presentPeriod;
    }

    public void setPresentPeriod(String presentPeriod) {
        this.presentPeriod = presentPeriod;
    }

    public String getPresentDay() {
        return presentDay;
    }

    public void setPresentDay(String presentDay) {
        this.presentDay = presentDay;
    }

    public String getDeliveryPort() {
        return deliveryPort;
    }

    public void setDeliveryPort(String deliveryPort) {
        this.deliveryPort = deliveryPort;
    }

    public String getStartAir() {
        return startAir;
    }

    public void setStartAir(String startAir) {
        this.startAir = startAir;
    }

    public String getTerminiAir() {
        return terminiAir;
    }

    public void setTerminiAir(String terminiAir) {
        this.terminiAir = terminiAir;
    }

    public String getTermini() {
        return termini;
    }

    public void setTermini(String termini) {
        this.termini = termini;
    }

    public String getGasDescription() {
        return gasDescription;
    }

    public void setGasDescription(String gasDescription) {
        this.gasDescription = gasDescription;
    }

    public String getDocClause() {
        return docClause;
    }

    public void setDocClause(String docClause) {
        this.docClause = docClause;
    }

    public String getAddClause() {
        return addClause;
    }

    public void setAddClause(String addClause) {
        this.addClause = addClause;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBankRefDate() {
        return bankRefDate;
    }

    public void setBankRefDate(String bankRefDate) {
        this.bankRefDate = bankRefDate;
    }

    public String getBankRefKey() {
        return bankRefKey;
    }

    public void setBankRefKey(String bankRefKey) {
        this.bankRefKey = bankRefKey;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public String getCreditStatus() {
        return creditStatus;
    }

    public void setCreditStatus(String creditStatus) {
        this.creditStatus = creditStatus;
    }

    /**
     * Returns null for a detail not yet given an id, so unboxing the result to a long throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEbgId() {
        return ebgId;
    }

    public void setEbgId(String ebgId) {
        this.ebgId = ebgId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    public String getQueryImplClassName() {
        return queryImplClassName;
    }

    public void setQueryImplClassName(String queryImplClassName) {
        this.queryImplClassName = queryImplClassName;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Accepts null, which clears the status.
     */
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
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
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

    public LocalDateTime getPackageTime() {
        return packageTime;
    }

    public void setPackageTime(LocalDateTime packageTime) {
        this.packageTime = packageTime;
    }

    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public void setBankBatchSeqId(String bankBatchSeqId) {
        this.bankBatchSeqId = bankBatchSeqId;
    }

    public String getBankDetailSeqId() {
        return bankDetailSeqId;
    }

    public void setBankDetailSeqId(String bankDetailSeqId) {
        this.bankDetailSeqId = bankDetailSeqId;
    }

    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    public LocalDateTime getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(LocalDateTime lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public Integer getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(Integer syncCount) {
        this.syncCount = syncCount;
    }

    public LocalDateTime getPayFinishTime() {
        return payFinishTime;
    }

    public void setPayFinishTime(LocalDateTime payFinishTime) {
        this.payFinishTime = payFinishTime;
    }

    public String getFlowSerialNo() {
        return flowSerialNo;
    }

    public void setFlowSerialNo(String flowSerialNo) {
        this.flowSerialNo = flowSerialNo;
    }

    public String getRqstSerialNo() {
        return rqstSerialNo;
    }

    public void setRqstSerialNo(String rqstSerialNo) {
        this.rqstSerialNo = rqstSerialNo;
    }

    public LocalDateTime getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(LocalDateTime requestTime) {
        this.requestTime = requestTime;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getConInstructions() {
        return conInstructions;
    }

    public void setConInstructions(String conInstructions) {
        this.conInstructions = conInstructions;
    }

    public String getAcptDate() {
        return acptDate;
    }

    public void setAcptDate(String acptDate) {
        this.acptDate = acptDate;
    }

    public String getReceivedNo() {
        return receivedNo;
    }

    public void setReceivedNo(String receivedNo) {
        this.receivedNo = receivedNo;
    }

    public BigDecimal getBusAmt() {
        return busAmt;
    }

    public void setBusAmt(BigDecimal busAmt) {
        this.busAmt = busAmt;
    }

    public String getCostBearParty() {
        return costBearParty;
    }

    public void setCostBearParty(String costBearParty) {
        this.costBearParty = costBearParty;
    }

    public String getFeeMode() {
        return feeMode;
    }

    public void setFeeMode(String feeMode) {
        this.feeMode = feeMode;
    }

    public String getDocPcsMode() {
        return docPcsMode;
    }

    public void setDocPcsMode(String docPcsMode) {
        this.docPcsMode = docPcsMode;
    }

    public String getBusCurrency() {
        return busCurrency;
    }

    public void setBusCurrency(String busCurrency) {
        this.busCurrency = busCurrency;
    }

    public String getPayAccNo() {
        return payAccNo;
    }

    public void setPayAccNo(String payAccNo) {
        this.payAccNo = payAccNo;
    }

    public String getPayAccCurrency() {
        return payAccCurrency;
    }

    public void setPayAccCurrency(String payAccCurrency) {
        this.payAccCurrency = payAccCurrency;
    }

    public BigDecimal getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(BigDecimal payAmt) {
        this.payAmt = payAmt;
    }

    public String getPayeeCountry() {
        return payeeCountry;
    }

    public void setPayeeCountry(String payeeCountry) {
        this.payeeCountry = payeeCountry;
    }

    public String getPayNature() {
        return payNature;
    }

    public void setPayNature(String payNature) {
        this.payNature = payNature;
    }

    public String getIbpIsRef() {
        return ibpIsRef;
    }

    public void setIbpIsRef(String ibpIsRef) {
        this.ibpIsRef = ibpIsRef;
    }

    public String getIbpPayType() {
        return ibpPayType;
    }

    public void setIbpPayType(String ibpPayType) {
        this.ibpPayType = ibpPayType;
    }

    public String getTranCode() {
        return tranCode;
    }

    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
    }

    public BigDecimal getCorrAmt() {
        return corrAmt;
    }

    public void setCorrAmt(BigDecimal corrAmt) {
        this.corrAmt = corrAmt;
    }

    public String getTxnPscpt() {
        return txnPscpt;
    }

    public void setTxnPscpt(String txnPscpt) {
        this.txnPscpt = txnPscpt;
    }

    public String getIbpRegNo() {
        return ibpRegNo;
    }

    public void setIbpRegNo(String ibpRegNo) {
        this.ibpRegNo = ibpRegNo;
    }

    public String getReturnDesc() {
        return returnDesc;
    }

    public void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }

    public String getRefusePoint() {
        return refusePoint;
    }

    public void setRefusePoint(String refusePoint) {
        this.refusePoint = refusePoint;
    }

    public String getCharFeeInfo() {
        return charFeeInfo;
    }

    public void setCharFeeInfo(String charFeeInfo) {
        this.charFeeInfo = charFeeInfo;
    }

    public String getPayAccNo2() {
        return payAccNo2;
    }

    public void setPayAccNo2(String payAccNo2) {
        this.payAccNo2 = payAccNo2;
    }

    public String getPayAccCurrency2() {
        return payAccCurrency2;
    }

    public void setPayAccCurrency2(String payAccCurrency2) {
        this.payAccCurrency2 = payAccCurrency2;
    }

    public BigDecimal getPayAmt2() {
        return payAmt2;
    }

    /**
     * Independent of setPayAmt; the two amounts are never summed here.
     */
    public void setPayAmt2(BigDecimal payAmt2) {
        this.payAmt2 = payAmt2;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getCounterName() {
        return counterName;
    }

    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    public String getCounterCountry() {
        return counterCountry;
    }

    public void setCounterCountry(String counterCountry) {
        this.counterCountry = counterCountry;
    }

    public String getTransFlag() {
        return transFlag;
    }

    public void setTransFlag(String transFlag) {
        this.transFlag = transFlag;
    }

    public String getContractCurrency() {
        return contractCurrency;
    }

    public void setContractCurrency(String contractCurrency) {
        this.contractCurrency = contractCurrency;
    }

    public String getAfterFrom() {
        return afterFrom;
    }

    public void setAfterFrom(String afterFrom) {
        this.afterFrom = afterFrom;
    }

    public String getDocs() {
        return docs;
    }

    public void setDocs(String docs) {
        this.docs = docs;
    }

    public String getReject() {
        return reject;
    }

    public void setReject(String reject) {
        this.reject = reject;
    }

    public String getDrawOn() {
        return drawOn;
    }

    public void setDrawOn(String drawOn) {
        this.drawOn = drawOn;
    }

    public String getLastShipDate() {
        return lastShipDate;
    }

    public void setLastShipDate(String lastShipDate) {
        this.lastShipDate = lastShipDate;
    }

    public String getMixTenor() {
        return mixTenor;
    }

    public void setMixTenor(String mixTenor) {
        this.mixTenor = mixTenor;
    }

    public String getReceiptPlace() {
        return receiptPlace;
    }

    public void setReceiptPlace(String receiptPlace) {
        this.receiptPlace = receiptPlace;
    }

    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public BigDecimal getAddAmt() {
        return addAmt;
    }

    /**
     * Does not touch reduceAmt or amount; any resulting total is left to the caller.
     */
    public void setAddAmt(BigDecimal addAmt) {
        this.addAmt = addAmt;
    }

    public BigDecimal getReduceAmt() {
        return reduceAmt;
    }

    public void setReduceAmt(BigDecimal reduceAmt) {
        this.reduceAmt = reduceAmt;
    }

    public String getModFrequency() {
        return modFrequency;
    }

    public void setModFrequency(String modFrequency) {
        this.modFrequency = modFrequency;
    }

    public String getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(String lastModDate) {
        this.lastModDate = lastModDate;
    }

    /**
     * Returns 1 when the setter was never called.
     */
    public int getBankBatchCount() {
        return bankBatchCount;
    }

    /**
     * Accepts any int, including zero or negative, and nothing here checks it against the number
     * of details actually packed.
     */
    public void setBankBatchCount(int bankBatchCount) {
        this.bankBatchCount = bankBatchCount;
    }

}
