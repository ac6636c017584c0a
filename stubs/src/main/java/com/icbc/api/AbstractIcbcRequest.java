// Stand-in for the ICBC open-platform SDK's (com.icbc.api) request: the service URL, the biz content and the answer type.
package com.icbc.api;

public abstract class AbstractIcbcRequest<T extends IcbcResponse> {

    /**
     * Full URL the request is posted to (gateway base URL plus the service path).
     */
    private String serviceUrl;

    /**
     * Business content, sent as the JSON body.
     */
    private Object bizContent;

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public Object getBizContent() {
        return bizContent;
    }

    public void setBizContent(Object bizContent) {
        this.bizContent = bizContent;
    }

    /**
     * The class the gateway's answer is mapped onto.
     */
    public abstract Class<T> getResponseClass();
}
