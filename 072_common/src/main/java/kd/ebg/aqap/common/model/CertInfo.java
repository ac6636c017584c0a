/*
 * Holds one certificate's settings as a mutable bean: expiry time with an alert flag and alert-day
 * text, file name and content, password, ID, type, source and download path, each reached through
 * a plain getter and setter.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

import kd.sdk.annotation.SdkDeprecated;

public class CertInfo {
    private String customID;
    private LocalDateTime expireTime;
    private boolean isAlert;
    private String alertDay;
    private String fileName;
    private String fileContent;
    private String certPassword;
    private String certID;
    private String certType;
    private String certSource;
    private String downLoadPath;

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public String getCertSource() {
        return certSource;
    }

    public void setCertSource(String certSource) {
        this.certSource = certSource;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    @SdkDeprecated
    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    
    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * The boolean is exposed as isAlert/setAlert, so JavaBeans introspection sees a property named
     * alert rather than isAlert.
     */
    public boolean isAlert() {
        return isAlert;
    }

    public void setAlert(boolean alert) {
        isAlert = alert;
    }

    public String getAlertDay() {
        return alertDay;
    }

    public void setAlertDay(String alertDay) {
        this.alertDay = alertDay;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @SdkDeprecated
    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getCertPassword() {
        return certPassword;
    }

    public void setCertPassword(String certPassword) {
        this.certPassword = certPassword;
    }

    @SdkDeprecated
    public String getCertID() {
        return certID;
    }

    public void setCertID(String certID) {
        this.certID = certID;
    }

    /**
     * Prints a fixed '***' in place of fileContent and certPassword, so their values never reach
     * the returned string; certType, certSource and downLoadPath are not included at all, and
     * unset fields print as null.
     */
    @Override
    public String toString() {
        return "CertInfo{" +
                "customID='" + customID + '\'' +
                ", expireTime=" + expireTime +
                ", isAlert=" + isAlert +
                ", alertDay='" + alertDay + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileContent='***'" +
                ", certPassword='***'" +
                ", certID='" + certID + '\'' +
                '}';
    }
}
