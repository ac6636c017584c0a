// Replacement for the plug-in framework's (kd.ebg.egf) kinds of bank business, by the business name a run carries.
package kd.ebg.egf.common.framework.biz;

/**
 * The business a run does (EBContext bizName) and whether its business-level log (request and
 * answer of the client) is kept.
 */
public enum BizTypeEnum {
    BALANCE("balance", false),
    HIS_BALANCE("hisBalance", false),
    DETAIL("detail", false),
    PAY("pay", true),
    QUERY_PAY("queryPay", true),
    ATTACHMENT_UPLOAD("attachmentUpload", true),
    OTHER("", false);

    private final String bizName;
    private final boolean needBizLog;

    BizTypeEnum(String bizName, boolean needBizLog) {
        this.bizName = bizName;
        this.needBizLog = needBizLog;
    }

    public String getBizName() {
        return bizName;
    }

    public boolean isNeedBizLog() {
        return needBizLog;
    }

    /** The kind of a business name (case ignored); OTHER when unknown. */
    public static BizTypeEnum getBizTypeEnumByName(String bizName) {
        if (bizName != null) {
            for (BizTypeEnum t : values()) {
                if (t != OTHER && t.bizName.equalsIgnoreCase(bizName.trim())) {
                    return t;
                }
            }
        }
        return OTHER;
    }
}
