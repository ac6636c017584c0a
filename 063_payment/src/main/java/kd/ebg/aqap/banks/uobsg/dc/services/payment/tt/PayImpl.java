package kd.ebg.aqap.banks.uobsg.dc.services.payment.tt;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.AbstractUobsgPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * TT and MEPS (telegraphic and local RTGS) payments, many in one payment file uploaded to the bank's SFTP.
 */
public class PayImpl extends AbstractUobsgPayImpl {

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "TT".equalsIgnoreCase(paymentInfo.getUseCN()) || "MEPS".equalsIgnoreCase(paymentInfo.getUseCN());
    }

    @Override
    public String getBizCode() {
        return "TT";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("TT/MEPS批量付款", "PayImpl_0", "ebg-aqap-banks-uobsg-dc", new Object[0]);
    }
}
