/*
 * Signs outgoing Huifu requests and checks the business result of responses. sign serialises the
 * payload with its top-level keys sorted and makes a SHA256withRSA signature, using the merchant
 * private key that getPlatformPri loads and decrypts for the current request's login and customer.
 * verify unwraps the "data" object and throws a service exception unless its resp_code matches the
 * success code. Every call depends on RequestContextUtils holding the current request context.
 */
package kd.ebg.aqap.banks.huifu.dc.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.TreeMap;

import kd.ebg.aqap.banks.huifu.dc.HuifuMetaDataImpl;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;

public class Crypto {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(Crypto.class);

    /**
     * Parsing into a TreeMap orders the top-level keys, so {"b":1,"a":2} is signed as
     * {"a":2,"b":1}. The key text is Base64-decoded as PKCS#8 RSA, and the signature over the
     * UTF-8 bytes is returned Base64-encoded. Any failure is logged and rethrown as a service
     * exception.
     */
    public static String sign(JSONObject data) {
        String s = JSON.toJSONString(JSONObject.parseObject(data.toJSONString(), TreeMap.class));
        try {
            byte[] bytes = Base64.getDecoder().decode(getPlatformPri());
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(privateKey);
            signature.update(s.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            logger.error("Exception", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Only the nested "data" object is checked and returned. A resp_code other than "00000000"
     * (compared ignoring case) is shown to the user together with resp_desc.
     */
    public static JSONObject verify(String s) {
        JSONObject resp = JSON.parseObject(s);
        resp = resp.getJSONObject("data");
        String resp_code = resp.getString("resp_code");
        String resp_desc = resp.getString("resp_desc");
        if (!"00000000".equalsIgnoreCase(resp_code)) {
            // 进行错误以及异常处理
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(resp_code,resp_desc));
        }
        return resp;
    }

    /**
     * Looks up the certificate stored under the customerPriKey config name for the request's bank
     * login ID and customer ID, and fails with a prompt to upload the RSA key if none is found.
     * The stored file is unpacked, decrypted with its custom ID, cipher version and cert ID, and
     * then converted to the key string that sign decodes.
     */
    public static String getPlatformPri() {
        // 这里需要进行解密处理
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(HuifuMetaDataImpl.customerPriKey,
                RequestContextUtils.getRequestContext().getBankLoginID(),
                RequestContextUtils.getRequestContext().getCustomID());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException("Certificate required, please upload RSA private key.");
        }
        CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(certInfo.getFileContent());
        byte[] fileBytes = cipherInfo.getFileBytes();
        String customID = certInfo.getCustomID();
        int cipherVersion = cipherInfo.getCipherVersion();
        String certID = certInfo.getCertID();
        byte[] fileContent = DesUtil.decryptProxyCert(fileBytes, customID, cipherVersion, certID);
        String key = CipherInfoUtil.getKey(fileContent);
        return key;
    }

}
