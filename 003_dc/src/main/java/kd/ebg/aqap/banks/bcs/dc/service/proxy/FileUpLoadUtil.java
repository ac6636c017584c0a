package kd.ebg.aqap.banks.bcs.dc.service.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyUploadImpl;

/**
 * Leaves a batch file (salary records) for the bank's front machine through the local front proxy;
 * the files are GBK text.
 */
public class FileUpLoadUtil extends AbstractProxyUploadImpl {

    private final String fileContent;

    public FileUpLoadUtil(String fileContent) {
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
