/*
 * Builds the single-payment request for bank code 440101 as an XML body and reads the bank's reply
 * to it. pack uses only the first PaymentInfo of the request, which matches the batch size of 1.
 * It derives the bank type pyrBank from the payer account, and that one value decides which fields
 * are filled or left blank throughout. parse checks only the response code and marks the payments
 * SUBMITED or UNKNOWN. The final outcome is left to I440103, the query class named by
 * defaultQueryClass, which finds the payment by the same bank detail sequence id that is sent here
 * as bvCode.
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
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class I440101 extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // Only one payment goes in each request, because pack reads just the first entry of the
        // list.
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

        JDomUtils.addChild(body, "pyrAccount", paymentInfo.getAccNo());
        // pyrBank is derived from the payer account number, and most later fields depend on it.
        // "2" and "3" blank several fields, "1" and "4" allow the creditor country, and an empty
        // value lets the remark through.
        String pyrBank = Utils.getPyrBank(paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pyrBank", pyrBank);

        JDomUtils.addChild(body, "pyrCcy", paymentInfo.getCurrency());
        // The payer amount is always sent empty, and the payment amount travels in pyeAmount
        // instead.
        JDomUtils.addChild(body, "pyrAmount", "");

        JDomUtils.addChild(body, "pyeAccount", paymentInfo.getIncomeAccNo());

        // The payee name is blanked when pyrBank is "3", and the same rule applies to creditorName
        // further down.
        JDomUtils.addChild(body, "pyeName", "3".equalsIgnoreCase(pyrBank) ? "" : paymentInfo.getIncomeAccName());

        JDomUtils.addChild(body, "benBankName", paymentInfo.getIncomeBankName());

        // 收款币种
        if ("2".equalsIgnoreCase(pyrBank)){
            // For pyrBank "2" the payee currency is left blank, and every other pyrBank sends the
            // payment's pay currency.
            JDomUtils.addChild(body, "pyeCcy", "");
        } else {
            JDomUtils.addChild(body, "pyeCcy", paymentInfo.getPayCurrency());
        }

        JDomUtils.addChild(body, "pyeAmount", paymentInfo.getAmount().toPlainString());

        LocalDateTime bookingTime = paymentInfo.getBookingTime();
        String bespokenFlag = "";
        String bespokenDate = "";
        // A booking is sent only when its date is strictly after today. A booking for today, a
        // past booking or no booking leaves both the flag and the date empty. The date is
        // formatted as eight digits (year, month and day) with no separators.
        if (bookingTime != null && bookingTime.toLocalDate().isAfter(LocalDate.now())) {
            bespokenFlag = "Y";
            bespokenDate = bookingTime.format(DateTimeFormatter.BASIC_ISO_DATE);
        }
        JDomUtils.addChild(body, "bespokenFlag", bespokenFlag);
        JDomUtils.addChild(body, "bespokenDate", bespokenDate);

        // bankFlag is "0" for same-bank payments and for pyrBank "2" or "3", even when the banks
        // differ. It is "1" only for a different bank under any other pyrBank. It gates the fee
        // fields and the creditor country below.
        String bankFlag = (paymentInfo.is2SameBank()||"2".equalsIgnoreCase(pyrBank)||"3".equalsIgnoreCase(pyrBank)) ? "0" : "1";
        JDomUtils.addChild(body, "bankFlag", bankFlag);

        JDomUtils.addChild(body, "coverBank", paymentInfo.getIncomeBankLocalClearingCode());
        JDomUtils.addChild(body, "dealRef", "");
        // bvCode carries the bank detail sequence id, which I440103 later sends as transSeqNo to
        // find this payment.
        JDomUtils.addChild(body, "bvCode", paymentInfo.getBankDetailSeqId());

        // The remittance purpose defaults to "4" and is blanked for pyrBank "2" or "3".
        String remitPurpose = "4";
        if("2".equalsIgnoreCase(pyrBank)||"3".equalsIgnoreCase(pyrBank)){
            remitPurpose = "";
        }

        JDomUtils.addChild(body, "remitPurpose", remitPurpose);

        String remark = "";
        // The explanation is sent as remark only when pyrBank is empty or "3", and every other
        // pyrBank sends an empty remark.
        if(StringUtils.isEmpty(pyrBank)||"3".equalsIgnoreCase(pyrBank)){
            remark = paymentInfo.getExplanation();
        }

        JDomUtils.addChild(body, "remark", remark);

        // 费用内扣， 费用明扣
        String chrgType = "";
        String chrgAccount = "";
        String chrgCcy = "";
        // The fee fields stay empty unless bankFlag is "1". Payer fee type "01" gives chrgType "3"
        // with no account or currency, and "02" gives "1" with the fee account and currency. Any
        // other value, null included because equalsIgnoreCase(null) is false, gives "2" with the
        // same account and currency.
        if ("1".equalsIgnoreCase(bankFlag)) {
            if("2".equalsIgnoreCase(pyrBank)||"3".equalsIgnoreCase(pyrBank)) {

            } else {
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
        }

        JDomUtils.addChild(body, "chrgType", chrgType);
        JDomUtils.addChild(body, "chrgAccount", chrgAccount);
        JDomUtils.addChild(body, "chrgCcy", chrgCcy);

        JDomUtils.addChild(body, "payPurpose", "");
        JDomUtils.addChild(body, "remitPurposeDesc", paymentInfo.getPayeeUse());
        JDomUtils.addChild(body, "payPurposeDesc", "");
        JDomUtils.addChild(body, "creditorName", "3".equalsIgnoreCase(pyrBank) ? "" : paymentInfo.getIncomeAccName());

        // Both branches send the same empty address parts and differ only in cdtrCountry. That
        // field is filled only when pyrBank is "1" or "4" and bankFlag is "1". For example,
        // pyrBank "4" paying another bank gets bankFlag "1", so the converted income country is
        // sent.
        if (!("1".equalsIgnoreCase(pyrBank)||"4".equalsIgnoreCase(pyrBank))||!"1".equalsIgnoreCase(bankFlag)) {
            JDomUtils.addChild(body, "cdtrDepartment", "");
            JDomUtils.addChild(body, "cdtrSubdepartment", "");
            JDomUtils.addChild(body, "cdtrStreetName", "");
            JDomUtils.addChild(body, "cdtrBuildingNumber", "");
            JDomUtils.addChild(body, "cdtrBuildingName", "");
            JDomUtils.addChild(body, "cdtrFloor", "");
            JDomUtils.addChild(body, "cdtrPostBox", "");
            JDomUtils.addChild(body, "cdtrRoom", "");
            JDomUtils.addChild(body, "cdtrPostCode", "");
            JDomUtils.addChild(body, "cdtrTownName", "");
            JDomUtils.addChild(body, "cdtrTownLocationName", "");
            JDomUtils.addChild(body, "cdtrDistrictName", "");
            JDomUtils.addChild(body, "cdtrCountrySubDivision", "");
            JDomUtils.addChild(body, "cdtrCountry", "");
        } else {
            JDomUtils.addChild(body, "cdtrDepartment", "");
            JDomUtils.addChild(body, "cdtrSubdepartment", "");
            JDomUtils.addChild(body, "cdtrStreetName", "");
            JDomUtils.addChild(body, "cdtrBuildingNumber", "");
            JDomUtils.addChild(body, "cdtrBuildingName", "");
            JDomUtils.addChild(body, "cdtrFloor", "");
            JDomUtils.addChild(body, "cdtrPostBox", "");
            JDomUtils.addChild(body, "cdtrRoom", "");
            JDomUtils.addChild(body, "cdtrPostCode", "");
            JDomUtils.addChild(body, "cdtrTownName", "");
            JDomUtils.addChild(body, "cdtrTownLocationName", "");
            JDomUtils.addChild(body, "cdtrDistrictName", "");
            JDomUtils.addChild(body, "cdtrCountrySubDivision", "");
            JDomUtils.addChild(body, "cdtrCountry", Utils.getCountry(paymentInfo.getIncomeCountry()));
        }

        JDomUtils.addChild(body, "creditorAddr1", "");
        JDomUtils.addChild(body, "creditorAddr2", "");
        JDomUtils.addChild(body, "creditorAddr3", "");

        return Utils.intoString(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        // The reply is decoded with the charset of the current request context.
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);

        // Only "0000" marks the payments SUBMITED, which means accepted rather than finished. Any
        // other code is stored with its message and sets the state to UNKNOWN, not FAIL, so the
        // real outcome comes from the status query.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.SUBMITED, "", "", "");
        } else {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        }

        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The status of payments sent through this class is fetched with I440103.
        return I440103.class;
    }

    @Override
    public String getBizCode() {
        return "440101";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
