package kd.ebg.aqap.proxy.oversea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.aqap.proxy.oversea.utils.OverseaFileStorageUtil;
import kd.ebg.aqap.proxy.oversea.utils.PgpHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * PGP between the customer and the bank: the payment file goes out signed and encrypted for the
 * bank, a statement comes in encrypted for the customer.
 */
class OverseaPgpTest {

    private static String[] customer;
    private static String[] bankKeys;

    @BeforeAll
    static void keys() throws Exception {
        customer = keyRing("customer <c@example.com>", "custpass");
        bankKeys = keyRing("bank <b@example.com>", "bankpass");
    }

    @Test
    void thePayFileIsSignedAndEncryptedForTheBankAndUploaded() throws Exception {
        try (OverseaBank bank = pgpBank()) {
            bank.param("ftp_password", "secret").param("sftp_is_use_sshd", "true");
            EBContext context = bank.context();
            BankAcnt acnt = new BankAcnt();
            acnt.setAccNo("0123456789");
            context.setBankAcnt(acnt);
            PaymentInfo payment = new PaymentInfo();
            payment.setBankDetailSeqID("kd0009");
            payment.setAmount(new java.math.BigDecimal("99.50"));
            BankPayRequest request = new BankPayRequest();
            request.setPaymentInfos(Collections.singletonList(payment));

            EBBankPayResponse response = new FilePay().doBiz(request);

            assertEquals(PaymentState.SUBMITED.getId(), response.getPaymentInfos().get(0).getStatus());
            byte[] uploaded = Files.readAllBytes(bank.remote.resolve("upload/PAY_kd0009.txt"));
            assertTrue(new String(uploaded, StandardCharsets.US_ASCII).startsWith("-----BEGIN PGP MESSAGE-----"));
            assertEquals("PAY|kd0009|99.50", decrypt(uploaded, bankKeys[0], "bankpass"));
            assertEquals("PAY", EntityStore.rows("aqap_bank_file").get(0).getString("file_type"));
            assertEquals("PAY|kd0009|99.50", EntityStore.rows("aqap_bank_file").get(0).getString("file_content"));
            Path ignore = Paths.get(OverseaFileStorageUtil.getOverseaIgnoreFilePath(OverseaBank.VERSION));
            assertFalse(Files.exists(ignore.resolve("origin_PAY_kd0009.txt")), "the plain file is moved to the backup");
            assertTrue(Files.exists(Paths.get(ignore + "_bak", "origin_PAY_kd0009.txt")));
        }
    }

    @Test
    void anEncryptedStatementIsDecryptedBeforeItIsParsed() throws Exception {
        try (OverseaBank bank = pgpBank()) {
            EBContext context = bank.context();
            String statement = ":20:S1\n:25:0123456789\n:61:2601050105C75,00NTRFNONREF//BR9\n:86:INCOMING\n:62F:C260105USD75,00\n";
            ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
            PgpHelper pgp = PgpHelper.getInstance();
            pgp.encryptAndSign(encrypted, new ByteArrayInputStream(statement.getBytes(StandardCharsets.UTF_8)),
                    pgp.readPublicKey(in(customer[1])), pgp.findSecretKey(pgp.readSecretKey(in(bankKeys[0])), "bankpass".toCharArray()));
            Files.write(Paths.get(OverseaFileStorageUtil.getMT940FilePath(OverseaBank.VERSION), "MT940_S1.pgp"), encrypted.toByteArray());

            TestHandlers.Mt940 handler = new TestHandlers.Mt940();
            handler.initContext(context);
            handler.run();

            assertEquals("INCOMING", EntityStore.rows("aqap_oversea_detail").get(0).getString("explanation"));
            assertEquals(2, EntityStore.rows("aqap_bank_file").size(), "the file as it came and its decryption");
            assertEquals(statement, EntityStore.rows("aqap_bank_file").get(1).getString("file_content"));
            assertTrue(new File(OverseaFileStorageUtil.getMT940BakFilePath(OverseaBank.VERSION), "MT940_S1.pgp").exists());
        }
    }

    @Test
    void aWrongPassPhraseDoesNotDecrypt() throws Exception {
        PgpHelper pgp = PgpHelper.getInstance();
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        pgp.encryptAndSign(encrypted, new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8)),
                pgp.readPublicKey(in(bankKeys[1])), pgp.findSecretKey(pgp.readSecretKey(in(customer[0])), "custpass".toCharArray()));
        assertThrows(PGPException.class, () -> decrypt(encrypted.toByteArray(), bankKeys[0], "wrong"));
        assertThrows(PGPException.class, () -> decrypt(encrypted.toByteArray(), customer[0], "custpass"), "not encrypted for the customer");
    }

    private OverseaBank pgpBank() throws IOException {
        OverseaBank bank = new OverseaBank();
        bank.param("is_need_pgp", "true").param("custom_pgp_private_key_ciper", "custpass");
        bank.cert("custom_pgp_private_key", customer[0]).cert("bank_pgp_public_key", bankKeys[1]);
        return bank;
    }

    private static String decrypt(byte[] message, String secretKey, String pass) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PgpHelper.getInstance().decryptStream(new ByteArrayInputStream(message), out, in(secretKey), pass.toCharArray());
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static ByteArrayInputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
    }

    /** An RSA key ring: its armored secret ring and public ring. */
    private static String[] keyRing(String id, String pass) throws Exception {
        RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
        generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), new SecureRandom(), 2048, 12));
        BcPGPKeyPair pair = new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
        PGPDigestCalculator sha1 = new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1);
        PGPKeyRingGenerator rings = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair, id, sha1, null, null,
                new BcPGPContentSignerBuilder(pair.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256),
                new BcPBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_256, sha1).build(pass.toCharArray()));
        return new String[]{armor(rings.generateSecretKeyRing().getEncoded()), armor(rings.generatePublicKeyRing().getEncoded())};
    }

    private static String armor(byte[] encoded) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ArmoredOutputStream armored = new ArmoredOutputStream(out)) {
            armored.write(encoded);
        }
        return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }

    /** A bank's file payment: one line per payment, the file named after the first one. */
    private static final class FilePay extends AbstractOverseaPayImpl {
        @Override
        public String pack(BankPayRequest request) {
            PaymentInfo p = request.getPaymentInfos().get(0);
            return "PAY|" + p.getBankDetailSeqID() + "|" + p.getAmount().toPlainString();
        }

        @Override
        protected String getPayFileName(BankPayRequest request) {
            return "PAY_" + request.getPaymentInfos().get(0).getBankDetailSeqID() + ".txt";
        }

        @Override
        public int getBatchSize() {
            return 1;
        }

        @Override
        public Class<? extends IQueryPay> defaultQueryClass() {
            return null;
        }

        @Override
        public String getDeveloper() {
            return "test";
        }

        @Override
        public String getBizCode() {
            return "PAY";
        }

        @Override
        public String getBizDesc() {
            return "file payment";
        }

        @Override
        public boolean match(PaymentInfo paymentInfo) {
            return true;
        }
    }
}
