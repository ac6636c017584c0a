// Replacement for the plug-in framework's (kd.ebg.egf) classification of businesses: answered at once or later, and which business a log belongs to.
package kd.ebg.egf.common.framework.frame;

import kd.ebg.egf.common.framework.biz.BizTypeEnum;

/**
 * Whether a business answers its client at once (balance, details: synchronous) or later
 * (payments, payment queries, uploads run as jobs), and the business whose logs a business
 * belongs to (a payment query's logs sit with the payment).
 */
public enum BusinessTypeUtil {
    INSTANCE;

    /** Whether the business answers at once. */
    public boolean isSynBusiness(String bizName) {
        BizTypeEnum t = BizTypeEnum.getBizTypeEnumByName(bizName);
        return t == BizTypeEnum.BALANCE || t == BizTypeEnum.HIS_BALANCE || t == BizTypeEnum.DETAIL;
    }

    /** The business name under which the business's logs are kept. */
    public String getBusinessType(String bizName) {
        BizTypeEnum t = BizTypeEnum.getBizTypeEnumByName(bizName);
        if (t == BizTypeEnum.QUERY_PAY) {
            return BizTypeEnum.PAY.getBizName();
        }
        return bizName;
    }
}
