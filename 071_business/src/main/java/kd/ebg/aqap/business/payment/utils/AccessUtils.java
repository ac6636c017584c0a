package kd.ebg.aqap.business.payment.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * The payment channel switch (system property payment_allow). When it is off, no payment is
 * submitted and no payment status is queried.
 */
public class AccessUtils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AccessUtils.class);

    /**
     * Throws a pre-check exception when the payment channel is closed.
     */
    public static void checkPaymentAllowed(EBContext context) {
        if (!isPaymentAllowed(context)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("支付通道已关闭，请在查询与支付-系统参数配置中开启支付通道开关后重试。", "AccessUtils_0", "ebg-aqap-business", new Object[0]));
        }
    }

    /**
     * True while the payment channel is open.
     */
    public static boolean isPaymentAllowed(EBContext context) {
        boolean allowed = SystemPropertyConfig.allowPay();
        if (!allowed) {
            logger.warn("支付通道已关闭，客户：{}", context == null ? "" : context.getCustomID());
        }
        return allowed;
    }
}
