/*
 * Queries the bank for the outcome of a payment submitted through PaymentImpl, using transaction
 * code CBE005. pack builds a signed request for the first payment, identifying it by payer
 * account, currency, the package id as serialNo and a two-day window starting on the submit day.
 * parse walks opRep/opResult/list/row and maps the row's orderState to a PaymentState. That state
 * is applied to every payment in the request, and a missing element at any level gives UNKNOWN.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.payment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.SignUtils;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TPacker;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(RequestContextUtils.getBankParameterValue("HttpUri"));
        factory.setHttpHeader("content-type","text/xml; charset=" + RequestContextUtils.getCharset());
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is queried. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        String tr_code = "CBE005";
        String cid = RequestContextUtils.getBankParameterValue("CustomerId");
        String branchId = RequestContextUtils.getBankParameterValue("BranchId");
        String d = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss");

        // A fresh sequence number serves as this request's own number. The original payment is
        // located through serialNo, which carries the package id that PaymentImpl sent.
        String req_no = Sequence.genSequence();
        Element QLBankData = TPacker.createCommonHead(tr_code,cid,req_no,d);
        Element opReq = QLBankData.getChild("opReq");
        Element ReqParam = opReq.getChild("ReqParam");
        JDomUtils.addChild(ReqParam, "accountNo", paymentInfo.getAccNo());
        JDomUtils.addChild(ReqParam, "serialNo", paymentInfo.getPackageId());
        JDomUtils.addChild(ReqParam, "currencyType", paymentInfo.getCurrency());
        // The submit-success time must be set, or format throws NullPointerException. Only its day
        // part is used, as yyyyMMdd.
        LocalDateTime sst = paymentInfo.getSubmitSuccessTime();
        String bizDay = sst.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(ReqParam, "beginDate", bizDay);
        // The end date is the next calendar day, so the window covers the submit day and the day
        // after. LocalDate.plusDays carries the last day of a month over to the first of the next.
        LocalDate endDate =  LocalDate.parse(bizDay,DateTimeFormatter.ofPattern("yyyyMMdd")).plusDays(1);
        String endDay = endDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(ReqParam, "endDate", endDay);
        JDomUtils.addChild(ReqParam, "branchId", branchId);
        // The signed text is account, currency, begin day and end day joined by "|". serialNo is
        // sent but not signed.
        String str = paymentInfo.getAccNo() + "|" + paymentInfo.getCurrency() + "|" + bizDay + "|" + endDay;
        JDomUtils.addChild(ReqParam, "signDataStr", str);
        String signData = SignUtils.sign(str);
        JDomUtils.addChild(ReqParam, "signData", signData);

        String encoding = RequestContextUtils.getCharset();

        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData,encoding);
        // Same framing as the submit message: the code, "|#", then the unindented XML.
        String msg = tr_code + "|#" + xmlMsg;

        return msg;
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest,String response) {
        List<PaymentInfo> infos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        String xml = TParser.parseRsp(response, encoding);
        Element QLBankData = JDomUtils.string2Root(xml, encoding);
        Element opResult = QLBankData.getChild("opRep").getChild("opResult");
        // Each missing level (opResult, list, row) returns early with every payment set to
        // UNKNOWN, so later steps never see a null element.
        if (opResult == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知",
                                            "QryPaymentImpl_0", "ebg-aqap-banks-hsurb-dc"), "", "");
            return new EBBankPayResponse(infos);
        }
        Element list = opResult.getChild("list");
        if (list == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知",
                                            "QryPaymentImpl_0", "ebg-aqap-banks-hsurb-dc"), "", "");
            return new EBBankPayResponse(infos);
        }
        // Only the first row is read. Any further rows in the list are ignored.
        Element row = list.getChild("row");
        if (row == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知",
                                            "QryPaymentImpl_0", "ebg-aqap-banks-hsurb-dc"), "", "");
            return new EBBankPayResponse(infos);
        }
        // orderState is passed on as the bank code. 90 maps to SUCCESS, 91 to FAIL, 50 to
        // SUBMITED, and 99 to UNKNOWN with the suspicious-transaction text.
        String orderState = row.getChildTextTrim("orderState");
        // Comparing from the constant side lets a missing orderState (null) fall through to the
        // final else instead of throwing.
        if ("90".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功",
                                            "QryPaymentImpl_1", "ebg-aqap-banks-hsurb-dc"), orderState,
                    ResManager.loadKDString("交易成功",
                                            "QryPaymentImpl_1", "ebg-aqap-banks-hsurb-dc"));
        } else if ("91".equals(orderState))
            EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败",
                                            "QryPaymentImpl_2", "ebg-aqap-banks-hsurb-dc"), orderState,
                    ResManager.loadKDString("交易失败",
                                            "QryPaymentImpl_2", "ebg-aqap-banks-hsurb-dc"));
        else if ("50".equals(orderState))
            EBGBusinessUtils.setPaymentState(infos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中",
                                            "QryPaymentImpl_3", "ebg-aqap-banks-hsurb-dc"), orderState,
                    ResManager.loadKDString("主机处理中",
                                            "QryPaymentImpl_4", "ebg-aqap-banks-hsurb-dc"));
        else if ("99".equals(orderState))
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易可疑",
                                            "QryPaymentImpl_5", "ebg-aqap-banks-hsurb-dc"), orderState,
                    ResManager.loadKDString("交易可疑",
                                            "QryPaymentImpl_5", "ebg-aqap-banks-hsurb-dc"));
        else{
            // Any code outside 90, 91, 50 and 99, including a missing one, leaves the payments
            // UNKNOWN while still recording the raw orderState.
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知",
                                            "QryPaymentImpl_0", "ebg-aqap-banks-hsurb-dc"), orderState,
                    ResManager.loadKDString("交易结果未知",
                                            "QryPaymentImpl_0", "ebg-aqap-banks-hsurb-dc"));
        }
        return new EBBankPayResponse(infos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "CBE005";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
