/*
 * Turns the bank's reply to a salary batch into one state set on every payment of the batch at
 * once. The reply is read as XML in the request charset, and its opRep element must carry retCode,
 * while errorMsg may be absent. A reply that cannot be read marks all payments UNKNOWN with the
 * exception text. retCode "0" marks them SUBMITED, and any other code marks them UNKNOWN, so this
 * parser never sets a payment to failed.
 */
package kd.ebg.aqap.banks.nbcb.dc.service.payment.individual;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nbcb.dc.service.DomHelper;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The bank's answer to a salary batch: retCode "0" means the batch was taken (SUBMITED; its
 * outcome comes from the result query); any other answer, or one that cannot be read, leaves the
 * batch unknown.
 */
public class PayParser {

    public static EBBankPayResponse parseSalaryPay(List<PaymentInfo> paymentInfos, String responseStr) {
        String retCode;
        String errorMsg;
        try {
            // Any exception raised while reading the XML, opRep or retCode is caught below instead
            // of escaping to the caller.
            Element opRep = DomHelper.getChildElementNotNull(JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset()), "opRep");
            retCode = DomHelper.getChildTextNotNull(opRep, "retCode");
            errorMsg = DomHelper.getChildTextNullAsBlank(opRep, "errorMsg");
        } catch (Exception e) {
            // Bank code and bank message are passed blank because no reply field could be read,
            // and the exception text goes into the state message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, String.format(ResManager.loadKDString("解析代发工资响应报文异常:%1$s。",
                    "PayParser_0", "ebg-aqap-banks-nbcb-dc", new Object[0]), e.getMessage()), "", "");
            return new EBBankPayResponse(paymentInfos);
        }
        if ("0".equals(retCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行已受理。",
                    "PayParser_1", "ebg-aqap-banks-nbcb-dc", new Object[0]), retCode, errorMsg);
        } else {
            // A refused code is not a failure here: the payments stay UNKNOWN with the bank's code
            // and message, so in NbcbTest retCode E201 ends with status 3.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知",
                    "PayParser_2", "ebg-aqap-banks-nbcb-dc", new Object[0]), retCode, errorMsg);
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
