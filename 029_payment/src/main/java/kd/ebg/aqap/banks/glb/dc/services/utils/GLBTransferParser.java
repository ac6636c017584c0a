/*
 * Turns a GLB transfer answer into payment states, for both the cross-bank transfer and its result
 * query. It reads the head code and the head's orderFlowNo and stores the orderFlowNo for later
 * queries. It then sets every payment in the array to the one state given by the body's
 * orderState.
 */
package kd.ebg.aqap.banks.glb.dc.services.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.xtb.dc.utils.GLBParser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A transfer's answer (CBE020102 and its result query): head ret_code "000000" with orderFlowNo (kept for the query),
 * body orderState 90 success, 99 failed (errorMessage), 50 accepted; any other state, or a refused head, unknown.
 */
public class GLBTransferParser {

    private static final String PROJECT = "ebg-aqap-banks-glb-dc";

    public static void parseTransfer(PaymentInfo[] paymentInfos, String xml) {
        Element root = JDomUtils.string2Root(xml, RequestContextUtils.getCharset());
        Element head = root.getChild("head");
        BankResponse headRsp = GLBParser.parseHeader(head);
        // The orderFlowNo is stored before the head code is checked, so even a refused answer
        // leaves one for the result query. It goes only on the first payment; QryTransferBatchImpl
        // finds it by scanning all payments.
        String orderFlowNo = head.getChildTextTrim("orderFlowNo");
        if (StringUtils.isNotEmpty(orderFlowNo)) {
            PaymentInfoSysFiled.set(paymentInfos[0], "orderFlowNo", orderFlowNo);
        }
        // A refused head marks all payments unknown, not failed, with the bank's code and message,
        // and nothing more is read.
        if (!"000000".equals(headRsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", headRsp.getResponseCode(), headRsp.getResponseMessage());
            return;
        }
        Element body = root.getChild("body");
        // A missing body gives a null state and message, which fall to unknown below.
        String orderState = body == null ? null : body.getChildTextTrim("orderState");
        String errorMessage = body == null ? null : body.getChildTextTrim("errorMessage");
        // For example, orderState 90 gives success, 99 gives failure with errorMessage, and 50
        // gives submitted with a fixed query-later text. A value such as 10 gives unknown.
        if ("90".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", orderState,
                    ResManager.loadKDString("交易成功", "GLBTransferParser_0", PROJECT));
        } else if ("99".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", orderState, errorMessage);
        } else if ("50".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", orderState,
                    ResManager.loadKDString("桂林银行接收了转账请求，请稍后查询状态！", "GLBTransferParser_1", PROJECT));
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", orderState, errorMessage);
        }
    }
}
