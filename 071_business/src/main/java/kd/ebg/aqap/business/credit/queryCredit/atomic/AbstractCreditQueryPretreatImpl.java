package kd.ebg.aqap.business.credit.queryCredit.atomic;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Routing base of letter-of-credit queries. A bank names the class answering each kind of query;
 * a kind it leaves null is not supported.
 */
public abstract class AbstractCreditQueryPretreatImpl implements ICreditQueryPretreat {

    public static final String REPLY = "reply";
    public static final String HOLD = "hold";
    public static final String INFO = "info";

    /**
     * Class answering queries of the bank's replies to the credit.
     */
    protected abstract String getReplyClass();

    /**
     * Class answering queries of the credits held.
     */
    protected abstract String getHoldClass();

    /**
     * Class answering queries of a credit's information.
     */
    protected abstract String getInfoClass();

    @Override
    public String getImplClassName(String queryType) {
        String className;
        if (REPLY.equalsIgnoreCase(queryType)) {
            className = getReplyClass();
        } else if (HOLD.equalsIgnoreCase(queryType)) {
            className = getHoldClass();
        } else if (INFO.equalsIgnoreCase(queryType)) {
            className = getInfoClass();
        } else {
            className = null;
        }
        if (StringUtils.isEmpty(className)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行暂不支持该信用证查询类型：%s。", "AbstractCreditQueryPretreatImpl_0", "ebg-aqap-business", new Object[0]), queryType));
        }
        return className;
    }
}
