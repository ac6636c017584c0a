package kd.ebg.aqap.banks.crcb.dc.payment.company.otherBank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.crcb.dc.payment.company.AbstractCompanyPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 重庆农商银行 跨行转账 (CL0006): one company payment, signed by the front; its state from the bank's O1JYZT.
 */
public class PaymentImpl extends AbstractCompanyPayImpl {

    @Override
    protected String getTransType(PaymentInfo payment) {
        return BankBusinessConfig.getTransType(payment.getAccNo());
    }

    @Override
    public String getBizCode() {
        return "CL0006";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "PaymentImpl_0", "ebg-aqap-banks-crcb-dc");
    }
}
