/*
 * Carries one account balance from a parsed file to OverseaDBHelper.saveBalance, which sets id
 * from the saved row afterwards. The customer is not a field; saveBalance takes it from the
 * current EBContext.
 */
package kd.ebg.aqap.proxy.oversea.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 境外余额：从银行对账单或余额文件解析出的一个账户余额
 *
 * Stored in the entity aqap_oversea_balance by OverseaDBHelper, one row per customer, account,
 * currency and day of balanceDate.
 */
public class OverseaBalance {
    /**
     * Empty until saved; afterwards it is the id of the row that was inserted or updated.
     */
    private String id; // 主键
    /**
     * A balance with an empty number is skipped and not saved.
     */
    private String number; // 账号
    private String currency; // 币种
    /**
     * Null keeps that day's stored figure; the same holds for availableBalance.
     */
    private BigDecimal currentBalance; // 当前余额
    private BigDecimal availableBalance; // 可用余额
    /**
     * Only its day selects the stored row; null is saved as the time of saving.
     */
    private LocalDateTime balanceDate; // 余额时间
    private String bankVersion; // 银行版本
    /**
     * Written to the row on every save, so it names the file of the latest update.
     */
    private String updateSource; // 更新来源（文件名）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(BigDecimal currentBalance) {
        this.currentBalance = currentBalance;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public LocalDateTime getBalanceDate() {
        return balanceDate;
    }

    public void setBalanceDate(LocalDateTime balanceDate) {
        this.balanceDate = balanceDate;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getUpdateSource() {
        return updateSource;
    }

    public void setUpdateSource(String updateSource) {
        this.updateSource = updateSource;
    }
}
