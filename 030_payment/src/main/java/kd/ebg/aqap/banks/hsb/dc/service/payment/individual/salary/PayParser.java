/*
 * Turns the bank's reply to a salary or outward payment submission into one status for every
 * payment in the list. Response code 0_0000 marks all of them SUBMITED and any other code marks
 * all of them UNKNOWN, so this step never reports success or failure.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Parser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayParser {

    public static EBBankPayResponse parsePay(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
        String encoding = RequestContextUtils.getCharset();
        // Drops any text before the first "<ap>"; if there is none, indexOf gives -1 and substring
        // throws StringIndexOutOfBoundsException.
        rspStr = rspStr.substring(rspStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = HSB_DC_Parser.parseResponeCode(root);
        if ("0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "PayParser_3", "ebg-aqap-banks-hsb-dc"),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
        } else {
            // A non-zero code keeps the bank's code and message on each payment but sets UNKNOWN,
            // not FAIL.
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "PayParser_4", "ebg-aqap-banks-hsb-dc"),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

}
