package kd.ebg.aqap.banks.sdnx.dc.services;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the common Head of every answer. The bank's code "000000" means the request was handled;
 * callers decide what any other code means for their business.
 */
public class SDNX_DC_Parser {

    /**
     * 解析公共报文头
     *
     * @param root 应答报文根节点 Message
     * @return 返回码 ReturnCode 与返回信息 ReturnMsg；没有 Head 时两者为 null
     */
    public static BankResponse parserCommonHeader(Element root) {
        BankResponse bankResponse = new BankResponse();
        Element head = JDomUtils.getChildElement(root, "Head");
        if (head == null) {
            return bankResponse;
        }
        bankResponse.setResponseCode(JDomUtils.getChildTextTrim(head, "ReturnCode"));
        bankResponse.setResponseMessage(JDomUtils.getChildTextTrim(head, "ReturnMsg"));
        return bankResponse;
    }
}
