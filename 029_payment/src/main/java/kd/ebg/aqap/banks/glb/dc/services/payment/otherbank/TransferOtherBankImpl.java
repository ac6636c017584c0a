/*
 * Sends one payment to an account at another bank as a single signed XML message. pack builds the
 * head with this class's service code, fills the body from the payment plus fixed codes for this
 * transfer type, signs the plain head text plus body text and assembles the request string. parse
 * hands the reply to GLBTransferParser, which sets the payment state, and QryTransferOtherBankImpl
 * is named as the status query class.
 */
package kd.ebg.aqap.banks.glb.dc.services.payment.otherbank;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBPacker;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBStringUtils;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBTransferParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * @description：行外转账接口
 */
public class TransferOtherBankImpl extends AbstractPayImpl implements IPay {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(TransferOtherBankImpl.class);

    /**
     * One payment per request, matching the check at the start of pack.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryTransferOtherBankImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {
        // 不支持批量
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // More than one payment is rejected with a service exception; an empty list instead fails
        // at get(0) with IndexOutOfBoundsException.
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("CBE020102行外转账不支持批量付款。",
                    "TransferOtherBankImpl_0", "ebg-aqap-banks-glb-dc", new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);

        // 最外层ebank报文
        Element ebank_root = new Element("ebank");
        // getBizCode supplies the service code written into the head, so changing it changes the
        // service requested.
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData(getBizCode()));

        // body
        Element body = new Element("body");
        // 付款端
        JDomUtils.addChild(body, "payAccount", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "payAccountName", paymentInfo.getAccName());
        // 收款端
        JDomUtils.addChild(body, "recAccount", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "recAccountName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "recAccountOpenBank", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(body, "unionBankNo", paymentInfo.getIncomeCnaps());
        //交易信息
        JDomUtils.addChild(body, "payAmount", paymentInfo.getAmount().toString());      //交易金额
        JDomUtils.addChild(body, "currencyType", paymentInfo.getCurrency());            //币种
        BigDecimal limit = new BigDecimal("50000");
        if (limit.compareTo(paymentInfo.getAmount()) >= 0) {
            JDomUtils.addChild(body, "rmtType", "0");       //普通汇款
        } else {
            JDomUtils.addChild(body, "rmtType", "0");
        }
        // The explanation is cut to its first 60 characters, so a 75-character text keeps
        // characters 0 to 59; an empty explanation is replaced by a localized default text.
        String Summary = paymentInfo.getExplanation();  // 用途摘要
        if (!StringUtils.isEmpty(Summary)) {
            if (Summary.length() > 60) {
                Summary = Summary.substring(0, 60);
            }
        }
        if (StringUtils.isEmpty(Summary)) {
            Summary = ResManager.loadKDString("银企直联转账", "TransferOtherBankImpl_1", "ebg-aqap-banks-glb-dc", new Object[0]);
        }
        JDomUtils.addChild(body, "payRem", Summary);          // 摘要
        // Fixed values: businessCode "020102", recBankType "1" because the payee here is at
        // another bank, and confirmCode "9999".
        JDomUtils.addChild(body, "businessCode", "020102");  // 业务代码：行外汇款
        JDomUtils.addChild(body, "recBankType", "1");        // 跨行必传1
        JDomUtils.addChild(body, "confirmCode", "9999");     // 校验码
        // 对公对私标志
        if (paymentInfo.is2Individual()) {
            JDomUtils.addChild(body, "pubPriFlag", "1");           //对私必传1
        } else {
            JDomUtils.addChild(body, "pubPriFlag", "0");
        }

        JDomUtils.addChild(ebank_root, body);

        // 签名
        String headtosign = JDomUtils.element2StringPlain(ebank_root.getChild("head"), RequestContextUtils.getCharset());
        String bodytosign = JDomUtils.element2StringPlain(ebank_root.getChild("body"), RequestContextUtils.getCharset());
        String reqstMsg = headtosign + bodytosign;
        String sign = GLBPacker.sign(reqstMsg);
        JDomUtils.addChild(ebank_root, "sign", sign);
        sign = JDomUtils.element2StringPlain(ebank_root.getChild("sign"), RequestContextUtils.getCharset());

        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<ebank>"
                + GLBStringUtils.replaceBlank(reqstMsg)
                + GLBStringUtils.replaceBlank(sign)
                + "</ebank>";
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXml) {
        // GLBTransferParser sets the payment states on the array; the response is then built from
        // the request's payment list.
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        GLBTransferParser.parseTransfer(paymentInfos, responseXml);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return "CBE020102";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("行外转账", "TransferOtherBankImpl_2", "ebg-aqap-banks-glb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Request path and an XML content type with UTF-8 for this payment's connection.
     */
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type", "text/xml; charset=UTF-8");
    }
}
