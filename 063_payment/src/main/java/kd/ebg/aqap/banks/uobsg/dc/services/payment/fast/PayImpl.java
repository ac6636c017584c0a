/*
 * Routes payments whose use is FAST or GIRO, in any letter case, to the batch file service, both
 * under the code FAST. Packing, file naming, the batch size of 500 and the status query all come
 * from AbstractUobsgPayImpl.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment.fast;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.AbstractUobsgPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * FAST and GIRO payments, many in one payment file uploaded to the bank's SFTP.
 */
public class PayImpl extends AbstractUobsgPayImpl {

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "FAST".equalsIgnoreCase(paymentInfo.getUseCN()) || "GIRO".equalsIgnoreCase(paymentInfo.getUseCN());
    }

    @Override
    public String getBizCode() {
        return "FAST";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("FAST/GIRO批量付款", "PayImpl_0", "ebg-aqap-banks-uobsg-dc", new Object[0]);
    }
}
