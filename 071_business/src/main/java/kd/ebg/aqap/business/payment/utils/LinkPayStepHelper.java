/*
 * doNextStep for a list handles each step-one payment on its own and logs any failure, so the rest
 * still go on. For one payment it picks the link details still waiting, then either marks them
 * failed or derives one payment per link. It stops when any derived relative id already exists;
 * otherwise it routes, splits the routed from the unrouted, packages, saves and submits. Links and
 * derived payments are kept in two lists whose positions match until routing splits them.
 */
package kd.ebg.aqap.business.payment.utils;

import com.alibaba.fastjson.JSON;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Linked payment (a payment split into steps, e.g. a transfer to the paying account before the
 * payment itself): once a step-one payment has a final state, its following steps are handled.
 * After success each waiting step's payment (kept as JSON on the link detail) is derived, routed,
 * packaged, saved together with the link detail and handed to BankPayTask; after failure the
 * waiting steps are marked failed. A step-one payment made by an interface that does the whole
 * linked payment in the bank (INativeLinkPayable) has no following step. Each link detail derives
 * its payment once: the derived payment's relative id is the link detail's id, and the link
 * detail's version is checked when it is saved.
 */
public class LinkPayStepHelper {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(LinkPayStepHelper.class);

    public static void doNextStep(List<PaymentInfo> paymentInfos) {
        if (paymentInfos == null) {
            return;
        }
        for (PaymentInfo stepOne : paymentInfos) {
            try {
                doNextStep(stepOne);
            } catch (Throwable e) {
                logger.error("联动支付执行下一步出现异常，明细号：" + stepOne.getDetailSeqID(), e);
            }
        }
    }

    private static void doNextStep(PaymentInfo stepOne) {
        // Not a linked payment, or one the bank completes by itself: nothing follows.
        if (StringUtils.isEmpty(stepOne.getLinkpayDetailSeqId()) || isNativeLinkPay(stepOne)) {
            return;
        }
        Integer status = stepOne.getStatus();
        boolean success = status != null && status == PaymentState.SUCCESS.getId();
        boolean fail = status != null && status == PaymentState.FAIL.getId();
        // Any state other than success or failure leaves the following steps untouched.
        if (!success && !fail) {
            return;
        }
        List<LinkPaymentInfo> waiting = new ArrayList<>(2);
        for (LinkPaymentInfo link : LinkPaymentInfoService.getInstance().selectByBatchSeqIdAndDetailSeqId(stepOne.getBatchSeqID(), stepOne.getLinkpayDetailSeqId())) {
            // A link counts when it is not yet tied to a payment or is tied to this one, and its
            // status is empty or PACKAGED. A link already set to SUBMITTING is skipped, so a
            // repeated call does nothing.
            boolean ofThisPayment = StringUtils.isEmpty(link.getRelativeId()) || link.getRelativeId().equals(stepOne.getId());
            boolean notDone = link.getStatus() == null || link.getStatus() == PaymentState.PACKAGED.getId();
            if (ofThisPayment && notDone) {
                waiting.add(link);
            }
        }
        if (waiting.isEmpty()) {
            return;
        }
        if (fail) {
            for (LinkPaymentInfo link : waiting) {
                link.setStatus(PaymentState.FAIL.getId());
                link.setStatusMsg(ResManager.loadKDString("联动支付第一步付款失败，后续步骤不再执行。", "LinkPayStepHelper_0", "ebg-aqap-business", new Object[0]));
                link.setUpdateTime(LocalDateTime.now());
            }
            LinkPaymentInfoService.getInstance().updateLinkPaymentInfo(waiting);
            return;
        }
        List<PaymentInfo> derived = new ArrayList<>(waiting.size());
        for (LinkPaymentInfo link : waiting) {
            derived.add(derive(stepOne, link));
            // These statuses live only in memory until insertPaymentAndUpdateLinkPaymentInfos
            // saves them together with the derived payments.
            link.setStatus(PaymentState.SUBMITTING.getId());
            link.setStatusMsg(PaymentState.SUBMITTING.getCnName());
        }
        // Derived relative ids are link ids; a non-empty result here stops the whole step before
        // anything is saved.
        if (!PaymentUtil.checkRepeatRelativeIDs(derived).isEmpty()) {
            logger.info("联动支付后续步骤已派生，不再重复派生，明细号：{}", stepOne.getDetailSeqID());
            return;
        }
        PaymentUtil.preTreatment(derived);
        List<PaymentInfo> routed = new ArrayList<>(derived.size());
        List<LinkPaymentInfo> routedLinks = new ArrayList<>(waiting.size());
        List<LinkPaymentInfo> unrouted = new ArrayList<>(1);
        // derived.get(i) was made from waiting.get(i), and a payment still without an
        // implementation after preTreatment had no route. For example, derived [A, B] with only B
        // routed leaves link A failed and carries B on.
        for (int i = 0; i < derived.size(); i++) {
            if (StringUtils.isEmpty(derived.get(i).getImplClassName())) {
                LinkPaymentInfo link = waiting.get(i);
                link.setStatus(PaymentState.FAIL.getId());
                link.setStatusMsg(PaymentUtil.getMissPayRouteTip(derived.get(i)));
                link.setUpdateTime(LocalDateTime.now());
                unrouted.add(link);
            } else {
                routed.add(derived.get(i));
                routedLinks.add(waiting.get(i));
            }
        }
        if (!unrouted.isEmpty()) {
            // Unrouted links are saved as failed at once, even when others go on.
            LinkPaymentInfoService.getInstance().updateLinkPaymentInfo(unrouted);
        }
        if (routed.isEmpty()) {
            return;
        }
        derived = routed;
        waiting = routedLinks;
        Set<List<PaymentInfo>> packages = PaymentUtil.packagePay(derived);
        // Totals are recounted per package after splitting.
        PaymentUtil.recountTotalAmount(packages);
        PaymentInfoService.getInstance().insertPaymentAndUpdateLinkPaymentInfos(derived, waiting);
        logger.info("联动支付派生后续付款{}笔，第一步明细号：{}", derived.size(), stepOne.getDetailSeqID());
        // run is called directly, so the derived packages are submitted on the calling thread,
        // e.g. the pool thread of BankQueryPayTask.
        new SubmitPayRunnale(packages, requestOf(stepOne)).run();
    }

    private static PaymentInfo derive(PaymentInfo stepOne, LinkPaymentInfo link) {
        // The waiting step's payment as stored in JSON, or an empty one when none was kept.
        PaymentInfo info = StringUtils.isEmpty(link.getLinkPayInfo()) ? new PaymentInfo()
                : JSON.parseObject(link.getLinkPayInfo(), PaymentInfo.class);
        // A null id makes it a new row; the relative id ties the derived payment to its link.
        info.setId(null);
        info.setRelativeId(link.getId());
        // Customer, bank version and login set on the link override those of step one.
        info.setCustomID(StringUtils.isNotEmpty(link.getCustomId()) ? link.getCustomId() : stepOne.getCustomID());
        info.setBankVersionID(StringUtils.isNotEmpty(link.getBankVersionId()) ? link.getBankVersionId() : stepOne.getBankVersionID());
        info.setBankLoginID(StringUtils.isNotEmpty(link.getBankLoginId()) ? link.getBankLoginId() : stepOne.getBankLoginID());
        info.setBatchSeqID(stepOne.getBatchSeqID());
        if (StringUtils.isEmpty(info.getDetailSeqID())) {
            // Example: link detail D100 at step 2 gives D100_2.
            info.setDetailSeqID(link.getDetailSeqId() + "_" + link.getStep());
        }
        info.setLinkpayDetailSeqId(link.getDetailSeqId());
        info.setLinkpayType(link.getLinkpayType());
        // Route, bank numbers and status are cleared so the derived payment is routed and numbered
        // afresh.
        info.setImplClassName(null);
        info.setQueryImplClassName(null);
        info.setBankBatchSeqID(null);
        info.setBankDetailSeqID(null);
        info.setStatus(null);
        info.setUpdateOperation(UpdateOpState.SYSTEM.getId());
        return info;
    }

    private static boolean isNativeLinkPay(PaymentInfo stepOne) {
        if (StringUtils.isEmpty(stepOne.getImplClassName())) {
            return false;
        }
        try {
            // A class that cannot be loaded counts as not native, so its following steps still
            // run.
            return INativeLinkPayable.class.isAssignableFrom(Class.forName(stepOne.getImplClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static EBRequest requestOf(PaymentInfo stepOne) {
        EBContext context = EBContext.getContext();
        EBHeader header = new EBHeader();
        header.setCustomId(stepOne.getCustomID());
        header.setBizType(stepOne.getBizType());
        header.setSubBizType(stepOne.getSubBizType());
        header.setRequestSeqID(context == null ? null : context.getRequestSeqID());
        header.setLogRequestSeqID(context == null ? null : context.getLogRequestSeqID());
        // Without a context, the batch number serves as the log business id.
        header.setLogBizSeqID(context == null ? stepOne.getBatchSeqID() : context.getLogBizSeqID());
        EBRequest request = new EBRequest();
        request.setHeader(header);
        return request;
    }
}
