/*
 * Sends a single outbound interbank transfer to the bank and records the bank's first answer. pack
 * builds an XML request with a common header and a Body holding payer, payee, amount, currency,
 * purpose and the payee's bank number. parse reads the response header. An accepted request leaves
 * the payment SUBMITED; any other response leaves it UNKNOWN. The final outcome is left to the
 * query class returned by defaultQueryClass. configFactory sets the endpoint URI, including the
 * encoded password and a signing flag, for the connection that carries these messages.
 */
package kd.ebg.aqap.banks.sdnx.dc.services.payment.outer;

import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Packer;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Parser;
import kd.ebg.aqap.banks.sdnx.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.sdnx.dc.services.payment.inner.SameBankQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class OtherPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // One payment per batch, which matches pack rejecting lists with more than one entry.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Final status of these transfers is resolved by the same-bank query implementation.
        return SameBankQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Brenna";
    }

    @Override
    public String getBizCode() {
        return "QRCB004";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行外转账", "OtherPayImpl_0", "ebg-aqap-banks-sdnx-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment, so routing to this class is decided elsewhere.
        return true;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Only lists larger than one are rejected here; an empty list would instead fail at get(0)
        // below.
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持多笔付款。","SameBankPayImpl_1", "ebg-aqap-banks-sdnx-dc", new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The header carries the payment's bank batch sequence id and the current time as the
        // request time.
        Element root = SDNX_DC_Packer.getCommonHeader("QRCB004", paymentInfo.getBankBatchSeqId(),
                                                      LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body,"PayerAcNo",paymentInfo.getAccNo());
        JDomUtils.addChild(body,"PayeeAcNo",paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body,"PayeeAcName",paymentInfo.getIncomeAccName());
        // The amount is written as the string returned by BigDecimalHelper.plain2 rather than as
        // the raw BigDecimal.
        JDomUtils.addChild(body,"Amount", BigDecimalHelper.plain2(paymentInfo.getAmount()));
        JDomUtils.addChild(body,"Currency",paymentInfo.getCurrency());
        JDomUtils.addChild(body,"payUse",paymentInfo.getExplanation());
        JDomUtils.addChild(body,"UnionBankNo",paymentInfo.getIncomeCnaps());
        // rmtType is always sent as the fixed value "0".
        JDomUtils.addChild(body,"rmtType","0");
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = SDNX_DC_Parser.parserCommonHeader(root);
        // Only the exact response code "000000" counts as accepted; a null code or any other value
        // takes the else branch.
        if (null != bankResponse.getResponseCode() && "000000".equals(bankResponse.getResponseCode()) ) {  //请求成功
            Element body = JDomUtils.getChildElement(root, "Body");
            Element Map = JDomUtils.getChildElement(body, "Map");
            String orderState = JDomUtils.getChildText(Map, "orderState");
            String orderFlowDescript = JDomUtils.getChildText(Map, "orderFlowDescript");
            // Acceptance is not treated as final success: the state stays SUBMITED, and the bank's
            // orderState and orderFlowDescript are stored as the response code and message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "SameBankPayImpl_2", "ebg-aqap-banks-sdnx-dc", new Object[0]), orderState, orderFlowDescript);
        } else {
            // A non-accepting header marks the payment UNKNOWN rather than failed, so the later
            // status query decides whether the transfer happened.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        StringBuilder uri = new StringBuilder("/eweb/b2econnect.do");
        String signFlag = RequestContextUtils.getBankParameterValue("signData");
        // The password bank parameter is passed through DetailImpl.encodeParam before it is placed
        // in the query string.
        String accessnum = DetailImpl.encodeParam(String.valueOf(RequestContextUtils.getBankParameterValue("password")));
        // A signData value that is empty or "0" (in any letter case) gives SIGDATA=0; any other
        // value, for example "1", gives SIGDATA=1.
        if (StringUtils.isEmpty(signFlag) || "0".equalsIgnoreCase(signFlag)) {
            uri.append("?userPassword=").append(accessnum).append("&SIGDATA=0");
        } else {
            uri.append("?userPassword=").append(accessnum).append("&SIGDATA=1");
        }
        factory.setUri(uri.toString());
    }
}
