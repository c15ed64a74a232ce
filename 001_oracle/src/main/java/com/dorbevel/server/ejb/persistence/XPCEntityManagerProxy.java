/*
 * Entity manager proxy for an extended persistence context. Each call uses the context cached for
 * its unit in the session's XPCManager. Inside a transaction, it first propagates all of that
 * manager's cached contexts to the transaction.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.ejb.EJBTransactionManager;

import java.util.Map;

import javax.persistence.EntityManager;

public class XPCEntityManagerProxy extends AbstractEntityManagerProxy
    implements ContainerEntityManager
{
    public XPCEntityManagerProxy( PersistenceUnit pu, XPCManager xm, Map properties )
    {
        super(properties );
        this.pu = pu;
        this.xm = xm;
    }
    
    @Override
    protected EntityManager allocateEntityManager()
    {
        EntityManager em = (EntityManager)xm.getPersistenceContext( pu.getName() );
        if ( EJBTransactionManager.getTransaction() != null)
        {
            xm.associatePersistenceContexts();
        }
        return em;
    }

    /**
     * Left empty because the context outlives the call; XPCManager.closePersistenceContexts is
     * what closes cached contexts.
     */
    @Override
    protected void releaseEntityManager( EntityManager em )
    {
    }

    public String getType()
    {
        return "EXTENDED";
    }

    public PersistenceUnit getPersistenceUnit()
    {
        return pu;
    }
    
    /**
     * Null when no context is cached for this unit.
     */
    public Object getDelegate( )
    {
      return xm.getPersistenceContext( pu.getName( ) );
    }

    /**
     * Runs allocateEntityManager only so that cached contexts are propagated to the current
     * transaction.
     */
    @Override
    public void joinTransaction( )
    {
        allocateEntityManager( );
    }

    private PersistenceUnit pu;
    private XPCManager xm;
}
