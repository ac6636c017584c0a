/*
 * Drives the CMB_OPA cross-border payment services end to end through the Host, using a RunFile
 * that holds the login, the settings and the database rows. Two SM2 key pairs are generated when
 * the class loads. The user's private key goes into the login so that MsgPacker signs with it, and
 * the bank's public key goes into the certificate row so that MsgParser verifies with it. sealed
 * builds answers the way the bank sends them, and opened undoes what was posted, so each test
 * checks both the request and the payment state that results.
 */
package kd.ebg.aqap.banks.cmb.opa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.ebg.aqap.banks.RunFile;
import kd.ebg.aqap.banks.cmb.opa.util.SMUtil;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.exception.EBPreCheckException;

/** CMB_OPA through the Host: the stand-in answers sealed messages (SM4, signed with the bank's SM2 key). */
class CmbOpaTest {

    /**
     * The login's SM4 key. sealed and opened use it with the UID U0001, just as the production
     * code does.
     */
    static final String SM4 = "K4c9x2Lm0Pq7Rt5W";
    /**
     * The pairs are fresh on each run. Index 0 is the hex private key and index 1 is the hex
     * public point.
     */
    static final String[] USER = keys();
    static final String[] BANK = keys();

    /** An SM2 key pair: {hex D, hex Q}. */
    static String[] keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            KeyPair pair = generator.generateKeyPair();
            // D as hex may have fewer than 64 digits when it has leading zeros, which SMUtil.sign
            // still parses. Q is encoded uncompressed, matching what SMUtil.verify decodes.
            return new String[] {((ECPrivateKey) pair.getPrivate()).getD().toString(16),
                    Hex.encodeHexString(((ECPublicKey) pair.getPublic()).getQ().getEncoded(false))};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static RunFile run() {
        // The certificate row carries the bank's public hex Base64-encoded, the form
        // MsgParser.bankPublicKey reads back. The prefix that opened asserts has no INSPLAT field,
        // so this login must not be in the SAAS mode.
        return new RunFile("CMB_OPA").login("exchangeProtocol", "HTTP").login("lgnnam", "U0001").login("sm4_key", SM4)
                .login("sm2_private_key", USER[0]).property("CLOUD_TYPE", "NORMAL").charset("UTF-8")
                .row("aqap_iso_currency", "{number:'USD',name:'USD',enable:'1'}")
                .row("aqap_bd_cert", "{bank_version_id:'CMB_OPA',bank_config_id:'plateForm_public_certInfo',type:'1',bank_config_value_tag:'"
                        + Base64.getEncoder().encodeToString(BANK[1].getBytes(StandardCharsets.UTF_8)) + "'}");
    }

    /** The bank's answer: {response:{head,body}} signed with the bank key (or another), encrypted, Base64. */
    static String sealed(String code, String body, String signKey) {
        JSONObject json = JSON.parseObject("{response:{head:{resultcode:'" + code + "',resultmsg:'说明'},body:" + body
                + "},signature:{sigtim:'20261201101010',sigdat:'__signature_sigdat__'}}");
        // The signature covers the key-sorted text with the placeholder in it, as MsgParser
        // rebuilds it. The encrypted text is left unsorted, which still verifies because the
        // parser re-sorts before checking.
        json.getJSONObject("signature").put("sigdat", Base64.getEncoder().encodeToString(SMUtil.sign(signKey,
                JSON.toJSONString(json, SerializerFeature.MapSortField))));
        return Base64.getEncoder().encodeToString(SMUtil.sm4(true, SM4, "U0001",
                JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8)));
    }

    /** What the bank read: the DATA of the posted form, decrypted, its signature checked with the user's key. */
    static JSONObject opened(String form) throws Exception {
        assertTrue(form.startsWith("UID=U0001&ALG=SM&DATA="), form);
        // DATA's value runs to the next & or to the end of the form. It is URL-decoded because the
        // packer URL-encodes the Base64 text.
        String data = URLDecoder.decode(form.replaceAll(".*DATA=([^&]*).*", "$1"), "UTF-8");
        JSONObject json = JSON.parseObject(new String(SMUtil.sm4(false, SM4, "U0001", Base64.getDecoder().decode(data)), StandardCharsets.UTF_8));
        String sigdat = json.getJSONObject("signature").getString("sigdat");
        json.getJSONObject("signature").put("sigdat", "__signature_sigdat__");
        // Verifies with the user's public key, which holds only if MsgPacker signed the sorted
        // JSON with the placeholder in sigdat.
        assertTrue(SMUtil.verify(USER[1], JSON.toJSONString(json, SerializerFeature.MapSortField), Base64.getDecoder().decode(sigdat)));
        return json.getJSONObject("request");
    }

    @Test
    void crossBorderRemittanceAccepted() throws Exception {
        Host.Outcome outcome = run().service("payment.atomic.IPay", "pay", "payment.bank.BankPayRequest", "{paymentInfos:[{accNo:'"
                + RunFile.ACC + "',bankDetailSeqID:'D1',payCurrency:'USD',actualAmount:100.5,amount:100.5,incomeAccNo:'HK001',incomeAccName:'Peer',"
                + "incomeCountry:'HKG',incomeSwiftCode:'HSBCHKHH',payerFeeType:'03',payProperty:'1',txCode:'121010',explanation:'货款'}]}")
                .impl("cmb.opa.service.payment.oversea.OverseaPayImpl")
                .replies(sealed("SUC0000", "{opertResponse:[{code:'0000',message:'受理',ormLgcId:'ORM1'}]}", BANK[0])).go();

        // Status 2 is the submitted state. The bank's code 0000 accepted the payment, and its
        // ormLgcId ORM1 becomes the bank reference that later queries use.
        PaymentInfo payment = ((EBBankPayResponse) outcome.result).getPaymentInfos().get(0);
        assertEquals(2, payment.getStatus());
        assertEquals("ORM1", payment.getBankRefID());
        JSONObject request = opened(outcome.received.get(0));
        assertEquals("ortOperation", request.getJSONObject("head").getString("funcode"));
        JSONObject operation = request.getJSONObject("body").getJSONArray("opertRequest").getJSONObject(0);
        // The actualAmount 100.5 is sent with two decimals, as 100.50.
        assertEquals("100.50", operation.getString("transAmt"));
        assertEquals("S", operation.getString("payerType"));
    }

    @ParameterizedTest
    @CsvSource({"S,4", "R,5", "P,2", "X,3"})
    void remittanceStateOfTheBank(String busState, int status) throws Exception {
        Host.Outcome outcome = run().submitted("{bank_ref_id:'ORM1',impl_class_name:'kd.ebg.aqap.banks.cmb.opa.service.payment.oversea.OverseaPayImpl'}")
                .replies(sealed("SUC0000", "{queryRemitDetailResponse:[{code:'0000',busState:'" + busState + "',ortNbr:'N9'}]}", BANK[0])).go();

        assertEquals(status, RunFile.payments().get(0).getInt("status_id"));
        // The query asks by the reference saved at payment time, ORM1.
        assertEquals("ORM1", opened(outcome.received.get(0)).getJSONObject("body").getJSONArray("queryRemitDetailRequest")
                .getJSONObject(0).getString("ormLgcId"));
    }

    /** An envelope refused by the bank, or an answer not signed by the bank's key: the payment keeps its state. */
    @ParameterizedTest
    @CsvSource({"ERR0001,true", "SUC0000,false"})
    void unacceptedAnswerLeavesThePayment(String code, boolean bankKey) throws Exception {
        // ERR0001 is a properly signed answer that the bank refused, while SUC0000 signed with the
        // user's key fails verification. In both cases busState S is never applied, and the
        // payment stays at 2.
        run().submitted("{bank_ref_id:'ORM1'}").replies(sealed(code, "{queryRemitDetailResponse:[{code:'0000',busState:'S'}]}",
                bankKey ? BANK[0] : USER[0])).go();

        assertEquals(2, RunFile.payments().get(0).getInt("status_id"));
    }

    /** The pay entry routes a cross-border payment to ortOperation and refuses the others. */
    @Test
    void onlyCrossBorderPaymentsAreRouted() throws Exception {
        // An overseaPay payment is stored with OverseaPayImpl as its implementation, while the
        // plain pay type fails the pre-check.
        run().pay("overseaPay", "{}").go();
        assertTrue(RunFile.payments().get(0).getString("impl_class_name").endsWith("oversea.OverseaPayImpl"));

        assertThrows(EBPreCheckException.class, run().pay("pay", "{}")::go);
    }

    @Test
    void crossBorderRemittanceToAPayeeCountryNotInTheTableIsNotSent() {
        Exception e = assertThrows(Exception.class, () -> run().service("payment.atomic.IPay", "pay", "payment.bank.BankPayRequest",
                "{paymentInfos:[{accNo:'" + RunFile.ACC + "',bankDetailSeqID:'D1',payCurrency:'USD',actualAmount:100.5,amount:100.5,incomeAccNo:'HK001',"
                + "incomeAccName:'Peer',incomeCountry:'Atlantis',payerFeeType:'03',payProperty:'1',txCode:'121010',explanation:'货款'}]}")
                .impl("cmb.opa.service.payment.oversea.OverseaPayImpl").replies().go());
        // replies() supplies no answer, so the failure comes from the payee country. The message
        // names the unknown country.
        assertTrue(String.valueOf(e.getMessage()).contains("Atlantis"), e.getMessage());
    }
}
