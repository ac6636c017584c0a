package kd.ebg.aqap.business.detail.utils;

import kd.ebg.aqap.common.model.DetailInfo;

/**
 * Key/value store of a detail for bank plug-ins, kept in the detail's system JSON field (for
 * example KDRetFlag, the reconciliation code a payment was sent with, or the bank's voucher
 * number).
 */
public class DetailSysFiled {

    public static void set(DetailInfo detailInfo, String key, String value) {
        if (detailInfo == null) {
            return;
        }
        detailInfo.setSys(key, value);
    }

    public static void delete(DetailInfo detailInfo, String key) {
        if (detailInfo == null) {
            return;
        }
        detailInfo.delSys(key);
    }
}
