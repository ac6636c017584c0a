package kd.ebg.aqap.banks.boc.net.global.service;

import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds the bocb2e root and its head, the part every request shares: terminal, transaction id,
 * customer, operator, transaction code and the session token of the login.
 */
public class Packer {

    /**
     * 组装报文头
     *
     * @param token  签到所得的会话令牌
     * @param trncod 交易代码，如 b2e0039
     * @return 根节点 bocb2e，已含 head
     */
    public static Element getHeader(String token, String trncod) {
        Element root = BocNetUtils.createRoot();
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.TERMID));
        JDomUtils.addChild(head, "trnid", getTrnid());
        JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.custid));
        JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.cusopr));
        JDomUtils.addChild(head, "trncod", trncod);
        JDomUtils.addChild(head, "token", token);
        return root;
    }

    /**
     * A new id for each request (the bank's trnid), unique within this node.
     */
    public static String getTrnid() {
        return Sequence.genSequence();
    }
}
