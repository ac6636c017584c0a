/*
 * Queries a private pay batch under CL0009 by the bank batch number that CL0008 sent as IPCH. The
 * answer goes through the same steps as the submit reply: JDOMHelper builds the map,
 * submitQuerySalaryMessage reduces it, and parserSalaryMessage matches the rows to the payments.
 */
package kd.ebg.aqap.banks.crcb.dc.payment.individual;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 重庆农商银行 对私批量付款查询 (CL0009): the rows of a private pay batch (by its bank batch number).
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String pack(BankPayRequest request) {
        // Packing took the batch number from the first payment, so the first payment's number
        // stands for the whole batch here too.
        return RequestPacker.packQueryMessage(getBizCode(), "IPCH", request.getPaymentInfos().get(0).getBankBatchSeqID());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        Map<String, Object> map = ResponseParser.submitQuerySalaryMessage(JDOMHelper.getBodyData(response));
        // Sharing parserSalaryMessage with the submit path means rows are matched to payments the
        // same way in both places.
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
        return 500;
    }

    /** The batch query of the private pays only. */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // PretreatmentImpl writes the individual PaymentImpl's name on salaries and individual
        // pays. Company transfers carry the company class names and get the company QueryPayImpl
        // through defaultQueryClass.
        return PaymentImpl.class.getName().equals(paymentInfo.getImplClassName());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "CL0009";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私批量付款查询", "QueryPayImpl_0", "ebg-aqap-banks-crcb-dc");
    }
}
