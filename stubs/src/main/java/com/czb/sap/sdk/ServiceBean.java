// Stand-in for the CZB open-platform SDK's (com.czb.sap.sdk) service entry: posts uploads as JSON to the tenant's configured address.
package com.czb.sap.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.czb.sap.sdk.inf.UploadFileIn;
import com.czb.sap.sdk.inf.UploadFileOut;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

/**
 * One service per tenant key, each bound to a base address by {@link #init(String, String)}.
 * An upload is a UTF-8 JSON POST of the input's fields (the file as Base64) to
 * {@code <address>/uploadFile}; the JSON answer is mapped onto {@link UploadFileOut}.
 */
public class ServiceBean {

    private static final int CONNECT_TIMEOUT_MILLIS = 30000;

    private static final int READ_TIMEOUT_MILLIS = 60000;

    private static final SerializeConfig WRITE_FIELDS = new SerializeConfig(true);

    private static final ParserConfig READ_FIELDS = new ParserConfig(true);

    private static final Map<String, ServiceBean> SERVICES = new ConcurrentHashMap<>();

    private final String address;

    private ServiceBean(String address) {
        this.address = address;
    }

    /**
     * Binds (or rebinds) a tenant key to the base address of the bank's gateway.
     */
    public static void init(String tenantKey, String address) {
        SERVICES.put(tenantKey, new ServiceBean(address));
    }

    public static ServiceBean getService(String tenantKey) {
        ServiceBean service = tenantKey == null ? null : SERVICES.get(tenantKey);
        if (service == null) {
            throw new IllegalStateException("no CZB service initialised for tenant " + tenantKey);
        }
        return service;
    }

    public UploadFileOut uploadFile(UploadFileIn in) throws IOException {
        String url = address + (address.endsWith("/") ? "" : "/") + "uploadFile";
        String answer = post(url, JSON.toJSONString(in, WRITE_FIELDS));
        try {
            JSONObject json = JSON.parseObject(answer);
            if (json == null) {
                throw new IOException("empty answer from " + url);
            }
            return json.toJavaObject(UploadFileOut.class, READ_FIELDS, 0);
        } catch (JSONException | ClassCastException e) {
            throw new IOException("answer from " + url + " is not a JSON object: " + answer, e);
        }
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            conn.setReadTimeout(READ_TIMEOUT_MILLIS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int status = conn.getResponseCode();
            // The error stream is read for failures, so a 404 never surfaces as FileNotFoundException.
            InputStream stream = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String answer = stream == null ? "" : read(stream);
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url + ": " + answer);
            }
            return answer;
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            return IOUtils.toString(is, StandardCharsets.UTF_8);
        }
    }
}
