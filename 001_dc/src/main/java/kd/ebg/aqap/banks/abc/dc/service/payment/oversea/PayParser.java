package kd.ebg.aqap.banks.abc.dc.service.payment.oversea;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 * The answer to a payment request. "0000" means the bank took the payments: they are SUBMITED
 * until a status query tells more, and keep the bank's reference when it gives one (Biz/SeqNo of
 * an oversea remittance, by which GQLT16 asks for its state and CMRB82 links its attachments).
 * RespSource 5 (error) fails them; anything else leaves them unknown.
 */
public class PayParser {

    public static void parse(List<PaymentInfo> paymentInfos, String rspStr) {
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String respSource = root.getChildTextTrim("RespSource");
        if (StringUtils.isEmpty(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString(
                    "银行响应报文不存在RespCode节点或该节点为空。", "PayParser_0", "ebg-aqap-banks-abc-dc"), "", rsp.getResponseMessage());
        } else if ("0000".equals(rsp.getResponseCode())) {
            Element biz = root.getChild("Biz");
            if (biz != null && StringUtils.isNotEmpty(biz.getChildTextTrim("SeqNo"))) {
                EBGBusinessUtils.setBankRefId(paymentInfos, biz.getChildTextTrim("SeqNo"));
            }
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString(
                    "农行已受理", "PayParser_1", "ebg-aqap-banks-abc-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
        } else if ("5".equals(respSource)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString(
                    "银行返回未知状态。", "PayParser_2", "ebg-aqap-banks-abc-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
        }
    }
}
