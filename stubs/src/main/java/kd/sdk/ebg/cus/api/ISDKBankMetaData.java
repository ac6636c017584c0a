// Stand-in for the host SDK's customer bank plug-in description (kd.sdk): which bank version it serves and its names.
package kd.sdk.ebg.cus.api;

import kd.sdk.ebg.cus.bean.SDKBankBean;

public interface ISDKBankMetaData {

    String getBankVersionID();

    SDKBankBean getBankBean();
}
