/*
 * Packs and parses a single-payment BOCHK "InsFPS" request. pack holds a login ticket from
 * PayLoginAccessManager while it builds. It stamps the payment's bank reference with the biz code
 * "InsFPS" and writes one InsFPSREQ element. The amount and currency fields in that element depend
 * on whether the payment is cross-currency. Most optional fields, such as the memo, email and
 * standing-instruction fields, are sent as empty placeholders. The ticket is released in finally.
 * parse delegates to InsUtils.parsePay under "InsFPSRLY", and status queries use
 * InsTransferEnquiry.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.ins;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccess;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccessManager;
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class InsFPS extends AbstractPayImpl implements IPay {

    public int getBatchSize() {
        // A batch size of 1 matches pack, which reads only paymentInfos.get(0). Any further
        // payments in the list would not be sent.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return InsTransferEnquiry.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The ticket is acquired before the try so that finally always releases it. getToken
        // inside the try is called without using its result.
        PayLoginAccess payLoginAccess = PayLoginAccessManager.searchLock();
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The bank reference is set to getBizCode() ("InsFPS") before packing starts, so it stays
        // set even if building the XML later fails.
        paymentInfo.setBankRefID(this.getBizCode());

        try {
            payLoginAccess.getToken();
            Element rootEle = BOCHK_DC_Packer.createRootWithHead(paymentInfo.getPackageId());

            Element tx = new Element("Tx");
            Element InsFPSREQ = JDomUtils.addChild(tx, "InsFPSREQ");
            JDomUtils.addChild(InsFPSREQ, "DebitAcctNo", paymentInfo.getAccNo());
            // For a cross-currency payment, DebitCur is the account currency from the request and
            // DebitAmt is empty. The amount then goes in EquvAmt further down. toPlainString
            // writes the amount without an exponent, for example 1000 rather than 1E+3.
            if (paymentInfo.isDiffCurrency()) {
                JDomUtils.addChild(InsFPSREQ, "DebitCur", bankPayRequest.getAcnt().getCurrency());
                // 币种不一致时借记金额留空，金额改由等值金额上送
                JDomUtils.addChild(InsFPSREQ, "DebitAmt", "");
            } else {
                JDomUtils.addChild(InsFPSREQ, "DebitCur", paymentInfo.getCurrency());
                //DebitAmt
                JDomUtils.addChild(InsFPSREQ, "DebitAmt", paymentInfo.getAmount().toPlainString());
            }
            //BeneType
            JDomUtils.addChild(InsFPSREQ, "BeneType", "B");
            //BeneAcctNo
            JDomUtils.addChild(InsFPSREQ, "BeneAcctNo", paymentInfo.getIncomeAccNo());
            //BeneCountryCode
            JDomUtils.addChild(InsFPSREQ, "BeneCountryCode", "");
            //BeneTel
            JDomUtils.addChild(InsFPSREQ, "BeneTel", "");
            //BeneEmail
            JDomUtils.addChild(InsFPSREQ, "BeneEmail", "");
            //BeneFPSId
            JDomUtils.addChild(InsFPSREQ, "BeneFPSId", "");
            //BeneHKId
            JDomUtils.addChild(InsFPSREQ, "BeneHKId", "");

            //BeneName
            JDomUtils.addChild(InsFPSREQ, "BeneName", paymentInfo.getIncomeAccName());
            //BeneBankCode
            JDomUtils.addChild(InsFPSREQ, "BeneBankCode", paymentInfo.getIncomeBankLocalClearingCode());

            // This branch pairs with the debit branch above. For a HKD account paying 100.00 CNY,
            // the result is DebitCur HKD, empty DebitAmt, PaymentCur CNY and EquvAmt 100.00.
            if (paymentInfo.isDiffCurrency()) {
                //PaymentCur
                JDomUtils.addChild(InsFPSREQ, "PaymentCur", paymentInfo.getCurrency());

                //EquvAmt
                JDomUtils.addChild(InsFPSREQ, "EquvAmt", paymentInfo.getAmount().toPlainString());
            } else {
                // With matching currencies, the amount is already in DebitAmt, so both PaymentCur
                // and EquvAmt are empty.
                JDomUtils.addChild(InsFPSREQ, "PaymentCur", "");
                JDomUtils.addChild(InsFPSREQ, "EquvAmt", "");
            }

            //ChargesOption
            JDomUtils.addChild(InsFPSREQ, "ChargesOption", "SHA");

            //ChargeAcctNo
            JDomUtils.addChild(InsFPSREQ, "ChargeAcctNo", paymentInfo.getPayerFeeAccNo());
            //ChargeCur
            JDomUtils.addChild(InsFPSREQ, "ChargeCur", paymentInfo.getPayerFeeCurrency());
            //BillNo
            JDomUtils.addChild(InsFPSREQ, "BillNo", "");

            // The explanation is split by MultiLinesUtils.buildFPS with argument 5, and each
            // returned string becomes one Line under PaymentDetail.
            Element PaymentDetail = JDomUtils.addChild(InsFPSREQ, "PaymentDetail");
            List<String> explanations = MultiLinesUtils.buildFPS(paymentInfo.getExplanation(), 5);
            for (String explanation : explanations) {
                JDomUtils.addChild(PaymentDetail, "Line", explanation);
            }

            // PaymentMemo always carries five empty Line elements, and nothing from the payment is
            // placed in it.
            Element PaymentMemo = JDomUtils.addChild(InsFPSREQ, "PaymentMemo");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");

            //CustRef
            JDomUtils.addChild(InsFPSREQ, "CustRef", "");
            //ExContract
            JDomUtils.addChild(InsFPSREQ, "ExContract", paymentInfo.getContractNo()); // 合同编号
            //ValueDate
            JDomUtils.addChild(InsFPSREQ, "ValueDate", BOCHK_DC_Packer.valueDate(paymentInfo.getBookingTime()));

            //SendEmail
            JDomUtils.addChild(InsFPSREQ, "SendEmail", "N");
            //Email1
            JDomUtils.addChild(InsFPSREQ, "Email1", "");
            //Email2
            JDomUtils.addChild(InsFPSREQ, "Email2", "");
            //Email3
            JDomUtils.addChild(InsFPSREQ, "Email3", "");
            //Email4
            JDomUtils.addChild(InsFPSREQ, "Email4", "");
            //Email5
            JDomUtils.addChild(InsFPSREQ, "Email5", "");
            //CarbonToMyEmail
            JDomUtils.addChild(InsFPSREQ, "CarbonToMyEmail", "");
            //SiControlBit
            JDomUtils.addChild(InsFPSREQ, "SiControlBit", "");
            //InstrName
            JDomUtils.addChild(InsFPSREQ, "InstrName", "");
            //SiCycle
            JDomUtils.addChild(InsFPSREQ, "SiCycle", "");
            //SiCycleStartDate
            JDomUtils.addChild(InsFPSREQ, "SiCycleStartDate", "");
            //SiEndType
            JDomUtils.addChild(InsFPSREQ, "SiEndType", "");
            //SiCycleEndDate
            JDomUtils.addChild(InsFPSREQ, "SiCycleEndDate", "");
            //CycleCnt
            JDomUtils.addChild(InsFPSREQ, "CycleCnt", "");
            //HoldFromDate
            JDomUtils.addChild(InsFPSREQ, "HoldFromDate", "");
            //HoldToDate
            JDomUtils.addChild(InsFPSREQ, "HoldToDate", "");
            //RateType
            JDomUtils.addChild(InsFPSREQ, "RateType", "");
            //RateSet
            JDomUtils.addChild(InsFPSREQ, "RateSet", "");

            // Tx is attached to the root only after all of its children are written.
            JDomUtils.addChild(rootEle, tx);
            return JDomUtils.root2String(rootEle, RequestContextUtils.getCharset());
        } finally {
            try {
                // If the release throws, its service exception replaces any return value or
                // exception from the try block.
                payLoginAccess.unavailableRelease();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0", "ebg-aqap-banks-bochk-dc", new Object[0]), e);
            }

        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The reply is read under "InsFPSRLY", and the response wraps the same list handed to
        // InsUtils.parsePay.
        InsUtils.parsePay(paymentInfos, response, "InsFPSRLY");
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // This code is stamped as the bank reference in pack and is also the prefix that match
        // accepts.
        return "InsFPS";
    }

    @Override
    public String getBizDesc() {
        return BOCHK_DC_Constants.InsFPS();
    }

    /**
     * Matches when UseCN equals the InsFPS constant ignoring case, or when it starts with "InsFPS"
     * case-sensitively, for example "InsFPS-01".
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        //UseCN为业务类型
        return BOCHK_DC_Constants.InsFPS().equalsIgnoreCase(paymentInfo.getUseCN()) || paymentInfo.getUseCN().startsWith(getBizCode());
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // The endpoint and charset are chosen the same way as the charset used to serialise the
        // request in pack.
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));// 请求路径
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }
}
