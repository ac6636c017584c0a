/*
 * Chooses which of this bank's pay classes will send each payment and records the route.
 * appendData first stores the chosen class name on the payment through getBusiImplInfo, then calls
 * setPayRouteTrace, so the trace always follows the choice. A payment that fits no branch raises a
 * service exception naming its sub-business type.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment;

import kd.ebg.aqap.banks.arcu.dc.services.payment.allocate.AllocPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.batchcollection.BtcCollectPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.batchpay.BtcPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.collection.CollectPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.foreign.ForeignPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.salary.SalPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.sbank.SbankPaymentImpl;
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
    public void appendData(PaymentInfo paymentInfo) {
        // The returned BusiImplInfo is ignored; the choice is written onto paymentInfo itself.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    /**
     * Salary goes to the agent salary interface; allocation to fund collection (transfer up) or
     * allocation (down); income to batch collection; an ordinary payment to the batch transfer when
     * it is merged, else to the same-bank or cross-bank single transfer. The choice is stored on the
     * payment; the returned BusiImplInfo stays empty.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // The first check that passes wins, so salary is tested before allocation, income and
        // ordinary pay.
        if (isPay_for_salary(paymentInfo)) {
            setImplClassName(paymentInfo, SalPaymentImpl.class.getName());
        } else if (isPay_for_capital_allocation(paymentInfo)) {
            // In a transfer up the subordinate account pays the main one. CollectPaymentImpl
            // writes the payee as MainAcNo, while AllocPaymentImpl writes the payer as MainAcNo.
            if (isTransferUpUseCN(paymentInfo)) {
                setImplClassName(paymentInfo, CollectPaymentImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, AllocPaymentImpl.class.getName());
            }
        } else if (isIncome(paymentInfo)) {
            setImplClassName(paymentInfo, BtcCollectPaymentImpl.class.getName());
        } else if (isPay(paymentInfo)) {
            // Merged payments go to the batch interface; unmerged ones become single transfers,
            // split by whether the payee's bank is this bank.
            if (isMerge(paymentInfo)) {
                setImplClassName(paymentInfo, BtcPaymentImpl.class.getName());
            } else if (isSameBank(paymentInfo)) {
                setImplClassName(paymentInfo, SbankPaymentImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, ForeignPaymentImpl.class.getName());
            }
        } else {
            // Any other kind of payment stops here, with its sub-business type in the message.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // No bank call is made here; this class only routes.
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Applies to every payment.
        return true;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
