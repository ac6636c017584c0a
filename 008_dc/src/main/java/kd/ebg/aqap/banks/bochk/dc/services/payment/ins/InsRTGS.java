/*
 * Builds and sends a single bank RTGS payment request as XML and reads the bank's reply. pack
 * takes a shared login access object from PayLoginAccessManager, builds an InsRTGSREQ element
 * under a Tx node from the first PaymentInfo, and serialises it with the request charset; a
 * finally block always releases the access object. parse hands the raw reply to InsUtils.parsePay
 * under the InsRTGSRLY tag. getConnectionFactory points the connection at the "bankUrl" bank
 * parameter and sends XML in that same charset. match decides which payments this class handles,
 * by their use text.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.ins;

import com.google.common.collect.Lists;

import java.util.ArrayList;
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
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class InsRTGS extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // One payment per request, which is why pack reads only index 0 of the payment list and
        // declares noOfRecord as 1.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Status lookups for payments sent here go through InsTransferEnquiry.
        return InsTransferEnquiry.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // 拿到同一个Access对象
        PayLoginAccess la = PayLoginAccessManager.searchLock();
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The bank reference ID is overwritten with the business code "InsRTGS" before any XML is
        // built, so it is set even if packing later throws.
        paymentInfo.setBankRefID(getBizCode());
        // Everything after the access object is obtained sits inside try, so unavailableRelease
        // runs on both success and failure, including the getOrThrow failures for missing
        // countries.
        try {
            // 拿鉴权成功之后，生成的Token
            la.getToken();

            // The Tx element is built detached and is attached to the root only just before
            // serialisation.
            Element root = BOCHK_DC_Packer.createRootWithHead(paymentInfo.getPackageId());
            Element tx = new Element("Tx");
            Element InsRTGSREQ = JDomUtils.addChild(tx, "InsRTGSREQ");

            // The payer country's two-letter code is reused below for DebitRegion, for the
            // ChargeAcctRegion under OUR and SHA, and for the "ID" checks that choose the address
            // and city handling.
            CountryISOCode countryISOCode = InsUtils.getOrThrow(paymentInfo.getAccCountry(), ResManager.loadKDString("付款方账户国家地区必填。", "InsTeleTransfer_0", "ebg-aqap-banks-bochk-dc"));

            JDomUtils.addChild(InsRTGSREQ, "DebitRegion", countryISOCode.geteChart2());
            JDomUtils.addChild(InsRTGSREQ, "DebitAcctNo", paymentInfo.getAccNo());
            // For a cross-currency payment, the debit side carries only the account currency with
            // an empty amount. The payment currency and amount then go into PaymentCur/EquvAmt
            // further down. For a same-currency payment the roles are reversed.
            if (paymentInfo.isDiffCurrency()) {	//付款方账号币种和支付币种不同
                JDomUtils.addChild(InsRTGSREQ, "DebitCur", bankPayRequest.getAcnt().getCurrency());
                JDomUtils.addChild(InsRTGSREQ, "DebitAmt", "");
            } else {
                JDomUtils.addChild(InsRTGSREQ, "DebitCur", paymentInfo.getCurrency());
                JDomUtils.addChild(InsRTGSREQ, "DebitAmt", paymentInfo.getAmount().toPlainString());
            }
            JDomUtils.addChild(InsRTGSREQ, "BeneType", "B");
            JDomUtils.addChild(InsRTGSREQ, "BeneBankCode", paymentInfo.getIncomeBankLocalClearingCode());
            JDomUtils.addChild(InsRTGSREQ, "BeneAcctNo", paymentInfo.getIncomeAccNo());
            JDomUtils.addChild(InsRTGSREQ, "BeneAcctName", paymentInfo.getIncomeAccName());

            final Element BeneAddr = JDomUtils.addChild(InsRTGSREQ, "BeneAddr");
            // When the payer region is not "ID", the address is sent as three empty lines and the
            // payee address is not used at all.
            if (!"ID".equalsIgnoreCase(countryISOCode.geteChart2())) {
                JDomUtils.addChild(BeneAddr, "Line", "");
                JDomUtils.addChild(BeneAddr, "Line", "");
                JDomUtils.addChild(BeneAddr, "Line", "");
            } else {
                // 收款人名称+收款人地址，总共允许3行x35个字符，就是105个字符
                // 先算出收款人名称折算多少字符
                int payeeNameLen = MultiLinesUtils.computeLength(paymentInfo.getIncomeAccName());
                // 剩余多少字符可以放地址
                int limit = 105 + 28 - payeeNameLen;
                final String payeeAddress = paymentInfo.getIncomeAddress();
                final List<String> addrLines;
                // The bounds are exclusive. A name length of exactly 35 falls to the final branch
                // with three widths. A length of 70 takes this branch, and a length of 105 takes
                // the next one.
                if (payeeNameLen > 35
                        && payeeNameLen < 71) {
                    addrLines = InsUtils.splitBy(payeeAddress, Lists.newArrayList(31, 32), limit);
                } else if (payeeNameLen > 70
                        && payeeNameLen < 106) {
                    addrLines = InsUtils.splitBy(payeeAddress, Lists.newArrayList(28), limit);
                } else if (payeeNameLen > 105) {
                    // A name longer than 105 leaves no room, so BeneAddr is emitted with no Line
                    // children.
                    addrLines = new ArrayList<>(0);
                } else {
                    addrLines = InsUtils.splitBy(payeeAddress, Lists.newArrayList(31, 35, 32), limit);
                }
                for (String s : addrLines) JDomUtils.addChild(BeneAddr, "Line", s);
            }

            // The element is always added so the field order stays fixed. Its text is filled from
            // the income city only for the "ID" payer region.
            JDomUtils.addChild(InsRTGSREQ, "BeneCity", "");
            if("ID".equalsIgnoreCase(countryISOCode.geteChart2())){
                InsRTGSREQ.getChild("BeneCity").setText(paymentInfo.getIncomeCity());
            }

            // Payee country is required; getOrThrow aborts packing with the localised message if
            // it cannot be resolved, and the finally block still releases access.
            CountryISOCode countryISOCode1 = InsUtils.getOrThrow(paymentInfo.getIncomeCountry(), ResManager.loadKDString("收款方国家地区(incomeCountry)必填。", "InsTeleTransfer_1", "ebg-aqap-banks-bochk-dc"));

            JDomUtils.addChild(InsRTGSREQ, "BeneRegion", countryISOCode1.geteChart2());
            JDomUtils.addChild(InsRTGSREQ, "BeneBankName", paymentInfo.getIncomeBankName());
            if (paymentInfo.isDiffCurrency()) {	//付款方账号币种和支付币种不同
                JDomUtils.addChild(InsRTGSREQ, "PaymentCur", paymentInfo.getCurrency());
                JDomUtils.addChild(InsRTGSREQ, "EquvAmt", paymentInfo.getAmount().toPlainString());
            } else {
                JDomUtils.addChild(InsRTGSREQ, "PaymentCur", "");
                JDomUtils.addChild(InsRTGSREQ, "EquvAmt", "");
            }

            // Fee type "01" maps to OUR and "02" to BEN. Any other value, including null (the
            // literal is the receiver), maps to SHA. OUR and SHA both send the payer fee account
            // and currency, while BEN sends those fields empty.
            if ("01".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {	//付款方承担费用
                JDomUtils.addChild(InsRTGSREQ, "ChargesOption", "OUR");
                JDomUtils.addChild(InsRTGSREQ, "ChargeAcctRegion", countryISOCode.geteChart2());
                JDomUtils.addChild(InsRTGSREQ, "ChargeAcctNo", paymentInfo.getPayerFeeAccNo());
                JDomUtils.addChild(InsRTGSREQ, "ChargeCur", paymentInfo.getPayerFeeCurrency());
            } else if ("02".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {	//收款方承担费用
                JDomUtils.addChild(InsRTGSREQ, "ChargesOption", "BEN");
                JDomUtils.addChild(InsRTGSREQ, "ChargeAcctRegion", "");
                JDomUtils.addChild(InsRTGSREQ, "ChargeAcctNo", "");
                JDomUtils.addChild(InsRTGSREQ, "ChargeCur", "");
            } else {	//双方共担费用
                JDomUtils.addChild(InsRTGSREQ, "ChargesOption", "SHA");
                JDomUtils.addChild(InsRTGSREQ, "ChargeAcctRegion", countryISOCode.geteChart2());
                JDomUtils.addChild(InsRTGSREQ, "ChargeAcctNo", paymentInfo.getPayerFeeAccNo());
                JDomUtils.addChild(InsRTGSREQ, "ChargeCur", paymentInfo.getPayerFeeCurrency());
            }

            JDomUtils.addChild(InsRTGSREQ, "PayPurpose", "");
            JDomUtils.addChild(InsRTGSREQ, "PayPurposeOths1", "");
            JDomUtils.addChild(InsRTGSREQ, "PayPurposeOths2", "");

            final Element PaymentDetail = JDomUtils.addChild(InsRTGSREQ, "PaymentDetail");
            // The explanation is passed to MultiLinesUtils.build with 4 as the line argument, and
            // each returned string becomes one Line.
            List<String> explanations = MultiLinesUtils.build(paymentInfo.getExplanation(), 4);
            for (String line : explanations) JDomUtils.addChild(PaymentDetail, "Line", line);

            final Element PaymentMemo = JDomUtils.addChild(InsRTGSREQ, "PaymentMemo");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");

            JDomUtils.addChild(InsRTGSREQ, "CustRef", "");
            JDomUtils.addChild(InsRTGSREQ, "ExContract", "");
            // The value date is derived from the payment's booking time by the packer helper.
            JDomUtils.addChild(InsRTGSREQ, "ValueDate", BOCHK_DC_Packer.valueDate(paymentInfo.getBookingTime()));

            Element Requests = JDomUtils.addChild(InsRTGSREQ, "Requests");
            // The record count is fixed at 1 to match the batch size of one.
            Requests.setAttribute("noOfRecord", "1");
            Element Record = JDomUtils.addChild(Requests, "Record");
            JDomUtils.addChild(Record, "SupplePackageId", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmailBit", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail1", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail2", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail3", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail4", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail5", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail6", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail7", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail8", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail9", "");
            JDomUtils.addChild(InsRTGSREQ, "BeneEmail10", "");
            JDomUtils.addChild(InsRTGSREQ, "CarbonToMyEmail", "");
            JDomUtils.addChild(InsRTGSREQ, "InstrName", "");
            JDomUtils.addChild(InsRTGSREQ, "SiCycle", "");
            JDomUtils.addChild(InsRTGSREQ, "SiCycleStartDate", "");
            JDomUtils.addChild(InsRTGSREQ, "SiEndType", "");
            JDomUtils.addChild(InsRTGSREQ, "SiCycleEndDate", "");
            JDomUtils.addChild(InsRTGSREQ, "CycleCnt", "");
            JDomUtils.addChild(InsRTGSREQ, "HoldFromDate", "");
            JDomUtils.addChild(InsRTGSREQ, "HoldToDate", "");
            JDomUtils.addChild(InsRTGSREQ, "RateType", "");
            JDomUtils.addChild(InsRTGSREQ, "RateSet", "");
            JDomUtils.addChild(root, tx);
            // Serialises with the request charset, the same charset that getConnectionFactory
            // advertises in the Content-Type header.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            // 通知Token生存期管理器，此次打包结束
            try {
                // Marks this packing as finished for the shared access object. A failure here is
                // rethrown as a service exception and replaces any exception already thrown from
                // the try block.
                la.unavailableRelease();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0", "ebg-aqap-banks-bochk-dc"), e);
            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The same PaymentInfo list is passed to parsePay and then wrapped in the response, so
        // whatever parsePay records on those objects is what the caller receives.
        InsUtils.parsePay(paymentInfos, response, "InsRTGSRLY");
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Also stamped onto each payment as its bank reference ID in pack, and used as the
        // use-text prefix in match.
        return "InsRTGS";
    }

    @Override
    public String getBizDesc() {
        return BOCHK_DC_Constants.InsRTGS();
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // A payment matches if its use text equals the localised RTGS description ignoring case,
        // or starts with "InsRTGS". The prefix check is case-sensitive.
        return BOCHK_DC_Constants.InsRTGS().equalsIgnoreCase(paymentInfo.getUseCN()) || paymentInfo.getUseCN().startsWith(this.getBizCode());
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory connectionFactory = super.getConnectionFactory();
        // The endpoint comes from the "bankUrl" bank parameter, replacing whatever URI the
        // inherited factory carried.
        connectionFactory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        String contentType = "application/xml;charset=" + RequestContextUtils.getCharset();
        connectionFactory.setHttpHeader("Content-Type", contentType);
        return connectionFactory;
    }
}
