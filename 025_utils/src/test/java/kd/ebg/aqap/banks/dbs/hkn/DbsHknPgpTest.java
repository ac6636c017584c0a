/*
 * Checks the DBS HKN PgpHelper against fresh RSA key rings made when the class loads. Before each
 * test the customer's armored secret ring, the DBS public ring and the customer passphrase are
 * stored as rows of login L1, and EBContext points at that login so the helper finds them.
 * Messages are sealed and opened with the oversea proxy PgpHelper, which plays the DBS side: it
 * opens what the helper encrypts, and it builds DBS-style answers whose armor header is then
 * edited.
 */
package kd.ebg.aqap.banks.dbs.hkn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.banks.dbs.hkn.services.utils.PgpHelper;
import kd.ebg.egf.common.context.EBContext;

/** DBS HK's PGP wrapper: keys from the login's certificates; answers of DBS's BCPG versions fixed up and opened. */
class DbsHknPgpTest {

    /**
     * Index 0 is the armored secret ring and index 1 the armored public ring. Each ring is a
     * 2048-bit key made once per class load, not per test.
     */
    static final String[] CUSTOMER = ring("customer", "cpw");
    static final String[] DBS = ring("dbs", "dpw");

    @BeforeEach
    void login() {
        EntityStore.clear();
        // The login row that the certificate and config rows point to through bank_login_id L1.
        EntityStore.put("aqap_bank_login", JSON.parseObject("{number:'L1',bank_version_id:'DBS_HKN',custom_id:'C1',enable:'1'}"));
        // The passphrase stored here must match the one the customer ring was made with, or the
        // secret key cannot be unlocked.
        EntityStore.put("aqap_bank_login_config", JSON.parseObject("{bank_login_id:'L1',bank_config_id:'customPgpPriKeyPd',bank_config_value:'cpw'}"));
        // The helper gets the customer's secret ring, used to open DBS answers, and DBS's public
        // ring, used to encrypt requests to DBS.
        cert("custom_pgp_pri_key", CUSTOMER[0]);
        cert("dbs_pgp_pub_key", DBS[1]);
        // Binds later lookups to customer C1, DBS_HKN and login L1. logout() clears this after
        // each test so it does not leak into other tests.
        EBContext.setContext(EBContext.builder().customID("C1").bankVersionID("DBS_HKN").bankLoginID("L1").charsetName("UTF-8").build());
    }

    @AfterEach
    void logout() {
        EBContext.destroy();
    }

    static void cert(String id, String text) {
        // A certificate row of type '2', keyed by bank_config_id. The armored text is kept
        // Base64-encoded in bank_config_value_tag.
        EntityStore.put("aqap_bd_cert", JSON.parseObject("{bank_login_id:'L1',custom_id:'C1',type:'2'}").fluentPut("bank_config_id", id)
                .fluentPut("bank_config_value_tag", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.US_ASCII))));
    }

    @Test
    void requestEncryptedForDbsAndSigned() throws Exception {
        // Only DBS's secret ring with passphrase dpw can open the result, which proves it was
        // encrypted to the DBS public key.
        String sealed = PgpHelper.encry("<Pay>1</Pay>");

        assertEquals("<Pay>1</Pay>", open(sealed, DBS[0], "dpw"));
    }

    /** DBS writes no blank line after its Version header: the helper puts it back for v1.60, v1.66 and v1.71 only. */
    @Test
    void answerOfAKnownVersionOpened() throws Exception {
        // Version 1.50 is not one the helper restores, so the header keeps no blank line after it
        // and decry must throw.
        assertEquals("<Ack>OK</Ack>", PgpHelper.decry(dbsAnswer("<Ack>OK</Ack>", "1.66")));
        assertThrows(Exception.class, () -> PgpHelper.decry(dbsAnswer("<Ack>OK</Ack>", "1.50")));
    }

    /** What DBS sends: encrypted for the customer, signed by DBS, its "Version: BCPG v<version>" header with no blank line after it. */
    static String dbsAnswer(String text, String version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        kd.ebg.aqap.proxy.oversea.utils.PgpHelper pgp = kd.ebg.aqap.proxy.oversea.utils.PgpHelper.getInstance();
        // Encrypted to the customer's public key and signed with DBS's secret key, which is
        // unlocked with dpw.
        pgp.encryptAndSign(out, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), pgp.readPublicKey(in(CUSTOMER[1])),
                pgp.findSecretKey(pgp.readSecretKey(in(DBS[0])), "dpw".toCharArray()));
        // CRLF is made LF so the pattern can match. Then the blank line after the Version header
        // is dropped and the version replaced, so "Version: BCPG v…\n\n" becomes, for example,
        // "Version: BCPG v1.66\n".
        return new String(out.toByteArray(), StandardCharsets.US_ASCII).replace("\r\n", "\n")
                .replaceFirst("Version: BCPG v[^\n]*\n\n", "Version: BCPG v" + version + "\n");
    }

    static String open(String message, String secret, String pass) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the secret ring from its armored text and unlocks it with the given passphrase.
        kd.ebg.aqap.proxy.oversea.utils.PgpHelper.getInstance().decryptStream(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)),
                out, in(secret), pass.toCharArray());
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static ByteArrayInputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
    }

    /** An RSA key ring: armored secret ring, armored public ring. */
    static String[] ring(String id, String pass) {
        try {
            RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
            // Public exponent 65537, a 2048-bit modulus and prime certainty 12.
            generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), new SecureRandom(), 2048, 12));
            BcPGPKeyPair pair = new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
            PGPDigestCalculator sha1 = new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1);
            // Self-certifies the key under the given user id with SHA-256 and no extra subpackets.
            // The secret key is locked with AES-256 under the passphrase.
            PGPKeyRingGenerator rings = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair, id, sha1, null, null,
                    new BcPGPContentSignerBuilder(pair.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256),
                    new BcPBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_256, sha1).build(pass.toCharArray()));
            return new String[] {armor(rings.generateSecretKeyRing().getEncoded()), armor(rings.generatePublicKeyRing().getEncoded())};
        } catch (Exception e) {
            // Wrapped unchecked so the static field initializers can call this method.
            throw new IllegalStateException(e);
        }
    }

    static String armor(byte[] encoded) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the armored stream writes the checksum and end line, so the bytes are read only
        // after the try block ends.
        try (ArmoredOutputStream armored = new ArmoredOutputStream(out)) {
            armored.write(encoded);
        }
        return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }
}
