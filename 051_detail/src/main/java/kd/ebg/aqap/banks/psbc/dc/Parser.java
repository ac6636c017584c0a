/*
 * Turns a PSBC_DC answer root into a BankResponse made of the Head's trimmed Resp_Code and
 * Resp_Msg.
 */
package kd.ebg.aqap.banks.psbc.dc;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

/**
 * The result of a PSBC_DC answer: Head/Resp_Code ("00" handled) and Resp_Msg.
 */
public class Parser {

    public static BankResponse checkResponse(Element root, String desc) {
        Element head = root.getChild("Head");
        // An answer without Head raises a service exception whose message includes desc, which
        // names the request.
        if (head == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%s的银行应答缺少报文头Head。", "Parser_0",
                    "ebg-aqap-banks-psbc-dc", new Object[0]), desc));
        }
        // getChildTextTrim yields null for a missing child, so an absent Resp_Code reaches
        // BankResponse as null.
        return new BankResponse(head.getChildTextTrim("Resp_Code"), head.getChildTextTrim("Resp_Msg"));
    }
}
