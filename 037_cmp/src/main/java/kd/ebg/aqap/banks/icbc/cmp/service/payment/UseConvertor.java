package kd.ebg.aqap.banks.icbc.cmp.service.payment;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.aqap.banks.icbc.cmp.service.payment.reservefund.ReserveFundConfigInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The reserve-fund account pool (BankBusinessConfig reserveFundAccountPool): groups separated by ';', fields by ','
 * in the order account, account type, fund nature, issuer security code, posting fund nature, seat number;
 * fields left out are empty.
 */
public class UseConvertor {

    public static Map<String, ReserveFundConfigInfo> getReserveFundConfig(String pool) {
        Map<String, ReserveFundConfigInfo> config = new LinkedHashMap<>(16);
        if (StringUtils.isEmpty(pool)) {
            return config;
        }
        for (String group : pool.split(";")) {
            String[] f = group.split(",", -1);
            if (f[0].trim().isEmpty()) {
                continue;
            }
            ReserveFundConfigInfo info = new ReserveFundConfigInfo();
            info.setBakAccount(f[0].trim());
            info.setAcctType(field(f, 1));
            info.setCashPro(field(f, 2));
            info.setFZCode(field(f, 3));
            info.setInCashPro(field(f, 4));
            info.setPosNo(field(f, 5));
            config.put(info.getBakAccount(), info);
        }
        return config;
    }

    private static String field(String[] fields, int i) {
        return i < fields.length ? fields[i].trim() : "";
    }
}
