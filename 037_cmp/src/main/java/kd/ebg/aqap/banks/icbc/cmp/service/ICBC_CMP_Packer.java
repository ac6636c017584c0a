/*
 * Builds request messages and the form that carries them to the bank. createICBCCMPRoot and
 * createICBCCMPRootForPay build the CMS head from the current time, the CIS and ID login values
 * and an fSeqno. Callers add eb/in, serialize, and pass the text to createMessageWithHead. For
 * payments, callers first pass the text through sign and then use createMessageWithHeadForPay with
 * the signed result. Both paths end in form, which URL-encodes every field in the request charset
 * and joins the pairs with '&', putting reqData last.
 */
package kd.ebg.aqap.banks.icbc.cmp.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.sign.AbstractSignImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * ICBC_CMP requests: the message {@code <CMS><eb><pub>TransCode, CIS, BankCode, ID, TranDate, TranTime, fSeqno</pub><in/></eb></CMS>},
 * posted to the front machine as a form ({@code Version, TransCode, BankCode, GroupCIS, ID, PackageID, zipFlag, reqData};
 * values URL-encoded in the run's charset). A payment's message is signed by the signing client first (signIp/signPort):
 * the client receives the message and answers with the signed message, which is sent as reqData.
 */
public class ICBC_CMP_Packer {

    /**
     * This value is written both into the XML head and into the form's BankCode field.
     */
    public static final String BANK_CODE = "102";

    public static Element createICBCCMPRoot(String code) {
        // Non-payment messages get a freshly generated sequence as fSeqno. Payment callers pass
        // their own fSeqno instead.
        return createICBCCMPRootForPay(code, Sequence.gen18Sequence());
    }

    public static Element createICBCCMPRootForPay(String code, String fSeqno) {
        // One now value feeds both TranDate and TranTime, so the two fields cannot disagree across
        // midnight as two separate reads could.
        LocalDateTime now = LocalDateTime.now();
        Element root = JDomUtils.createRoot("CMS");
        Element pub = JDomUtils.addChild(JDomUtils.addChild(root, "eb"), "pub");
        JDomUtils.addChild(pub, "TransCode", code);
        JDomUtils.addChild(pub, "CIS", RequestContextUtils.getBankParameterValue("CIS"));
        JDomUtils.addChild(pub, "BankCode", BANK_CODE);
        JDomUtils.addChild(pub, "ID", RequestContextUtils.getBankParameterValue("ID"));
        JDomUtils.addChild(pub, "TranDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // The time is written as hours through milliseconds with no separators; for example,
        // 10:20:30.123 becomes 102030123.
        JDomUtils.addChild(pub, "TranTime", now.format(DateTimeFormatter.ofPattern("HHmmssSSS")));
        JDomUtils.addChild(pub, "fSeqno", fSeqno);
        return root;
    }

    public static String createMessageWithHead(String xml, String code, String version) {
        // Unsigned messages send zipFlag 0 and a new sequence as PackageID. That sequence is
        // generated separately from the fSeqno inside the XML.
        return form(xml, code, version, 0, Sequence.gen18Sequence());
    }

    /**
     * reqData is the signing client's reply, sent as it is apart from URL encoding.
     */
    public static String createMessageWithHeadForPay(String signedMsg, String code, String version, int zipFlag, String packageId) {
        return form(signedMsg, code, version, zipFlag, packageId);
    }

    /**
     * The field order is fixed, with reqData last. IcbcCmpTest reads reqData as everything after
     * 'reqData=', which relies on that order.
     */
    private static String form(String reqData, String code, String version, int zipFlag, String packageId) {
        StringBuilder sb = new StringBuilder();
        append(sb, "Version", version);
        append(sb, "TransCode", code);
        append(sb, "BankCode", BANK_CODE);
        append(sb, "GroupCIS", RequestContextUtils.getBankParameterValue("CIS"));
        append(sb, "ID", RequestContextUtils.getBankParameterValue("ID"));
        append(sb, "PackageID", packageId);
        append(sb, "zipFlag", String.valueOf(zipFlag));
        append(sb, "reqData", reqData);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, String value) {
        try {
            // No '&' goes before the first pair.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is sent as an empty field. Each value is encoded in the run's charset;
            // with GBK, for example, a space becomes '+' and each Chinese character becomes two
            // %XX bytes.
            sb.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, RequestContextUtils.getCharset()));
        } catch (UnsupportedEncodingException e) {
            // A charset name the JVM does not support is rethrown as a service exception that
            // keeps the cause.
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    /**
     * The payment message signed by the signing client; the whole batch fails to be sent when the client answers no
     * signed message.
     */
    public static String sign(String xml, List<PaymentInfo> paymentInfos) {
        // A new Signer is built for each call, holding the batch's payments. Its parse method
        // below checks the signing client's reply and returns it as the signed message.
        return new Signer(paymentInfos).doBiz(xml);
    }

    private static final class Signer extends AbstractSignImpl {
        /**
         * The payments are used only to name the batch in the failure message. parse reads element
         * 0, so the list must hold at least one payment when the client returns nothing.
         */
        private final List<PaymentInfo> paymentInfos;

        Signer(List<PaymentInfo> paymentInfos) {
            this.paymentInfos = paymentInfos;
        }

        /**
         * pack returns null, as do getConnectionURI and getHttpHeader; parse is the only method
         * here with logic.
         */
        @Override
        public String pack() {
            return null;
        }

        @Override
        public String parse(String signedData) {
            // The reply is trimmed first, so a null reply and an all-whitespace reply both fail,
            // naming the first payment's bank batch number.
            String signed = signedData == null ? "" : signedData.trim();
            if (StringUtils.isEmpty(signed)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("批次%s签名失败：签名客户端没有返回签名数据。",
                        "ICBC_CMP_Packer_0", "ebg-aqap-banks-icbc-cmp"), paymentInfos.get(0).getBankBatchSeqID()));
            }
            return signed;
        }

        @Override
        public String getConnectionURI() {
            return null;
        }

        @Override
        public Map<String, String> getHttpHeader() {
            return null;
        }
    }
}
