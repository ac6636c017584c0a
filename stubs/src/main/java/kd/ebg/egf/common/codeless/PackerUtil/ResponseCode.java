// Replacement for the plug-in framework's (kd.ebg.egf) low-code response code: code, message and the result they map to.
package kd.ebg.egf.common.codeless.PackerUtil;

public class ResponseCode {

    private String code;

    private String msg;

    /** SUCCESS, FAIL, UNKNOWN, SUBMITED, ERROR, MIDDLE, or empty when no rule maps the code. */
    private String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
