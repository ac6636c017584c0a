package kd.ebg.aqap.business.credit.queryCredit.bank;

import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

/**
 * A letter-of-credit query as sent to a bank: the client's request with the bank header.
 */
public class BankQueryCreditDetailRequest extends BankRequest {

    private QueryCreditRequest queryCreditRequest;

    public QueryCreditRequest getQueryCreditRequest() {
        return queryCreditRequest;
    }

    public void setQueryCreditRequest(QueryCreditRequest queryCreditRequest) {
        this.queryCreditRequest = queryCreditRequest;
    }
}
