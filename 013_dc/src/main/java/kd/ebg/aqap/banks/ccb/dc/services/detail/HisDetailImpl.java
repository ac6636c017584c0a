/*
 * Fetches historical transaction details for non-fixed accounts, one page at a time, until the
 * last page. Each round builds a request with DetailPacker for the current page tag and sends it
 * over a newly opened connection. DetailParser turns the reply into DetailInfo records, and
 * DetailPage gives the next tag. Records from all pages form one response, and any failure is
 * recorded on the EBContext and rethrown as a service exception.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * 历史明细查询实现类
 */
public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {


    /**
     * doBiz below packs and parses through DetailPacker and DetailParser itself and calls neither
     * this method nor parse.
     */
    public String pack(BankDetailRequest request) {
        return null;
    }

    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        return null;
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>(1);
        DetailPage detailPage = new DetailPage();
        DetailPacker detailPacker = new DetailPacker();
        DetailParser detailParser = new DetailParser();
        request.getHeader().getBizSeqID();
        try {
            // The first tag starts the loop, and the do-while sends at least one request even when
            // the bank has only one page.
            String pageTag = detailPage.getFirstPageTag();
            String rspStr = null;
            do {
                EBContext.getContext().setProcessFlag(PROCESS_PACK);
                String rqstStr = detailPacker.packHisDetail(request,pageTag);
                super.setDetailImpl();

                EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
                ConnectionFactory factory = getConnectionFactory();
                // A fresh connection is obtained and opened for every page, and the
                // try-with-resources blocks close both streams before the next round.
                IConnection conn = getConnection(factory);
                openConnection(conn);

                EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(conn)) {
                        rspStr = recv(is);
                        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                        detailList.addAll(detailParser.parseHisDetail(request, rspStr));
                        // The next tag comes from this reply and the previous tag; the loop
                        // condition then checks the same reply and the new tag to decide whether
                        // to stop.
                        pageTag = detailPage.getNextPageTag(rspStr,pageTag);
                    }
                }
            }while (!detailPage.isLastPage(rspStr,pageTag));
            return new EBBankDetailResponse(detailList);
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 返回编码人员
     */
    @Override
    public String getDeveloper() {
        return "dev_alpha";
    }

    /**
     * 返回接口码
     */
    @Override
    public String getBizCode() {
        return "NWXM02,6WY101,6WY108";
    }

    /**
     * 返回接口描述
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史明细查询","HisDetailImpl_0","ebg-aqap-banks-ccb-dc",new Object[0]);
    }

    /**
     * 身份识别：非定期账号
     *
     * @param bankDetailRequest
     */
    @Override
    public boolean match(BankDetailRequest bankDetailRequest) {
        // True for every account that BankPropertyConfig does not mark as fixed; the fixed-package
        // DetailImpl matches exactly the opposite set.
        return !BankPropertyConfig.isFixedAcnt(bankDetailRequest.getAcnt().getAccNo());
    }
}
