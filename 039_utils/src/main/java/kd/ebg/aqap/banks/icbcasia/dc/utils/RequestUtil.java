/*
 * Builds an ICBC API client for the current request from bank parameters and from certificates and
 * keys stored for the current bank login and customer. createClient calls getCA once per key entry
 * it needs, and the signType parameter picks which client constructor is used.
 */
package kd.ebg.aqap.banks.icbcasia.dc.utils;

import com.icbc.api.DefaultIcbcClient;
import com.icbc.api.internal.util.codec.Base64;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;

public class RequestUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(RequestUtil.class);

    /**
     * The bank public key is loaded in both branches. A "CA" sign type uses the CA private and
     * public entries plus the CA password; any other value is passed to the client together with
     * the "private_key" entry.
     */
    public static DefaultIcbcClient createClient(String accNo) {
        IParameter parameter = RequestContextUtils.getParameter();
        String appId = parameter.getBankParameter("appId");

        String publicKey = CipherInfoUtil.getKey(RequestUtil.getCA("public_key"));
        String signType = parameter.getBankParameter("signType");
        DefaultIcbcClient client;
        if (signType.equals("CA")) {
            logger.info("签名类型为ca:" + signType);
            String caPassword = parameter.getBankParameter("capassword");
            String caPrivateStr;
            String caPublicStr;
            try {
                // The CA entries are Base64-encoded before key conversion, unlike "public_key" and
                // "private_key", which are passed as raw bytes. Any exception here is rethrown as
                // a service exception.
                caPrivateStr = CipherInfoUtil.getKey(Base64.encodeBase64(RequestUtil.getCA("caprivatestr")));
                caPublicStr = CipherInfoUtil.getKey(Base64.encodeBase64(RequestUtil.getCA("capublicstr")));
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(e);
            }
            client = new DefaultIcbcClient(appId, caPrivateStr, publicKey, caPublicStr, caPassword);
        } else {
            logger.info("签名类型为:" + signType);
            client = new DefaultIcbcClient(appId, signType, CipherInfoUtil.getKey(RequestUtil.getCA("private_key")), publicKey);
        }
        return client;
    }

    /**
     * Looks up the entry named by id for the context's bank login ID and customer ID, and fails
     * with a localized service exception when none is stored. The stored content is unwrapped into
     * cipher info, then decrypted using the record's customer ID, the cipher version and the cert
     * ID.
     */
    public static byte[] getCA(String id) {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(id, RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取证书、秘钥失败，请先配置证书与秘钥。", "RequestUtil_1", "ebg-aqap-banks-icbcasia-dc", new Object[0]));
        }
        CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(certInfo.getFileContent());
        return DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
    }


}
