/*
 * Turns key ring streams into the SDK key holders and runs both message directions over them. To
 * send, a caller reads the customer's secret key with readSecretKey, unlocks it with
 * findSecretKey, reads the bank's public key with readPublicKey, and hands both to encryptAndSign.
 * To receive, decryptStream takes the raw secret key ring stream and the pass phrase instead of a
 * holder, because it picks the key by the key ID written in the message. The shared instance keeps
 * no per-call state: every buffer, generator and factory is created inside the call.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.log.EBGLogger;
import kd.sdk.ebg.trd.proxy.pgp.SDKPrivateKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKPublicKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKSecretKey;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyKeyEncryptionMethodGenerator;

/**
 * PGP for the files exchanged with oversea banks (BouncyCastle OpenPGP). Outgoing files are signed
 * with the customer's private key and encrypted for the bank's public key, ASCII-armored; incoming
 * files are decrypted with the customer's private key. Keys are read from their armored or binary
 * key ring text and handed around in the SDK key holders.
 */
public class PgpHelper {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PgpHelper.class);

    /**
     * 1 << 16 is 65536 bytes. The same size serves the copy buffers and the buffers handed to the
     * encrypted-data and literal-data generators. Given a buffer, those generators write partial
     * packets, so the content length need not be known in advance.
     */
    private static final int BUFFER_SIZE = 1 << 16;

    /**
     * Created lazily by getInstance. That method is synchronized, so two concurrent first calls
     * cannot create two instances.
     */
    private static PgpHelper instance;

    private PgpHelper() {
    }

    public static synchronized PgpHelper getInstance() {
        if (instance == null) {
            instance = new PgpHelper();
        }
        return instance;
    }

    /**
     * The first signing key of the secret key ring(s) read from the stream.
     */
    public SDKSecretKey readSecretKey(InputStream in) throws IOException, PGPException {
        PGPSecretKeyRingCollection rings = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(in),
                new BcKeyFingerprintCalculator());
        Iterator<PGPSecretKeyRing> ringIterator = rings.getKeyRings();
        while (ringIterator.hasNext()) {
            Iterator<PGPSecretKey> keyIterator = ringIterator.next().getSecretKeys();
            while (keyIterator.hasNext()) {
                PGPSecretKey key = keyIterator.next();
                // The first signing-capable key in ring order wins, and any later signing keys are
                // ignored. When no key can sign, the caller gets an IllegalArgumentException
                // rather than a PGPException.
                if (key.isSigningKey()) {
                    return new SDKSecretKey(key);
                }
            }
        }
        throw new IllegalArgumentException(ResManager.loadKDString("密钥文件中没有可用于签名的私钥。", "PgpHelper_0", "ebg-aqap-proxy"));
    }

    /**
     * The private key of the secret key, unlocked with the pass phrase.
     */
    public SDKPrivateKey findSecretKey(SDKSecretKey secretKey, char[] pass) throws PGPException {
        // The cast expects a holder built by readSecretKey. A holder wrapping another key type
        // fails here with a ClassCastException.
        PGPSecretKey key = (PGPSecretKey) secretKey.getKey();
        return new SDKPrivateKey(extractPrivateKey(key, pass));
    }

    /**
     * The first encryption key of the public key ring(s) read from the stream.
     */
    public SDKPublicKey readPublicKey(InputStream in) throws IOException, PGPException {
        PGPPublicKeyRingCollection rings = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(in),
                new BcKeyFingerprintCalculator());
        Iterator<PGPPublicKeyRing> ringIterator = rings.getKeyRings();
        while (ringIterator.hasNext()) {
            Iterator<PGPPublicKey> keyIterator = ringIterator.next().getPublicKeys();
            while (keyIterator.hasNext()) {
                PGPPublicKey key = keyIterator.next();
                // Only encryption-capable keys qualify. A ring whose master key can only sign
                // therefore still yields its encryption subkey.
                if (key.isEncryptionKey()) {
                    return new SDKPublicKey(key);
                }
            }
        }
        throw new IllegalArgumentException(ResManager.loadKDString("公钥文件中没有可用于加密的公钥。", "PgpHelper_1", "ebg-aqap-proxy"));
    }

    /**
     * Signs the content with the private key (SHA-256), compresses it and encrypts it for the
     * public key (AES-256 with integrity check), writing ASCII armor to out. out is not closed.
     */
    public void encryptAndSign(OutputStream out, InputStream in, SDKPublicKey publicKey, SDKPrivateKey privateKey)
            throws IOException, PGPException {
        PGPPublicKey encKey = (PGPPublicKey) publicKey.getKey();
        PGPPrivateKey signKey = (PGPPrivateKey) privateKey.getKey();

        // Streams nest from the outside in: armor, encryption, compression, then the one-pass
        // header, literal data and trailing signature. Each stream writes into the one opened
        // before it, so they are closed in the reverse order at the end.
        ArmoredOutputStream armored = new ArmoredOutputStream(out);
        // The integrity packet adds the modification detection code that decryptStream later
        // checks with verify. A fresh SecureRandom supplies the session key.
        PGPEncryptedDataGenerator encGen = new PGPEncryptedDataGenerator(
                new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256)
                        .setWithIntegrityPacket(true)
                        .setSecureRandom(new SecureRandom()));
        encGen.addMethod(new BcPublicKeyKeyEncryptionMethodGenerator(encKey));
        OutputStream encOut = encGen.open(armored, new byte[BUFFER_SIZE]);

        PGPCompressedDataGenerator comGen = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
        OutputStream comOut = new BufferedOutputStream(comGen.open(encOut));

        // The signature algorithm is taken from the private key's own public key packet, so it
        // follows whatever key type the customer holds. Only the hash is fixed, to SHA-256.
        PGPSignatureGenerator sigGen = new PGPSignatureGenerator(
                new BcPGPContentSignerBuilder(signKey.getPublicKeyPacket().getAlgorithm(), HashAlgorithmTags.SHA256));
        sigGen.init(PGPSignature.BINARY_DOCUMENT, signKey);
        sigGen.setHashedSubpackets(new PGPSignatureSubpacketGenerator().generate());
        // The one-pass header (false means not nested) goes before the literal data, so a reader
        // can hash the data while reading it. The matching signature is appended after the data.
        sigGen.generateOnePassVersion(false).encode(comOut);

        PGPLiteralDataGenerator litGen = new PGPLiteralDataGenerator();
        // The literal packet carries the CONSOLE name and the current time, so the receiver sees
        // no real file name.
        OutputStream litOut = litGen.open(comOut, PGPLiteralData.BINARY, PGPLiteralData.CONSOLE, new Date(), new byte[BUFFER_SIZE]);
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        // Each chunk goes both into the literal packet and into the signature hash, so the
        // signature covers exactly the bytes written. A read returning 0 ends the loop just as -1
        // does.
        while ((len = in.read(buf)) > 0) {
            litOut.write(buf, 0, len);
            sigGen.update(buf, 0, len);
        }
        // The literal packet must end before the signature is encoded into the compressed stream.
        // comOut is flushed before comGen closes so the bytes it buffers reach the compressor.
        // armored.close writes the armor trailer.
        litGen.close();
        sigGen.generate().encode(comOut);
        comOut.flush();
        comGen.close();
        encGen.close();
        armored.close();
    }

    /**
     * Decrypts an armored or binary PGP message with the matching secret key of the key ring read
     * from keyIn, unlocked with the pass phrase, and writes the plain content to out. Signatures
     * in the message are skipped; an integrity check that fails throws.
     */
    public void decryptStream(InputStream in, OutputStream out, InputStream keyIn, char[] pass)
            throws IOException, PGPException {
        BcKeyFingerprintCalculator calculator = new BcKeyFingerprintCalculator();
        PGPObjectFactory factory = new PGPObjectFactory(PGPUtil.getDecoderStream(in), calculator);
        Object object = factory.nextObject();
        // a marker packet may come first
        PGPEncryptedDataList encList = object instanceof PGPEncryptedDataList ? (PGPEncryptedDataList) object
                : (PGPEncryptedDataList) factory.nextObject();
        // nextObject returns null at the end of the stream, so an empty input ends up here.
        if (encList == null) {
            throw new PGPException(ResManager.loadKDString("不是PGP加密报文。", "PgpHelper_2", "ebg-aqap-proxy"));
        }
        // keyIn is read only after the message header has parsed, so an input that is not an
        // encrypted message fails without touching the key ring.
        PGPSecretKeyRingCollection secretRings = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(keyIn), calculator);

        PGPPrivateKey privateKey = null;
        PGPPublicKeyEncryptedData encData = null;
        // A message encrypted for several recipients has one entry per key. The first public-key
        // entry whose key ID is in the local ring is used, and entries of other kinds are passed
        // over.
        for (PGPEncryptedData data : encList) {
            if (data instanceof PGPPublicKeyEncryptedData) {
                PGPSecretKey secretKey = secretRings.getSecretKey(((PGPPublicKeyEncryptedData) data).getKeyID());
                if (secretKey != null) {
                    // A wrong pass phrase throws PGPException here; the remaining entries are not
                    // tried.
                    privateKey = extractPrivateKey(secretKey, pass);
                    encData = (PGPPublicKeyEncryptedData) data;
                    break;
                }
            }
        }
        if (privateKey == null) {
            throw new PGPException(ResManager.loadKDString("报文不是用本方公钥加密的，找不到解密私钥。", "PgpHelper_3", "ebg-aqap-proxy"));
        }

        // Decryption happens lazily, as the packet factories below read the stream.
        InputStream clear = encData.getDataStream(new BcPublicKeyDataDecryptorFactory(privateKey));
        PGPObjectFactory plainFactory = new PGPObjectFactory(clear, calculator);
        Object message = plainFactory.nextObject();
        boolean written = false;
        // Walks the decrypted packets. Compressed data replaces the factory with one over its
        // contents, signature lists are skipped, and the first literal packet is copied to out.
        // Any other packet type throws.
        while (message != null && !written) {
            if (message instanceof PGPCompressedData) {
                plainFactory = new PGPObjectFactory(((PGPCompressedData) message).getDataStream(), calculator);
            } else if (message instanceof PGPLiteralData) {
                InputStream literal = ((PGPLiteralData) message).getInputStream();
                byte[] buf = new byte[BUFFER_SIZE];
                int len;
                while ((len = literal.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                written = true;
                // continue goes back to the loop test, which now fails because written is true, so
                // nextObject is not called again.
                continue;
            } else if (!(message instanceof PGPOnePassSignatureList) && !(message instanceof PGPSignatureList)) {
                throw new PGPException(ResManager.loadKDString("PGP报文中没有数据。", "PgpHelper_4", "ebg-aqap-proxy"));
            }
            message = plainFactory.nextObject();
        }
        // Reached when the packets run out before any literal data appears, for example a message
        // holding only signatures.
        if (!written) {
            throw new PGPException(ResManager.loadKDString("PGP报文中没有数据。", "PgpHelper_4", "ebg-aqap-proxy"));
        }
        // verify can only run after the literal data has been fully read. out therefore already
        // holds the whole content when this check throws. Messages without integrity protection
        // skip the check.
        if (encData.isIntegrityProtected() && !encData.verify()) {
            throw new PGPException(ResManager.loadKDString("PGP报文完整性校验失败。", "PgpHelper_5", "ebg-aqap-proxy"));
        }
        logger.info("PGP报文解密成功");
    }

    private PGPPrivateKey extractPrivateKey(PGPSecretKey key, char[] pass) throws PGPException {
        // The decryptor is built from the pass phrase using the secret key's own S2K settings; a
        // wrong pass phrase surfaces as PGPException.
        return key.extractPrivateKey(new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider()).build(pass));
    }
}
