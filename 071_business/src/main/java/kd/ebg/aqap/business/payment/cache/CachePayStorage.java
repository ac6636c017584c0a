/*
 * Keeps payment de-duplication locks in the shared cache under keys prefixed with eb_pay_. One key
 * can hold either of two forms: the plain checked marker that checkRepeat writes for 30 seconds,
 * or a JSON map of node ID and lock time that the submit-lock helpers write for 30 minutes.
 * checkSubmitLock reads whichever form is present and can take over a JSON lock whose owning node
 * has restarted. release deletes the key in either form.
 */
package kd.ebg.aqap.business.payment.cache;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.ebg.aqap.common.framework.services.EBGNodeService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

public class CachePayStorage {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(CachePayStorage.class);
    private static final String ebPrefix = "eb_pay_";
    private static final String CHECKED = "checked";
    private static final String NODE = "node";
    private static final String LOCK_TIME = "lockTime";

    /**
     * Every public method passes its caller key through here, so the same payment key always maps
     * to the same cache entry; for key 123 the entry is eb_pay_123.
     */
    private static String getKey(String key) {
        return ebPrefix + key;
    }

    /**
     * Returns true only when the checked marker already exists, in any letter case. Otherwise it
     * tries a 30-second put. putIfAbsent leaves any marker another caller stored first, and this
     * call then returns true.
     */
    public static boolean checkRepeat(String key) {
        String ebKey = getKey(key);
        String value = CosmicCache.get(ebKey);
        boolean isRepeat = !StringUtils.isEmpty(value) && CHECKED.equalsIgnoreCase(value);
        if (!isRepeat) {
            isRepeat = !CosmicCache.putIfAbsentWithExpire(ebKey, CHECKED, 30, TimeUnit.SECONDS);
        }
        if (!isRepeat) {
            logger.debug("当前请求获取到防重锁：" + ebKey);
        } else {
            logger.debug("防重锁已被占用：" + ebKey);
        }
        return isRepeat;
    }

    /**
     * 先查询登记锁标识，如果不存在，则登记新锁标识，返回不防重；
     * 如果存在且不是checked标识，则判断锁所属节点是否发生重启：
     * 1、如果发生重启，重新登记锁标识，返回不防重继续执行；
     * 2、如果未发生重启，则返回防重并跳出；
     * @param key
     * @return
     */
    public static boolean checkSubmitLock(String key) {
        String ebKey = getKey(key);
        String value = CosmicCache.get(ebKey);
        // No marker was read, but trySetLock still races other callers with putIfAbsent, and a
        // caller that loses that race gets true (repeat).
        if (StringUtils.isEmpty(value)) {
            if (!trySetLock(ebKey)) {
                logger.debug("防重锁已被占用：" + ebKey);
                return true;
            }
            logger.debug("当前请求获取到防重锁：" + ebKey);
            return false;
        } else if (!CHECKED.equalsIgnoreCase(value)) {
            // Any other value is treated as the JSON lock from setLock or trySetLock, so the NODE
            // and LOCK_TIME keys and the yyyyMMddHHmmss format must stay the same on both sides.
            Map<String, String> map = JsonUtil.fromJson(value, Map.class);
            String node = map.get(NODE);
            LocalDateTime recTime = LocalDateUtil.parseDateTime(map.get(LOCK_TIME));
            EBGNodeService ebgNodeService = SpringContextUtil.getBean(EBGNodeService.class);
            //判断锁所属节点是否发生重启
            if (ebgNodeService.isRestart(node, recTime)) {
                setLock(ebKey);
                logger.debug("实例发生重启，重新获取防重锁：" + ebKey);
                return false;
            } else {
                logger.debug("防重锁已被占用：" + ebKey);
                return true;
            }
        } else {
            // The value is the checked marker here, so this branch reports a repeat.
            boolean isRepeat = !StringUtils.isEmpty(value) && CHECKED.equalsIgnoreCase(value);
            if (!isRepeat) {
                CosmicCache.putIfAbsentWithExpire(ebKey, CHECKED, 30, TimeUnit.MINUTES);
                logger.debug("当前请求获取到防重锁：" + ebKey);
                return false;
            } else {
                logger.debug("防重锁已被占用：" + ebKey);
                return true;
            }
        }
    }

    private static void setLock(String ebKey) {
        Map<String, String> map = new HashMap<>(2);
        String node = SingleNodeIDGetter.getInstance().nodeID();
        String lockTime = LocalDateUtil.formatLocalDateTime(LocalDateTime.now(), "yyyyMMddHHmmss");
        map.put(NODE, node);
        map.put(LOCK_TIME, lockTime);
        String jsonStr = JsonUtil.toJson(map);
        CosmicCache.putWithExpire(ebKey, jsonStr, 30, TimeUnit.MINUTES);
    }

    /**
     * Returns false when any value already exists under the key, and checkSubmitLock turns that
     * into a repeat result.
     */
    private static boolean trySetLock(String ebKey) {
        Map<String, String> map = new HashMap<>(2);
        map.put(NODE, SingleNodeIDGetter.getInstance().nodeID());
        map.put(LOCK_TIME, LocalDateUtil.formatLocalDateTime(LocalDateTime.now(), "yyyyMMddHHmmss"));
        return CosmicCache.putIfAbsentWithExpire(ebKey, JsonUtil.toJson(map), 30, TimeUnit.MINUTES);
    }

    private static Map<String, String> getLockInfo(String ebKey) {
        Map<String, String> map = new HashMap<>(2);
        String value = CosmicCache.get(ebKey);
        if (!CHECKED.equalsIgnoreCase(value)) {
            map = JsonUtil.fromJson(value,Map.class);
        }
        return map;
    }

    public static boolean checkSubmitRepeat(String key) {
        String ebKey = getKey(key);
        String value = CosmicCache.get(ebKey);
        // A JSON submit lock does not count here: only the checked marker makes this return true.
        boolean isRepeat = !StringUtils.isEmpty(value) && CHECKED.equalsIgnoreCase(value);
        return isRepeat;
    }

    public static boolean release(String key) {
        String ebKey = getKey(key);
        // Any failure during delete is logged and reported as false rather than thrown, so the
        // entry may remain until its expiry.
        try {
            CosmicCache.delete(ebKey);
            logger.debug("当前请求释放防重锁：" + ebKey);

        } catch (Throwable e) {
            logger.error("清理付款请求的防重锁出错：" + e.getMessage());
            return false;
        }
        return true;

    }
}
