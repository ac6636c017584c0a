/*
 * Builds the gateway address and the signing SDK client from the current request context. Both
 * static methods read the bank login's parameters through RequestContextUtils. key() pulls each
 * needed certificate or key of that login and custom ID from UserCertRepository and decrypts it to
 * text, so a client can only be built after those files are uploaded.
 */
package kd.ebg.aqap.banks.icbc.opa.service.util;

import com.icbc.api.DefaultIcbcClient;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.ICBCOpaMetaDataImpl;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The gateway and the SDK client of the run's bank login: base URL {@code exchangeProtocol://ip[:exchangePort]exchangeUri/};
 * the client signs with the login's signType and its uploaded keys (application private key, or the CA pair and its
 * password) and checks answers with the gateway public key.
 */
public class GetStore {

    public static String getBaseUrl() {
        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        String port = RequestContextUtils.getBankParameterValue("exchangePort");
        String uri = RequestContextUtils.getBankParameterValue("exchangeUri");
        // An empty protocol falls back to "https"; a set one is lower-cased, so "HTTP" becomes
        // "http".
        StringBuilder url = new StringBuilder(StringUtils.isEmpty(protocol) ? "https" : protocol.toLowerCase()).append("://")
                .append(RequestContextUtils.getBankParameterValue("ip"));
        // The port is appended only when configured; otherwise the scheme's default port applies.
        if (StringUtils.isNotEmpty(port)) {
            url.append(':').append(port);
        }
        url.append(StringUtils.isEmpty(uri) ? "/api" : uri);
        return url.charAt(url.length() - 1) == '/' ? url.toString() : url.append('/').toString();
    }

    /**
     * The gateway public key is read first, so a login without it fails before signType is looked
     * at.
     */
    public static DefaultIcbcClient getClient() {
        String appId = RequestContextUtils.getBankParameterValue(ICBCOpaMetaDataImpl.appId);
        String signType = RequestContextUtils.getBankParameterValue(ICBCOpaMetaDataImpl.signType);
        String publicKey = key(ICBCOpaMetaDataImpl.public_key);
        // "CA" and "SM" use the five-argument constructor with their own private and public files
        // and the access number; they differ only in which files are read.
        if ("CA".equals(signType)) {
            return new DefaultIcbcClient(appId, key(ICBCOpaMetaDataImpl.ca_pri_name), publicKey, key(ICBCOpaMetaDataImpl.ca_pub_name),
                    RequestContextUtils.getBankParameterValue(ICBCOpaMetaDataImpl.ca_AccessNum));
        }
        if ("SM".equals(signType)) {
            return new DefaultIcbcClient(appId, key(ICBCOpaMetaDataImpl.ca_pri_sm_name), publicKey, key(ICBCOpaMetaDataImpl.ca_pub_sm_name),
                    RequestContextUtils.getBankParameterValue(ICBCOpaMetaDataImpl.ca_AccessNum));
        }
        // Every other signType passes the type on with the application private key. "EM-SM" passes
        // null instead, so no private key needs to be uploaded for it.
        return new DefaultIcbcClient(appId, signType, "EM-SM".equals(signType) ? null : key(ICBCOpaMetaDataImpl.private_key), publicKey);
    }

    /**
     * An uploaded key of the login, decrypted, as text.
     */
    private static String key(String configId) {
        // The lookup is by config ID, the request's bank login ID and custom ID. When no record
        // matches, a service exception naming the config ID is thrown instead of a null being
        // returned.
        UserCertRepository repository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = repository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(configId,
                RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获取证书、秘钥失败，请先配置%s。", "GetStore_0",
                    "ebg-aqap-banks-icbc-opa"), configId));
        }
        CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(certInfo.getFileContent());
        // The stored content is unwrapped into cipher bytes and version, then decrypted with the
        // record's custom ID and cert ID before being turned into key text.
        return CipherInfoUtil.getKey(DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(),
                cipherInfo.getCipherVersion(), certInfo.getCertID()));
    }
}
