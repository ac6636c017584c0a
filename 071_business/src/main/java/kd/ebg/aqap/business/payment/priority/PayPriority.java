package kd.ebg.aqap.business.payment.priority;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * The payment priority switch (business property pay_priority). While it is on, the thread that
 * prepares a pay request runs at the highest priority from the first matched entry until release,
 * so payments get ahead of queries and schedules. release puts the thread's priority back.
 */
public class PayPriority {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PayPriority.class);

    private final List<PaymentInfo> matched = new ArrayList<>(16);

    private int originalPriority = -1;

    public void match(PaymentInfo paymentInfo) {
        if (!BusinessPropertyConfig.isPayPriorityOpen()) {
            return;
        }
        if (originalPriority < 0) {
            Thread current = Thread.currentThread();
            originalPriority = current.getPriority();
            current.setPriority(Thread.MAX_PRIORITY);
            logger.info("付款优先开关已开启，付款处理线程提升为最高优先级");
        }
        matched.add(paymentInfo);
    }

    public void release() {
        if (originalPriority >= 0) {
            Thread.currentThread().setPriority(originalPriority);
            logger.info("付款优先处理结束，共{}笔", matched.size());
            originalPriority = -1;
        }
        matched.clear();
    }
}
