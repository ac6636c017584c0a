package kd.ebg.aqap.proxy.oversea.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;

/**
 * Reads the PGP keys stored in the certificate store for the bank login and customer ID of the
 * current request context, each under its bank config ID (e.g. "bank_pgp_public_key",
 * "custom_pgp_private_key"). The same job as the DBS helper, with the config ID as argument.
 */
public class GetKeyStoreHelper {

    private GetKeyStoreHelper() {
    }

    /**
     * 从数据库中读取保存的客户pgp私钥
     */
    public static String getPgpPrivateKey(String bankConfigId) {
        CertInfo certInfo = findCert(bankConfigId);
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获取客户pgp私钥[%s]失败，请先到前置机配置页面配置私钥。",
                    "GetKeyStoreHelper_0", "ebg-aqap-proxy"), bankConfigId));
        }
        return decrypt(certInfo);
    }

    /**
     * 从数据库中读取保存的银行pgp公钥
     */
    public static String getPgpPublicKey(String bankConfigId) {
        CertInfo certInfo = findCert(bankConfigId);
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获取银行pgp公钥[%s]失败，请先到前置机配置页面配置公钥。",
                    "GetKeyStoreHelper_1", "ebg-aqap-proxy"), bankConfigId));
        }
        return decrypt(certInfo);
    }

    private static CertInfo findCert(String bankConfigId) {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        return userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(
                bankConfigId,
                RequestContextUtils.getRequestContext().getBankLoginID(),
                RequestContextUtils.getRequestContext().getCustomID());
    }

    private static String decrypt(CertInfo certInfo) {
        // The customer ID, cipher version and cert ID passed here all come from the same stored
        // record.
        CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(certInfo.getFileContent());
        byte[] bytes = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return CipherInfoUtil.getKey(bytes);
    }
}
