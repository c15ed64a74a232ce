package com.dorbevel.server.ejb.interceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An interceptor method (around-invoke or lifecycle callback taking the InvocationContext) of
 * one interceptor instance shared by every call. Without an instance, the method is one of the
 * bean class and is called on the call's bean.
 */
public class MethodBasedSingletonInterceptor implements Interceptor {

    private final Method method;
    private final Object instance;

    public MethodBasedSingletonInterceptor(Method method, Object instance) {
        this.method = method;
        this.instance = instance;
    }

    public Object invoke(InvocationContext ctx) throws Exception {
        Object target = instance != null ? instance : ctx.getTarget();
        return invokeCallback(method, target, new Object[] { ctx });
    }

    /**
     * Calls an interceptor method reflectively; an exception it throws is thrown as it is.
     */
    static Object invokeCallback(Method method, Object target, Object[] args) throws Exception {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof Exception)
                throw (Exception) t;
            if (t instanceof Error)
                throw (Error) t;
            throw e;
        }
    }
}
