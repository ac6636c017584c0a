package kd.ebg.aqap.business.credit.queryCreditReceived.atomic;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Routing base of queries of letters of credit received: the bank names the class answering them.
 */
public abstract class AbstractCreditReceivedPretreatImpl implements ICreditReceivedPretreat {

    /**
     * Class answering the queries of credits received.
     */
    protected abstract String getReplyClass();

    @Override
    public String getImplClassName() {
        String className = getReplyClass();
        if (StringUtils.isEmpty(className)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行暂不支持来证查询。", "AbstractCreditReceivedPretreatImpl_0", "ebg-aqap-business", new Object[0]));
        }
        return className;
    }
}
