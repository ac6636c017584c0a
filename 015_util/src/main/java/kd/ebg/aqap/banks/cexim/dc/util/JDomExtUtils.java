package kd.ebg.aqap.banks.cexim.dc.util;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.CDATA;
import org.jdom2.Element;

/**
 * XML helpers of the CCB-style messages ({@code Transaction_Header}, {@code request} with CDATA
 * values), shared by the banks that speak them: values written as CDATA, absent children read as "".
 */
public class JDomExtUtils {

    public static Element addChild(Element parent, String name) {
        return JDomUtils.addChild(parent, name);
    }

    public static Element addChild(Element parent, Element child) {
        return JDomUtils.addChild(parent, child);
    }

    /**
     * A child holding the value as CDATA (nothing inside for a null value).
     */
    public static Element addChildCDData(Element parent, String name, String value) {
        Element child = JDomUtils.addChild(parent, name);
        if (value != null) {
            child.addContent(new CDATA(value));
        }
        return child;
    }

    /**
     * The named child, or null (also for a null parent).
     */
    public static Element getChildElement(Element parent, String name) {
        return parent == null ? null : parent.getChild(name);
    }

    /**
     * The named child's trimmed text; "" when the parent or the child is absent.
     */
    public static String getChildText(Element parent, String name) {
        Element child = getChildElement(parent, name);
        return child == null ? "" : child.getTextTrim();
    }

    public static Element string2Root(String xml, String charset) {
        return JDomUtils.string2Root(xml.trim(), charset);
    }

    public static String root2String(Element root, String charset) {
        return JDomUtils.root2String(root, charset);
    }
}
