package kd.ebg.aqap.common.framework.services;

import java.lang.management.ManagementFactory;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

/**
 * Start times of the service nodes. Each node records when it started in the shared cache
 * (key "ebg_node_start_" + node id, ISO local date-time) when this service is created, and again
 * each day while it runs, so any node can tell whether another one restarted since it took a lock.
 */
@Service
public class EBGNodeService {

    private static final String KEY_PREFIX = "ebg_node_start_";

    private static final ScheduledExecutorService REFRESHER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ebg-node-start-refresh");
        t.setDaemon(true);
        return t;
    });

    public EBGNodeService() {
        LocalDateTime start = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(ManagementFactory.getRuntimeMXBean().getStartTime()), ZoneId.systemDefault());
        String nodeID = SingleNodeIDGetter.getInstance().nodeID();
        CosmicCache.putWithExpire(KEY_PREFIX + nodeID, start.toString(), 30, TimeUnit.DAYS);
        REFRESHER.scheduleAtFixedRate(() -> {
            try {
                CosmicCache.putWithExpire(KEY_PREFIX + nodeID, start.toString(), 30, TimeUnit.DAYS);
            } catch (RuntimeException e) {
                // keep refreshing on the next run
            }
        }, 1, 1, TimeUnit.DAYS);
    }

    /**
     * Whether the node started after the given time (so a lock it took before then is stale). A
     * node with no recorded start is no longer running, which counts as restarted.
     */
    public boolean isRestart(String nodeID, LocalDateTime lockTime) {
        String started = CosmicCache.get(KEY_PREFIX + nodeID);
        if (started == null || started.isEmpty()) {
            return true;
        }
        if (lockTime == null) {
            return false;
        }
        return LocalDateTime.parse(started).isAfter(lockTime);
    }
}
