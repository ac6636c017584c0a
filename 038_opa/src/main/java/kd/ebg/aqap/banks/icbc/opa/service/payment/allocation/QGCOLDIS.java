/*
 * Queries the bank for the status of a capital-pool allocation submitted by GCOLDIS, finding it by
 * that submission's batch sequence number, and maps the result onto the payment state. Each query
 * uses a newly generated sequence number as its own fSeqNo, separate from the number it looks up.
 * When the call succeeds, the instrResult field decides between SUCCESS, FAIL, SUBMITED and
 * UNKNOWN. When the call fails, the state becomes UNKNOWN. Any exception is logged and rethrown as
 * a service exception.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment.allocation;

import com.icbc.api.request.MybankOspayEnterpriseCapitalpoolMoecfundtranqryRequestV1;
import com.icbc.api.response.MybankOspayEnterpriseCapitalpoolMoecfundtranqryResponseV1;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.aqap.banks.icbc.opa.service.util.TestDateUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;

/**
 * 查询划拨
 */
public class QGCOLDIS extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * logger
     */
    private final static EBGLogger logger = EBGLogger.getInstance().getLogger(QGCOLDIS.class);


    @Override
    public int getBatchSize() {
        return 0;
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
    public EBBankPayResponse queryPay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Only the first payment is used to build the query, but the resulting state is applied to
        // every payment in the list.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        String url = "mybank/ospay/enterprise/capitalpool/moecfundtranqry/V1";
        try {
            MybankOspayEnterpriseCapitalpoolMoecfundtranqryRequestV1.MybankOspayEnterpriseCapitalpoolMoecfundtranqryRequestBizV1 bizContent = new MybankOspayEnterpriseCapitalpoolMoecfundtranqryRequestV1.MybankOspayEnterpriseCapitalpoolMoecfundtranqryRequestBizV1();
            MybankOspayEnterpriseCapitalpoolMoecfundtranqryRequestV1 reqVO = new MybankOspayEnterpriseCapitalpoolMoecfundtranqryRequestV1();
            //bizContent
            bizContent.setTransCode(getBizCode());
            bizContent.setTranDate(TestDateUtil.getDate());
            bizContent.setTranTime(DateTimeUtils.format(new Date(), "HHmmssSSS"));
            // A fresh 18-character sequence identifies this query request, so a repeated query
            // does not reuse the submission's number.
            bizContent.setfSeqNo(Sequence.gen18Sequence());
            // This is the number GCOLDIS sent as fSeqNo, which links the query to that submission.
            bizContent.setQryfSeqno(paymentInfo.getBankBatchSeqID());
            reqVO.setBizContent(bizContent);
            // This call uses the send overload that takes only the relative path, with no base URL
            // or client passed in, unlike GCOLDIS.
            MybankOspayEnterpriseCapitalpoolMoecfundtranqryResponseV1 resVO = PackerUtils.send(reqVO, url);
            int returnCode = resVO.getReturnCode();//接口调用返回码
            String returnMsg = resVO.getReturnMsg();//接口调用返回描述

            // Success here means only that the query call worked; instrResult then carries the
            // transfer's own outcome.
            if (resVO.isSuccess()) {
                String instrResult = resVO.getInstrResult();
                String iRetCode = resVO.getiRetCode();
                String iRetMsg = resVO.getiRetMsg(); //请求失败时显示原错误码
                // "7" maps to SUCCESS, "6" to FAIL, "0" or "9" to SUBMITED, and any other value,
                // including null, to UNKNOWN.
                if ("7".equalsIgnoreCase(instrResult)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", returnCode + "", returnMsg);
                } else if ("6".equalsIgnoreCase(instrResult)) {
                    // A failure reports the bank's original iRetCode and iRetMsg rather than the
                    // call's return code; a null iRetCode becomes the text "null".
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", iRetCode + "", iRetMsg);
                } else if ("0".equalsIgnoreCase(instrResult) || "9".equalsIgnoreCase(instrResult)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", returnCode + "", returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", returnCode + "", returnMsg);
                }
            } else {
                // A failed query call does not show that the transfer failed, so the state stays
                // UNKNOWN rather than FAIL.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", returnCode + "", returnMsg);
            }
        } catch (Exception e) {
            String cause = Objects.nonNull(e.getCause()) ? "," + e.getCause().toString() : "";
            logger.error("划拨查询异常：{}", cause);

            // Unlike GCOLDIS, this method rethrows. The message is the cause text, which is empty
            // when the exception has no cause.
            throw EBExceiptionUtil.serviceException(cause, e);
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This code is sent as the transCode of each query request.
        return "QGCOLDIS";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

}
