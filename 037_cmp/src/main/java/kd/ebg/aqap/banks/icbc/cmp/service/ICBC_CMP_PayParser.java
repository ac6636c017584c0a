/*
 * Reads the bank's answer to a submitted payment batch and records each payment's state. The
 * answer is Base64-decoded unless it already starts with '<', then parsed in the request charset.
 * The eb/pub head decides the whole batch: RetCode 0 marks every payment SUBMITED, and any other
 * code marks them all UNKNOWN with that code and message.
 */
package kd.ebg.aqap.banks.icbc.cmp.service;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The answer to a submitted payment batch: RetCode "0" = accepted (SUBMITED, each record's iRetCode/iRetMsg kept);
 * any other code leaves the batch unconfirmed (UNKNOWN) until the status query tells.
 */
public class ICBC_CMP_PayParser {

    public static void parsePayNew(List<PaymentInfo> paymentInfos, String rsp) {
        Element eb = JDomUtils.string2Root(ICBC_CMP_Parser.decodeRsp(rsp, true), RequestContextUtils.getCharset()).getChild("eb");
        BankResponse head = ICBC_CMP_Parser.parseHeader(eb.getChild("pub"));
        // Only the exact string 0 counts as accepted, so a missing RetCode (null from
        // getChildTextTrim) also leads to UNKNOWN.
        if (!"0".equals(head.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "ICBC_CMP_QueryPayParser_0",
                    "ebg-aqap-banks-icbc-cmp"), head.getResponseCode(), head.getResponseMessage());
            return;
        }
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), head.getResponseCode(),
                head.getResponseMessage());
        Element out = eb.getChild("out");
        if (out == null) {
            return;
        }
        // Each rd row then overwrites the batch-level code and message with its own iRetCode and
        // iRetMsg. Rows are matched by the first payment's bank batch number and iSeqno, and an rd
        // with no matching payment is skipped.
        for (Element rd : out.getChildren("rd")) {
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, paymentInfos.get(0).getBankBatchSeqID(), rd.getChildTextTrim("iSeqno"));
            if (info != null) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), rd.getChildTextTrim("iRetCode"),
                        rd.getChildTextTrim("iRetMsg"));
            }
        }
    }
}
