/*
 * Routes a payment to the bank-specific implementation class before it is sent, choosing by
 * business type and by whether the payment is merged into a batch. appendData calls
 * getBusiImplInfo first, which records the chosen class on the PaymentInfo through
 * setImplClassName, and only then calls setPayRouteTrace from the base class, so the route is set
 * before the trace is written. Link payments also pass checkParam before they are routed.
 */
package kd.ebg.aqap.banks.ynhtb.dc.services;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.batch.BatchPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.linkpay.LinkPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.single.SinglePayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        // The returned object is not filled in here; the chosen class name is stored on
        // paymentInfo by setImplClassName.
        BusiImplInfo info = new BusiImplInfo();
        if (isPay(paymentInfo)) {
            if (isMerge(paymentInfo)) {
                setImplClassName(paymentInfo, BatchPayImpl.class.getName());
            } else if (!isMerge(paymentInfo)) {
                setImplClassName(paymentInfo, SinglePayImpl.class.getName());
            }
        } else if (isPay_for_salary(paymentInfo)) {
            if (isReimUseCN(paymentInfo)) {
                if (isMerge(paymentInfo)) {
                    setImplClassName(paymentInfo, BatchPayImpl.class.getName());
                } else if (!isMerge(paymentInfo)) {
                    setImplClassName(paymentInfo, SinglePayImpl.class.getName());
                }
            } else if (isSalaryUseCN(paymentInfo)) {
                setImplClassName(paymentInfo, SalaryPayImpl.class.getName());
            }
        } else if (isPay_for_linkPay(paymentInfo)) {
            // Validates the payee bank fields before routing, because LinkPayImpl sends them as
            // BranchNo1 and BranchName1.
            checkParam(paymentInfo);
            setImplClassName(paymentInfo, LinkPayImpl.class.getName());
        } else if (isPay_for_capital_allocation(paymentInfo)) {
            setImplClassName(paymentInfo, SinglePayImpl.class.getName());
        } else {
            // Any other business type is rejected with the framework's sub-business-type message.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getBizType()));
        }
        return info;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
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
        return false;
    }

    /**
     * Only cross-bank payments are checked. The payee CNAPS code and the payee bank name must both
     * be non-empty, or a service exception ("payee bank number is empty" or "payee bank name is
     * empty") stops the payment. Same-bank payments skip both checks.
     */
    public void checkParam(PaymentInfo paymentInfo) {
        if (!paymentInfo.is2SameBank()) {
            if (StringUtils.isEmpty(paymentInfo.getIncomeCnaps())) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("收款人开户行行号为空", "PretreatmentImpl_0", "ebg-aqap-banks-ynhtb-dc", new Object[0]));
            }
            if (StringUtils.isEmpty(paymentInfo.getIncomeBankName())) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("收款人开户行行名为空", "PretreatmentImpl_1", "ebg-aqap-banks-ynhtb-dc", new Object[0]));
            }
        }
    }
}
