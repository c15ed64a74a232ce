/*
 * Caches extended persistence contexts by persistence unit name for one owner, creating the map on
 * the first add. associatePersistenceContexts puts each cached context into the current
 * transaction's persistence context map and joins it through its unit. closePersistenceContexts
 * closes each context through its unit and drops the cache. Units are resolved by name through the
 * given unit manager.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.ejb.EJBTransactionContext;
import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.logging.PersistenceMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class XPCManager
{

    public XPCManager( PersistenceUnitManager pm )
    {
        this.pm = pm;
    }

    public void addPersistenceContext( String persistenceUnitName, Object pc )
    {
        if ( persistenceContextCache == null )
        {
            persistenceContextCache = new HashMap();
        }
        persistenceContextCache.put( persistenceUnitName, pc );
    }

    public Object getPersistenceContext( String persistenceUnitName )
    {
        if ( persistenceContextCache == null )
        {
            return null;
        }
        return persistenceContextCache.get( persistenceUnitName );
    }

    /**
     * Each cached name must still resolve through the unit manager; otherwise getPersistenceUnit
     * throws mid-loop and the map is not cleared. After a clear, the next add starts a new map.
     */
    public void closePersistenceContexts( )
    {
        if ( persistenceContextCache != null )
        {
            for ( Iterator i = persistenceContextCache.keySet().iterator(); i.hasNext( ); )
            {
                String name = (String)i.next();
                pm.getPersistenceUnit( name ).closePersistenceContext( persistenceContextCache.get( name ) );
            }

            persistenceContextCache.clear();
            persistenceContextCache = null;
        }
    }

    /**
     * Example: if the transaction already maps unit "A" to this same context, nothing happens. If
     * it maps "A" to a different context, an IllegalStateException is thrown. If "A" is absent,
     * the context is put in the map and joined through its unit. The transaction context is
     * fetched, or created, once per cached entry.
     */
    public void associatePersistenceContexts( )
    {
        if ( persistenceContextCache != null )
        {
            Iterator i = persistenceContextCache.keySet().iterator();
            while ( i.hasNext() )
            {
                String name = (String)i.next();
                Object pc = persistenceContextCache.get( name );
                try
                {
                    EJBTransactionContext context = EJBTransactionManager.getInstance().getOrCreateEJBTransactionContext();                   
                    Map map = context.getPersistenceContextMap();
                    Object current = map.get( name );

                    if ( current != null )
                    {
                        if ( pc != current )
                        {
                            throw new IllegalStateException( 
                                new StringBuffer( )
                                    .append( "Cannot propagate persistence context " )
                                    .append( pc )
                                    .append( "; persistence context " )
                                    .append( current )
                                    .append( " already propagated" )
                                    .toString() );                            
                        }
                        // persistence context was propagated already to transaction
                    }
                    else
                    {
                        PersistenceMessages.finerPPMPropagatePC( name, pc );
                        
                        map.put( name, pc );
                        
                        PersistenceUnit pu = pm.getPersistenceUnit( name );
                        pu.joinPersistenceContext( pc );
                    }
                }
                catch ( SystemException e )
                {
                    // Transaction system and rollback failures surface as EJB exceptions.
                    throw EJBUtils.createEJBException( e );
                }
                catch ( RollbackException e )
                {
                    throw EJBUtils.createEJBException( e );
                }
            }
        }      
    }

    private PersistenceUnitManager pm;
    private Map                    persistenceContextCache;
}
