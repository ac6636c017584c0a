// Replacement for the plug-in framework's (kd.ebg.egf) shortcuts to the run context and the bank login's parameters.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.framework.conf.IParameter;

/**
 * Static access to the current thread's {@link EBContext}: the bank login's parameters (read from
 * the host store), the run's charset and customer, and the run's own scratch values.
 */
public class RequestContextUtils {

    private RequestContextUtils() {
    }

    /** The current run context, or null outside a run. */
    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    private static EBContext required() {
        EBContext c = EBContext.getContext();
        if (c == null) {
            throw new IllegalStateException("No EBContext on this thread: a bank job must run inside a context.");
        }
        return c;
    }

    /** The parameters of the run's bank login. */
    public static IParameter getParameter() {
        return required().getParameter();
    }

    /** One parameter of the run's bank login, or null. */
    public static String getBankParameterValue(String key) {
        return getParameter().getBankParameter(key);
    }

    /** The run's charset (the bank login's `charset`, GBK when unset). */
    public static String getCharset() {
        EBContext c = EBContext.getContext();
        return c == null ? EBContext.DEFAULT_CHARSET : c.getCharsetName();
    }

    public static String getCustomId() {
        EBContext c = EBContext.getContext();
        return c == null ? null : c.getCustomID();
    }

    public static String getRunningParam(String key) {
        Map<String, String> m = required().getRunningParams();
        return m == null ? null : m.get(key);
    }

    public static void setRunningParam(String key, String value) {
        EBContext c = required();
        Map<String, String> m = c.getRunningParams();
        if (m == null) {
            m = new HashMap<>(8);
            c.setRunningParams(m);
        }
        m.put(key, value);
    }
}
