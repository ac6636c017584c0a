/*
 * Runs a client pay request through one pass of pay, where every check writes its rejections into
 * one shared InvalidPaymentResult. Between stages, legal filters the entries that are still clean.
 * checkAccounts and checkRelativeIDs each build an IllegalPaymentResult and pass it to
 * rejectOrCollect, which throws when the request rolls back as a batch and otherwise keeps the
 * reasons. The insert consumer lets a caller choose how the packaged payments are saved. The
 * answer is then rebuilt from the converted entries in their request order.
 */
package kd.ebg.aqap.business.payment;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.exception.IllegalPaymentResult;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentConvert;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

/**
 * 付款服务
 *
 * Takes the client's pay request, checks it, routes each payment to the bank's pay interface,
 * packages the payments into bank batches with bank sequence numbers, saves them and hands the
 * batches to BankPayTask asynchronously. It answers with the payments as saved (PACKAGED); the
 * bank's answer is read later through QueryPayMethod. With batch rollback (the default) any
 * rejected payment rejects the whole request; otherwise rejected payments are answered as FAIL
 * with the reason and are not saved.
 */
public class PayMethod implements EBServiceMethod<PayRequest, QueryPayResponse> {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(PayMethod.class);

    @Override
    public QueryPayResponse executeClientRequest(PayRequest request, EBContext context) {
        return pay(request, context);
    }

    /**
     * The steps for any client pay request that PaymentConvert reads (pay, oversea pay, link pay).
     */
    QueryPayResponse pay(EBRequest request, EBContext context) {
        return pay(request, context, PaymentUtil::insertPay);
    }

    /**
     * The same steps; insert saves the packaged payments (a link pay saves them with its later steps).
     */
    QueryPayResponse pay(EBRequest request, EBContext context, Consumer<List<PaymentInfo>> insert) {
        // The access check runs before anything is read. The business MDC keys are cleared and set
        // again, so log lines from this request carry this request's keys.
        AccessUtils.checkPaymentAllowed(context);
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");
        List<PaymentInfo> infos = PaymentConvert.convert(request);
        Preconditions.checkArgument(!infos.isEmpty(), ResManager.loadKDString("付款明细不能为空。", "PayMethod_0", "ebg-aqap-business", new Object[0]));
        // Only the first converted entry's batch number is read. It serves the blank check, the
        // duplicate test and the context.
        String batchSeqID = infos.get(0).getBatchSeqID();
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), ResManager.loadKDString("批次流水号不能为空。", "PayMethod_1", "ebg-aqap-business", new Object[0]));
        // The batch number identifies the request: a batch is accepted once.
        if (PaymentInfoService.getInstance().batchSeqIDExist(batchSeqID)) {
            throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("批次流水号%s已存在，支付请求疑似重复被拦截。", "PayMethod_2", "ebg-aqap-business", new Object[0]), batchSeqID));
        }
        PaymentUtil.checkBizNO(request);

        // The context takes its bank version and login from the first entry. checkAccounts later
        // rejects any entry whose bank version differs from the first's.
        PaymentInfo first = infos.get(0);
        context.setCustomID(request.getHeader().getCustomId());
        context.setBankVersionID(first.getBankVersionID());
        context.setBankLoginID(first.getBankLoginID());
        context.setBizSeqID(batchSeqID);
        context.setBizName("pay");
        EBContext.setContext(context);
        logger.info("收到付款请求，批次号：{}，笔数：{}", batchSeqID, infos.size());

        // Each check up to checkRelativeIDs is given every converted entry, not only the clean
        // ones. One entry can therefore gather several reasons, which are joined into one string
        // per detail number.
        InvalidPaymentResult invalid = new InvalidPaymentResult(PaymentUtil.isBatchPayRollBack(request));
        checkAccounts(infos, first.getBankVersionID(), invalid);
        PaymentUtil.checkExplanationSpecialCharPool(request, invalid);
        PaymentUtil.checkInvalidPayments(infos, invalid);
        checkRelativeIDs(infos, invalid);
        // Keeps only the entries that have no reason from any check so far.
        List<PaymentInfo> valid = legal(infos, invalid);

        // Routing and pretreatment run only on clean entries. Pretreatment can add rejections, so
        // the list is filtered again.
        if (!valid.isEmpty()) {
            PaymentUtil.payRouteTrace(valid);
            PaymentUtil.preTreatment(valid, invalid);
            valid = legal(valid, invalid);
        }
        if (!valid.isEmpty()) {
            PaymentUtil.execCheck(valid, invalid);
            valid = legal(valid, invalid);
            // checkBookingTime gets no collector, and the list is not filtered after it.
            PaymentUtil.checkBookingTime(valid);
        }
        // saved is filled batch by batch, so insert sees the entries grouped by bank batch. The
        // batches are handed to async only after insert returns. If insert throws, nothing goes to
        // the bank.
        List<PaymentInfo> saved = new ArrayList<>(valid.size());
        if (!valid.isEmpty()) {
            PaymentUtil.payPriority(valid);
            PaymentUtil.setBookPayFlag(valid);
            Set<List<PaymentInfo>> packages = PaymentUtil.packagePay(valid);
            PaymentUtil.recountTotalAmount(packages);
            for (List<PaymentInfo> batch : packages) {
                saved.addAll(batch);
            }
            insert.accept(saved);
            logger.info("付款记录已保存{}笔，银行批次{}个，提交银行处理", saved.size(), packages.size());
            PaymentUtil.async(packages, request);
        }

        // The set compares by identity, so membership means this exact object was saved, whatever
        // PaymentInfo's equals does.
        Set<PaymentInfo> savedSet = Collections.newSetFromMap(new IdentityHashMap<>());
        savedSet.addAll(saved);
        List<PaymentInfo> answer = new ArrayList<>(infos.size());
        // Example: for entries A, B, C where B was rejected, the answer is A, B (marked FAIL) and
        // C, in request order. An entry that is neither rejected nor saved is left out.
        for (PaymentInfo info : infos) {
            if (invalid.isIllegal(info.getDetailSeqID())) {
                // The FAIL state and the joined reasons are written onto the converted entry
                // itself.
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, invalid.getReason(info.getDetailSeqID()), "", "");
                answer.add(info);
            } else if (savedSet.contains(info)) {
                answer.add(info);
            }
        }
        return PaymentConvert.convertToResponse(answer, request);
    }

    /**
     * Every payer account must be known and, like the first, belong to one bank version.
     */
    private void checkAccounts(List<PaymentInfo> infos, String bankVersionID, InvalidPaymentResult invalid) {
        // Example: if the first entry's bank version is empty, it gets the unknown-account reason.
        // Every later entry that has a bank version then differs from the empty one and gets the
        // wrong-bank reason.
        IllegalPaymentResult illegal = new IllegalPaymentResult();
        for (PaymentInfo info : infos) {
            if (StringUtils.isEmpty(info.getBankVersionID())) {
                illegal.addIllegalPayment(info.getDetailSeqID(), String.format(ResManager.loadKDString("付款账号%s不存在或未启用。", "PayMethod_5", "ebg-aqap-business", new Object[0]), info.getAccNo()));
            } else if (!info.getBankVersionID().equals(bankVersionID)) {
                illegal.addIllegalPayment(info.getDetailSeqID(), String.format(ResManager.loadKDString("付款账号%1$s不属于本批次的银行%2$s。", "PayMethod_6", "ebg-aqap-business", new Object[0]), info.getAccNo(), bankVersionID));
            }
        }
        rejectOrCollect(illegal, invalid);
    }

    private void checkRelativeIDs(List<PaymentInfo> infos, InvalidPaymentResult invalid) {
        // Returns the relative IDs found to be repeated. Every entry whose relative ID is in that
        // list is rejected.
        List<String> repeated = PaymentUtil.checkRepeatRelativeIDs(infos);
        if (repeated.isEmpty()) {
            return;
        }
        IllegalPaymentResult illegal = new IllegalPaymentResult();
        for (PaymentInfo info : infos) {
            if (repeated.contains(info.getRelativeId())) {
                illegal.addIllegalPayment(info.getDetailSeqID(), String.format(ResManager.loadKDString("引用ID%s已存在付款记录。", "PayMethod_7", "ebg-aqap-business", new Object[0]), info.getRelativeId()));
            }
        }
        rejectOrCollect(illegal, invalid);
    }

    private void rejectOrCollect(IllegalPaymentResult illegal, InvalidPaymentResult invalid) {
        // With rollback, any rejection throws, and the message has one line per rejected entry.
        // Otherwise the reasons are merged into the shared collector; an empty result adds
        // nothing.
        if (illegal.isHasIllegal() && invalid.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegal.toString());
        }
        invalid.addIllegalPaymentResult(illegal);
    }

    private static List<PaymentInfo> legal(List<PaymentInfo> infos, InvalidPaymentResult invalid) {
        // Returns a new list in input order.
        return infos.stream().filter(info -> !invalid.isIllegal(info.getDetailSeqID())).collect(Collectors.toList());
    }
}
