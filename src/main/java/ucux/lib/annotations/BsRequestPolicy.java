/*
 * Source-only marker for a parameter or local variable that holds a cache policy string; the
 * default is the default policy constant.
 */
package ucux.lib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ucux.lib.config.BsConfig;

/**
 * 网络请求策略
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface BsRequestPolicy {
    String value() default BsConfig.CACHE_POLICY_DEFUALT;
}
