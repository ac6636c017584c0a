/*
 * Supplies file text given at construction to the base proxy upload, naming the uploadFile
 * operation and GBK encoding.
 */
package kd.ebg.aqap.banks.lzb.dc.services.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyUploadImpl;

public class ProxyUpload extends AbstractProxyUploadImpl {
    /**
     * Set once by the constructor; I300002 passes the full batch detail text.
     */
    private final String fileContent;

    public ProxyUpload(String fileContent) {
        this.fileContent = fileContent;
    }

    @Override
    public String getUploadFile() {
        return "uploadFile";
    }

    @Override
    public String getFileContent() {
        return fileContent;
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
