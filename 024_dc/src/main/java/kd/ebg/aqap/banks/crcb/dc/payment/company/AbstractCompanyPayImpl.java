package kd.ebg.aqap.banks.crcb.dc.payment.company;

import java.util.Map;

import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 重庆农商银行 company transfer: one payment, signed by the front; its state from the bank's O1JYZT, later from
 * QueryPayImpl (CL0007). The same-bank (CL0005) and cross-bank (CL0006) transfers give their code.
 */
public abstract class AbstractCompanyPayImpl extends AbstractPayImpl implements IPay {

    /** The transfer type the message carries, or null for none. */
    protected String getTransType(PaymentInfo payment) {
        return null;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo payment = request.getPaymentInfos().get(0);
        return RequestPacker.packTransferMessage(getBizCode(), payment, getTransType(payment));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        Map<String, Object> map = ResponseParser.submitPaymentMessage(JDOMHelper.getBodyData(response));
        ResponseParser.parserPaymentMessage(request.getPaymentInfoAsArray(), response, map);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        super.configFactory(connectionFactory);
        connectionFactory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    /** Chosen by PretreatmentImpl. */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return "";
    }
}
