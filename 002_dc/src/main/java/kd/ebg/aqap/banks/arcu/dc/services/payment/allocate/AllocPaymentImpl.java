/*
 * Fills the account fields of the B2EFundAllocate single payment: the payer becomes the main
 * account and the payee the subordinate account. Currency, amount, remark, the header and the
 * submission come from AbstractArcuSinglePayImpl and AbstractArcuPayImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.allocate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.AbstractArcuSinglePayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 资金下拨：主账户（付款账号）向下属账户（收款账号）拨付资金，一笔一个请求，结果由 MainQryPaymentImpl 查询。
 */
public class AllocPaymentImpl extends AbstractArcuSinglePayImpl {

    @Override
    protected void packAccounts(Element body, PaymentInfo p) {
        // The direction depends on which side is Main; CollectPaymentImpl swaps the two sides.
        JDomUtils.addChild(body, "MainAcNo", p.getAccNo());
        JDomUtils.addChild(body, "MainAcName", p.getAccName());
        JDomUtils.addChild(body, "SubAcNo", p.getIncomeAccNo());
        JDomUtils.addChild(body, "SubAcName", p.getIncomeAccName());
    }

    @Override
    public String getBizCode() {
        return "B2EFundAllocate";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("资金下拨", "AllocPaymentImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
