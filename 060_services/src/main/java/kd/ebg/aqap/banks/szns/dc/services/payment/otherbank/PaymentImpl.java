package kd.ebg.aqap.banks.szns.dc.services.payment.otherbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.szns.dc.services.payment.AbstractTransferPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 跨行转账 (B2ECrossBankTransfer), also capital allocation to another bank: one payment per request, the bank batch id as journal number; the
 * result comes from QryPaymentImpl.
 */
public class PaymentImpl extends AbstractTransferPayImpl {

    @Override
    protected void addPayeeBank(Element body, PaymentInfo p) {
        JDomUtils.addChild(body, "PayeeBankName", p.getIncomeBankName());
        JDomUtils.addChild(body, "UnionDeptId", p.getIncomeCnaps());
        // 加急 (1) or ordinary (0) clearing
        JDomUtils.addChild(body, "Priority", p.is2Urgent() ? "1" : "0");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return !paymentInfo.is2SameBank();
    }

    @Override
    public String getBizCode() {
        return "B2ECrossBankTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "PaymentImpl_1", "ebg-aqap-banks-szns-dc", new Object[0]);
    }
}
