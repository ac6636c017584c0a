/*
 * Turns a bank transfer response into a payment state on the first element of the given array. The
 * STATUS CODE picks a provisional status word, which for code "0" is the XFERPRCSTS processing
 * code. That word then chooses success, unknown, failure or submitted through EBGBusinessUtils.
 * The message and the serial number prefer the XFERPRCSTS values when they are present and
 * otherwise fall back to STATUS.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.company;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class Pay_Company_Parser {
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        Element eb = eb1.getChild("XFERTRNRS");
        eb.getChildText("TRNUID");

        Element pub = eb.getChild("STATUS");
        String recode = pub.getChildTextTrim("CODE");
        String reMessage = pub.getChildTextTrim("MESSAGE");
        String ms = pub.getChildText("MESSAGE");
        // The trimmed message is preferred, and the untrimmed text is used only when the trimmed
        // form is empty.
        String responseMsg = StringUtils.isEmpty(reMessage) ? ms : reMessage;
        Element er = eb.getChild("XFERRS");
        String xferprcsts_xferprccode = null;
        String xferprcsts_message = "";
        // XFERRS and XFERPRCSTS are both optional; when either is absent, the processing code
        // stays null and its message stays empty.
        if (null != er) {
            Element xfe = er.getChild("XFERPRCSTS");
            if (null != xfe) {
                String xferprcsts_xferprccode1 = xfe.getChildText("XFERPRCCODE");
                String xferprcsts_message1 = xfe.getChildText("MESSAGE");
                xferprcsts_xferprccode = xferprcsts_xferprccode1;
                xferprcsts_message = xferprcsts_message1;
            }

        }
        String bankCode = null;
        // With CODE "0" and XFERPRCCODE "PAYOUT" the result is SUCCESS; CODE "0" with no
        // XFERPRCSTS leaves bankCode null, which falls through to the final SUBMITED branch.
        if (!StringUtils.isEmpty(recode) && "0".equalsIgnoreCase(recode)
                ) {
            bankCode = xferprcsts_xferprccode;
        } else if (!StringUtils.isEmpty(recode) && "10514".equalsIgnoreCase(recode)) {
            bankCode = "AUDITING";
        } else if (!StringUtils.isEmpty(recode) && "2000".equalsIgnoreCase(recode)) {
            // Only code "2000" also marks the update operation as a pay failure before the failure
            // state is set below.
            paymentInfos[0].setUpdateOperation(UpdateOpState.PAY_FAIL.getId());
            bankCode = "FAIL";
        } else {
            bankCode = "AUDITING";
        }

        // A non-empty processing message overrides the STATUS message.
        if (!StringUtils.isEmpty(xferprcsts_message)) {
            responseMsg = xferprcsts_message;
        }

        // CODE "10514" with no XFERPRCSTS gives serial "10514"; with XFERPRCCODE "PAYOUT" the
        // serial is "PAYOUT".
        String bankSerialNo = StringUtils.isEmpty(xferprcsts_xferprccode) ? recode : xferprcsts_xferprccode;


        // 设置状态
        if ("PAYOUT".equalsIgnoreCase(bankCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUCCESS, "", bankSerialNo, responseMsg);
        } else if ("AUDITING".equalsIgnoreCase(bankCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, "", bankSerialNo, responseMsg);

        } else if ("FAIL".equalsIgnoreCase(bankCode) || "CANCEL".equalsIgnoreCase(bankCode)) {
            EBGBusinessUtils.setPaymentFailState(paymentInfos[0], "", bankSerialNo, responseMsg);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED, "", bankSerialNo, responseMsg);
        }

    }
}
