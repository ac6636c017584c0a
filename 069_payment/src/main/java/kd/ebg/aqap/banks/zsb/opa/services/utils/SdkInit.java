package kd.ebg.aqap.banks.zsb.opa.services.utils;

import com.alibaba.fastjson.JSONObject;
import com.czb.sap.sdk.ServiceBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * The bank's open platform as the services reach it: the SDK (ServiceBean, for file uploads) bound
 * to the login's gateway, and the API calls, a JSON POST of
 * {@code {"serviceId": api, "traceno": seq, "token": token, "body": {...}}} to {@code <gateway>/<api>}
 * in UTF-8; the answer is the bank's JSON ({@code resultcode}, {@code resultdesc}, {@code body}).
 */
public class SdkInit extends AbstractBankXmlImpl {

    private final String api;

    private SdkInit(String api) {
        this.api = api;
    }

    /** The SDK's tenant of the run: one per customer and bank login. */
    public static String getTenantKey() {
        EBContext context = EBContext.getContext();
        return context.getCustomID() + "_" + context.getBankLoginID();
    }

    /** Binds the run's tenant to the login's gateway address (exchangeProtocol://ip:exchangePort[exchangeUri]). */
    public static void init() {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        String scheme = "HTTP".equalsIgnoreCase(factory.getProtocol()) ? "http" : "https";
        ServiceBean.init(getTenantKey(), scheme + "://" + factory.getHost() + ":" + factory.getPort() + factory.getUri());
    }

    public static String send(String api, String seq, Map<String, Object> body) {
        return send(api, seq, null, body);
    }

    public static String send(String api, String seq, String token, Map<String, Object> body) {
        JSONObject request = new JSONObject(true);
        request.put("serviceId", api);
        request.put("traceno", seq);
        if (token != null) {
            request.put("token", token);
        }
        request.put("body", body);
        return new SdkInit(api).exchange(request.toJSONString());
    }

    private String exchange(String request) {
        try {
            IConnection connection = getConnection(getConnectionFactory());
            openConnection(connection);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, request);
                try (InputStream in = getInputStream(connection)) {
                    return recv(in);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(api + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/" + api);
        factory.setHttpHeader("Content-Type", "application/json;charset=UTF-8");
    }

    @Override
    public String getCharSetName() {
        return "UTF-8";
    }
}
