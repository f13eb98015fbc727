/*
 * Runtime-retained marker for methods and constructors carrying a string tag, read via reflection;
 * defaults to AppLog.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface LogTag {
    String value() default "AppLog";
}
