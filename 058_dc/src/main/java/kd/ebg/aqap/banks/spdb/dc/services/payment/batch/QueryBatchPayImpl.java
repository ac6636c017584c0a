/*
 * Asks the bank, through a signed 8804 request in batch mode, for the line results of a batch sent
 * by BatchPayImpl, and updates each payment from its own returned line. pack keys the query on the
 * first payment's batch number and account, with a date window that ends on the submit day. parse
 * validates the signed answer, looks up each returned line by its elecChequeNo and maps the line's
 * transStatus to a payment state. Payments without a matching line are left as they were.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.batch;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A 8802 batch's lines through 8804 in batch mode (singleOrBatchFlag 1, elecChequeNo the batch's): each
 * returned line's elecChequeNo names a payment; transStatus 4 success, 8/9 failed, 0-3 still in process.
 */
public class QueryBatchPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Equals BatchPayImpl's batch size of 200, so one query can ask for every line of a sent
        // batch.
        return 200;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo first = request.getPaymentInfos().get(0);
        Element body = new Element("body");
        JDomUtils.addChild(body, "elecChequeNo", first.getBankBatchSeqID());
        JDomUtils.addChild(body, "acctNo", first.getAccNo());
        // Without a recorded submit success time, the window is built from the current time
        // instead.
        LocalDateTime submitted = first.getSubmitSuccessTime() == null ? LocalDateTime.now() : first.getSubmitSuccessTime();
        // The window runs from 15 days before the submit day to the submit day itself, so a batch
        // submitted on day D is looked up from D-15 through D.
        JDomUtils.addChild(body, "beginDate", submitted.minusDays(15).format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "endDate", submitted.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "acceptNo", "");
        JDomUtils.addChild(body, "serialNo", "");
        JDomUtils.addChild(body, "queryNumber", String.valueOf(request.getPaymentInfos().size()));
        JDomUtils.addChild(body, "beginNumber", "1");
        JDomUtils.addChild(body, "singleOrBatchFlag", "1");
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        return Packer.packToReqMsg("8804", Signature.getInstance().sign(srcSign));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        // A refused query sets every payment of the request to UNKNOWN, with the bank's code and
        // message, and nothing else is read.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        // validateSignedData returns the signed body text, which is parsed as the root element
        // whose lines are read below.
        Element body = JDomUtils.string2Root(Signature.getInstance().validateSignedData(responseStr), RequestContextUtils.getCharset());
        Element lists = body.getChild("lists");
        // An answer without a lists element changes no payment.
        if (lists == null) {
            return new EBBankPayResponse(paymentInfos);
        }
        for (Element list : lists.getChildren("list")) {
            PaymentInfo payment = EBGBusinessUtils.selectPaymentInfo(paymentInfos, list.getChildTextTrim("elecChequeNo"));
            // A line whose elecChequeNo matches no payment of this request is skipped, and a
            // payment with no returned line keeps its prior state.
            if (payment == null) {
                continue;
            }
            String transStatus = list.getChildTextTrim("transStatus");
            String note = list.getChildTextTrim("note");
            // In every branch the line's transStatus and note are recorded as the bank's code and
            // message.
            if ("4".equals(transStatus)) {
                EBGBusinessUtils.setPaymentState(payment, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "QueryBatchPayImpl_2", "ebg-aqap-banks-spdb-dc"), transStatus, note);
            } else if ("8".equals(transStatus) || "9".equals(transStatus)) {
                EBGBusinessUtils.setPaymentState(payment, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "QueryBatchPayImpl_3", "ebg-aqap-banks-spdb-dc"), transStatus, note);
            } else if ("0".equals(transStatus) || "1".equals(transStatus) || "2".equals(transStatus) || "3".equals(transStatus)) {
                EBGBusinessUtils.setPaymentState(payment, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "BatchPayImpl_0", "ebg-aqap-banks-spdb-dc"), transStatus, note);
            } else {
                // Any code outside 0-4, 8 and 9, including a missing transStatus, gives UNKNOWN
                // with the code quoted in the message; for example, a 5 reads as unknown status 5.
                EBGBusinessUtils.setPaymentState(payment, PaymentState.UNKNOWN, String.format(ResManager.loadKDString(
                        "返回未知'交易状态'码'%s',请向银行核对该状态。", "QueryBatchPayImpl_7", "ebg-aqap-banks-spdb-dc"), transStatus), transStatus, note);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "8804";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("大批量支付结果查询(8804)", "QueryBatchPayImpl_8", "ebg-aqap-banks-spdb-dc");
    }
}
