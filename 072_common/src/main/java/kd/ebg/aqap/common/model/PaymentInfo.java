/*
 * Holds the data for one payment transaction: identifiers, payer, payee, intermediary and proxy
 * bank details, amounts, status and bank replies, submit and sync counters, and many extra fields.
 * Most properties are plain fields. One group instead goes through the inherited getSys/setSys or
 * getBiz/setBiz pairs, keyed by the field's own name. Their setters write both the field and that
 * pair, and their getters reload the field from getSys or getBiz first, so the pair is what a read
 * returns. Boolean flags in that group are passed as the strings "true" or "false". setBankMsg
 * packs the first bank response and the newest one into one string, and bankMsgDetails splits it
 * apart again for display.
 */
package kd.ebg.aqap.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 描述：公共交易参数
 **/
public class PaymentInfo extends ExtentableModel implements Serializable {
    //region 出参定义
    private String id;                  //交易id
    private String ebgID;               //网银交易id
    /**
     * Boxed Integer, so it stays null until set; nothing here gives it a default.
     */
    private Integer version;            //交易版本
    private String customID;          //表示客户唯一ID
    private String bankVersionID;       //银行版本号
    private String bankLoginID;         //银行登陆ID
    private String bizType;             //支付类型
    private String subBizType;          //支付子类型
    private String implClassName;       //插件实现类型名称
    private String queryImplClassName;  //查询插件实现类型名称
    private String packageKey;          //(内部与外部)报文对应的Key
    /**
     * Boxed count and BigDecimal total for the batch; no code in this class checks them against
     * amount or against each other.
     */
    private Integer totalCount;         //本次交易的总笔数
    private BigDecimal totalAmount;     //本次交易的总金额
    private String batchSeqID;          //批次号(内部)
    private String detailSeqID;         //流水号(内部)
    private String detailBizNo;         //业务流水号(外部)
    private String insertBatchSeq;      // insert的批量交易ID
    private LocalDateTime insertTime;   //插入时间
    private String requestSeq;          //请求该交易的网银请求流水
    private LocalDateTime requestTime;  //最后一次被请求的时间
    private LocalDateTime updateTime;   //交易修改时间
    private String updateBatchSeq;      // update的批量交易ID
    private String updateOperation;     //交易修改操作, insert or update
    private String verifyField;         //校验字段
    private BigDecimal amount;          //金额
    private String currency;            //币种
    private String useCode;             //用途代码
    private String useCN;               //用途
    private String explanation;         //交易附言
    /**
     * The yes/no flags below are boxed Booleans, so null means "not set". The plain getters return
     * null as is, while the is2 methods read null as false.
     */
    private Boolean sameBank;           //是否本行



    private Boolean sameCity;           //是否本市
    private Boolean urgent;             //是否加急
    private Boolean individual;         //是否对私
    private Boolean force;              //是否强处理
    /**
     * getMerge, unlike the other flag getters, turns a null merge into Boolean.FALSE.
     */
    private Boolean merge;              //是否同一批次合并处理
    private String feeType;             //费用承担方式
    private LocalDateTime bookingTime;  //预约转账日期
    private String emails;              //邮箱
    private String mobiles;             //手机号
    private String accNo;               //付款人账号
    private String accName;             //付款人户名
    private String payerAddress;        //付款详细地址
    private String bankName;            //付款行名
    private String bankAddress;         //付款行地址
    private String areaCode;            //地区代码
    private String accDept;             //开户部门
    private String accCountry;          //付款方账户国家
    private String accProvince;         //付款方所在省
    private String accCity;             //付款方所在市
    private String thirdAccNo;          //中转账号
    private String thirdAccName;        //中转账户名
    private String thirdBankName;       //中转行名
    private String thirdBankAddress;    //中转行地址
    private String thirdAreaCode;       //中转地区代码
    private String thirdAccDept;        //开户部门

    private String incomeAccNo;         //收款人账号
    private String incomeAccName;       //收款人户名
    private String incomeBankName;      //收款行名
    private String incomeBankAddress;   //收款行地址
    private String incomeAreaCode;      //收款地区代码
    private String incomeAccDept;       //开户部门
    private String incomeSwiftCode;     //SWIFT CODE
    private String incomeCnaps;         //联行号
    private String incomeCountry;       //收款方账户国家
    private String incomeProvince;      //省份
    private String incomeCity;          //城市
    private String incomeAddress;       //收款人地址
    private String incomeBankLocalClearingCode;  //收款行本地清算代码
    private Integer status;             //状态
    private String statusName;          //状态名称
    /**
     * The field name starts with a capital letter. getStatusMsg and setStatusMsg are its only
     * accessors, so the JSON and bean property is still statusMsg.
     */
    private String StatusMsg;           //状态描述
    private String bankStatus;          //银行返回状态码
    private String bankMsg;             //银行返回信息
    private String errorMsg;            //错误码+错误信息
    private String errorStack;          //详细错误
    //endregion

    //region 退票信息出参
    private Integer backStatus;         //退票结果
    private String backStatusMsg;       //退票结果描述
    private String backBankStatus;      //银行返回状态码
    private String backBankMsg;         //退票银行返回信息
    /**
     * setBackErrorMsg caps this at 80 characters plus an ellipsis. The other back fields are
     * stored exactly as given.
     */
    private String backErrorMsg;        //退票错误码+错误信息
    private String backErrorStack;      //退票详细错误
    //endregion

    //region 银行响应出参
    private LocalDateTime packageTime;          //拼包时间
    private String bankBatchSeqID;              //银行批次号
    private String bankDetailSeqID;             //银行交易流水号
    private String bankSerialNo;                //银行流水号
    //endregion

    //region 同步的出参
    private LocalDateTime lastSubmitTime;       //最后提交时间
    private String lastSubmitRequestReq;        //最后提交请求号
    private Integer submitCount;                //提交次数
    private LocalDateTime submitSuccessTime;    //提交成功时间
    private LocalDateTime lastSyncTime;         //最后同步时间
    private String lastSyncRequestReq;          //最后同步请求号
    /**
     * getSyncCount reads a null here as 0, and addSyncCount starts it at 1.
     */
    private Integer syncCount;                  //该交易被同步过的次数
    private LocalDate payFinishDate;            //支付完成日
    /**
     * Returned raw by getToGiveUp, so callers must handle null themselves.
     */
    private Boolean toGiveUp;                   //是否放弃处理
    //endregion

    //region 特殊扩展参数
    private String payerFeeType;                 //付款方费用承担方
    private String payerFeeAccNo;                //手续费扣款账户
    private String payerFeeCurrency;             //手续费币种
    private String exchangeRate;                 //汇率
    private BigDecimal actualAmount;             //实际金额
    private String payeeBankCode;                //收款行代码
    private String transactionRemarks;           //交易附言
    /**
     * Backed by getSys/setSys under the key "agentAccNo". agentAccName, agentBankCnaps and
     * agentBankName below follow the same pattern under their own names.
     */
    private String agentAccNo;                  //托收账户
    private String agentAccName;                //托收户名
    private String agentBankCnaps;              //托收行CNAPS号
    private String agentBankName;               //托收行名称
    private String proxyAccNo;                  //代理行账号
    private String proxyAccName;                //代理行户名
    private String proxyBankCountry;            //代理行国家
    private String proxyBankArea;               //代理行地区
    private String proxyBankSwiftCode;          //代理行Swift代码
    private String proxyBankName;               //代理行行名
    private String proxyBankAddress;            //代理行地址
    private String proxyFeeType;                //代理行费用承担方式
    private String proxyFeeCurrency;            //代理行手续费币种
    private String payCurrency;                 //支付币种
    private String exContract;                  //外汇合同号
    private String bochkMessageBank;
    private String bbcCodeWords;
    private String bankRefID;
    private String reason;                      //申请撤销的原因
    private String operator;                    //撤销的操作人
    private Boolean toGround;
    private String isoCurrencyCode;             //ISO货币代码
    private String isoCurrencyName;             //货币缩写
    private String clearingCode;                //清算编码大类
    private String clearingBranchCode;          //清算分支代码
    private String clearingBranchSubCode;       //清算分支子代码
    private String deliveryMethod;              //交付方式
    private String chequeType;                  //支票类型
    private String paymentMethod;               //付款方式
    private String serviceLevel;                //服务等级
    private String transUp;
    private String linkpayType;                 //链接支付类型
    private String relativeId;                  //付款id,一付款方多收款方时有值
    private String linkpayDetailSeqId;          //链接支付请求流水

    private String thirdAddress;                //中转行地址
    private String toIndividual;

    private String incomeBankLocalClearingBranchCode;
    private String incomeBankLocalClearingBranchSubCode;
    private String settlementMethod;   // 清算方法
    /**
     * Primitive cache of the sys value "idempotency". isIdempotency re-parses that value on every
     * call, so this field is not the source of truth.
     */
    private boolean idempotency;
    /**
     * Cache of the biz value "kdFlagID". setKdFlagID writes both this field and the biz value, and
     * getKdFlagID refreshes this field from the biz value.
     */
    private String kdFlagID;            // 每次推送生成的唯一seqId
    /**
     * Primitive, so it defaults to false. isBookPayFlag still re-parses the biz value and
     * overwrites it on every call.
     */
    private boolean bookPayFlag;        //预约支付标志
    private String beneCountryCode;     //受益人所在国家
    private String beneFPSId;           //受益人FPS ID
    private String beneEmail;           //受益人email
    private boolean isNotify;           //是否通知
    private String paybillCreator;      // 创建人
    private String paybillAuditor;      // 经办人
    private String applyName;           //申报人
    private String applyPhone;          //申报人电话
    private boolean isDiffCurrency;     //跨币种交易标记
    private String exchangeCurrency;    //换汇币种
    private String remitNo;             //汇款编号
    private String payerFeeAmount;      //手续费金额
    private String payProperty;         //付款性质
    private boolean isBondGoodsFlag;    //保税货物标记
    private String contractNo;          //合同号
    private String invoiceNo;           //发票号
    private String payAttribute;        //付款属性
    private String businessTypeCode;    //交易类型代码
    private String txCode;              //交易编码
    private String socialCode;          //统一社会信用代码
    private String incomeBranchNo;          //收款分行代码
    private String incomeBranchName;          //收款分行名称
    private String txPostscript;        //交易附言
    private String contractAmount;      //合同金额
    private String txAmount;            //交易金额
    /**
     * Plain field, not passed through getBiz, even though the fields next to it are.
     */
    private String abstractMsg;         //摘要
    private String certType;            //证件类型
    private String certNum;             //证件号码
    /**
     * Backed by the biz value "payerProvince". This is separate from the plain accProvince field,
     * and the code never syncs the two.
     */
    private String payerProvince;       // 付款方省
    private String payerCity;           // 付款方市
    /**
     * Backed by the biz value "payeeUse", which is separate from the plain useCode field.
     */
    private String payeeUse;            // 用途代码
    private String incomeBankCountryCodeWords;
    /**
     * Plain field with no getBiz or getSys mirror, unlike most of its neighbours.
     */
    private String fileList;
    private String declareFlag;         //  申报标志

    /**
     * Overwrites the field with getSys("agentAccNo") and returns it. A value written only to the
     * field, not through setAgentAccNo, is lost on the next read. If nothing was set, the result
     * is whatever getSys returns for an absent key.
     */
    @SdkDeprecated
    public String getAgentAccNo() {
        agentAccNo = getSys("agentAccNo");
        return agentAccNo;
    }

    /**
     * Writes the field and then setSys, under the same key the getter reads. Skipping the setSys
     * call would make the new value invisible, because the getter reloads from getSys.
     */
    @SdkDeprecated
    public void setAgentAccNo(String agentAccNo) {
        this.agentAccNo = agentAccNo;
        setSys("agentAccNo", agentAccNo);
    }

    /**
     * Plain field. It does not go through getBiz, so a value placed only in the biz data under
     * this name is not seen here.
     */
    @SdkDeprecated
    public String getIncomeBranchNo() {
        return incomeBranchNo;
    }

    @SdkDeprecated
    public void setIncomeBranchNo(String incomeBranchNo) {
        this.incomeBranchNo = incomeBranchNo;
    }

    @SdkDeprecated
    public String getIncomeBranchName() {
        return incomeBranchName;
    }

    @SdkDeprecated
    public void setIncomeBranchName(String incomeBranchName) {
        this.incomeBranchName = incomeBranchName;
    }

    /**
     * Reads the biz value "settlementMethod" into the field before returning it, so the biz data
     * always wins over the cached field.
     */
    @SdkDeprecated
    public String getSettlementMethod() {
        settlementMethod = getBiz("settlementMethod");
        return settlementMethod;
    }

    /**
     * Keeps the field and the biz value "settlementMethod" in step; the getter depends on the biz
     * copy.
     */
    @SdkDeprecated
    public void setSettlementMethod(String settlementMethod) {
        this.settlementMethod = settlementMethod;
        setBiz("settlementMethod", settlementMethod);
    }

    /**
     * Plain field, unrelated to the individual flag or is2Individual.
     */
    @SdkDeprecated
    public String getToIndividual() {
        return toIndividual;
    }

    /**
     * Returns this so calls can be chained; the other setters here return void.
     */
    @SdkDeprecated
    public PaymentInfo setToIndividual(String toIndividual) {
        this.toIndividual = toIndividual;
        return this;
    }

    /**
     * The two local clearing branch codes are plain fields stored as given. Unlike incomeAddress
     * they have no biz mirror.
     */
    @SdkDeprecated
    public String getIncomeBankLocalClearingBranchCode() {
        return incomeBankLocalClearingBranchCode;
    }

    @SdkDeprecated
    public void setIncomeBankLocalClearingBranchCode(String incomeBankLocalClearingBranchCode) {
        this.incomeBankLocalClearingBranchCode = incomeBankLocalClearingBranchCode;
    }

    @SdkDeprecated
    public String getIncomeBankLocalClearingBranchSubCode() {
        return incomeBankLocalClearingBranchSubCode;
    }

    @SdkDeprecated
    public void setIncomeBankLocalClearingBranchSubCode(String incomeBankLocalClearingBranchSubCode) {
        this.incomeBankLocalClearingBranchSubCode = incomeBankLocalClearingBranchSubCode;
    }

    /**
     * Plain field. thirdBankAddress, a separate field, is also labelled as the intermediary bank's
     * address; nothing here copies one into the other.
     */
    @SdkDeprecated
    public String getThirdAddress() {
        return thirdAddress;
    }

    @SdkDeprecated
    public void setThirdAddress(String thirdAddress) {
        this.thirdAddress = thirdAddress;
    }

    /**
     * Reloads incomeAddress from the biz value of the same name, so values set through
     * setIncomeAddress or directly through setBiz are both seen.
     */
    @SdkDeprecated
    public String getIncomeAddress() {
        incomeAddress = getBiz("incomeAddress");
        return incomeAddress;
    }

    /**
     * Both writes are needed: the field alone would be overwritten by the next getIncomeAddress
     * call.
     */
    @SdkDeprecated
    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
        setBiz("incomeAddress", incomeAddress);
    }

    /**
     * Same pattern as getIncomeAddress, under the biz key "payerAddress".
     */
    @SdkDeprecated
    public String getPayerAddress() {
        payerAddress = getBiz("payerAddress");
        return payerAddress;
    }

    @SdkDeprecated
    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
        setBiz("payerAddress", payerAddress);
    }

    @SdkDeprecated
    @JsonIgnore
    public String getBankBatchSeqId() {
        return bankBatchSeqID;
    }

    @SdkDeprecated
    @JsonIgnore
    public String getBankDetailSeqId() {
        return bankDetailSeqID;
    }

    /**
     * Ignored alias of getBatchSeqID. getDetailSeqId below does the same for detailSeqID.
     */
    @SdkDeprecated
    @JsonIgnore
    public String getBatchSeqId() {
        return batchSeqID;
    }

    @SdkDeprecated
    @JsonIgnore
    public String getDetailSeqId() {
        return detailSeqID;
    }

    /**
     * The getter Jackson serializes for bankBatchSeqID. Its setter, setBankBatchSeqID, sits
     * further down with the other bank response fields.
     */
    @SdkDeprecated
    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    /**
     * A third read of bankBatchSeqID, under the name "package id". It is JSON-ignored like the
     * other aliases, so changing the field changes all three getters.
     */
    @SdkDeprecated
    @JsonIgnore
    public String getPackageId(){
        return bankBatchSeqID;
    }

    @SdkDeprecated
    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    /**
     * getBatchSeqID and getDetailSeqID are the serialized forms. Their setters sit in the main
     * getter/setter region, away from these getters.
     */
    @SdkDeprecated
    public String getBatchSeqID() {
        return batchSeqID;
    }

    @SdkDeprecated
    public String getDetailSeqID() {
        return detailSeqID;
    }

    /**
     * getUseCn and setUseCn are JSON-ignored aliases that read and write the same useCN field as
     * getUseCN/setUseCN. Only the CN-suffixed pair appears in JSON.
     */
    @SdkDeprecated
    @JsonIgnore
    public String getUseCn() {
        return useCN;
    }

    @SdkDeprecated
    @JsonIgnore
    public void setUseCn(String useCn) {
        this.useCN = useCn;
    }

    @SdkDeprecated
    public String getUseCN() {
        return useCN;
    }

    @SdkDeprecated
    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    /**
     * Null-safe primitive view of sameBank: null and false both give false. The next four is2
     * methods do the same for urgent, sameCity, merge and individual, and all are JSON-ignored.
     */
    @SdkDeprecated
    @JsonIgnore
    public boolean is2SameBank() {
        return sameBank == null ? false : sameBank;
    }

    @SdkDeprecated
    @JsonIgnore
    public boolean is2Urgent() {
        return urgent == null ? false : urgent;
    }

    @SdkDeprecated
    @JsonIgnore
    public boolean is2SameCity() {
        return sameCity == null ? false : sameCity;
    }

    @SdkDeprecated
    @JsonIgnore
    public boolean is2Merge() {
        return merge == null ? false : merge;
    }

    @SdkDeprecated
    @JsonIgnore
    public boolean is2Individual() {
        return individual == null ? false : individual;
    }

    //region 银行返回信息设定与拼接
    private String BANK_MSG_SPLITOR = "__KDSPLITOR__";

    /**
     * Merges a bank response into bankMsg instead of replacing it. The result holds the first
     * response, then the separator BANK_MSG_SPLITOR, then the newest later response. The separator
     * is an instance field holding the same text that the static getBankMsgSplitor returns, so the
     * two must stay equal for outside splitting to work. bankMsg has no plain setter, so every
     * write goes through this merge.
     */
    @SdkDeprecated
    public void setBankMsg(String newBankMsg) {
        // StringUtils.norm is applied before any comparison, so both the containment check and the
        // stored value use the normalized text.
        newBankMsg = StringUtils.norm(newBankMsg);
        String payBankMsg;

        // With nothing stored yet, the new text becomes the whole value, with no separator. It
        // returns before the 255-character cut, so this first value is never trimmed here.
        if (isEmpty(bankMsg)) {
            bankMsg = newBankMsg;
            return;
        }

        // A response already present anywhere in the stored text, whether in the first part or the
        // latest part, is ignored. Example: stored "A__KDSPLITOR__B" with new "B" stays unchanged.
        if (bankMsg.contains(newBankMsg)) {
            return;
        }

        // Only the text before the first separator is kept. Any earlier latest response is
        // dropped, so the value never holds more than two parts.
        int index = bankMsg.indexOf(BANK_MSG_SPLITOR);
        if (index > -1) {
            payBankMsg = bankMsg.substring(0, index);
        } else {
            payBankMsg = bankMsg;
        }
        // Example: with "A" stored, setting "B" gives "A__KDSPLITOR__B". Setting "C" next gives
        // "A__KDSPLITOR__C", because "B" is replaced and "A" is kept.
        bankMsg = payBankMsg + BANK_MSG_SPLITOR + newBankMsg;

        // The separator is 13 characters. Example: a 250-character first response plus the
        // separator and any new text is cut to 255. That leaves only the first five separator
        // characters, so bankMsgDetails finds no separator and treats the whole 255 characters as
        // the first response.
        if (bankMsg.length() >= 255) {
            bankMsg = bankMsg.substring(0, 255);
        }
    }

    /**
     * Builds display text from bankMsg. It returns an empty string when nothing is stored, one
     * localized "first bank response" sentence when there is no second part, or that sentence
     * followed by a localized "response while syncing payment status" sentence.
     */
    @SdkDeprecated
    public String bankMsgDetails() {
        if (isEmpty(bankMsg)) {
            return "";
        }
        // Splits at the first separator, skipping its 13 characters to reach the second part. With
        // no separator, the second part is null and the whole value counts as the first response.
        int index = bankMsg.indexOf(BANK_MSG_SPLITOR);
        String payBankMsg;
        String queryPayBankMsg;
        if (index > -1) {
            payBankMsg = bankMsg.substring(0, index);
            queryPayBankMsg = bankMsg.substring(index + BANK_MSG_SPLITOR.length());
        } else {
            payBankMsg = bankMsg;
            queryPayBankMsg = null;
        }

        // Example: "A__KDSPLITOR__B" fills the first template with "A" and the second with "B",
        // then concatenates them. If the text ends right at the separator, the second part is
        // empty and only the first template is used. Both templates come from
        // ResManager.loadKDString by key and module name.
        return StringUtils.norm(isEmpty(queryPayBankMsg)
                ? String.format(ResManager.loadKDString("首次银行响应：%s。", "PaymentInfo_2", "ebg-aqap-common"), payBankMsg)
                : String.format(ResManager.loadKDString("首次银行响应：%s。", "PaymentInfo_2", "ebg-aqap-common"), payBankMsg) + String.format(ResManager.loadKDString("；同步付款状态时银行响应：%s。", "PaymentInfo_3", "ebg-aqap-common"), queryPayBankMsg));
    }

    /**
     * True only for null or zero length; a string of spaces counts as not empty. Both bank message
     * methods rely on this check.
     */
    @SdkDeprecated
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
    //endregion

    //region Getter and Setter

    @SdkDeprecated
    public String getId() {
        return id;
    }

    @SdkDeprecated
    public void setId(String id) {
        this.id = id;
    }

    @SdkDeprecated
    public String getEbgID() {
        return ebgID;
    }

    @SdkDeprecated
    public void setEbgID(String ebgID) {
        this.ebgID = ebgID;
    }

    @SdkDeprecated
    public Integer getVersion() {
        return version;
    }

    @SdkDeprecated
    public void setVersion(Integer version) {
        this.version = version;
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
    public String getBizType() {
        return bizType;
    }

    @SdkDeprecated
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @SdkDeprecated
    public String getSubBizType() {
        return subBizType;
    }

    @SdkDeprecated
    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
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
    public String getQueryImplClassName() {
        return queryImplClassName;
    }

    @SdkDeprecated
    public void setQueryImplClassName(String queryImplClassName) {
        this.queryImplClassName = queryImplClassName;
    }

    @SdkDeprecated
    public String getPackageKey() {
        return packageKey;
    }

    @SdkDeprecated
    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    @SdkDeprecated
    public Integer getTotalCount() {
        return totalCount;
    }

    @SdkDeprecated
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    @SdkDeprecated
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    @SdkDeprecated
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Only setter for batchSeqID. Its readers are getBatchSeqID and the JSON-ignored alias
     * getBatchSeqId.
     */
    @SdkDeprecated
    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    /**
     * Only setter for detailSeqID, which is read by getDetailSeqID and the alias getDetailSeqId.
     */
    @SdkDeprecated
    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    @SdkDeprecated
    public String getDetailBizNo() {
        return detailBizNo;
    }

    @SdkDeprecated
    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    @SdkDeprecated
    public String getInsertBatchSeq() {
        return insertBatchSeq;
    }

    @SdkDeprecated
    public void setInsertBatchSeq(String insertBatchSeq) {
        this.insertBatchSeq = insertBatchSeq;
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
    public String getRequestSeq() {
        return requestSeq;
    }

    @SdkDeprecated
    public void setRequestSeq(String requestSeq) {
        this.requestSeq = requestSeq;
    }

    @SdkDeprecated
    public LocalDateTime getRequestTime() {
        return requestTime;
    }

    @SdkDeprecated
    public void setRequestTime(LocalDateTime requestTime) {
        this.requestTime = requestTime;
    }

    @SdkDeprecated
    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    @SdkDeprecated
    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    @SdkDeprecated
    public String getUpdateBatchSeq() {
        return updateBatchSeq;
    }

    @SdkDeprecated
    public void setUpdateBatchSeq(String updateBatchSeq) {
        this.updateBatchSeq = updateBatchSeq;
    }

    @SdkDeprecated
    public String getUpdateOperation() {
        return updateOperation;
    }

    @SdkDeprecated
    public void setUpdateOperation(String updateOperation) {
        this.updateOperation = updateOperation;
    }

    @SdkDeprecated
    public String getVerifyField() {
        return verifyField;
    }

    @SdkDeprecated
    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    @SdkDeprecated
    public BigDecimal getAmount() {
        return amount;
    }

    @SdkDeprecated
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @SdkDeprecated
    public String getCurrency() {
        return currency;
    }

    @SdkDeprecated
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @SdkDeprecated
    public String getUseCode() {
        return useCode;
    }

    @SdkDeprecated
    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    @SdkDeprecated
    public String getExplanation() {
        return explanation;
    }

    @SdkDeprecated
    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Returns the boxed value, including null. Code that needs a primitive should use is2SameBank,
     * because unboxing a null here would throw.
     */
    @SdkDeprecated
    public Boolean getSameBank() {
        return sameBank;
    }

    @SdkDeprecated
    public void setSameBank(Boolean sameBank) {
        this.sameBank = sameBank;
    }

    @SdkDeprecated
    public Boolean getSameCity() {
        return sameCity;
    }

    @SdkDeprecated
    public void setSameCity(Boolean sameCity) {
        this.sameCity = sameCity;
    }

    @SdkDeprecated
    public Boolean getUrgent() {
        return urgent;
    }

    @SdkDeprecated
    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    @SdkDeprecated
    public Boolean getIndividual() {
        return individual;
    }

    @SdkDeprecated
    public void setIndividual(Boolean individual) {
        this.individual = individual;
    }

    @SdkDeprecated
    public Boolean getForce() {
        return force;
    }

    @SdkDeprecated
    public void setForce(Boolean force) {
        this.force = force;
    }

    /**
     * The only boxed flag getter that replaces null, here with Boolean.FALSE. getSameBank,
     * getSameCity, getUrgent, getIndividual and getForce still return null when unset.
     */
    @SdkDeprecated
    public Boolean getMerge() {
        if (merge == null) {
            return Boolean.FALSE;
        }
        return merge;
    }

    @SdkDeprecated
    public void setMerge(Boolean merge) {
        this.merge = merge;
    }

    @SdkDeprecated
    public String getFeeType() {
        return feeType;
    }

    @SdkDeprecated
    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    @SdkDeprecated
    public LocalDateTime getBookingTime() {
        return bookingTime;
    }

    @SdkDeprecated
    public void setBookingTime(LocalDateTime bookingTime) {
        this.bookingTime = bookingTime;
    }

    @SdkDeprecated
    public String getEmails() {
        return emails;
    }

    @SdkDeprecated
    public void setEmails(String emails) {
        this.emails = emails;
    }

    @SdkDeprecated
    public String getMobiles() {
        return mobiles;
    }

    @SdkDeprecated
    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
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
    public String getBankAddress() {
        return bankAddress;
    }

    @SdkDeprecated
    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    @SdkDeprecated
    public String getAreaCode() {
        return areaCode;
    }

    @SdkDeprecated
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @SdkDeprecated
    public String getAccDept() {
        return accDept;
    }

    @SdkDeprecated
    public void setAccDept(String accDept) {
        this.accDept = accDept;
    }

    @SdkDeprecated
    public String getAccCountry() {
        return accCountry;
    }

    @SdkDeprecated
    public void setAccCountry(String accCountry) {
        this.accCountry = accCountry;
    }

    @SdkDeprecated
    public String getAccProvince() {
        return accProvince;
    }

    @SdkDeprecated
    public void setAccProvince(String accProvince) {
        this.accProvince = accProvince;
    }

    @SdkDeprecated
    public String getAccCity() {
        return accCity;
    }

    @SdkDeprecated
    public void setAccCity(String accCity) {
        this.accCity = accCity;
    }

    @SdkDeprecated
    public String getThirdAccNo() {
        return thirdAccNo;
    }

    @SdkDeprecated
    public void setThirdAccNo(String thirdAccNo) {
        this.thirdAccNo = thirdAccNo;
    }

    @SdkDeprecated
    public String getThirdAccName() {
        return thirdAccName;
    }

    @SdkDeprecated
    public void setThirdAccName(String thirdAccName) {
        this.thirdAccName = thirdAccName;
    }

    @SdkDeprecated
    public String getThirdBankName() {
        return thirdBankName;
    }

    @SdkDeprecated
    public void setThirdBankName(String thirdBankName) {
        this.thirdBankName = thirdBankName;
    }

    @SdkDeprecated
    public String getThirdBankAddress() {
        return thirdBankAddress;
    }

    @SdkDeprecated
    public void setThirdBankAddress(String thirdBankAddress) {
        this.thirdBankAddress = thirdBankAddress;
    }

    @SdkDeprecated
    public String getThirdAreaCode() {
        return thirdAreaCode;
    }

    @SdkDeprecated
    public void setThirdAreaCode(String thirdAreaCode) {
        this.thirdAreaCode = thirdAreaCode;
    }

    @SdkDeprecated
    public String getThirdAccDept() {
        return thirdAccDept;
    }

    @SdkDeprecated
    public void setThirdAccDept(String thirdAccDept) {
        this.thirdAccDept = thirdAccDept;
    }

    @SdkDeprecated
    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    @SdkDeprecated
    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    @SdkDeprecated
    public String getIncomeAccName() {
        return incomeAccName;
    }

    @SdkDeprecated
    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    @SdkDeprecated
    public String getIncomeBankName() {
        return incomeBankName;
    }

    @SdkDeprecated
    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    @SdkDeprecated
    public String getIncomeBankAddress() {
        return incomeBankAddress;
    }

    @SdkDeprecated
    public void setIncomeBankAddress(String incomeBankAddress) {
        this.incomeBankAddress = incomeBankAddress;
    }

    @SdkDeprecated
    public String getIncomeAreaCode() {
        return incomeAreaCode;
    }

    @SdkDeprecated
    public void setIncomeAreaCode(String incomeAreaCode) {
        this.incomeAreaCode = incomeAreaCode;
    }

    @SdkDeprecated
    public String getIncomeAccDept() {
        return incomeAccDept;
    }

    @SdkDeprecated
    public void setIncomeAccDept(String incomeAccDept) {
        this.incomeAccDept = incomeAccDept;
    }

    @SdkDeprecated
    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    @SdkDeprecated
    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    @SdkDeprecated
    public String getIncomeCnaps() {
        return incomeCnaps;
    }

    @SdkDeprecated
    public void setIncomeCnaps(String incomeCnaps) {
        this.incomeCnaps = incomeCnaps;
    }

    @SdkDeprecated
    public String getIncomeCountry() {
        return incomeCountry;
    }

    @SdkDeprecated
    public void setIncomeCountry(String incomeCountry) {
        this.incomeCountry = incomeCountry;
    }

    @SdkDeprecated
    public String getIncomeProvince() {
        return incomeProvince;
    }

    @SdkDeprecated
    public void setIncomeProvince(String incomeProvince) {
        this.incomeProvince = incomeProvince;
    }

    @SdkDeprecated
    public String getIncomeCity() {
        return incomeCity;
    }

    @SdkDeprecated
    public void setIncomeCity(String incomeCity) {
        this.incomeCity = incomeCity;
    }

    @SdkDeprecated
    public Integer getStatus() {
        return status;
    }

    @SdkDeprecated
    public void setStatus(Integer status) {
        this.status = status;
    }

    @SdkDeprecated
    public String getStatusName() {
        return statusName;
    }

    @SdkDeprecated
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Reads the capitalized StatusMsg field.
     */
    @SdkDeprecated
    public String getStatusMsg() {
        return StatusMsg;
    }

    /**
     * The assignment needs no "this." because StatusMsg and statusMsg differ in case. Renaming the
     * parameter to match the field would turn this into a self-assignment and the field would
     * never change.
     */
    @SdkDeprecated
    public void setStatusMsg(String statusMsg) {
        StatusMsg = statusMsg;
    }

    @SdkDeprecated
    public String getBankStatus() {
        return bankStatus;
    }

    @SdkDeprecated
    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    /**
     * Returns the raw merged value, including the separator when there are two parts. Use
     * bankMsgDetails for text meant for display.
     */
    @SdkDeprecated
    public String getBankMsg() {
        return bankMsg;
    }

    @SdkDeprecated
    public String getErrorMsg() {
        return errorMsg;
    }

    @SdkDeprecated
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @SdkDeprecated
    public String getErrorStack() {
        return errorStack;
    }

    @SdkDeprecated
    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    @SdkDeprecated
    public Integer getBackStatus() {
        return backStatus;
    }

    @SdkDeprecated
    public void setBackStatus(Integer backStatus) {
        this.backStatus = backStatus;
    }

    @SdkDeprecated
    public String getBackStatusMsg() {
        return backStatusMsg;
    }

    @SdkDeprecated
    public void setBackStatusMsg(String backStatusMsg) {
        this.backStatusMsg = backStatusMsg;
    }

    @SdkDeprecated
    public String getBackBankStatus() {
        return backBankStatus;
    }

    @SdkDeprecated
    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    @SdkDeprecated
    public String getBackBankMsg() {
        return backBankMsg;
    }

    @SdkDeprecated
    public void setBackBankMsg(String backBankMsg) {
        this.backBankMsg = backBankMsg;
    }

    @SdkDeprecated
    public String getBackErrorMsg() {
        return backErrorMsg;
    }

    /**
     * Keeps at most 80 characters of the message and adds "..." when it is longer. The argument
     * must not be null, because its length is read first.
     */
    @SdkDeprecated
    public void setBackErrorMsg(String backErrorMsg) {
        // Example: a 100-character message becomes its first 80 characters plus "...", 83
        // characters in total. A message of exactly 80 characters is stored unchanged.
        int length = backErrorMsg.length();
        //超过80个字符时截断
        if (length > 80) {
            backErrorMsg = backErrorMsg.substring(0, 80) + "...";
        }
        this.backErrorMsg = backErrorMsg;
    }

    @SdkDeprecated
    public String getBackErrorStack() {
        return backErrorStack;
    }

    @SdkDeprecated
    public void setBackErrorStack(String backErrorStack) {
        this.backErrorStack = backErrorStack;
    }

    @SdkDeprecated
    public LocalDateTime getPackageTime() {
        return packageTime;
    }

    @SdkDeprecated
    public void setPackageTime(LocalDateTime packageTime) {
        this.packageTime = packageTime;
    }

    /**
     * This one write feeds getBankBatchSeqID, getBankBatchSeqId and getPackageId.
     */
    @SdkDeprecated
    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    @SdkDeprecated
    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    @SdkDeprecated
    public String getBankSerialNo() {
        return bankSerialNo;
    }

    @SdkDeprecated
    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    @SdkDeprecated
    public LocalDateTime getLastSubmitTime() {
        return lastSubmitTime;
    }

    @SdkDeprecated
    public void setLastSubmitTime(LocalDateTime lastSubmitTime) {
        this.lastSubmitTime = lastSubmitTime;
    }

    @SdkDeprecated
    public String getLastSubmitRequestReq() {
        return lastSubmitRequestReq;
    }

    @SdkDeprecated
    public void setLastSubmitRequestReq(String lastSubmitRequestReq) {
        this.lastSubmitRequestReq = lastSubmitRequestReq;
    }

    @SdkDeprecated
    public Integer getSubmitCount() {
        return submitCount;
    }

    @SdkDeprecated
    public void setSubmitCount(Integer submitCount) {
        this.submitCount = submitCount;
    }

    @SdkDeprecated
    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    @SdkDeprecated
    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    @SdkDeprecated
    public LocalDateTime getLastSyncTime() {
        return lastSyncTime;
    }

    @SdkDeprecated
    public void setLastSyncTime(LocalDateTime lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    @SdkDeprecated
    public String getLastSyncRequestReq() {
        return lastSyncRequestReq;
    }

    @SdkDeprecated
    public void setLastSyncRequestReq(String lastSyncRequestReq) {
        this.lastSyncRequestReq = lastSyncRequestReq;
    }

    /**
     * Turns a null count into 0, so callers can compare without a null check. The field itself
     * stays null until setSyncCount or addSyncCount runs.
     */
    @SdkDeprecated
    public Integer getSyncCount() {
        if (syncCount == null) {
            return 0;
        }
        return syncCount;
    }

    @SdkDeprecated
    public void setSyncCount(Integer syncCount) {
        this.syncCount = syncCount;
    }

    /**
     * A null count becomes 1 on this call and later calls add one. Three calls starting from
     * null leave 3, and getSyncCount reads 0 before the first call and 1 after it.
     */
    @SdkDeprecated
    public void addSyncCount() {
        if (this.syncCount == null) {
            this.syncCount = 1;
        } else {
            this.syncCount++;
        }
    }

    @SdkDeprecated
    public LocalDate getPayFinishDate() {
        return payFinishDate;
    }

    @SdkDeprecated
    public void setPayFinishDate(LocalDate payFinishDate) {
        this.payFinishDate = payFinishDate;
    }

    /**
     * Boxed flag returned without a default; null means it was never set.
     */
    @SdkDeprecated
    public Boolean getToGiveUp() {
        return toGiveUp;
    }

    @SdkDeprecated
    public void setToGiveUp(Boolean toGiveUp) {
        this.toGiveUp = toGiveUp;
    }

    /**
     * From here to the link-pay fields, the fee, rate, proxy bank and clearing properties are
     * plain fields with no biz or sys mirror, stored and returned as given.
     */
    @SdkDeprecated
    public String getPayerFeeType() {
        return payerFeeType;
    }

    @SdkDeprecated
    public void setPayerFeeType(String payerFeeType) {
        this.payerFeeType = payerFeeType;
    }

    @SdkDeprecated
    public String getPayerFeeAccNo() {
        return payerFeeAccNo;
    }

    @SdkDeprecated
    public void setPayerFeeAccNo(String payerFeeAccNo) {
        this.payerFeeAccNo = payerFeeAccNo;
    }

    @SdkDeprecated
    public String getPayerFeeCurrency() {
        return payerFeeCurrency;
    }

    @SdkDeprecated
    public void setPayerFeeCurrency(String payerFeeCurrency) {
        this.payerFeeCurrency = payerFeeCurrency;
    }

    /**
     * The rate is held as a String and never parsed here. Any numeric conversion, and any failure
     * on bad text, happens in the calling code.
     */
    @SdkDeprecated
    public String getExchangeRate() {
        return exchangeRate;
    }

    @SdkDeprecated
    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Unlike exchangeRate, this amount is a BigDecimal. No code here derives it from amount and
     * the rate.
     */
    @SdkDeprecated
    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    @SdkDeprecated
    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }

    @SdkDeprecated
    public String getPayeeBankCode() {
        return payeeBankCode;
    }

    @SdkDeprecated
    public void setPayeeBankCode(String payeeBankCode) {
        this.payeeBankCode = payeeBankCode;
    }

    @SdkDeprecated
    public String getTransactionRemarks() {
        return transactionRemarks;
    }

    @SdkDeprecated
    public void setTransactionRemarks(String transactionRemarks) {
        this.transactionRemarks = transactionRemarks;
    }

    @SdkDeprecated
    public String getProxyAccNo() {
        return proxyAccNo;
    }

    @SdkDeprecated
    public void setProxyAccNo(String proxyAccNo) {
        this.proxyAccNo = proxyAccNo;
    }

    @SdkDeprecated
    public String getProxyAccName() {
        return proxyAccName;
    }

    @SdkDeprecated
    public void setProxyAccName(String proxyAccName) {
        this.proxyAccName = proxyAccName;
    }

    @SdkDeprecated
    public String getProxyBankCountry() {
        return proxyBankCountry;
    }

    @SdkDeprecated
    public void setProxyBankCountry(String proxyBankCountry) {
        this.proxyBankCountry = proxyBankCountry;
    }

    @SdkDeprecated
    public String getProxyBankArea() {
        return proxyBankArea;
    }

    @SdkDeprecated
    public void setProxyBankArea(String proxyBankArea) {
        this.proxyBankArea = proxyBankArea;
    }

    @SdkDeprecated
    public String getProxyBankSwiftCode() {
        return proxyBankSwiftCode;
    }

    @SdkDeprecated
    public void setProxyBankSwiftCode(String proxyBankSwiftCode) {
        this.proxyBankSwiftCode = proxyBankSwiftCode;
    }

    @SdkDeprecated
    public String getProxyBankName() {
        return proxyBankName;
    }

    @SdkDeprecated
    public void setProxyBankName(String proxyBankName) {
        this.proxyBankName = proxyBankName;
    }

    @SdkDeprecated
    public String getProxyBankAddress() {
        return proxyBankAddress;
    }

    @SdkDeprecated
    public void setProxyBankAddress(String proxyBankAddress) {
        this.proxyBankAddress = proxyBankAddress;
    }

    @SdkDeprecated
    public String getProxyFeeType() {
        return proxyFeeType;
    }

    @SdkDeprecated
    public void setProxyFeeType(String proxyFeeType) {
        this.proxyFeeType = proxyFeeType;
    }

    @SdkDeprecated
    public String getProxyFeeCurrency() {
        return proxyFeeCurrency;
    }

    @SdkDeprecated
    public void setProxyFeeCurrency(String proxyFeeCurrency) {
        this.proxyFeeCurrency = proxyFeeCurrency;
    }

    @SdkDeprecated
    public String getPayCurrency() {
        return payCurrency;
    }

    @SdkDeprecated
    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    @SdkDeprecated
    public String getExContract() {
        return exContract;
    }

    @SdkDeprecated
    public void setExContract(String exContract) {
        this.exContract = exContract;
    }

    @SdkDeprecated
    public String getBochkMessageBank() {
        return bochkMessageBank;
    }

    @SdkDeprecated
    public void setBochkMessageBank(String bochkMessageBank) {
        this.bochkMessageBank = bochkMessageBank;
    }

    @SdkDeprecated
    public String getBbcCodeWords() {
        return bbcCodeWords;
    }

    @SdkDeprecated
    public void setBbcCodeWords(String bbcCodeWords) {
        this.bbcCodeWords = bbcCodeWords;
    }

    @SdkDeprecated
    public String getBankRefID() {
        return bankRefID;
    }

    @SdkDeprecated
    public void setBankRefID(String bankRefID) {
        this.bankRefID = bankRefID;
    }

    /**
     * Returns the boxed value, which may be null; there is no null-safe is2 variant for this flag.
     */
    @SdkDeprecated
    public Boolean getToGround() {
        return toGround;
    }

    @SdkDeprecated
    public void setToGround(Boolean toGround) {
        this.toGround = toGround;
    }

    @SdkDeprecated
    public String getIsoCurrencyCode() {
        return isoCurrencyCode;
    }

    @SdkDeprecated
    public void setIsoCurrencyCode(String isoCurrencyCode) {
        this.isoCurrencyCode = isoCurrencyCode;
    }

    @SdkDeprecated
    public String getIsoCurrencyName() {
        return isoCurrencyName;
    }

    @SdkDeprecated
    public void setIsoCurrencyName(String isoCurrencyName) {
        this.isoCurrencyName = isoCurrencyName;
    }

    @SdkDeprecated
    public String getClearingCode() {
        return clearingCode;
    }

    @SdkDeprecated
    public void setClearingCode(String clearingCode) {
        this.clearingCode = clearingCode;
    }


    @SdkDeprecated
    public String getClearingBranchCode() {
        return clearingBranchCode;
    }

    @SdkDeprecated
    public void setClearingBranchCode(String clearingBranchCode) {
        this.clearingBranchCode = clearingBranchCode;
    }

    @SdkDeprecated
    public String getClearingBranchSubCode() {
        return clearingBranchSubCode;
    }

    @SdkDeprecated
    public void setClearingBranchSubCode(String clearingBranchSubCode) {
        this.clearingBranchSubCode = clearingBranchSubCode;
    }

    @SdkDeprecated
    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    @SdkDeprecated
    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    @SdkDeprecated
    public String getChequeType() {
        return chequeType;
    }

    @SdkDeprecated
    public void setChequeType(String chequeType) {
        this.chequeType = chequeType;
    }

    @SdkDeprecated
    public String getPaymentMethod() {
        return paymentMethod;
    }

    @SdkDeprecated
    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @SdkDeprecated
    public String getServiceLevel() {
        return serviceLevel;
    }

    @SdkDeprecated
    public void setServiceLevel(String serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    @SdkDeprecated
    public String getTransUp() {
        return transUp;
    }

    @SdkDeprecated
    public void setTransUp(String transUp) {
        this.transUp = transUp;
    }

    @SdkDeprecated
    public String getLinkpayType() {
        return linkpayType;
    }

    @SdkDeprecated
    public void setLinkpayType(String linkpayType) {
        this.linkpayType = linkpayType;
    }

    @SdkDeprecated
    public String getRelativeId() {
        return relativeId;
    }

    @SdkDeprecated
    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    @SdkDeprecated
    public String getLinkpayDetailSeqId() {
        return linkpayDetailSeqId;
    }

    @SdkDeprecated
    public void setLinkpayDetailSeqId(String linkpayDetailSeqId) {
        this.linkpayDetailSeqId = linkpayDetailSeqId;
    }
//endregion

    @SdkDeprecated
    public static String getBankMsgSplitor() {
        // Static copy of the BANK_MSG_SPLITOR text, so callers can split getBankMsg output without
        // an instance. Changing the separator means changing both this literal and the field.
        return "__KDSPLITOR__";
    }

    @SdkDeprecated
    public String getIncomeBankLocalClearingCode() {
        return incomeBankLocalClearingCode;
    }

    @SdkDeprecated
    public void setIncomeBankLocalClearingCode(String incomeBankLocalClearingCode) {
        this.incomeBankLocalClearingCode = incomeBankLocalClearingCode;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case. A missing value, null
     * or any other text gives false, and the result overwrites the cached field.
     */
    @SdkDeprecated
    public boolean isIdempotency() {
        idempotency = Boolean.parseBoolean(getSys("idempotency"));
        return idempotency;
    }

    /**
     * String.valueOf stores "true" or "false", which isIdempotency parses back to the same value,
     * so a set followed by a get round-trips.
     */
    @SdkDeprecated
    public void setIdempotency(boolean idempotency) {
        this.idempotency = idempotency;
        setSys("idempotency", String.valueOf(idempotency));
    }

    /**
     * The parameter is named kdSeqID, but the value is stored under the biz key "kdFlagID", which
     * getKdFlagID reads.
     */
    @SdkDeprecated
    public void setKdFlagID(String kdSeqID) {
        this.kdFlagID = kdSeqID;
        setBiz("kdFlagID", kdSeqID);
    }

    /**
     * Refreshes the field from the biz value each time; a value assigned to the field alone would
     * not survive this call.
     */
    @SdkDeprecated
    public String getKdFlagID() {
        this.kdFlagID = getBiz("kdFlagID");
        return kdFlagID;
    }

    /**
     * reason and operator are plain fields with no sys or biz mirror.
     */
    @SdkDeprecated
    public String getReason() {
        return reason;
    }

    @SdkDeprecated
    public void setReason(String reason) {
        this.reason = reason;
    }

    @SdkDeprecated
    public String getOperator() {
        return operator;
    }

    @SdkDeprecated
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * The beneficiary country, FPS id and email accessors all use getSys/setSys, keyed by their
     * field names.
     */
    @SdkDeprecated
    public String getBeneCountryCode() {
        beneCountryCode = getSys("beneCountryCode");
        return beneCountryCode;
    }

    @SdkDeprecated
    public void setBeneCountryCode(String beneCountryCode) {
        this.beneCountryCode = beneCountryCode;
        setSys("beneCountryCode",beneCountryCode);
    }

    @SdkDeprecated
    public String getBeneFPSId() {
        beneFPSId = getSys("beneFPSId");
        return beneFPSId;
    }

    @SdkDeprecated
    public void setBeneFPSId(String beneFPSId) {
        this.beneFPSId = beneFPSId;
        setSys("beneFPSId",beneFPSId);
    }

    @SdkDeprecated
    public String getBeneEmail() {
        beneEmail = getSys("beneEmail");
        return beneEmail;
    }

    @SdkDeprecated
    public void setBeneEmail(String beneEmail) {
        this.beneEmail = beneEmail;
        setSys("beneEmail",beneEmail);
    }

    /**
     * Parsed from the sys value "isNotify" on each call, so anything other than "true" in any case
     * reads as false.
     */
    @SdkDeprecated
    public boolean isNotify() {
        isNotify = Boolean.parseBoolean(getSys("isNotify"));
        return isNotify;
    }

    /**
     * Writes the sys value under "isNotify", the same key the getter reads, even though the bean
     * property name is "notify".
     */
    @SdkDeprecated
    public void setNotify(boolean notify) {
        isNotify = notify;
        setSys("isNotify",String.valueOf(notify));
    }


    /**
     * The creator, auditor, applicant name and phone accessors below all go through getSys/setSys
     * under their field names. Each read replaces the cached field.
     */
    @SdkDeprecated
    public String getPaybillCreator() {
        paybillCreator = getSys("paybillCreator");
        return paybillCreator;
    }

    @SdkDeprecated
    public void setPaybillCreator(String paybillCreator) {
        this.paybillCreator = paybillCreator;
        setSys("paybillCreator",paybillCreator);
    }

    @SdkDeprecated
    public String getPaybillAuditor() {
        paybillAuditor = getSys("paybillAuditor");
        return paybillAuditor;
    }

    @SdkDeprecated
    public void setPaybillAuditor(String paybillAuditor) {
        this.paybillAuditor = paybillAuditor;
        setSys("paybillAuditor",paybillAuditor);
    }

    @SdkDeprecated
    public String getApplyName() {
        applyName = getSys("applyName");
        return applyName;
    }

    @SdkDeprecated
    public void setApplyName(String applyName) {
        this.applyName = applyName;
        setSys("applyName",applyName);
    }

    @SdkDeprecated
    public String getApplyPhone() {
        applyPhone = getSys("applyPhone");
        return applyPhone;
    }

    @SdkDeprecated
    public void setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
        setSys("applyPhone",applyPhone);
    }

    /**
     * The agent name, CNAPS and bank name accessors use the same sys pattern as getAgentAccNo.
     */
    @SdkDeprecated
    public String getAgentAccName() {
        agentAccName = getSys("agentAccName");
        return agentAccName;
    }

    @SdkDeprecated
    public void setAgentAccName(String agentAccName) {
        this.agentAccName = agentAccName;
        setSys("agentAccName",agentAccName);
    }

    @SdkDeprecated
    public String getAgentBankCnaps() {
        agentBankCnaps = getSys("agentBankCnaps");
        return agentBankCnaps;
    }

    @SdkDeprecated
    public void setAgentBankCnaps(String agentBankCnaps) {
        this.agentBankCnaps = agentBankCnaps;
        setSys("agentBankCnaps",agentBankCnaps);
    }

    @SdkDeprecated
    public String getAgentBankName() {
        agentBankName = getSys("agentBankName");
        return agentBankName;
    }

    @SdkDeprecated
    public void setAgentBankName(String agentBankName) {
        this.agentBankName = agentBankName;
        setSys("agentBankName",agentBankName);
    }

    /**
     * Reads the biz value "isDiffCurrency" with Boolean.parseBoolean, so an unset value gives
     * false.
     */
    @SdkDeprecated
    public boolean isDiffCurrency() {
        isDiffCurrency = Boolean.parseBoolean(getBiz("isDiffCurrency"));
        return isDiffCurrency;
    }

    /**
     * Stores "true" or "false" in the biz data under the same key the getter reads.
     */
    @SdkDeprecated
    public void setDiffCurrency(boolean diffCurrency) {
        isDiffCurrency = diffCurrency;
        setBiz("isDiffCurrency",String.valueOf(isDiffCurrency));
    }

    /**
     * From here on, most String accessors go through getBiz/setBiz under their field names.
     * fileList and abstractMsg are the exceptions and stay plain fields.
     */
    @SdkDeprecated
    public String getExchangeCurrency() {
        exchangeCurrency = getBiz("exchangeCurrency");
        return exchangeCurrency;
    }

    @SdkDeprecated
    public void setExchangeCurrency(String exchangeCurrency) {
        this.exchangeCurrency = exchangeCurrency;
        setBiz("exchangeCurrency",exchangeCurrency);
    }

    @SdkDeprecated
    public String getRemitNo() {
        remitNo = getBiz("remitNo");
        return remitNo;
    }

    @SdkDeprecated
    public void setRemitNo(String remitNo) {
        this.remitNo = remitNo;
        setBiz("remitNo",remitNo);
    }

    /**
     * Held as text in the biz data, not as a number; this class does no parsing or rounding.
     */
    @SdkDeprecated
    public String getPayerFeeAmount() {
        payerFeeAmount = getBiz("payerFeeAmount");
        return payerFeeAmount;
    }

    @SdkDeprecated
    public void setPayerFeeAmount(String payerFeeAmount) {
        this.payerFeeAmount = payerFeeAmount;
        setBiz("payerFeeAmount",payerFeeAmount);
    }

    @SdkDeprecated
    public String getPayProperty() {
        payProperty = getBiz("payProperty");
        return payProperty;
    }

    @SdkDeprecated
    public void setPayProperty(String payProperty) {
        this.payProperty = payProperty;
        setBiz("payProperty",payProperty);
    }

    /**
     * Same parse-on-read pattern as isDiffCurrency, under the biz key "isBondGoodsFlag".
     */
    @SdkDeprecated
    public boolean isBondGoodsFlag() {
        isBondGoodsFlag = Boolean.parseBoolean(getBiz("isBondGoodsFlag"));
        return isBondGoodsFlag;
    }

    @SdkDeprecated
    public void setBondGoodsFlag(boolean bondGoodsFlag) {
        isBondGoodsFlag = bondGoodsFlag;
        setBiz("isBondGoodsFlag",String.valueOf(isBondGoodsFlag));
    }

    @SdkDeprecated
    public String getContractNo() {
        contractNo = getBiz("contractNo");
        return contractNo;
    }

    @SdkDeprecated
    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
        setBiz("contractNo",contractNo);
    }

    @SdkDeprecated
    public String getInvoiceNo() {
        invoiceNo = getBiz("invoiceNo");
        return invoiceNo;
    }

    @SdkDeprecated
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
        setBiz("invoiceNo",invoiceNo);
    }

    @SdkDeprecated
    public String getPayAttribute() {
        payAttribute = getBiz("payAttribute");
        return payAttribute;
    }

    @SdkDeprecated
    public void setPayAttribute(String payAttribute) {
        this.payAttribute = payAttribute;
        setBiz("payAttribute",payAttribute);
    }

    @SdkDeprecated
    public String getBusinessTypeCode() {
        businessTypeCode = getBiz("businessTypeCode");
        return businessTypeCode;
    }

    @SdkDeprecated
    public void setBusinessTypeCode(String businessTypeCode) {
        this.businessTypeCode = businessTypeCode;
        setBiz("businessTypeCode",businessTypeCode);
    }

    @SdkDeprecated
    public String getTxCode() {
        txCode = getBiz("txCode");
        return txCode;
    }

    @SdkDeprecated
    public void setTxCode(String txCode) {
        this.txCode = txCode;
        setBiz("txCode",txCode);
    }

    @SdkDeprecated
    public String getSocialCode() {
        socialCode = getBiz("socialCode");
        return socialCode;
    }

    @SdkDeprecated
    public void setSocialCode(String socialCode) {
        this.socialCode = socialCode;
        setBiz("socialCode",socialCode);
    }

    /**
     * Plain field. Unlike the surrounding accessors it is not mirrored into the biz data.
     */
    @SdkDeprecated
    public String getFileList() {
        return fileList;
    }

    @SdkDeprecated
    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    /**
     * Re-parses the biz value "bookPayFlag" on each call, so the primitive field's default false
     * only matters until the first read.
     */
    @SdkDeprecated
    public boolean isBookPayFlag() {
        bookPayFlag = Boolean.parseBoolean(getBiz("bookPayFlag"));
        return bookPayFlag;
    }

    @SdkDeprecated
    public void setBookPayFlag(boolean bookPayFlag) {
        this.bookPayFlag = bookPayFlag;
        setBiz("bookPayFlag",String.valueOf(bookPayFlag));
    }

    @SdkDeprecated
    public String getTxPostscript() {
        txPostscript = getBiz("txPostscript");
        return txPostscript;
    }

    @SdkDeprecated
    public void setTxPostscript(String txPostscript) {
        this.txPostscript = txPostscript;
        setBiz("txPostscript",txPostscript);
    }

    /**
     * The contract and transaction amounts are Strings in the biz data. They are separate from the
     * BigDecimal amount and totalAmount, and nothing here keeps them consistent.
     */
    @SdkDeprecated
    public String getContractAmount() {
        contractAmount = getBiz("contractAmount");
        return contractAmount;
    }

    @SdkDeprecated
    public void setContractAmount(String contractAmount) {
        this.contractAmount = contractAmount;
        setBiz("contractAmount",contractAmount);
    }

    @SdkDeprecated
    public String getTxAmount() {
        txAmount = getBiz("txAmount");
        return txAmount;
    }

    @SdkDeprecated
    public void setTxAmount(String txAmount) {
        this.txAmount = txAmount;
        setBiz("txAmount",txAmount);
    }

    /**
     * Plain field; getBiz and setBiz are not used for it.
     */
    @SdkDeprecated
    public String getAbstractMsg() {
        return abstractMsg;
    }

    @SdkDeprecated
    public void setAbstractMsg(String abstractMsg) {
        this.abstractMsg = abstractMsg;
    }

    /**
     * Kept as a String in the biz data rather than parsed as a boolean, so any value passes
     * through unchanged.
     */
    @SdkDeprecated
    public String getDeclareFlag() {
        declareFlag = getBiz("declareFlag");
        return declareFlag;
    }

    @SdkDeprecated
    public void setDeclareFlag(String declareFlag) {
        this.declareFlag = declareFlag;
        setBiz("declareFlag", declareFlag);
    }

    /**
     * The certificate type and number accessors use getBiz/setBiz under "certType" and "certNum".
     */
    @SdkDeprecated
    public String getCertType() {
        certType = getBiz("certType");
        return certType;
    }

    @SdkDeprecated
    public void setCertType(String certType) {
        this.certType = certType;
        setBiz("certType", certType);
    }

    @SdkDeprecated
    public String getCertNum() {
        certNum = getBiz("certNum");
        return certNum;
    }

    @SdkDeprecated
    public void setCertNum(String certNum) {
        this.certNum = certNum;
        setBiz("certNum", certNum);
    }

    /**
     * Reloads payerProvince from the biz data. It is separate from the plain accProvince, and
     * payerCity likewise from accCity.
     */
    public String getPayerProvince() {
        payerProvince = getBiz("payerProvince");
        return payerProvince;
    }

    @SdkDeprecated
    public void setPayerProvince(String payerProvince) {
        this.payerProvince = payerProvince;
        setBiz("payerProvince", payerProvince);
    }

    @SdkDeprecated
    public String getPayerCity() {
        payerCity = getBiz("payerCity");
        return payerCity;
    }

    @SdkDeprecated
    public void setPayerCity(String payerCity) {
        this.payerCity = payerCity;
        setBiz("payerCity", payerCity);
    }

    /**
     * Biz-backed value that is separate from the plain useCode field; setting one does not change
     * the other.
     */
    @SdkDeprecated
    public String getPayeeUse() {
        payeeUse = getBiz("payeeUse");
        return payeeUse;
    }

    @SdkDeprecated
    public void setPayeeUse(String payeeUse) {
        this.payeeUse = payeeUse;
        setBiz("payeeUse", payeeUse);
    }

    /**
     * Biz-backed like the accessors above, under the key "incomeBankCountryCodeWords".
     */
    @SdkDeprecated
    public String getIncomeBankCountryCodeWords() {
        incomeBankCountryCodeWords = getBiz("incomeBankCountryCodeWords");
        return incomeBankCountryCodeWords;
    }

    @SdkDeprecated
    public void setIncomeBankCountryCodeWords(String incomeBankCountryCodeWords) {
        this.incomeBankCountryCodeWords = incomeBankCountryCodeWords;
        setBiz("incomeBankCountryCodeWords", incomeBankCountryCodeWords);
    }
}
