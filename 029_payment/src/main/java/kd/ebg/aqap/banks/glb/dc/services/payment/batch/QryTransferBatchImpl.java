/*
 * Queries the results of a GLB_DC batch transfer and writes each row's state into the matching
 * payment. pack reads the orderFlowNo stored on the payments and sends it in a signed message.
 * parse checks the head, then walks the body's list rows and matches each row to a payment by
 * serialNo. Payments without a row keep the state they had, and so do all payments when the
 * response has no list.
 */
package kd.ebg.aqap.banks.glb.dc.services.payment.batch;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBPacker;
import kd.ebg.aqap.banks.xtb.dc.utils.GLBParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量转账结果查询 (CBE020112): the rows of a batch (by the orderFlowNo its first payment keeps), each by its serialNo
 * with orderState 90 success, 99 failed, 50 accepted; a payment with no row keeps its state.
 */
public class QryTransferBatchImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final String PROJECT = "ebg-aqap-banks-glb-dc";

    @Override
    public int getBatchSize() {
        // Up to 1000 payments are queried in one request.
        return 1000;
    }

    @Override
    public String pack(BankPayRequest request) {
        String orderFlowNo = "";
        // Every payment is scanned, and the last non-empty orderFlowNo found is the one sent; if
        // no payment holds one, an empty orderFlowNo is sent. GLBTransferParser stores the value
        // only on the first payment of a transfer, so normally a single payment supplies it.
        for (PaymentInfo payment : request.getPaymentInfos()) {
            if (StringUtils.isNotEmpty(PaymentInfoSysFiled.get(payment, "orderFlowNo"))) {
                orderFlowNo = PaymentInfoSysFiled.get(payment, "orderFlowNo");
            }
        }
        Element body = new Element("body");
        JDomUtils.addChild(body, "orderFlowNo", orderFlowNo);
        // The head carries service code CBE020112 and the login's numbers. signedMessage calls the
        // sign service before the text is returned, so a failed sign call stops the query before
        // anything reaches the bank.
        return GLBPacker.signedMessage(GLBPacker.getHeadPackerData(getBizCode()), body);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        BankResponse head = GLBParser.parseHeader(root.getChild("head"));
        // Any head code other than 000000 throws, so a refused query changes no payment state.
        if (!"000000".equals(head.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(head.getResponseCode(), head.getResponseMessage()));
        }
        List<PaymentInfo> payments = request.getPaymentInfos();
        // A missing body or list is treated as no rows rather than as an error.
        Element list = root.getChild("body") == null ? null : root.getChild("body").getChild("list");
        if (list != null) {
            for (Element row : list.getChildren("row")) {
                // A row whose serialNo matches no payment in this request is skipped.
                PaymentInfo payment = EBGBusinessUtils.selectPaymentInfo(payments, row.getChildTextTrim("serialNo"));
                if (payment == null) {
                    continue;
                }
                String orderState = row.getChildTextTrim("orderState");
                String errorMessage = row.getChildTextTrim("errorMessage");
                // For example, orderState 90 gives success with the fixed success text, 99 gives
                // failure with the bank's errorMessage, and 50 gives submitted. Any other value,
                // including an empty or missing one, gives unknown.
                if ("90".equals(orderState)) {
                    EBGBusinessUtils.setPaymentState(payment, PaymentState.SUCCESS, "", orderState, ResManager.loadKDString("交易成功", "QryTransferBatchImpl_0", PROJECT));
                } else if ("99".equals(orderState)) {
                    EBGBusinessUtils.setPaymentState(payment, PaymentState.FAIL, "", orderState, errorMessage);
                } else if ("50".equals(orderState)) {
                    EBGBusinessUtils.setPaymentState(payment, PaymentState.SUBMITED, "", orderState, errorMessage);
                } else {
                    EBGBusinessUtils.setPaymentState(payment, PaymentState.UNKNOWN, "", orderState, errorMessage);
                }
            }
        }
        return new EBBankPayResponse(payments);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Uses the same path and XML content type as the cross-bank query and the batch-number
        // exchange.
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type", "text/xml; charset=UTF-8");
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "CBE020112";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量转账结果查询", "QryTransferBatchImpl_1", PROJECT);
    }
}
