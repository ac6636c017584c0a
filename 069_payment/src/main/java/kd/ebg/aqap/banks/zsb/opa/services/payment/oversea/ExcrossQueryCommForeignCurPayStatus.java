/*
 * Queries the status of a payment sent by ExcrossCommonForeignCurPay and maps the bank's answer
 * onto payment states. queryPay builds a small body from the first PaymentInfo, keyed by the same
 * tradeId used at submission. It sends the body through SdkInit under a newly generated sequence
 * number and passes the raw reply to parse.
 */
package kd.ebg.aqap.banks.zsb.opa.services.payment.oversea;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.banks.zsb.opa.ZsbOpaMetaDataImpl;
import kd.ebg.aqap.banks.zsb.opa.services.utils.SdkInit;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;

public class ExcrossQueryCommForeignCurPayStatus extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        SdkInit.init();
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo info = paymentInfos.get(0);
        Map<String, Object> body = new HashMap<>(5);
        body.put("tradeId",info.getBankDetailSeqId());
        // customerId here comes from the bank parameter openid, not from the per-account
        // configuration used when paying.
        body.put("customerId", RequestContextUtils.getBankParameterValue(ZsbOpaMetaDataImpl.openid));
        body.put("payerAccNo", info.getAccNo());
        boolean isoCurrency = CurrencyUtils.isISOCurrency(info.getPayCurrency());
        if (isoCurrency) {
            body.put("txCcy", CurrencyUtils.convert2Bank(info.getPayCurrency()));
        } else {
            body.put("txCcy", info.getPayCurrency());
        }
        // The amount is left blank; the payment is identified by tradeId, payer account and
        // currency.
        body.put("txAmt","");

        body.put("rmk1","");
        body.put("rmk2","");
        body.put("rmk3","");

        // Unlike the payment call, no token is passed to send here.
        String rspStr = SdkInit.send("excross_queryCommForeignCurPayStatus",Sequence.genSequence(),body);
        return  parse(request, rspStr);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
       return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
		JSONObject root = JSON.parseObject(rspStr);
        String statusCode = root.getString("resultcode");
        String statusDesc = root.getString("resultdesc");
		if (!"000000".equals(statusCode)) {
			EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", statusCode, statusDesc);
		} else {
            JSONObject body = root.getJSONObject("body");
            String status = body.getString("payStatus");
            String desc = body.getString("desc");
            if ("1".equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", status, desc);
            } else if ("2".equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, desc);
            } else if ("3".equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", status, desc);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", status, desc);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "excross_queryCommForeignCurPayStatus";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
