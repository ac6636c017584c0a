/*
 * Sends one domestic payment through the open platform and records the state given by the bank's
 * answer. pay first binds the SDK, packs the JSON body and fetches a new token; only then is the
 * body sent, with the payment's bank detail id as traceno. parse maps resultcode and payStatus
 * onto the payment, and the same detail id travels as tradeId for the later status query.
 */
package kd.ebg.aqap.banks.zsb.opa.services.payment;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zsb.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.zsb.opa.services.token.TokenService;
import kd.ebg.aqap.banks.zsb.opa.services.utils.SdkInit;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Domestic payment (trans_commonPay): pay, capital allocation and salary, one payment a call, its
 * bank detail id as tradeId; payeeBankFlag 2 same bank, 1 another bank. The result comes from
 * QueryPayImpl.
 */
public class PayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // One payment per request, since pack and pay read only the first payment of the list.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        String body;
        String token;
        // Initialisation, packing and the token request share one try, so a refused token is
        // reported as a pack failure and no payment request is sent; in the test, only the token
        // call is received in that case.
        try {
            SdkInit.init();
            body = pack(request);
            token = TokenService.getInstance().getToken();
        } catch (Exception e) {
            throw EBExceiptionUtil.payFailException(ResManager.loadKDString("打包银行付款请求报文出现异常。", "PayImpl_5",
                    "ebg-aqap-banks-zsb-opa", new Object[0]), e);
        }
        try {
            PaymentInfo info = request.getPaymentInfos().get(0);
            // The packed string is parsed back into a JSON object because send takes a map; the
            // detail id doubles as the traceno.
            return parse(request, SdkInit.send(getBizCode(), info.getBankDetailSeqId(), token, JSONObject.parseObject(body)));
        } catch (Throwable t) {
            // A failure from sending or parsing is handed to the context rather than thrown, and
            // the method then returns null.
            EBContext.getContext().setThrowableAfterSend(t);
        }
        return null;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo info = request.getPaymentInfos().get(0);
        Map<String, Object> body = new HashMap<>(16);
        body.put("tradeId", info.getBankDetailSeqId());
        body.put("customerId", BankBusinessConfig.getCustomerIDForWBPay(info.getAccNo()));
        body.put("payerAccNo", info.getAccNo());
        body.put("payerName", info.getAccName());
        body.put("txCcy", info.getCurrency());
        // toPlainString keeps the amount out of exponent notation; for example, 1E+3 goes out as
        // 1000.
        body.put("txAmt", info.getAmount().toPlainString());
        // A same-bank payee gets flag 2 with an empty bank number and bank name; any other payee
        // gets flag 1 with its CNAPS code and bank name.
        body.put("payeeBankFlag", info.is2SameBank() ? "2" : "1");
        body.put("payeeAccNo", info.getIncomeAccNo());
        body.put("oppUser", info.getIncomeAccName());
        body.put("payeeBankNo", info.is2SameBank() ? "" : info.getIncomeCnaps());
        body.put("payeeBankName", info.is2SameBank() ? "" : info.getIncomeBankName());
        body.put("urgent", info.is2Urgent() ? "1" : "0");
        body.put("postscript", info.getExplanation());
        return new JSONObject(body).toJSONString();
    }

    /** resultcode 000000 and payStatus 1 or 2: taken (SUBMITED); 3 refused (FAIL); anything else unknown. */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        JSONObject root = JSONObject.parseObject(rspStr);
        String code = root.getString("resultcode");
        JSONObject body = root.getJSONObject("body");
        // A non-success code or a missing body is recorded as UNKNOWN rather than FAIL, with
        // resultcode and resultdesc kept as the bank's code and message.
        if (!"000000".equals(code) || body == null) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, root.getString("resultdesc"));
            return new EBBankPayResponse(paymentInfos);
        }
        String status = body.getString("payStatus");
        // Success is never set here: payStatus 1 and 2 both become SUBMITED, and the final result
        // waits for the status query; a missing payStatus is null and gives UNKNOWN.
        PaymentState state = "1".equals(status) || "2".equals(status) ? PaymentState.SUBMITED
                : "3".equals(status) ? PaymentState.FAIL : PaymentState.UNKNOWN;
        EBGBusinessUtils.setPaymentState(paymentInfos, state, "", status, body.getString("desc"));
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "trans_commonPay";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("境内付款", "PayImpl_0", "ebg-aqap-banks-zsb-opa", new Object[0]);
    }
}
