package kd.ebg.aqap.common.utils;

import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Static access to beans held by BeanFactory.
 */
@Component
public class SpringContextUtil {

    /**
     * Returns the bean with the given name.
     *
     * @param beanName
     * @param <T>
     * @return T
     */
    @SdkDeprecated
    public static <T> T getBean(String beanName) {
        return BeanFactory.getBean(beanName);
    }

    /**
     * Returns the bean of the given type, initializing kd.ebg.egf beans on demand.
     *
     * @param requiredType
     * @param <T>
     * @return T
     */
    @SdkDeprecated
    public static <T> T getBean(Class<T> requiredType) {
        // A null lookup gets a second attempt through initBean only for kd.ebg.egf types. An
        // EBServiceException from initBean yields null; other types return the lookup result as
        // is.
        T t = BeanFactory.getBean(requiredType);
        if (t == null && requiredType.getName().startsWith("kd.ebg.egf")) {
            try {
                t = BeanFactory.initBean(requiredType);
            } catch (EBServiceException e) {
                return null;
            }
        }
        return t;
    }
}
