package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;

/**
 * Removal of a TopLink CMP entity, by the primary key in the context, through the persistence
 * manager.
 */
public class TopLinkRemoveJoinPoint extends AbstractEJBJoinPointImpl {

    public Object invoke(InvocationContextImpl ctx) throws Exception {
        ctx.getPm().removeBean(ctx);
        return null;
    }
}
