/*
 * Queries the bank for the outcome of cross-border remittances with a b2e0201 request under the
 * login's session token, then writes a state onto each matching payment of the request. pack lists
 * each payment's bank reference and detail serial. parse first lets Parser throw on an error
 * answer, then requires packet status B001, then maps every per-payment answer to a state. An
 * answer whose ERP_REF matches no payment of the request is skipped. pack borrows the login's
 * session and hands it back in a finally block.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.Parser;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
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
 * 跨境汇款结果查询（b2e0201）：按提交时的 ERP_REF 与银行返回的 OBSS_ID 查询，应答逐笔以 ERP_REF 对应付款。
 * 逐笔状态 B001 成功；1014 银行处理中；失败码表中的为失败；其余未知。
 */
public class QueryOverseaPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Returns 1, so a query is sized for a single payment; pack and parse still loop over
        // whatever list the request holds.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        // getToken below may sign on first (b2e0001) when the login has no token or it has been
        // idle longer than ten minutes.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            Element root = Packer.getHeader(la.getToken(), getBizCode());
            Element trn = JDomUtils.addChild(JDomUtils.addChild(root, "trans"), "trn-b2e0201-rq");
            for (PaymentInfo info : request.getPaymentInfos()) {
                Element rq = JDomUtils.addChild(trn, "b2e0201-rq");
                // parse later matches each answer back to a payment by the ERP_REF echoed here.
                JDomUtils.addChild(rq, "OBSS_ID", info.getBankRefID());
                JDomUtils.addChild(rq, "ERP_REF", info.getBankDetailSeqID());
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            // Runs even when packing throws, so the session's idle time counts from now in every
            // case.
            la.unavailableRelease();
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // An error answer throws here and drops the token; without this check the lookup below
        // would find no trn-b2e0201-rs.
        Parser.parserB2eError(root);
        Element trn = root.getChild("trans").getChild("trn-b2e0201-rs");
        String rspcod = JDomUtils.getChildTextTrim(trn.getChild("status"), "rspcod");
        // Keeps the token only for B001, B002 or B003; any other code makes the next request sign
        // on again.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // A failed query says nothing about the payments.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod,
                    JDomUtils.getChildTextTrim(trn.getChild("status"), "rspmsg")));
        }
        for (Element rs : trn.getChildren("b2e0201-rs")) {
            // The echoed ERP_REF goes through BocNetUtils.getSeqIdFromInsid before it is looked up
            // among the request's payments.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(rs.getChildTextTrim("ERP_REF")));
            if (info == null) {
                continue;
            }
            Element status = rs.getChild("status");
            String code = JDomUtils.getChildTextTrim(status, "rspcod");
            PaymentState state;
            // B001 is tested before the fail table. B4987, which the test expects to be listed in
            // FailCode, ends as FAIL, while a code found nowhere ends as UNKNOWN.
            if ("B001".equalsIgnoreCase(code)) {
                state = PaymentState.SUCCESS;
            } else if ("1014".equals(code)) {
                state = PaymentState.SUBMITED;
            } else if (FailCode.getInstance().isFail(code)) {
                state = PaymentState.FAIL;
            } else {
                state = PaymentState.UNKNOWN;
            }
            // The state's Chinese name is used as the message, alongside the bank's own code and
            // rspmsg.
            EBGBusinessUtils.setPaymentState(info, state, state.getCnName(), code, JDomUtils.getChildTextTrim(status, "rspmsg"));
        }
        // Returns the request's whole list, so payments the answer left out keep their previous
        // state.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e0201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨境汇款结果查询(b2e0201)", "QueryOverseaPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
