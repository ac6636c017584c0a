/*
 * Handles today's transaction-detail query. configFactory points the connection at the srv005
 * endpoint, and pack builds the request through TodayDetailPacker. parse hands the reply to
 * TodayDetailParser and wraps the resulting list in a response.
 */
package kd.ebg.aqap.banks.ocbc.dc.services.detail;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class DetailImpl extends AbstractDetailImpl implements IDetail {


    @Override
    public void configFactory(ConnectionFactory factory) {
        // A relative path, which the connection factory uses for every request of this service.
        factory.setUri("/DirectLinkClient/srv005_dealListQuery.do");
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        // The second argument is passed as an empty string.
        return TodayDetailPacker.packTodayDetail(bankDetailRequest, "");
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        List<DetailInfo> detailInfos = TodayDetailParser.parseTodayDetail(bankDetailRequest, rspStr);
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String getBizCode() {
        // Matches the endpoint name used in configFactory.
        return "srv005_dealListQuery";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询交易明细", "DetailImpl_0", "ebg-aqap-banks-ocbc-dc", new Object[0]);
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

}
