// Replacement for the plug-in framework's (kd.ebg.egf) attachment of a payment (a row of aqap_pay_attachment).
package kd.ebg.egf.common.model.file;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A file sent to the bank with a payment: which payment, where the file is, and its upload state.
 */
public class PayAttachment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String customID;
    private String bankVersionID;
    private String bankLoginID;
    private String bankBatchSeqID;
    private String bankDetailSeqID;
    private String implClassName;
    private String fileID;
    private String fileName;
    private String filePath;
    private String downloadUrl;
    private Integer status;
    private String statusName;
    private String statusMsg;
    private String bankStatus;
    private String bankMsg;
    private String bankRefID;
    private String reversed1;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCustomID() { return customID; }
    public void setCustomID(String customID) { this.customID = customID; }
    public String getBankVersionID() { return bankVersionID; }
    public void setBankVersionID(String bankVersionID) { this.bankVersionID = bankVersionID; }
    public String getBankLoginID() { return bankLoginID; }
    public void setBankLoginID(String bankLoginID) { this.bankLoginID = bankLoginID; }
    public String getBankBatchSeqID() { return bankBatchSeqID; }
    public void setBankBatchSeqID(String bankBatchSeqID) { this.bankBatchSeqID = bankBatchSeqID; }
    public String getBankDetailSeqID() { return bankDetailSeqID; }
    public void setBankDetailSeqID(String bankDetailSeqID) { this.bankDetailSeqID = bankDetailSeqID; }
    public String getImplClassName() { return implClassName; }
    public void setImplClassName(String implClassName) { this.implClassName = implClassName; }
    public String getFileID() { return fileID; }
    public void setFileID(String fileID) { this.fileID = fileID; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public String getStatusName() { return statusName; }
    public void setStatusName(String statusName) { this.statusName = statusName; }
    public String getStatusMsg() { return statusMsg; }
    public void setStatusMsg(String statusMsg) { this.statusMsg = statusMsg; }
    public String getBankStatus() { return bankStatus; }
    public void setBankStatus(String bankStatus) { this.bankStatus = bankStatus; }
    public String getBankMsg() { return bankMsg; }
    public void setBankMsg(String bankMsg) { this.bankMsg = bankMsg; }
    public String getBankRefID() { return bankRefID; }
    public void setBankRefID(String bankRefID) { this.bankRefID = bankRefID; }
    public String getReversed1() { return reversed1; }
    public void setReversed1(String reversed1) { this.reversed1 = reversed1; }
    public LocalDateTime getCreateTime() { return createTime; }
    public void setCreateTime(LocalDateTime createTime) { this.createTime = createTime; }
    public LocalDateTime getUpdateTime() { return updateTime; }
    public void setUpdateTime(LocalDateTime updateTime) { this.updateTime = updateTime; }
}
