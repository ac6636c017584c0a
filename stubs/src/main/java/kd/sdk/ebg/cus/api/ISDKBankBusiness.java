// Stand-in for the host SDK's customer bank business settings (kd.sdk): keyed by bank version.
package kd.sdk.ebg.cus.api;

public interface ISDKBankBusiness {

    String getBankVersionID();
}
