package kd.ebg.aqap.banks.hsb.dc.service.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

/**
 * A result file of the bank fetched through the front proxy (GBK text).
 */
public class QueryPayFileDownLoad extends AbstractProxyDownloadImpl {

    @Override
    public String getDownloadFile() {
        return "downloadFile";
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
