package kd.ebg.aqap.banks.uobsg.dc.services.payment.tt;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.UOBSG_Packer;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;

/**
 * TT and MEPS (telegraphic and local RTGS) payments, many in one payment file uploaded to the bank's SFTP.
 */
public class PayImpl extends AbstractOverseaPayImpl implements IPay {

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
    public boolean match(PaymentInfo paymentInfo) {
        return "TT".equalsIgnoreCase(paymentInfo.getUseCN()) || "MEPS".equalsIgnoreCase(paymentInfo.getUseCN());
    }

    @Override
    public String getDeveloper() {
        return "";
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
