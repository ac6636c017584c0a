/*
 * Picks the payment implementation class for a payment by its sub-business type and writes it onto
 * the PaymentInfo. appendData calls getBusiImplInfo, which accepts only the sub-type "pay" and
 * throws a service exception for any other. The remaining interface methods return null or false.
 */
package kd.ebg.aqap.banks.smbcn.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.smbcn.dc.services.payment.pay.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl implements IPretreat {
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        String sub = paymentInfo.getSubBizType();
        // Calling equalsIgnoreCase on the literal makes "PAY" match too, and a null sub-type
        // reaches the exception instead of throwing a NullPointerException.
        if("pay".equalsIgnoreCase(sub)) {
            // Only the implementation name is set; no query implementation name is assigned here.
            busiImplInfo.setImplName(PaymentImpl.class.getName());
            return busiImplInfo;
        }
        else {
            // The localized message puts the rejected sub-type in place of %s.
            throw EBExceiptionUtil.serviceException(String.format(ResManager
                            .loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确。",
                                          "PretreatmentImpl_1", "ebg-aqap-banks-smbcn-dc",
                                          new Object[0]),
                                    paymentInfo.getSubBizType()));
        }
    }

    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        // Copies whatever query name BusiImplInfo holds, since getBusiImplInfo never sets one.
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment.
        return false;
    }


}
