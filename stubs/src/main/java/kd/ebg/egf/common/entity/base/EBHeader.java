// Replacement for the plug-in framework's (kd.ebg.egf) client request header: who asks, for which business.
package kd.ebg.egf.common.entity.base;

import java.io.Serializable;

/**
 * Header of a client request (and of its response): the caller, the business and the serials
 * under which the run is logged.
 */
public class EBHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The client's customer (tenant) id. */
    private String customId;

    /** The client's request serial. */
    private String requestSeqID;

    /** The request serial under which the run is logged. */
    private String logRequestSeqID;

    /** The business serial under which the run is logged. */
    private String logBizSeqID;

    /** Business type (balance, detail, pay...). */
    private String bizType;

    /** Sub business type. */
    private String subBizType;

    /** Client system name. */
    private String clientName;

    /** Client system version. */
    private String clientVersion;

    /** Account number the request is about. */
    private String accNo;

    /** ISO currency of the request. */
    private String currency;

    /** Free extension data of the client. */
    private String extData;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getRequestSeqID() {
        return requestSeqID;
    }

    public void setRequestSeqID(String requestSeqID) {
        this.requestSeqID = requestSeqID;
    }

    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    public void setLogRequestSeqID(String logRequestSeqID) {
        this.logRequestSeqID = logRequestSeqID;
    }

    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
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

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
