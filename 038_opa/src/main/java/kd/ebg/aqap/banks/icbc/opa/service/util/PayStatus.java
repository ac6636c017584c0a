package kd.ebg.aqap.banks.icbc.opa.service.util;

import kd.bos.dataentity.resource.ResManager;

/**
 * The gateway's return code of a submitted payment: a negative code is the gateway's refusal (application, signature,
 * parameters), so the payment never reached the bank and has failed; any other non-zero code leaves it unconfirmed.
 */
public enum PayStatus {
    INSTANCE;

    public boolean isFail(int returnCode) {
        return returnCode < 0;
    }

    public String convertTrans(int returnCode) {
        return String.format(ResManager.loadKDString("网关拒绝了请求（返回码%s）", "PayStatus_0", "ebg-aqap-banks-icbc-opa"), returnCode);
    }
}
