package com.dorbevel.server.ejb.interceptor;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The lifecycle callbacks the bean class declares for one event, called on the bean instance
 * without arguments, in descriptor order, after the interceptor classes' callbacks.
 */
public class BeanLifecycleCallbackInterceptor implements Interceptor {

    private final Method[] callbackMethods;

    public BeanLifecycleCallbackInterceptor(List callbackMethods) {
        this.callbackMethods = (Method[]) callbackMethods.toArray(new Method[callbackMethods.size()]);
    }

    public Object invoke(InvocationContext ctx) throws Exception {
        Object bean = ctx.getTarget();
        if (bean != null) {
            for (int i = 0; i < callbackMethods.length; i++)
                MethodBasedSingletonInterceptor.invokeCallback(callbackMethods[i], bean, null);
        }
        return ctx.proceed();
    }
}
