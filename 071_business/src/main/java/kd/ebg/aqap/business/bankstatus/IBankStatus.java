/*
 * Looks up bank status codes in the Status list an implementation supplies, matching
 * case-insensitively via Status.eq; get returns the entry, contains only whether one exists.
 */
package kd.ebg.aqap.business.bankstatus;

import java.util.List;

import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public interface IBankStatus {

    List<Status> getStatusList();


    /**
     * Returns the first match in list order, so a later duplicate code is never reached; an empty
     * list or code yields null.
     */
    default Status get(String bankStatus) {
        List<Status> statusList = this.getStatusList();
        if (CollectionUtil.isEmpty(statusList) || StringUtils.isEmpty(bankStatus)) {
            return null;
        }

        for (Status status : statusList) {
            if (status.eq(bankStatus)) {
                return status;
            }
        }

        return null;
    }

    //检查这个状态是否配置
    default boolean contains(String bankStatus) {
        List<Status> statusList = this.getStatusList();
        if (CollectionUtil.isEmpty(statusList) || StringUtils.isEmpty(bankStatus)) {
            return false;
        }

        for (Status status : statusList) {
            if (status.eq(bankStatus)) {
                return true;
            }
        }
        return false;
    }
}
