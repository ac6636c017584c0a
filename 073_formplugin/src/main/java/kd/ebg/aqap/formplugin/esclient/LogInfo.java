package kd.ebg.aqap.formplugin.esclient;

/**
 * One entry of a business log as the log detail page shows it.
 */
public class LogInfo {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
