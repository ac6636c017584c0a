package kd.ebg.aqap.banks.uobsg.dc.services.payment;

import kd.ebg.aqap.banks.uobsg.dc.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;

/**
 * UOBSG_DC payments, many in one payment file uploaded to the bank's SFTP; the FAST/GIRO and TT/MEPS payments
 * give their code and the uses they take.
 */
public abstract class AbstractUobsgPayImpl extends AbstractOverseaPayImpl implements IPay {

    @Override
    protected String getPayFileName(BankPayRequest request) {
        return UOBSG_Packer.fileName(request.getPaymentInfos());
    }

    @Override
    public String pack(BankPayRequest request) {
        return UOBSG_Packer.pack(request.getPaymentInfos());
    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }
}
