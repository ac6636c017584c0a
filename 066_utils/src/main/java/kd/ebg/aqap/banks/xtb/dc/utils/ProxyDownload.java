/*
 * Sets up the inherited proxy download to use the fetchFile operation and the GBK charset.
 */
package kd.ebg.aqap.banks.xtb.dc.utils;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

public class ProxyDownload extends AbstractProxyDownloadImpl {
    @Override
    public String getDownloadFile() {
        return "fetchFile";
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
