/*
 * Sends HTTPS calls to the bank with two PKCS12 certificates loaded from the user-certificate
 * repository: the "signkey" one signs a JWT-shaped token and the "sslkey" one supplies the TLS
 * client key. request calls getClient for each call and sets headers from bank parameters, passing
 * the caller's msg through as the Authorization header. url builds the target address from the
 * "ip" parameter. Every method reads the current request context for the bank login ID, custom ID
 * and bank parameters, so that context must be set before any call.
 */
package kd.ebg.aqap.banks.uob.dc.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.SSLContext;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

public class UOBUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(UOBUtil.class);

    /**
     * Looks the certificate up by property ID together with the bank login ID and custom ID of the
     * current request, and throws a service exception asking for channel configuration when none
     * is stored. The stored content is decrypted with the custom ID, cipher version and cert ID.
     * An empty stored password becomes an empty char array rather than being passed on as is.
     */
    public static Cert getKeyFromDB(String propertyID) {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(propertyID, RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getRequestContext().getCustomID());
        if (certInfo == null) {
            logger.info(propertyID);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString( "获取证书失败，请先到连接通道配置页面配置。","UOBUtil_0", "ebg-aqap-banks-uob-dc"));
        }
        CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(certInfo.getFileContent());
        byte[] bytes = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return new Cert(bytes, StringUtils.isEmpty(certInfo.getCertPassword()) ? "".toCharArray() : certInfo.getCertPassword().toCharArray());
    }

    /**
     * Header and payload are encoded with standard Base64, with padding. The payload is the
     * caller's text unchanged, so the caller supplies its JSON.
     */
    public static String generateJWT(String data) {
        JSONObject header = new JSONObject();
        header.put("alg", "RS256");
        header.put("typ", "JWT");
        String Header = Base64.encodeBase64String(header.toJSONString().getBytes(StandardCharsets.UTF_8));
        String Payload = Base64.encodeBase64String(data.getBytes(StandardCharsets.UTF_8));
        Cert cert = getKeyFromDB("signkey");
        String key_alias = RequestContextUtils.getBankParameterValue("sign_key_alias");
        String signature;
        try (InputStream is = new ByteArrayInputStream(cert.getStream())) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(is, cert.getPwd());
            // With no "sign_key_alias" parameter, the first alias in the keystore is used. An
            // empty keystore makes get(0) throw, and the broad catch below wraps that as a service
            // exception.
            if (StringUtils.isEmpty(key_alias)) {
                ArrayList<String> aliasesList = Collections.list(keyStore.aliases());
                key_alias = aliasesList.get(0);
            }
            Key key = keyStore.getKey(key_alias, cert.getPwd());
            // getKey returns null for an alias that is not in the store, and instanceof is false
            // for null, so a wrong alias and a non-private entry both end here.
            if (!(key instanceof PrivateKey)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString( "获取私钥失败，请检查配置的别名是否有误。","", "ebg-aqap-banks-uob-dc"));
            }
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign((PrivateKey) key);
            // The signature covers the UTF-8 bytes of the two encoded parts joined by a dot, and
            // the return value appends it as the third dot-separated part.
            String beSigned = Header + "." + Payload;
            s.update(beSigned.getBytes(StandardCharsets.UTF_8));
            signature = Base64.encodeBase64String(s.sign());
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | IOException e) {
            logger.info("签名异常{}", e.getClass().getName(), e);
            throw EBExceiptionUtil.serviceException(e);
        }catch (Exception e){
            logger.info("签名其他异常{}", e);
            throw EBExceiptionUtil.serviceException(e);
        }
        return String.join(".", Lists.newArrayList(Header, Payload, signature));
    }

    /**
     * The client is built for each call and closed when the try block ends. Each request therefore
     * repeats the certificate lookup and the TLS setup. The "Country" header is always "CN".
     */
    public static String request(HttpRequestBase request, String msg) throws IOException {
        try (CloseableHttpClient client = getClient()) {
            String appID = RequestContextUtils.getBankParameterValue("appid");
            String apiKey = RequestContextUtils.getBankParameterValue("apikey");
            String clientID= RequestContextUtils.getBankParameterValue("clientid");
            request.setHeader("Application-ID", appID);
            request.setHeader("API-Key", apiKey);
            request.setHeader("Client-ID",clientID );
            request.setHeader("Authorization", msg);
            request.setHeader("Country", "CN");
            request.setHeader("Content-Type", "application/json");
            try (CloseableHttpResponse response = client.execute(request)) {
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                String resp = EntityUtils.toString(entity);
                logger.info("响应码{} 响应的报文->{}", statusCode, resp);
                JSONObject root = JSONObject.parseObject(resp);
                // The status code is only logged. A call fails only when the body parses to a JSON
                // object with a non-empty "code" field, and that object's "description" goes into
                // the exception message.
                if(!StringUtils.isEmpty(root.getString("code"))){
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString( "银行业务异常，响应信息：%s。","", "ebg-aqap-banks-uob-dc"),root.getString("description")));
                }
                return resp;
            }
        }
    }

    public static CloseableHttpClient getClient() {
        Cert cert = getKeyFromDB("sslkey");
        try (InputStream is = new ByteArrayInputStream(cert.getStream())) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(is, cert.getPwd());
            // Only key material is loaded, so the server is checked against the default trust
            // managers. The keystore password also unlocks the private key.
            SSLContext sslcontext = SSLContextBuilder.create()
                    .loadKeyMaterial(keyStore, cert.getPwd())
                    .build();
            //启用客户端验证服务器，该场景下启用
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext, new String[]{"TLSv1.2"}, null, new DefaultHostnameVerifier());
            // The "timeout" parameter is in minutes. For example, 3 gives a socket timeout of 3 *
            // 60 * 1000 = 180000 ms, while connecting always has 2000 ms. A missing or non-numeric
            // value makes parseInt throw, and the catch below wraps that.
            int timeOut = Integer.parseInt(RequestContextUtils.getBankParameterValue("timeout"));
            RequestConfig config = RequestConfig.custom().setConnectTimeout(2000).setSocketTimeout(timeOut * 60 * 1000).build();
            return HttpClients.custom().setDefaultRequestConfig(config).setSSLSocketFactory(sslsf).build();
        } catch (Exception e) {
            logger.info("获取HttpClient异常 {}", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public static String url(String uri) {
        String IP = RequestContextUtils.getBankParameterValue("ip");
        if (IP.startsWith("https://")) {
            IP = IP.substring("https://".length());
        }
        return "https://" + IP + uri;
    }
}
