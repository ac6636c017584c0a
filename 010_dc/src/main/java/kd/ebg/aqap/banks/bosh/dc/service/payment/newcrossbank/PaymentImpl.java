package kd.ebg.aqap.banks.bosh.dc.service.payment.newcrossbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A transfer on the new interface transferCrossBank1_1Op, chosen for other banks when
 * bosh_dc_cross_bank_pay is "new" and for the same bank when BOSH_DC_PAYMENT_CHOOSE is "cross".
 * Besides the fields of the existing interfaces it carries RUTE, the route: 0 smart route,
 * 1 the super network (BOSH_DC_PAYMENT_HUILU). Its result comes from {@link QueryPaymentImpl}.
 */
public class PaymentImpl extends kd.ebg.aqap.banks.bosh.dc.service.payment.PaymentImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    @Override
    protected String opName(PaymentInfo paymentInfo) {
        return getBizCode();
    }

    @Override
    protected Element packReqParam(PaymentInfo paymentInfo) {
        Element reqParam = super.packReqParam(paymentInfo);
        JDomUtils.addChild(reqParam, "RUTE", BankBusinessConfig.isSuper() ? "1" : "0");
        return reqParam;
    }

    @Override
    public String getBizCode() {
        return "transferCrossBank1_1Op";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("转账（新）", "PaymentImpl_4", "ebg-aqap-banks-bosh-dc");
    }
}
