package kd.ebg.aqap.banks.cmbc.dc.services;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The CMBC message: root {@code <CMBC trnCode="...">} with the requestHeader (client time, the login's clientId,
 * userId and userPswd); the caller adds the xDataBody. Posted to {@link #getURL()} of the front machine.
 */
public class Packer {

    public static Element createMessageWithHead(String trnCode) {
        Element root = new Element("CMBC");
        root.setAttribute("header", "100");
        root.setAttribute("version", "100");
        root.setAttribute("security", "none");
        root.setAttribute("lang", "chs");
        root.setAttribute("trnCode", trnCode);
        Element header = JDomUtils.addChild(root, "requestHeader");
        JDomUtils.addChild(header, "dtClient", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        JDomUtils.addChild(header, "clientId", RequestContextUtils.getBankParameterValue("clientId"));
        JDomUtils.addChild(header, "userId", RequestContextUtils.getBankParameterValue("userId"));
        JDomUtils.addChild(header, "userPswd", RequestContextUtils.getBankParameterValue("userPswd"));
        JDomUtils.addChild(header, "language", "chs");
        return root;
    }

    public static String getURL() {
        return "/eweb/b2e/connect.do";
    }
}
