/*
 * Loads the two PGP key texts that a request needs from stored certificate records: the customer's
 * private key and the bank's public key. Each method gets the certificate repository from the
 * Spring context and looks up a record by a fixed key name plus the bank login ID and custom ID of
 * the current request context. It then decrypts the stored content and returns it as key text.
 * Both methods need a current request context to be available when they are called.
 */
package kd.ebg.aqap.banks.dbs.hkn.services.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;

public class GetKeyStoreHelper {

    /**
     * 从数据库中读取保存的客户pgp私钥
     */
    public static String getPgpPrivateKey() {

        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        // The key name picks which stored key is read, and the two IDs come from the current
        // request, so the result depends on the login and customer making the call.
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(
                "custom_pgp_pri_key",
                RequestContextUtils.getRequestContext().getBankLoginID(),
                RequestContextUtils.getRequestContext().getCustomID());
        // A missing record stops the call with a localized service exception that tells the user
        // to configure the private key on the front-end machine configuration page.
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取客户pgp私钥失败，请先到前置机配置页面配置私钥"
                    , "GetKeyStoreHelper_0", "ebg-aqap-banks-dbs-hkn"));
        }

        // The stored content is unwrapped into file bytes and a cipher version, then decrypted
        // using the record's custom ID, that cipher version and the cert ID; getKey turns the
        // decrypted bytes into the returned key text.
        CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(certInfo.getFileContent());
        byte[] bytes = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return CipherInfoUtil.getKey(bytes);
    }

    /**
     * 从数据库中读取保存的银行公钥
     */
    public static String getPgpPublicKey() {

        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        // Same steps as getPgpPrivateKey; only the key name looked up and the error text differ.
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(
                "dbs_pgp_pub_key",
                RequestContextUtils.getRequestContext().getBankLoginID(),
                RequestContextUtils.getRequestContext().getCustomID());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取星展银行pgp公钥失败，请先到前置机配置页面配置公钥"
                    , "GetKeyStoreHelper_1", "ebg-aqap-banks-dbs-hkn"));
        }

        CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(certInfo.getFileContent());
        byte[] bytes = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return CipherInfoUtil.getKey(bytes);
    }


}
