package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

/**
 * 付款提交记录：一笔付款提交银行的次数
 *
 * id is the payment's id. A payment with a record has already been submitted once; updateCount
 * counts the later attempts that were stopped as repeats.
 */
public class PaymentInfoRecord {
    private String id; // 付款记录id
    private int updateCount; // 重复提交次数
    private LocalDateTime createTime; // 首次提交时间
    private LocalDateTime updateTime; // 最近一次重复提交时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

}
