/*
 * Asks for the state of one company transfer under CL0007, keyed by the payment's bankDetailSeqID,
 * the value the transfer itself sent as IJYLS. JDOMHelper reads the answer into a map,
 * ResponseParser.queryPaymentMessage reduces it, and parserPaymentMessage applies it to the
 * payments, the same last step the transfer's own reply goes through.
 */
package kd.ebg.aqap.banks.crcb.dc.payment.company;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 重庆农商银行 转账结果查询 (CL0007): the state (O1STT) of one same-bank or cross-bank transfer by its serial.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String pack(BankPayRequest request) {
        // A batch size of 1 makes get(0) the only payment of the request.
        return RequestPacker.packQueryMessage(getBizCode(), "IJYLS", request.getPaymentInfos().get(0).getBankDetailSeqID());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        Map<String, Object> map = ResponseParser.queryPaymentMessage(JDOMHelper.getBodyData(response));
        ResponseParser.parserPaymentMessage(request.getPaymentInfoAsArray(), response, map);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        super.configFactory(connectionFactory);
        // Set after the shared defaults, this UTF-8 content type matches the encoding of the XML
        // sent.
        connectionFactory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "CL0007";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("转账结果查询", "QueryPayImpl_0", "ebg-aqap-banks-crcb-dc");
    }
}
