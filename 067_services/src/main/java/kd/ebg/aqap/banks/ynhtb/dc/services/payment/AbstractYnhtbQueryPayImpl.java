/*
 * Builds and reads the YNHTB_DC status query that settles a payment or batch after it was
 * submitted. pack names the original request by its account, its submit-success date and the bank
 * batch id that the payment classes sent as their serial number; the query itself gets a fresh
 * serial. parse rejects any answer whose head is missing or not 000000. Otherwise it hands the
 * Result element to the subclass's parseResult, which sets states on the request's own payment
 * list, and that same list is wrapped in the returned response.
 */
package kd.ebg.aqap.banks.ynhtb.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbPacker;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A YNHTB_DC result query: the transfer or batch is found by its serial number (the bank batch id) and submit
 * date; a refused answer is an error, else RspData/Result gives the states (read by the single and batch query).
 */
public abstract class AbstractYnhtbQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String pack(BankPayRequest request) {
        // Only the first payment is read. BatchPayImpl sent the first payment's bank batch id as
        // its serial, so that id stands for the whole batch.
        PaymentInfo p = request.getPaymentInfos().get(0);
        // Without a submit time the original request cannot be located, so the query fails as
        // pay-unknown before any XML is built.
        if (p.getSubmitSuccessTime() == null) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("交易提交时间为空，无法查询", "AbstractYnhtbQueryPayImpl_0",
                    "ebg-aqap-banks-ynhtb-dc", new Object[0]));
        }
        Element root = YnhtbPacker.packRoot();
        // The query's own serial is a new sequence from gen16Sequence, and the original request's
        // serial goes in OldSeqNo below.
        Element reqParam = YnhtbPacker.packRequest(root, getBizCode(), Sequence.gen16Sequence());
        JDomUtils.addChild(reqParam, "AcctNo", p.getAccNo());
        // This is the submit-success date, not today's date. The ISO date with its dashes stripped
        // gives eight digits in yyyyMMdd order, the same form packReqHead uses for TermDate.
        JDomUtils.addChild(reqParam, "OldTermDate", p.getSubmitSuccessTime().toLocalDate().toString().replace("-", ""));
        JDomUtils.addChild(reqParam, "OldSeqNo", p.getBankBatchSeqID());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rsp) {
        Element root = YnhtbParser.parseString2Root(rsp);
        Element rspHead = YnhtbParser.rspHead(root);
        // A missing head also counts as refused, because parseRspHead returns false for null.
        if (!YnhtbParser.parseRspHead(rspHead)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(JDomUtils.getChildTextTrim(rspHead, "RspCode"),
                    JDomUtils.getChildTextTrim(rspHead, "RspMsg")));
        }
        Element rspData = JDomUtils.getChildElement(root, "RspData");
        // Result is looked for under RspData, or under the root when RspData is absent, which is
        // the same fallback rspHead uses.
        Element result = JDomUtils.getChildElement(rspData == null ? root : rspData, "Result");
        parseResult(request.getPaymentInfos(), result);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /** Sets the payments' states from the answer's Result. */
    protected abstract void parseResult(List<PaymentInfo> payments, Element result);

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Plain text/xml with no charset parameter; pack encodes the body in the request context's
        // charset.
        factory.setHttpHeader("Content-Type", "text/xml");
    }

    @Override
    public String getDeveloper() {
        return null;
    }
}
