/*
 * Parses the bank's salary-payment query response XML and writes a state onto payments. On return
 * code 0, each item under opRep/opResultSet is matched to a payment by batch ID and sequence
 * number, given a state and checked against payee account, name and amount. Other return codes set
 * one state on every payment.
 */
package kd.ebg.aqap.banks.zrc.dc.services.payment.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayPaser {


    /**
     * 查单解析
     */
    public static void parseQueryPay(PaymentInfo[] infos, String rspStr) {

        // Every payment is assumed to share the first one's batch ID, so infos must be non-empty.
        String bankBatchSeqID = infos[0].getBankBatchSeqID();

        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element opRep = JDomUtils.getChildElement(root, "opRep");
        Element opResult = JDomUtils.getChildElement(opRep, "opResult");
        String retCode = JDomUtils.getChildText(opResult, "retCode");
        String errMsg = JDomUtils.getChildText(opResult, "errMsg");

        Element opResultSet = JDomUtils.getChildElement(opRep, "opResultSet");
        // JDOM's getChildren gives an empty list, not null, so null here means opResultSet itself
        // was absent. A present but empty set passes the check and leaves every state unchanged.
        List<Element> opResult_payment = opResultSet == null ? null : opResultSet.getChildren("opResult");
        if (opResult_payment == null && "0".equals(retCode)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发工资明细查询接口未返回付款明细信息！", "QueryPayPaser_6", "ebg-aqap-banks-zrc-dc"));
        }


        if ("0".equals(retCode)) {


            for (Element payment : opResult_payment) {

                String seqno = payment.getChildText("seqno");//某笔交易的序号

                String payeeaccount = payment.getChildText("payeeaccount");
                String payeeacname = payment.getChildText("payeeacname");
                String trsamount = payment.getChildText("trsamount");
                if (StringUtils.isNotEmpty(trsamount)) {
                    // Amounts come in hundredths; dividing by 100 is always exact, e.g. 12345
                    // becomes 123.45, the plain string used by the three-factor check.
                    trsamount = new BigDecimal(trsamount).divide(new BigDecimal(100)).toPlainString();
                }
                // Rows whose sequence number matches no payment in this batch are skipped.
                PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(infos, bankBatchSeqID, seqno);
                if (paymentInfo != null) {
                    String processstate = payment.getChildText("processstate");

                    String failreturnmsg = payment.getChildText("failreturnmsg");//某笔交易的失败返回信息
                    // A missing item failure message is normalised to an empty string before being
                    // stored.
                    failreturnmsg = StringUtils.isEmpty(failreturnmsg) ? "" : failreturnmsg;
                    if ("S".equalsIgnoreCase(processstate)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", processstate, failreturnmsg);
                    } else if ("F".equalsIgnoreCase(processstate)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", processstate, failreturnmsg);
                    } else if ("I".equalsIgnoreCase(processstate)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", processstate, ResManager.loadKDString("初始状态", "QueryPayPaser_7", "ebg-aqap-banks-zrc-dc"));
                    } else if ("BH".equalsIgnoreCase(processstate)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", processstate, ResManager.loadKDString("待处理", "QueryPayPaser_8", "ebg-aqap-banks-zrc-dc"));
                    } else {
                        // An unrecognised item code takes the header errMsg, not the item's own
                        // failure text.
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回了未知的状态。", "QueryPayPaser_9", "ebg-aqap-banks-zrc-dc"), processstate, errMsg);
                    }

                    // Runs after the state is set, for each matched row whatever its code,
                    // comparing the bank's payee account, name and converted amount with the
                    // payment.
                    CommonPayStatusMatchUtil.checkPayStatusWith3Factor(paymentInfo, payeeaccount, payeeacname, trsamount);
                }
            }
        } else if ("1".equals(retCode)) {
            // Any return code other than 0 applies one state to the whole batch: 1 keeps all
            // submitted, F fails all, and anything else marks all unknown, each with retCode and
            // errMsg.
            EBGBusinessUtils.setPaymentState(infos, PaymentState.SUBMITED, ResManager.loadKDString("等待银行回复、等待落地处理。", "QueryPayPaser_4", "ebg-aqap-banks-zrc-dc"), retCode, errMsg);
        } else if ("F".equals(retCode)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL, ResManager.loadKDString("银行处理失败", "QueryPayPaser_5", "ebg-aqap-banks-zrc-dc"), retCode, errMsg);
        } else {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QueryPayPaser_3", "ebg-aqap-banks-zrc-dc"), retCode, errMsg);
        }
    }

}
