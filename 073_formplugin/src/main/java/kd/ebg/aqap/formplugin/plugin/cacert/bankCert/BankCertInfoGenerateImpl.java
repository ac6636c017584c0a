/*
 * Generates a fresh SM2 key pair on the sm2p256v1 curve with Bouncy Castle and packs it into a
 * two-entry ZIP held wholly in memory. The private scalar is written as hex text. The public point
 * is written as Base64 of its uncompressed hex encoding. generateCerInfo returns the ZIP bytes as
 * a stream.
 */
package kd.ebg.aqap.formplugin.plugin.cacert.bankCert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

class BankCertInfoGenerateImpl {

    EBGLogger logger = EBGLogger.getInstance().getLogger(BankCertInfoGenerateImpl.class);

    private KeyPair generateInnerSm2KeyPair() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        try {
            final ECGenParameterSpec sm2Spec = new ECGenParameterSpec("sm2p256v1");
            // A new BouncyCastleProvider instance is passed in directly, so the provider does not
            // need to be registered globally.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
            SecureRandom random = new SecureRandom();
            kpg.initialize(sm2Spec, random);
            KeyPair keyPair = kpg.generateKeyPair();
            return keyPair;
        } catch (Exception e) {
            logger.error("生成秘钥异常:{}", e.getMessage());
            throw e;
        }
    }

    /**
     * 生成证书信息
     * @return 证书信息流
     * @throws Exception
     */
    public InputStream generateCerInfo() throws Exception{
        KeyPair sm2KeyPair =  generateInnerSm2KeyPair();
        BCECPrivateKey privateKey = (BCECPrivateKey) sm2KeyPair.getPrivate();
        BCECPublicKey publicKey = (BCECPublicKey) sm2KeyPair.getPublic();

        // false selects the uncompressed point form: a 0x04 prefix, then the 32-byte x and y
        // coordinates. That is 65 bytes for this 256-bit curve, so the hex form has 130
        // characters.
        byte[] result = publicKey.getQ().getEncoded(false);
        // BigInteger.toByteArray gives a minimal two's-complement form, so its length varies. A
        // value with the top bit set gains a leading zero byte (33 bytes), and a small value can
        // be shorter than 32 bytes.
        byte[] result2 = privateKey.getD().toByteArray();

        String hexPublicKey = Hex.encodeHexString(result);
        String hexPrivateKey = Hex.encodeHexString(result2);

        // The public key is Base64 of the hex text, not of the raw bytes; for hex digits, getBytes
        // gives plain ASCII bytes.
        String pKey = Base64.encodeBase64String(hexPublicKey.getBytes());

        // 创建一个内存中的ZIP流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Closing the ZIP stream writes the central directory, so toByteArray is called only after
        // this block ends.
        try (ZipOutputStream zipOut = new ZipOutputStream(byteArrayOutputStream)) {
            // 添加文件到ZIP流中
            addToZip(zipOut,
                    ResManager.loadKDString("签名及解密私钥.txt", "BankCertInfoGenerateImpl_0",
                            "ebg-aqap-formplugin", new Object[0]), hexPrivateKey);
            addToZip(zipOut,
                    ResManager.loadKDString("银行交换公钥.txt", "BankCertInfoGenerateImpl_1",
                            "ebg-aqap-formplugin", new Object[0]), pKey);
        }
        // 获取ZIP文件的字节数组
        byte[] zipBytes = byteArrayOutputStream.toByteArray();
        return new ByteArrayInputStream(zipBytes);
    }




    //添加ZIP文件
    private static void addToZip(ZipOutputStream zipOut, String entryName, String content) throws IOException {
        // Each entry is opened, written in full and closed before the next is added, as
        // ZipOutputStream requires.
        ZipEntry zipEntry = new ZipEntry(entryName);
        zipOut.putNextEntry(zipEntry);
        byte[] bytes = content.getBytes();
        zipOut.write(bytes, 0, bytes.length);
        zipOut.closeEntry();
    }
}
