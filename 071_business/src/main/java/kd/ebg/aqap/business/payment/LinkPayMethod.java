package kd.ebg.aqap.business.payment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.PaymentConvert;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequestBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.model.LinkPayStepInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 联动支付服务
 *
 * The client's link pay request through PayMethod's steps: its details are the step-one payments,
 * its link details the later steps. A step-one payment is saved together with its link details
 * (LinkPaymentInfoService.linkpayWithTransaction); once it is final, LinkPayStepHelper derives and
 * pays the later steps (after a bank answer in BankPayTask, or a status query in BankQueryPayTask).
 * Each link detail's payment is completed here like a pay detail (payer account, bank version and
 * login from the account store) and kept as PaymentInfo JSON.
 */
public class LinkPayMethod implements EBServiceMethod<LinkPayRequest, QueryPayResponse> {

    /**
     * A step's payment is written by its fields: PaymentInfo's getters answer " " for an empty
     * reserved field, which the biz-JSON setters could not read back.
     */
    private static final SerializeConfig BY_FIELDS = new SerializeConfig(true);

    @Override
    public QueryPayResponse executeClientRequest(LinkPayRequest request, EBContext context) {
        Map<String, List<LinkPaymentInfo>> laterSteps = laterSteps(request);
        return new PayMethod().pay(request, context, saved -> insert(saved, laterSteps));
    }

    /**
     * The link details by the detailSeqID of their step-one payment, checked and completed.
     */
    private static Map<String, List<LinkPaymentInfo>> laterSteps(LinkPayRequest request) {
        LinkPayRequestBody body = request.getBody();
        Map<String, List<LinkPaymentInfo>> laterSteps = new LinkedHashMap<>();
        if (body == null || body.getLinkPayDetails() == null) {
            return laterSteps;
        }
        Set<String> stepOnes = new HashSet<>();
        if (body.getDetails() != null) {
            for (PayDetail detail : body.getDetails()) {
                stepOnes.add(detail.getDetailSeqID());
            }
        }
        for (LinkPaymentInfo link : body.getLinkPayDetails()) {
            Preconditions.checkArgument(stepOnes.contains(link.getDetailSeqId()), String.format(ResManager.loadKDString("联动支付明细的付款明细流水号%s不存在。", "LinkPayMethod_0", "ebg-aqap-business", new Object[0]), link.getDetailSeqId()));
            Preconditions.checkArgument(StringUtils.isNotEmpty(link.getLinkpayType()), ResManager.loadKDString("联动支付类型[英文编码：linkpayType]不能为空。", "LinkPayMethod_1", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(StringUtils.isNotEmpty(link.getLinkPayInfo()), ResManager.loadKDString("联动支付内容[英文编码：linkPayInfo]不能为空。", "LinkPayMethod_2", "ebg-aqap-business", new Object[0]));
            List<LinkPaymentInfo> steps = laterSteps.computeIfAbsent(link.getDetailSeqId(), k -> new ArrayList<>(2));
            if (link.getStep() == null) {
                link.setStep(steps.size() + 2);
            }
            PaymentInfo payment = stepPayment(request, JSON.parseObject(link.getLinkPayInfo(), PayDetail.class));
            link.setLinkPayInfo(JSON.toJSONString(payment, BY_FIELDS));
            link.setId(null);
            link.setVersion(0);
            link.setCustomId(request.getHeader().getCustomId());
            link.setBankVersionId(payment.getBankVersionID());
            link.setBankLoginId(payment.getBankLoginID());
            link.setBatchSeqId(body.getBatchSeqID());
            link.setRelativeId(null);
            link.setStatus(PaymentState.PACKAGED.getId());
            link.setStatusMsg(PaymentState.PACKAGED.getCnName());
            steps.add(link);
        }
        return laterSteps;
    }

    /**
     * A later step's payment as PaymentConvert makes a pay detail's, in this request's batch.
     */
    private static PaymentInfo stepPayment(LinkPayRequest request, PayDetail detail) {
        LinkPayRequestBody body = new LinkPayRequestBody();
        body.setBatchSeqID(request.getBody().getBatchSeqID());
        body.setDetails(Collections.singletonList(detail));
        LinkPayRequest step = new LinkPayRequest();
        step.setHeader(request.getHeader());
        step.setExtData(request.getExtData());
        step.setBody(body);
        return PaymentConvert.convert(step).get(0);
    }

    /**
     * Instead of PaymentUtil.insertPay: each packaged step-one payment with its link details.
     */
    private static void insert(List<PaymentInfo> stepOnePayments, Map<String, List<LinkPaymentInfo>> laterSteps) {
        List<LinkPayStepInfo> stepInfos = new ArrayList<>(stepOnePayments.size());
        for (PaymentInfo stepOne : stepOnePayments) {
            List<LinkPaymentInfo> steps = laterSteps.getOrDefault(stepOne.getDetailSeqID(), new ArrayList<>(0));
            stepOne.setLinkpayDetailSeqId(stepOne.getDetailSeqID());
            if (!steps.isEmpty()) {
                stepOne.setLinkpayType(steps.get(0).getLinkpayType());
            }
            LinkPayStepInfo stepInfo = new LinkPayStepInfo();
            stepInfo.setStepOnePayment(stepOne);
            stepInfo.setLinkPayDetails(steps);
            stepInfos.add(stepInfo);
        }
        LinkPaymentInfoService.getInstance().linkpayWithTransaction(stepInfos);
    }
}
