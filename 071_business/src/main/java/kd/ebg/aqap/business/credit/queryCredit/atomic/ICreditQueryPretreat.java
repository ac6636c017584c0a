package kd.ebg.aqap.business.credit.queryCredit.atomic;

import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailResponse;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

/**
 * Routing of a bank's letter-of-credit queries: which implementation answers the query for
 * replies, holdings or the credit's information.
 */
public interface ICreditQueryPretreat extends IBankServiceDesc,
        IBankService<BankQueryCreditDetailRequest, BankQueryCreditDetailResponse, QueryCreditRequest> {

    String getImplClassName(String queryType);
}
