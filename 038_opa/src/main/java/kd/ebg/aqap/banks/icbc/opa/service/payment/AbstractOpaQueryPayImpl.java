/*
 * Base for batch payment status queries: subclasses supply the path and business code. queryPay
 * asks for the batch by its bank batch number and walks the returned records. Each record is
 * matched to a payment by iSeqno, and that payment gets its state, text and the record's codes.
 * Payments with no matching record keep their current state.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment;

import com.alibaba.fastjson.JSONObject;
import com.icbc.api.IcbcApiException;

import java.util.List;

import kd.ebg.aqap.banks.icbc.opa.service.util.OpaQueryResponse;
import kd.ebg.aqap.banks.icbc.opa.service.util.OpaRequest;
import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.Sequence;

/**
 * A submitted batch's status (qryfSeqno = its bank batch number): each record by iSeqno, result 7 success;
 * 5 (expired), 6 (refused), 8 (authorisation refused) failed; 0-4 and 9 still with the bank; anything else unknown.
 * A gateway error leaves the batch unknown.
 */
public abstract class AbstractOpaQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    protected abstract String path();

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        JSONObject biz = OpaRequest.head(getBizCode(), Sequence.gen18Sequence());
        biz.put("qryfSeqno", infos.get(0).getBankBatchSeqID());
        OpaQueryResponse response;
        try {
            response = PackerUtils.send(new OpaRequest<>(OpaQueryResponse.class, biz), path());
        } catch (IcbcApiException e) {
            // A transport exception is thrown as a service exception, unlike a gateway refusal,
            // which only marks the batch UNKNOWN below.
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
        // A successful answer with a null record list also marks every payment UNKNOWN; an empty
        // list skips the loop and changes nothing.
        if (!response.isSuccess() || response.getRd() == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, "", String.valueOf(response.getReturnCode()), response.getReturnMsg());
            return new EBBankPayResponse(infos);
        }
        for (OpaQueryResponse.Rd rd : response.getRd()) {
            // Records naming an iSeqno that is not in this batch are skipped rather than failing
            // the query.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(infos, infos.get(0).getBankBatchSeqID(), rd.getiSeqno());
            if (info == null) {
                continue;
            }
            String result = rd.getResult();
            // Results missing from staMap get empty text.
            String text = PackerUtils.staMap.getOrDefault(result, "");
            PaymentState state;
            if ("7".equals(result)) {
                state = PaymentState.SUCCESS;
            } else if ("5".equals(result) || "6".equals(result) || "8".equals(result)) {
                state = PaymentState.FAIL;
            } else if (result != null && "012349".contains(result) && result.length() == 1) {
                state = PaymentState.SUBMITED;
            } else {
                state = PaymentState.UNKNOWN;
            }
            EBGBusinessUtils.setPaymentState(info, state, text, rd.getiRetCode(), rd.getiRetMsg());
        }
        return new EBBankPayResponse(infos);
    }

    @Override
    public String pack(BankPayRequest request) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        return null;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String getDeveloper() {
        return null;
    }
}
