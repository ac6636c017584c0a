/*
 * Plain data holder for one settlement keyword row. It carries the keyword and settlement account
 * together with the usual audit fields: creator, modifier, creation and modification times, an
 * enable flag and a data status. All values pass through the setters unchecked.
 */
package kd.ebg.aqap.common.model.entity.settleBankAccNo;

import java.time.LocalDateTime;

/**
 * 结算行关键字：收款行名称中的关键字与其结算账号
 *
 * A payee bank whose name contains bankKey is settled through settleAccno.
 */
public class SettleBankAccNoEntity {
    /**
     * A Long, unlike the creator and modifier ids, which are kept as strings.
     */
    private Long id; // 主键
    /**
     * The creation and modification times are zone-less LocalDateTime values.
     */
    private LocalDateTime createtime; // 创建时间
    private LocalDateTime modifytime; // 修改时间
    private String creatorid; // 创建人
    private String modifierid; // 修改人
    /**
     * A boxed Integer, so an unset flag reads as null; a caller that unboxes it must handle that
     * case.
     */
    private Integer enable; // 是否可用
    /**
     * Kept as free text; this class does not restrict its values.
     */
    private String status; // 数据状态
    private String bankKey; // 银行关键字
    private String settleAccno; // 结算账号

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public LocalDateTime getCreatetime() {
        return createtime;
    }

    public void setCreatetime(LocalDateTime createtime) {
        this.createtime = createtime;
    }

    public LocalDateTime getModifytime() {
        return modifytime;
    }

    public void setModifytime(LocalDateTime modifytime) {
        this.modifytime = modifytime;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public void setModifierid(String modifierid) {
        this.modifierid = modifierid;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBankKey() {
        return bankKey;
    }

    public void setBankKey(String bankKey) {
        this.bankKey = bankKey;
    }

    public String getSettleAccno() {
        return settleAccno;
    }

    public void setSettleAccno(String settleAccno) {
        this.settleAccno = settleAccno;
    }

}
