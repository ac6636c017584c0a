/*
 * Builds and serializes the envelope every BSZ request uses. createMessage fills Head with the
 * transaction code, the login's CUST_NO, the caller's serial and the current date and time, and
 * leaves Body empty for the service to fill through body. toXml then renders the tree on one line
 * in the request charset.
 */
package kd.ebg.aqap.banks.bsz.dc.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.bsz.dc.BszDcMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The BSZ message: {@code <Message><Head>TransCode, CustNo, SerialNo, TransDate, TransTime</Head><Body/></Message>},
 * sent in the login's charset.
 */
public class BSZ_DC_Packer {

    /**
     * A message root with its Head and an empty Body ({@link #body(Element)}).
     */
    public static Element createMessage(String transCode, String serialNo) {
        // Date and time come from one reading of the clock, so a message built at midnight cannot
        // pair one day's date with the next day's time; TransDate is yyyyMMdd and TransTime is
        // HHmmss.
        LocalDateTime now = LocalDateTime.now();
        Element root = new Element("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "CustNo", RequestContextUtils.getBankParameterValue(BszDcMetaDataImpl.CUST_NO));
        JDomUtils.addChild(head, "SerialNo", serialNo);
        JDomUtils.addChild(head, "TransDate", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "TransTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(root, "Body");
        return root;
    }

    public static Element body(Element message) {
        return message.getChild("Body");
    }

    public static String toXml(Element message) {
        return JDomUtils.root2StringNoIndentLineNoSeparator(message, RequestContextUtils.getCharset());
    }
}
