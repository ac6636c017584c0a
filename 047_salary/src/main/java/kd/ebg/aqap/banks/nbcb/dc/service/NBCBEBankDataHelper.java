package kd.ebg.aqap.banks.nbcb.dc.service;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The common part of an NBCBEBankData request and where it is posted.
 * <pre>
 * &lt;NBCBEBankData&gt;&lt;custId/&gt;&lt;sessionId/&gt;&lt;serviceId/&gt;&lt;bizType/&gt;&lt;opReq&gt;...&lt;/opReq&gt;&lt;signData/&gt;&lt;/NBCBEBankData&gt;
 * </pre>
 */
public class NBCBEBankDataHelper {

    public static final String URI = "/NBCBEBank/service";

    /**
     * Adds the customer number (login parameter custId), the session, the service code and the
     * business type to the message root.
     */
    public static void add(Element root, String sessionId, String srvCode, EBBizType bizType) {
        JDomUtils.addChild(root, "custId", RequestContextUtils.getBankParameterValue("custId"));
        JDomUtils.addChild(root, "sessionId", sessionId);
        JDomUtils.addChild(root, "serviceId", srvCode);
        JDomUtils.addChild(root, "bizType", bizType.getCode());
    }

    /**
     * Every service is posted as XML to the same path of the front machine.
     */
    public static void configConnection(ConnectionFactory connectionFactory) {
        connectionFactory.setUri(URI);
        connectionFactory.setHttpHeader("Content-Type", "text/xml; charset=" + RequestContextUtils.getCharset());
    }
}
