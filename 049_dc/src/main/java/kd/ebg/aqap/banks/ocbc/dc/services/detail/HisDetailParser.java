package kd.ebg.aqap.banks.ocbc.dc.services.detail;

import java.util.List;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;

/**
 * History details come in the same rows as today's.
 */
public class HisDetailParser {

    public static List<DetailInfo> parseHisDetail(BankDetailRequest request, String rsp) {
        return TodayDetailParser.parseTodayDetail(request, rsp);
    }
}
