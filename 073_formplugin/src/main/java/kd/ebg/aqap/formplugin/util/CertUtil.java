/*
 * Reads uploaded certificate and key-store files and turns them into a TenantAuth (public key,
 * subject names, expiry) or a CertInfo (expiry, password, Base64 file content). parse and
 * getPublicKeyInfo read through getX509Certificate with the JDK X.509 factory, getPublicKeyInfoV2
 * uses the Bouncy Castle provider, getPublicKeyInfo4CMbc uses the CFCA X509Cert class, and
 * getKeyInfoicbc copies the raw bytes without parsing. getCertExpireTimeInfo chooses the reader
 * from whether a password is given and from the bank version ID. parse wraps any failure in
 * EBBizException, while the CertInfo readers log the failure and return null or a partly filled
 * result.
 */
package kd.ebg.aqap.formplugin.util;

import cfca.sadk.x509.certificate.X509Cert;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.dataentity.utils.StringUtils;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.formplugin.exception.EBBizException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.tenant.TenantAuth;
import kd.ebg.egf.common.utils.DTFactoryUtil;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CertUtil.class);

    /**
     * Closes the stream in all cases, so callers must not read it again; the public key is stored
     * as Base64 of its encoded form.
     */
    public static TenantAuth parse(InputStream inputStream) {

        TenantAuth auth = new TenantAuth();
        try {
            X509Certificate cert = getX509Certificate(inputStream);

            PublicKey publicKey = cert.getPublicKey();
            auth.setPublicKey(Base64.getEncoder().encodeToString(publicKey.getEncoded()));

            // 证书相关信息
            setTenantAuthInfo(auth, cert);
        } catch (Exception e) {
            throw new EBBizException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return auth;
    }

    /**
     * Reads a single certificate from the stream; a parse failure is logged here and rethrown for
     * the caller to handle.
     */
    private static X509Certificate getX509Certificate(InputStream inputStream) throws CertificateException {
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(inputStream);
            return cert;
        } catch (CertificateException e) {
            logger.error(e.toString(), e);
            throw e;
        }
    }


    /**
     * 设置证书相关信息
     */
    public static void setTenantAuthInfo(TenantAuth auth, X509Certificate cert) {
        // 证书名字
        Principal subjectDN = cert.getSubjectDN();
        // The subject name is split on commas that are neither escaped nor inside a quoted value
        // (getName() quotes a value holding a comma) into KEY=VALUE pairs, and keys match
        // case-insensitively. If CN or O appears more than once, the last value wins.
        String[] messages = subjectDN.getName().split("(?<!\\\\),(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        for (String message : messages) {
            // A part without "=" makes map[1] throw, which parse turns into EBBizException; a
            // value that itself contains "=" keeps only the text before that sign.
            String[] map = message.split("=");
            String key = map[0].trim();
            String value = map[1].trim();
            if ("CN".equalsIgnoreCase(key)) {
                auth.setCommonName(value);
                // 证书名称和CommonName的值一样
                auth.setCertificateName(value);
            }
            // 企业名
            if ("O".equalsIgnoreCase(key)) {
                auth.setOrganization(value);
            }
        }

        // 到期时间
        String expireTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(cert.getNotAfter().getTime()));
        LocalDateTime expireTime = DTFactoryUtil.parseDateTime(expireTimeStr);
        auth.setExpireTime(expireTime);
    }

    /**
     * An empty password means a plain certificate: "ALIPAY_CMP" (exact case) or "zsb_opa" in any
     * case goes to the Bouncy Castle reader, anything else to getPublicKeyInfo; a non-empty
     * password means a key store.
     */
    public static CertInfo getCertExpireTimeInfo(InputStream inputStream, String pwd, String fileName, String bankVersionID) {
        if (StringUtil.isNullOrEmpty(pwd)) {
            // 公钥
            if ("ALIPAY_CMP".equals(bankVersionID) || "ZSB_OPA".equalsIgnoreCase(bankVersionID)) {
                return getPublicKeyInfoV2(inputStream, fileName, bankVersionID);
            }
            return getPublicKeyInfo(inputStream, fileName, bankVersionID);
        } else {
            // 私钥
            return getPrivateKeyInfo(inputStream, pwd, fileName, bankVersionID);
        }
    }

    /**
     * 解析私钥到期时间
     *
     * @param inputStream       文件流
     * @param privKeyPswdString 密码
     * @return 结果
     */
    public static CertInfo getPrivateKeyInfo(InputStream inputStream, String privKeyPswdString, String fileName, String bankVersionID) {
        CertInfo result = null;
        KeyStore keyStore;
        String keyAlias = null;
        try {
            // The extension match is case-sensitive, so "a.jks" loads as JKS but "a.JKS", ".pfx"
            // or any other name loads as PKCS12.
            String type = "PKCS12";
            if (fileName.endsWith(".jks") || fileName.endsWith(".keystore")) {
                type = "JKS";
            }
            keyStore = KeyStore.getInstance(type);

            // Callers that come through getCertExpireTimeInfo always pass a non-empty password,
            // but a direct call with an empty one loads the store without a password.
            char[] nPassword = null;
            if (StringUtil.isNullOrEmpty(privKeyPswdString)) {
                nPassword = null;
            } else {
                nPassword = privKeyPswdString.toCharArray();
            }
            keyStore.load(inputStream, nPassword);
            Enumeration<String> enumeration = keyStore.aliases();

            // Only the first alias is used; an empty store leaves keyAlias null, the lookup below
            // then fails inside the try, and null is returned.
            if (enumeration.hasMoreElements()) {
                keyAlias = enumeration.nextElement();
            }
            Certificate certificate = keyStore.getCertificate(keyAlias);
            // Re-reading the encoded bytes yields an X509Certificate even when the store returns a
            // generic Certificate.
            X509Certificate cert = getX509Certificate(new ByteArrayInputStream(certificate.getEncoded()));
            // Unlike setTenantAuthInfo, this keeps sub-second precision and converts in the JVM
            // default zone.
            LocalDateTime expireTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(cert.getNotAfter().getTime()), ZoneId.systemDefault());
            result = new CertInfo();
            result.setCertPassword(privKeyPswdString);
            result.setExpireTime(expireTime);
            // For GDB_OPA .pfx files the private key, unlocked with the same password as the
            // store, is saved Base64-encoded as the file content.
            if ("GDB_OPA".equals(bankVersionID) && fileName.endsWith(".pfx")) {
                result.setFileContent(Base64.getEncoder().encodeToString(keyStore.getKey(keyAlias, privKeyPswdString.toCharArray()).getEncoded()));
            }
        } catch (Exception e) {
            // Only the message is logged and result stays null, so callers must check for null.
            logger.error("证书解析失败:{}", e.getMessage());
        }
        return result;
    }

    /**
     * 解析公钥到期时间
     *
     * @param inputStream 文件流
     * @return 公钥信息
     */
    public static CertInfo getPublicKeyInfo(InputStream inputStream, String fileName, String bankVersionID) {
        CertInfo result = null;
        try {
            X509Certificate cert = getX509Certificate(inputStream);
            LocalDateTime expireTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(cert.getNotAfter().getTime()), ZoneId.systemDefault());
            result = new CertInfo();
            result.setExpireTime(expireTime);
            // For GDB_OPA .cer files the encoded public key is returned instead of the file
            // itself.
            if ("GDB_OPA".equals(bankVersionID) && fileName.endsWith(".cer")) {
                PublicKey publicKey = cert.getPublicKey();
                result.setFileContent(Base64.getEncoder().encodeToString(publicKey.getEncoded()));
            }
        } catch (Exception e) {
            logger.error("证书解析失败:{}", e.getMessage());
        }
        return result;
    }

    public static CertInfo getPublicKeyInfoV2(InputStream inputStream, String fileName, String bankVersionID) {
        CertInfo result = null;
        try {
            // Security.addProvider does nothing when a provider of the same name is already
            // installed, so repeated calls do not stack providers.
            Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
            //创建证书工厂类的对象
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
            //执行生成证书对象
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(inputStream);
            LocalDateTime expireTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(cert.getNotAfter().getTime()), ZoneId.systemDefault());
            result = new CertInfo();
            result.setExpireTime(expireTime);
            if ("GDB_OPA".equals(bankVersionID) && fileName.endsWith(".cer")) {
                PublicKey publicKey = cert.getPublicKey();
                result.setFileContent(Base64.getEncoder().encodeToString(publicKey.getEncoded()));
            }
        } catch (Exception e) {
            logger.error("证书解析失败:{}", e.getMessage());
        }
        return result;
    }

    public static CertInfo getPublicKeyInfo4CMbc(InputStream inputStream) {
        // The result is created before parsing, so this never returns null; on failure it comes
        // back without an expiry time.
        CertInfo result = new CertInfo();
        try {
            X509Cert cert = new X509Cert(inputStream);
            LocalDateTime expireTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(cert.getNotAfter().getTime()), ZoneId.systemDefault());
            result.setExpireTime(expireTime);
        } catch (Exception e) {
            logger.error("证书解析失败:{}", e.getMessage());
        }
        return result;
    }

    /**
     * icbc上传证书方法
     */
    public static CertInfo getKeyInfoicbc(InputStream inputStream, TempFileCacheDownloadable.Content content, String pwd) {
        CertInfo certInfo = new CertInfo();
        try {
            // The file is not parsed for ICBC, so a fixed far-future expiry of 2099-12-30 23:59:59
            // is recorded.
            certInfo.setExpireTime(LocalDateTime.of(2099, 12, 30, 23, 59, 59));
            // 认证平台 工行 私钥+密码
            if (StringUtils.isNotEmpty(pwd)){
                certInfo.setCertPassword(pwd);
            }
            DataInputStream io = new DataInputStream(inputStream);
            // The buffer size comes from the cached content length; a stream shorter than that
            // makes readFully throw EOFException, which is caught, leaving the expiry and password
            // set but no file content.
            byte[] fileBytes = new byte[content.getLength()];
            io.readFully(fileBytes);
            // Base64 output is ASCII only, so building the String with the default charset does
            // not alter it.
            String result = new String(com.icbc.bcprov.org.bouncycastle.util.encoders.Base64.encode(fileBytes));
            certInfo.setFileContent(result);
        }catch (Exception e){
            logger.error("证书解析失败:{}", e.getMessage());
        }
        return certInfo;
    }


}
