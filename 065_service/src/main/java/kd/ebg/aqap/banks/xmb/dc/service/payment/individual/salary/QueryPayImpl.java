/*
 * Queries the result of a salary batch page by page, 15 rows at a time, under business code
 * CBE014. pack asks for the batch by package ID, starting at the current page offset. parse throws
 * on a failed head or host code, moves the page offset on through handlePage, maps each row's
 * state code to a payment state, and matches the rows to all payments of the bank batch. The
 * current page and the last-page flag are kept by the parent class and shared between pack and
 * parse across repeated calls.
 */
package kd.ebg.aqap.banks.xmb.dc.service.payment.individual.salary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.ebg.aqap.banks.xmb.dc.Packer;
import kd.ebg.aqap.banks.xmb.dc.Parser;
import kd.ebg.aqap.banks.xmb.dc.service.loginout.LoginAndOut;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImplWithPage;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayImpl extends AbstractQueryPayImplWithPage implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        super.configFactory(connectionFactory);
        connectionFactory.setHttpHeader("Content-Type", "application/xml;charset=GBK");
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // Only the first payment is read; its package ID, sent by PaymentImpl as the serial
        // number, identifies the batch as orderFlowNo.
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);

        Element XCCBEBankData = new Element("XCCBEBankData");
        Element opReq = JDomUtils.addChild(XCCBEBankData, "opReq");

        // Each query gets a fresh sequence as its serial number, unlike the payment request.
        JDomUtils.addChild(opReq, "serialNo", Sequence.genSequence());
        JDomUtils.addChild(opReq, "reqTime", DateUtil.formatDateTime(new Date()));

        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomUtils.addChild(ReqParam, "batchNo", "");
        JDomUtils.addChild(ReqParam, "orderFlowNo", paymentInfo.getPackageId());
        String currentPage = getCurrentPage();
        // A page of "0" is set back to the same value; QSBS is then written from getCurrentPage.
        if ("0".equals(currentPage)) {
            setCurrentPage(currentPage);
        }
        JDomUtils.addChild(ReqParam, "QSBS", getCurrentPage());//起始标示
        // The page size CXBS is fixed at 15, the same step handlePage adds.
        JDomUtils.addChild(ReqParam, "CXBS", String.valueOf(15));

        String xmlMessage = Packer.packFormatXmlMsg(XCCBEBankData, "GBK");
        String sessionId = LoginAndOut.getLoginAndOut().getLoginSessionId();
        // Unlike the payment request, this body is sent without a signature.
        return Packer.packAll(sessionId, "CBE014", xmlMessage);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // The last-page flag is set first, so if parsing stops with an exception below, the flag
        // already says there is no next page.
        setLastPage(true);
        BankResponse response = Parser.parserMsgHead(rspStr);
        if (!"0000".equalsIgnoreCase(response.getResponseCode())) {
            // A failed head code is thrown as a service exception rather than being turned into
            // payment states, unlike PaymentImpl.parse; the host code check below does the same.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }

        Element root = Parser.getXmlRoot(rspStr);
        Element opRep = root.getChild("opRep");
        Element opResult = opRep.getChild("opResult");

        String hostReturnCode = opResult.getChildTextTrim("hostReturnCode");
        String hostErrorMessage = opResult.getChildTextTrim("hostErrorMessage");
        if (!"0000".equalsIgnoreCase(hostReturnCode)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(hostReturnCode, hostErrorMessage));
        }
        String turnPageTotalNum = opResult.getChildTextTrim("turnPageTotalNum");
        Element listElement = opResult.getChild("list");
        List rowList = listElement == null ? null : listElement.getChildren("row");

        // turnPageTotalNum must be present and numeric, otherwise Integer.parseInt throws.
        int totalNum = Integer.parseInt(turnPageTotalNum);
        int len = 0;
        if (null != rowList) {
            len = rowList.size();
        }

        // Paging is updated after the host return code has been checked.
        handlePage(totalNum);

        List<BankResPaymentInfo> bankResPaymentInfos = new ArrayList<>(16);
        for (int i = 0; i < len; i++) {
            Element row = (Element) rowList.get(i);
            String recAccount = row.getChildTextTrim("recAccount");
            String recAccName = row.getChildTextTrim("recAccName");
            String amount = row.getChildTextTrim("amount");
            String state = row.getChildTextTrim("state");
            String bankRem = row.getChildTextTrim("bankRem");
            BankResPaymentInfo bankResPaymentInfo = new BankResPaymentInfo(recAccount, amount);
            bankResPaymentInfo.setBankStatus(state);
            bankResPaymentInfo.setBankMsg(bankRem);
            // The bank's state codes are 0 for success, 1 for failure and 2 for processing. Any
            // other value, including a missing state (null), becomes UNKNOWN.
            if ("0".equalsIgnoreCase(state)) {
                bankResPaymentInfo.setPaymentState(PaymentState.SUCCESS);
            } else if ("1".equalsIgnoreCase(state)) {//失败
                bankResPaymentInfo.setPaymentState(PaymentState.FAIL);
            } else if ("2".equalsIgnoreCase(state)) {//处理中
                bankResPaymentInfo.setPaymentState(PaymentState.SUBMITED);
            } else {
                bankResPaymentInfo.setPaymentState(PaymentState.UNKNOWN);
            }
            bankResPaymentInfos.add(bankResPaymentInfo);
        }

        MatchPayStatusModel matchPayStatusModel = new MatchPayStatusModel();
        matchPayStatusModel.setMatchRule("ACCOUNT_AMOUNT");
        matchPayStatusModel.setBankResPaymentInfoList(bankResPaymentInfos);
        // 获取该批银行流水发起的所有交易明细，按收款账号+金额匹配结果后赋值
        List<PaymentInfo> allPaymentInfo = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(
                bankPayRequest.getPaymentInfos().get(0).getBankBatchSeqID());
        // Only this page's rows are matched, but against all payments of the bank batch, found
        // through the first payment's bank batch sequence ID; the matched list is what gets
        // returned.
        List<PaymentInfo> paymentInfos = CommonPayStatusMatchUtil.HandlePayStatus(matchPayStatusModel, allPaymentInfo);

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CBE014";
    }

    @Override
    public String getBizDesc() {
        return null;
    }


    @Override
    public Boolean SupportPage() {
        // Declares paged querying; handlePage and the last-page flag decide whether another
        // request follows.
        return true;
    }

    /**
     * Moves the start marker on by 15 while the total still reaches the next offset. Example with
     * totalNum 40: from 0 the next offset is 15, which fits, so the page becomes 15; then 30,
     * which fits; then 45, which exceeds 40, so the query stops. A total of 15 or less ends after
     * the first page. currentPage must parse as an integer.
     */
    public void handlePage(int totalNum) {
        String currentPage = getCurrentPage();
        if (totalNum <= 15) {//返回的数据小于最大，下一页就不可以有数据
            setLastPage(true);
        } else {
            int nextPage = Integer.parseInt(currentPage) + 15;
            if (totalNum >= nextPage) {//返回的数据大于当前页的总数并且加上查询的总数开始页还在返回的总数内，还有下一页
                setCurrentPage(nextPage);
                setLastPage(false);
            } else {
                setLastPage(true);
            }
        }
    }
}
