package kd.ebg.aqap.banks.crbc.dc.service;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * CRBC_DC requests: {@code <Message><Head>TRAN_CODE, CUST_NO, USER_ID, SEQ_NO, TRAN_DATE, TRAN_TIME</Head><Body/></Message>},
 * fields named as the bank's detail records name theirs (TRAN_AMT, ACCT_NO, TFR_ACCT_NO...).
 */
public class CRBC_DC_Packer {

    /** The root with its Head; the Body is returned for the caller to fill. */
    public static Element createBody(Element root) {
        return JDomUtils.addChild(root, "Body");
    }

    public static Element createRoot(String tranCode) {
        LocalDateTime now = LocalDateTime.now();
        Element root = new Element("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TRAN_CODE", tranCode);
        JDomUtils.addChild(head, "CUST_NO", RequestContextUtils.getBankParameterValue("custNo"));
        JDomUtils.addChild(head, "USER_ID", RequestContextUtils.getBankParameterValue("userId"));
        JDomUtils.addChild(head, "SEQ_NO", Sequence.gen18Sequence());
        JDomUtils.addChild(head, "TRAN_DATE", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(head, "TRAN_TIME", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return root;
    }

    public static String toXml(Element root) {
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
