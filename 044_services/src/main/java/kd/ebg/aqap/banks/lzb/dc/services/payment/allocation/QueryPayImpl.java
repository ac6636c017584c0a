/*
 * Asks the bank for one payment's status with transaction 200205 and maps the answer to a payment
 * state. pack builds the common head through Packer with a fresh sequence as the query's own
 * req_no, puts the payment's bank batch number and submit day in the body, and wraps the XML in
 * Packer's length frame. recv strips that frame from the answer. parse reads the head's result
 * through Parser before it looks at the body's stat.
 */
package kd.ebg.aqap.banks.lzb.dc.services.payment.allocation;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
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
 * Status of an external payment (300001) or an allocation (300216): transaction 200205 asks for
 * the request the payment was sent with (its req_no, the bank batch number) on its submit day.
 * stat 9 success, 6 failed, 3 in process; anything else unknown.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per request, since pack reads only the first payment of the batch.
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
        return ResManager.loadKDString("支付结果查询", "QueryPayImpl_0", "ebg-aqap-banks-lzb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The head's req_no is a new sequence for this query; the payment being asked about goes
        // in the body's req_no.
        Element root = Packer.buildHead(getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");
        // The bank batch number is the req_no the payment was sent with, so the bank finds the
        // original request by it.
        JDomUtils.addChild(body, "req_no", paymentInfo.getBankBatchSeqID());
        // A payment with no recorded submit success time falls back to its insert time, so the day
        // asked for becomes the day it was created.
        LocalDateTime submitTime = paymentInfo.getSubmitSuccessTime() == null ? paymentInfo.getInsertTime() : paymentInfo.getSubmitSuccessTime();
        JDomUtils.addChild(body, "tr_acdt", submitTime.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankReturnDataXML) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.string2Root(bankReturnDataXML, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponeCode(root);
        // A head result other than 0_0000 says nothing about the payment itself, so the payment is
        // left UNKNOWN and the body is never read.
        if (!"0_0000".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "QueryPayImpl_1", "ebg-aqap-banks-lzb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        // Either element may be absent, and getChildTextTrim then gives null; a null stat falls
        // through to UNKNOWN below.
        String stat = body.getChildTextTrim("stat");
        String errMsg = body.getChildTextTrim("err_msg");
        PaymentState state;
        // E.g. stat 9 gives SUCCESS, 6 gives FAIL and 3 gives SUBMITED, the payment still being
        // processed. Any other value, such as x or an empty string, gives UNKNOWN.
        if ("9".equals(stat)) {
            state = PaymentState.SUCCESS;
        } else if ("6".equals(stat)) {
            state = PaymentState.FAIL;
        } else if ("3".equals(stat)) {
            state = PaymentState.SUBMITED;
        } else {
            state = PaymentState.UNKNOWN;
        }
        // The bank's stat itself is stored as the payment's bank status code. The message is
        // err_msg, or the head's ret_info when the body has no err_msg.
        EBGBusinessUtils.setPaymentState(paymentInfos, state, errMsg, stat, errMsg == null ? rsp.getResponseMessage() : errMsg);
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * An answer shorter than twelve characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    @Override
    public String recv(InputStream inputStream) {
        // the answer comes in the request's frame: its 12-character length header is dropped
        return super.recv(inputStream).substring(Packer.HEAD_LENGTH);
    }
}
