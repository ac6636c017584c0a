// Replacement for the plug-in framework's (kd.ebg.egf) client response: the request's header plus extension data.
package kd.ebg.egf.common.entity.base;

import java.io.Serializable;

/**
 * Base of the responses the service gives back to the host. The subclasses add their body.
 */
public class EBResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private EBHeader header;

    private String extData;

    /** The response's body; each subclass returns its own typed body (none here). */
    public Object getBody() {
        return null;
    }

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
