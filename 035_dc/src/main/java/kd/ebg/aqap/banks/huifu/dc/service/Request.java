/*
 * Posts JSON messages to the Huifu gateway and returns the raw response body. post builds the URL
 * from the "ip" bank parameter plus the given URI, and sets the socket timeout from the "timeout"
 * parameter in minutes. It hands the request to execute, which builds a new HTTP client for each
 * call, with TLS when the URL is https. It turns non-200 statuses and I/O failures into service
 * exceptions carrying user-facing tips. The body is buffered inside execute so it can still be
 * read after the client is closed.
 */
package kd.ebg.aqap.banks.huifu.dc.service;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

public class Request {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(Request.class);

    public static String post(String msg, String uri) {
        // The uri is appended as-is, so it must carry its own leading slash if the configured "ip"
        // value lacks a trailing one.
        String url = RequestContextUtils.getBankParameterValue("ip") + uri;
        logger.info("Request {} {}", url, msg);
        // Converts minutes to milliseconds: a timeout of 3 becomes 3 × 60 × 1000 = 180 000 ms. A
        // non-numeric value makes parseInt throw before any request is sent.
        int timeOut = Integer.parseInt(RequestContextUtils.getBankParameterValue("timeout")) * 60 * 1000;
        HttpPost httpPost = new HttpPost(url);
        
        // 设置请求头
        httpPost.setHeader("Content-Type","application/json;charset=UTF-8");
        
        // 设置请求体
        httpPost.setEntity(new StringEntity(msg, StandardCharsets.UTF_8));
        
        // The connect timeout is fixed at 60 seconds, while only the socket read timeout follows
        // the configured value.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(60 * 1000)
                .setSocketTimeout(timeOut)
                .build();
        
        // Try-with-resources closes the response whether the body is returned or an exception is
        // thrown.
        try (CloseableHttpResponse httpResponse = Request.execute(url, config, httpPost)) {
            
            // 检查响应状态码
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200 throws. The error body, or "No error details" when there
            // is no entity, goes into the tip along with the status code.
            if (statusCode != 200) {
                // 记录错误日志
                logger.error("银行返回异常 - URI: {}, 状态码: {}", url, statusCode);
                
                // 尝试获取错误详情
                HttpEntity errorEntity = httpResponse.getEntity();
                String errorBody = errorEntity != null ? 
                    EntityUtils.toString(errorEntity) : "No error details";
                
                // Status 922 replaces the body with a localized tip asking the user to check that
                // the merchant private key is maintained correctly.
                if (statusCode == 922) {
                    errorBody = ResManager.loadKDString("验签失败，请检查商户私钥是否维护正确。","","ebg-aqap-banks-huifu-dc");
                }
                
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(statusCode + "", "HTTP Error " + statusCode + ": " + errorBody));
            }
        
        // 读取响应内容
        String response = EntityUtils.toString(httpResponse.getEntity());
        logger.info("Response {}", response);
        return response;
        } catch (IOException e) {
            // A null message becomes "" so that the contains check below cannot fail.
            String errorMsg = e.getMessage() != null ? e.getMessage() : "";
            logger.error(String.format("Bank API通信异常 - URI: %s, 错误: %s", url, e.toString()), e);
            // A connect timeout gets a network-check message; every other I/O error gets a generic
            // message that points to the logs.
            if (errorMsg.contains("connect timed out")) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("连接银行服务超时，请检查网络。","","ebg-aqap-banks-huifu-dc"));
            }
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行服务通信异常，请检查日志获取详情。","","ebg-aqap-banks-huifu-dc"));
        }
    }

    // 支持https
    public static CloseableHttpResponse execute(String url, RequestConfig config, HttpPost httpPost) throws IOException {
        HttpClientBuilder clientBuilder = HttpClients.custom();
        // The https check ignores case. A plain http URL keeps the builder's default socket
        // factory.
        if (url.toLowerCase().startsWith("https")) {
            SSLContext sslcontext;
            try {
                sslcontext = SSLContextBuilder.create().build();
                // Allows TLSv1 and TLSv1.2, uses the JVM's default supported cipher suites, and
                // checks the host name with the default verifier.
                SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory
                        (sslcontext, new String[]{"TLSv1", "TLSv1.2"}, null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
                clientBuilder.setSSLSocketFactory(sslsf);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                logger.error("Build SSL Error ：" + e.getMessage(), e);
                throw EBExceiptionUtil.serviceException("SSL Error");
            }
        }
        // The timeouts from post are applied as the client's default request configuration.
        CloseableHttpClient client = clientBuilder.setDefaultRequestConfig(config).build();
        try {
            CloseableHttpResponse response = client.execute(httpPost);
            // Copies the entity into memory, because the finally block closes the client and the
            // caller reads the body afterwards.
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } finally {
            // The client exists for this single call, so no connection pool is kept between
            // requests.
            client.close();
        }
    }

}
