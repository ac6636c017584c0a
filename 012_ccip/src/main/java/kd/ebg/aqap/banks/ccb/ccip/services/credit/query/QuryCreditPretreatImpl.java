/*
 * Handles pretreatment routing for letter-of-credit queries. It accepts every QueryCreditRequest
 * and reports QuryCreditImpl as its hold class, while the reply and info class names are null and
 * doBiz returns no response.
 */
package kd.ebg.aqap.banks.ccb.ccip.services.credit.query;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.queryCredit.atomic.AbstractCreditQueryPretreatImpl;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailResponse;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;

public class QuryCreditPretreatImpl extends AbstractCreditQueryPretreatImpl {
    @Override
    protected String getReplyClass() {
        return null;
    }

    @Override
    protected String getHoldClass() {
        // Gives the class by its fully qualified name as text rather than as an instance.
        return QuryCreditImpl.class.getName();
    }

    @Override
    protected String getInfoClass() {
        return null;
    }

    @Override
    public BankQueryCreditDetailResponse doBiz(BankQueryCreditDetailRequest bankQueryCreditDetailRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "devname";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        // Loads the localized description under key QuryCreditPretreatImpl_0 from the
        // ebg-aqap-banks-ccb-ccip resources; the Chinese text reads "letter of credit query
        // routing".
        return ResManager.loadKDString("信用证查询路由", "QuryCreditPretreatImpl_0", "ebg-aqap-banks-ccb-ccip", new Object[0]);
    }

    @Override
    public boolean match(QueryCreditRequest queryCreditRequest) {
        // Returns true unconditionally, so every credit query request matches this pretreatment.
        return true;
    }
}
