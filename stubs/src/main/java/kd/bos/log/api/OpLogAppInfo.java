// Stand-in for the host platform's operation log entry (kd.bos): which app and object an operation touched, and what was done.
package kd.bos.log.api;

public class OpLogAppInfo {

    private String bizAppID;
    private String bizObjID;
    private String opName;
    private String opDescription;

    public String getBizAppID() {
        return bizAppID;
    }

    public void setBizAppID(String bizAppID) {
        this.bizAppID = bizAppID;
    }

    public String getBizObjID() {
        return bizObjID;
    }

    public void setBizObjID(String bizObjID) {
        this.bizObjID = bizObjID;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getOpDescription() {
        return opDescription;
    }

    public void setOpDescription(String opDescription) {
        this.opDescription = opDescription;
    }

    @Override
    public String toString() {
        return bizAppID + "/" + bizObjID + " " + opName + ": " + opDescription;
    }
}
