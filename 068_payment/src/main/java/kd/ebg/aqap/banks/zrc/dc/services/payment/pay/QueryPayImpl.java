/*
 * Turns the bank's answer to a single transfer's status query into a payment state. The opResult
 * element is read once, and a non-zero retCode aborts with the bank's code and message. Otherwise
 * processstate picks the state, which EBGBusinessUtils writes onto the request's payments together
 * with the bank's raw state and failure text.
 */
package kd.ebg.aqap.banks.zrc.dc.services.payment.pay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zrc.dc.services.ZrcParser;
import kd.ebg.aqap.banks.zrc.dc.services.payment.AbstractZrcQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;

/**
 * 普通支付结果查询 (transferQuery) by the transfer's serial number: processstate S success, F failed,
 * I (initial) and BH (waiting) in process, anything else unknown.
 */
public class QueryPayImpl extends AbstractZrcQueryPayImpl {

    @Override
    public int getBatchSize() {
        // One payment per query, so the single processstate answer belongs to exactly one payment.
        return 1;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rsp) {
        Element opResult = ZrcParser.opResult(rsp);
        String retCode = opResult.getChildTextTrim("retCode");
        // Only retCode "0" lets parsing go on; any other code, including a missing one (null),
        // throws before any payment state is set.
        if (!"0".equals(retCode)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(retCode, opResult.getChildTextTrim("errMsg")));
        }
        String state = opResult.getChildTextTrim("processstate");
        PaymentState paymentState;
        // The comparisons ignore case, so "s" counts as S; an absent processstate is null and
        // falls through to UNKNOWN.
        if ("S".equalsIgnoreCase(state)) {
            paymentState = PaymentState.SUCCESS;
        } else if ("F".equalsIgnoreCase(state)) {
            paymentState = PaymentState.FAIL;
        } else if ("I".equalsIgnoreCase(state) || "BH".equalsIgnoreCase(state)) {
            paymentState = PaymentState.SUBMITED;
        } else {
            paymentState = PaymentState.UNKNOWN;
        }
        EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), paymentState, paymentState.getCnName(), state,
                opResult.getChildTextTrim("failreturnmsg"));
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getBizCode() {
        return "transferQuery";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("普通支付结果查询", "QueryPayImpl_0", "ebg-aqap-banks-zrc-dc");
    }
}
