/*
 * Fills each payment row for the old pre-contract transfer interface. The row gives the same-bank
 * flag, the payee bank name, the CNAPS code only for cross-bank payments, an urgency flag and the
 * Chinese use; it has no account-type field, unlike AppointPayImpl.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.payment.AbstractBjbPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 对公付款（旧银企预约转账交易接口，默认）：行内或跨行，跨行带收款行名与联行号。
 */
public class CommPayImpl extends AbstractBjbPayImpl {

    @Override
    protected void packRow(Element row, PaymentInfo p) {
        JDomUtils.addChild(row, "sysFlag", p.is2SameBank() ? "0" : "1");//0 本行 1 跨行
        JDomUtils.addChild(row, "recBankName", p.getIncomeBankName());
        JDomUtils.addChild(row, "recBankNo", p.is2SameBank() ? "" : p.getIncomeCnaps());
        // Sent as 1 only when the payment is marked urgent; every other payment goes with 0.
        JDomUtils.addChild(row, "urgent", p.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(row, "purpose", p.getUseCN());
    }

    @Override
    public String getBizCode() {
        return "CebankPayWithPrecontractOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("银企预约转账", "CommPayImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }
}
