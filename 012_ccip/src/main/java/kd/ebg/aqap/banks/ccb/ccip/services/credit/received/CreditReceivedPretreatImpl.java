/*
 * Handles pretreatment for received-credit queries. It matches every QueryCreditReceivedRequest
 * and reports CreditReceivedImpl as its reply class by name, while doBiz, the business code and
 * the description all return null.
 */
package kd.ebg.aqap.banks.ccb.ccip.services.credit.received;

import kd.ebg.aqap.business.credit.queryCreditReceived.atomic.AbstractCreditReceivedPretreatImpl;
import kd.ebg.aqap.business.credit.queryCreditReceived.atomic.ICreditReceivedPretreat;
import kd.ebg.aqap.business.credit.queryCreditReceived.bank.BankQueryCreditReceivedDetailRequest;
import kd.ebg.aqap.business.credit.queryCreditReceived.bank.BankQueryCreditReceivedDetailResponse;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditReceivedRequest;

public class CreditReceivedPretreatImpl extends AbstractCreditReceivedPretreatImpl implements ICreditReceivedPretreat {
    @Override
    protected String getReplyClass() {
        // Uses the fully qualified name of CreditReceivedImpl, so that class must keep its package
        // and name for the lookup to resolve.
        return CreditReceivedImpl.class.getName();
    }

    @Override
    public BankQueryCreditReceivedDetailResponse doBiz(BankQueryCreditReceivedDetailRequest bankQueryCreditReceivedDetailRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "devname";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(QueryCreditReceivedRequest queryCreditReceivedRequest) {
        // Returns true for any request, so the content of the request is never inspected here.
        return true;
    }
}
