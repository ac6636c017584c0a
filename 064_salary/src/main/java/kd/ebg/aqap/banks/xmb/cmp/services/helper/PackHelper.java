package kd.ebg.aqap.banks.xmb.cmp.services.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The request as the bank's front takes it: the XML message (ap/head + the service's body) sent as
 * the form field "reqData", URL-encoded in the login's charset.
 */
public class PackHelper {

    /**
     * @param code transaction code, e.g. 01603020104A0217
     * @param seq  request serial number
     * @param body the service's body element
     */
    public static String getPackMessage(String code, String seq, Element body) {
        Element root = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(root, "head");
        LocalDateTime now = LocalDateTime.now();
        JDomUtils.addChild(head, "tr_code", code);
        JDomUtils.addChild(head, "req_no", seq);
        JDomUtils.addChild(head, "tr_acdt", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "tr_time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        root.addContent(body.detach());
        String charset = RequestContextUtils.getCharset();
        try {
            return "reqData=" + URLEncoder.encode(JDomUtils.root2StringNoIndentLineNoSeparator(root, charset), charset);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
