package kd.ebg.aqap.banks.sdnx.dc.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.sdnx.dc.SdnxMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds the common part of every request: the Message root and its Head. Callers add the Body
 * themselves and serialize the root in the login's charset.
 */
public class SDNX_DC_Packer {

    /**
     * 组装公共报文头
     *
     * @param transCode 交易码，如 QRCB002
     * @param serialNo  请求流水号
     * @param time      请求时间，写入 TranDate/TranTime
     * @return 报文根节点 Message，已含 Head
     */
    public static Element getCommonHeader(String transCode, String serialNo, LocalDateTime time) {
        Element root = new Element("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TransCode", transCode);
        // The customer number of the login identifies the enterprise at the bank's gateway.
        JDomUtils.addChild(head, "CifNo", RequestContextUtils.getBankParameterValue(SdnxMetaDataImpl.CifNo));
        // The operator number is sent only when the login carries one.
        String opNo = RequestContextUtils.getBankParameterValue(SdnxMetaDataImpl.OpNo);
        if (StringUtils.isNotEmpty(opNo)) {
            JDomUtils.addChild(head, "OpNo", opNo);
        }
        JDomUtils.addChild(head, "SerialNo", serialNo);
        JDomUtils.addChild(head, "TranDate", time.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(head, "TranTime", time.format(DateTimeFormatter.ofPattern("HHmmss")));
        return root;
    }
}
