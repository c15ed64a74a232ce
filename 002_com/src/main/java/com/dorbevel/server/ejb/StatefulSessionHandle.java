/*
 * Stores what is needed to reach a remote stateful session again. A live object held in the
 * transient cache is returned as is. Otherwise, after serialization, the home is looked up by JNDI
 * at homePath, against providerUrl if one is set, and asked for the session by id and checksum.
 * Only the constructor that takes a provider URL fills homePath, id and checksum; the other
 * constructors set only the cache.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.OrionRemoteException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class StatefulSessionHandle implements Handle {

   public String homePath;

   public long id;
   public long checksum;

   // Transient cache
   public transient EJBObject object;

   public StatefulSessionHandle(RemoteStatefulSessionEJBObject object) {
      this.object = object;
   }

   /**
    * A true local flag only prints a stack trace to standard output; the handle is built exactly
    * as without it.
    */
   public StatefulSessionHandle(RemoteStatefulSessionEJBObject object, boolean local) {
      this(object);
      if (local)
         (new Exception("THERE'S NO SUCH THING AS LOCAL HANDLE")).printStackTrace(System.out);
   }

   /** The provider URL of the server holding the session; null for the caller's default. */
   public String providerUrl;

   /**
    * A handle that finds the session again after serialization: through the home at its binding
    * path on the server at the provider URL, by id and checksum.
    */
   public StatefulSessionHandle(RemoteStatefulSessionEJBObject object, String providerUrl) {
      this(object);
      this.providerUrl = providerUrl;
      // homePath, id and checksum are the fields that survive serialization, so they are what
      // later lets getEJBObject find the session again.
      this.homePath = object.getMyHome().OC4J_getBindingPath();
      this.id = object.OC4J_getId();
      this.checksum = object.OC4J_getChecksum();
   }

   private InitialContext createInitialContext() throws NamingException {
      // A null URL uses a default InitialContext, so the lookup goes to whatever environment the
      // caller already has.
      if (providerUrl == null)
         return new InitialContext();
      java.util.Hashtable environment = new java.util.Hashtable();
      environment.put(javax.naming.Context.PROVIDER_URL, providerUrl);
      return new InitialContext(environment);
   }

   public EJBObject getEJBObject() throws RemoteException {
      // The cache is never cleared here, so once a lookup succeeds, later calls return the same
      // object without looking it up again.
      if (object != null)
         return object;
      else {
         try {
            InitialContext context = createInitialContext();
            SessionContainer home = (SessionContainer)context.lookup(homePath);

            object = home.getRemoteSession(id, checksum);

            // The home returns null for an id and checksum it no longer holds, and that is
            // reported as an erased session.
            if (object == null)
               throw new OrionRemoteException("The session had been erased");

            return object;
         } catch (NameNotFoundException e) {
            throw new OrionRemoteException("The EJBHome could not be found at location '"+homePath+"'", e);
         } catch (NamingException e) {
            RemoteException re = new OrionRemoteException("Error looking up EJBHome at location '"+homePath+"'", e);
            throw re;
         }
      }
   }

   public String toString() {
      return "[Session handle "+homePath+": "+Long.toHexString(id)+"]";
   }
}
