/*
 * Submits one capital-pool allocation to the ICBC open API and sets the payment state from the
 * bank's immediate reply. The final result is fetched later by QGCOLDIS, which defaultQueryClass
 * names. The allocation direction decides which account is the pool account and which is the
 * member account. Failures while sending are stored on the EBContext instead of being thrown.
 * Failures while building the request are rethrown as pay-fail exceptions.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment.allocation;

import com.icbc.api.DefaultIcbcClient;
import com.icbc.api.request.MybankOspayEnterpriseCapitalpoolMoecfundtransubmitRequestV1;
import com.icbc.api.response.MybankOspayEnterpriseCapitalpoolMoecfundtransubmitResponseV1;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.icbc.opa.service.util.GetStore;
import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.aqap.banks.icbc.opa.service.util.PayStatus;
import kd.ebg.aqap.banks.icbc.opa.service.util.TestDateUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;

/**
 * 资金池划拨
 */
public class GCOLDIS extends AbstractPayImpl implements IPay {

    private final static EBGLogger logger = EBGLogger.getInstance().getLogger(GCOLDIS.class);

    @Override
    public int getBatchSize() {
        // A batch size of 1 fits pay, which reads only the first PaymentInfo of the request.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QGCOLDIS.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        return null;
    }

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The list is read before the try block, so an empty list throws here and is not wrapped
        // as a pay failure.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // This relative path is appended to the configured base URL when the request is sent.
        String url = "mybank/ospay/enterprise/capitalpool/moecfundtransubmit/V1";
        try {
            MybankOspayEnterpriseCapitalpoolMoecfundtransubmitRequestV1.MybankOspayEnterpriseCapitalpoolMoecfundtransubmitRequestBizV1 bizContent = new MybankOspayEnterpriseCapitalpoolMoecfundtransubmitRequestV1.MybankOspayEnterpriseCapitalpoolMoecfundtransubmitRequestBizV1();
            MybankOspayEnterpriseCapitalpoolMoecfundtransubmitRequestV1 reqVO = new MybankOspayEnterpriseCapitalpoolMoecfundtransubmitRequestV1();

            //bizContent
            bizContent.setTransCode(getBizCode());
            bizContent.setTranDate(TestDateUtil.getDate());
            // The time is formatted down to milliseconds, for example 14:05:09.123 becomes
            // "140509123".
            bizContent.setTranTime(DateTimeUtils.format(new Date(), "HHmmssSSS"));
            // The bank batch sequence id is the submission number; QGCOLDIS later sends it as the
            // query key to find this transfer.
            bizContent.setfSeqNo(paymentInfo.getBankBatchSeqId());
            // The two branches swap the roles of the accounts: an upward transfer uses the income
            // account as the pool account, and a downward transfer uses the paying account.
            if (UseConvertor.isTransUp(paymentInfo)) {
                //转上级池
                bizContent.setAllocateType("2");
                bizContent.setAccountNo(paymentInfo.getIncomeAccNo());
                bizContent.setMemberAccountNo(paymentInfo.getAccNo());
            } else {
                //转下级, 0 不扫描下级
                bizContent.setAllocateType("4");
                bizContent.setRealtimeSweep("0");
                bizContent.setAccountNo(paymentInfo.getAccNo());
                bizContent.setMemberAccountNo(paymentInfo.getIncomeAccNo());
            }
            bizContent.setCurrency(paymentInfo.getCurrency());
            // The protocol number is always looked up by the paying account, whichever direction
            // the transfer goes.
            bizContent.setProtocolNo(BankBusinessConfig.getProtocolNo(paymentInfo.getAccNo()));
            bizContent.setAllocateAmount(PackerUtils.getAmountLong(paymentInfo));
            reqVO.setBizContent(bizContent);
            //链接配置
            String url2 = GetStore.getBaseUrl();
            DefaultIcbcClient client = GetStore.getClient();

            try {
                MybankOspayEnterpriseCapitalpoolMoecfundtransubmitResponseV1 resVO = PackerUtils.send(reqVO, url2 + url, client);
                int returnCode = resVO.getReturnCode();
                String returnMsg = resVO.getReturnMsg();


                // A successful call means only that the bank accepted the submission, so the state
                // is SUBMITED rather than SUCCESS.
                if (resVO.isSuccess()) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", returnCode + "", returnMsg);
                } else {
                    // Only return codes that PayStatus classes as failures mark the payment FAIL.
                    // Any other error code leaves it UNKNOWN, so it is not treated as failed.
                    if (PayStatus.INSTANCE.isFail(returnCode)) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, String.format(ResManager
                                        .loadKDString("交易失败，%s。", "PayParser_4", "ebg-aqap-banks-icbc-opa",
                                                new Object[0]),
                                PayStatus.INSTANCE.convertTrans(returnCode)), returnCode + "", returnMsg);
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", returnCode + "", returnMsg);
                    }
                }

            } catch (Exception e) {
                // The cause text is empty when there is no cause, and otherwise a comma followed
                // by the cause's toString.
                String cause = Objects.nonNull(e.getCause()) ? "," + e.getCause().toString() : "";
                logger.error("划拨异常：{}", cause);

                // The exception is recorded and not rethrown, so the method still returns a
                // response carrying whatever states the payments already had.
                EBContext.getContext().setThrowableAfterSend(e);
            }
        } catch (Exception e) {
            // Errors raised before or outside the send, such as while building the request or
            // getting the client, surface as a pay-fail exception.
            throw EBExceiptionUtil.payFailException(e.getMessage(), e);
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest payRequest, String response) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This code is also sent as the transCode in the request body.
        return "GCOLDIS";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
