/*
 * An abstract EntityManager that runs each operation on a delegate EntityManager and then hands
 * the delegate back. Each method gets the delegate from allocateEntityManager, calls the same
 * method on it, and passes it to releaseEntityManager in a finally block, so the release also
 * happens when the delegate throws. Subclasses decide where delegates come from and whether
 * releasing closes them. close and getTransaction always throw IllegalStateException, and
 * joinTransaction does nothing.
 */
package com.dorbevel.server.ejb.persistence;

import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.persistence.Query;

/**
 * The delegation implementation for JSR-220 EntityManagers. Delegates the
 * execution of each method to the current persistence context.
 *
 */
public abstract class AbstractEntityManagerProxy implements EntityManager
{
   /**
    * Kept exactly as passed to the constructor; EntityManagerProxy hands it to the persistence
    * unit each time it creates a temporary context.
    */
   private Map properties;

   /**
    * Constructs a new AbstractEntityManagerProxy
    */
   public AbstractEntityManagerProxy(Map properties)
   {
      this.properties = properties;
   }
   
   public Map getProperties()
   {
	   return properties;
   }

   /**
    * Called once at the start of each delegated method, and each call is matched by exactly one
    * releaseEntityManager with the same instance; in EntityManagerProxy this is a temporary
    * context outside a transaction, or the transaction-bound one inside.
    */
   protected abstract EntityManager allocateEntityManager();

   /**
    * Decides whether the delegate is closed; EntityManagerProxy closes it only when no transaction
    * is active and leaves transaction-bound contexts open.
    */
   protected abstract void releaseEntityManager(EntityManager em);

   public void persist(Object entity)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         em.persist(entity);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public <T> T merge(T entity)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         // The merged instance is computed before the finally block releases the delegate, so if
         // the release closes a temporary context, the returned entity is already detached.
         return em.merge(entity);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public void remove(Object entity)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         em.remove(entity);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public <T> T find(Class<T> entityClass, Object primaryKey)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         return em.find(entityClass, primaryKey);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public <T> T getReference(Class<T> entityClass, Object primaryKey)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         return em.getReference(entityClass, primaryKey);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public void flush()
   {
      EntityManager em = allocateEntityManager();

      try
      {
         em.flush();
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public void refresh(Object entity)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         em.refresh(entity);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public boolean contains(Object entity)
   {
      EntityManager em = allocateEntityManager();
      try
      {
         return em.contains(entity);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public Query createQuery(String queryString)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         // The Query is returned after its delegate has been released; EntityManagerProxy
         // overrides the query methods so a query made outside a transaction keeps its context
         // open until it runs.
         return em.createQuery(queryString);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public Query createNamedQuery(String queryName)
   {
      EntityManager em = allocateEntityManager();
      try
      {
         return em.createNamedQuery(queryName);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public Query createNativeQuery(String queryString)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         return em.createNativeQuery(queryString);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public Query createNativeQuery(String queryString,
                                  Class resultClass)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         return em.createNativeQuery(queryString, resultClass);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public Query createNativeQuery(String queryString,
                                  String resultSetMapping)
   {
      EntityManager em = allocateEntityManager();

      try
      {
         return em.createNativeQuery(queryString, resultSetMapping);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public void close()
   {
      // The container owns the delegates' lifecycle, so callers may not close this proxy; the
      // release hooks do the closing instead.
      throw new IllegalStateException("Cannot close a container managed EntityManager");
   }

   public boolean isOpen()
   {
      // Reports the state of the delegate allocated for this one call, not of the proxy itself.
      EntityManager em = allocateEntityManager();
      try
      {
         return em.isOpen();
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   /**
    * The mode is set only on the delegate allocated for this call, so it lasts only as long as
    * that delegate does.
    */
   public void setFlushMode(FlushModeType mode)
   {
      EntityManager em = allocateEntityManager();
      try
      {
         em.setFlushMode(mode);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public FlushModeType getFlushMode()
   {
      EntityManager em = allocateEntityManager();
      try
      {
         return em.getFlushMode();
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   /**
    * Locks through the delegate allocated for this call; the lock therefore depends on that
    * delegate being the transaction-bound context.
    */
   public void lock(Object o, LockModeType mode)
   {
      EntityManager em = allocateEntityManager();
      try
      {
         em.lock(o, mode);
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public void clear()
   {
      EntityManager em = allocateEntityManager();
      try
      {
         em.clear();
      }
      finally
      {
         releaseEntityManager(em);
      }
   }

   public EntityTransaction getTransaction()
   {
      // Only the container's transactions are used, so resource-local transactions are refused
      // here.
      throw new IllegalStateException("Cannot use resource level transactions with a container managed EntityManager");
   }

   /**
    * Nothing to do here: EntityManagerProxy already joins each transaction-bound delegate through
    * the persistence unit when it first creates it.
    */
   public void joinTransaction()
   {
      // NOOP
   }
}
