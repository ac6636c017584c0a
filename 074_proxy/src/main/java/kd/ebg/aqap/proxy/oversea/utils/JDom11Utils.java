package kd.ebg.aqap.proxy.oversea.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Child lookups in namespaced bank files (ISO 20022 reports). A child is looked up in the given
 * namespace first, then by its local name in any namespace.
 */
public class JDom11Utils {

    private JDom11Utils() {
    }

    /**
     * The child element, or null.
     */
    public static Element getChildElement(Element parent, String name, Namespace ns) {
        if (parent == null) {
            return null;
        }
        Element child = ns == null ? parent.getChild(name) : parent.getChild(name, ns);
        if (child == null) {
            for (Element element : parent.getChildren()) {
                if (element.getName().equals(name)) {
                    return element;
                }
            }
        }
        return child;
    }

    /**
     * The child element; an EBServiceException when the file has none.
     */
    public static Element getUnNullChildElement(Element parent, String name, Namespace ns) {
        Element child = getChildElement(parent, name, ns);
        if (child == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件中缺少节点%1$s/%2$s。",
                    "JDom11Utils_0", "ebg-aqap-proxy"), parent == null ? "" : parent.getName(), name));
        }
        return child;
    }

    /**
     * The child's trimmed text; an EBServiceException when the child is missing or its text is
     * empty.
     */
    public static String getUnNuLLChildText(Element parent, String name, Namespace ns) {
        String text = getUnNullChildElement(parent, name, ns).getTextTrim();
        if (text.isEmpty()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件节点%1$s/%2$s为空。",
                    "JDom11Utils_1", "ebg-aqap-proxy"), parent.getName(), name));
        }
        return text;
    }
}
