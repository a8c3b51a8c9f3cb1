// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column options for a model field. ignore keeps the field out of the table; defaultValue becomes
 * the column's SQL DEFAULT, which also fills rows stored before the column was added.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    boolean ignore() default false;

    String defaultValue() default "";
}
