/*
 * Asks the bank for the final state of a payment sent by GFRB15PayImpl, under business code
 * GQLT28. pack rebuilds a Biz section from the SeqType and SeqNo that GFRB15PayImpl.parse stored
 * on the payment, and refuses to send when either is missing. parse checks the header and then
 * maps the Biz TransSta code 1, 2 or 3 to success, failure or still submitted. Anything else is
 * treated as unknown.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.oversea;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class GQLT28QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * One payment per query; only index 0 is read.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The root is built from the biz code alone, without the bank detail sequence id that
        // GFRB15PayImpl adds.
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode());
        Element cme = JDomUtils.addChild(root, "Biz");
        String seqNo = paymentInfo.getBiz("seqNo");
        String seqType = paymentInfo.getBiz("seqType");
        // With either value empty there is nothing to query by. The method throws a pay-unknown
        // exception rather than a plain service exception.
        if (StringUtils.isEmpty(seqNo) || (StringUtils.isEmpty(seqType))) {
            //银行返回的交易流水或交易流水类型为空，无法同步付款状态。
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("银行返回的交易流水或交易流水类型为空，无法同步付款状态。","GQLT28QueryPayImpl_1",
                    "ebg-aqap-banks-abc-dc", new Object[]{}));
        }
        // SeqType is written before SeqNo in the message.
        JDomUtils.addChild(cme, "SeqType", seqType);
        JDomUtils.addChild(cme, "SeqNo", seqNo);
        return ABC_DC_Packer.covert2ABCMessage(root);
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String rspCode = rsp.getResponseCode();
        // A bad header first marks every payment UNKNOWN with an empty state code and then throws.
        // The caller therefore gets the error while the payments already carry the UNKNOWN state.
        if (!"0000".equals(rspCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), "", rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspCode,rsp.getResponseMessage()));
        }
        // Unlike GQLT16QueryPayImpl, the state is read from Biz rather than Cmp. Only the code is
        // attached, with an empty bank message: "1" gives SUCCESS, "2" FAIL and "3" SUBMITED.
        Element cmp = root.getChild("Biz");
        String transState = JDomUtils.getChildText(cmp, "TransSta");
        if ("1".equals(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, PaymentState.SUCCESS.getCnName(), transState, "");
        } else if ("2".equals(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, PaymentState.FAIL.getCnName(), transState, "");
        } else if ("3".equals(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), transState, "");
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), transState, "");
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "GQLT28";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("FT账户人民币汇款查询","GQLT28QueryPayImpl_0", "ebg-aqap-banks-abc-dc", new Object[]{});
    }
}
