package kd.ebg.aqap.banks.zyb.dc.services.payment.samebank;

import kd.ebg.aqap.banks.zyb.dc.utils.Utils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 行内转账 (B2EBankInnerTransfer) of one payment; its bank batch id is the journal number the
 * result query asks about.
 */
public class SameBankPacker {

    public String packPay(PaymentInfo[] paymentInfos) {
        PaymentInfo p = paymentInfos[0];
        Element root = new Element("Message");
        Element body = Utils.body(root, transCode(), p.getBankBatchSeqID());
        JDomUtils.addChild(body, "PayerAcNo", p.getAccNo());
        JDomUtils.addChild(body, "PayerAcName", p.getAccName());
        JDomUtils.addChild(body, "PayeeAcNo", p.getIncomeAccNo());
        JDomUtils.addChild(body, "PayeeAcName", p.getIncomeAccName());
        packPayee(body, p);
        JDomUtils.addChild(body, "Currency", p.getCurrency());
        JDomUtils.addChild(body, "Amount", BigDecimalHelper.plain2(p.getAmount()));
        JDomUtils.addChild(body, "Remark", p.getExplanation());
        return Utils.toText(root);
    }

    protected String transCode() {
        return "B2EBankInnerTransfer";
    }

    /** The payee's bank, for a transfer to another bank. */
    protected void packPayee(Element body, PaymentInfo p) {
    }
}
