/*
 * Serializable bean carrying one bank account's details: bank and branch identity, location,
 * currency, account type, digital renminbi flags, agreement data and a list of Proxy entries. Each
 * field is read and written only through its getter and setter pair, which store and return values
 * unchanged, with no defaults, checks or conversions. Each nested Proxy holds an inquiry account,
 * a pay account, a currency and a SWIFT code, and sits in the account's proxy list.
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

import java.io.Serializable;
import java.util.List;

/**
 * No field has an initializer and all use reference types, so every field starts as null, the
 * Boolean flags included. Nothing here checks the fields whose comments mark them as required, so
 * an instance can be serialized with any of them still null.
 */
public class Account implements Serializable {
    /**
     * 账号，必填
     */
    private String accNo;

    /**查询子账户余额的交易请求号
     *
     */
    private String customID;

    /**
     * 账号名称，必填
     */
    private String accName;

    /**
     * 英文账户名
     */
    private String enAccName;

    /**
     * 银行名称，必填
     */
    private String bankName;

    /**
     * 银行地址
     */
    private String bankAddress;

    /**
     * 地区
     */
    private String areaCode;
    /*
     *  部门，必填
     */
    private String accDept;

    /**
     * 国家，必填
     */
    private String country;

    /**
     * 省份
     */
    private String province;

    /**
     * 城市
     */
    private String city;

    /**
     * 联行号，必填
     */
    private String cnaps;

    /**
     * swiftCode
     */
    private String swiftCode;

    /**
     * 币种，必填
     */
    private String currency;

    /**
     * 银行版本ID
     */
    private String bankVersionId;

    /**
     * 银行登录ID
     */
    private String bankLoginId;

    /**
     * 账户类型，必填：1—基本户，2—定期户，3—一般户，4—临时户，5—其他
     */
    private String accType;

    /**
     * 是否支持电子回单下载
     */
    private Boolean hasReceipt;

    /**
     * 是否支持电子对账单下载
     */
    private Boolean hasNote;

    /**
     * 同步状态：Y-已同步，N-未同步（不更新该字段）
     */
    private String syncStatus;

    /**
     * 同步结果失败信息（不更新该字段）
     */
    private String syncStatusMsg;

    /**
     * 是否是数字人民币
     */
    private Boolean hasEcny;

    /**
     * 数字人民币等级
     */
    private String accEcnyLevel;

    /**
     * 数字人民币类型
     */
    private String accEcnyType;

    /**
     * 原账号
     */
    private String oldAccNo;

    /**
     * 银行登录描述
     */
    private String bankLoginDesc;

    /**
     * 统一社会信用代码
     */
    private String creditCode;

    /**
     * 企业名称
     */
    private String customName;

    /**
     * 协议编号
     */
    private String protoNo;

    /**
     * 协议状态
     */
    private String protoStatus;

    /**
     * 最后更新时间
     */
    private String  lastUpdateTime;

    /**
     * 协议开始日期
     */
    private String protoStartDate;

    /**
     * 协议结束日期
     */
    private String  protoEndDate;

    /**
     * 支行号
     */
    private String branchNo;

    /**
     * 支行名称
     */
    private String branchName;

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * Returns the wrapper Boolean, so there are three states: true, false, and null when the flag
     * was never set. Unboxing a null into a boolean throws a NullPointerException.
     */
    public Boolean getHasEcny() {
        return hasEcny;
    }

    public void setHasEcny(Boolean hasEcny) {
        this.hasEcny = hasEcny;
    }

    public String getAccEcnyLevel() {
        return accEcnyLevel;
    }

    public void setAccEcnyLevel(String accEcnyLevel) {
        this.accEcnyLevel = accEcnyLevel;
    }

    public String getAccEcnyType() {
        return accEcnyType;
    }

    public void setAccEcnyType(String accEcnyType) {
        this.accEcnyType = accEcnyType;
    }

    public Boolean getHasNote() {
        return hasNote;
    }

    public void setHasNote(Boolean hasNote) {
        this.hasNote = hasNote;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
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

    public String getAccDept() {
        return accDept;
    }

    public void setAccDept(String accDept) {
        this.accDept = accDept;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCnaps() {
        return cnaps;
    }

    public void setCnaps(String cnaps) {
        this.cnaps = cnaps;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    /**
     * The account type is kept as a String code, so a value such as "1" is stored exactly as given
     * and an out-of-range code passes through unchanged.
     */
    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    /**
     * This flag has the same null-versus-false distinction as the other Boolean flags.
     * Boolean.TRUE.equals tests it without the risk of unboxing a null.
     */
    public Boolean getHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(Boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    /**
     * Status and message are plain strings. This class neither limits the status to Y or N nor
     * ties the message to a failed status, so the two can be set independently.
     */
    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getSyncStatusMsg() {
        return syncStatusMsg;
    }

    public void setSyncStatusMsg(String syncStatusMsg) {
        this.syncStatusMsg = syncStatusMsg;
    }

    /**
     * The previous account number is a separate field beside accNo. Setting accNo never changes
     * it, and setting it never changes accNo.
     */
    public String getOldAccNo() {
        return oldAccNo;
    }

    public void setOldAccNo(String oldAccNo) {
        this.oldAccNo = oldAccNo;
    }

    public String getBankLoginDesc() {
        return bankLoginDesc;
    }

    public void setBankLoginDesc(String bankLoginDesc) {
        this.bankLoginDesc = bankLoginDesc;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getCustomName() { return customName; }

    public void setCustomName(String customName) { this.customName = customName; }

    public String getProtoNo() { return protoNo; }

    public void setProtoNo(String protoNo) { this.protoNo = protoNo; }

    public String getProtoStatus() { return protoStatus; }

    public void setProtoStatus(String protoStatus) { this.protoStatus = protoStatus; }

    /**
     * The update time and the agreement start and end dates are free-form strings, so no date
     * format, and no ordering between start and end, is checked here.
     */
    public String getLastUpdateTime() { return lastUpdateTime; }

    public void setLastUpdateTime(String lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }

    public String getProtoStartDate() { return protoStartDate; }

    public void setProtoStartDate(String protoStartDate) { this.protoStartDate = protoStartDate; }

    public String getProtoEndDate() { return protoEndDate; }

    public void setProtoEndDate(String protoEndDate) { this.protoEndDate = protoEndDate; }
    /**
     * Declared among the accessors, the list is null until setProxy is called. Serializing the
     * account also serializes this list, so the list implementation stored here must itself be
     * serializable.
     */
    private List<Proxy> proxy;
    /**
     * Returns the stored reference itself, so additions or removals made by the caller show up in
     * this account.
     */
    public List<Proxy> getProxy() {
        return proxy;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list also change this account's proxies.
     */
    public void setProxy(List<Proxy> proxy) {
        this.proxy = proxy;
    }

    /**
     * Static nested class, so a Proxy needs no enclosing Account. It implements Serializable
     * itself so it can be serialized inside the proxy list.
     */
    public static class Proxy implements Serializable{
        /**
         * These four fields have package-private access, so code in the same package can read or
         * write them directly as well as through the accessors.
         */
        String inquiryaccount;
        String payaccount;
        String currency;
        String swiftCode;
        public String getInquiryaccount() {
            return inquiryaccount;
        }
        public void setInquiryaccount(String inquiryaccount) {
            this.inquiryaccount = inquiryaccount;
        }
        public String getPayaccount() {
            return payaccount;
        }
        public void setPayaccount(String payaccount) {
            this.payaccount = payaccount;
        }
        public String getCurrency() {
            return currency;
        }
        public void setCurrency(String currency) {
            this.currency = currency;
        }
        public String getSwiftCode() {
            return swiftCode;
        }
        public void setSwiftCode(String swiftCode) {
            this.swiftCode = swiftCode;
        }

    }

    public String getEnAccName() {
        return enAccName;
    }

    public void setEnAccName(String enAccName) {
        this.enAccName = enAccName;
    }
}
