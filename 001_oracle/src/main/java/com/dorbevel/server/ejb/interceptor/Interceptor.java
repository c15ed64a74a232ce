package com.dorbevel.server.ejb.interceptor;

/**
 * One step of the chain a call to a bean passes through before the bean method runs: security,
 * transactions, persistence, user interceptors. Each step calls ctx.proceed() to go on.
 */
public interface Interceptor {

    public Object invoke(InvocationContext ctx) throws Exception;
}
