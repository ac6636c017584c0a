package kd.ebg.aqap.banks.bcs.dc.service.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

/**
 * Fetches a file the bank's front machine left for us (detail records too long for one answer)
 * through the local front proxy; the files are GBK text.
 */
public class FileDownLoadUtil extends AbstractProxyDownloadImpl {

    @Override
    public String getDownloadFile() {
        return "downloadFile";
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
