package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.interceptor.Interceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * A join point with the interceptors that run before it, in order.
 */
public abstract class AbstractEJBJoinPointImpl implements EJBJoinPoint {

    private static final Interceptor[] NO_INTERCEPTORS = new Interceptor[0];

    private Interceptor[] interceptors = NO_INTERCEPTORS;

    public void setInterceptors(List interceptors) {
        this.interceptors = interceptors == null
            ? NO_INTERCEPTORS
            : (Interceptor[]) interceptors.toArray(new Interceptor[interceptors.size()]);
    }

    public Interceptor[] getInterceptors() {
        return interceptors;
    }

    public Method getMethod() {
        return null;
    }

    /**
     * Calls a bean method reflectively; an exception the method throws is thrown as it is.
     */
    protected static Object invokeMethod(Method method, Object target, Object[] params) throws Exception {
        try {
            return method.invoke(target, params);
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
