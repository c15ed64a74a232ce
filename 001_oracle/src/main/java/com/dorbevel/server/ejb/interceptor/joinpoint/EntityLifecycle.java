/*
 * Join points for the callbacks of javax.ejb.EntityBean: each nested class casts the context's
 * target to EntityBean, calls one callback on it and returns null. getMethod looks the matching
 * interface method up through entityBeanMethod anew on each request, with no caching. The pairs
 * are PreDestroy to ejbRemove, PostActivate to ejbActivate, PrePassivate to ejbPassivate, PostLoad
 * to ejbLoad and PreStore to ejbStore, plus setting and unsetting the entity context.
 */
package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;

import java.lang.reflect.Method;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * The lifecycle callbacks of a bean implementing javax.ejb.EntityBean, called directly.
 */
public class EntityLifecycle {

    /**
     * Not instantiable: only the nested join points and the static lookup are used.
     */
    private EntityLifecycle() {
    }

    /**
     * Class.getMethod treats a null parameter array as no parameters, which the no-argument
     * callbacks rely on; a missing method becomes an IllegalStateException rather than a checked
     * exception.
     */
    static Method entityBeanMethod(String name, Class[] parameters) {
        try {
            return EntityBean.class.getMethod(name, parameters);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("javax.ejb.EntityBean has no method " + name);
        }
    }

    /**
     * The only entity callback taking an argument.
     */
    public static class SetEntityContextJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return entityBeanMethod("setEntityContext", new Class[] { EntityContext.class });
        }

        /**
         * The call's EJB context must be an EntityContext, otherwise the cast throws
         * ClassCastException.
         */
        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((EntityBean) ctx.getTarget()).setEntityContext((EntityContext) ctx.getEJBContext());
            return null;
        }
    }

    /**
     * Releases the entity context; it takes no argument and leaves the call's EJB context alone.
     */
    public static class UnSetEntityContextJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return entityBeanMethod("unsetEntityContext", null);
        }

        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((EntityBean) ctx.getTarget()).unsetEntityContext();
            return null;
        }
    }

    public static class PreDestroyJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return entityBeanMethod("ejbRemove", null);
        }

        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((EntityBean) ctx.getTarget()).ejbRemove();
            return null;
        }
    }

    public static class PostActivateJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return entityBeanMethod("ejbActivate", null);
        }

        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((EntityBean) ctx.getTarget()).ejbActivate();
            return null;
        }
    }

    public static class PrePassivateJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return entityBeanMethod("ejbPassivate", null);
        }

        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((EntityBean) ctx.getTarget()).ejbPassivate();
            return null;
        }
    }

    public static class PostLoadJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return entityBeanMethod("ejbLoad", null);
        }

        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((EntityBean) ctx.getTarget()).ejbLoad();
            return null;
        }
    }

    /**
     * ejbStore is called directly on the target, so it fails with ClassCastException if the target
     * does not implement EntityBean.
     */
    public static class PreStoreJoinPointImpl extends AbstractEJBJoinPointImpl {
        public Method getMethod() {
            return entityBeanMethod("ejbStore", null);
        }

        public Object invoke(InvocationContextImpl ctx) throws Exception {
            ((EntityBean) ctx.getTarget()).ejbStore();
            return null;
        }
    }
}
