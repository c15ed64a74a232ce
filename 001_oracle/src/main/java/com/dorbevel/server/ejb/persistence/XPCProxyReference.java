/*
 * Naming reference of type EntityManager whose factory is XPCProxyFactory. It carries a
 * persistence unit and a property map, so the extended proxy is built at lookup time.
 */
package com.dorbevel.server.ejb.persistence;

import java.util.Map;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class XPCProxyReference extends Reference
{

    public XPCProxyReference( PersistenceUnit pm, Map properties )
    {
        super( "javax.persistence.EntityManager", XPCProxyFactory.class.getName(), null );
        this.pm = pm;
        this.properties = properties;
        // The only address, a CachePolicy of NEVER; the unit and properties travel in fields
        // rather than in addresses.
        add( new StringRefAddr( "CachePolicy", "NEVER" ) );
    }
    
    public PersistenceUnit getPersistenceUnit()
    {
        return pm;
    }
    
    public Map getProperties() {
    	return this.properties;
    }

    private PersistenceUnit pm;
    private Map properties;
}
