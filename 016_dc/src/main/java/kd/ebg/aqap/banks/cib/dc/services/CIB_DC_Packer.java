package kd.ebg.aqap.banks.cib.dc.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.cib.dc.CibDcMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Starts a CIB request: the root {@code FOX} with the sign-on every message carries,
 * {@code SIGNONMSGSRQV1/SONRQ{DTCLIENT, CID, USERID, USERPASS}} (the bank login's CID, USERID and
 * USERPASS); the service adds its {@code SECURITIES_MSGSRQV1} block.
 */
public class CIB_DC_Packer {

    public static Element buildHeadMessage() {
        Element root = new Element("FOX");
        Element sonrq = JDomUtils.addChild(JDomUtils.addChild(root, "SIGNONMSGSRQV1"), "SONRQ");
        JDomUtils.addChild(sonrq, "DTCLIENT", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH:mm:ss")));
        JDomUtils.addChild(sonrq, "CID", RequestContextUtils.getBankParameterValue(CibDcMetaDataImpl.CID));
        JDomUtils.addChild(sonrq, "USERID", RequestContextUtils.getBankParameterValue(CibDcMetaDataImpl.USERID));
        JDomUtils.addChild(sonrq, "USERPASS", RequestContextUtils.getBankParameterValue(CibDcMetaDataImpl.USERPASS));
        return root;
    }
}
