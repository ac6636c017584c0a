/*
 * Queries the bank for a salary batch's transfer details one page at a time and matches the
 * results back to the local payments. pack sends the batch number, a page size of 10 and the
 * current start offset. parse checks the response head, maps each returned dto's transfer status
 * to a PaymentState and matches those records against every local payment of the batch by account,
 * name and amount. handPage, called from parse, moves the inherited start offset and last-page
 * flag, so the next pack reads the advanced offset.
 */
package kd.ebg.aqap.banks.xmb.cmp.services.payment.salary;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.xmb.cmp.services.helper.PackHelper;
import kd.ebg.aqap.banks.xmb.cmp.services.helper.ParserHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImplWithPage;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayImpl extends AbstractQueryPayImplWithPage implements IQueryPay {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per request is enough, because pack reads only the first payment's batch id
        // and queries the whole batch from it.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        //Body部分
        Element body = JDomUtils.createRoot("body");
        JDomUtils.addChild(body, "batchNo", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(body, "pager", "true");
        // The page size must stay equal to the step of 10 that handPage adds, or pages would
        // overlap or be skipped.
        JDomUtils.addChild(body, "size", "10");
        JDomUtils.addChild(body, "start", getCurrentPage());
        //返回报文
        return PackHelper.getPackMessage("01603020104A0217", Sequence.genSequence(), body);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {
        // Paging defaults to finished, so the error exit and the empty-array return below both
        // stop further page requests.
        setLastPage(true);
        BankResponse rsp = ParserHelper.buildHeadMessage(res);
        // Any head code other than "0_0000" aborts the query with a service exception that carries
        // the bank's code and message.
        if (!"0_0000".equals(rsp.getResponseCode())){
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(),rsp.getResponseMessage()));
        }
        Element body = ParserHelper.getBodyMessage(res);
        // With no array element, the request's payments are returned without any status being set
        // here.
        if (body.getChild("array") == null) {
            return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        }
        String total = body.getChildText("total");
        handPage(total);
        ArrayList<BankResPaymentInfo> bankResPaymentInfos = new ArrayList<>(16);
        Element array = body.getChild("array");
        List<Element> dtos = array.getChildren("dto");
        for (Element element : dtos) {
            String oppAcctNo = element.getChildText("oppAcctNo");
            String oppAcctName = element.getChildText("oppAcctName");
            String amt = element.getChildText("amt");
            String tfrStat = element.getChildText("tfrStat");
            BankResPaymentInfo bankResPaymentInfo = new BankResPaymentInfo(oppAcctNo, oppAcctName, amt);
            bankResPaymentInfo.setBankStatus(tfrStat);
            // S maps to success, F to fail, and P or A to submitted; any other or missing status
            // becomes unknown.
            if ("S".equals(tfrStat)) {
                bankResPaymentInfo.setPaymentState(PaymentState.SUCCESS);
            } else if ("F".equals(tfrStat)) {
                bankResPaymentInfo.setPaymentState(PaymentState.FAIL);
            } else if ("P".equals(tfrStat) || "A".equals(tfrStat)) {
                bankResPaymentInfo.setPaymentState(PaymentState.SUBMITED);
            } else {
                bankResPaymentInfo.setPaymentState(PaymentState.UNKNOWN);
            }
            bankResPaymentInfos.add(bankResPaymentInfo);
        }

        //按收款账号，收款户名，交易金额特征匹配
        MatchPayStatusModel matchPayStatusModel = new MatchPayStatusModel();
        matchPayStatusModel.setMatchRule("ACCOUNT_NAME_AMOUNT");
        matchPayStatusModel.setBankResPaymentInfoList(bankResPaymentInfos);
        // Matching runs against all payments stored under the batch number, not just the single
        // one in the request, since one page can cover many payees.
        List<PaymentInfo> allPaymentInfo = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(bankPayRequest.getPaymentInfos().get(0).getBankBatchSeqID());
        return new EBBankPayResponse(CommonPayStatusMatchUtil.HandlePayStatus(matchPayStatusModel, allPaymentInfo));
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "01603020104A0217";
    }
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("转账批次明细查询", "QueryPayImpl_6", "ebg-aqap-banks-xmb-cmp", new Object[0]);
    }

    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // The form content type is set after the base configuration so that it takes effect.
        factory.setHttpHeader("Content-Type","application/x-www-form-urlencoded");
    }

    @Override
    public Boolean SupportPage() {
        return true;
    }

    //按每页10条推进起始位置，未取完则继续查询下一页
    private void handPage(String total) {

        // For example, with total 25 and start 1, count is 11 and 10 < 25, so the next start is
        // 11. Then it is 21, with 20 < 25, and then 31, where 30 < 25 fails, so the last page is
        // reached. An empty total ends paging at once, and a non-numeric total makes parseInt
        // throw.
        if (StringUtils.isNotEmpty(total)) {
            int totalCount = Integer.parseInt(total);
            String currentPage = getCurrentPage();
            int count = Integer.parseInt(currentPage) + 10;

            if (count-1< totalCount){
                setLastPage(false);
                setCurrentPage(count);
            } else {
                setLastPage(true);
            }
        } else {
            setLastPage(true);
        }
    }
}
