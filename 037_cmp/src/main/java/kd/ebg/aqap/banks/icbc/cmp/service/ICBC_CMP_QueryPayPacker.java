/*
 * Builds the status-query form for a payment batch. It creates a CMS message with the given trade
 * code and a fresh fSeqno, and its in element names the first payment's bank batch number as
 * QryfSeqno with an empty QrySerialNo. The message is serialized in the request charset and
 * wrapped without signing.
 */
package kd.ebg.aqap.banks.icbc.cmp.service;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A batch's status query: in/QryfSeqno = the submitted batch's fSeqno (its bank batch number).
 */
public class ICBC_CMP_QueryPayPacker {

    public static String packQueryPayNew(List<PaymentInfo> paymentInfos, String bizCode) {
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(bizCode);
        Element in = JDomUtils.addChild(root.getChild("eb"), "in");
        JDomUtils.addChild(in, "QryfSeqno", paymentInfos.get(0).getBankBatchSeqID());
        JDomUtils.addChild(in, "QrySerialNo", "");
        return ICBC_CMP_Packer.createMessageWithHead(JDomUtils.root2String(root, RequestContextUtils.getCharset()), bizCode, "0.0.1.0");
    }
}
