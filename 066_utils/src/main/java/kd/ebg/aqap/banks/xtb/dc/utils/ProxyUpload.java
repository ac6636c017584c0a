/*
 * Supplies the inherited proxy upload with the uploadFile operation, the GBK charset and the text
 * to send.
 */
package kd.ebg.aqap.banks.xtb.dc.utils;

import kd.ebg.aqap.business.proxy.AbstractProxyUploadImpl;

public class ProxyUpload extends AbstractProxyUploadImpl {
    /**
     * Set by the constructor and replaceable through setFileContent; getFileContent returns
     * whichever value was set last.
     */
    private String fileContent;

    public ProxyUpload(String fileContent) {
        this.fileContent = fileContent;
    }

    @Override
    public String getUploadFile() {
        return "uploadFile";
    }

    @Override
    public String getFileContent() {
        return this.fileContent;
    }

    @Override
    public void setFileContent(String content) {
        this.fileContent = content;
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
