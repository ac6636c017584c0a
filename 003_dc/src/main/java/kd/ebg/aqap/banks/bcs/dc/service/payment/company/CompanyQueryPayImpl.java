/*
 * Asks the bank for the result of one submitted corporate payment. pack sends cert_no, the bank
 * batch id used at submission, together with its date in tr_acdt. parse keeps the payment UNKNOWN
 * when the query itself fails, and otherwise maps stat to a state. One payment per request, as in
 * CompanyPayImpl.
 */
package kd.ebg.aqap.banks.bcs.dc.service.payment.company;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.dc.util.Common;
import kd.ebg.aqap.banks.bcs.dc.util.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 单笔交易结果查询（200205）：按企业凭证号与提交日期查询一笔付款。stat 9 成功，6 失败，3 处理中，其余未知。
 */
public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo p = bankPayRequest.getPaymentInfos().get(0);
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "cert_no", p.getBankBatchSeqId());
        // The date falls back from submit success time to request time, and then to now. So a
        // payment submitted late on one day is queried under that day's date even if the query
        // runs the next day.
        LocalDateTime submitted = p.getSubmitSuccessTime() == null ? p.getRequestTime() : p.getSubmitSuccessTime();
        // Formatted as yyyyMMdd, date only.
        JDomUtils.addChild(body, "tr_acdt", (submitted == null ? LocalDateTime.now() : submitted).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        return Common.createCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset()));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element ap = JDomUtils.string2Root(Common.parseRecvMsg(rspStr), RequestContextUtils.getCharset());
        // The head is read exactly as in the submission answer.
        BankResponse response = Common.parseBankResponse(ap.getChild("head"));
        // A failed query says nothing about the payment: it stays UNKNOWN with the bank's code.
        if (!"0_0000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "CompanyQueryPayImpl_0", "ebg-aqap-banks-bcs-dc"), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element body = ap.getChild("body");
        String stat = body.getChildTextTrim("stat");
        String errMsg = body.getChildTextTrim("err_msg");
        PaymentState state;
        if ("9".equals(stat)) {
            state = PaymentState.SUCCESS;
        } else if ("6".equals(stat)) {
            state = PaymentState.FAIL;
        } else if ("3".equals(stat)) {
            state = PaymentState.SUBMITED;
        } else {
            state = PaymentState.UNKNOWN;
        }
        // The state's Chinese name becomes the description, while stat and err_msg are kept as the
        // bank's code and message.
        EBGBusinessUtils.setPaymentState(paymentInfos, state, state.getCnName(), stat, errMsg);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "200205";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔交易结果查询", "CompanyQueryPayImpl_1", "ebg-aqap-banks-bcs-dc");
    }
}
