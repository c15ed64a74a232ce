package oracle.j2ee.ejb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Server-specific deployment settings of a message-driven bean, in place of its
 * message-driven-deployment element. An element left at its default leaves the setting unchanged.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageDrivenDeployment {
    String connectionFactoryLocation() default "";
    String destinationLocation() default "";
    String resourceAdapter() default "";
    String subscriptionName() default "";
    int listenerThreads() default 1;
    int dequeueRetryCount() default 0;
    int dequeueRetryInterval() default 60;
    int transactionTimeout() default 86400;
    int maxInstances() default 0;
    int minInstances() default 0;
    int poolCacheTimeout() default 60;
    int maxDeliveryCount() default 5;
    String interceptorType() default "";
}
