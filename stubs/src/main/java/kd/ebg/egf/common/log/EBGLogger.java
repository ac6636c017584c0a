// Replacement for the plug-in framework's (kd.ebg.egf) logger, on slf4j.
package kd.ebg.egf.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * The plug-ins' logger: {@code EBGLogger.getInstance().getLogger(X.class)}. Messages use slf4j's
 * "{}" placeholders; a Throwable given last is logged with its stack trace.
 * <p>
 * {@link #infoIndex} writes an info line flagged in the MDC key {@code log_index} (the line that
 * starts a business run, by which a run's log is found). {@link #monitorInfo} and
 * {@link #monitorError} also write to the logger {@code ebg.monitor}, which collects what an
 * operator must watch.
 */
public class EBGLogger {

    public static final String MONITOR_LOGGER = "ebg.monitor";

    public static final String INDEX_KEY = "log_index";

    private static final EBGLogger INSTANCE = new EBGLogger(LoggerFactory.getLogger("ebg"));

    private static final Logger MONITOR = LoggerFactory.getLogger(MONITOR_LOGGER);

    private final Logger logger;

    protected EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(LoggerFactory.getLogger(clazz));
    }

    public void debug(String msg, Object... args) {
        logger.debug(msg, args);
    }

    public void info(String msg, Object... args) {
        logger.info(msg, args);
    }

    public void warn(String msg, Object... args) {
        logger.warn(msg, args);
    }

    public void error(String msg, Object... args) {
        logger.error(msg, args);
    }

    public void error(String msg, Throwable t) {
        logger.error(msg, t);
    }

    public void infoIndex(String msg, Object... args) {
        String old = MDC.get(INDEX_KEY);
        MDC.put(INDEX_KEY, "true");
        try {
            logger.info(msg, args);
        } finally {
            if (old == null) {
                MDC.remove(INDEX_KEY);
            } else {
                MDC.put(INDEX_KEY, old);
            }
        }
    }

    public void monitorInfo(String msg, Object... args) {
        logger.info(msg, args);
        MONITOR.info(msg, args);
    }

    /** Records the use of a product feature (feature id, entity, operation, where it was used) on the monitor log. */
    public void monitorFeature(String featureId, String entity, String operation, String source) {
        MONITOR.info("feature {} used: entity={}, operation={}, source={}", featureId, entity, operation, source);
    }

    public void monitorError(String msg, Throwable t) {
        logger.error(msg, t);
        MONITOR.error(msg, t);
    }
}
