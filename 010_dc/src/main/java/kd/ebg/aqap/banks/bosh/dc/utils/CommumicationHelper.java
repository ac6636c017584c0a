package kd.ebg.aqap.banks.bosh.dc.utils;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * The encoding of the messages exchanged with the bank.
 */
public class CommumicationHelper {

    /**
     * The bank login's charset (GBK unless the login says otherwise).
     */
    public static String getEncoding4Comm() {
        return RequestContextUtils.getCharset();
    }
}
