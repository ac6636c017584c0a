package kd.ebg.aqap.formplugin.pojo.bizinfo;

/**
 * A bank version that has a bank plug-in deployed: its id (the number of its aqap_bank row) and name.
 */
public class BankVersionInfo {

    private String bankVersionID;
    private String bankVersionName;

    public BankVersionInfo(String bankVersionID, String bankVersionName) {
        this.bankVersionID = bankVersionID;
        this.bankVersionName = bankVersionName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }
}
