package kd.ebg.aqap.banks.psbc.dc.util;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * XML helpers of the PSBC_DC messages.
 */
public class DomHelper {

    public static Element getChildElementNotNull(Element parent, String name) {
        return JDomUtils.getChildElementNotNull(parent, name);
    }

    /** The child's trimmed text, "" when the child is absent. */
    public static String getChildTextNullAsBlank(Element parent, String name) {
        return JDomUtils.getChildTextNullAsBlank(parent, name).trim();
    }
}
