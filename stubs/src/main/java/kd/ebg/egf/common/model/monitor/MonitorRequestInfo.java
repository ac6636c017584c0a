// Replacement for the plug-in framework's (kd.ebg.egf) record of one request's use of a bank login (row of aqap_bank_req_record).
package kd.ebg.egf.common.model.monitor;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One job's turn on a bank login's front machine: when it started waiting, when it got the permit, whether it was blocked and how long it waited and worked.
 */
public class MonitorRequestInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String requestID;
    private String customID;
    private String bankVersionID;
    private String bankLoginID;
    private String type;
    private String status;
    private boolean blockFlag;
    private long blockMillis;
    private int loginLockNum;
    private long processMillis;
    private LocalDateTime waitLockTime;
    private LocalDateTime getLockTime;

    public String getRequestID() { return requestID; }
    public void setRequestID(String requestID) { this.requestID = requestID; }
    public String getCustomID() { return customID; }
    public void setCustomID(String customID) { this.customID = customID; }
    public String getBankVersionID() { return bankVersionID; }
    public void setBankVersionID(String bankVersionID) { this.bankVersionID = bankVersionID; }
    public String getBankLoginID() { return bankLoginID; }
    public void setBankLoginID(String bankLoginID) { this.bankLoginID = bankLoginID; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public boolean isBlockFlag() { return blockFlag; }
    public void setBlockFlag(boolean blockFlag) { this.blockFlag = blockFlag; }
    public long getBlockMillis() { return blockMillis; }
    public void setBlockMillis(long blockMillis) { this.blockMillis = blockMillis; }
    public int getLoginLockNum() { return loginLockNum; }
    public void setLoginLockNum(int loginLockNum) { this.loginLockNum = loginLockNum; }
    public long getProcessMillis() { return processMillis; }
    public void setProcessMillis(long processMillis) { this.processMillis = processMillis; }
    public LocalDateTime getWaitLockTime() { return waitLockTime; }
    public void setWaitLockTime(LocalDateTime waitLockTime) { this.waitLockTime = waitLockTime; }
    public LocalDateTime getGetLockTime() { return getLockTime; }
    public void setGetLockTime(LocalDateTime getLockTime) { this.getLockTime = getLockTime; }
}
