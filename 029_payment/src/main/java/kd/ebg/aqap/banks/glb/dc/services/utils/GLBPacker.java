package kd.ebg.aqap.banks.glb.dc.services.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The GLB ebank message parts: the request head (serviceCode, the login's customer and operator numbers custNo and
 * userNo, reqSeqNo, tranDate, tranTime) and the signature of the head+body text, made by the front's sign service
 * (signIp/signPort of the login): it gets the text and answers the signature.
 */
public class GLBPacker {

    public static Element getHeadPackerData(String serviceCode) {
        LocalDateTime now = LocalDateTime.now();
        Element head = new Element("head");
        JDomUtils.addChild(head, "serviceCode", serviceCode);
        JDomUtils.addChild(head, "custNo", RequestContextUtils.getBankParameterValue("custNo"));
        JDomUtils.addChild(head, "userNo", RequestContextUtils.getBankParameterValue("userNo"));
        JDomUtils.addChild(head, "reqSeqNo", Sequence.gen18Sequence());
        JDomUtils.addChild(head, "tranDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(head, "tranTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return head;
    }

    /** The wire text of an ebank message: head and body as one line, signed, then the sign element. */
    public static String signedMessage(Element head, Element body) {
        String text = JDomUtils.element2StringPlain(head, "UTF-8") + JDomUtils.element2StringPlain(body, "UTF-8");
        Element sign = new Element("sign").setText(sign(text));
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><ebank>" + GLBStringUtils.replaceBlank(text)
                + GLBStringUtils.replaceBlank(JDomUtils.element2StringPlain(sign, "UTF-8")) + "</ebank>";
    }

    public static String sign(String text) {
        IConnection connection = ConnectionFactory.getInstanceAutoInit().createSignConnection();
        String signature;
        try {
            connection.openConnection();
            try (OutputStream out = connection.getOutputStream()) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                signature = IOUtils.readFully(in, "UTF-8");
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("调用签名服务失败：", "GLBPacker_0", "ebg-aqap-banks-glb-dc") + e.getMessage(), e);
        } finally {
            connection.close();
        }
        if (StringUtils.isEmpty(signature) || StringUtils.isEmpty(signature.trim())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名服务未返回签名。", "GLBPacker_1", "ebg-aqap-banks-glb-dc"));
        }
        return signature.trim();
    }
}
