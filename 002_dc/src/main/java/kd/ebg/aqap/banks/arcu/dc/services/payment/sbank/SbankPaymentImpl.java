/*
 * Supplies the in-bank-transfer specifics to the ARCU single-payment base it extends: which
 * account fields go into the request Body, and the transaction code and description under which
 * the request is sent.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.sbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.AbstractArcuSinglePayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 行内转账：一笔付款一个请求，银行批次号为请求流水号，结果由 MainQryPaymentImpl 按该流水号查询。
 */
public class SbankPaymentImpl extends AbstractArcuSinglePayImpl {

    @Override
    protected void packAccounts(Element body, PaymentInfo p) {
        // Payer fields come from the paying account of the PaymentInfo and payee fields from its
        // income account.
        JDomUtils.addChild(body, "PayerAcNo", p.getAccNo());
        JDomUtils.addChild(body, "PayerAcName", p.getAccName());
        JDomUtils.addChild(body, "PayeeAcNo", p.getIncomeAccNo());
        JDomUtils.addChild(body, "PayeeAcName", p.getIncomeAccName());
    }

    @Override
    public String getBizCode() {
        return "B2EBankInnerTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "SbankPaymentImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
