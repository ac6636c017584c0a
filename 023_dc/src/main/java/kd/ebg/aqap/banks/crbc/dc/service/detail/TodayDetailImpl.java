/*
 * Runs the same paged query as the today detail query (IDetail) under code QRY_DTL; it differs
 * from HistoryDetailImpl only in its code and description.
 */
package kd.ebg.aqap.banks.crbc.dc.service.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.IDetail;

/**
 * 当日明细 (QRY_DTL).
 */
public class TodayDetailImpl extends AbstractCrbcDetailImpl implements IDetail {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QRY_DTL";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日明细查询", "TodayDetailImpl_0", "ebg-aqap-banks-crbc-dc");
    }
}
