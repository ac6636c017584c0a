/*
 * Asks the bank, under trade code 510011, for the outcome of a linked payment that LinkPayImpl
 * submitted earlier, and maps the answer onto PaymentState. pack names the original transaction by
 * the third account, the submission date and the batch serial that LinkPayImpl sent. parse first
 * checks the response head, then combines the sub-transaction status and the transaction status
 * through resultStatusMap. Each request queries one payment.
 */
package kd.ebg.aqap.banks.ynhtb.dc.services.payment.linkpay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbPacker;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbParser;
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
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryLinkPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);

        Element root = YnhtbPacker.packRoot();
        Element reqData = JDomUtils.addChild(root, "ReqData");
        // The query carries its own new serial; the original transaction is named by OldSeqNo
        // below.
        Element reqHead = YnhtbPacker.packReqHead("510011", Sequence.gen16Sequence());
        JDomUtils.addChild(reqData, reqHead);

        Element reqParam = JDomUtils.addChild(reqData, "ReqParam");
        JDomUtils.addChild(reqParam, "AcctNo", paymentInfo.getThirdAccNo());
        // Without the submission time the original date cannot be sent, so the payment is reported
        // as unknown through payUnknownException instead of being queried.
        if (paymentInfo.getSubmitSuccessTime() == null) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("交易提交时间为空，无法查询", "QueryLinkPayImpl_1", "ebg-aqap-banks-ynhtb-dc", new Object[0]));
        }
        JDomUtils.addChild(reqParam, "OldTermDate",
                LocalDateUtil.formatDate(paymentInfo.getSubmitSuccessTime().toLocalDate(), "yyyyMMdd"));
        // This must equal the serial that LinkPayImpl.pack put in its request head.
        JDomUtils.addChild(reqParam, "OldSeqNo", paymentInfo.getBankBatchSeqID());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = YnhtbParser.parseString2Root(res);
        Element rspData = JDomUtils.getChildElement(root, "RspData");
        Element rspHead;
        if (rspData == null) {
            rspHead = JDomUtils.getChildElement(root, "RspHead");
        } else {
            rspHead = JDomUtils.getChildElement(rspData, "RspHead");
        }

        String rspCode = JDomUtils.getChildTextTrim(rspHead, "RspCode");
        String rspMsg = JDomUtils.getChildTextTrim(rspHead, "RspMsg");
        // Unlike LinkPayImpl.parse, a non-000000 code here throws a service exception instead of
        // setting a state; the comparison also ignores case.
        if ("000000".equalsIgnoreCase(rspCode)) {
            Element resultElement = JDomUtils.getChildElement(rspData == null ? root : rspData, "Result");
            // getChildText returns null for a missing element, and resultStatusMap maps null to
            // UNKNOWN, so any absent status ends as unknown.
            String subTranStatus = resultElement.getChildText("SubTranStatus");
            String subTranStatusDesc = resultElement.getChildText("SubTranStatusDesc");
            String tranStatus = resultElement.getChildText("TranStatus");
            String tranStatusDesc = resultElement.getChildText("TranStatusDesc");
            // When the sub-transaction succeeded, the transaction status decides the result
            // unchanged, and the transaction code and description are recorded. For example,
            // SubTranStatus 2 with TranStatus 3 gives FAIL, and with TranStatus 0 it gives
            // SUBMITED.
            if (PaymentState.SUCCESS == resultStatusMap(subTranStatus)) {
                PaymentState finalStatus = resultStatusMap(tranStatus);
                EBGBusinessUtils.setPaymentState(paymentInfos, finalStatus,
                        finalStatus.getCnName(), tranStatus, tranStatusDesc);
            } else if (PaymentState.FAIL == resultStatusMap(subTranStatus)) {
                PaymentState finalStatus = resultStatusMap(tranStatus);
                if (PaymentState.FAIL == finalStatus) {
                    // 1表示交易失败 3表示冲正关账 5表示关账撤销
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                            PaymentState.FAIL.getCnName(), tranStatus, tranStatusDesc);
                } else {
                    // 如果是出错、不明确的状态码，则设为未知
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            PaymentState.UNKNOWN.getCnName(), tranStatus, tranStatusDesc);
                }
            } else if (PaymentState.SUBMITED == resultStatusMap(subTranStatus)) {
                // In this branch and in the last one, the sub-transaction code and description are
                // recorded instead of the transaction ones.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                        PaymentState.SUBMITED.getCnName(), subTranStatus, subTranStatusDesc);
            } else {
                // 如果是出错、不明确的状态码，则设为未知
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        PaymentState.UNKNOWN.getCnName(), subTranStatus, subTranStatusDesc);
            }
        } else {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspCode, rspMsg));
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "510011";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("联动支付同步", "QueryLinkPayImpl_0", "ebg-aqap-banks-ynhtb-dc", new Object[0]);
    }

    /**
     * Matching is exact, and getChildText in parse does not trim. So null, blank or padded input
     * such as " 2" falls through to UNKNOWN.
     */
    public PaymentState resultStatusMap(String resultStatus) {
        // 2代表交易成功
        if ("2".equals(resultStatus)) {
            return PaymentState.SUCCESS;
        } else if ("1".equals(resultStatus) || "3".equals(resultStatus) || "5".equals(resultStatus)) {
            // 1表示交易失败 3表示冲正关账 5表示关账撤销
            return PaymentState.FAIL;
        } else if ("0".equals(resultStatus)) {
            // 0表示初始状态
            return PaymentState.SUBMITED;
        } else {
            // 其它状态都设置为未知
            return PaymentState.UNKNOWN;
        }
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // Runs the base configuration first, then adds the text/xml Content-Type header.
        factory.setHttpHeader("Content-Type", "text/xml");
    }
}
