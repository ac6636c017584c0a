/*
 * Handles the history transaction-detail query in the same way as DetailImpl, but uses the srv004
 * endpoint. It builds the request with HisDetailPacker and turns the reply into a list of detail
 * records with HisDetailParser.
 */
package kd.ebg.aqap.banks.ocbc.dc.services.detail;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/DirectLinkClient/srv004_historyDealListQuery.do");
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        // The second argument is passed as an empty string, as in the today-detail packer call.
        return HisDetailPacker.packHisDetail(bankDetailRequest, "");
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        List<DetailInfo> detailInfos = HisDetailParser.parseHisDetail(bankDetailRequest, rspStr);
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String getBizCode() {
        // Matches the endpoint name set in configFactory.
        return "srv004_historyDealListQuery";
    }

    @Override
    public String getBizDesc() {
        // Reuses resource key DetailImpl_0, so this service shows the same description as the
        // today-detail service.
        return ResManager.loadKDString("查询交易明细", "DetailImpl_0", "ebg-aqap-banks-ocbc-dc", new Object[0]);
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }
}
