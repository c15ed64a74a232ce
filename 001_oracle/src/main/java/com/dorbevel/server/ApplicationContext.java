/*
 * Implements an application's naming context. A lookup first checks the fixed java:comp names,
 * then the local bindings map, then the parent application's map, then the attached RMI server
 * context or the parent context, and finally retries the name under java:comp/env/.
 * Per-application data such as the name, the parent, transaction objects, resources and access
 * checks comes through an ApplicationContextStub, which createApplicationContext builds over an
 * Application. Once an RMI context is attached, bind and rebind go to it, while unbind, destroy
 * and rename try the local map first. Names starting with java:comp/env cannot be bound, rebound,
 * unbound or renamed away.
 */
package com.dorbevel.server;

import com.dorbevel.naming.DelayedBinding;
import com.dorbevel.naming.FlatNameParser;
import com.dorbevel.naming.SubContext;
import com.dorbevel.naming.memory.FlatMapContext;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.RoleManager;
import com.dorbevel.security.User;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.TimerServiceProxy;
import com.dorbevel.server.rmi.RMIServerContext;

import java.security.PrivilegedActionException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.EJBContext;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import oracle.j2ee.jndi.JndiMessages;
import oracle.j2ee.transaction.TransactionSynchronizationRegistry;
import oracle.oc4j.naming.BindingsEnumeration;
import oracle.oc4j.security.OC4JPrivilegedAction;
import oracle.oc4j.security.OC4JSecurity;
import oracle.oc4j.transport.TransportManager;

public class ApplicationContext implements Context
{
  /**
   * Prototype used by createApplicationContext: when it is non-null, its overridable
   * newApplicationContext builds each new context instead of the plain constructor.
   */
  private static ApplicationContext m_exemplar = null;
  /**
   * Local name-to-object bindings, guarded by synchronizing on the map itself. Values may be
   * DelayedBinding placeholders, which lookup swaps for their instance on first access. A child
   * context reads and locks its parent's map directly.
   */
  private Map                       bindings = new HashMap();
  /**
   * When non-null, this receives binds and rebinds and answers lookups that miss the local and
   * parent maps; rebind can fill it lazily from the stub.
   */
  private RMIServerContext          rmiContext;
  private ApplicationContextStub    m_stub;

  /**
   * Per-thread marker set while the java:comp/env/ fallback lookup runs, so a lookup re-entered on
   * the same thread during that fallback does not start a second fallback.
   */
  private final ThreadLocal         m_attemptingRelativeLookup = new ThreadLocal();

  /**
   * Error message for write attempts on the environment naming context.
   */
  private final static String READ_ONLY_CONTEXT_ERROR_MSG =
      "Can't bind to this context.  The environment naming context is immutable";

  /**
   * Read once at class load; when false, lookup skips the privileged action entirely.
   */
  private static final boolean SECURITY_ON = OC4JSecurity.isSecurityOn();

  public ApplicationContext( ApplicationContextStub stub)
  {
    m_stub = stub;
  }

  /**
   * Most stub methods read from appln on each call, so the context sees later changes such as the
   * parent or initialization state; the RMI context is the only value the stub caches after first
   * finding it.
   */
  public static ApplicationContext createApplicationContext(final Application appln)
  {
    ApplicationContextStub stub = new ApplicationContextStub()
    {
      public String getName()
      {
        return appln.getName();
      }

      public String getParentName()
      {
        return appln.getParent()==null?null:appln.getParent().getName();
      }

      public Application getApplication()
      {
        return appln;
      }

      public RoleManager getRoleManager()
      {
        // A new role manager is built on every call, not cached.
        return new ApplicationRoleManager(appln);
      }

      public boolean hasReadAccess( String name, User user,
          AddressContainer addressContainer)
      {
        return appln.getNamespaceAccessController().hasReadAccess(name, user,
            addressContainer);
      }

      public boolean hasWriteAccess( String name, User user,
          AddressContainer addressContainer)
      {
       return appln.getNamespaceAccessController().hasWriteAccess(name, user,
            addressContainer);
     }

      public ApplicationContext getParentContext()
      {
        return appln.getParent()==null? null:appln.getParent().getContext();
      }

      // Cached after the first successful fetch; while the server has no RMI server it stays null
      // and is tried again on the next call.
      private RMIServerContext m_rmiContext;
      public RMIServerContext getRMIContext()
      {
        if (m_rmiContext == null && appln.getServer().rmiServer != null)
          m_rmiContext = appln.getServer().rmiServer.getServerContext(
                getDomainName(), true);

        return m_rmiContext;
      }

      private String getDomainName()
      {
        // The default application maps to a null domain, and every other application maps to its
        // own name.
        return appln == appln.getServer().getDefaultApplication() ? null : appln.getName();
      }

      public UserTransaction getUserTransaction()
      {
        // The server's transaction manager is cast to UserTransaction, so the same object has to
        // implement both interfaces or this call throws ClassCastException.
        return (UserTransaction) appln.getServer().getTransactionManager();
      }

      public TransactionSynchronizationRegistry getTransactionSynchronizationRegistry()
      {
        return appln.getServer().getTransactionSynchronizationRegistry();
      }

      public TransactionManager getTransactionManager()
      {
        return appln.getServer().getTransactionManager();
      }

      public Object getResource(String resName) throws NamingException
      {
        try
        {
          // An InstantiationException from the resource lookup is reported as a NamingException
          // that carries the exception's text in its message.
          return appln.lookupResource(resName);
        } catch (InstantiationException e)
        {
          throw new NamingException("Unable to find " +  resName + ": " + e);
        }
      }

      public ClassLoader getBeansClassLoader()
      {
        // Returns null until the application reports that it is initialized.
        if (appln != null && appln.isInitialized() )
          return appln.getBeansClassLoader();
        else
          return null;
      }
    };

    return (m_exemplar == null) ? new ApplicationContext(stub) :
      m_exemplar.newApplicationContext( stub);
  }

  protected static void setExemplar(ApplicationContext exemplar)
  {
    m_exemplar = exemplar;
  }

  protected ApplicationContext newApplicationContext(ApplicationContextStub stub)
  {
    return new ApplicationContext(stub);
  }

  public void unsetRMIContext()
  {
    this.rmiContext = null;
  }

  /**
   * Attaching the context that is already attached returns at once. Otherwise the new context is
   * told about this one, then every local EJB home and DelayedBinding is bound into it and removed
   * locally. An entry whose bind fails is logged and stays in the local map, and all other kinds
   * of binding stay local.
   */
  public void setRMIContext(RMIServerContext ctx)
  {
    if (rmiContext == ctx)
      return;

    rmiContext = ctx;
    rmiContext.setApplicationContext(this);
    synchronized (bindings)
    {
      for (Iterator i = bindings.entrySet().iterator(); i.hasNext();)
      {
        Map.Entry entry = (Map.Entry) i.next();
        if (entry.getValue() instanceof AbstractEJBHome
            || entry.getValue() instanceof DelayedBinding)
        {
          try
          {
            ctx.bind((String) entry.getKey(), entry.getValue());
            // Removing through the iterator keeps the loop valid while the map shrinks.
            i.remove();
          } catch (NamingException expected)
          {
            JndiMessages.logException(expected);
          }
        }
      }
    }
  }

  /**
   * With security on, the lookup runs as a privileged action. The PrivilegedActionException
   * wrapper is unwrapped so callers see the original NamingException or RuntimeException, and any
   * other checked exception is wrapped in a RuntimeException.
   */
  public Object lookup( final String name) throws NamingException
  {
    if(!SECURITY_ON)
    {
      return unprivileged_lookup(name);
    }
    else
    {
      final OC4JPrivilegedAction action = new OC4JPrivilegedAction()
      {
        public Object oc4jRun() throws NamingException
        {
          return unprivileged_lookup(name);
        }
      };
      try
      {
        try
        {
          return OC4JSecurity.doPrivileged(action);
        }
        catch(PrivilegedActionException pae)
        {
          throw pae.getException();
        }
      }
      catch(NamingException ex)
      {
        throw ex;
      }
      catch(RuntimeException ex)
      {
        throw ex;
      }
      catch(Exception ex)
      {
        throw new RuntimeException(ex);
      }
    }
  }

  private Object unprivileged_lookup(String name) throws NamingException
  {
    // The empty string yields a new SubContext over this context with an empty prefix.
    if (name.equals(""))
      return new SubContext( this, "");

    Object answer = null;

    // A java: name that lookupInJavaContext does not recognise returns null and falls through to
    // the map lookups below.
    if (name.startsWith("java:"))
    {
      answer = lookupInJavaContext(name);
    }

    if (answer == null)
    {
      synchronized (bindings)
      {
        answer = bindings.get(name);

        // A DelayedBinding is resolved once and its instance is written back under the same name,
        // so later lookups get that instance without resolving it again.
        if ((answer != null) && (answer instanceof DelayedBinding))
        {
          answer = ((DelayedBinding) answer).getInstance();
          bindings.put(name, answer);
        }
      }
    }

    if ((answer == null) && (m_stub.getParentContext()!=null))
    {
      // Only the parent's own map is read here, under the parent's lock; further ancestors are
      // reached only through the parent's lookup below.
      Map parentBindings = m_stub.getParentContext().bindings;
      synchronized (parentBindings)
      {
        answer = parentBindings.get(name);

        if (answer instanceof DelayedBinding)
        {
          answer = ((DelayedBinding) answer).getInstance();
          parentBindings.put(name, answer);
        }
      }
    }

    if (answer == null)
    {
      try
      {
        // For names not found in either map, an attached RMI context takes precedence over the
        // parent context.
        if (rmiContext != null)
          return rmiContext.lookup(name);

        if (m_stub.getParentContext()==null)
          throw new NameNotFoundException(name + " not found");

        return m_stub.getParentContext().lookup(name);
      } catch (NamingException e)
      {
        // Fallback for relative names. For example, if jdbc/ds is in neither map and there is no
        // RMI context and no parent, NameNotFoundException is raised; java:comp/env/jdbc/ds is
        // then tried, and its result is returned if it is non-null.
        if (m_attemptingRelativeLookup.get() == null)
        {
          m_attemptingRelativeLookup.set(Boolean.TRUE);

          try
          {
            answer = lookupInJavaContext("java:comp/env/" + name);
          } catch (NamingException ignored)
          {
          } finally
          {
            // Clearing the marker in finally ends it with this attempt even when the fallback
            // throws.
            m_attemptingRelativeLookup.remove();
          }
        }

        if (answer != null)
          return answer;

        // When the fallback throws or finds nothing, the original exception is rethrown, not the
        // fallback's.
        throw e;
      }
    }

    return answer;
  }

  /**
   * Maps the fixed java:comp names to server objects. A java: name that matches none of them
   * returns null instead of throwing, which lets the caller go on to the other sources.
   */
  private Object lookupInJavaContext(String name) throws NamingException
  {
    Object result = null;

    // if they are doing a lookup on the Environment Naming Context itself,
    // give them back the context itself, otherwise they'll use it themselves
    if (name.equals("java:comp/env"))
    {
      // A ClassCastException while fetching the environment context is reported as the name not
      // being found.
      try
      {
        result = getEnvironmentContext(name);
      } catch (ClassCastException e)
      {
        throw new NameNotFoundException(name + " not found");
      }
    } else if (name.startsWith("java:comp/env/"))
    {
      try
      {
        Context context = getEnvironmentContext(name);

        // For example, java:comp/env/jdbc/ds gives the relative name jdbc/ds, which is looked up
        // in the current thread's environment context.
        String relativeName = name.substring("java:comp/env/".length());

        result = context.lookup(relativeName);
      } catch (ClassCastException e)
      {
        throw new NameNotFoundException(name + " not found");
      }
    }

    else
    {
      if(name.equals("java:comp/UserTransaction"))
      {
        // EJBUtils.checkCMT runs first, so any exception it throws stops the lookup before the
        // UserTransaction is returned.
        EJBUtils.checkCMT();
        result = m_stub.getUserTransaction();
      }
      else
        if (name.equals("java:comp/TransactionSynchronizationRegistry"))
        {
          result = m_stub.getTransactionSynchronizationRegistry();
        } else if (name.equals("java:comp/pm/TransactionManager"))
        {
          result = m_stub.getTransactionManager();
        } else if (name.equals("java:comp/HandleDelegate"))
          result = TransportManager.getHandleDelegate();
        else if (name.equals("java:comp/ORB"))
          result = TransportManager.getORBInstance();
        else if (name.equals("java:comp/RoleManager"))
          result = m_stub.getRoleManager();
        else if (name.equals("java:comp/EJBContext"))
        {
          // Outside an EJB component there is no EJBContext. That case is reported as a missing
          // name rather than as a null result, which would otherwise fall through to the map
          // lookups.
          result = EJBUtils.getEJBContext();
          if (result == null)
          {
            throw new NameNotFoundException("Lookup of 'java:comp/EJBContext' within a "
                    + "non-EJB component.");
          }
        }
        else if(name.equals("java:comp/TimerService"))
        {
          EJBContext ejbCtx = EJBUtils.getEJBContext();
          if(ejbCtx == null)
          {
            throw new NameNotFoundException("Lookup of 'java:comp/TimerService' within a "
                  + "non-EJB component.");
          }
          else
          {
            // Each lookup builds a new TimerServiceProxy over the current EJBContext.
            result = new TimerServiceProxy(ejbCtx);
          }
        }
        else if(name.startsWith("java:comp/ejb/"))
        {
          // The part after java:comp/ejb/ is resolved by the application's EJB container.
          result =
            getApplication().getEJBContainer().lookupInEJBModuleContext( name.substring("java:comp/ejb/".length()) );
        }
        else if(name.equals("java:comp"))
        {
          // java:comp itself is answered with a new flat context that holds only UserTransaction,
          // TransactionSynchronizationRegistry and an env view; the other java:comp names are not
          // listed in it.
          Map values = new HashMap();
            values.put("UserTransaction", m_stub.getUserTransaction());
            values.put("TransactionSynchronizationRegistry", m_stub.getTransactionSynchronizationRegistry());
            values.put("env", new SubContext( this, "java:comp/env"));

          result = new FlatMapContext( values );
        }
        else
          if (name.startsWith("java:comp/resource"))
          {
            // handleResourceLookup returns null for java:comp/resource itself and for names such
            // as java:comp/resources that lack the slash.
            result = handleResourceLookup(name);
          }
    }

    return result;
  }

  /**
   * Reads the environment context from the current thread's context container, so the result
   * depends on the module the calling thread is running in. The name is used only in the error
   * message.
   */
  public static Context getEnvironmentContext(String name)
      throws NamingException
  {
    ThreadState state = ThreadState.getCurrentState();

    ContextContainer container = state.getContextContainer();
    if (container == null)
    {
      throw newEnvironmentContextMissingException(name);
    }

    Context context = container.getEnvironmentContext();

    if (context == null)
    {
      throw newEnvironmentContextMissingException(name);
    }

    return context;
  }

  private static NameNotFoundException newEnvironmentContextMissingException(
      String name)
  {
    return new NameNotFoundException(name
        + " not found (not inside a J2EE module, for instance a "
        + "Web-App, EJB, or Application-Client)");
  }

  /**
   * An empty Name returns this context itself, whereas the empty string form returns a SubContext.
   */
  public Object lookup( Name name) throws NamingException
  {
    if (name.size() == 0)
      return this;
    else
      return lookup(name.toString());
  }

  /**
   * The java:comp/env check is made only in this two-argument form; the three-argument bind below
   * does not repeat it.
   */
  public void bind( String name, Object obj) throws NamingException
  {
    if (hasEnvironmentNamingContextPrefix(name))
        throw new OperationNotSupportedException(
            READ_ONLY_CONTEXT_ERROR_MSG);

    bind(name, obj, 3);
  }

  /**
   * With an RMI context attached, the bind goes there and the local empty-name and duplicate
   * checks are skipped. Otherwise a duplicate name fails rather than replacing the existing
   * binding. The bindings lock is held in both cases.
   */
  public void bind( String name, Object obj, int persistType)
      throws NamingException
  {
    synchronized (bindings)
    {
      if (this.rmiContext != null)
        rmiContext.bind(name, obj, persistType);
      else
      {
        if (name.equals(""))
          throw new InvalidNameException("Cannot bind empty name");

        if (bindings.containsKey(name))
          throw new NameAlreadyBoundException("Use rebind to override " + name
              + " in application " + m_stub.getName());
        else
          bindings.put(name, obj);
      }
    }
  }

  public void bind( Name name, Object obj) throws NamingException
  {
    bind(name.toString(), obj);
  }

  public void rebind( String name, Object obj) throws NamingException
  {
    if (hasEnvironmentNamingContextPrefix(name))
      throw new OperationNotSupportedException(READ_ONLY_CONTEXT_ERROR_MSG);

    rebind(name, obj, 3);
  }

  /**
   * Unlike bind, rebind first asks the stub for an RMI context when none is attached, so the first
   * rebind can attach one. The context is stored directly, without the migration of local bindings
   * that setRMIContext performs.
   */
  public void rebind( String name, Object obj, int persistType)
      throws NamingException
  {
    if (this.rmiContext == null)
    {
      rmiContext = m_stub.getRMIContext();
    }

    synchronized (bindings)
    {
      if (rmiContext != null)
        rmiContext.rebind(name, obj, persistType);
      else
      {
        // A null name is rejected as well as an empty one; an existing local binding is replaced.
        if (name == null || name.equals(""))
          throw new InvalidNameException("Cannot bind empty name");
        else
          bindings.put(name, obj);
      }
    }
  }

  public void rebind( Name name, Object obj) throws NamingException
  {
    rebind(name.toString(), obj);
  }

  /**
   * The local map is tried first, and only a name not bound locally is passed to the RMI context.
   * With neither, unbinding an unknown name does nothing.
   */
  public void unbind( String name) throws NamingException
  {
    synchronized (bindings)
    {
      if (name.equals(""))
        throw new InvalidNameException("Cannot unbind empty name");

      if (hasEnvironmentNamingContextPrefix(name))
          throw new OperationNotSupportedException(
              READ_ONLY_CONTEXT_ERROR_MSG);

      if ((bindings.remove(name) == null) && (rmiContext != null))
          rmiContext.unbindLocalObject(name);
    }
  }

  /**
   * Follows the same order as unbind, but removes the RMI side with removeBinding and makes no
   * java:comp/env check.
   */
  public void destroy( String name) throws NamingException
  {
    synchronized (bindings)
    {
      if (name.equals(""))
        throw new InvalidNameException("Cannot unbind empty name");

      if ((bindings.remove(name) == null) && (rmiContext != null))
        rmiContext.removeBinding(name);
    }
  }

  public void unbind( Name name) throws NamingException
  {
    unbind(name.toString());
  }

  /**
   * Only the old name is checked against java:comp/env. A local binding is moved within the map,
   * and a name not bound locally is renamed in the RMI context if one is attached.
   */
  public void rename( String oldname, String newname) throws NamingException
  {
    if (oldname.equals("") || newname.equals(""))
      throw new InvalidNameException("Cannot rename empty name");

      if (hasEnvironmentNamingContextPrefix(oldname))
          throw new OperationNotSupportedException(
              READ_ONLY_CONTEXT_ERROR_MSG);

    synchronized (bindings)
    {
      Object oldBinding;
      // The new name is checked before the old binding is removed, so a failed rename leaves the
      // map unchanged. The check covers only the local map.
      if (bindings.containsKey(newname))
        throw new NameAlreadyBoundException(newname + " is already bound");
      else
        oldBinding = bindings.remove(oldname);

      if (oldBinding == null)
      {
        if (rmiContext != null)
          rmiContext.rename(oldname, newname);
        else
          throw new NameNotFoundException(oldname + " not bound");
      } else
        bindings.put(newname, oldBinding);

    }
  }

  public void rename( Name oldname, Name newname) throws NamingException
  {
    rename(oldname.toString(), newname.toString());
  }

  /**
   * Non-java: names go to the RMI context when one is attached. The empty name enumerates the
   * local map only. Any other name is looked up, must resolve to a Context, and is then listed
   * from that context's root.
   */
  public NamingEnumeration list( String name) throws NamingException
  {
    if (!name.startsWith("java:") && rmiContext != null)
      return rmiContext.list(name);

    if (name.equals(""))
    {
      return BindingsEnumeration.list(name, bindings);
    } else
    {
      Object target = lookup(name);
      if (target instanceof Context) 
      {
          return (((Context)target).list(""));
      } else 
      {
          throw new NotContextException(name +
                                        " is not a context and cannot be listed");
      }
    }
  }

  public NamingEnumeration list( Name name) throws NamingException
  {
    return list(name.toString());
  }

  /**
   * Uses the same routing as list, but enumerates name and object pairs.
   */
  public NamingEnumeration listBindings( String name) throws NamingException
  {
    if (!name.startsWith("java:") && rmiContext != null)
      return rmiContext.listBindings(name);

    if (name.equals(""))
    {
      return BindingsEnumeration.listBindings(this, name, bindings);
    } else
    {
      Object target = lookup(name);
      if (target instanceof Context)
      {
         return (((Context)target).listBindings(""));
      } else 
      {
          throw new NotContextException(name +
                                        " is not a context and cannot be listed");
      }
    }
  }

  public NamingEnumeration listBindings( Name name) throws NamingException
  {
    return listBindings(name.toString());
  }

  /**
   * Subcontexts are created and destroyed only through the RMI context returned by getProxy.
   */
  public void destroySubcontext( String name) throws NamingException
  {
    getProxy().destroySubcontext(name);
  }

  public void destroySubcontext( Name name) throws NamingException
  {
    destroySubcontext(name.toString());
  }

  public Context createSubcontext( String name) throws NamingException
  {
    return getProxy().createSubcontext(name);
  }

  private Context getProxy()
  {
    return rmiContext;
  }

  public Context createSubcontext( Name name) throws NamingException
  {
    return createSubcontext(name.toString());
  }

  public Object lookupLink( String name) throws NamingException
  {
    return lookup(name);
  }

  public Object lookupLink( Name name) throws NamingException
  {
    return lookupLink(name.toString());
  }

  /**
   * The same flat name parser is returned whatever the name.
   */
  public NameParser getNameParser( String name) throws NamingException
  {
    return FlatNameParser.getInstance();
  }

  public NameParser getNameParser( Name name) throws NamingException
  {
    return getNameParser(name.toString());
  }

  /**
   * For example, name b with prefix a gives a/b, because the name's components are appended to a
   * copy of the prefix.
   */
  public String composeName( String name, String prefix)
      throws NamingException
  {
    Name result = composeName(new CompositeName(name), new CompositeName(
        prefix));
    return result.toString();
  }

  public Name composeName( Name name, Name prefix) throws NamingException
  {
    Name result = (Name) (prefix.clone());
    result.addAll(name);
    return result;
  }

  /**
   * Environment properties are held by the RMI context; this class keeps none of its own.
   */
  public Object addToEnvironment( String propName, Object propVal)
      throws NamingException
  {
    return rmiContext.addToEnvironment(propName, propVal);
  }

  public Object removeFromEnvironment( String propName) throws NamingException
  {
    return rmiContext.removeFromEnvironment(propName);
  }

  public Hashtable getEnvironment() throws NamingException
  {
    return rmiContext.getEnvironment();
  }

  public String getNameInNamespace() throws NamingException
  {
    if (m_stub == null)
      throw new OperationNotSupportedException();
    else
      return m_stub.getName();
  }

  public void close() throws NamingException
  {
    if (rmiContext != null)
      rmiContext.close();
  }

  public String toString()
  {
    return "application " + m_stub.getName() + " context";
  }

  public Application getApplication()
  {
    return m_stub.getApplication();
  }

  public String getApplicationParentName()
  {
    return m_stub.getParentName();
  }

  public RMIServerContext getRMIContext()
  {
    return rmiContext;
  }

  /**
   * For example, java:comp/resource/mail passes the resource name mail to the stub, while
   * java:comp/resource alone returns null.
   */
  public Object handleResourceLookup(String name) throws NamingException
  {
    if(name.equals("java:comp/resource")
       || !name.startsWith("java:comp/resource/"))
    {
      return null;
    }
    String resourceName = name.substring("java:comp/resource/".length());
    return m_stub.getResource( resourceName);
  }

  public boolean hasReadAccess( String name, User user, AddressContainer addressContainer)
  {
    return m_stub.hasReadAccess( name, user, addressContainer);
  }

  public boolean hasWriteAccess( String name, User user, AddressContainer addressContainer)
  {
    return m_stub.hasWriteAccess( name, user, addressContainer);
  }

  public ClassLoader getBeansClassLoader()
  {
    return m_stub.getBeansClassLoader();
  }

  /**
   * Any name starting with java:comp/env, including java:comp/environment, counts as inside the
   * read-only environment context; null counts as outside.
   */
  private boolean hasEnvironmentNamingContextPrefix( String name )
  {
    if( name != null )
      return name.startsWith( "java:comp/env" );

    return false;
  }
}
