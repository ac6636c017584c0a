package kd.ebg.aqap.banks.jxnsb.cmp.services.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

/**
 * A result file the bank left on the front machine, fetched through the front proxy (GBK): doBiz(fileName) gives
 * its text.
 */
public class FileDownLoad extends AbstractProxyDownloadImpl {

    @Override
    public String getDownloadFile() {
        return "downloadFile";
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
