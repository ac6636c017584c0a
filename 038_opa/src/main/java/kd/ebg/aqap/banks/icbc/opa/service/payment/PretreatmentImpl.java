/*
 * Picks the payment implementation class for a payment by testing it against business-type checks
 * in a fixed order: salary, ordinary payment, capital allocation, then overseas payment. The
 * chosen class name is stored on the payment through setImplClassName, and a package key built
 * from the account number goes into the returned BusiImplInfo. Capital allocation goes either to
 * the company PaymentImpl or to GCOLDIS, depending on a business config switch. appendData runs
 * this routing and passes the result to setPayRouteTrace. An unsupported sub-business type stops
 * routing with a service exception.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.payment.allocation.GCOLDIS;
import kd.ebg.aqap.banks.icbc.opa.service.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.icbc.opa.service.payment.salary.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * 根据不同的subBizType，路由到不同实现
 *
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PretreatmentImpl.class);

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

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
        return null;
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();

        // The package key depends only on the paying account, so payments from the same account
        // share a key; for example accNo 6222001 gives "accNo=6222001;".
        StringBuilder packageKey = new StringBuilder();
        //根据具体业务, 拼加标识值
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        packageKey.append(";");

        // The checks form an if/else chain, so a payment that passes more than one check goes to
        // the first one tested.
        if (isPay_for_salary(paymentInfo)) {
            //根据paymentInfo的值,确定class
            setImplClassName(paymentInfo, PaymentImpl.class.getName());
        } else if (isPay(paymentInfo)) {
            // The fully qualified name is needed because the imported PaymentImpl is the salary
            // one; this line selects the company PaymentImpl.
            setImplClassName(paymentInfo, kd.ebg.aqap.banks.icbc.opa.service.payment.company.PaymentImpl.class.getName());
        } else if (isPay_for_capital_allocation(paymentInfo)) {
            // When the config switch is on, capital allocation reuses the company payment
            // implementation; otherwise it goes to the capital-pool allocation class GCOLDIS.
            if (allocation_use_payent()) {
                setImplClassName(paymentInfo, kd.ebg.aqap.banks.icbc.opa.service.payment.company.PaymentImpl.class.getName());
            } else {
                setImplClassName(paymentInfo, GCOLDIS.class.getName());
            }
        } else if (isPay_for_overseaPay(paymentInfo)) {
            setImplClassName(paymentInfo, OverseaPayImpl.class.getName());
        } else {
            // Nothing is returned for an unmatched type, and the exception message includes the
            // payment's sub-business type so the caller can see which one was rejected.
            throw EBExceiptionUtil.serviceException(String.format(ResManager
                    .loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确。", "PretreatmentImpl_3", "ebg-aqap-banks-icbc-opa",
                            new Object[0]),
                    paymentInfo.getSubBizType()));
        }

        // Only the package key is set on the returned object; the implementation class was already
        // written onto paymentInfo in the branch above.
        busiImplInfo.setPackageKey(packageKey.toString());

        return busiImplInfo;
    }

    /**
     * 资金划拨是否使用付款实现
     */
    public boolean allocation_use_payent() {
        /**
         * 获取配置，根据配置 返回标识
         */
        return assertBusinessConfig("icbc_opa_gcoldis_or_payent", "true");
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // Routing runs again here, so an unsupported type also fails when data is appended.
        setPayRouteTrace(paymentInfo, getBusiImplInfo(paymentInfo));
    }
}
