/*
 * Builds the result query of a single transfer from the first payment, naming the submission by
 * its journal number and date.
 */
package kd.ebg.aqap.banks.zyb.dc.services.payment.samebank;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.zyb.dc.utils.Utils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 交易结果查询 (B2EPayResultQry) of one transfer, by the journal number and date it was submitted with.
 */
public class QueryPayPacker {

    public String packQueryPay(PaymentInfo[] paymentInfos) {
        PaymentInfo p = paymentInfos[0];
        Element root = new Element("Message");
        Element body = Utils.body(root, "B2EPayResultQry", Sequence.genSequence());
        // The bank batch id is the ERPJnlNo SameBankPacker submitted with, while the query itself
        // gets a new sequence.
        JDomUtils.addChild(body, "HistoryERPJnlNo", p.getBankBatchSeqID());
        // With no recorded submit time, today's date goes out as yyyyMMdd.
        LocalDateTime submitted = p.getSubmitSuccessTime() == null ? LocalDateTime.now() : p.getSubmitSuccessTime();
        JDomUtils.addChild(body, "HistoryERPTrsDate", submitted.format(DateTimeFormatter.BASIC_ISO_DATE));
        return Utils.toText(root);
    }
}
