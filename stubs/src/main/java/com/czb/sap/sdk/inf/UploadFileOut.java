// Stand-in for the CZB open-platform SDK's (com.czb.sap.sdk) file upload output.
package com.czb.sap.sdk.inf;

public class UploadFileOut {

    /**
     * 000000 means the file was stored.
     */
    private String resultcode;
    private String resultdesc;
    private String fileid;

    public String getResultcode() {
        return resultcode;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public String getFileid() {
        return fileid;
    }
}
