/*
 * Builds and reads the same-bank transfer request (header code QRCB003) for this bank's
 * direct-connect interface, one payment at a time. pack turns a PaymentInfo into an XML message
 * whose header serial is the payment's bank batch sequence id. parse maps the reply header to a
 * submitted or unknown state, and configFactory sets the request URI. A submitted payment is later
 * resolved by SameBankQueryPayImpl, the default query class, which looks the transfer up by that
 * same sequence id.
 */
package kd.ebg.aqap.banks.sdnx.dc.services.payment.inner;

import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Packer;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Parser;
import kd.ebg.aqap.banks.sdnx.dc.services.detail.DetailImpl;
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

public class SameBankPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // One payment per batch, matching pack, which rejects lists with more than one entry.
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return SameBankQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Jordan";
    }

    public String getBizCode() {
        return "QRCB003";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "SameBankPayImpl_0", "ebg-aqap-banks-sdnx-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo pay) {
        // Always matches, so every payment PretreatmentImpl routes here is handled by this class.
        return true;
    }

    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // An empty list fails here with IndexOutOfBoundsException before the size check is
        // reached.
        PaymentInfo info = paymentInfos.get(0);
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("不支持多笔付款。", "SameBankPayImpl_1", "ebg-aqap-banks-sdnx-dc", new Object[0]));
        }
        // The bank batch sequence id becomes the header serial. SameBankQueryPayImpl sends it back
        // as orderFlowNo, so it must be the same value at submit and at query.
        Element root = SDNX_DC_Packer.getCommonHeader("QRCB003", info.getBankBatchSeqId(), LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "PayerAcNo", info.getAccNo());
        JDomUtils.addChild(body, "PayeeAcNo", info.getIncomeAccNo());
        JDomUtils.addChild(body, "PayeeAcName", info.getIncomeAccName());
        // The amount is written through BigDecimalHelper.plain2 rather than as the raw BigDecimal
        // text.
        JDomUtils.addChild(body, "Amount", BigDecimalHelper.plain2(info.getAmount()));
        JDomUtils.addChild(body, "Currency", info.getCurrency());
        //日间转账无需收款单位联行号信息
        JDomUtils.addChild(body, "payUse", info.getExplanation());
        // The message is written without indentation or line separators, in the request-context
        // charset that parse also uses to read the reply.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = SDNX_DC_Parser.parserCommonHeader(root);
        // Only response code 000000 counts as accepted. Even then the payment is only marked
        // submitted, carrying orderState and orderFlowDescript from Body/Map, and the final result
        // comes from the status query. Any other code leaves the payment unknown, not failed.
        if (null != bankResponse.getResponseCode() && "000000".equals(bankResponse.getResponseCode())) {
            Element body = JDomUtils.getChildElement(root, "Body");
            Element map = JDomUtils.getChildElement(body, "Map");
            String orderState = JDomUtils.getChildText(map, "orderState");
            String orderFlowDescript = JDomUtils.getChildText(map, "orderFlowDescript");
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "SameBankPayImpl_2", "ebg-aqap-banks-sdnx-dc", new Object[0]),
                    orderState,orderFlowDescript);
        } else {
            //先默认该方法唯一交易结果为处理中，其余所有错误都为未决
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    "", bankResponse.getResponseCode(),bankResponse.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        StringBuilder uri = new StringBuilder();
        uri.append("/eweb/b2econnect.do");

        String signFlag = RequestContextUtils.getBankParameterValue("signData");
        String accessnum = DetailImpl.encodeParam(String.valueOf(RequestContextUtils.getBankParameterValue("password")));
        // A signData value of "1" gives SIGDATA=1. A value of "0" in any case, an empty value or
        // no value gives SIGDATA=0. The encoded password parameter is appended either way.
        if( !StringUtils.isEmpty(signFlag) && !"0".equalsIgnoreCase(signFlag)) {
            uri.append("?userPassword=").append(accessnum).append("&SIGDATA=1");
        } else {
            uri.append("?userPassword=").append(accessnum).append("&SIGDATA=0");
        }
        factory.setUri(uri.toString());
    }
}
