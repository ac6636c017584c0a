package kd.ebg.aqap.business.credit.queryCreditReceived.bank;

import kd.ebg.aqap.common.entity.biz.credit.QueryCreditReceivedRequest;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

/**
 * A query of letters of credit received, as sent to a bank: the client's request with the bank
 * header.
 */
public class BankQueryCreditReceivedDetailRequest extends BankRequest {

    private QueryCreditReceivedRequest queryCreditReceivedRequest;

    public QueryCreditReceivedRequest getQueryCreditReceivedRequest() {
        return queryCreditReceivedRequest;
    }

    public void setQueryCreditReceivedRequest(QueryCreditReceivedRequest queryCreditReceivedRequest) {
        this.queryCreditReceivedRequest = queryCreditReceivedRequest;
    }
}
