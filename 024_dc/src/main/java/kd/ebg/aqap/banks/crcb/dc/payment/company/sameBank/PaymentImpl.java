package kd.ebg.aqap.banks.crcb.dc.payment.company.sameBank;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.banks.crcb.dc.payment.company.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 重庆农商银行 同行转账 (CL0005): one company payment, signed by the front; its state from the bank's O1JYZT.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo payment = request.getPaymentInfos().get(0);
        return RequestPacker.packTransferMessage(getBizCode(), payment, null);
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

    @Override
    public String getBizCode() {
        return "CL0005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同行转账", "PaymentImpl_0", "ebg-aqap-banks-crcb-dc");
    }
}
