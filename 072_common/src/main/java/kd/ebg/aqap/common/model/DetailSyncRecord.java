/*
 * Holds one day's detail sync state for an account as a mutable bean whose getters return fields
 * as stored and whose setters overwrite them without checks. Counters and flags are primitive
 * ints, so they start at 0 rather than null, while the text, date and time fields start as null.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * 明细同步记录：一个账号（币种）一天的明细同步情况
 *
 * enable is 1 for a live record and 0 for one removed by a soft delete. isCompleted is 1 once the
 * day's details are complete.
 */
public class DetailSyncRecord {
    private String id; // 主键
    private String customID; // 客户号
    private String accNo; // 账号
    private String currency; // 币种
    private String bankName; // 银行名称
    /**
     * The day being synced, with no time of day; insertTime and updateTime below carry a time but
     * no zone.
     */
    private LocalDate syncDate; // 同步日期
    /**
     * Counts are ints with no bounds check: a setter accepts negative values, and an increment
     * past Integer.MAX_VALUE wraps to a negative number.
     */
    private int detailCount; // 明细笔数
    private int syncCount; // 同步次数
    /**
     * Being an int, enable starts at 0, so a newly built record reads as soft-deleted until
     * setEnable(1) is called.
     */
    private int enable; // 是否可用
    /**
     * Also starts at 0, meaning not complete, and the setter accepts any int, not only 0 and 1.
     */
    private int isCompleted; // 是否同步完成
    private int compensationCount; // 补偿次数
    /**
     * Free text; nothing in this class ties its content to compensationCount.
     */
    private String compensationDetail; // 补偿明细
    private LocalDateTime insertTime; // 创建时间
    private LocalDateTime updateTime; // 修改时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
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

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public LocalDate getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(LocalDate syncDate) {
        this.syncDate = syncDate;
    }

    public int getDetailCount() {
        return detailCount;
    }

    public void setDetailCount(int detailCount) {
        this.detailCount = detailCount;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public int getCompensationCount() {
        return compensationCount;
    }

    public void setCompensationCount(int compensationCount) {
        this.compensationCount = compensationCount;
    }

    public String getCompensationDetail() {
        return compensationDetail;
    }

    public void setCompensationDetail(String compensationDetail) {
        this.compensationDetail = compensationDetail;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

}
