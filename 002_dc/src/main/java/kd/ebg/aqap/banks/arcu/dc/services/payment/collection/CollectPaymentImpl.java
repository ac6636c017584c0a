/*
 * Fills the account fields of the B2EFundCollect single payment, which moves money up from a
 * subordinate account: the payee becomes the main account and the payer the subordinate one. The
 * rest of the body, the header, the submission and the result query are shared with the other
 * single-payment classes.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.collection;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.AbstractArcuSinglePayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 资金归集（上划）：下属账户（付款账号）的资金划入主账户（收款账号），一笔一个请求，结果由 MainQryPaymentImpl 查询。
 */
public class CollectPaymentImpl extends AbstractArcuSinglePayImpl {

    @Override
    protected void packAccounts(Element body, PaymentInfo p) {
        // This is the reverse of AllocPaymentImpl, where the payer is written as MainAcNo.
        JDomUtils.addChild(body, "MainAcNo", p.getIncomeAccNo());
        JDomUtils.addChild(body, "MainAcName", p.getIncomeAccName());
        JDomUtils.addChild(body, "SubAcNo", p.getAccNo());
        JDomUtils.addChild(body, "SubAcName", p.getAccName());
    }

    @Override
    public String getBizCode() {
        return "B2EFundCollect";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("资金归集", "CollectPaymentImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
