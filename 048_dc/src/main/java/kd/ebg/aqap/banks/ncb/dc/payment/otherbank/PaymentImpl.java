package kd.ebg.aqap.banks.ncb.dc.payment.otherbank;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Transfer to another bank (0005): the same-bank request plus the payee's bank name and CNAPS
 * number; its status is asked the same way.
 */
public class PaymentImpl extends kd.ebg.aqap.banks.ncb.dc.payment.samebank.PaymentImpl {

    @Override
    public String getBizCode() {
        return "0005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "PaymentImpl_3", "ebg-aqap-banks-ncb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return !paymentInfo.is2SameBank();
    }

    @Override
    protected Map<String, String> receivingBank(PaymentInfo paymentInfo) {
        Map<String, String> bank = new LinkedHashMap<>(4);
        bank.put("RcvBankName", paymentInfo.getIncomeBankName());
        bank.put("RcvBankCode", paymentInfo.getIncomeCnaps());
        return bank;
    }
}
