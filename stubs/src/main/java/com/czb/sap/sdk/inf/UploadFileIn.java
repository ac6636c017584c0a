// Stand-in for the CZB open-platform SDK's (com.czb.sap.sdk) file upload input.
package com.czb.sap.sdk.inf;

public class UploadFileIn {

    private String filename;
    private String filegroup;
    private String traceno;
    /**
     * File content; Base64 text in the JSON body.
     */
    private byte[] file;
    private String token;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilegroup() {
        return filegroup;
    }

    public void setFilegroup(String filegroup) {
        this.filegroup = filegroup;
    }

    public String getTraceno() {
        return traceno;
    }

    public void setTraceno(String traceno) {
        this.traceno = traceno;
    }

    public byte[] getFile() {
        return file;
    }

    public void setFile(byte[] file) {
        this.file = file;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
