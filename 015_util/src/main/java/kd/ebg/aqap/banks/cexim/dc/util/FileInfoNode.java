package kd.ebg.aqap.banks.cexim.dc.util;

/**
 * A payment file ready for the bank: its content, the MD5 of its bytes and its name.
 */
public class FileInfoNode {

    private String fileContent;
    private String md5;
    private String fileName;

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
