/*
 * Extends PayDetail with the extra data an overseas transfer carries: payer fee settings, agent
 * bank details, beneficiary bank and clearing codes, cheque delivery options, and exchange and
 * trade-declaration data. Each added field is private and reached only through its own getter and
 * setter. There is no validation, no default and no link between fields, so setting one field
 * never changes another. Most values are Strings stored exactly as given. The two boolean flags
 * start false and use the JavaBeans is/set pattern, so their property names drop the is prefix.
 */
package kd.ebg.aqap.common.entity.biz.pay;

/**
 * 海外转账请求明细bean
 */
public class OverseaPayDetail extends PayDetail {
    /**
     * Payer's commission fee type 付款人费用支付类型
     */
    private String payerFeeType;

    /**
     * Payment charge account number 付款人费用支付帐号
     */
    private String payerFeeAccNo;

    /**
     * Payment fee account currency 付款人费用支付币种
     */
    private String payerFeeCurrency;

    /**
     * Payment method 付款方式
     * OUR：费用由付款人支付。
     * BEN：费用由收款人支付。
     * SHA：费用由代理行支付。
     */
    private String paymentMethod;

    /**
     * Service level 服务级别
     */
    private String serviceLevel;

    /**
     * Payer's address 付款地址
     */
    private String payerAddress;

    /**
     * Exchange Rate 汇率
     */
    private String exchangeRate;

    /**
     * 订单实际付款金额
     */
    private String actualAmount;

    /**
     * Creditor Foreign bank SWIFT code 收款方国外银行（国际银行代码）PA08
     */
    private String incomeBankCode;

    /**
     * Transaction remarks 交易备注
     */
    private String transactionRemarks;

    /**
     * 支付币种
     */
    private String payCurrency;

    /**
     * 汇兑交易合同号
     */
    private String exContract;

    /**
     * Agent Account Number 代理行账号
     */
    private String proxyAccNo;

    /**
     * Agent Account Name 代理行名称
     */
    private String proxyAccName;

    /**
     * Agent Bank Country or region 代理行开户国家/地区
     */
    private String proxyBankCountry;

    /**
     * 代理行开户地区
     */
    private String proxyBankArea;

    /**
     * Agent Bank SWIFT code 代理行国外银行（国际银行代码[SWIFT]）
     */
    private String proxyBankSwiftCode;

    /**
     * Agent Bank Name 代理行银行名称
     */
    private String proxyBankName;

    /**
     * Address of the agent 代理行地址
     */
    private String proxyBankAddress;

    /**
     * Agent fee type 代理行费用支付类型
     */
    private String proxyFeeType;

    /**
     * Agent fee account currency 代理行费用支付币种
     */
    private String proxyFeeCurrency;

    /**
     * Collector address 收款方地址
     */
    private String incomeAddress;

    /**
     * Creditor Local Clearing Code 收款方的本地清算代码
     */
    private String incomeBankLocalClearingCode;

    /**
     * Branch Code of Account Bank 收款方的本地清算分行代码
     */
    private String incomeBankLocalClearingBranchCode;

    /**
     * Sub branch Code of Account Bank 收款方的本地清算支行（分支）代码
     */
    private String incomeBankLocalClearingBranchsubCode;

    /**
     * Payee name 收款方名称
     */
    private String receiverName;

    /**
     * Payee address 收款方地址
     */
    private String receiverAddress;

    /**
     * Account bank country or region 收款国外银行（境外账户）所属国
     */
    private String incomeBankCountry;

    /**
     * Delivery method
     * MAIL-通过邮政系列递送
     * COUR-通过速递公司递送
     * PHON - 电话取款
     * DUPL-重复发送给客户
     */
    private String deliveryMethod;

    /**
     * Check type
     * N - normal 普通
     * M - Manager Check 经理行支票
     * C - Cashier's Check 出纳验证支票
     */
    private String chequeType;

    /**
     * Useful for check
     * 1 - Chase Now 现金
     * 2 - Chase liquidity 流动支票
     * 3 - Save
     * 4 - Save
     * 5 - Chase certificate deposit 定期存单支票
     */
    private String chequeUsage;

    /**
     * Online settlement method
     * A - automatic 自动
     * AC - collection system
     * AP - payment system
     * L - local 本地
     * LC - Local collection system
     * LP - Local payment system
     * SP - Local payment solution
     * ACP - automatic Collection/payment system
     * LCP- local collection/payment system
     */
    private String settlementMethod;

    /**
     * Beneficiary Country Code is based on ISO standard
     * 收款人所属国籍代码按ISO标准
     */
    private String beneCountryCode;

    /**
     * 国际快速支付系统账户标识
     */
    private String beneFPSId;

    /**
     * 收款人邮箱
     */
    private String beneEmail;

    /**
     * 是否通知收款人 Y是 N否
     */
    private String isNotify;

    /**
     * 申请人姓名
     */
    private String applyName;

    /**
     * 申请电话
     */
    private String applyPhone;

    /**
     * 是否跨币种
     */
    private boolean isDiffCurrency;

    /**
     * 购付汇币种
     */
    private String exchangeCurrency;

    /**
     * 境外汇款编号
     */
    private String remitNo;

    /**
     * 付款人费用金额
     */
    private String payerFeeAmount;

    /**
     * 付款属性（01：一般贸易，0：非贸）
     */
    private String payProperty;

    /**
     * 是否保税内货
     */
    private boolean isBondGoodsFlag;

    /**
     * 合同号码
     */
    private String contractNo;

    /**
     * 发票号码
     */
    private String invoiceNo;

    /**
     * 付款属性(当付款属性为'一般贸易'时,此字段为1:跨境电子商务,为0:传统贸易)
     */
    private String payAttribute;

    /**
     * 业务类型代码
     */
    private String businessTypeCode;

    /**
     * 交易编码
     */
    private String txCode;

    /**
     * 统一社会信用号
     */
    private String socialCode;

    /**
     * 文档列表
     */
    private String fileList;

    /**
     * 交易附言
     */
    private String txPostscript;

    /**
     * 交易金额
     */
    private String txAmount;

    /**
     * 合同金额
     */
    private String contractAmount;

    /**
     * 报关标记
     */
    private String declareFlag;

    /**
     * 付款人省份
     */
    private String payerProvince;

    /**
     * 付款人城市
     */
    private String payerCity;

    /**
     * Returns the fee type as given; no code here maps it to paymentMethod, so the two hold
     * whatever each caller set.
     */
    public String getPayerFeeType() {
        return payerFeeType;
    }

    /**
     * Like every setter in this class, it replaces the value outright and accepts null or an empty
     * string without a check.
     */
    public void setPayerFeeType(String payerFeeType) {
        this.payerFeeType = payerFeeType;
    }

    /**
     * Null until set; this class does not fill it from any other account field.
     */
    public String getPayerFeeAccNo() {
        return payerFeeAccNo;
    }

    public void setPayerFeeAccNo(String payerFeeAccNo) {
        this.payerFeeAccNo = payerFeeAccNo;
    }

    public String getPayerFeeCurrency() {
        return payerFeeCurrency;
    }

    public void setPayerFeeCurrency(String payerFeeCurrency) {
        this.payerFeeCurrency = payerFeeCurrency;
    }

    /**
     * Returns the raw code; nothing checks that it is one of the three codes listed on the field,
     * so any other string or null passes through.
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Returns the stored level; no default is applied when it is null.
     */
    public String getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(String serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    /**
     * The rate is kept as text, so "7.1234" comes back unchanged; this class does no arithmetic
     * between it and any amount field.
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Separate from txAmount, contractAmount and payerFeeAmount; none is derived from another
     * here, so a caller must set each one it needs.
     */
    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    /**
     * The payee bank's code is held apart from proxyBankSwiftCode; neither is filled from the
     * other.
     */
    public String getIncomeBankCode() {
        return incomeBankCode;
    }

    public void setIncomeBankCode(String incomeBankCode) {
        this.incomeBankCode = incomeBankCode;
    }

    public String getTransactionRemarks() {
        return transactionRemarks;
    }

    public void setTransactionRemarks(String transactionRemarks) {
        this.transactionRemarks = transactionRemarks;
    }

    /**
     * Independent of payerFeeCurrency, proxyFeeCurrency and exchangeCurrency; no currency field is
     * copied into another, and isDiffCurrency is not computed from them.
     */
    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    /**
     * Held apart from contractNo; the two numbers are neither linked nor compared.
     */
    public String getExContract() {
        return exContract;
    }

    public void setExContract(String exContract) {
        this.exContract = exContract;
    }

    /**
     * No agent-bank field is required by this class, so a transfer with no agent simply leaves all
     * of them null.
     */
    public String getProxyAccNo() {
        return proxyAccNo;
    }

    public void setProxyAccNo(String proxyAccNo) {
        this.proxyAccNo = proxyAccNo;
    }

    public String getProxyAccName() {
        return proxyAccName;
    }

    public void setProxyAccName(String proxyAccName) {
        this.proxyAccName = proxyAccName;
    }

    public String getProxyBankCountry() {
        return proxyBankCountry;
    }

    public void setProxyBankCountry(String proxyBankCountry) {
        this.proxyBankCountry = proxyBankCountry;
    }

    public String getProxyBankArea() {
        return proxyBankArea;
    }

    public void setProxyBankArea(String proxyBankArea) {
        this.proxyBankArea = proxyBankArea;
    }

    public String getProxyBankSwiftCode() {
        return proxyBankSwiftCode;
    }

    public void setProxyBankSwiftCode(String proxyBankSwiftCode) {
        this.proxyBankSwiftCode = proxyBankSwiftCode;
    }

    public String getProxyBankName() {
        return proxyBankName;
    }

    public void setProxyBankName(String proxyBankName) {
        this.proxyBankName = proxyBankName;
    }

    public String getProxyBankAddress() {
        return proxyBankAddress;
    }

    public void setProxyBankAddress(String proxyBankAddress) {
        this.proxyBankAddress = proxyBankAddress;
    }

    public String getProxyFeeType() {
        return proxyFeeType;
    }

    public void setProxyFeeType(String proxyFeeType) {
        this.proxyFeeType = proxyFeeType;
    }

    public String getProxyFeeCurrency() {
        return proxyFeeCurrency;
    }

    public void setProxyFeeCurrency(String proxyFeeCurrency) {
        this.proxyFeeCurrency = proxyFeeCurrency;
    }

    /**
     * Separate from receiverAddress even though both hold an address of the payee side; setting
     * one leaves the other as it was.
     */
    public String getIncomeAddress() {
        return incomeAddress;
    }

    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
    }

    /**
     * The clearing code, branch code and sub-branch code are three independent strings; the class
     * does not join them or check them as a hierarchy.
     */
    public String getIncomeBankLocalClearingCode() {
        return incomeBankLocalClearingCode;
    }

    public void setIncomeBankLocalClearingCode(String incomeBankLocalClearingCode) {
        this.incomeBankLocalClearingCode = incomeBankLocalClearingCode;
    }

    public String getIncomeBankLocalClearingBranchCode() {
        return incomeBankLocalClearingBranchCode;
    }

    public void setIncomeBankLocalClearingBranchCode(String incomeBankLocalClearingBranchCode) {
        this.incomeBankLocalClearingBranchCode = incomeBankLocalClearingBranchCode;
    }

    public String getIncomeBankLocalClearingBranchsubCode() {
        return incomeBankLocalClearingBranchsubCode;
    }

    public void setIncomeBankLocalClearingBranchsubCode(String incomeBankLocalClearingBranchsubCode) {
        this.incomeBankLocalClearingBranchsubCode = incomeBankLocalClearingBranchsubCode;
    }

    /**
     * Null until set; this class has no fallback to any other name field.
     */
    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    /**
     * The bank's country is kept apart from beneCountryCode, and neither is derived from the
     * other.
     */
    public String getIncomeBankCountry() {
        return incomeBankCountry;
    }

    public void setIncomeBankCountry(String incomeBankCountry) {
        this.incomeBankCountry = incomeBankCountry;
    }

    /**
     * Returns the stored code as given; the codes listed on the field are not enforced, and null
     * means no delivery method was set.
     */
    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    /**
     * Only the stored string; no check ties it to chequeUsage or deliveryMethod.
     */
    public String getChequeType() {
        return chequeType;
    }

    public void setChequeType(String chequeType) {
        this.chequeType = chequeType;
    }

    public String getChequeUsage() {
        return chequeUsage;
    }

    public void setChequeUsage(String chequeUsage) {
        this.chequeUsage = chequeUsage;
    }

    /**
     * Raw code such as A or LCP, kept exactly as set, so "lcp" and "LCP" are different values
     * here.
     */
    public String getSettlementMethod() {
        return settlementMethod;
    }

    public void setSettlementMethod(String settlementMethod) {
        this.settlementMethod = settlementMethod;
    }

    public String getBeneCountryCode() {
        return beneCountryCode;
    }

    public void setBeneCountryCode(String beneCountryCode) {
        this.beneCountryCode = beneCountryCode;
    }

    public String getBeneFPSId() {
        return beneFPSId;
    }

    public void setBeneFPSId(String beneFPSId) {
        this.beneFPSId = beneFPSId;
    }

    public String getBeneEmail() {
        return beneEmail;
    }

    public void setBeneEmail(String beneEmail) {
        this.beneEmail = beneEmail;
    }

    /**
     * A String rather than a boolean, so Y, N, null or any other text can come back; nothing here
     * turns it into a flag or ties it to beneEmail.
     */
    public String getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(String isNotify) {
        this.isNotify = isNotify;
    }

    public String getPayerAddress() {
        return payerAddress;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
    }

    /**
     * Applicant name and applyPhone are plain strings with no format or length check.
     */
    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    public void setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
    }

    /**
     * The boolean getter and its field are both named isDiffCurrency, so under JavaBeans naming
     * the property is diffCurrency; it reads false until setDiffCurrency(true) runs.
     */
    public boolean isDiffCurrency() {
        return isDiffCurrency;
    }

    /**
     * Assigns without "this." because the parameter name diffCurrency does not shadow the field
     * isDiffCurrency.
     */
    public void setDiffCurrency(boolean diffCurrency) {
        isDiffCurrency = diffCurrency;
    }

    public String getExchangeCurrency() {
        return exchangeCurrency;
    }

    public void setExchangeCurrency(String exchangeCurrency) {
        this.exchangeCurrency = exchangeCurrency;
    }

    public String getRemitNo() {
        return remitNo;
    }

    public void setRemitNo(String remitNo) {
        this.remitNo = remitNo;
    }

    /**
     * Fee amount as text; nothing here adds it to or subtracts it from actualAmount or txAmount.
     */
    public String getPayerFeeAmount() {
        return payerFeeAmount;
    }

    public void setPayerFeeAmount(String payerFeeAmount) {
        this.payerFeeAmount = payerFeeAmount;
    }

    /**
     * The class does not check payAttribute against this value, so payAttribute keeps whatever was
     * set regardless of what payProperty holds.
     */
    public String getPayProperty() {
        return payProperty;
    }

    public void setPayProperty(String payProperty) {
        this.payProperty = payProperty;
    }

    /**
     * Same naming pattern as isDiffCurrency: the bean property is bondGoodsFlag, and it reads
     * false unless set to true.
     */
    public boolean isBondGoodsFlag() {
        return isBondGoodsFlag;
    }

    public void setBondGoodsFlag(boolean bondGoodsFlag) {
        isBondGoodsFlag = bondGoodsFlag;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getPayAttribute() {
        return payAttribute;
    }

    public void setPayAttribute(String payAttribute) {
        this.payAttribute = payAttribute;
    }

    public String getBusinessTypeCode() {
        return businessTypeCode;
    }

    public void setBusinessTypeCode(String businessTypeCode) {
        this.businessTypeCode = businessTypeCode;
    }

    /**
     * Transaction code and businessTypeCode are independent strings; neither is looked up or
     * validated here.
     */
    public String getTxCode() {
        return txCode;
    }

    public void setTxCode(String txCode) {
        this.txCode = txCode;
    }

    public String getSocialCode() {
        return socialCode;
    }

    public void setSocialCode(String socialCode) {
        this.socialCode = socialCode;
    }

    /**
     * A single String, not a collection; any list structure inside it is up to the caller, and
     * this class neither splits nor parses it.
     */
    public String getFileList() {
        return fileList;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public String getTxPostscript() {
        return txPostscript;
    }

    public void setTxPostscript(String txPostscript) {
        this.txPostscript = txPostscript;
    }

    /**
     * Kept apart from txAmount; the class does not compare the two, so any pair of values is
     * stored as given.
     */
    public String getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(String contractAmount) {
        this.contractAmount = contractAmount;
    }

    public String getTxAmount() {
        return txAmount;
    }

    public void setTxAmount(String txAmount) {
        this.txAmount = txAmount;
    }

    /**
     * A flag held as a String rather than a boolean, so callers, not this class, decide which
     * values it may take.
     */
    public String getDeclareFlag() {
        return declareFlag;
    }

    public void setDeclareFlag(String declareFlag) {
        this.declareFlag = declareFlag;
    }

    /**
     * Province and city are independent strings alongside payerAddress; none is built from the
     * others.
     */
    public String getPayerProvince() {
        return payerProvince;
    }

    public void setPayerProvince(String payerProvince) {
        this.payerProvince = payerProvince;
    }

    public String getPayerCity() {
        return payerCity;
    }

    public void setPayerCity(String payerCity) {
        this.payerCity = payerCity;
    }

}
