package com.dorbevel.server.ejb.interceptor;

import com.dorbevel.server.ejb.AbstractEJBContext;

import java.lang.reflect.Method;

import javax.ejb.EJBException;

/**
 * An interceptor method of an interceptor class instantiated per bean instance: the instance is
 * taken from the call's EJB context, at the interceptor's index.
 */
public class MethodBasedDynamicInterceptor implements Interceptor {

    private final Method method;
    private final int index;

    public MethodBasedDynamicInterceptor(Method method, int index) {
        this.method = method;
        this.index = index;
    }

    public Object invoke(InvocationContext ctx) throws Exception {
        Object[] instances = ctx.getEJBContext() instanceof AbstractEJBContext
            ? ((AbstractEJBContext) ctx.getEJBContext()).getUserInterceptorInstances()
            : null;
        if (instances == null || index >= instances.length || instances[index] == null)
            throw new EJBException("No instance of interceptor " + method.getDeclaringClass().getName()
                                   + " for this bean instance");
        return MethodBasedSingletonInterceptor.invokeCallback(method, instances[index], new Object[] { ctx });
    }
}
