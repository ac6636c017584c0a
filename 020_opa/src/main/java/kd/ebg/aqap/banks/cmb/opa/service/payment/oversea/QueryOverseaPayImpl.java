/*
 * Queries the status of one overseas remittance through the bank's queryRemitDetail service. doBiz
 * packs the request, sends it with PostUtil.sendMsg and hands the reply to parse. Any exception
 * along that path is rethrown as a service exception. pack sends the payment's bank reference ID
 * as ormLgcId. parse writes the state, the bank code and message, and the remittance number back
 * onto that same PaymentInfo, which the returned response wraps.
 */
package kd.ebg.aqap.banks.cmb.opa.service.payment.oversea;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.opa.util.JsonUtil;
import kd.ebg.aqap.banks.cmb.opa.util.MsgPacker;
import kd.ebg.aqap.banks.cmb.opa.util.MsgParser;
import kd.ebg.aqap.banks.cmb.opa.util.PostUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;

public class QueryOverseaPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryOverseaPayImpl.class);

    @Override

    public EBBankPayResponse doBiz(BankPayRequest request) {
        try {
            String rqstStr = pack(request);
            String rspStr = PostUtil.sendMsg(rqstStr);
            return parse(request, rspStr);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }

    }

    /**
     * Returns 1 so each request carries one payment, which is why pack and parse read only the
     * first PaymentInfo.
     */
    public int getBatchSize() {
        return 1;
    }

    @Override

    public String pack(BankPayRequest bankPayRequest) {

        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        JSONObject body = new JSONObject();
        JSONArray queryRemitDetail = new JSONArray();
        JSONObject queryRemitDetail1 = new JSONObject();
        // The bank reference ID is the only key the query sends, so an empty one fails at once
        // with a service exception and nothing reaches the bank.
        if (StringUtils.isEmpty(paymentInfo.getBankRefID())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询银行流水号为空", "QueryPayParser_16", "ebg-aqap-banks-cmb-opa", new Object[0]));
        } else {
            queryRemitDetail1.put("ormLgcId", paymentInfo.getBankRefID());
        }
        // The body becomes {"queryRemitDetailRequest":[{"ormLgcId":<bank ref ID>}]}, a one-element
        // array.
        queryRemitDetail.add(queryRemitDetail1);
        body.put("queryRemitDetailRequest", queryRemitDetail);
        String bizCode = getBizCode();
        // Each query gets a fresh sequence number in its head, and the same biz code goes both
        // into the head and into MsgPacker.getSendMsg.
        JSONObject head = JsonUtil.getHead(bizCode, Sequence.gen18Sequence());
        JSONObject req = JsonUtil.getrequest(head, body);
        return MsgPacker.getSendMsg(req, logger, bizCode);
    }


    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        String res = MsgParser.getReceMsg(rspStr, logger);
        BankResponse response = MsgParser.getResponse(res, logger);
        // Only the header code SUC0000, in any letter case, counts as success. Any other code
        // throws with the bank's response message, and no payment state is set.
        if (!"SUC0000".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("银行返回异常%s。", "QueryPayParser_13", "ebg-aqap-banks-cmb-opa", new Object[0]),
                            response.getResponseMessage()));
        } else {
            // The unwrapped reply is parsed again as raw JSON to reach
            // response.body.queryRemitDetailResponse.
            JSONObject request = JSONObject.parseObject(res);
            JSONObject resp = request.getJSONObject("response");
            JSONObject head = resp.getJSONObject("head");
            JSONObject body = resp.getJSONObject("body");
            JSONArray queryRemitDetailResponse = body.getJSONArray("queryRemitDetailResponse");
            // A missing or empty detail array returns the payments unchanged.
            if (queryRemitDetailResponse == null || queryRemitDetailResponse.size() <= 0) {
                return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
            }
            // Only the first detail entry is read, matching the single ormLgcId that pack sent.
            JSONObject jsonResponse = queryRemitDetailResponse.getJSONObject(0);
            String code = jsonResponse.getString("code");
            String message = jsonResponse.getString("message");
            // Detail code 0000 means the bank returned a status. Its busState is mapped through
            // PaymentStateEnum, keyed also on this class's biz code, to a platform state and bank
            // message.
            if ("0000".equalsIgnoreCase(code)) {
                String ortNbr = jsonResponse.getString("ortNbr");
                String busState = jsonResponse.getString("busState");
                PaymentStateEnum paymentStateEnum = PaymentStateEnum.getEnumByBizCodeAndBusState(getBizCode(), busState);
                String bankMsg = paymentStateEnum.getBankMsg();
                PaymentState paymentState = paymentStateEnum.getState();
                EBGBusinessUtils.setPaymentState(paymentInfo, paymentState, paymentState.getCnName(), busState, bankMsg);
                // The remittance number is set only when the bank sends one, so an empty ortNbr
                // leaves any earlier value in place.
                if (StringUtils.isNotEmpty(ortNbr)) {
                    paymentInfo.setRemitNo(ortNbr);
                }
            } else {
                // Any other detail code marks the payment UNKNOWN and keeps the bank's own code
                // and message for display.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易状态未知",
                        "PayParser_0", "ebg-aqap-banks-cmb-opa", new Object[0]), code, message);
            }
            return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        }
    }

    public String getDeveloper() {
        return null;
    }

    /**
     * This biz code goes into the request head and is also the key for the busState mapping, so
     * changing it affects both.
     */
    public String getBizCode() {
        return "queryRemitDetail";
    }

    public String getBizDesc() {
        return null;
    }
}
