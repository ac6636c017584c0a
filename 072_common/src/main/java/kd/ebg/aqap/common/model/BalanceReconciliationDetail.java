package kd.ebg.aqap.common.model;

/**
 * 余额对账明细：一张账户对账单及其对账结果
 *
 * checkStatus is the user's result (Y: the balance agrees, N: it does not); status, statusName and
 * statusMsg carry the state of the feedback to the bank, bankStatus and bankMsg its answer.
 */
public class BalanceReconciliationDetail {
    private String accNo; // 账号
    private String statementNo; // 对账单编号
    private String checkStatus; // 对账结果
    private Integer status; // 状态
    private String statusName; // 状态名称
    private String statusMsg; // 状态描述
    private String bankStatus; // 银行返回状态码
    private String bankMsg; // 银行返回信息

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

}
