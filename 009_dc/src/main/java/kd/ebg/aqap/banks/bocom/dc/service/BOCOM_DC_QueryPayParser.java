/*
 * Turns a bank reply to a payment-status query into payment states. The reply XML is decoded with
 * the request charset, and its header is read by the shared parser. A header code other than
 * "0000" marks every payment in the array UNKNOWN and stops. Otherwise the body's stat value sets
 * the state of the first payment only, and err_msg is passed on as the bank's message.
 */
package kd.ebg.aqap.banks.bocom.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BOCOM_DC_QueryPayParser {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(BOCOM_DC_QueryPayParser.class);
    private static final int CANNOT_FOUND_MAX_TIME = 5;

    public static void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {
        // Only this first element gets the body status. Any further elements are changed only by
        // the header-failure branch below. An empty array fails here with an index exception.
        PaymentInfo paymentInfo = paymentInfos[0];
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        // The check ignores case. A failed query records the bank's response code and message as
        // UNKNOWN, so a failed header never marks a payment as FAIL.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("同步支付结果失败。", "BOCOM_DC_QueryPayParser_0", "ebg-aqap-banks-bocom-dc", new Object[0]), rsp.getResponseCode(),
                    rsp.getResponseMessage());
            return;
        }
        Element body = root.getChild("body");
        //本次通讯业务交易返回的流水号
        String ogl_serial_no = body.getChildTextTrim("ogl_serial_no");
        //原交易流水号处理状态
        String stat = body.getChildTextTrim("stat");
        // 响应文字描述
        String err_msg = body.getChildTextTrim("err_msg");

        // Status mapping: "1" is SUCCESS, with the localized text used as both description and
        // bank message. "2" and "6" are FAIL, "3" and "4" are UNKNOWN with different texts, and
        // "0" is SUBMITED. Any other value, including a missing stat (null, which equalsIgnoreCase
        // treats as unequal), falls to the last branch.
        if ("1".equalsIgnoreCase(stat)) {//交易成功
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "BOCOM_DC_QueryPayParser_1", "ebg-aqap-banks-bocom-dc", new Object[0]), stat,
                    ResManager.loadKDString("交易成功", "BOCOM_DC_QueryPayParser_1", "ebg-aqap-banks-bocom-dc", new Object[0]));
        } else if ("2".equalsIgnoreCase(stat) || "6".equalsIgnoreCase(stat)) {//交易失败
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "BOCOM_DC_QueryPayParser_2", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, err_msg);
        } else if ("3".equalsIgnoreCase(stat)) {//记录可疑
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("记录可疑，请确认该笔交易。", "BOCOM_DC_QueryPayParser_3", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, err_msg);
        } else if ("4".equalsIgnoreCase(stat)) {//记录不存在
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("记录不存在", "BOCOM_DC_QueryPayParser_4", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, err_msg);
        } else if ("0".equalsIgnoreCase(stat)) {// 等于0,直接返回交易中
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "BOCOM_DC_QueryPayParser_5", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, err_msg);
        } else {
            // Unrecognised values are logged together with ogl_serial_no, so the record can be
            // traced in the logs.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认，未知的付款状态。", "BOCOM_DC_QueryPayParser_6", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, err_msg);
            // 记录下未知状态
            log.error("查询:返回未知付款状态:" + stat + ", 返回的原流水号为:" + ogl_serial_no);
        }
    }
}
