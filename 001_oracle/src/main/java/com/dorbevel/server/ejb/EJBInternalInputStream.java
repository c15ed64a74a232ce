/*
 * Deserializes EJB state inside the container and swaps serialized reference holders for live
 * homes and bean objects. The constructor picks the home's bean class loader, or the thread's
 * context loader when the home is null, and turns on resolution so resolveObject is called for
 * each read object. readSession rebuilds a stateful session record and registers it with its home.
 * Every reference is resolved through getHomeInstance, which looks the path up in the EJB
 * container of the application reached from the stream's initial context.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationContext;
import com.dorbevel.server.rmi.SingletonHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

public class EJBInternalInputStream extends EJBInputStream {
   public EJBInternalInputStream(InputStream in, AbstractEJBHome home) throws IOException {
      // The loader must be chosen inside the super call, so a null home falls back to the current
      // thread's context class loader.
      super(in, home == null ? Thread.currentThread().getContextClassLoader() : home.container.getBeansClassLoader());
      this.home = home;
      // With no home there is no application context; getHomeInstance then fails with its "Not in
      // an application scope" error.
      this.context = home == null ? null : home.container.getApplication().getContext();
      // ObjectInputStream calls resolveObject only after this is enabled; without it the holders
      // would be returned unchanged.
      this.enableResolveObject(true);
   }

   /**
    * The context of the session being read; set before the session's attributes and bean.
    */
   public StatefulSessionContext sessionContext;

   /**
    * Reads a full session, not one that was passivated.
    */
   public StatefulSessionEJBObject readSession(StatefulSessionEJBHome home, long id, long checksum) throws IOException, ClassNotFoundException {
      return this.readSession(home, id, checksum, false);
   }

   /**
    * Reads the rest of a session record whose id and checksum were already read: the user name
    * ("" for none), the creation and last access times, then the attributes, the bean and the
    * bean's interceptor instances. The session is added to the home. A passivated session keeps
    * its state in the passivation file, so only the header is read and it is marked passivated.
    */
   public StatefulSessionEJBObject readSession(StatefulSessionEJBHome home, long id, long checksum, boolean passivated) throws IOException, ClassNotFoundException {
      String user = this.readUTF();
      long creationTime = this.readLong();
      long lastAccessedTime = this.readLong();

      StatefulSessionContext context = new StatefulSessionContext();
      // The home is stored in the slot matching its kind, leaving the other one null.
      if (home.isRemote) {
         context.remoteHome = home;
      } else {
         context.localHome = home;
      }

      // The wrapper takes the id and checksum read by the caller, plus the user name read above.
      StatefulSessionEJBObject wrapper = home.getWrapperInstance(context, id, checksum, user);
      wrapper.creationTime = creationTime;
      wrapper.lastAccessedTime = lastAccessedTime;

      if (passivated) {
         wrapper.passivated = true;
      } else {
         this.sessionContext = context;
         context.attributes = (Hashtable)this.readObject();
         context.object = this.readObject();
         // The order of the three reads must match the writer: attributes, then bean, then
         // interceptor instances.
         context.setUserInterceptorInstances((Object[])this.readObject());
      }

      // Both passivated and full sessions are added to the home before being returned.
      home.addInstance(wrapper);
      return wrapper;
   }

   /**
    * Entity holders resolve to a lazy bean object for their primary key. Session holders resolve
    * to a wrapper already in the home. Local home holders resolve to the home itself. Singletons
    * named with the local session prefix resolve to the stateless home's single instance.
    */
   public Object resolveObject(Object object) throws IOException {
      if (object instanceof LocalEntityBeanReferenceHolder) {
         LocalEntityBeanReferenceHolder entityHolder = (LocalEntityBeanReferenceHolder)object;
         EntityEJBHome entityHome = (EntityEJBHome)this.getHomeInstance("entity", entityHolder.homePath, true);
         return entityHome.getLazyInstance(entityHolder.primaryKey);
      } else if (object instanceof LocalSessionBeanReferenceHolder) {
         LocalSessionBeanReferenceHolder sessionHolder = (LocalSessionBeanReferenceHolder)object;
         StatefulSessionEJBHome sessionHome = (StatefulSessionEJBHome)this.getHomeInstance("session", sessionHolder.path, true);
         StatefulSessionEJBObject wrapper = sessionHome.getEJBObject(sessionHolder.id);
         // the checksum guards against resolving a stale or foreign session id
         if (wrapper != null && wrapper.OC4J_getChecksum() == sessionHolder.checksum) {
            return (EJBLocalObject)wrapper;
         } else {
            // A missing id or a checksum mismatch both give this error, so the stream fails rather
            // than returning the wrong session.
            throw new IOException(new StringBuffer().append("Unable to find session object ").append(sessionHolder.id).append(" for location '").append(sessionHolder.path).append("'").toString());
         }
      } else if (object instanceof LocalEJBHomeReferenceHolder) {
         LocalEJBHomeReferenceHolder homeHolder = (LocalEJBHomeReferenceHolder)object;
         EJBLocalHome localHome = (EJBLocalHome)this.getHomeInstance("entity", homeHolder.homePath, true);
         return localHome;
      } else if (object instanceof SingletonHolder && ((SingletonHolder)object).getName().startsWith("session:local:")) {
         String name = ((SingletonHolder)object).getName().substring("session:local:".length());
         StatelessSessionEJBHome statelessHome = (StatelessSessionEJBHome)this.getHomeInstance("session", name, true);
         return statelessHome.getSingletonInstance();
      } else {
         // Any other object goes to the superclass resolution.
         return super.resolveObject(object);
      }
   }

   /**
    * The type argument is used only in the error message. A null path, a non-application context
    * and any lookup failure are all rethrown as one IOException, "Unable to resolve <type>
    * '<path>'", with the original exception kept as its cause.
    */
   private AbstractEJBHome getHomeInstance(String type, String path, boolean local) throws IOException {
      try {
         if (path == null) {
            throw new NullPointerException("path was null");
         } else if (!(this.getInitialContext() instanceof ApplicationContext)) {
            throw new Exception("Not in an application scope, unable to resolve object reference");
         } else {
            return ((ApplicationContext)this.getInitialContext()).getApplication().getEJBContainer().getHomeInstance(path, true);
         }
      } catch (Exception e) {
         throw (IOException)(new IOException(new StringBuffer().append("Unable to resolve ").append(type).append(" '").append(path).append("'").toString())).initCause(e);
      }
   }
}
