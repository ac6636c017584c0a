/*
 * Fills each row for the cross-bank reimbursement interface with only the payee bank name and
 * CNAPS code. Unlike the transfer interfaces, it sends no same-bank flag and no urgency flag.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment.pay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.payment.AbstractBjbPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 对私跨行付款（跨行代发报销接口）：收款人为他行个人账户，带收款行名与联行号。
 */
public class PayImpl extends AbstractBjbPayImpl {

    @Override
    protected void packRow(Element row, PaymentInfo p) {
        JDomUtils.addChild(row, "recBankName", p.getIncomeBankName());
        // The CNAPS code is always sent here, because every payee on this interface is at another
        // bank.
        JDomUtils.addChild(row, "recBankNo", p.getIncomeCnaps());
    }

    @Override
    public String getBizCode() {
        return "CebankKHReimburseOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行代发报销", "PayImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }
}
