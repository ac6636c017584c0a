/*
 * Queries the result of a same-bank transfer sent by SameBankPayImpl (header code QRCB005) and
 * turns the reply into a payment state. pack sends the payment's bank batch sequence id as
 * orderFlowNo under a freshly generated header serial. parse maps the processing status in the
 * reply body to success, failure, submitted or unknown. configFactory builds the same URI as the
 * transfer, so both requests go to one endpoint with the same signing flag.
 */
package kd.ebg.aqap.banks.sdnx.dc.services.payment.inner;

import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Packer;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Parser;
import kd.ebg.aqap.banks.sdnx.dc.services.detail.DetailImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class SameBankQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        // Each query covers one payment, which is why pack reads only the first entry.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The header serial is a new sequence for each query. The original transfer is identified
        // only by orderFlowNo, which holds the serial the transfer was sent with.
        Element root = SDNX_DC_Packer.getCommonHeader("QRCB005", Sequence.gen14Sequence(),
                LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "orderFlowNo", paymentInfo.getBankBatchSeqId());
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = SDNX_DC_Parser.parserCommonHeader(root);
        if (null != bankResponse.getResponseCode() && "000000".equals(bankResponse.getResponseCode())) {
            Element body = JDomUtils.getChildElement(root, "Body");
            // Unlike the transfer reply, the status fields sit directly under Body, not under a
            // Map element.
            String orderState = JDomUtils.getChildText(body, "Proc_stat");
            String orderFlowDescript = JDomUtils.getChildText(body, "orderFlowDescript");
            // Status 90 maps to success, 91 to failure or unconfirmed, and 99 to still processing.
            // Any other value, including a missing Proc_stat, leaves the payment unknown rather
            // than failed.
            if ("90".equals(orderState)) {
                //交易成功
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "SameBankQueryPayImpl_1", "ebg-aqap-banks-sdnx-dc", new Object[0])
                        , orderState, orderFlowDescript);
            } else if ("91".equals(orderState)) {
                // A 91 status becomes unknown instead of failed when the description contains the
                // text configured under SDNX_DC_1. For example, status 91 with an empty
                // description ends as FAIL.
                String target = PropertiesConstants.getValue("SDNX_DC_1");
                if(!StringUtils.isEmpty(orderFlowDescript) && orderFlowDescript.contains(target)) {
                    //交易未确认
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认", "SameBankQueryPayImpl_5", "ebg-aqap-banks-sdnx-dc", new Object[0])
                            , orderState, orderFlowDescript);
                } else {
                    //交易失败
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败", "SameBankQueryPayImpl_0", "ebg-aqap-banks-sdnx-dc", new Object[0])
                            , orderState, orderFlowDescript);
                }
            } else if ("99".equals(orderState)) {
                //银行处理中
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "SameBankPayImpl_2", "ebg-aqap-banks-sdnx-dc", new Object[0]),
                        orderState,orderFlowDescript);
            } else {
                //其他均为未决
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "SameBankQueryPayImpl_5", "ebg-aqap-banks-sdnx-dc", new Object[0])
                        , orderState, orderFlowDescript);
            }
        } else {
            // A header code other than 000000 leaves the payment unknown, recording the bank's
            // response code and message instead of a status from the body.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QRCB005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易结果查询", "SameBankQueryPayImpl_3", "ebg-aqap-banks-sdnx-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        StringBuilder uri = new StringBuilder();
        uri.append("/eweb/b2econnect.do");

        String signFlag = RequestContextUtils.getBankParameterValue("signData");
        String accessnum = DetailImpl.encodeParam(String.valueOf(RequestContextUtils.getBankParameterValue("password")));
        // This follows the same rule as the transfer request: any signData value other than empty
        // or "0" sets SIGDATA=1.
        if( !StringUtils.isEmpty(signFlag) && !"0".equalsIgnoreCase(signFlag)) {
            uri.append("?userPassword=").append(accessnum).append("&SIGDATA=1");
        } else {
            uri.append("?userPassword=").append(accessnum).append("&SIGDATA=0");
        }
        factory.setUri(uri.toString());
    }
}
