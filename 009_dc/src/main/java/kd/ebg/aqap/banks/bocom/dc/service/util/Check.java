package kd.ebg.aqap.banks.bocom.dc.service.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

/**
 * Checks of the bank's answers.
 */
public class Check {

    /**
     * Throws the bank's code and message when the answer's code is not the expected one.
     */
    public static void checkResponseCode(BankResponse rsp, String expected) {
        if (!expected.equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交通银行返回错误，错误码：%1$s，错误信息：%2$s。",
                    "Check_0", "ebg-aqap-banks-bocom-dc"), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
    }
}
