/*
 * Declares a bank service over the received-credit request and response types whose one extra call
 * names the implementation class that answers a query of letters of credit received.
 */
package kd.ebg.aqap.business.credit.queryCreditReceived.atomic;

import kd.ebg.aqap.business.credit.queryCreditReceived.bank.BankQueryCreditReceivedDetailRequest;
import kd.ebg.aqap.business.credit.queryCreditReceived.bank.BankQueryCreditReceivedDetailResponse;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditReceivedRequest;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

/**
 * Routing of a bank's queries of letters of credit received: which implementation answers them.
 */
public interface ICreditReceivedPretreat extends IBankServiceDesc,
        IBankService<BankQueryCreditReceivedDetailRequest, BankQueryCreditReceivedDetailResponse, QueryCreditReceivedRequest> {

    /**
     * Takes no query type, since received credits have one kind of query; in
     * AbstractCreditReceivedPretreatImpl an empty name throws a service exception instead of being
     * returned.
     */
    String getImplClassName();
}
