// Replacement for the plug-in framework's (kd.ebg.egf) XML helper, on JDOM 2.
package kd.ebg.egf.common.utils.xml;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Builds, reads and writes the XML messages of the bank plug-ins.
 * <p>
 * Writing: {@link #root2String} gives an indented document with its XML declaration in the given
 * charset; the other writers drop the declaration or the indentation and line breaks.
 * Reading: {@link #string2Root} parses the text (the charset names how the text was decoded, the
 * text itself is already characters). A child is looked up by name; when the document uses
 * namespaces and no child of that name has the parent's namespace, the first child with that local
 * name is taken.
 */
public final class JDomUtils {

    private static final String PROJECT = "ebg-egf-common";

    private JDomUtils() {
    }

    // ------------------------------------------------------------------ building

    /** A new root element, held by a new document. */
    public static Element createRoot(String name) {
        Element root = new Element(name);
        new Document(root);
        return root;
    }

    /** Adds an empty child element and returns it. */
    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    /** Adds a child element holding the text (none when the text is null) and returns it. */
    public static Element addChild(Element parent, String name, String text) {
        Element child = new Element(name);
        if (text != null) {
            child.setText(text);
        }
        parent.addContent(child);
        return child;
    }

    /** Appends the element (detached first when it belongs elsewhere) and returns it. */
    public static Element addChild(Element parent, Element child) {
        if (child.getParent() != null) {
            child.detach();
        }
        parent.addContent(child);
        return child;
    }

    // ------------------------------------------------------------------ reading

    /** The child element, or null. */
    public static Element getChildElement(Element parent, String name) {
        Element child = parent.getChild(name, parent.getNamespace());
        if (child == null) {
            child = parent.getChild(name);
        }
        if (child == null) {
            for (Element e : parent.getChildren()) {
                if (e.getName().equals(name)) {
                    return e;
                }
            }
        }
        return child;
    }

    /** The child element; an EBServiceException when the message has none. */
    public static Element getChildElementNotNull(Element parent, String name) {
        Element child = getChildElement(parent, name);
        if (child == null) {
            throw new EBServiceException(String.format(ResManager.loadKDString(
                    "报文中缺少节点%1$s/%2$s。", "JDomUtils_0", PROJECT),
                    parent.getName(), name));
        }
        return child;
    }

    /** The child's text, or null when there is no such child. */
    public static String getChildText(Element parent, String name) {
        Element child = getChildElement(parent, name);
        return child == null ? null : child.getText();
    }

    /** The child's trimmed text, or null when there is no such child. */
    public static String getChildTextTrim(Element parent, String name) {
        Element child = getChildElement(parent, name);
        return child == null ? null : child.getTextTrim();
    }

    /** The child's text, or "" when there is no such child. */
    public static String getChildTextNullAsBlank(Element parent, String name) {
        String text = getChildText(parent, name);
        return text == null ? "" : text;
    }

    /**
     * The child's text; an EBServiceException naming {@code desc} when the child is missing or its
     * text is blank.
     */
    public static String getChildTextNotNull(Element parent, String name, String desc) {
        String text = getChildText(parent, name);
        if (text == null || text.trim().isEmpty()) {
            throw missingText(parent, name, desc);
        }
        return text;
    }

    /** As {@link #getChildTextNotNull}, trimmed. */
    public static String getChildTextTrimNotNull(Element parent, String name, String desc) {
        return getChildTextNotNull(parent, name, desc).trim();
    }

    private static EBServiceException missingText(Element parent, String name, String desc) {
        return new EBServiceException(String.format(ResManager.loadKDString(
                "报文节点%1$s/%2$s(%3$s)为空。", "JDomUtils_1", PROJECT),
                parent.getName(), name, desc == null ? "" : desc));
    }

    // ------------------------------------------------------------------ parsing

    /** Parses an XML text and returns its root element. */
    public static Element string2Root(String xml, String charset) {
        return string2Document(xml).getRootElement();
    }

    private static Document string2Document(String xml) {
        if (xml == null) {
            throw new EBServiceException(ResManager.loadKDString(
                    "待解析的XML报文为空。", "JDomUtils_2", PROJECT));
        }
        String text = xml;
        int start = 0;
        while (start < text.length() && (text.charAt(start) == '\uFEFF' || Character.isWhitespace(text.charAt(start)))) {
            start++;
        }
        text = text.substring(start);
        try {
            return newBuilder().build(new StringReader(text));
        } catch (JDOMException | IOException e) {
            throw new EBServiceException(String.format(ResManager.loadKDString(
                    "XML报文解析失败：%s", "JDomUtils_3", PROJECT), e.getMessage()), e);
        }
    }

    private static SAXBuilder newBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setExpandEntities(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    // ------------------------------------------------------------------ writing

    /** The document of the element, indented, with its XML declaration in the charset. */
    public static String root2String(Element root, String charset) {
        return newOutputter(prettyFormat(charset)).outputString(documentOf(root));
    }

    /** The document of the element with its declaration, on one line without indentation. */
    public static String root2StringNoIndentLineNoSeparator(Element root, String charset) {
        return newOutputter(plainFormat(charset, false)).outputString(documentOf(root)).trim();
    }

    /** The element, indented, without an XML declaration. */
    public static String root2StringWithoutXMLDeclaration(Element root, String charset) {
        Format format = prettyFormat(charset);
        format.setOmitDeclaration(true);
        return newOutputter(format).outputString(documentOf(root)).trim();
    }

    /** The element alone on one line without indentation, empty elements written as start and end tags. */
    public static String element2StringPlain(Element element, String charset) {
        return newOutputter(plainFormat(charset, true)).outputString(element).trim();
    }

    /** The same XML document rewritten on one line without indentation (declaration kept). */
    public static String xml2XmlWithOutIndentLineSeparator(String xml, String charset) {
        Document doc = string2Document(xml);
        return newOutputter(plainFormat(charset, false)).outputString(doc).trim();
    }

    private static Document documentOf(Element root) {
        if (root.isRootElement()) {
            return root.getDocument();
        }
        // write a copy, so that the caller's element keeps its place (or stays free to be added)
        return new Document(root.clone());
    }

    private static Format prettyFormat(String charset) {
        Format format = Format.getPrettyFormat();
        if (charset != null && !charset.isEmpty()) {
            format.setEncoding(charset);
        }
        return format;
    }

    private static Format plainFormat(String charset, boolean expandEmpty) {
        Format format = prettyFormat(charset);
        format.setIndent("");
        format.setLineSeparator("");
        format.setExpandEmptyElements(expandEmpty);
        return format;
    }

    private static XMLOutputter newOutputter(Format format) {
        return new XMLOutputter(format);
    }
}
