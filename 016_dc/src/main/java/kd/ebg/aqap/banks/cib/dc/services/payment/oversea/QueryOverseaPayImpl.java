/*
 * Queries one remittance per request. pack builds the query from the first payment's bank detail
 * serial, and the framework sends it to the URI set in configFactory. parse then maps the answer
 * onto every payment of the request. The bank's processing code and message are stored on the
 * payments together with the mapped state.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.oversea;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * State of a remittance made by {@link OverseaPayImpl} (OUTWARDREMITQUERYTRNRQ, CLT_REF_NO = the
 * remittance's TRNUID, its bank detail serial): RSBODY/XFERPRCSTS/XFERPRCCODE PAYOUT is paid,
 * FAIL or CANCEL failed, the in-process codes (AUDITING, AUDITED, WAIT_FOR_AUDIT, PROCESSING)
 * still submitted, anything else unknown. A STATUS CODE other than 0 is an error of the query.
 */
public class QueryOverseaPayImpl extends AbstractQueryPayImpl {

    @Override
    public String pack(BankPayRequest request) {
        // The sign-on comes first, then the query transaction under SECURITIES_MSGSRQV1.
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element trnrq = JDomUtils.addChild(JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1"), "OUTWARDREMITQUERYTRNRQ");
        // The query gets its own fresh TRNUID; the remittance itself is found by CLT_REF_NO, not
        // by this id.
        JDomUtils.addChild(trnrq, "TRNUID", Sequence.genSequence());
        // Only the first payment is read, which matches the batch size of 1 declared below.
        JDomUtils.addChild(JDomUtils.addChild(trnrq, "RQBODY"), "CLT_REF_NO", request.getPaymentInfos().get(0).getBankDetailSeqID());
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        Element trnrs = CIB_DC_Parser.parseString2Root(responseStr).getChild("SECURITIES_MSGSRSV1").getChild("OUTWARDREMITQUERYTRNRS");
        Element status = trnrs.getChild("STATUS");
        // A failed query throws before any state is set, so this method leaves the payments
        // untouched.
        String code = JDomUtils.getChildText(status, "CODE");
        if (!"0".equals(code)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(code, JDomUtils.getChildText(status, "MESSAGE")));
        }
        Element rsbody = trnrs.getChild("RSBODY");
        // A missing RSBODY yields a null XFERPRCSTS here instead of a NullPointerException.
        Element xferprcsts = rsbody == null ? null : rsbody.getChild("XFERPRCSTS");
        String prcCode = JDomUtils.getChildText(xferprcsts, "XFERPRCCODE");
        String message = JDomUtils.getChildText(xferprcsts, "MESSAGE");
        PaymentState state;
        // Codes are compared ignoring case, so payout also counts as PAYOUT and gives SUCCESS.
        if ("PAYOUT".equalsIgnoreCase(prcCode)) {
            state = PaymentState.SUCCESS;
        } else if ("FAIL".equalsIgnoreCase(prcCode) || "CANCEL".equalsIgnoreCase(prcCode)) {
            state = PaymentState.FAIL;
        } else if ("AUDITING".equalsIgnoreCase(prcCode) || "AUDITED".equalsIgnoreCase(prcCode)
                || "WAIT_FOR_AUDIT".equalsIgnoreCase(prcCode) || "PROCESSING".equalsIgnoreCase(prcCode)) {
            state = PaymentState.SUBMITED;
        } else {
            // Any code not listed above, including an empty or null one, gives UNKNOWN and never
            // FAIL.
            state = PaymentState.UNKNOWN;
        }
        // Every payment of the request gets the same state. getCnName supplies the state's text,
        // and prcCode and message are passed along as the bank's code and message.
        EBGBusinessUtils.setPaymentState(infos, state, state.getCnName(), prcCode, message);
        return new EBBankPayResponse(infos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/online/FOX4Securities");
    }

    @Override
    public int getBatchSize() {
        // One payment per query, since pack reads only the first.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // The transaction name doubles as the biz code.
        return "OUTWARDREMITQUERYTRNRQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨境汇出汇款查询", "QueryOverseaPayImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }
}
