/*
 * Holds the reserve fund settings for one receiving account. ReserveFundPayment looks them up by
 * receiving account number and copies each field into the matching element of a payment record, so
 * a field left null or unset is sent as that element's content.
 */
package kd.ebg.aqap.banks.icbc.cmp.service.payment.reservefund;

public class ReserveFundConfigInfo {
    /**
     * 备用金账号
     */
    private String BakAccount;
    /**
     * 备用金类型
     */
    private String AcctType;
    /**
     * 备用金现金管理产品代码
     */
    private String CashPro;
    /**
     * 辅助参数
     */
    private String FZCode;
    /**
     * 备用金账户所属现金管理产品代码
     */
    private String InCashPro;
    /**
     * 备用金账户签约的终端号
     */
    private String PosNo;

    public String getBakAccount() {
        return BakAccount;
    }

    public void setBakAccount(String bakAccount) {
        BakAccount = bakAccount;
    }

    public String getAcctType() {
        return AcctType;
    }

    public void setAcctType(String acctType) {
        AcctType = acctType;
    }

    public String getCashPro() {
        return CashPro;
    }

    public void setCashPro(String cashPro) {
        CashPro = cashPro;
    }

    public String getFZCode() {
        return FZCode;
    }

    /**
     * The parameter has the same name as the field, so the assignment needs this.
     */
    public void setFZCode(String FZCode) {
        this.FZCode = FZCode;
    }

    public String getInCashPro() {
        return InCashPro;
    }

    public void setInCashPro(String inCashPro) {
        InCashPro = inCashPro;
    }

    public String getPosNo() {
        return PosNo;
    }

    public void setPosNo(String posNo) {
        PosNo = posNo;
    }
}
