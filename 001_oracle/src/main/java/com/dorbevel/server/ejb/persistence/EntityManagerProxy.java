package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.ejb.EJBTransactionContext;
import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.logging.PersistenceMessages;

import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;

/**
 * The delegation implementation for JSR-220 EntityManagers. Delegates the
 * execution of each method to the current persistence context.
 * <p/>
 */

public class EntityManagerProxy extends AbstractEntityManagerProxy implements ContainerEntityManager
{
   private PersistenceUnit pu;

   /**
    * Constructs a new EntityManagerProxy
    */
   public EntityManagerProxy(PersistenceUnit pu, Map properties)
   {
      super(properties);
      this.pu = pu;
   }

   // The Query methods from here

   public Query createNamedQuery(String name)
   {
      // Outside a transaction the query runs on its own temporary persistence
      // context, which is closed after the results are read.
      if (EJBTransactionManager.getTransaction() == null)
      {
         // This temporary context stays open for the query. NonTransactionalQuery keeps it and
         // closes it once the query has run; it is closed here only if the query cannot be made.
         EntityManager em = createEntityManager();
         try
         {
            return new NonTransactionalQuery(em, em.createNamedQuery(name));
         }
         catch (RuntimeException e)
         {
            pu.closeTempPersistenceContext(em);
            throw e;
         }
      }
      else
         return super.createNamedQuery(name);
   }

   public Query createNativeQuery(String query, Class responseType)
   {
      if (EJBTransactionManager.getTransaction() == null)
      {
         EntityManager em = createEntityManager();
         try
         {
            return new NonTransactionalQuery(em, em.createNativeQuery(query, responseType));
         }
         catch (RuntimeException e)
         {
            pu.closeTempPersistenceContext(em);
            throw e;
         }
      }
      else
         return super.createNativeQuery(query, responseType);
   }

   public Query createNativeQuery(String query, String resultSetMappingName)
   {
      if (EJBTransactionManager.getTransaction() == null)
      {
         EntityManager em = createEntityManager();
         try
         {
            return new NonTransactionalQuery(em, em.createNativeQuery(query, resultSetMappingName));
         }
         catch (RuntimeException e)
         {
            pu.closeTempPersistenceContext(em);
            throw e;
         }
      }
      else
         return super.createNativeQuery(query, resultSetMappingName);
   }

   public Query createNativeQuery(String query)
   {
      if (EJBTransactionManager.getTransaction() == null)
      {
         EntityManager em = createEntityManager();
         try
         {
            return new NonTransactionalQuery(em, em.createNativeQuery(query));
         }
         catch (RuntimeException e)
         {
            pu.closeTempPersistenceContext(em);
            throw e;
         }
      }
      else
         return super.createNativeQuery(query);
   }

   public Query createQuery(String query)
   {
      if (EJBTransactionManager.getTransaction() == null)
      {
         EntityManager em = createEntityManager();
         try
         {
            return new NonTransactionalQuery(em, em.createQuery(query));
         }
         catch (RuntimeException e)
         {
            pu.closeTempPersistenceContext(em);
            throw e;
         }
      }
      else
         return super.createQuery(query);
   }

   protected EntityManager allocateEntityManager()
   {
      Transaction tx = EJBTransactionManager.getTransaction();
      EntityManager em = null;

      if (tx == null)
      {
         // No transaction: create a temporary persistence context,
         // closed again once this call is over.
         em = createEntityManager();
      }
      else
      {
         try
         {
            // Reuse the persistence context bound to the transaction, or create
            // one, join it and close it when the transaction completes.
            EJBTransactionContext context =
                  EJBTransactionManager.getInstance().getOrCreateEJBTransactionContext();
            Map map = context.getPersistenceContextMap();
            // Contexts are keyed by unit name, so every proxy of this unit within one transaction
            // shares one context, whatever properties that proxy holds.
            em = (EntityManager) map.get(pu.getName());

            if (em == null)
            {
               em = createEntityManager();
               // The context is joined before it is stored, so later calls in the same transaction
               // find it already enlisted.
               pu.joinPersistenceContext(em);
               PersistenceMessages.finerPPMPropagatePC(pu.getName(), em);

               map.put(pu.getName(), em);

               // Closes the context once the transaction completes, whether it committed or rolled
               // back.
               tx.registerSynchronization(new TransactionCleanup(pu, em));
            }
         }
         catch (Exception e)
         {
            // Any failure while binding the context surfaces as an EJB exception.
            throw EJBUtils.createEJBException(e);
         }
      }

      return em;
   }

   protected EntityManager createEntityManager()
   {
      return (EntityManager) pu.createTempPersistenceContext(getProperties());
   }

   /**
    * Inside a transaction the context stays open until TransactionCleanup runs. Without one, the
    * temporary context from allocateEntityManager is closed at once.
    */
   protected void releaseEntityManager(EntityManager em)
   {
      if (EJBTransactionManager.getTransaction() == null)
         pu.closeTempPersistenceContext(em);
   }

   static class TransactionCleanup implements Synchronization
   {
      PersistenceUnit pu;

      Object pc;

      public TransactionCleanup(PersistenceUnit pu, Object pc)
      {
         this.pu = pu;
         this.pc = pc;
      }

      public void beforeCompletion()
      {
      }

      /**
       * Closes the context regardless of the completion status.
       */
      public void afterCompletion(int status)
      {
         pu.closeTempPersistenceContext(pc);
      }
   }

   // Internal implementation methods

   public String getType()
   {
      return "TRANSACTION";
   }

   public PersistenceUnit getPersistenceUnit()
   {
      return pu;
   }

   /**
    * Outside a transaction this returns null rather than a temporary context that nothing would
    * close.
    */
   public Object getDelegate()
   {
      if (EJBTransactionManager.getTransaction() != null)
         return allocateEntityManager();
      else
         return null;
   }
}
