// Replacement for the plug-in framework's (kd.ebg.egf) no-code parsing template of a bank interface (a row of aqap_codeless).
package kd.ebg.egf.common.model.codeless;

import java.io.Serializable;

/**
 * The template that tells the no-code parser how to read a bank interface's answer: its bank version, interface code, bank business code, application and the template itself (JSON text in config).
 */
public class CodeLess implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String bankVersionID;
    private String interfaceCode;
    private String bizCode;
    private String app;
    private String config;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBankVersionID() { return bankVersionID; }
    public void setBankVersionID(String bankVersionID) { this.bankVersionID = bankVersionID; }
    public String getInterfaceCode() { return interfaceCode; }
    public void setInterfaceCode(String interfaceCode) { this.interfaceCode = interfaceCode; }
    public String getBizCode() { return bizCode; }
    public void setBizCode(String bizCode) { this.bizCode = bizCode; }
    public String getApp() { return app; }
    public void setApp(String app) { this.app = app; }
    public String getConfig() { return config; }
    public void setConfig(String config) { this.config = config; }
}
