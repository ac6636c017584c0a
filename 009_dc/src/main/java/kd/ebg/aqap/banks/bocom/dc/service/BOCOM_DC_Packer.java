package kd.ebg.aqap.banks.bocom.dc.service;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The message frame of the bank's front machine: {@code <ap><head>…</head><body>…</body></ap>}.
 * The head names the transaction (tr_code), the enterprise and its operator on the front machine
 * (corp_no, user_no: the login's parameters), a request number, the date and time, and how many
 * atomic transactions (accounts, records) the request carries. Callers add the body.
 */
public class BOCOM_DC_Packer {

    public static Element packRoot(String trCode) {
        return packRoot(trCode, 1);
    }

    public static Element packRoot(String trCode, int atomTrCount) {
        LocalDateTime now = LocalDateTime.now();
        Element root = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "tr_code", trCode);
        JDomUtils.addChild(head, "corp_no", parameter("corp_no"));
        JDomUtils.addChild(head, "user_no", parameter("user_no"));
        JDomUtils.addChild(head, "req_no", Sequence.genSequence());
        JDomUtils.addChild(head, "tr_acdt", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "tr_time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "atom_tr_count", String.valueOf(atomTrCount));
        JDomUtils.addChild(head, "channel", "0");
        JDomUtils.addChild(head, "reserved", "");
        return root;
    }

    private static String parameter(String key) {
        String value = RequestContextUtils.getBankParameterValue(key);
        return value == null ? "" : value;
    }
}
