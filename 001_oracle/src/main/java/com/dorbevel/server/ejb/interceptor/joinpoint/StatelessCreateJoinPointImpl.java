package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.StatelessSessionEJBHome;
import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;

/**
 * create() on a stateless session home: every client shares the home's one EJB object.
 */
public class StatelessCreateJoinPointImpl extends AbstractEJBJoinPointImpl {

    public Object invoke(InvocationContextImpl ctx) throws Exception {
        return ((StatelessSessionEJBHome) ctx.getHome()).getSingletonInstance();
    }
}
