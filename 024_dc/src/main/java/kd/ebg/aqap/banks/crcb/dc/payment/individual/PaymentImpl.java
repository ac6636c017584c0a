/*
 * Sends a batch of payments to individuals as one signed CL0008 message. RequestPacker takes the
 * bank batch number and payer account from the first payment, the count, the total rounded to two
 * decimals, and one row per payment. parse reduces the reply with submitSalaryMessage, adds the
 * rows, and lets parserSalaryMessage set each payment's result.
 */
package kd.ebg.aqap.banks.crcb.dc.payment.individual;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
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
 * 重庆农商银行 对私批量付款 (CL0008): a batch to individuals, signed by the front; each payment's result is the
 * bank's row of the same payee account, amount and remark.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public String pack(BankPayRequest request) {
        return RequestPacker.packIndividualMessage(request.getPaymentInfos());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        // The map holds retCode, errorMsg and res. res is a list with one map per res element, and
        // any resDatas records sit under it as a list of maps.
        Map<String, Object> data = JDOMHelper.getBodyData(response);
        Map<String, Object> map = ResponseParser.submitSalaryMessage(data);
        // the rows of the batch, matched with the payments
        map.put("res", data.get("res"));
        ResponseParser.parserSalaryMessage(request.getPaymentInfoAsArray(), response, map);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        super.configFactory(connectionFactory);
        connectionFactory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
    }

    @Override
    public int getBatchSize() {
        // Up to 500 payments go in one message, the same bound the CL0009 query uses.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The batch's result is later asked for under CL0009, using the IPCH number it was sent
        // with.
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
        return "CL0008";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私批量付款", "PaymentImpl_0", "ebg-aqap-banks-crcb-dc");
    }
}
