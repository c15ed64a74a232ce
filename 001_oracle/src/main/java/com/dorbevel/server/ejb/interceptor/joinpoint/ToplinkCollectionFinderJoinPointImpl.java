package com.dorbevel.server.ejb.interceptor.joinpoint;

import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A TopLink CMP home finder, a finder returning a Collection, run by the persistence manager with the finder
 * method of the home interface and the call's arguments.
 */
public class ToplinkCollectionFinderJoinPointImpl extends AbstractEJBJoinPointImpl {

    public Object invoke(InvocationContextImpl ctx) throws Exception {
        Method finder = ctx.getMethodState().getInterfaceMethod();
        Object[] params = ctx.getParameters();
        List args = params == null ? Collections.EMPTY_LIST : Arrays.asList(params);
        return ctx.getPm().findMultiValuedBean(ctx, finder, args);
    }
}
