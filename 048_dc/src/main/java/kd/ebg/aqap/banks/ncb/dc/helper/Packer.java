package kd.ebg.aqap.banks.ncb.dc.helper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import kd.ebg.aqap.banks.ncb.dc.NcbDcMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * NCB_DC requests: {@code <root><head>TransCode, CustomerNum, ReqSeqNo, TransDate, TransTime</head><body/></root>},
 * posted as UTF-8 XML to {@link #URI}.
 */
public class Packer {

    public static final String URI = "/i2sc-client/ClientServlet/client.do";

    /**
     * The message root with its head and an empty body.
     */
    public static Element buildHead(String transCode, String seqNo) {
        LocalDateTime now = LocalDateTime.now();
        Element root = JDomUtils.createRoot("root");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "CustomerNum", RequestContextUtils.getBankParameterValue(NcbDcMetaDataImpl.CUSTOMERNUM));
        JDomUtils.addChild(head, "ReqSeqNo", seqNo);
        JDomUtils.addChild(head, "TransDate", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "TransTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(root, "body");
        return root;
    }

    /**
     * One child of the body per entry, in the map's order.
     */
    public static void buildBody(Element body, Map<String, String> parameters) {
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            JDomUtils.addChild(body, entry.getKey(), entry.getValue());
        }
    }
}
