package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;

/**
 * A lifecycle callback the bean class does not define: only its interceptors run.
 */
public class EmptyLifecycleJoinPoint extends AbstractEJBJoinPointImpl {

    public Object invoke(InvocationContextImpl ctx) throws Exception {
        return null;
    }
}
