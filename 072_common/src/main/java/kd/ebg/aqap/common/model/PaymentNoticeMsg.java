/*
 * Plain data holder for one payment exception notice. It ties a message to the internal batch and
 * detail sequence ids of the payment it concerns, with a row id and a creation time. Fields are
 * set and read only through the plain getters and setters below, with no checks.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

/**
 * 付款异常通知消息：付款过程中需要通知用户的异常
 */
public class PaymentNoticeMsg {
    private String id; // 主键
    private String batchSeqID; // 批次号(内部)
    private String detailSeqID; // 流水号(内部)
    private String msg; // 异常信息
    /**
     * A zone-less LocalDateTime, so it carries no time zone of its own.
     */
    private LocalDateTime createTime; // 创建时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

}
