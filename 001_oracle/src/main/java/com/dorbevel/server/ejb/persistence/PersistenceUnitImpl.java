/*
 * Wraps an EntityManagerFactory and tracks the contexts created from it. Counted contexts are
 * recorded in pcRefCount, and every update to that map is synchronized. Temporary contexts never
 * enter the map, which is how isTempPersistenceContext tells them apart. One transaction-scoped
 * proxy with empty properties is built in the constructor and reused.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.ejb.logging.PersistenceMessages;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * Basic class to encapsulate a persistence unit as seen by the application server.
 * Supplied are several methods to control the creation and lifecycle of the
 * EntityManagers created from its EntityManagerFactory.
 * <p/>
 */
public class PersistenceUnitImpl implements PersistenceUnit
{
    private String name;

    private String relativePath;

    private EntityManagerFactory emf;

    /**
     * Shared by every caller that asks for a proxy with no properties; its properties map is
     * empty.
     */
    private EntityManagerProxy txProxy;

    /**
     * Keys are EntityManagers and values are their open reference counts; an entry is removed when
     * its count would fall to zero.
     */
    private Map pcRefCount = new HashMap();

    // Constructor

    public PersistenceUnitImpl(final String name, final String relativePath, final EntityManagerFactory emf)
    {
        this.name = name;
        this.relativePath = relativePath;
        this.emf = emf;
        this.txProxy = new EntityManagerProxy(this, Collections.EMPTY_MAP);
    }

    // Accessors

    public String getRelativePath()
    {
        return relativePath;
    }

    public String getName()
    {
        return name;
    }

    public Object getEntityManagerFactory()
    {
        return emf;
    }

    /**
     * A null or empty map returns the shared proxy; any other map gets a new proxy on each call.
     */
    public Object getEntityManagerProxy(Map properties)
    {
        if (properties == null || properties.isEmpty())
            return txProxy;
        else
            return new EntityManagerProxy(this, properties);
    }

    // Persistence Context methods

    public synchronized Object createPersistenceContext(final Map properties)
    {
        EntityManager em = emf.createEntityManager(properties);
        PersistenceMessages.finerPPMCreatedPC(getName(), em);
        // A new context starts with one reference, its creator.
        pcRefCount.put(em, 1);
        return em;
    }

    public synchronized void sharePersistenceContext(final Object pc)
    {
        // pc must come from createPersistenceContext and must not be fully closed yet; otherwise
        // get returns null and unboxing throws NullPointerException.
        Integer count = (Integer) pcRefCount.get(pc);
        pcRefCount.put(pc, count.intValue() + 1);
    }

    public void joinPersistenceContext(final Object pc)
    {
        ((EntityManager) pc).joinTransaction();
    }

    public synchronized void closePersistenceContext(final Object pc)
    {
        Integer count = (Integer) pcRefCount.get(pc);

        // Example: create gives 1 and share gives 2; the first close leaves 1, and the second
        // actually closes the EntityManager and removes the entry.
        if (count.intValue() == 1)
        {
            PersistenceMessages.finerPPMClosePC(getName(), pc);
            ((EntityManager) pc).close();
            pcRefCount.remove(pc);
        }
        else
            pcRefCount.put(pc, count.intValue() - 1);
    }

    /**
     * Not synchronized, because the reference map is not touched; the caller alone owns the
     * returned context and must close it with closeTempPersistenceContext.
     */
    public Object createTempPersistenceContext(final Map properties)
    {
        // Temporary contexts are not reference counted
        EntityManager em = emf.createEntityManager(properties);
        PersistenceMessages.finerPPMCreatedPC(getName(), em);

        return em;
    }

    public void closeTempPersistenceContext(final Object pc)
    {
        PersistenceMessages.finerPPMClosePC(getName(), pc);
        ((EntityManager) pc).close();
    }

    /**
     * Also true for a counted context that has been fully closed, since its entry has been
     * removed.
     */
    public synchronized boolean isTempPersistenceContext(final Object pc)
    {
        return !pcRefCount.containsKey(pc);
    }

    public Object getExtendedEntityManagerProxy(XPCManager xm, Map properties)
    {
        return new XPCEntityManagerProxy(this, xm, properties);
    }
}
