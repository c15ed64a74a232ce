/*
 * Ends a timeout call: the context's target, cast to TimedObject, gets ejbTimeout with the call's
 * first parameter as the Timer; getMethod reports the method state's bean method.
 */
package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;
import com.dorbevel.server.ejb.interceptor.MethodState;

import java.lang.reflect.Method;

import javax.ejb.TimedObject;
import javax.ejb.Timer;

/**
 * The timeout of a bean implementing TimedObject, called with the expired timer.
 */
public class EJBTimeoutJoinPoint extends AbstractEJBJoinPointImpl {

    private final MethodState methodState;

    public EJBTimeoutJoinPoint(MethodState methodState) {
        this.methodState = methodState;
    }

    public Method getMethod() {
        return methodState.getBeanMethod();
    }

    /**
     * Needs a TimedObject target and a Timer as first parameter, otherwise a cast or index
     * exception; ejbTimeout is void, hence null.
     */
    public Object invoke(InvocationContextImpl ctx) throws Exception {
        ((TimedObject) ctx.getTarget()).ejbTimeout((Timer) ctx.getParameters()[0]);
        return null;
    }
}
