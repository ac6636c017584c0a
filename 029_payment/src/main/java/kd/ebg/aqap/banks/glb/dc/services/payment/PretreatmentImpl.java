/*
 * Chooses which transfer class handles a GLB_DC payment before it is sent. appendData calls
 * getBusiImplInfo, which checks the sub-business type, writes the chosen class name into the
 * payment and returns an info with an empty package key. setPayRouteTrace then records that route
 * on the payment.
 */
package kd.ebg.aqap.banks.glb.dc.services.payment;

import kd.ebg.aqap.banks.glb.dc.services.payment.batch.TransferBatchImpl;
import kd.ebg.aqap.banks.glb.dc.services.payment.otherbank.TransferOtherBankImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Routes a GLB_DC payment: a single cross-bank payment to the cross-bank transfer (CBE020102); a same-bank payment
 * or a payment of a larger batch to the batch transfer (CBE020110 and CBE020111).
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo, busiImplInfo);
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        // Only plain pay, salary and capital-allocation payments pass this check; any other
        // sub-business type stops here with the type-check message.
        if (!isPay(paymentInfo) && !isPay_for_salary(paymentInfo) && !isPay_for_capital_allocation(paymentInfo)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        // Only a single payment (total count 0 or 1) to another bank goes cross-bank. Everything
        // else takes the batch route, for example one same-bank payment, or two payments to any
        // banks.
        if (paymentInfo.getTotalCount() <= 1 && !isSameBank(paymentInfo)) {
            setImplClassName(paymentInfo, TransferOtherBankImpl.class.getName());
        } else {
            setImplClassName(paymentInfo, TransferBatchImpl.class.getName());
        }
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches every payment, so this routing applies to all GLB_DC payments.
        return true;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "Pretreatment";
    }

    @Override
    public String getBizDesc() {
        return "Pretreatment";
    }
}
