package kd.ebg.aqap.common.framework.properties;

/**
 * A test a property value must pass before it is stored.
 */
@FunctionalInterface
public interface PropertyChecker {

    /**
     * @param value one value of the property
     * @return whether the value is acceptable
     */
    boolean check(String value);
}
