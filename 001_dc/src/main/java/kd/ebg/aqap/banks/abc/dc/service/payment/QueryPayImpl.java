/*
 * Asks the bank for the state of one payment and turns the answer into a platform state. pack puts
 * the serial from getSerialNo into Cme/SerialNo under the code from getBizCode; BatchQueryPayImpl
 * overrides getSerialNo to ask by the batch number instead. parse checks the header code first,
 * then maps TransSta to a state. The bank message it records is Corp/Postscript when present and
 * Cmp/RespPrvData otherwise.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The state of a payment by the serial it was sent with (Cme/SerialNo): CQRT71 by default,
 * CQRT04 when the bank setting chooses it (the same answer, without a failure state). TransSta 4
 * is success, 5 or 8 failure, B (rejected) failure only when the bank setting says so and else
 * unknown, 9 unknown, anything else still processing. A failed query leaves the state unknown.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // pack reads only the first payment of the request, so one payment per query.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode());
        Element cme = JDomUtils.addChild(root, "Cme");
        // The serial must be the one the payment was sent with (its ReqSeqNo), or the bank looks
        // up another record or none.
        JDomUtils.addChild(cme, "SerialNo", getSerialNo(bankPayRequest.getPaymentInfos().get(0)));
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * The serial the payment was sent with: its bank detail number (with the KD mark when set).
     */
    protected String getSerialNo(PaymentInfo info) {
        return PaymentUtil.getBankDetailSeqId(info.getBankDetailSeqID());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse header = ABC_DC_Parser.parseHeader(root);
        // Any header code but "0000" means the query itself failed, so the payments become UNKNOWN
        // rather than FAIL and keep the bank's code and message.
        if (!"0000".equals(header.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("同步失败", "ABC_DC_QueryParser_0",
                    "ebg-aqap-banks-abc-dc"), header.getResponseCode(), header.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element cmp = root.getChild("Cmp");
        Element corp = root.getChild("Corp");
        // Corp may be missing from the answer, hence the null check before reading its Postscript.
        String postscript = corp == null ? null : corp.getChildTextTrim("Postscript");
        String transState = JDomUtils.getChildTextTrim(cmp, "TransSta");
        // A non-empty Postscript wins; for example, Postscript "余额不足" is recorded even when
        // RespPrvData also has text.
        String bankMsg = StringUtils.isNotEmpty(postscript) ? postscript : JDomUtils.getChildTextTrim(cmp, "RespPrvData");
        // The comparisons are case-insensitive and safe on null. A missing TransSta matches no
        // branch and ends as SUBMITED.
        if ("4".equalsIgnoreCase(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "ABC_DC_QueryParser_1",
                    "ebg-aqap-banks-abc-dc"), transState, bankMsg);
        } else if ("5".equalsIgnoreCase(transState) || "8".equalsIgnoreCase(transState)
                || ("B".equalsIgnoreCase(transState) && "true".equalsIgnoreCase(BankBusinessConfig.cqrt71IsFail()))) {
            // "B" is a failure only when the cqrt71IsFail setting reads "true", in any case; for
            // example, "TRUE" also counts.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "ABC_DC_QueryParser_2",
                    "ebg-aqap-banks-abc-dc"), transState, bankMsg);
        } else if ("B".equalsIgnoreCase(transState) || "9".equalsIgnoreCase(transState)) {
            // "B" reaches this branch only when that setting is not "true".
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "ABC_DC_QueryParser_3",
                    "ebg-aqap-banks-abc-dc"), transState, bankMsg);
        } else {
            // Every other code, including an empty one, is treated as still processing, so the
            // payment stays open for another query.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("交易处理中", "ABC_DC_QueryParser_4",
                    "ebg-aqap-banks-abc-dc"), transState, bankMsg);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // The same pack and parse serve both codes; only the message name changes with the
        // setting.
        return BankBusinessConfig.isUseCQRT71() ? "CQRT71" : "CQRT04";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("付款状态查询", "QueryPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
