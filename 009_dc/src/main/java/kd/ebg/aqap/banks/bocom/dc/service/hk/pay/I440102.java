/*
 * Builds the remittance request for bank code 440102 from the first PaymentInfo and parses the
 * bank's acceptance reply. The code remitBank, derived from the payer account, drives the
 * branching. "100" fills remitAmt and blanks the payee bank address, while "1", "3" and "4" set
 * hk_macao, which enables pyeBankType and the fee fields. parse marks the payments SUBMITED on
 * "0000" and UNKNOWN otherwise, and I440103 handles the later status query.
 */
package kd.ebg.aqap.banks.bocom.dc.service.hk.pay;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class I440102 extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // Only one payment goes in each request, since pack reads just the first entry.
        return 1;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element root = BOCOM_DC_Packer.packRoot(this.getBizCode());
        Element body = Utils.createBody(root);

        JDomUtils.addChild(body, "remitAcctNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "remiterName", paymentInfo.getAccName());
        JDomUtils.addChild(body, "msgType", "");
        // The payer bank BIC comes from the request's account, not from the payment.
        JDomUtils.addChild(body, "remiterAcctBkBic", bankPayRequest.getAcnt().getSwiftCode());
        // remitBank is compared below with "100", "1", "3" and "4", and these codes pick which
        // optional fields are filled.
        String remitBank = Utils.getRemitBank(paymentInfo.getAccNo());
        JDomUtils.addChild(body, "remiterAcctBk", remitBank);
        JDomUtils.addChild(body, "bvCode", paymentInfo.getBankDetailSeqId());
        String remitCur = paymentInfo.getCurrency();
        // For a cross-currency payment the remit currency switches to the account's currency,
        // while payCur below keeps the payment currency.
        if(paymentInfo.isDiffCurrency()){
            remitCur = bankPayRequest.getAcnt().getCurrency();
        }
        JDomUtils.addChild(body, "remitCur", remitCur);

        // remitAmt carries the amount only when remitBank is "100", while payAmt is filled with
        // the amount for every remitBank.
        if ("100".equalsIgnoreCase(remitBank)) {
            JDomUtils.addChild(body, "remitAmt", paymentInfo.getAmount().toPlainString());
        } else {
            JDomUtils.addChild(body, "remitAmt", "");
        }
        JDomUtils.addChild(body, "payCur", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "payAmt", paymentInfo.getAmount().toPlainString());
        JDomUtils.addChild(body, "dealRef", "");
        JDomUtils.addChild(body, "pyeAcctNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "pyeName", paymentInfo.getIncomeAccName());
        // "市/省/国家 标准地址", 余额 =  35x4 - 收款人户名	
		int AddrLen = 140-paymentInfo.getIncomeAccName().length();
		if(AddrLen<0) AddrLen = 0;
        JDomUtils.addChild(body, "pyeAddr", paymentInfo.getIncomeAddress().substring(0,Math.min( paymentInfo.getIncomeAddress().length(),AddrLen)));

        boolean hk_macao = "1".equalsIgnoreCase(remitBank) || "3".equalsIgnoreCase(remitBank) || "4".equalsIgnoreCase(remitBank);
        if (hk_macao) {
            // A same-bank payment gives pyeBankType "0" and another bank gives "1". Outside
            // hk_macao the field is sent empty.
            String pyeBankType = paymentInfo.is2SameBank() ? "0" : "1";
            JDomUtils.addChild(body, "pyeBankType", pyeBankType);
        } else {
            JDomUtils.addChild(body, "pyeBankType", "");
        }

        JDomUtils.addChild(body, "benBank", paymentInfo.getIncomeSwiftCode());
        // For remitBank "100" the beneficiary bank name and address are left blank, and otherwise
        // the income bank address is sent.
        if ("100".equalsIgnoreCase(remitBank)) {
            JDomUtils.addChild(body, "benBankNameAddr", "");
        } else {
            JDomUtils.addChild(body, "benBankNameAddr", paymentInfo.getIncomeBankAddress());
        }
        JDomUtils.addChild(body, "benTelNo", "");
        JDomUtils.addChild(body, "benFaxNo", "");
        JDomUtils.addChild(body, "benEmailAddr", "");
        // The income country goes through Utils.getCountry here and again for creditorAddr3.
        JDomUtils.addChild(body, "country", Utils.getCountry(paymentInfo.getIncomeCountry()));
        JDomUtils.addChild(body, "purpose", "4");
        JDomUtils.addChild(body, "remitAccountDesc", paymentInfo.getPayeeUse());
        JDomUtils.addChild(body, "remitterTel", paymentInfo.getApplyPhone());
        JDomUtils.addChild(body, "commodityCode", "");

        LocalDateTime bookingTime = paymentInfo.getBookingTime();
        String bespokenFlag = "";
        String bespokenDate = "";
        // A booking date counts only when it is strictly after today. It is then sent with flag
        // "Y" as eight digits: year, month and day.
        if (bookingTime != null && bookingTime.toLocalDate().isAfter(LocalDate.now())) {
            bespokenFlag = "Y";
            bespokenDate = bookingTime.format(DateTimeFormatter.BASIC_ISO_DATE);
        }
        JDomUtils.addChild(body, "bespokenFlag", bespokenFlag);
        JDomUtils.addChild(body, "bespokenDate", bespokenDate);

        // 费用内扣， 费用明扣， 费用分扣
        String chrgType = "";
        String chrgAccount = "";
        String chrgCcy = "";
        // Fees are sent only for hk_macao. Type "01" gives "3" with no account or currency. "02"
        // gives "1", and any other value, null included, gives "2"; both carry the fee account and
        // currency.
        if (hk_macao) {
            if ("01".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
                chrgType = "3";
            } else if ("02".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
                chrgAccount = paymentInfo.getPayerFeeAccNo();
                chrgType = "1";
                chrgCcy = paymentInfo.getPayerFeeCurrency();
            } else {
                chrgAccount = paymentInfo.getPayerFeeAccNo();
                chrgType = "2";
                chrgCcy = paymentInfo.getPayerFeeCurrency();
            }
        }
        JDomUtils.addChild(body, "chrAcctNo", chrgAccount);
        JDomUtils.addChild(body, "chrPayType", chrgType);
        JDomUtils.addChild(body, "chrgCcy", chrgCcy);
        JDomUtils.addChild(body, "remitRemark", paymentInfo.getExplanation());
        JDomUtils.addChild(body, "benCorrBank", paymentInfo.getProxyBankSwiftCode());
        JDomUtils.addChild(body, "benCorrBankNameAddr", "");
        JDomUtils.addChild(body, "benCorrAc", paymentInfo.getProxyAccNo());
        JDomUtils.addChild(body, "creditorName", paymentInfo.getIncomeAccName());
    
        // Unlike pyeAddr, creditorAddr1 gets the full income address without the 140-character
        // cut.
        JDomUtils.addChild(body, "creditorAddr1", paymentInfo.getIncomeAddress());
        JDomUtils.addChild(body, "creditorAddr2", paymentInfo.getIncomeCity());
		JDomUtils.addChild(body, "creditorAddr3", Utils.getCountry(paymentInfo.getIncomeCountry()));


        return Utils.intoString(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);

        // Only "0000" counts as accepted and sets SUBMITED on every payment in the request. Other
        // codes record the response code and message with state UNKNOWN.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.SUBMITED, "", "", "");
        } else {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        }

        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return I440103.class;
    }

    @Override
    public String getBizCode() {
        return "440102";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
