package kd.ebg.aqap.banks.spdb.dc.services;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;

/**
 * 浦发 requests: the signed body wrapped in the packet head, preceded by the packet's length in six digits
 * (bytes in the run's charset):
 * {@code 000321<?xml ...?><packet><head><transCode/><signFlag>1</signFlag><masterID/><packetID/><timeStamp/></head>
 * <body><signature/></body></packet>}. masterID is the login's 企业客户号 (masterIds).
 */
public class Packer {

    private static final String ENTRUST_SEQ_NO = "entrustSeqNo";

    public static String packToReqMsg(String transCode, String signedMsg) {
        String charset = RequestContextUtils.getCharset();
        String masterID = RequestContextUtils.getBankParameterValue("masterIds");
        String packet = "<?xml version=\"1.0\" encoding=\"" + charset + "\"?><packet><head><transCode>" + transCode
                + "</transCode><signFlag>1</signFlag><masterID>" + (masterID == null ? "" : masterID.trim()) + "</masterID><packetID>"
                + Sequence.gen16Sequence() + "</packetID><timeStamp>"
                + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "</timeStamp></head><body><signature>"
                + signedMsg + "</signature></body></packet>";
        return String.format("%06d", packet.getBytes(Charset.forName(charset)).length) + packet;
    }

    /** The bank's number for a submitted batch (5652 entrustSeqNo, BBH1 handleSeqNo), kept with each payment. */
    public static void setEntrustSeqNo(PaymentInfo[] paymentInfos, String entrustSeqNo) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            PaymentInfoSysFiled.set(paymentInfo, ENTRUST_SEQ_NO, entrustSeqNo);
        }
    }

    public static String getEntrustSeqNo(PaymentInfo paymentInfo) {
        return PaymentInfoSysFiled.get(paymentInfo, ENTRUST_SEQ_NO);
    }
}
