/*
 * Holds one reconciliation rule: where to find the field, the flag text that separates an ID from
 * the rest of the field, and how the ID is chosen and trimmed. getKDFlagID builds the ID-plus-flag
 * prefix written into payments, and parseKDFlagIDFromDetail recovers the ID from a response field;
 * both use the same flag. Equality and hashing use bank version, interface code, node path and
 * flag only.
 */
package kd.ebg.aqap.common.framework.reconciliation;

import java.util.Objects;

/*
 * 符合KD的对账码规则
 */
public class KDRule {
    private String bankVersion;//银行版本
    private String interfaceCode;//银行接口代码--付款，付款汇总
    private String nodePath;//查询对账码规则路径
    private String codeRule; //对账码规则
    private String kdFlag; //KD标识

    private int kdFlagIDLength;//KDID内容长度

    /**
     * When set, the ID is also stored as the payment's bank reference and the field is never
     * trimmed.
     */
    private boolean bankRefFlag; // 银行参考号生效
    /**
     * Chooses the batch sequence ID over the detail one, and must match the payments' merge flag
     * for the rule to apply.
     */
    private boolean mergeFlag;//是否汇总明细匹配

    private String contentType;//内容类型
    private String bizType;//业务类型

    /**
     * 0 or less means handleExplanation never trims.
     */
    private int explanationSize; // 摘要类型的长度
    /**
     * Record count passed to the XML data domain processor together with skipFirstLine.
     */
    private int recordNum;
    private boolean skipFirstLine; //是否跳过首行

    /**
     * Defaults: empty path and rule, flag _KD, bank-reference and merge flags false; numbers start
     * at 0, so trimming is off, and a null content type finds no processor in the factory.
     */
    public KDRule(){
        nodePath="";
        codeRule="";
        kdFlag = "_KD";
        bankRefFlag = false;
        mergeFlag = false;
    }

    /**
     * Leaves version, interface and content type unset; booleans are false and numbers 0.
     */
    public KDRule(String nodePath, String codeRule, String kdFlag) {
        this.nodePath = nodePath;
        this.codeRule = codeRule;
        this.kdFlag=kdFlag;
    }

    /**
     * Appends the flag after the ID, e.g. A1 with _KD gives A1_KD.
     */
    public String getKDFlagID(String id) {
        return id + kdFlag;
    }

    /**
     * 通过解析，获取明细的【对账码】
     */
    public String parseKDFlagIDFromDetail(String value)
    {
        // Uses the first flag occurrence: A1_KDrent gives A1 and X_KDY_KD gives X; no flag gives
        // an empty string.
        int index = value.indexOf(kdFlag);
        if(index>=0)
        {
            return value.substring(0,index);
        }
        return  "";
    }

    public String getNodePath() {
        return nodePath;
    }

    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    public String getCodeRule() {
        return codeRule;
    }

    public void setCodeRule(String codeRule) {
        this.codeRule = codeRule;
    }

    public String getKdFlag() {
        return kdFlag;
    }

    public void setKdFlag(String kdFlag) {
        this.kdFlag = kdFlag;
    }

    public boolean isBankRefFlag() {
        return bankRefFlag;
    }

    public void setBankRefFlag(boolean bankRefFlag) {
        this.bankRefFlag = bankRefFlag;
    }

    public boolean isMergeFlag() {
        return mergeFlag;
    }

    public void setMergeFlag(boolean mergeFlag) {
        this.mergeFlag = mergeFlag;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizTYpe) {
        this.bizType = bizTYpe;
    }

    public int getKdFlagIDLength() {
        return kdFlagIDLength;
    }

    public void setKdFlagIDLength(int kdFlagIDLength) {
        this.kdFlagIDLength = kdFlagIDLength;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    public int getExplanationSize() {
        return explanationSize;
    }

    public void setExplanationSize(int explanationSize) {
        this.explanationSize = explanationSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof KDRule) {
            KDRule o = (KDRule) obj;
            // Only bankVersion, interfaceCode, nodePath and kdFlag are compared. Null fields are
            // equal only to null.
            boolean flag = Objects.equals(this.getBankVersion(), o.getBankVersion());
            flag &= Objects.equals(this.getInterfaceCode(), o.getInterfaceCode());
            flag &= Objects.equals(this.getNodePath(), o.getNodePath());
            flag &= Objects.equals(this.getKdFlag(), o.getKdFlag());
            return flag;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal rules hash alike.
        return Objects.hash(getBankVersion(), getInterfaceCode(), getNodePath(), getKdFlag());
    }

    @Override
    public String toString() {
        // Prints only version, interface and node path (as param), for log lines.
        StringBuilder sb = new StringBuilder();
        sb.append("bankVersion=").append(this.getBankVersion()).append(',');
        sb.append("interfaceCode=").append(this.getInterfaceCode()).append(',');
        sb.append("param=").append(this.getNodePath());
        return sb.toString();
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public boolean isSkipFirstLine() {
        return skipFirstLine;
    }

    public void setSkipFirstLine(boolean skipFirstLine) {
        this.skipFirstLine = skipFirstLine;
    }
}
