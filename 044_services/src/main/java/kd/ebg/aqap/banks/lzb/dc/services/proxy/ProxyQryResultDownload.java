/*
 * Configures proxy downloads of query results: names the downloadFile operation and decodes
 * content as GBK.
 */
package kd.ebg.aqap.banks.lzb.dc.services.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

public class ProxyQryResultDownload extends AbstractProxyDownloadImpl {
    @Override
    public String getDownloadFile() {
        return "downloadFile";
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
