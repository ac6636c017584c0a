/*
 * Serves the account's CL0004 detail query for both the current and the past range. pack has
 * RequestPacker build the request, and parse hands the raw answer, together with the request, to
 * ResponseParser, wrapping what it returns in the response.
 */
package kd.ebg.aqap.banks.crcb.dc.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 重庆农商银行 交易明细查询 (CL0004): today's and past details of the account, read by ResponseParser.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public String pack(BankDetailRequest request) {
        // IACNO is the account, and IQSRQ and IZZRQ are the start and end days in yyyyMMdd. The
        // head gets a new 18-digit reqSeqNo on each call.
        return RequestPacker.packDetailMessage(request);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String response) {
        return new EBBankDetailResponse(ResponseParser.parserDeatilsMessage(request, response));
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        super.configFactory(connectionFactory);
        // The header is set after super's defaults and matches the UTF-8 XML that RequestPacker
        // writes.
        connectionFactory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "CL0004";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询交易明细", "DetailImpl_0", "ebg-aqap-banks-crcb-dc");
    }
}
