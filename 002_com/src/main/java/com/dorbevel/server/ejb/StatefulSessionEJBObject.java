package com.dorbevel.server.ejb;

import com.dorbevel.security.User;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.server.http.HttpDateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionSynchronization;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.oc4j.util.ClassUtils;

/**
 * Base for a stateful session's EJBObject. A session is identified by id and checksum, and it can
 * be passivated to a file named after its id and activated again from that file.
 */
public abstract class StatefulSessionEJBObject extends AbstractEJBObject {
   long id;

   /**
    * This is a "security" checksum for this session instance.
    */
   long checksum;

   /**
    * Time when the session was created.
    */
   protected long creationTime;

   /**
    * Last time the session was accessed..
    */
   protected long lastAccessedTime;

   /**
    * Set to true if this session has been invalidated.
    */
   protected boolean invalidated;

   /**
    * Set to true if this session has been invalidated because of
    * passivation to a different OC4J instance as part of a session
    * failover scenario.
    */
   protected boolean migrated;

   /* The surrounding context */
   protected StatefulSessionContext context;
   protected byte[] replica;
   /* The user of this session */
   protected User user;
   protected boolean passivated;
   protected boolean allowPassivate = true;
   /* The user's name of a restored session, whose User object is not known */
   private String userName;

   static final long serialVersionUID = ClassUtils.computeSerialVersionUID("com.dorbevel.server.ejb.StatefulSessionEJBObject");

   /**
    * Used to construct a new session
    */
   public StatefulSessionEJBObject(StatefulSessionContext context, User user, boolean _isRemote) {
      this.isRemote = _isRemote;

      this.context = context;

      if (!isRemote) {
         context.localWrapper = this;
         this.id = ((StatefulSessionEJBHome)context.localHome).getNextID();
      } else {
         context.remoteWrapper = this;
         this.id = ((StatefulSessionEJBHome)context.remoteHome).getNextID();
      }

      // A new session starts with equal creation and last-access times.
      this.lastAccessedTime = this.creationTime = getCurrentTime();
      this.user = user;

      // A checksum of zero is not allowed
      while (checksum == 0)
         checksum = EJBUtils.getRandomLong();
   }

   /**
    * Used to construct an existing session
    */
   public StatefulSessionEJBObject(StatefulSessionContext context,
         long id,
         long checksum,
         User user,
         boolean _isRemote) {
      this.isRemote = _isRemote;

      this.context = context;

      if (!isRemote) {
         this.context.localWrapper = this;
      } else {
         this.context.remoteWrapper = this;
      }

      this.id = id;
      this.checksum = checksum;
      this.user = user;
   }

   /**
    * A new session of the given home, for the user of the current thread.
    */
   public StatefulSessionEJBObject(AbstractEJBHome home, StatefulSessionContext context, boolean _isRemote) {
      this(context, ThreadState.getCurrentState().getUser(), _isRemote);
      setMyHome(home);
   }

   /**
    * An existing session restored with its id, checksum and user name ("" or null for none).
    */
   public StatefulSessionEJBObject(AbstractEJBHome home, StatefulSessionContext context,
         long id, long checksum, String userName, boolean _isRemote) {
      this(context, id, checksum, (User) null, _isRemote);
      setMyHome(home);
      this.userName = (userName == null || userName.length() == 0) ? null : userName;
   }

   /**
    * This locks on the home, the same monitor remove_X uses when it takes the id out of the
    * instances map.
    */
   public void addToInstances() {
      synchronized(getMyHome()) {
         ((StatefulSessionEJBHome)getMyHome()).instances.put(id, this);
      }
   }

   /**
    * Removes the session bean instance
    */
   public void remove_X() throws RemoteException, RemoveException {
      remove_X(true);
   }

   /**
    * Removes the session bean instance
    */
   public void remove_X(boolean withActivateBean) throws RemoteException, RemoveException {
      remove_X(withActivateBean, false);
   }

   /**
    * Removes the session bean instance on a client's request
    * @param checkInCall  Refuse the removal while another thread is in a call on this session.
    */
   public void remove_X(boolean withActivateBean, boolean forceRelease, boolean checkInCall)
         throws RemoteException, RemoveException {
      synchronized(this) {
         if (checkInCall && currentCaller != null && currentCaller != ThreadState.getCurrentState())
            throw new RemoveException("Cannot remove a session that is in a call");
      }
      remove_X(withActivateBean, forceRelease);
   }

   /**
    * Removes the session bean instance 
    * @param withActivateBean  Enable activating the bean before releasing the bean instance
    * @param forceRelease  The bean instance is always released.
    */
   public void remove_X(boolean withActivateBean, boolean forceRelease) 
         throws RemoteException, RemoveException {
      // Every operation on an invalidated session fails, with a migration-specific error if the
      // session migrated.
      if (invalidated)
         throwPassivisationException();

      if (transaction != null)
         throw new RemoveException("Cannot remove a session that is a part of an active transaction (Transaction id: "
               + transaction.getIDString() + ", status: "
               + TransactionState.toString(transaction.getTransactionState()) + ")");

      // Remove myself from the list of beans
      StatefulSessionEJBHome sfsh = (StatefulSessionEJBHome)getMyHome();

      // Any failure here is ignored, so removal of the bean itself always goes ahead.
      try {
         // this is protected by getMyHome(), not by synchronized(this)
         synchronized(sfsh) {
            if (OC4JServer.ejbClusterDebug) {
               System.out.println(sfsh + "Removing Session Bean with id of: " + id);
            }

            sfsh.instances.remove(id);
         }
         sfsh.container.replicationService.remove(this);
      } catch (Throwable t) {}

      // This records the state before activation below can change it. It decides whether the pool
      // slot is released.
      boolean wasPassivated = true;

      synchronized(this) {
         ThreadState state = ThreadState.getCurrentState();
         ContextContainer previousContainer = state.contextContainer;
         wasPassivated = passivated;

         try {
            // The bean's ejbRemove runs with the home as the current container. The previous
            // container is restored in the finally block.
            state.contextContainer = sfsh;

            try {
               // A passivated bean is read back from disk first so removal runs on a live object.
               // withRemove is false so that an activation failure does not recurse into remove_X.
               if (passivated && withActivateBean)
                  activateBean(false, true, false);

               if (getObject() != null)
                  removeSessionObject();
            }
            catch (Throwable t)
            {
               sfsh.log("Error in ejbRemove()", t);
            }
            // The session is invalidated even when activation or ejbRemove failed.
            invalidated = true;
         } finally {
            // cleanup
            state.contextContainer = previousContainer;
         }
      }

      // A passivated session is taken to hold no pool slot, so only its references are cleared.
      // forceRelease is passed when activation had just reserved a slot that must be returned.
      if (!wasPassivated || forceRelease)
         releaseBeanInstance();
      else
         resetBeanInstance();
   }

   /**
    * Compares this EJBObject for equality with another EJBObject
    */
   public boolean isIdentical_X(StatefulSessionEJBObject other) throws RemoteException {
      // other must not be null. Only the concrete class and the id are compared; the checksum is
      // not.
      if (invalidated)
         throwPassivisationException();

      this.lastAccessedTime = getCurrentTime();

      return other.getClass() == this.getClass() && other.id == this.id;
   }

   public static long getCurrentTime() {
      return HttpDateFormat.currentTimeMillis();
   }

   protected void startCallInit() {
      this.lastAccessedTime = getCurrentTime();
   }

   /**
    * String representation
    */
   public String toString() {
      return "session " + id;
   }

   /**
    * Tells wether this invoker can be recursed
    */
   public boolean isRecursive() {
      // SFSB can never be recursed ...
      return false;
   }

   /**
    * Log a message
    */
   public void log(String message, Throwable t) {
      ((StatefulSessionEJBHome)getMyHome()).log(message, t);
   }

   public AbstractEJBHome getEJBHome_X() {
      return getMyHome();
   }

   /**
    * Ends the transaction
    *
    * @param state      The current thread state
    * @param success true if it has committed, false if it has been rolled back
    */
   public void endTransaction(ThreadState state, boolean success) throws RemoteException {
      try {
         if (context != null && context.object != null && context.object instanceof SessionSynchronization)
            ((SessionSynchronization)context.object).afterCompletion(success);
      } finally {
         synchronized(this) {
            transaction = null;

            if (currentCaller == null)
               notifyNextCaller();
         }
      }
   }

   public void afterBegin() throws RemoteException {
      if (context != null && context.object != null && context.object instanceof SessionSynchronization)
         ((SessionSynchronization)context.object).afterBegin();
   }

   /**
    * Notifies the session bean before the transaction commits, while we're still
    * in the scope of the transaction.
    */
   public final void beforeCompletion() throws RemoteException {
      if (context != null && context.object != null && context.object instanceof SessionSynchronization)
         ((SessionSynchronization)context.object).beforeCompletion();
   }

   public int hashCode() {
      // Only the low 32 bits of id are kept, so ids differing only in the high bits share a hash.
      // This is consistent with identity by id.
      return (int)id;
   }

   protected void throwPassivisationException() throws NoSuchObjectException {
      if (migrated)
         throw new SessionMigratedException("Session has migrated");
      else
         throw new NoSuchObjectException("Session has timed out or was invalidated");
   }

   protected void throwLocalPassivisationException() {
      if (migrated)
         throw new EJBException("Session has migrated");
      else
         throw new NoSuchObjectLocalException("Session has timed out or was invalidated");
   }

   public boolean __isInvalidated() {
      return invalidated;
   }

   public BeanDescriptor getBeanDescriptor() {
      return ((StatefulSessionEJBHome)getMyHome()).getBeanDescriptor();
   }

    /**
     * Runs the bean's passivation callback and hands back the bean instance.
     */
    public Object passivate() throws Exception {
       getBeanDescriptor().getLifecycleManager().prePassivate(context.object, context);
       passivated = true;
       return getObject();
    }

    public void activate() throws EJBException, RemoteException {
       getBeanDescriptor().getLifecycleManager().postActivate(context.object, context);
       passivated = false;
    }

    public void setObject(SessionBean o) {
       context.object = o;
    }

    /**
     * Sets the bean instance held in a session context, which keeps it untyped.
     */
    public void setObject(Object o) {
       context.object = o;
    }
    public void removeSessionObject() throws Throwable {
       getBeanDescriptor().getLifecycleManager().preDestroy(context.object, context);
    }

    public Object getObject() {
       return context.object;
    }

    public boolean isPassivated() {
        return passivated;
    }

   private void releaseBeanInstance() {
      // The pool lock is taken before this object's monitor, because resetBeanInstance is
      // synchronized.
      synchronized(getBeanDescriptor().__poolLock) {
         // the instance slot is available again
         --getBeanDescriptor().__activeInstancesCount;
         resetBeanInstance();

         // wake up a caller waiting for an instance
         if (getBeanDescriptor().__waitingForInstance > 0) {
            debug("Notifying " + getBeanDescriptor().__poolLock);
            // notify wakes a single waiter, since only one slot was freed.
            getBeanDescriptor().__poolLock.notify();
         }
      }
   }

   private void releaseInstanceSlot() {
      synchronized(getBeanDescriptor().__poolLock) {
         --getBeanDescriptor().__activeInstancesCount;
         if (getBeanDescriptor().__waitingForInstance > 0)
            getBeanDescriptor().__poolLock.notify();
      }
   }

   private synchronized void resetBeanInstance() {
      // Trash him anyway
      context.attributes = null;
      context.object = null;
      setObject(null);
   }

   /**
    * This method is called at Passivation
    */
   public boolean passivateBean () throws Exception
   {
      return passivateBean (true, true);
   }

   /**
    * This method is called at Passivation
    */
   public boolean passivateBean (boolean releaseInstance, boolean callPassivate) throws Exception
   {
      boolean returnValue = false;
      Object beanObject = null;
      File file = null;

      synchronized(this)
      {
         // A session in a call, invalidated, without a bean, or with passivation disabled by an
         // earlier failure is left untouched.
         if(isInCall() || invalidated || (getObject() == null) || (allowPassivate == false))
            return false;

         StatefulSessionEJBHome sfsh = (StatefulSessionEJBHome) getMyHome();

         try {
            File dirFile = sfsh.getPassivationDirectory(true);

            if (dirFile == null) {
               return false;
           }

            // For example, id 42 is written to "42.ser" in the passivation directory.
            file = new File(dirFile.getCanonicalPath() + File.separator + id + ".ser");

            FileOutputStream fileOut = new FileOutputStream(file);
            EJBInternalOutputStream out = new EJBInternalOutputStream(fileOut);
            ThreadState state = ThreadState.getCurrentState();
            ContextContainer oldContext = state.contextContainer;

            try
            {
               state.contextContainer = sfsh;

               // The header order must match the five reads in activateBean: long, long, UTF
               // string, long, long. A null user is written as "".
               out.writeLong(id);
               out.writeLong(checksum);
               out.writeUTF( (user == null) ? "" : user.getName());
               out.writeLong(creationTime);
               out.writeLong(lastAccessedTime);
               // The stream needs the session context before the attributes and bean are
               // serialized.
               out.sessionContext = context;
               out.writeObject(context.attributes);
               beanObject = getObject();

               // The passivate() hook runs before the bean is written, so its changes are saved.
               // It is skipped for an already passivated session.
               if (!passivated && callPassivate)
                  passivate();

               out.writeObject(beanObject);
               returnValue = true;
            }
            finally
            {
               state.contextContainer = oldContext;
               try {
                  out.flush();
               } finally {
                  try {
                     out.close();
                  } finally {
                     fileOut.close();
                  }
               }
            }
         }
         catch (Throwable t)
         {
            // Disable passivation when we have errors
            // to serialize.
            allowPassivate = false;
            log("Error serializing EJB-Session", t);
            debug("Error serializing EJB-Session: " + t.getMessage());
         }
      }

      // On failure the partial file is deleted. If the bean was already taken, it is put back and
      // reactivated. A failure in that reactivation is reported as a plain Exception.
      if(returnValue == false)
      {
         if (file != null)
            file.delete();

         if(beanObject != null)
         {
            synchronized(this)
            {
               setObject(beanObject);
            }

            // Re-activate the bean object
            try {
               activate();
            }
            catch (Throwable t)
            {
               log("Error in ejbActivate() after an unsuccesful passivate", t);
               debug("Error in ejbActivate() after an unsuccesful passivate");
               throw new Exception("Error in ejbActivate() after an unsuccesful passivate");
            }
         }
      }
      else if (releaseInstance)
        releaseBeanInstance();

      else
        resetBeanInstance();

      return returnValue;
   }

    /**
    * This method must bring back the session contexts into memory
    */
     public void activateBean () throws RemoteException  {
         activateBean(true, true);
     }

    public void activateBean (boolean checkMaxInstances, boolean callActivate) throws RemoteException  {
        activateBean(checkMaxInstances, callActivate, true);
    }


    /**
    * This method must bring back the session contexts into memory
    */
    public void activateBean (boolean checkMaxInstances, boolean callActivate, boolean withRemove) throws RemoteException  {
      StatefulSessionEJBHome sfsh = (StatefulSessionEJBHome) getMyHome();
      File file = null;
      boolean maxInstancesIncremented = false;
      boolean slotUnused = false;

      try {
         File dirFile = sfsh.getPassivationDirectory(false);
         if (dirFile == null) {
            throw new FileNotFoundException("Activation cannot find the Passivation directory");
         }

         // Optionally reserve an instance slot before activating
         if (checkMaxInstances) {
             // The slot is reserved outside this object's lock. The flag tells the failure path to
             // release it through remove_X's forceRelease.
             sfsh.checkMaxInstancesCount();
             maxInstancesIncremented = true;
         }

         synchronized(this)
         {
            // A session that is not passivated has nothing to read back.
            if (!passivated) {
               slotUnused = maxInstancesIncremented;
               return;
            }

            file = new File(dirFile.getCanonicalPath() + File.separator + id + ".ser");
            ThreadState state = ThreadState.getCurrentState();
            ContextContainer oldContext = state.contextContainer;
            FileInputStream fileIn    = null;
            EJBInternalInputStream in = null;

            try {
               state.contextContainer = sfsh;
               fileIn = new FileInputStream(file);
               in = new EJBInternalInputStream(fileIn, sfsh);
               // The header fields are skipped in the order passivateBean wrote them; their values
               // are not used here.
               in.readLong ();
               in.readLong ();
               in.readUTF();
               in.readLong ();
               in.readLong ();

               // The context must be set on the stream before the attributes and bean are
               // deserialized.
               in.sessionContext = context;
               context.attributes = (Hashtable) in.readObject();
               context.object = in.readObject();
               setObject(context.object);

               //re-invoke bean's lifecycle callback
               if (callActivate) {
                  activate();
               }
            } finally {
               state.contextContainer = oldContext;

               if (in != null) {
                  in.close();
               }

               if (fileIn != null) {
                  fileIn.close();
               }
            }
         }
      }
      catch (Throwable t)
      {
         //Clean up instances and close the bean whenever any activation failure happens
         try {
             // Any failure other than TimeoutExpiredException removes the session. A removal error
             // is only logged, so the original failure is still reported.
             if (withRemove && !(t instanceof TimeoutExpiredException)) {
                remove_X(false, maxInstancesIncremented);
             }
         } catch (Throwable t2) {
            log ("activateBean encounters an Error in removing session id " + id, t2);
         }

         if(t instanceof TimeoutExpiredException) {
            log ("Error in activation, TimeoutExpiredException is thrown", t);
            throw ((TimeoutExpiredException) t);
         }
         else {
            // A missing file is reported as "Bean not found".
            String message = "Error deserializing EJB-session '" + sfsh.getBindingPath()+ "': " + ((t instanceof FileNotFoundException) ? "Bean not found" : t.getMessage ());

            log(message, t);
            throw new RemoteException(message);
         }
      } finally {
        // The file is deleted after every attempt, including a successful one, so a passivated
        // copy is read at most once.
        if (file != null)
          file.delete();
        if (slotUnused)
          releaseInstanceSlot();
      }
   }

   /**
    * Runs a business method on this session's bean instance, one caller at a time; a passivated
    * session is activated first. The thread's context container is the home during the call.
    */
   protected Object OC4J_invokeMethod(MethodState ms, Object[] args, ThreadState thread) throws Exception {
      synchronized(this) {
         while (currentCaller != null && currentCaller != thread)
            wait();
         if (invalidated) {
            if (isRemote)
               throwPassivisationException();
            throwLocalPassivisationException();
         }
         currentCaller = thread;
      }
      ContextContainer oldContainer = thread.contextContainer;
      try {
         if (passivated)
            activateBean();
         startCallInit();
         thread.contextContainer = getMyHome();
         Object result = InvocationContextPool.invoke(thread, ms, context.object, context, args, this, getMyHome());
         // With the onRequestEnd trigger, the state reached by the call is replicated before the
         // next caller may change it.
         StatefulSessionEJBHome home = (StatefulSessionEJBHome)getMyHome();
         if (home.replicationPolicy.isOnRequestEnd())
            home.container.replicationService.MigrateSFSBAtEndCall(this);
         return result;
      } finally {
         thread.contextContainer = oldContainer;
         synchronized(this) {
            currentCaller = null;
            notifyNextCaller();
         }
      }
   }

   public long OC4J_getId() {
      return id;
   }

   public long OC4J_getChecksum() {
      return checksum;
   }

   /**
    * The name of the session's user, or null for a session without one.
    */
   public String OC4J_getUserName() {
      return user == null ? userName : user.getName();
   }

   public long OC4J_getCreationTime() {
      return creationTime;
   }

   public long OC4J_getLastAccessedTime() {
      return lastAccessedTime;
   }

   public boolean OC4J_isPassivated() {
      return passivated;
   }

   public void OC4J_setAllowPassivate(boolean allow) {
      this.allowPassivate = allow;
   }

   public StatefulSessionContext getContext() {
      return context;
   }

   /**
    * Blocks until no call or transaction is running on this session, so its state can be written
    * consistently. Woken by notifyNextCaller, and checks again at least every 100 ms. An interrupt
    * ends the wait early and is kept on the thread.
    */
   public synchronized void OC4J_waitForWrapper() {
      try {
         while (isInCall())
            wait(100);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }

   /**
    * Wakes the threads waiting for this session to become free.
    */
   protected synchronized void notifyNextCaller() {
      notifyAll();
   }

   protected void debug(String message) {
      traceLog(message);
   }

   public boolean OC4J_isInvalidated() {
      return invalidated;
   }

   public long OC4J_getCurrentTime() {
      return getCurrentTime();
   }

   /**
    * Ends the session from within a call, after a remove method of the bean returned: the session
    * can no longer be found or called. With removeInstance the bean is removed (its remove
    * callback runs) and its instance slot freed; otherwise only the references are dropped.
    */
   public void OC4J_invalidate(boolean removeInstance) {
      StatefulSessionEJBHome sfsh = (StatefulSessionEJBHome)getMyHome();
      sfsh.remove(id);
      try {
         sfsh.container.replicationService.remove(this);
      } catch (Throwable t) {}
      invalidated = true;

      if (removeInstance) {
         try {
            if (getObject() != null)
               removeSessionObject();
         } catch (Throwable t) {
            sfsh.log("Error removing session " + id, t);
         }
         releaseBeanInstance();
      } else {
         resetBeanInstance();
      }
   }
}
