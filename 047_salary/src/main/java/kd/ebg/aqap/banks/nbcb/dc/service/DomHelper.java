/*
 * Wraps the JDomUtils calls used on NBCBEBankData messages. It adds whole-document output on one
 * line, and the text getters trim every value they return.
 */
package kd.ebg.aqap.banks.nbcb.dc.service;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * XML helpers of the NBCBEBankData messages.
 */
public class DomHelper {

    /**
     * The document on one line, with its declaration in the given charset.
     */
    public static String doc2StringPlain(Document document, String encoding) {
        // The raw format adds no indentation or line breaks, and the given encoding only names the
        // declaration's encoding.
        return new XMLOutputter(Format.getRawFormat().setEncoding(encoding)).outputString(document);
    }

    public static Element getChildElementNotNull(Element parent, String name) {
        return JDomUtils.getChildElementNotNull(parent, name);
    }

    public static String getChildTextNotNull(Element parent, String name) {
        // The element name doubles as the description used when the child is missing.
        return getChildTextNotNull(parent, name, name);
    }

    public static String getChildTextNotNull(Element parent, String name, String desc) {
        return JDomUtils.getChildTextNotNull(parent, name, desc).trim();
    }

    public static String getChildTextNullAsBlank(Element parent, String name) {
        return JDomUtils.getChildTextNullAsBlank(parent, name).trim();
    }
}
