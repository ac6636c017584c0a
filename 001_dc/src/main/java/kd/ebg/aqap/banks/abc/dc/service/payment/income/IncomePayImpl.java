/*
 * Builds the request for a collection by reversing the sides of the single payment message. The
 * income account goes into the debit fields (Db*) and the enterprise account into the credit
 * fields (Cr*). Unlike the parent's pack, it calls no KD-mark step before using the detail number
 * as serial, and it sends no WhyUse. The contract and phone fields are added only for CFRB18;
 * getBizCode reads the same setting, so the message name matches the fields. Parsing and the
 * status query are inherited from AbstractSinglePayImpl.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.income;

import java.math.RoundingMode;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.payment.AbstractSinglePayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.PaymentUtil;
import kd.ebg.aqap.banks.abc.dc.utils.MessageUtil;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A collection (代扣): the counterpart's account (the payment's income account) is debited (Db*)
 * and the enterprise's account credited (Cr*). Single collection CFRT73 by default; CFRB18 when
 * the bank setting chooses it, with the contract (NVoucherType, NFAccNo) and, when the phone is
 * checked (RecInd 1), the counterpart's phone.
 */
public class IncomePayImpl extends AbstractSinglePayImpl {

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo info = bankPayRequest.getPaymentInfos().get(0);
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), PaymentUtil.getBankDetailSeqId(info.getBankDetailSeqID()));
        JDomUtils.addChild(root, "Amt", info.getAmount().setScale(2, RoundingMode.HALF_UP).toString());
        String bankCurrency = bankPayRequest.getHeader().getBankCurrency();
        Element cmp = JDomUtils.addChild(root, "Cmp");
        // The area code is taken with true for the counterpart's side, the flag the parent uses
        // for its payee.
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(info, true));
        // Only an account at this bank is normalized to 15 or 19 digits; another bank's number is
        // sent as given.
        JDomUtils.addChild(cmp, "DbAccNo", info.is2SameBank() ? AcntNumberHelper.fixAccNoTo15Or19(info.getIncomeAccNo()) : info.getIncomeAccNo());
        JDomUtils.addChild(cmp, "DbCur", bankCurrency);
        JDomUtils.addChild(cmp, "CrProv", AcntNumberHelper.getAreaCodeByPaymentInfo(info, false));
        JDomUtils.addChild(cmp, "CrAccNo", AcntNumberHelper.fixAccNoTo15Or19(info.getAccNo()));
        JDomUtils.addChild(cmp, "CrCur", bankCurrency);
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "OthBankFlag", info.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(corp, "DbAccName", info.getIncomeAccName());
        JDomUtils.addChild(corp, "DbBankName", info.getIncomeBankName());
        JDomUtils.addChild(corp, "CrAccName", info.getAccName());
        JDomUtils.addChild(corp, "Postscript", MessageUtil.getFixed30PostScript(info.getExplanation()));
        // This must agree with getBizCode, which checks the same setting to choose CFRB18.
        if (BankBusinessConfig.isUseCFRB18()) {
            JDomUtils.addChild(corp, "NVoucherType", nullAsBlank(BankBusinessConfig.getNVoucherType(info.getAccNo())));
            JDomUtils.addChild(corp, "NFAccNo", nullAsBlank(BankBusinessConfig.getNFAccNo(info.getAccNo())));
            boolean checkPhone = BankBusinessConfig.isCheckThePhoneNumber();
            JDomUtils.addChild(corp, "RecInd", checkPhone ? "1" : "0");
            // With the check off, Tel is still sent, but empty; with it on, a missing phone also
            // gives an empty Tel.
            JDomUtils.addChild(corp, "Tel", checkPhone ? nullAsBlank(info.getMobiles()) : "");
        }
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * Null or empty turns into "", so every element added through it carries text.
     */
    private static String nullAsBlank(String value) {
        return StringUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public String getBizCode() {
        return BankBusinessConfig.isUseCFRB18() ? "CFRB18" : "CFRT73";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代扣", "IncomePayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
