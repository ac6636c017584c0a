package kd.ebg.aqap.banks.bochk.dc.services;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ins.InsTransferEnquiry;
import kd.ebg.aqap.business.bankstatus.Status;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the bank's answers: the head's ResponseCode (S handled, F failed, R rejected) with
 * ResponseDesc, ErrorCode and ErrorDesc, and the per-record results of batch transfers
 * ({@code Tx/TransferRLY/Responses/Record/<kind>}) and of their enquiry
 * ({@code Tx/TransferEnquiryRLY/Responses/Record/<kind>}), records found by CustRef or position.
 */
public class BOCHK_DC_Parser {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BOCHK_DC_Parser.class);

    public static BankResponse parseHead(Element root) {
        Element head = root == null ? null : root.getChild("Head");
        if (head == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行响应报文缺少Head节点。", "BOCHK_DC_Parser_0",
                    "ebg-aqap-banks-bochk-dc"));
        }
        return new BankResponse(head.getChildTextTrim("ResponseCode"), head.getChildTextTrim("ResponseDesc"));
    }

    /**
     * States of a batch transfer (TransferREQ) from its answer: a head F/R fails the whole batch
     * with the head's error; another head code than S leaves it unknown; under S each payment
     * takes its record's ResponseCode (S submitted, F/R failed, else unknown), and a payment the
     * answer does not mention stays unknown.
     */
    public static void overseaParsePay(List<PaymentInfo> paymentInfos, String response, String nodeName) {
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        BankResponse head = parseHead(root);
        String code = head.getResponseCode();
        if ("F".equals(code) || "R".equals(code)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", root.getChild("Head").getChildTextTrim("ErrorCode"),
                    root.getChild("Head").getChildTextTrim("ErrorDesc"));
            return;
        }
        if (!"S".equals(code)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, head.getResponseMessage());
            return;
        }
        List<Element> records = records(root, "TransferRLY");
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo paymentInfo = paymentInfos.get(i);
            Element result = find(records, nodeName, paymentInfo.getBankDetailSeqId(), i);
            if (result == null) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", "",
                        ResManager.loadKDString("银行未返回该笔付款的处理结果。", "BOCHK_DC_Parser_1", "ebg-aqap-banks-bochk-dc"));
                continue;
            }
            String recordCode = result.getChildTextTrim("ResponseCode");
            String errorCode = result.getChildTextTrim("ErrorCode");
            String errorDesc = result.getChildTextTrim("ErrorDesc");
            if ("S".equals(recordCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", recordCode, errorDesc);
            } else if ("F".equals(recordCode) || "R".equals(recordCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", errorCode, errorDesc);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", StringUtils.isEmpty(errorCode) ? recordCode : errorCode,
                        errorDesc);
            }
        }
    }

    /**
     * States from a transfer enquiry: a head other than S leaves the payments as they were known
     * (unknown, with the head's error); under S each payment's TxStatus is mapped like the
     * instant transfers' (InsTransferEnquiry.TxStatus), a rejection reason preferred as message.
     */
    public static void overseaParseQueryPay(List<PaymentInfo> paymentInfos, String response, String nodeName) {
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        BankResponse head = parseHead(root);
        if (!"S".equals(head.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", root.getChild("Head").getChildTextTrim("ErrorCode"),
                    root.getChild("Head").getChildTextTrim("ErrorDesc"));
            return;
        }
        List<Element> records = records(root, "TransferEnquiryRLY");
        InsTransferEnquiry.TxStatus txStatus = new InsTransferEnquiry.TxStatus();
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo paymentInfo = paymentInfos.get(i);
            Element result = find(records, nodeName, paymentInfo.getBankDetailSeqId(), i);
            String bankStatus = result == null ? "" : result.getChildTextTrim("TxStatus");
            Status status = txStatus.get(bankStatus);
            if (status == null) {
                status = Status.newStatus(bankStatus, bankStatus, PaymentState.UNKNOWN);
            }
            String message = result == null ? ResManager.loadKDString("银行未返回该笔付款的处理结果。", "BOCHK_DC_Parser_1",
                    "ebg-aqap-banks-bochk-dc") : status.getStatusDesc();
            String reject = result == null ? "" : result.getChildTextTrim("RejectReason");
            if (status.getEbgState() != PaymentState.SUCCESS && StringUtils.isNotEmpty(reject)) {
                message = reject;
            }
            logger.info("付款{}的银行状态：{}", paymentInfo.getBankDetailSeqId(), bankStatus);
            EBGBusinessUtils.setPaymentState(paymentInfo, status.getEbgState(), "", status.getStatusCode(), message);
        }
    }

    private static List<Element> records(Element root, String reply) {
        // Tx/{reply}/Responses; a missing step gives no record
        Element tx = root.getChild("Tx");
        Element rly = tx == null ? null : tx.getChild(reply);
        Element responses = rly == null ? null : rly.getChild("Responses");
        return responses == null ? new ArrayList<>() : responses.getChildren("Record");
    }

    /**
     * The payment's result: the record carrying its CustRef, else the record at its position in
     * the batch when that one carries no CustRef (the answer lists the records in request order).
     */
    private static Element find(List<Element> records, String nodeName, String custRef, int index) {
        for (Element record : records) {
            Element result = record.getChild(nodeName);
            if (result != null && custRef != null && custRef.equals(result.getChildTextTrim("CustRef"))) {
                return result;
            }
        }
        Element byPosition = index < records.size() ? records.get(index).getChild(nodeName) : null;
        return byPosition != null && StringUtils.isEmpty(byPosition.getChildTextTrim("CustRef")) ? byPosition : null;
    }
}
