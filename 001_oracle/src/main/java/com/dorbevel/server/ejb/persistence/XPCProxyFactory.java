/*
 * JNDI object factory that turns an XPCProxyReference into an extended entity manager proxy. The
 * proxy is bound to the current stateful session bean's XPCManager and to the reference's
 * properties. obj must be an XPCProxyReference, and outside a stateful session bean context the
 * lookup fails with a NamingException.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.StatefulSessionContext;

import java.util.Hashtable;

import javax.ejb.EJBContext;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

public class XPCProxyFactory implements ObjectFactory
{
    public Object getObjectInstance( Object obj, Name name, Context nameCtx,
            Hashtable environment ) throws Exception
    {
        XPCProxyReference ref = (XPCProxyReference) obj;
        EJBContext context = EJBUtils.getEJBContext();
        if ( context != null && context instanceof StatefulSessionContext )
        {
            return ref.getPersistenceUnit().getExtendedEntityManagerProxy(
                    ((StatefulSessionContext) context).getXPCManager(), ref
                            .getProperties() );
        }
        else
        {
            throw new NamingException(
                    "Container managed extended persistence contexts are only available on stateful session beans" );
        }
        
    }
}
