/*
 * Carries one current, fixed or notice deposit operation as a mutable record: identifiers and
 * sequence numbers, account and bank details, terms, dates, interest figures, and both bank and
 * receipt statuses, most held as raw strings. Extra bank keys live as JSON text in reserved2; get,
 * getOrDefault and put read and rewrite that text, and the bank batch/detail sequence and
 * notice-date accessors sit on top of them, each getter refreshing its cached field from the JSON.
 * setReqNbrWithTag reads the bank detail sequence from that JSON, so setBankDetailSeqID has to be
 * called first. The is* predicates classify the record by comparing subBizType with
 * CurAndFixedBizType names.
 */
package kd.ebg.aqap.common.model;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;

import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.constant.CurAndFixedBizType;

public class CurAndFixedInfo {
    private String id;//主键
    private Integer version;
    private String customId;//客户号
    private String batchSeqId;//批次流水
    private String detailSeqId;//明细流水
    private String detailBizNo;//业务编号
    private String reqNbr;//请求号，可带 @CAF+bank_detail_seq_id 后缀
    private String backBankStatus;//回单状态:原样
    private String bankVersion;//银行版本号
    private String bankLoginId;//银企号
    private String subBizType;//子业务类型
    private String implClassName;//服务类名
    private String fixedAccNo;//定期账号
    private String inftyp;//操作类型，O：撤销，A：增加，C：变更
    private String notifyId;//通知单号，多个逗号分隔
    private String accNo;//活期账号
    private String accBal;//活期账户余额
    private String amount;//金额
    private String currency;//币种
    private String explanation;//摘要
    private String drawType;//支取类型
    private String accName;//户名
    private String acntBank;//（户名）开户行名称
    private String acntBankNo;//联行号
    private String fixedAccName;//定期户名
    private String fixedAcntBank;//开户行
    private String fixedAcntBankNo;//开户行联行号
    private String depositTermValue;//存期，原样
    private String nextDepositType;//到期后类型
    private String nextDepositTermValue;//到期后存期
    private LocalDateTime tranDate;//交易日期
    private LocalDateTime tranTime;//交易时间
    private String openDate;//起息日
    private String closeDate;//到期日
    private String rateDate;//执利率日期
    private String endIntDate;//结息日
    private String endDate;
    private String expireOp;//到期处理方式
    private String rate;//利率
    private String fixInt;//定期利息,支取定期金额的利息
    private String fixTaxInt;//定期利息税
    private String fixActInt;//活期利息
    private String closeInt;//结清利息
    private Integer status;//状态
    private String statusMsg;//状态描述
    private String statusName;//状态名称
    private String bankStatus;// 银行交易状态，原样
    private String bankStatusMsg;// 银行返回的详细交易状态
    private LocalDateTime insertTime;// 插入时间
    private LocalDateTime updateTime;//更新时间
    private LocalDateTime submitSuccessTime;// 提交成功时间，原样
    private String errorMsg;// 错误信息，原样
    private String bankMsg;// 银行端返回的结果信息，原样
    private String backErrorMsg;// 回单错误信息，原样
    private Integer backStatus;// 回单结果状态
    private String backStatusMsg;// 回单结果状态描述
    private String priceNo;//价格单号
    /**
     * Kept as decimal text; addSyncCount parses it with Integer.parseInt, so any other content
     * here makes that call throw NumberFormatException.
     */
    private String syncCount;//同步查询次数
    private String reserved1;
    /**
     * Read and rewritten by get, getOrDefault and put, and through them by the bank sequence and
     * notice-date accessors; text that fastjson cannot parse as a JSON object makes all of those
     * calls throw.
     */
    private String reserved2;//扩展字段，以JSON存放银行流水等键值
    private String reserved3;
    private String reserved4;//预留字段4
    private String reserved5;//预留
    /**
     * Cache of the reserved2 key bank_batch_seq_id; the getter reloads it on every call, so the
     * JSON copy, not this field, is the value that counts.
     */
    private String bankBatchSeqID;//银行批次流水，存于reserved2
    /**
     * Cache of the reserved2 key bank_detail_seq_id, reloaded by each getter call and appended to
     * reqNbr by setReqNbrWithTag.
     */
    private String bankDetailSeqID;//银行明细流水，存于reserved2
    /**
     * Cache of the reserved2 key notice_date_time, reloaded on each getNtEndDate call.
     */
    private String ntEndDate;//通知日期，存于reserved2
    /**
     * Separator between the plain request number and the bank detail sequence inside reqNbr; it
     * contains no regex metacharacters, so String.split in getReqNbrWithoutTag matches it
     * literally.
     */
    private static final String TAG = "@CAF";

    public String getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(String syncCount) {
        this.syncCount = syncCount;
    }

    /**
     * 同步查询次数加一，未设置时置为0
     */
    public void addSyncCount() {
        // The first call on a null count only sets it to "0", so three calls starting from null
        // leave "2"; each later call parses the text and adds one, so "2" becomes "3".
        if (syncCount == null) {
            setSyncCount("0");
        } else {
            // An empty or non-numeric count throws NumberFormatException here; a count at
            // Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
            int i = Integer.parseInt(getSyncCount());
            setSyncCount(String.valueOf(i + 1));
        }
    }

    public String getPriceNo() {
        return priceNo;
    }

    public void setPriceNo(String priceNo) {
        this.priceNo = priceNo;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public Integer getBackStatus() {
        return backStatus;
    }

    public void setBackStatus(Integer backStatus) {
        this.backStatus = backStatus;
    }

    public String getBackStatusMsg() {
        return backStatusMsg;
    }

    public void setBackStatusMsg(String backStatusMsg) {
        this.backStatusMsg = backStatusMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public String getBackErrorMsg() {
        return backErrorMsg;
    }

    public void setBackErrorMsg(String backErrorMsg) {
        this.backErrorMsg = backErrorMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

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

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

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

    public String getReqNbr() {
        return reqNbr;
    }

    public void setReqNbr(String reqNbr) {
        this.reqNbr = reqNbr;
    }

    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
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

    public String getFixedAccNo() {
        return fixedAccNo;
    }

    public void setFixedAccNo(String fixedAccNo) {
        this.fixedAccNo = fixedAccNo;
    }

    public String getInftyp() {
        return inftyp;
    }

    public void setInftyp(String inftyp) {
        this.inftyp = inftyp;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccBal() {
        return accBal;
    }

    public void setAccBal(String accBal) {
        this.accBal = accBal;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    public String getAcntBankNo() {
        return acntBankNo;
    }

    public void setAcntBankNo(String acntBankNo) {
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

    public LocalDateTime getTranDate() {
        return tranDate;
    }

    public void setTranDate(LocalDateTime tranDate) {
        this.tranDate = tranDate;
    }

    public LocalDateTime getTranTime() {
        return tranTime;
    }

    public void setTranTime(LocalDateTime tranTime) {
        this.tranTime = tranTime;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getRateDate() {
        return rateDate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public String getEndIntDate() {
        return endIntDate;
    }

    public void setEndIntDate(String endIntDate) {
        this.endIntDate = endIntDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExpireOp() {
        return expireOp;
    }

    public void setExpireOp(String expireOp) {
        this.expireOp = expireOp;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFixInt() {
        return fixInt;
    }

    public void setFixInt(String fixInt) {
        this.fixInt = fixInt;
    }

    public String getFixTaxInt() {
        return fixTaxInt;
    }

    public void setFixTaxInt(String fixTaxInt) {
        this.fixTaxInt = fixTaxInt;
    }

    public String getFixActInt() {
        return fixActInt;
    }

    public void setFixActInt(String fixActInt) {
        this.fixActInt = fixActInt;
    }

    public String getCloseInt() {
        return closeInt;
    }

    public void setCloseInt(String closeInt) {
        this.closeInt = closeInt;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankStatusMsg() {
        return bankStatusMsg;
    }

    public void setBankStatusMsg(String bankStatusMsg) {
        this.bankStatusMsg = bankStatusMsg;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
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

    public String getReserved4() {
        return reserved4;
    }

    public void setReserved4(String reserved4) {
        this.reserved4 = reserved4;
    }

    public String getReserved5() {
        return reserved5;
    }

    public void setReserved5(String reserved5) {
        this.reserved5 = reserved5;
    }

    public void setReqNbrWithTag(String reqNbr) {
        // getBankDetailSeqID also refreshes the bankDetailSeqID field as a side effect of building
        // this value.
        String nReq = reqNbr + TAG + getBankDetailSeqID();
        this.setReqNbr(nReq);
    }

    public String getReqNbrWithoutTag() {
        if (reqNbr.contains(TAG)) {
            return this.reqNbr.split(TAG)[0];
        } else {
            return this.reqNbr;
        }
    }

    /**
     * Reads the key bank_batch_seq_id from reserved2, giving "" when the JSON or the value is
     * empty, and stores the result in the cache field before returning it.
     */
    public String getBankBatchSeqID() {
        this.bankBatchSeqID = getOrDefault("bank_batch_seq_id", "");
        return bankBatchSeqID;
    }

    /**
     * Writes the value into reserved2 through put first and then mirrors it in the field; the JSON
     * copy is what the getter reads back.
     */
    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.put("bank_batch_seq_id", bankBatchSeqID);
        this.bankBatchSeqID = bankBatchSeqID;
    }

    /**
     * Same lookup as getBankBatchSeqID but for the key bank_detail_seq_id; setReqNbrWithTag builds
     * the tagged request number from this result.
     */
    public String getBankDetailSeqID() {
        this.bankDetailSeqID = getOrDefault("bank_detail_seq_id", "");
        return bankDetailSeqID;
    }

    /**
     * Must be called before setReqNbrWithTag, which reads this key from reserved2 to build the
     * tagged request number.
     */
    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.put("bank_detail_seq_id", bankDetailSeqID);
        this.bankDetailSeqID = bankDetailSeqID;
    }

    /**
     * Reads the key notice_date_time from reserved2, falling back to "" and refreshing the cache
     * field.
     */
    public String getNtEndDate() {
        this.ntEndDate = getOrDefault("notice_date_time", "");
        return ntEndDate;
    }

    /**
     * Writes the notice date into reserved2 under notice_date_time, then mirrors it in the cache
     * field.
     */
    public void setNtEndDate(String ntEndDate) {
        this.put("notice_date_time", ntEndDate);
        this.ntEndDate = ntEndDate;
    }

    /**
     * Case-insensitive match of subBizType against the CURRENT_TO_FIXED name; a null subBizType
     * throws NullPointerException here and in the four predicates that follow.
     */
    public boolean isCTF() {
        return this.subBizType.equalsIgnoreCase(CurAndFixedBizType.CURRENT_TO_FIXED.getName());
    }

    public boolean isFTC() {
        return this.subBizType.equalsIgnoreCase(CurAndFixedBizType.FIXED_TO_CURRENT.getName());
    }

    public boolean isCTA() {
        return this.subBizType.equalsIgnoreCase(CurAndFixedBizType.CURRENT_TO_NOTICE.getName());
    }

    public boolean isATC() {
        return this.subBizType.equalsIgnoreCase(CurAndFixedBizType.NOTICE_TO_CURRENT.getName());
    }

    public boolean isWNB() {
        return this.subBizType.equalsIgnoreCase(CurAndFixedBizType.WITHDRAW_NTS_BAL.getName());
    }

    /**
     * Parses reserved2 on every call, so nothing is cached and a put made in between is always
     * seen. A missing key or empty value yields "", but an empty reserved2 yields a single space "
     * ", so the two cases can be told apart.
     */
    public String get(String key) {
        if (StringUtils.isEmpty(this.reserved2)) {
            return " ";
        } else {
            JSONObject obj = JSONObject.parseObject(this.reserved2);
            return StringUtils.isEmpty(obj.getString(key)) ? "" : obj.getString(key);
        }
    }

    /**
     * Checks reserved2 itself before delegating to get, so the single space that get returns for
     * empty JSON never reaches the caller; def is returned instead, as it is when the key's value
     * is empty. With reserved2 {"a":"1"}, getOrDefault("b","x") returns "x" and
     * getOrDefault("a","x") returns "1".
     */
    public String getOrDefault(String key, String def) {
        if (StringUtils.isEmpty(this.reserved2)) {
            return def;
        } else {
            String val = this.get(key);
            return StringUtils.isEmpty(val) ? def : val;
        }
    }

    /**
     * Read-modify-write of the whole JSON: a non-empty reserved2 is parsed and extended rather
     * than replaced, so keys written by the other setters survive, the given key is overwritten,
     * and the result is serialised back. put("k","v") on {"a":"1"} leaves reserved2 holding both a
     * and k.
     */
    public void put(String key, String value) {
        JSONObject obj;
        if (StringUtils.isEmpty(this.reserved2)) {
            obj = new JSONObject();
        } else {
            obj = JSONObject.parseObject(this.reserved2);
        }

        obj.put(key, value);
        this.reserved2 = obj.toString();
    }


}
