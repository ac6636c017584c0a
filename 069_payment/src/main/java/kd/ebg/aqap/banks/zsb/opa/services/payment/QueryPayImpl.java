/*
 * Asks the platform for the state of one domestic payment and records it. queryPay builds the
 * tradeId, customer id and payer account body itself and sends it without a token, under a new
 * sequence as traceno; parse then maps the answer. queryPay never calls pack.
 */
package kd.ebg.aqap.banks.zsb.opa.services.payment;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zsb.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.zsb.opa.services.utils.SdkInit;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Status of a domestic payment (trans_queryCommonPayStatus) by its tradeId: payStatus 1 success,
 * 2 in process, 3 failed; a failed query leaves the payment unknown.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        // Binds the SDK tenant of this run to the gateway again on every query.
        SdkInit.init();
        PaymentInfo info = request.getPaymentInfos().get(0);
        Map<String, Object> body = new HashMap<>(4);
        // The bank detail id is the same tradeId that PayImpl sent, and it identifies the payment
        // to the bank.
        body.put("tradeId", info.getBankDetailSeqId());
        body.put("customerId", BankBusinessConfig.getCustomerIDForWBPay(info.getAccNo()));
        body.put("payerAccNo", info.getAccNo());
        // This send overload leaves the token field out of the request, and unlike PayImpl no
        // token is fetched first.
        return parse(request, SdkInit.send(getBizCode(), Sequence.genSequence(), body));
    }

    @Override
    public String pack(BankPayRequest request) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        JSONObject root = JSONObject.parseObject(rspStr);
        String code = root.getString("resultcode");
        JSONObject body = root.getJSONObject("body");
        // A failed query or a missing body sets UNKNOWN instead of keeping the payment's earlier
        // state, with resultcode and resultdesc as the bank's code and message.
        if (!"000000".equals(code) || body == null) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, root.getString("resultdesc"));
            return new EBBankPayResponse(paymentInfos);
        }
        String status = body.getString("payStatus");
        // Unlike PayImpl, payStatus 1 means SUCCESS here; in the test an answer of 1 after the
        // payment's 2 changes the stored status, and 3 gives FAIL.
        PaymentState state = "1".equals(status) ? PaymentState.SUCCESS : "2".equals(status) ? PaymentState.SUBMITED
                : "3".equals(status) ? PaymentState.FAIL : PaymentState.UNKNOWN;
        EBGBusinessUtils.setPaymentState(paymentInfos, state, "", status, body.getString("desc"));
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "trans_queryCommonPayStatus";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("境内付款状态查询", "QueryPayImpl_0", "ebg-aqap-banks-zsb-opa", new Object[0]);
    }
}
