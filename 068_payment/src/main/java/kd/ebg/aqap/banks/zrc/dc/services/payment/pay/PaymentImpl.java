/*
 * Packs one payment per ZRC_DC transfer request, with opName transfer. The bank batch id is the
 * serial number, which AbstractZrcQueryPayImpl later sends as orgSerialNo to look up the outcome.
 * Payer, payee, bank, currency, the amount in cents, urgency and purpose go under ReqParam.
 */
package kd.ebg.aqap.banks.zrc.dc.services.payment.pay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zrc.dc.services.ZrcPacker;
import kd.ebg.aqap.banks.zrc.dc.services.payment.AbstractZrcPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 普通支付 (transfer), same-bank or cross-bank, also cross-bank capital allocation: one payment a
 * request, the bank batch id as serial number; the result comes from QueryPayImpl.
 */
public class PaymentImpl extends AbstractZrcPayImpl {

    @Override
    public int getBatchSize() {
        // One payment per request, so pack reads only the first entry.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo p = request.getPaymentInfos().get(0);
        Element root = ZrcPacker.packRoot();
        Element reqParam = ZrcPacker.packReqParam(root, getBizCode(), p.getBankBatchSeqID());
        JDomUtils.addChild(reqParam, "payAccount", p.getAccNo());
        JDomUtils.addChild(reqParam, "payAccName", p.getAccName());
        JDomUtils.addChild(reqParam, "recAccount", p.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "recAccName", p.getIncomeAccName());
        // 1 same bank, 0 another bank (then its bank number and name)
        JDomUtils.addChild(reqParam, "sameBank", p.is2SameBank() ? "1" : "0");
        JDomUtils.addChild(reqParam, "recBankNo", p.getIncomeCnaps());
        JDomUtils.addChild(reqParam, "recBankName", p.getIncomeBankName());
        JDomUtils.addChild(reqParam, "currency", p.getCurrency());
        // ZrcPacker.cents turns 100.25 into "10025". An amount with more than two decimals throws
        // here, before anything is sent.
        JDomUtils.addChild(reqParam, "trsamount", ZrcPacker.cents(p.getAmount()));
        // 1 for an urgent payment, 0 otherwise.
        JDomUtils.addChild(reqParam, "urgent", p.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(reqParam, "purpose", p.getExplanation());
        return ZrcPacker.toText(root);
    }

    @Override
    public String getBizCode() {
        // This code is also the opName written into the request.
        return "transfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("普通支付", "PaymentImpl_0", "ebg-aqap-banks-zrc-dc");
    }
}
