package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;

import java.lang.reflect.Method;

/**
 * Ends the call in a bean method, called on the context's target with its parameters.
 */
public class EJBJoinPointImpl extends AbstractEJBJoinPointImpl {

    private final Method method;

    public EJBJoinPointImpl(Method method) {
        this.method = method;
        if (method != null)
            method.setAccessible(true);
    }

    public Method getMethod() {
        return method;
    }

    public Object invoke(InvocationContextImpl ctx) throws Exception {
        return invokeMethod(method, ctx.getTarget(), ctx.getParameters());
    }
}
