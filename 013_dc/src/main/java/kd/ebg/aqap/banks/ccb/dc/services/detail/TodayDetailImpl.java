/*
 * Fetches today's transaction details for non-fixed accounts, page by page. DetailPacker builds
 * each page's request from the current page tag, and the reply, read from a newly opened
 * connection, goes to DetailParser. DetailPage then gives the next tag and decides whether the
 * reply was the last page. Records from every page are added to one list that becomes the
 * response; any exception is recorded on the EBContext and rethrown as a service exception.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;

public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {

    EBGLogger log = EBGLogger.getInstance().getLogger(TodayDetailImpl.class);

    /**
     * Not used by doBiz, which packs through DetailPacker.packTodayDetail; parse below is likewise
     * bypassed in favour of DetailParser.
     */
    @Override
    public String pack(BankDetailRequest request) {
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        return null;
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
        return ResManager.loadKDString("今日明细查询","TodayDetailImpl_0","ebg-aqap-banks-ccb-dc",new Object[0]);
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) throws EBServiceException {
        EBBankDetailResponse response;
        DetailPage detailPage = new DetailPage();
        DetailPacker detailPacker = new DetailPacker();
        DetailParser detailParser = new DetailParser();
        List<DetailInfo> detailList = new ArrayList<>(100);
        try {
            String pageTag = detailPage.getFirstPageTag();
            String rspStr = null;
            do {
                // The process flag moves forward before each phase (pack, connection, connected,
                // parse), so the context holds the step reached when an exception occurs.
                EBContext.getContext().setProcessFlag(PROCESS_PACK);
                String rqstStr = detailPacker.packTodayDetail(request, pageTag);

                super.setDetailImpl();

                EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
                ConnectionFactory factory = getConnectionFactory();
                IConnection conn = getConnection(factory);
                openConnection(conn);

                EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
                // Both streams are closed at the end of each page, and the next page opens a new
                // connection.
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(conn)) {
                        rspStr = recv(is);
                        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                        List<DetailInfo> list = detailParser.parseTodayDetail(request, rspStr);
                        detailList.addAll(list);
                        pageTag = detailPage.getNextPageTag(rspStr,pageTag);
                    }
                }
            } while (!detailPage.isLastPage(rspStr,pageTag));

            response = new EBBankDetailResponse(detailList);
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
        return response;
    }


    /**
     * 身份识别：非定期账号
     *
     * @param bankDetailRequest
     */
    @Override
    public boolean match(BankDetailRequest bankDetailRequest) {
        // True for accounts not configured as fixed, the same rule HisDetailImpl uses, so fixed
        // accounts fall to the fixed-package DetailImpl.
        return !BankPropertyConfig.isFixedAcnt(bankDetailRequest.getAcnt().getAccNo());

    }
}
