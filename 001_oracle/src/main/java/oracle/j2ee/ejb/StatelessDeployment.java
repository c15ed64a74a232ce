package oracle.j2ee.ejb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Server-specific deployment settings of a stateless session bean, in place of its
 * session-deployment element. An element left at its default leaves the setting unchanged.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StatelessDeployment {
    String location() default "";
    String localLocation() default "";
    int maxInstances() default 0;
    int minInstances() default 0;
    int poolCacheTimeout() default 60;
    boolean copyByValue() default true;
    long callTimeout() default 90000L;
    int maxTransactionRetries() default 0;
    int transactionRetryWait() default 0;
    String interceptorType() default "";
    int transactionTimeout() default -1;
}
