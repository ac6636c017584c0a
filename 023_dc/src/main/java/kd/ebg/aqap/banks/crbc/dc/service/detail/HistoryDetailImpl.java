/*
 * Runs the shared paged detail query of AbstractCrbcDetailImpl as the history detail query
 * (IHisDetail) under code QRY_HIS_DTL, adding only its code and localized description.
 */
package kd.ebg.aqap.banks.crbc.dc.service.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;

/**
 * 历史明细 (QRY_HIS_DTL).
 */
public class HistoryDetailImpl extends AbstractCrbcDetailImpl implements IHisDetail {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QRY_HIS_DTL";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史明细查询", "HistoryDetailImpl_0", "ebg-aqap-banks-crbc-dc");
    }
}
