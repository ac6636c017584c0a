/*
 * Implements the SM4 cipher and the SM2 signature that sealing and opening a message rely on. The
 * BouncyCastle provider instance is handed to each getInstance call, so nothing has to be
 * registered with java.security.Security. sm4 serves both directions, so MsgPacker and MsgParser
 * share one key and IV rule through bytes16. sign and verify build their keys from hex text on the
 * one curve fixed in the static fields.
 */
package kd.ebg.aqap.banks.cmb.opa.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;

/**
 * The SM algorithms of the cloud direct connection (ALG=SM): SM4/CBC for the message, its IV the user id (UID)
 * right-padded with '0' to 16 characters; SM3withSM2 signatures on the sm2p256v1 curve, private keys as hex of D,
 * public keys as hex of the uncompressed point (04 X Y).
 */
public final class SMUtil {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECParameterSpec SPEC = new ECParameterSpec(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());

    private SMUtil() {
    }

    public static byte[] sm4(boolean encrypt, String key, String uid, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("SM4/CBC/PKCS5Padding", BC);
            // Key and IV are both forced to 16 bytes. For the uid U0001 the IV is U0001 followed
            // by eleven '0' characters.
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(bytes16(key), "SM4"),
                    new IvParameterSpec(bytes16(uid)));
            // On decryption, a wrong key or IV usually surfaces here as a padding failure and
            // becomes the service error below.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("SM4加解密失败：", "SMUtil_0", "ebg-aqap-banks-cmb-opa") + e.getMessage(), e);
        }
    }

    public static byte[] sign(String privateKeyHex, String text) {
        try {
            Signature signature = Signature.getInstance("SM3withSM2", BC);
            // D is read as a hex integer, so key text without leading zeros still parses. Non-hex
            // text throws NumberFormatException, which the RuntimeException clause below catches.
            signature.initSign(KeyFactory.getInstance("EC", BC).generatePrivate(new ECPrivateKeySpec(new BigInteger(privateKeyHex.trim(), 16), SPEC)));
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.sign();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("SM2签名失败：", "SMUtil_1", "ebg-aqap-banks-cmb-opa") + e.getMessage(), e);
        }
    }

    public static boolean verify(String publicKeyHex, String text, byte[] sign) {
        try {
            Signature signature = Signature.getInstance("SM3withSM2", BC);
            signature.initVerify(KeyFactory.getInstance("EC", BC).generatePublic(
                    new ECPublicKeySpec(SM2.getCurve().decodePoint(Hex.decodeHex(publicKeyHex.trim())), SPEC)));
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.verify(sign);
        } catch (Exception e) {
            // Any failure, such as bad hex or a point off the curve, counts as an unverified
            // signature rather than as an error.
            return false;
        }
    }

    private static byte[] bytes16(String text) {
        // copyOf cuts longer text at 16 bytes and pads shorter text with zero bytes. The loop then
        // replaces only that padding with the character '0'.
        byte[] bytes = Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
        for (int i = Math.min(text.getBytes(StandardCharsets.UTF_8).length, 16); i < 16; i++) {
            bytes[i] = '0';
        }
        return bytes;
    }
}
