// Stand-in for the host SDK's customer bank serial number generator (kd.sdk): keyed by bank version.
package kd.sdk.ebg.cus.api;

public interface ISDKBankSeqID {

    String getBankVersionID();
}
