/*
 * Asks the bank for the outcome of a payment sent by the other-bank PaymentImpl and maps the
 * answer onto the payment's state. pack builds a 200205 request whose head req_no is a new value
 * from Sequence.genSequence(). The body's req_no repeats the bank batch number the payment went
 * out with. parse strips the frame, checks the head result, and only then reads stat and err_msg
 * from the body.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.otherbank;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.utils.ParserUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A 300001 payment's status (200205): asked by the req_no it was sent with on its submit day; stat 9 success,
 * 6 failed, 3 in process, anything else unknown; a head error leaves it unknown.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String pack(BankPayRequest request) {
        // There is one payment per query, matching getBatchSize.
        PaymentInfo info = request.getPaymentInfos().get(0);
        Element ap = TCommon.createCommonHead(getBizCode(), Sequence.genSequence());
        Element body = ap.getChild("body");
        // The day comes from the submit-success time, or from the insert time when that is null.
        // BASIC_ISO_DATE writes it as eight digits, year, month and day.
        LocalDateTime submitted = info.getSubmitSuccessTime() == null ? info.getInsertTime() : info.getSubmitSuccessTime();
        JDomUtils.addChild(body, "req_no", info.getBankBatchSeqID());
        JDomUtils.addChild(body, "tr_acdt", submitted.format(DateTimeFormatter.BASIC_ISO_DATE));
        return TCommon.createCommonMsg(ap);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(response), RequestContextUtils.getCharset());
        BankResponse rsp = ParserUtil.parseResponeCode(root);
        // Any head result other than 0_0000 means the query itself did not go through. The body is
        // then not read, and the state is set to UNKNOWN.
        if (!"0_0000".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_2",
                    "ebg-aqap-banks-jshb-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(infos);
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        String stat = body.getChildTextTrim("stat");
        String errMsg = body.getChildTextTrim("err_msg");
        // A missing stat element reads as null and falls through to UNKNOWN, as does any value
        // other than 9, 6 or 3.
        PaymentState state = "9".equals(stat) ? PaymentState.SUCCESS : "6".equals(stat) ? PaymentState.FAIL
                : "3".equals(stat) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        // stat becomes the response code. The message is err_msg, or the head's ret_info when the
        // body has no err_msg.
        EBGBusinessUtils.setPaymentState(infos, state, errMsg, stat, errMsg == null ? rsp.getResponseMessage() : errMsg);
        return new EBBankPayResponse(infos);
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "200205";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付结果查询(200205)", "QueryPayImpl_2", "ebg-aqap-banks-jshb-dc");
    }
}
