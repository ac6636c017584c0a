/*
 * Base for batch payment submissions: subclasses supply the gateway path and each payment's own rd
 * fields. pay adds the common head and per-record fields, zips the body, sends it once and sets
 * one state on every payment of the batch. Packing and sending sit in two separate try blocks. An
 * error before sending fails the batch, while an error after it is only recorded for the later
 * status query.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.api.IcbcResponse;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.util.OpaRequest;
import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.aqap.banks.icbc.opa.service.util.PayStatus;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * A batch of payments sent to the gateway: the head (transCode, dates, fSeqNo = bank batch number, totalNum, totalAmt
 * in cents, zipFlag) and one rd record per payment (iSeqno = the payment's serial in the batch). The gateway's
 * acceptance only submits the batch; its status query settles each payment. A gateway refusal fails the batch,
 * any other error leaves it unconfirmed.
 */
public abstract class AbstractOpaPayImpl extends AbstractPayImpl implements IPay {

    protected abstract String path();

    protected abstract JSONObject rd(PaymentInfo info);

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        JSONObject biz;
        try {
            // The batch number comes from the first payment, so the list must not be empty; an
            // empty list throws here and is reported as a pay failure.
            biz = OpaRequest.head(getBizCode(), infos.get(0).getBankBatchSeqID());
            biz.put("totalNum", String.valueOf(infos.size()));
            // getTotalAmountLong goes out as a plain integer string, in the same form as each
            // record's payAmt below.
            biz.put("totalAmt", String.valueOf(PackerUtils.getTotalAmountLong(infos)));
            biz.put(PackerUtils.ZIP_FLAG, "0");
            JSONArray rds = new JSONArray();
            for (PaymentInfo info : infos) {
                JSONObject rd = rd(info);
                // These puts come after rd(info), so they replace any keys of the same name that a
                // subclass sets.
                rd.put("iSeqno", info.getBankSerialNo());
                rd.put("currType", info.getCurrency());
                rd.put("payAmt", String.valueOf(PackerUtils.getAmountLong(info)));
                rds.add(rd);
            }
            biz.put(PackerUtils.RD, rds);
            // Zipping runs last so it sees the complete body, with ZIP_FLAG and the rd array
            // already in place.
            PackerUtils.zip(biz);
        } catch (Exception e) {
            throw EBExceiptionUtil.payFailException(e.getMessage(), e);
        }
        try {
            IcbcResponse response = PackerUtils.send(new OpaRequest<>(IcbcResponse.class, biz), path());
            int code = response.getReturnCode();
            if (response.isSuccess()) {
                EBGBusinessUtils.setPaymentState(infos, PaymentState.SUBMITED, "", String.valueOf(code), response.getReturnMsg());
            } else if (PayStatus.INSTANCE.isFail(code)) {
                EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL, String.format(ResManager.loadKDString("交易失败，%s。", "PayParser_4",
                        "ebg-aqap-banks-icbc-opa"), PayStatus.INSTANCE.convertTrans(code)), String.valueOf(code), response.getReturnMsg());
            } else {
                EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, "", String.valueOf(code), response.getReturnMsg());
            }
        } catch (Exception e) {
            // the request may have reached the bank: the status query settles it
            EBContext.getContext().setThrowableAfterSend(e);
        }
        // When sending throws, no state is set above, so the payments are returned with the states
        // they came in with.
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
    public String getDeveloper() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
