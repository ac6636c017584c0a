/*
 * Overrides only the packing, code and description of the inherited payment service. pack accepts
 * exactly one payment and builds the common head from the customer id, package id and current
 * time. It then fills ReqParam with the payer, payee, routing and amount, signs a pipe-joined
 * summary of the key fields, and prefixes the transaction code to the compact XML.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.payment.group;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.payment.PaymentImpl;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.SignUtils;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TPacker;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A subsidiary account's payment out of the group (CBE013, 集团对外付款), one payment per request; the answer and the
 * status query (CBE005 by serialNo) are the ordinary payment's.
 */
public class GroupPaymentImpl extends PaymentImpl {

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // A null list or any count other than one is refused before anything is built, so a batch
        // is never sent as CBE013.
        if (paymentInfos == null || paymentInfos.size() != 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持批量付款。", "PaymentImpl_1", "ebg-aqap-banks-hsurb-dc"));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String trCode = "CBE013";
        // The package id goes into the head and again into serialNo below, so the head and the
        // request body share one reference.
        Element root = TPacker.createCommonHead(trCode, RequestContextUtils.getBankParameterValue("CustomerId"),
                paymentInfo.getPackageId(), DateTimeUtils.format(new Date(), "yyyyMMddHHmmss"));
        Element reqParam = root.getChild("opReq").getChild("ReqParam");
        // The amount is cut, not rounded, to two places: 12.345 becomes 12.34 and 12.5 becomes
        // 12.50. The same string feeds tranAmt and the signed text, so the two always agree.
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
        // For a same-bank payment the CNAPS code and bank name are sent empty; for another bank
        // they hold the payee's values.
        String cnaps = paymentInfo.is2SameBank() ? "" : paymentInfo.getIncomeCnaps();
        JDomUtils.addChild(reqParam, "serialNo", paymentInfo.getPackageId());
        JDomUtils.addChild(reqParam, "payAccount", paymentInfo.getAccNo());
        JDomUtils.addChild(reqParam, "currencyType", paymentInfo.getCurrency());
        JDomUtils.addChild(reqParam, "payAccountName", paymentInfo.getAccName());
        // 0 same bank, 1 other bank
        JDomUtils.addChild(reqParam, "sameBankFlg", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(reqParam, "fastFlg", paymentInfo.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(reqParam, "recAccount", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "recAccountName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(reqParam, "recBankCode", cnaps);
        JDomUtils.addChild(reqParam, "recBankName", paymentInfo.is2SameBank() ? "" : paymentInfo.getIncomeBankName());
        JDomUtils.addChild(reqParam, "tranAmt", amount);
        JDomUtils.addChild(reqParam, "payUse", paymentInfo.getUseCn());
        JDomUtils.addChild(reqParam, "remark", paymentInfo.getExplanation());
        JDomUtils.addChild(reqParam, "branchId", RequestContextUtils.getBankParameterValue("BranchId"));
        // The signed text joins the payer account, payer name, payee account and payee name, then
        // the CNAPS code only for another bank, then the amount, e.g. P|PN|R|RN|12.50 within the
        // bank and P|PN|R|RN|C|12.50 outside it.
        String str = paymentInfo.getAccNo() + "|" + paymentInfo.getAccName() + "|" + paymentInfo.getIncomeAccNo() + "|"
                + paymentInfo.getIncomeAccName() + "|" + (paymentInfo.is2SameBank() ? "" : cnaps + "|") + amount;
        JDomUtils.addChild(reqParam, "signDataStr", str);
        // The signature is computed over the same str sent as signDataStr, so any change to the
        // fields or their order reaches both together.
        JDomUtils.addChild(reqParam, "signData", SignUtils.sign(str));
        // The wire form is the code, the separator "|#", then the XML without indentation or line
        // separators.
        return trCode + "|#" + JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public String getBizCode() {
        // Returns the same code that pack writes into the head.
        return "CBE013";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("集团对外付款(CBE013)。", "GroupPaymentImpl_0", "ebg-aqap-banks-hsurb-dc");
    }
}
