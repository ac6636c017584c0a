/*
 * Queries the outcome of one HSB outward payment and writes its state. pack builds an ap message
 * with a fresh head serial and a body naming the original request's req_no, its day and the
 * enterprise number, then frames it with its length in 12 digits. parse drops the frame, checks
 * the head outcome and maps the body's stat to one state.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.company;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Packer;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 支付结果查询 (200205) of an outward payment (300001): by the request it was sent with (req_no, its bank batch
 * number) on its submit day; stat 9 success, 6 failed, 3 in process, anything else unknown.
 */
public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query, since pack reads only the first payment.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo payment = request.getPaymentInfos().get(0);
        // The head's req_no is a new serial for this query and differs from the body's req_no.
        Element root = HSB_DC_Packer.buildHead(getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");
        // The body's req_no is the bank batch serial the payment was sent under, which identifies
        // the original request.
        JDomUtils.addChild(body, "req_no", payment.getBankBatchSeqID());
        // The day sent is the submit-success time when it is known, otherwise the insert time. For
        // example, a payment inserted late on one day and confirmed after midnight is queried on
        // the later day.
        LocalDateTime submitTime = payment.getSubmitSuccessTime() == null ? payment.getInsertTime() : payment.getSubmitSuccessTime();
        JDomUtils.addChild(body, "tr_acdt", submitTime.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        // The XML declaration is left out. buildCommonMsg prefixes the byte length in the context
        // charset, so 345 bytes become 000000000345.
        return HSB_DC_Packer.buildCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset()));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        // The length prefix and anything else before <ap> are cut off before parsing. An answer
        // with no <ap> makes substring throw.
        Element root = JDomUtils.string2Root(response.substring(response.indexOf("<ap>")), RequestContextUtils.getCharset());
        BankResponse rsp = HSB_DC_Parser.parseResponeCode(root);
        // Only 0_0000 (succ_flag 0 with ret_code 0000) counts as handled. Any other outcome marks
        // the payment unknown rather than failed and returns without reading the body.
        if (!"0_0000".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "CompanyQueryPayImpl_0", "ebg-aqap-banks-hsb-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(payments);
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        // An absent stat reads as null, which matches none of the codes below and ends as unknown.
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
        // The state's getCnName text is passed as the message, with the bank's stat and err_msg as
        // the code and text.
        EBGBusinessUtils.setPaymentState(payments, state, state.getCnName(), stat, errMsg);
        return new EBBankPayResponse(payments);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The form content type and the GBK encoding header go on every query request.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "200205";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付结果查询 (200205交易)", "CompanyQueryPayImpl_1", "ebg-aqap-banks-hsb-dc");
    }
}
