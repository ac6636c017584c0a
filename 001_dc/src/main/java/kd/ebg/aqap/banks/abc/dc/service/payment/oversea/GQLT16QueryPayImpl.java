/*
 * Queries the state of one payment under business code GQLT16 and turns the bank's TransSta code
 * into a payment state. pack delegates the whole message for the first payment to
 * ABC_DC_QueryPacker. parse reads the header and then the Cmp section of the response. A failed
 * header does not throw here; it leaves the payments UNKNOWN.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.oversea;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_QueryPacker;
import kd.ebg.aqap.banks.abc.dc.service.payment.ABCTransState;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class GQLT16QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * One payment per query; only index 0 is packed.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * 报文拼接区，把业务参数按照报文格式要求进行组装成报文
     */
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        return ABC_DC_QueryPacker.pack_Paystate_GQLT16(paymentInfos.get(0));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String rspCode = rsp.getResponseCode();
        // A non-"0000" header marks every payment in the request UNKNOWN and returns normally,
        // instead of throwing the way GQLT28QueryPayImpl does.
        if (!"0000".equals(rspCode)) {
            //响应码不为0000时，状态未确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认","GQLT16QueryPayImpl_0", "ebg-aqap-banks-abc-dc", new Object[]{}), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        // 报文解析区，负责把银行返回的响应结果报文转换为结构化的参数
        Element cmp = root.getChild("Cmp");
        // TransSta is read from Cmp. Every branch below passes both the code and its text from
        // ABCTransState.getOverseaStatusMsg.
        String transState =  JDomUtils.getChildText(cmp, "TransSta");
        String overseaStatusMsg = ABCTransState.getOverseaStatusMsg(transState);
        // Codes 1, 2, 3, 6, 7, 9, C, D, S and P are treated as still processing, so the payment
        // stays SUBMITED.
        if ("1".equals(transState) ||
                "2".equals(transState) ||
                "3".equals(transState) ||
                "6".equals(transState) ||
                "7".equals(transState) ||
                "9".equals(transState) ||
                "C".equals(transState) ||
                "D".equals(transState) ||
                "S".equals(transState) ||
                "P".equals(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中","GQLT16QueryPayImpl_1", "ebg-aqap-banks-abc-dc", new Object[]{}),transState, overseaStatusMsg);
        }
        else if ("5".equals(transState) ||
                "8".equals(transState) ||
                "U".equals(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败","GQLT16QueryPayImpl_2", "ebg-aqap-banks-abc-dc", new Object[]{}),transState, overseaStatusMsg);
        }
        else if ("A".equals(transState) ||
                "H".equals(transState) ||
                "4".equals(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功","GQLT16QueryPayImpl_3", "ebg-aqap-banks-abc-dc", new Object[]{}),transState, overseaStatusMsg);
        }
        else if ("B".equals(transState) ||
                "J".equals(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","GQLT16QueryPayImpl_0", "ebg-aqap-banks-abc-dc", new Object[]{}),transState, overseaStatusMsg);
        }
        else{
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","GQLT16QueryPayImpl_0", "ebg-aqap-banks-abc-dc", new Object[]{}),transState, overseaStatusMsg);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "GQLT16";
    }

    /**
     * No description is supplied for this query.
     */
    @Override
    public String getBizDesc() {
        return null;
    }
}
