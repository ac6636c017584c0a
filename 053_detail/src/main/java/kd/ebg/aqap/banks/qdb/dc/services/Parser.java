/*
 * Reads QDB answers. getRespXml trims the text and drops whatever comes before the first "<".
 * parseHeader parses that XML in the run's charset and returns opRep's retCode and errMsg. When
 * there is no opRep, it returns an empty code with the root's text as the message.
 */
package kd.ebg.aqap.banks.qdb.dc.services;

import java.math.BigDecimal;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 青岛银行 answers: {@code <QDBankData><opRep><opName/><serialNo/><retCode/><errMsg/><opResult/></opRep></QDBankData>};
 * retCode 0000 = handled, 000305 = no transactions.
 */
public class Parser {

    /**
     * A shared zero amount.
     */
    public static final BigDecimal ZERO = BigDecimal.ZERO;

    /** The answer's XML (the front machine may put text before it). */
    public static String getRespXml(String response) {
        // A null answer becomes "", which string2Root then receives.
        String text = response == null ? "" : response.trim();
        int start = text.indexOf('<');
        // Only a positive index cuts: with no "<" (-1) or "<" already first (0), the trimmed text
        // is kept whole.
        return start > 0 ? text.substring(start) : text;
    }

    public static BankResponse parseHeader(String response) {
        Element root = JDomUtils.string2Root(getRespXml(response), RequestContextUtils.getCharset());
        Element opRep = root.getChild("opRep");
        if (opRep == null) {
            // Without opRep, the code is empty and the message is the root's trimmed text.
            return new BankResponse("", root.getTextTrim());
        }
        // Either field is null when its element is absent.
        return new BankResponse(opRep.getChildTextTrim("retCode"), opRep.getChildTextTrim("errMsg"));
    }
}
