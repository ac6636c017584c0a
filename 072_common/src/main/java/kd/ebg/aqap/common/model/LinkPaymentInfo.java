/*
 * Holds one link-pay step as a mutable bean: getters return fields as stored, setters overwrite
 * them without checks, and every field, the Integer ones included, starts as null. The step's
 * payment stays raw JSON text here and is never parsed by this class.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

/**
 * 联动支付明细：联动支付中第一步付款之后还要执行的一步
 *
 * relativeId is the id of the step-one payment it follows; linkPayInfo holds, as JSON, the payment
 * this step submits. version is an optimistic lock counter raised on every update.
 */
public class LinkPaymentInfo {
    private String id; // 主键
    private String ebgId; // 节点id
    /**
     * Integer, so it can be null before the first save; setVersion only stores the value, and
     * nothing in this class raises it.
     */
    private Integer version; // 乐观锁版本
    private String customId; // 客户号
    private String bankVersionId; // 银行版本号
    private String bankLoginId; // 银企登录号
    private String batchSeqId; // 批次号(内部)
    private String detailSeqId; // 联动支付请求流水
    private String linkpayType; // 联动支付类型
    /**
     * Nullable Integer; nothing here checks that steps are positive or unique among the steps
     * sharing one relativeId.
     */
    private Integer step; // 步骤序号
    /**
     * Only the id is kept, as a String, not the step-one PaymentInfo object itself.
     */
    private String relativeId; // 第一步付款id
    /**
     * The setter accepts any text, so malformed JSON is found only by whatever code parses it
     * later.
     */
    private String linkPayInfo; // 本步付款内容，JSON
    /**
     * A nullable Integer, so an unset status is distinct from status 0.
     */
    private Integer status; // 状态
    private String statusMsg; // 状态描述
    /**
     * Both times are LocalDateTime with no zone, and neither is filled in automatically.
     */
    private LocalDateTime createTime; // 创建时间
    private LocalDateTime updateTime; // 更新时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEbgId() {
        return ebgId;
    }

    public void setEbgId(String ebgId) {
        this.ebgId = ebgId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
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

    public String getLinkpayType() {
        return linkpayType;
    }

    public void setLinkpayType(String linkpayType) {
        this.linkpayType = linkpayType;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public String getLinkPayInfo() {
        return linkPayInfo;
    }

    public void setLinkPayInfo(String linkPayInfo) {
        this.linkPayInfo = linkPayInfo;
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
