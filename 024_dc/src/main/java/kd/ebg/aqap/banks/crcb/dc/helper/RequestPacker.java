package kd.ebg.aqap.banks.crcb.dc.helper;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.CrcbDcMetaDataImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * CRCB requests, UTF-8 XML posted to the front's /corporLink: {@code <root><head>transCode, custNo, opNo, ciph, reqSeqNo,
 * reqDate, reqTime</head><body>I-fields</body></root>} (input fields named I + the bank's abbreviation, as
 * IJYLX; answers name theirs O1/O2 + the same). Payments go through the front's sign service first (signPort,
 * TCP): it answers the signed message, which is what the bank gets.
 */
public class RequestPacker {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** CL0003: today's balance of the account. */
    public static String packBalanceMessage(BankAcnt acnt) {
        Element root = createRoot("CL0003");
        JDomUtils.addChild(body(root), "IACNO", acnt.getAccNo());
        return toXml(root);
    }

    /** CL0013: the account's balance of the request's (start) day. */
    public static String getHistoryBalanceMessage(BankBalanceRequest request) {
        Element root = createRoot("CL0013");
        Element body = body(root);
        JDomUtils.addChild(body, "IACNO", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "ICXRQ", request.getStartDate().format(DATE));
        return toXml(root);
    }

    /** CL0004: the account's details from the start to the end day. */
    public static String packDetailMessage(BankDetailRequest request) {
        Element root = createRoot("CL0004");
        Element body = body(root);
        JDomUtils.addChild(body, "IACNO", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "IQSRQ", request.getStartDate().format(DATE));
        JDomUtils.addChild(body, "IZZRQ", request.getEndDate().format(DATE));
        return toXml(root);
    }

    /** CL0005 same-bank / CL0006 cross-bank transfer of one payment (IJYLS its serial); signed. */
    public static String packTransferMessage(String transCode, PaymentInfo payment, String transType) {
        Element root = createRoot(transCode);
        Element body = body(root);
        JDomUtils.addChild(body, "IJYLS", payment.getBankDetailSeqID());
        JDomUtils.addChild(body, "IFKZH", payment.getAccNo());
        JDomUtils.addChild(body, "IFKHM", payment.getAccName());
        JDomUtils.addChild(body, "ISKZH", payment.getIncomeAccNo());
        JDomUtils.addChild(body, "ISKHM", payment.getIncomeAccName());
        if (transType != null) {
            JDomUtils.addChild(body, "ISKHH", payment.getIncomeCnaps());
            JDomUtils.addChild(body, "ISKHMC", payment.getIncomeBankName());
            JDomUtils.addChild(body, "IJYLX", transType);
        }
        JDomUtils.addChild(body, "IJYJE", amount(payment.getAmount()));
        JDomUtils.addChild(body, "IJYBZ", payment.getExplanation());
        return sign(toXml(root));
    }

    /** CL0008: a batch of payments to individuals (IPCH the bank batch), one row each; signed. */
    public static String packIndividualMessage(List<PaymentInfo> payments) {
        PaymentInfo first = payments.get(0);
        Element root = createRoot("CL0008");
        Element body = body(root);
        JDomUtils.addChild(body, "IPCH", first.getBankBatchSeqID());
        JDomUtils.addChild(body, "IFKZH", first.getAccNo());
        JDomUtils.addChild(body, "IZBS", String.valueOf(payments.size()));
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo payment : payments) {
            total = total.add(payment.getAmount());
        }
        JDomUtils.addChild(body, "IZJE", amount(total));
        Element rows = JDomUtils.addChild(body, "rows");
        for (PaymentInfo payment : payments) {
            Element row = JDomUtils.addChild(rows, "row");
            JDomUtils.addChild(row, "ISKZH", payment.getIncomeAccNo());
            JDomUtils.addChild(row, "ISKHM", payment.getIncomeAccName());
            // echoed by the bank as O2JYJE and matched with the payment's amount as it is written
            JDomUtils.addChild(row, "IJYJE", payment.getAmount().toPlainString());
            JDomUtils.addChild(row, "IJYBZ", payment.getExplanation());
        }
        return sign(toXml(root));
    }

    /** CL0007 (a transfer, by IJYLS) / CL0009 (an individual batch, by IPCH): the bank's result. */
    public static String packQueryMessage(String transCode, String key, String value) {
        Element root = createRoot(transCode);
        JDomUtils.addChild(body(root), key, value);
        return toXml(root);
    }

    private static Element createRoot(String transCode) {
        LocalDateTime now = LocalDateTime.now();
        Element root = new Element("root");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "transCode", transCode);
        JDomUtils.addChild(head, "custNo", RequestContextUtils.getBankParameterValue(CrcbDcMetaDataImpl.CUST_NO));
        JDomUtils.addChild(head, "opNo", RequestContextUtils.getBankParameterValue(CrcbDcMetaDataImpl.OPNO));
        JDomUtils.addChild(head, "ciph", RequestContextUtils.getBankParameterValue(CrcbDcMetaDataImpl.CIPH));
        JDomUtils.addChild(head, "reqSeqNo", Sequence.gen18Sequence());
        JDomUtils.addChild(head, "reqDate", now.format(DATE));
        JDomUtils.addChild(head, "reqTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return root;
    }

    private static Element body(Element root) {
        return JDomUtils.addChild(root, "body");
    }

    private static String toXml(Element root) {
        return JDomUtils.root2String(root, "UTF-8");
    }

    private static String amount(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The front's sign service (signIp/signPort/signProtocol of the login) turns the request into the signed message. */
    static String sign(String message) {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        IConnection connection = factory.createSignConnection();
        String signed;
        try {
            connection.openConnection();
            try (OutputStream out = connection.getOutputStream()) {
                out.write(message.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                signed = IOUtils.readFully(in, "UTF-8");
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("调用前置机签名服务失败：", "RequestPacker_0",
                    "ebg-aqap-banks-crcb-dc") + e.getMessage(), e);
        } finally {
            connection.close();
        }
        if (StringUtils.isEmpty(signed) || !signed.trim().startsWith("<")) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("前置机签名服务返回异常：", "RequestPacker_1",
                    "ebg-aqap-banks-crcb-dc") + signed);
        }
        return signed.trim();
    }
}
