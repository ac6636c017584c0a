/*
 * Decides, before submission, which implementation class handles each payment. appendData calls
 * getBusiImplInfo and records the chosen route with setPayRouteTrace. Ordinary payments go to
 * GroupPaymentImpl when the payer account is configured as a sub-account, and to PaymentImpl
 * otherwise. Capital-allocation payments go to PaymentImpl only when cross-bank. Everything else
 * is rejected with an exception.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.payment;

import kd.ebg.aqap.banks.hsurb.dc.services.payment.group.GroupPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {
    /**
     * 子账户走集团付款，其余走普通付款；跨行资金调拨走普通付款。
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        if(isPay(paymentInfo)) {
        	if(isSubAcnt(paymentInfo))
            {
                setImplClassName(paymentInfo, GroupPaymentImpl.class.getName());
            }
            else
            {
            	setImplClassName(paymentInfo, PaymentImpl.class.getName());
            }
        }else if (isPay_for_capital_allocation(paymentInfo)) {
            // A same-bank capital allocation has no handler here and fails with the
            // sub-business-type message instead of being routed.
            if (isSameBank(paymentInfo)) {
                throw EBExceiptionUtil
                        .serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
            }else{
                setImplClassName(paymentInfo, PaymentImpl.class.getName());
            }
        }else{
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        return busiImplInfo;
    }
    
    private boolean isSubAcnt(PaymentInfo paymentInfo){
    	// True only when the account config HSURB_DC_IS_SUB_ACNT for the payer account equals
    	// "true". Any other or missing value sends the payment to PaymentImpl.
    	return assertAccountConfig(
                "HSURB_DC_IS_SUB_ACNT", "true",
                paymentInfo.getAccNo());
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        setPayRouteTrace(paymentInfo, getBusiImplInfo(paymentInfo));
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment, so this pretreatment applies to all of them and the branching
        // happens in getBusiImplInfo.
        return true;
    }
}
