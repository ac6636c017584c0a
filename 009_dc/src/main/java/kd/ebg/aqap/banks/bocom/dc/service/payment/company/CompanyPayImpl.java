/*
 * Sends one company transfer per request. pack places the single payment's fields in a body under
 * the <ap> frame that BOCOM_DC_Packer builds, using getBizCode as tr_code, so a subclass that
 * overrides only getBizCode and getBizDesc (210202, 210205) sends the same body under another
 * code. parse hands the answer to BOCOM_DC_Parser.parsePay, which marks the payments SUBMITED on
 * code 0000 and UNKNOWN otherwise. The result is then settled by CompanyQueryPayImpl.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 对外转账（210201）: one transfer per request, to an account with this bank or another
 * (bank_flag 0/1, area_flag 0 same city / 1 other city), the payee's bank by name and CNAPS
 * number. cert_no is the bank batch number, by which the status query (310204) finds it.
 */
public class CompanyPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // A batch size of 1 is what lets pack read only the first payment; raising it would
        // silently drop all the others.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // A payment left SUBMITED or UNKNOWN by parse is followed up by this query class.
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        Element root = BOCOM_DC_Packer.packRoot(getBizCode());
        Element body = JDomUtils.addChild(root, "body");
        // The bank batch number goes in cert_no so the status query can find this transfer later.
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankBatchSeqId());
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfo.getIncomeCnaps());
        // bank_flag 0 means the same bank and 1 another bank; area_flag below uses the same scheme
        // for same city or other city.
        JDomUtils.addChild(body, "bank_flag", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "area_flag", paymentInfo.is2SameCity() ? "0" : "1");
        JDomUtils.addChild(body, "cur_code", CurrencyUtils.convert2Bank(paymentInfo.getCurrency()));
        // toPlainString never uses an exponent, so an amount of 1E+3 is written as 1000.
        JDomUtils.addChild(body, "amt", paymentInfo.getAmount().toPlainString());
        JDomUtils.addChild(body, "summary", summary(paymentInfo));
        // Serialised in the request's charset without an XML declaration.
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    /**
     * The explanation, led by the KD flag (the bank detail number) when the setting asks for it,
     * cut to 60 bytes when the setting asks for that.
     */
    protected String summary(PaymentInfo paymentInfo) {
        // The summary starts from the explanation alone when no KD flag is needed.
        String summary = paymentInfo.getExplanation();
        if (isAddKDFlag()) {
            // The flag must be set before getBankDetailSeqId is read on the next line; otherwise
            // the summary would lead with a detail number that was never assigned.
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            summary = BizNoUtil.cont(paymentInfo.getBankDetailSeqId(), summary);
        }
        // The 60 limit applies in the request charset, and only when
        // BankBusinessConfig.isNeedSubSummary is on.
        return PaymentUtil.substringChinese(BankBusinessConfig.isNeedSubSummary(), summary, 60, RequestContextUtils.getCharset());
    }

    protected boolean isAddKDFlag() {
        // Protected so a subclass can decide on its own whether to add the KD flag.
        return BankBusinessConfig.isAddKDFlagToPay();
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // parsePay writes the state into these same PaymentInfo objects, and they are returned
        // inside the response.
        BOCOM_DC_Parser.parsePay(paymentInfos, response);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // chosen by PretreatmentImpl
        return false;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Used as tr_code in pack; subclasses return their own code here.
        return "210201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外转账交易（210201）", "CompanyPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
