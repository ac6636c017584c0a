/*
 * Turns the bank's answer into success or an exception: anything but retCode "0" under opRep stops
 * the caller.
 */
package kd.ebg.aqap.banks.nbcb.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;

/**
 * The bank's verdict on a request: opRep/retCode "0" means handled; otherwise errorMsg says why.
 */
public class ResponseCheck {

    public static void checkResponse(Element root, String desc) {
        Element opRep = DomHelper.getChildElementNotNull(root, "opRep");
        String retCode = DomHelper.getChildTextNotNull(opRep, "retCode");
        if (!"0".equals(retCode)) {
            // For example, retCode "E01" with errorMsg "x" under the description 登录银行 reads
            // "登录银行失败，银行返回：E01 x。".
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s失败，银行返回：%2$s %3$s。",
                    "ResponseCheck_0", "ebg-aqap-banks-nbcb-dc", new Object[0]), desc, retCode, DomHelper.getChildTextNullAsBlank(opRep, "errorMsg")));
        }
    }
}
