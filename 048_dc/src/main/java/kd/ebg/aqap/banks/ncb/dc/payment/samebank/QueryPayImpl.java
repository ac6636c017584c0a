/*
 * Asks for the status of one sent transfer with bank code 0006, and parse maps the answer to a
 * payment state. A head code other than 000000 marks the payment UNKNOWN without reading the body.
 * Otherwise tran_status decides the state, and err_msg is passed along as the bank message.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.samebank;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Packer;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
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
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Status of a transfer (0006) by the ReqSeqNo it was sent with: body tran_status S success,
 * F failed (err_msg the reason), P in process; anything else unknown.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.URI);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "0006";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("转账结果查询", "QueryPayImpl_0", "ebg-aqap-banks-ncb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        // The query carries a new request number of its own. Only OrigReqSeqNo points at the
        // transfer: it is the bank detail number that PaymentImpl sent as ReqSeqNo.
        Element root = Packer.buildHead(getBizCode(), Sequence.gen18Sequence());
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("OrigReqSeqNo", request.getPaymentInfos().get(0).getBankDetailSeqID());
        Packer.buildBody(JDomUtils.getChildElement(root, "body"), parameters);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parserCommonInfo(root);
        // When the code is not 000000, for example E1, the body is never consulted, so even a
        // tran_status of S ends UNKNOWN (status 3 in NcbTest).
        if (!"000000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QueryPayImpl_1",
                    "ebg-aqap-banks-ncb-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        String status = JDomUtils.getChildTextTrim(body, "tran_status");
        String msg = JDomUtils.getChildTextTrim(body, "err_msg");
        PaymentState state;
        if ("S".equals(status)) {
            state = PaymentState.SUCCESS;
        } else if ("F".equals(status)) {
            state = PaymentState.FAIL;
        } else if ("P".equals(status)) {
            // P means the transfer is still in process, so the payment stays SUBMITED instead of
            // reaching a final state.
            state = PaymentState.SUBMITED;
        } else {
            // Any other tran_status value gives UNKNOWN.
            state = PaymentState.UNKNOWN;
        }
        // The state's own Chinese name becomes the message. tran_status is stored as the bank code
        // and err_msg as the bank message, whatever the state; NcbTest's F case ends with status
        // 5.
        EBGBusinessUtils.setPaymentState(paymentInfos, state, state.getCnName(), status, msg);
        return new EBBankPayResponse(paymentInfos);
    }
}
