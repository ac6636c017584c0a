/*
 * Fills the account fields of the B2ECrossBankTransfer single payment: payer, payee, the payee
 * bank's name and clearing number, and a priority flag. The rest of the body, the header and the
 * status query come from AbstractArcuSinglePayImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.foreign;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.AbstractArcuSinglePayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 跨行转账：一笔付款一个请求，经人行支付系统汇往他行；加急付款走大额（Priority 1），其余走小额（0）。结果由 MainQryPaymentImpl 查询。
 */
public class ForeignPaymentImpl extends AbstractArcuSinglePayImpl {

    @Override
    protected void packAccounts(Element body, PaymentInfo p) {
        // These fields are written before the Currency, Amount and Remark that the base class
        // adds, so they come first in the Body.
        JDomUtils.addChild(body, "PayerAcNo", p.getAccNo());
        JDomUtils.addChild(body, "PayerAcName", p.getAccName());
        JDomUtils.addChild(body, "PayeeAcNo", p.getIncomeAccNo());
        JDomUtils.addChild(body, "PayeeAcName", p.getIncomeAccName());
        JDomUtils.addChild(body, "PayeeBankName", p.getIncomeBankName());
        JDomUtils.addChild(body, "UnionDeptId", p.getIncomeCnaps());//收款行联行号
        JDomUtils.addChild(body, "Priority", p.is2Urgent() ? "1" : "0");
    }

    @Override
    public String getBizCode() {
        return "B2ECrossBankTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "ForeignPaymentImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
