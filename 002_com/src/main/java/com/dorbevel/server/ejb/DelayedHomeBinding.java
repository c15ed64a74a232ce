/*
 * Puts off creating an EJB home until a JNDI lookup resolves it through getInstance(). A lookup
 * reuses a cached home, builds the management EJB home for ejb/mgmt/MEJB, or, for a non-local
 * binding with a global context, looks up a location prefixed with the package name. Otherwise it
 * asks the deployment for a home instance and caches it. Before a home is returned, beanOrHome
 * turns a generated default session home into a new bean by calling create(). getInstance is
 * synchronized, so concurrent lookups build the deployment's home only once.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.naming.DelayedBinding;
import com.dorbevel.server.ApplicationContext;
import com.dorbevel.server.ApplicationInitialContextFactory;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.SystemProperties;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class DelayedHomeBinding
  implements DelayedBinding
{
  private EJBContainer container;
  private EJBPackageDeployment deployment;
  private String name;
  private String location;
  private Object home;
  private Context globalContext;
  private boolean local;

  /**
   * Rejects a binding that could resolve through neither path: without a deployment, it needs a
   * global context and must not be local, because only such lookups skip the deployment.
   */
  public DelayedHomeBinding(EJBContainer container, EJBPackageDeployment deployment, String name, String location, Object home, Context globalContext, boolean local)
  {
    this.container = container;
    this.deployment = deployment;
    this.name = name;
    this.location = location;
    this.home = home;
    this.globalContext = globalContext;
    this.local = local;

    if ((this.deployment == null) && ((this.globalContext == null) || (local))) {
      new Throwable().printStackTrace();
      throw new NullPointerException("deployment and global context was null");
    }
  }

  public synchronized Object getInstance() throws NamingException
  {
    // A home cached by an earlier lookup, or passed in at construction, is reused.
    if (this.home != null) return beanOrHome();

    if (this.name.equals("ejb/mgmt/MEJB"))
    {
      return getMEJB();
    }

    String mangledLocation = null;
    try {
      // For example, package name app and location ejb/Foo give app_ejb/Foo; with no deployment or
      // no package, the location is used as it is.
      if ((this.deployment == null) || (this.deployment.getPackage() == null)) {
        mangledLocation = this.location;
      } else {
        mangledLocation = this.deployment.getPackage().getName() + '_' + this.location;
      }
    }
    catch (RuntimeException e) {
      // A runtime failure while building the name is reported as NameNotFoundException, naming the
      // application taken from the global context.
      NameNotFoundException ne = new NameNotFoundException(e.getMessage() + " in application " + ((ApplicationContext)this.globalContext).getApplication().getName());
      ne.initCause( e );
      throw ne;
    }

    // Non-local bindings with a global context resolve there and return the looked-up object as it
    // is, without caching it or passing it through beanOrHome.
    if ((this.globalContext != null) && (!this.local)) {
      try {
        return this.globalContext.lookup(mangledLocation);
      }
      catch (NameNotFoundException e) {
        NameNotFoundException ne = new NameNotFoundException(e.getMessage() + " in application " + ((ApplicationContext)this.globalContext).getApplication().getName());
        ne.initCause( e );
        throw ne;
      }

    }

    try
    {
      // From this point the deployment is required; the NullPointerException is turned into a
      // NamingException by the outer catch.
      if (this.deployment == null) throw new NullPointerException("deployment was null");

      ExposableBeanDescriptor bean = (ExposableBeanDescriptor)this.deployment.getPackage().getBean(this.name);

      if (bean == null) {
        ContainerEntityDescriptor ced = this.deployment.getPackage().getEntityDescriptor(this.name);
        if (ced != null) bean = ced.getEntityBeanDescriptor();

      }

      try
      {
        // The home is stored before beanOrHome runs, so if turning it into a bean fails, the next
        // lookup reuses it instead of creating it again.
        this.home = this.deployment.getHomeInstance(this.container, this.name, this.local, false);

        // getHomeInstance has registered the home with its deployment.
      } catch (Throwable t) {
        if (SystemProperties.EJB_DEBUG_VERBOSE) t.printStackTrace(System.out); 
        this.container.getApplication().log("Error creating home instance for " + this.name, t);

        // Any failure, Errors included, is logged with the application and becomes a
        // NamingException that carries the class and message of the cause.
        NamingException ne = new NamingException("Error creating home instance: " + t.getClass() + " (" + t.getMessage() + ")");

        ne.initCause( t );
        throw ne;
      }

      // A stateful session home got its persisted cache restored by getHomeInstance as well.
    } catch (RuntimeException e) {
      if (ApplicationServer.DEBUG) e.printStackTrace();
        
      NamingException ne = new NamingException(e.getMessage());
      ne.initCause( e );
      throw ne;
    }

    return beanOrHome();
  }

  /**
   * A reference to a business interface is served by the bean's generated default home: it then
   * yields a bean made by create() on each lookup, as BeanBinding does for the global names.
   */
  private Object beanOrHome() throws NamingException
  {
    // Only the four generated default home types are turned into beans; any other home is returned
    // unchanged.
    if (!(this.home instanceof StatelessSessionDefaultLocalHome || this.home instanceof StatefulSessionDefaultLocalHome
        || this.home instanceof StatelessSessionDefaultRemoteHome || this.home instanceof StatefulSessionDefaultRemoteHome))
      return this.home;
    try {
      // create() is found by reflection with no arguments; a failure inside it is unwrapped from
      // InvocationTargetException, so the NamingException's cause is the bean's own exception.
      return this.home.getClass().getMethod("create").invoke(this.home);
    } catch (Exception e) {
      NamingException ne = new NamingException("Error creating bean " + this.name);
      ne.initCause(e instanceof InvocationTargetException ? ((InvocationTargetException)e).getTargetException() : e);
      throw ne;
    }
  }

  private Object getMEJB() throws NamingException
  {
    try
    {
      // Loaded by name and built through its Context constructor with the application's initial
      // context, so these management classes are needed only when this name is looked up.
      Class cl = Class.forName("oracle.oc4j.admin.management.mejb.MEjbHome");
      Class[] paramType = new Class[1];
      // The Context class object is resolved once and kept in the static contextClass field.
      paramType[0] = (contextClass == null ? contextClass = classForName("javax.naming.Context") : contextClass);
      Constructor constructor = cl.getConstructor(paramType);

      Object[] param = new Object[1];
      param[0] = new ApplicationInitialContextFactory().getInitialContext(null);

      return constructor.newInstance(param);
    } catch (NamingException e) {
      e.printStackTrace();
      // NamingExceptions pass through with a refreshed stack trace; anything else is wrapped with
      // the cause set as its root cause.
      throw ((NamingException)e.fillInStackTrace());
    } catch (Throwable t) {
      t.printStackTrace();

      NamingException ne = new NamingException("Error looking up MEJB");
      ne.setRootCause(t);
      throw ne;
    }
  }

   static Class contextClass;
  /**
   * Turns a missing class into NoClassDefFoundError, which callers need not declare.
   */
  static Class classForName(String className)
  {
    try
    {
        return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
