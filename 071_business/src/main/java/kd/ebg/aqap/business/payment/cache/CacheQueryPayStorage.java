package kd.ebg.aqap.business.payment.cache;

import java.util.concurrent.TimeUnit;

import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Throttle of payment status queries, held in the shared cache under keys prefixed with
 * eb_query_pay_: a batch is queried at the bank at most once within the minimum interval of the
 * system property query_pay_time_limit (seconds, 60 by default).
 */
public class CacheQueryPayStorage {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CacheQueryPayStorage.class);
    private static final String PREFIX = "eb_query_pay_";
    private static final String CHECKED = "checked";

    /**
     * True when the key was queried within the interval (the caller then returns the stored
     * states). Otherwise the key is marked for the interval and false is returned.
     */
    public static boolean checkRepeat(String key) {
        String cacheKey = PREFIX + key;
        String value = CosmicCache.get(cacheKey);
        if (StringUtils.isNotEmpty(value) && CHECKED.equalsIgnoreCase(value)) {
            logger.debug("查询付款间隔未到，不重复查询：" + cacheKey);
            return true;
        }
        int seconds = SystemPropertyConfig.getQueryPayTimeLimit();
        if (seconds <= 0) {
            return false;
        }
        CosmicCache.putIfAbsentWithExpire(cacheKey, CHECKED, seconds, TimeUnit.SECONDS);
        return false;
    }
}
