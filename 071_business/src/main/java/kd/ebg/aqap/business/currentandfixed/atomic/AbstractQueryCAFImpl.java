/*
 * Fills in two parts of the state query round for current/fixed deposit operations: the failure
 * prefix and an accept-all match. The bank-specific steps are left to subclasses.
 */
package kd.ebg.aqap.business.currentandfixed.atomic;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.atomic.AbstractRoundTripImpl;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.model.CurAndFixedInfo;

/**
 * Base of the banks' state queries of current/fixed deposit operations: one pack, send, receive, parse round.
 */
public abstract class AbstractQueryCAFImpl extends AbstractRoundTripImpl<BankCurAndFixedRequest, EBBankCurAndFixedResponse>
        implements IQueryCurAndFixed {

    @Override
    protected String failureTip() {
        // Same text as the submission base, but loaded under the separate key
        // AbstractQueryCAFImpl_0.
        return ResManager.loadKDString("活定期业务请求银行出现异常：", "AbstractQueryCAFImpl_0", "ebg-aqap-business", new Object[0]);
    }

    @Override
    public boolean match(CurAndFixedInfo info) {
        // Every entry matches, so a bank built on this base answers state queries for all
        // current/fixed operation kinds unless a subclass overrides this.
        return true;
    }
}
