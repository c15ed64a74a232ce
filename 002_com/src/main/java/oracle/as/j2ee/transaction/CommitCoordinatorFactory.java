/*
 * Chooses and builds the two-phase commit coordinator from the configuration subclass. The
 * constructor picks one concrete factory. The middle-tier one opens a transaction log store
 * (multi-file, database or null) once and hands it, with the retry count, to every engine it
 * creates. The in-database one returns driver objects pointed at a JNDI name. The createInstance
 * methods create one coordinator per transaction. Only createInstance(tx) passes the recovery
 * manager on, so setRecoveryManager must run before the engines that need it are created.
 */
package oracle.as.j2ee.transaction;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.OracleTwoPhaseCommitDriver;
import com.dorbevel.server.TwoPhaseCommitProvider;

import java.io.IOException;

import javax.naming.Context;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.DatabaseStore;
import oracle.as.j2ee.transaction.tpc.MultiFileStore;
import oracle.as.j2ee.transaction.tpc.NullStore;
import oracle.as.j2ee.transaction.tpc.Store;
import oracle.as.j2ee.transaction.tpc.TwoPhaseCommitEngine;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManager;

public class CommitCoordinatorFactory {
   private CommitCoordinatorFactory.ConcreteCommitCoordinatorFactory m_concreteFactory;
   private boolean m_coordinatorDelegatesToDatabase = false;
   private RecoveryManager m_recoveryManager;

   public CommitCoordinatorFactory(CommitCoordinatorConfiguration configuration, String serverId, Context ctx) throws CoordinatorCreationException {
      this.createConcreteFactory(configuration, serverId, ctx);
   }

   private void createConcreteFactory(CommitCoordinatorConfiguration configuration, String serverId, Context ctx) throws CoordinatorCreationException {
      // Any other configuration subclass leaves the concrete factory null; createInstance(Xid,
      // boolean) and getStore then throw NullPointerException, while createInstance(tx) reports
      // it.
      if (configuration instanceof MiddleTierCoordinatorConfiguration) {
         this.m_concreteFactory = new MiddleTierConcreteFactory((MiddleTierCoordinatorConfiguration)configuration, serverId, ctx);
      } else if (configuration instanceof InDbCoordinatorConfiguration) {
         this.m_concreteFactory = new InDbConcreteFactory((InDbCoordinatorConfiguration)configuration, serverId);
         // Only the in-database branch sets this flag.
         this.m_coordinatorDelegatesToDatabase = true;
      }

   }

   public boolean coordinatorDelegatesToDatabase() {
      return this.m_coordinatorDelegatesToDatabase;
   }

   public TwoPhaseCommitProvider createInstance(Xid xid, boolean participantRecoverable) throws CoordinatorCreationException {
      // Middle-tier engines made through this overload get no recovery manager, because the
      // concrete factory passes null.
      return this.m_concreteFactory.createCommitCoordinator(xid, participantRecoverable);
   }

   public Store getStore() {
      return this.m_concreteFactory.getStore();
   }

   /**
    * Coordinators created after this call hand the transactions they cannot finish to this
    * recovery manager.
    */
   public void setRecoveryManager(RecoveryManager recoveryManager) {
      this.m_recoveryManager = recoveryManager;
   }

   /**
    * Creates the coordinator for the transaction, tied to it by setTransactionHandle. Middle-tier
    * engines use the presumed-abort log when the transaction's participants are recoverable.
    */
   public TwoPhaseCommitProvider createInstance(ApplicationServerTransaction tx) throws CoordinatorCreationException {
      // Guards the case where the constructor recognized neither configuration subclass.
      if (this.m_concreteFactory == null) {
         throw new CoordinatorCreationException("No commit coordinator is configured");
      }
      TwoPhaseCommitProvider provider;
      if (this.m_concreteFactory instanceof MiddleTierConcreteFactory) {
         MiddleTierConcreteFactory factory = (MiddleTierConcreteFactory)this.m_concreteFactory;
         // The engine is built here rather than by the concrete factory so that it receives the
         // current recovery manager; the store is the one shared by every engine of this factory.
         provider = new TwoPhaseCommitEngine(tx.getXid(), factory.getStore(), this.m_recoveryManager, factory.m_retryCount, tx.isParticipantRecoverable());
      } else {
         provider = this.m_concreteFactory.createCommitCoordinator(tx.getXid(), tx.isParticipantRecoverable());
      }
      // Done for both coordinator kinds, after creation.
      provider.setTransactionHandle(tx);
      return provider;
   }

   /**
    * Last resource commit needs a coordinator that prepares every other branch and then commits
    * the single-phase one, and a durable log of that decision. Neither coordinator in this build
    * does: the middle-tier Coordinator prepares every branch it is given and the in-database
    * coordinator hands the whole commit to the database.
    */
   public boolean coordinatorSupportsLastResourceCommit() {
      return false;
   }

   /**
    * One implementation per coordinator kind, chosen once in the constructor.
    */
   private interface ConcreteCommitCoordinatorFactory {
      TwoPhaseCommitProvider createCommitCoordinator(Xid xid, boolean participantRecoverable) throws CoordinatorCreationException;

      Store getStore();
   }

   private class MiddleTierConcreteFactory implements CommitCoordinatorFactory.ConcreteCommitCoordinatorFactory {
      private Store m_store;
      private int m_retryCount;

      private MiddleTierConcreteFactory(MiddleTierCoordinatorConfiguration configuration, String serverId, Context ctx) throws CoordinatorCreationException {
         // The store is opened first; if that fails, the constructor throws and no factory is
         // created.
         this.createStore(configuration, serverId, ctx);
         this.m_retryCount = configuration.getRetryCount();
      }

      private void createStore(MiddleTierCoordinatorConfiguration configuration, String serverId, Context ctx) throws CoordinatorCreationException {
         // Any log type other than the three constants throws CoordinatorCreationException with
         // the number in the message.
         switch(configuration.getLogType()) {
         case MiddleTierCoordinatorConfiguration.MULTI_FILE_LOG:
            this.createMultiFileStore(configuration, serverId);
            break;
         case MiddleTierCoordinatorConfiguration.DATABASE_LOG:
            this.createDatabaseStore(configuration, serverId, ctx);
            break;
         case MiddleTierCoordinatorConfiguration.NULL_LOG:
            this.createNullStore(serverId);
            break;
         default:
            throw new CoordinatorCreationException(new StringBuffer().append("Invalid log type ").append(configuration.getLogType()).toString());
         }

      }

      private void createNullStore(String serverId) {
         this.m_store = new NullStore(serverId);
      }

      private void createMultiFileStore(MiddleTierCoordinatorConfiguration configuration, String serverId) throws CoordinatorCreationException {
         try {
            this.m_store = new MultiFileStore(configuration.getLocation(), serverId);
         } catch (IOException e) {
            // The IOException is kept as the cause of the thrown CoordinatorCreationException.
            this.throwCreationException(e, "Could not create the multi-file store");
         }

      }

      private void createDatabaseStore(MiddleTierCoordinatorConfiguration configuration, String serverId, Context ctx) throws CoordinatorCreationException {
         try {
            this.m_store = new DatabaseStore(configuration.getLocation(), serverId, ctx);
         } catch (Store.StoreException e) {
            // The store's own exception is kept as the cause.
            this.throwCreationException(e, "Could not create the database store");
         }

      }

      /**
       * Always throws, so callers need no return statement after calling it.
       */
      private void throwCreationException(Exception e, String message) throws CoordinatorCreationException {
         CoordinatorCreationException ce = new CoordinatorCreationException(message);
         ce.initCause(e);
         throw ce;
      }

      public TwoPhaseCommitProvider createCommitCoordinator(Xid xid, boolean participantRecoverable) throws CoordinatorCreationException {
         // Passes null for the recovery manager; the outer createInstance(tx) builds engines with
         // one.
         return new TwoPhaseCommitEngine(xid, this.m_store, null, this.m_retryCount, participantRecoverable);
      }

      public Store getStore() {
         return this.m_store;
      }
   }

   private class InDbConcreteFactory implements CommitCoordinatorFactory.ConcreteCommitCoordinatorFactory {
      private Store m_store;
      private String m_jndiLocation;
      private String m_userName;
      private String m_password;

      private InDbConcreteFactory(InDbCoordinatorConfiguration config, String serverId) {
         // getStore answers this NullStore for the in-database coordinator kind.
         this.m_store = new NullStore(serverId);
         this.m_jndiLocation = config.getLocation();
         this.m_userName = config.getUserName();
         this.m_password = config.getPassword();
      }

      public TwoPhaseCommitProvider createCommitCoordinator(Xid xid, boolean participantRecoverable) throws CoordinatorCreationException {
         // A new driver is made for each transaction, so nothing is shared between calls.
         OracleTwoPhaseCommitDriver coord = new OracleTwoPhaseCommitDriver();
         coord.setJndiName(this.m_jndiLocation);
         // Both credentials stay null when the configuration had no identity element, and the
         // driver then gets only the JNDI name.
         if (this.m_userName != null && this.m_password != null) {
            coord.setUserName(this.m_userName);
            coord.setPassword(this.m_password);
         }

         return coord;
      }

      public Store getStore() {
         return this.m_store;
      }
   }
}
