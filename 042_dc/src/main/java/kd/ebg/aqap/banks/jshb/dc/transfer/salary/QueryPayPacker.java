package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The salary batch's result query (200201): the batch number it was submitted with and its submit day; the answer
 * lists each payee's result (inline records or a file).
 */
public class QueryPayPacker {

    public String packQueryPay(PaymentInfo[] paymentInfos) {
        PaymentInfo first = paymentInfos[0];
        Element ap = TCommon.createCommonHead("200201", Sequence.genSequence());
        Element body = ap.getChild("body");
        LocalDateTime submitted = first.getSubmitSuccessTime() == null ? first.getInsertTime() : first.getSubmitSuccessTime();
        JDomUtils.addChild(body, "batch_no", first.getBankBatchSeqID());
        JDomUtils.addChild(body, "pay_acno", first.getAccNo());
        JDomUtils.addChild(body, "tr_acdt", submitted.format(DateTimeFormatter.BASIC_ISO_DATE));
        return TCommon.createCommonMsg(ap);
    }
}
