/*
 * Routes a payment to one of two payment implementations by its business type, recording the
 * chosen class name on the payment through setImplClassName. appendData then adds a route trace.
 * Plain payments, and capital allocations or transfers to another bank, use the ordinary
 * implementation. Salary payments use the salary implementation, and only within the same bank.
 */
package kd.ebg.aqap.banks.zrc.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zrc.dc.services.payment.pay.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public String getDeveloper() {
        return "dev_user";
    }


    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("付款路由", "PretreatmentImpl_0", "ebg-aqap-banks-zrc-dc");
    }


    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }


    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo pay) {
        // The returned BusiImplInfo stays as constructed; the routing choice reaches the caller
        // only through setImplClassName on pay.
        BusiImplInfo impl = new BusiImplInfo();
        //交易选择
        if (isPay(pay)) {
            //普通支付
            setImplClassName(pay, PaymentImpl.class.getName());
        } else if (isPay_for_salary(pay)) {
            //代发工资暂不支持跨行
            if (isSameBank(pay)) {
                setImplClassName(pay, kd.ebg.aqap.banks.zrc.dc.services.payment.salary.PaymentImpl.class.getName());
            } else {
                // Cross-bank salary is refused before any class name is set.
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("暂不支持跨行代发工资！", "PretreatmentImpl_4", "ebg-aqap-banks-zrc-dc"));
            }
        } else if ((isPay_for_capital_allocation(pay) || isTransferUseCN(pay)) && !isSameBank(pay)) {
            //跨行资金调拨或转账走普通支付
            setImplClassName(pay, PaymentImpl.class.getName());
        } else {
            // Also reached by a same-bank capital allocation or transfer, because the branch above
            // requires a different bank, so such payments are rejected with the sub-business-type
            // message.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(pay.getSubBizType()));
        }
        return impl;
    }

    @Override
    public boolean match(PaymentInfo pay) {
        return false;
    }

    @Override
    public void appendData(PaymentInfo pay) {
        // Routing runs first so the trace follows the class name being set; a rejected type throws
        // here and no trace is written.
        getBusiImplInfo(pay);
        setPayRouteTrace(pay);
    }
}
