package oracle.j2ee.ejb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Server-specific deployment settings of a stateful session bean, in place of its
 * session-deployment element. An element left at its default leaves the setting unchanged.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StatefulDeployment {
    String location() default "";
    String localLocation() default "";
    int maxInstances() default 0;
    boolean copyByValue() default true;
    long callTimeout() default 90000L;
    int maxTransactionRetries() default 0;
    int transactionRetryWait() default 0;
    String persistenceFileName() default "";
    String replicationType() default "";
    int timeout() default 1800;
    int idletime() default 300;
    int memoryThreshold() default 80;
    int maxInstancesThreshold() default 90;
    int resourceCheckInterval() default 180;
    int passivateCount() default -1;
    String interceptorType() default "";
    int transactionTimeout() default -1;
}
