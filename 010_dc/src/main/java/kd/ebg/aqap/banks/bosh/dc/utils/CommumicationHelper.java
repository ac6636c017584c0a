package kd.ebg.aqap.banks.bosh.dc.utils;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * The encoding of the messages exchanged with the bank, and where they go.
 */
public class CommumicationHelper {

    /**
     * The bank login's charset (GBK unless the login says otherwise).
     */
    public static String getEncoding4Comm() {
        return RequestContextUtils.getCharset();
    }

    /**
     * Every request goes to /CM/APIReqServlet as from a browser; the CFCA client also wants its own header.
     */
    public static void configFactory(ConnectionFactory factory) {
        factory.setUri("/CM/APIReqServlet");
        factory.setHttpHeader("User-Agent", "MSIE");
        if (CommonUtil.isCFCA()) {
            factory.setHttpHeader("Content-Type-CFCA", "123456");
        }
    }
}
