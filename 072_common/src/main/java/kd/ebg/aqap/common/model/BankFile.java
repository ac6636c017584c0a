/*
 * Holds the raw content of one exchanged bank file as a plain mutable record. Each getter returns
 * its field as stored and each setter replaces it with no check or copy, so every field starts as
 * null.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * 银行文件：与银行交换的一个文件的原始内容（付款文件、对账单、日间报告）
 *
 * fileType holds BankFileTypeEnum.getName(). Saved by BankFileRepository.
 */
public class BankFile {
    private String id; // 主键
    private String fileName; // 文件名
    /**
     * Plain text, not an enum, so setFileType accepts any string; nothing in this class keeps the
     * value among BankFileTypeEnum names.
     */
    private String fileType; // 文件类型
    /**
     * A date without time of day, while createTime below is a LocalDateTime; neither carries a
     * time zone.
     */
    private LocalDate transDate; // 交易日期
    /**
     * The whole file body is held as one String, so a large file sits in memory in full.
     */
    private String fileContent; // 文件内容
    private String customID; // 客户号
    private String bankVersionId; // 银行版本
    private String accNo; // 账号
    private LocalDateTime createTime; // 创建时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public void setTransDate(LocalDate transDate) {
        this.transDate = transDate;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
}
