package kd.ebg.aqap.banks.crcb.dc.payment.company.sameBank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.payment.company.AbstractCompanyPayImpl;

/**
 * 重庆农商银行 同行转账 (CL0005): one company payment, signed by the front; its state from the bank's O1JYZT.
 */
public class PaymentImpl extends AbstractCompanyPayImpl {

    @Override
    public String getBizCode() {
        return "CL0005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同行转账", "PaymentImpl_0", "ebg-aqap-banks-crcb-dc");
    }
}
