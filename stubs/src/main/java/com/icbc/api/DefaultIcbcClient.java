// Stand-in for the ICBC open-platform SDK's (com.icbc.api) client: posts the biz content as JSON to the gateway and maps the JSON answer.
package com.icbc.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Sends a request over HTTP(S): the request's biz content, serialised field by field with fastjson,
 * is the UTF-8 JSON body of a POST to the request's service URL; the app id goes in the
 * {@code app_id} header. Nothing is signed. The answer is a JSON object mapped field by field onto
 * the request's answer class (snake_case keys match camelCase fields); when it wraps the content
 * in {@code response_biz_content}, that object is mapped.
 */
public class DefaultIcbcClient {

    private static final int CONNECT_TIMEOUT_MILLIS = 30000;

    private static final int READ_TIMEOUT_MILLIS = 60000;

    private static final String WRAPPER = "response_biz_content";

    private static final SerializeConfig WRITE_FIELDS = new SerializeConfig(true);

    private static final ParserConfig READ_FIELDS = new ParserConfig(true);

    private final String appId;

    private final String signType;

    /**
     * Key-based client (sign types RSA, RSA2, SM...).
     */
    public DefaultIcbcClient(String appId, String signType, String privateKey, String icbcPublicKey) {
        this.appId = appId;
        this.signType = signType;
    }

    /**
     * Certificate-based client (sign type CA).
     */
    public DefaultIcbcClient(String appId, String caPrivateKey, String icbcPublicKey, String caPublicKey, String caPassword) {
        this.appId = appId;
        this.signType = "CA";
    }

    public <T extends IcbcResponse> T execute(AbstractIcbcRequest<T> request) throws IcbcApiException {
        String url = request.getServiceUrl();
        if (url == null || url.isEmpty()) {
            throw new IcbcApiException("service url is not set");
        }
        Object bizContent = request.getBizContent();
        String body = bizContent == null ? "{}" : JSON.toJSONString(bizContent, WRITE_FIELDS);
        String answer = post(url, body);
        try {
            JSONObject json = JSON.parseObject(answer);
            if (json == null) {
                throw new IcbcApiException("empty answer from " + url);
            }
            JSONObject content = json.get(WRAPPER) instanceof JSONObject ? json.getJSONObject(WRAPPER) : json;
            return content.toJavaObject(request.getResponseClass(), READ_FIELDS, 0);
        } catch (JSONException | ClassCastException e) {
            throw new IcbcApiException("answer from " + url + " is not a JSON object: " + answer, e);
        }
    }

    private String post(String url, String body) throws IcbcApiException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            conn.setReadTimeout(READ_TIMEOUT_MILLIS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (appId != null) {
                conn.setRequestProperty("app_id", appId);
            }
            if (signType != null) {
                conn.setRequestProperty("sign_type", signType);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String answer = in == null ? "" : read(in);
            if (status < 200 || status >= 300) {
                throw new IcbcApiException("HTTP " + status + " from " + url + ": " + answer);
            }
            return answer;
        } catch (IOException e) {
            throw new IcbcApiException("request to " + url + " failed: " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            return IOUtils.toString(is, StandardCharsets.UTF_8);
        }
    }
}
