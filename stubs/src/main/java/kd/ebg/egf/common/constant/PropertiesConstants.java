// Replacement for the plug-in framework's (kd.ebg.egf) table of configured text constants (bank wording, keywords).
package kd.ebg.egf.common.constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Text constants that bank plug-ins compare with the wording their bank returns (status words,
 * summary keywords...). The values are configuration: they are read from every
 * {@code ebg-constants.properties} on the class path (UTF-8), and a system property
 * {@code ebg.constant.<KEY>} overrides an entry. A key that is not configured yields the key
 * itself, so that it matches no bank text by accident.
 */
public final class PropertiesConstants {

    public static final String RESOURCE = "ebg-constants.properties";

    public static final String SYSTEM_PREFIX = "ebg.constant.";

    private static volatile Properties values;

    private PropertiesConstants() {
    }

    public static String getValue(String key) {
        if (key == null) {
            return null;
        }
        String sys = System.getProperty(SYSTEM_PREFIX + key);
        if (sys != null) {
            return sys;
        }
        return load().getProperty(key, key);
    }

    private static Properties load() {
        Properties p = values;
        if (p != null) {
            return p;
        }
        synchronized (PropertiesConstants.class) {
            if (values == null) {
                Properties loaded = new Properties();
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                if (cl == null) {
                    cl = PropertiesConstants.class.getClassLoader();
                }
                try {
                    Enumeration<java.net.URL> urls = cl.getResources(RESOURCE);
                    while (urls.hasMoreElements()) {
                        try (InputStream in = urls.nextElement().openStream();
                             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                            loaded.load(reader);
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + RESOURCE, e);
                }
                values = loaded;
            }
            return values;
        }
    }
}
