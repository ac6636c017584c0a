// Replacement for the plug-in framework's (kd.ebg.egf) bean annotation: marks a class the bean factory may create.
package kd.ebg.egf.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Service {

    /** Bean name; empty means the class's simple name with a lower-case first letter. */
    String value() default "";
}
