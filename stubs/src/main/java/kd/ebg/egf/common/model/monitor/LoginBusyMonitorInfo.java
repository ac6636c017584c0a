// Replacement for the plug-in framework's (kd.ebg.egf) row of the bank login load list.
package kd.ebg.egf.common.model.monitor;

import java.io.Serializable;

/**
 * One bank login and its figures for one hour.
 */
public class LoginBusyMonitorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankLoginID;
    private LoginMonitorStatisticInfo loginMonitorStatisticInfo;

    public String getBankLoginID() { return bankLoginID; }
    public void setBankLoginID(String bankLoginID) { this.bankLoginID = bankLoginID; }
    public LoginMonitorStatisticInfo getLoginMonitorStatisticInfo() { return loginMonitorStatisticInfo; }
    public void setLoginMonitorStatisticInfo(LoginMonitorStatisticInfo loginMonitorStatisticInfo) { this.loginMonitorStatisticInfo = loginMonitorStatisticInfo; }
}
