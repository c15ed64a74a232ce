package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;

import java.lang.reflect.Method;

/**
 * The end of a call's interceptor chain: what is done on the bean once every interceptor has
 * proceeded.
 */
public interface EJBJoinPoint {

    /**
     * The bean method the call ends in, or null when there is none.
     */
    public Method getMethod();

    /**
     * Runs the call on the context's target.
     */
    public Object invoke(InvocationContextImpl ctx) throws Exception;
}
