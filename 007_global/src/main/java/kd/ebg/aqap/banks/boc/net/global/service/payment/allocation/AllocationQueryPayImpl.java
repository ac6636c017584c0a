/*
 * Asks the bank for the outcome of submitted global-account transfers (b2e0042) and turns each
 * answer into a payment state. pack takes the shared session for the customer and bank login from
 * LoginAccessManager. It writes that session's token into the header and one insid per payment,
 * and hands the session back in a finally block. parse checks the packet-level status first and
 * lets the session see that code. It then matches each b2e0042-rs back to a payment by its insid
 * and maps the per-payment code to a state.
 */
package kd.ebg.aqap.banks.boc.net.global.service.payment.allocation;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.Parser;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 全球账户转账汇划结果查询（b2e0042）：按提交时的 insid 查询，每笔一个 b2e0042-rs。
 * 逐笔状态 B001 成功；1014 银行处理中；其余 B 开头的为银行拒绝（失败）；其他未知。
 */
public class AllocationQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * One payment per request, so each pack call writes a single b2e0042-rq even though pack loops
     * over the list.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        LoginAccess la = LoginAccessManager.searchLock();
        // The finally below runs whenever this try is entered, so the session is handed back even
        // when getToken or packing throws.
        try {
            Element root = Packer.getHeader(la.getToken(), getBizCode());
            Element trn = JDomUtils.addChild(JDomUtils.addChild(root, "trans"), "trn-b2e0042-rq");
            for (PaymentInfo info : request.getPaymentInfos()) {
                Element rq = JDomUtils.addChild(trn, "b2e0042-rq");
                // BocNetUtils derives the insid from the payment; parse maps a reply back through
                // getSeqIdFromInsid, so both sides rely on the same derivation.
                JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        Element trn = root.getChild("trans").getChild("trn-b2e0042-rs");
        String rspcod = JDomUtils.getChildTextTrim(trn.getChild("status"), "rspcod");
        // The session is given the packet code before the B001 check below can throw, so it also
        // sees refused packets.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // A failed query says nothing about the payments.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod,
                    JDomUtils.getChildTextTrim(trn.getChild("status"), "rspmsg")));
        }
        for (Element rs : trn.getChildren("b2e0042-rs")) {
            // The reply's insid is turned back into a sequence id; a record matching no payment of
            // this request is skipped and changes nothing.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(rs.getChildTextTrim("insid")));
            if (info == null) {
                continue;
            }
            Element status = rs.getChild("status");
            String code = JDomUtils.getChildTextTrim(status, "rspcod");
            String msg = JDomUtils.getChildTextTrim(status, "rspmsg");
            PaymentState state;
            // B001 in any case means success and 1014 means still in progress. Any other code
            // starting with B or b, say B123, is a bank refusal. Anything else, such as E001 or a
            // missing code, is unknown.
            if ("B001".equalsIgnoreCase(code)) {
                state = PaymentState.SUCCESS;
            } else if ("1014".equals(code)) {
                state = PaymentState.SUBMITED;
            } else if (code != null && code.toUpperCase().startsWith("B")) {
                state = PaymentState.FAIL;
            } else {
                state = PaymentState.UNKNOWN;
            }
            EBGBusinessUtils.setPaymentState(info, state, state.getCnName(), code, msg);
        }
        // A payment that no record matched keeps the state it already had.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Every query is posted to this fixed servlet path.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e0042";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("全球账户转账汇划结果查询", "AllocationQueryPayImpl_0", "ebg-aqap-banks-boc-net-global", new Object[0]);
    }
}
