/*
 * Join points for the callbacks of javax.ejb.SessionBean, built like the entity ones: each nested
 * class casts the context's target to SessionBean, calls one callback and returns null, and
 * getMethod looks the interface method up anew on each request. There are no load, store or
 * unset-context join points here.
 */
package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;

import java.lang.reflect.Method;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The lifecycle callbacks of a bean implementing javax.ejb.SessionBean, called directly.
 */
public class SessionLifecycle {

    /**
     * Not instantiable: only the nested join points and the static lookup are used.
     */
    private SessionLifecycle() {
    }

    /**
     * A null parameter array means no parameters for Class.getMethod; a missing method is turned
     * into an IllegalStateException.
     */
    static Method sessionBeanMethod(String name, Class[] parameters) {
        try {
            return SessionBean.class.getMethod(name, parameters);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("javax.ejb.SessionBean has no method " + name);
        }
    }

    public static class SetSessionContextJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return sessionBeanMethod("setSessionContext", new Class[] { SessionContext.class });
        }

        /**
         * The call's EJB context must be a SessionContext, otherwise the cast throws
         * ClassCastException.
         */
        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((SessionBean) ctx.getTarget()).setSessionContext((SessionContext) ctx.getEJBContext());
            return null;
        }
    }

    public static class PreDestroyJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return sessionBeanMethod("ejbRemove", null);
        }

        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((SessionBean) ctx.getTarget()).ejbRemove();
            return null;
        }
    }

    public static class PostActivateJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return sessionBeanMethod("ejbActivate", null);
        }

        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((SessionBean) ctx.getTarget()).ejbActivate();
            return null;
        }
    }

    public static class PrePassivateJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return sessionBeanMethod("ejbPassivate", null);
        }

        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((SessionBean) ctx.getTarget()).ejbPassivate();
            return null;
        }
    }
}
