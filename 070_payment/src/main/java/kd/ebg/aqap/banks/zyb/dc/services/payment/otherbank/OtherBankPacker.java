package kd.ebg.aqap.banks.zyb.dc.services.payment.otherbank;

import kd.ebg.aqap.banks.zyb.dc.services.payment.samebank.SameBankPacker;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 跨行转账 (B2ECrossBankTransfer): a same-bank transfer's fields plus the payee's bank (name, CNAPS
 * number) and the priority (1 urgent).
 */
public class OtherBankPacker extends SameBankPacker {

    @Override
    protected String transCode() {
        return "B2ECrossBankTransfer";
    }

    @Override
    protected void packPayee(Element body, PaymentInfo p) {
        JDomUtils.addChild(body, "PayeeBankName", p.getIncomeBankName());
        JDomUtils.addChild(body, "UnionDeptId", p.getIncomeCnaps());
        JDomUtils.addChild(body, "Priority", p.is2Urgent() ? "1" : "0");
    }
}
