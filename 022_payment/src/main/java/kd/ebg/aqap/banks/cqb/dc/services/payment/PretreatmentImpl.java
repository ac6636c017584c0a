/*
 * Routes a payment to its bank implementation before sending by checking its business type, naming
 * the pay class to use, and recording the chosen route. appendData builds the route info through
 * getBusiImplInfo and hands it to the inherited setPayRouteTrace. Ordinary payments, salary
 * payments and cross-bank capital allocation all go to PayImpl, while same-bank allocation and
 * every other type throw a service exception.
 */
package kd.ebg.aqap.banks.cqb.dc.services.payment;

import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    public PretreatmentImpl() {
    }

    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = this.getBusiImplInfo(paymentInfo);
        this.setPayRouteTrace(paymentInfo, busiImplInfo);
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // Ordinary and salary payments share PayImpl, and the class name is set on the payment
        // info rather than on the returned busiImplInfo.
        if (this.isPay(paymentInfo) || this.isPay_for_salary(paymentInfo)) {
            setImplClassName(paymentInfo, PayImpl.class.getName());
        } else if (this.isPay_for_capital_allocation(paymentInfo)) {
            // 同行资金调拨不支持
            if (isSameBank(paymentInfo)) {
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
            }
            setImplClassName(paymentInfo, PayImpl.class.getName());
        } else {
            // Any other sub-business type is rejected with a message built from that type.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }

        busiImplInfo.setPackageKey("");

        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "Pretreatment";
    }

    public String getBizDesc() {
        return "Pretreatment";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Always true, so this pretreatment applies to every payment whatever its type.
        return true;
    }
}
