/*
 * PGP-encrypts and signs outgoing request text for the bank, and decrypts incoming responses. The
 * cryptography is handed to a shared proxy-side PgpHelper. Keys come from GetKeyStoreHelper, the
 * private-key passphrase comes from the bank parameter customPgpPriKeyPd, and strings become bytes
 * with the request context charset. encry signs with the customer private key and encrypts for the
 * bank public key. decry first adds a blank line after the version marker, then decrypts.
 */
package kd.ebg.aqap.banks.dbs.hkn.services.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.sdk.ebg.trd.proxy.pgp.SDKPrivateKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKPublicKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKSecretKey;

import org.apache.commons.io.IOUtils;

/**
 * pgp加密
 */
public class PgpHelper {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PgpHelper.class);

    /**
     * Cached delegate, null until the first getInstance call.
     */
    private static kd.ebg.aqap.proxy.oversea.utils.PgpHelper instance;

    private PgpHelper() {

    }

    /**
     * Synchronized so that concurrent first calls fetch and store the delegate only once; later
     * calls return the cached reference.
     */
    public synchronized static kd.ebg.aqap.proxy.oversea.utils.PgpHelper getInstance() {
        if (instance == null) {
            instance = kd.ebg.aqap.proxy.oversea.utils.PgpHelper.getInstance();
        }
        return instance;
    }


    public static String encry(String fileContent) throws Exception {
        logger.info("请求原文：" + fileContent);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new ByteArrayInputStream(fileContent.getBytes(RequestContextUtils.getCharset()));

        kd.ebg.aqap.proxy.oversea.utils.PgpHelper instance = PgpHelper.getInstance();
        //读取密钥
        SDKSecretKey secretKey = instance.readSecretKey(IOUtils.toInputStream(GetKeyStoreHelper.getPgpPrivateKey()));
        SDKPrivateKey prKey = instance.findSecretKey(secretKey,
                RequestContextUtils.getBankParameterValue("customPgpPriKeyPd").toCharArray());

        SDKPublicKey puKey = instance.readPublicKey(IOUtils.toInputStream(GetKeyStoreHelper.getPgpPublicKey()));
        // The private key signs and the bank public key encrypts; the result goes into out and is
        // read back as text in the same charset.
        instance.encryptAndSign(out, in, puKey, prKey);
        String encode = out.toString(RequestContextUtils.getCharset());
        logger.info("发送银行:" + encode);
        return encode;
    }

    public static String decry(String fileContent) throws Exception {
        logger.info("返回报文：" + fileContent);
        StringBuilder sb = new StringBuilder(fileContent);
        // All three accepted markers are ten characters long, so one length fits whichever is
        // found. The search tries v1.60, then v1.66, then v1.71, and uses only the first
        // occurrence of the first marker found.
        int length = "BCPG v1.60".length();
        int index = sb.indexOf("BCPG v1.60");
        if (index == -1) {
            index = sb.indexOf("BCPG v1.66");
        }
        if (index == -1) {
            index = sb.indexOf("BCPG v1.71");
        }
        // With no known marker, the response is rejected before any key is read.
        if (index == -1) {
            throw new Exception(ResManager.loadKDString("返回PGP报文版本号错误，BCPG版本不是v1.66或v1.60或v1.71。"
                    , "PgpHelper_0", "ebg-aqap-banks-dbs-hkn"));
        }
        // Two line breaks go right after the marker, so text that followed it now starts after an
        // empty line. For example, a marker found at index 40 gets them inserted at index 50.
        sb.insert(index + length, "\n\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new ByteArrayInputStream(sb.toString().getBytes(RequestContextUtils.getCharset()));
        // Unlike encry, the private key is passed on as a stream and unlocked inside decryptStream
        // with the passphrase.
        InputStream keyIn = IOUtils.toInputStream(GetKeyStoreHelper.getPgpPrivateKey());
        char[] pass = RequestContextUtils.getBankParameterValue("customPgpPriKeyPd").toCharArray();
        kd.ebg.aqap.proxy.oversea.utils.PgpHelper instance = PgpHelper.getInstance();
        instance.decryptStream(in, out, keyIn, pass);
        String decode = out.toString(RequestContextUtils.getCharset());
        logger.info("解密验签后的原文:" + decode);
        return decode;
    }

}
