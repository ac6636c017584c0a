package kd.ebg.aqap.business.currentandfixed.util;

import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;

/**
 * Puts a bank's answer onto current/fixed deposit entries: state id, name and text together with
 * the bank's own code and message.
 */
public class CAFUtil {

    public static void setState(CurAndFixedInfo info, CurAndFixedState state, String statusMsg, String bankStatus, String bankMsg) {
        if (info == null) {
            return;
        }
        info.setStatus(state.getId());
        info.setStatusName(state.getEnName());
        info.setStatusMsg(statusMsg == null ? "" : statusMsg);
        info.setBankStatus(bankStatus);
        info.setBankStatusMsg(bankMsg);
        info.setBankMsg(bankMsg);
    }
}
