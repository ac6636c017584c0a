// Replacement for the plug-in framework's (kd.ebg.egf) collection tests.
package kd.ebg.egf.common.utils.collect;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** Null or without elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
