/*
 * Naming context for one application domain on an RMIServer. java:comp/resource lookups go to the
 * application context. Other lookups hide remote objects whose connection does not match the
 * environment's provider URL, address and credentials. Bindings missing here are searched up a
 * parent context chain. The class loader and access checks come from an application context that
 * is resolved lazily from the application server and cached.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationContext;

import java.util.Map;

import javax.naming.NamingException;

public class RMIServerContext extends RMIContext
{
  private RMIServer    m_server;
  private ApplicationContext applicationContext; 

  RMIServerContext (RMIServer server, String domain, Map environment, boolean clusterCommunication)
  {
    super(server,domain,environment,clusterCommunication);
    m_server = server;

    // Without an application server, a ClassLoader under the "classLoader" environment key
    // replaces the inherited loader; otherwise the inherited one stays.
    if (server == null || server.getApplicationServer() == null)
    {
        // If there is no ApplicationServer, attempt to use the context CL ,
        // if available, taken from the "classLoader" environment entry.
        ClassLoader cl = environment == null ? null : (ClassLoader) environment.get("classLoader");
        if (cl != null) {
            classLoader = cl;
        }
    }                    
  }

  public void setApplicationContext (ApplicationContext ctx)
  {
    applicationContext = ctx;
  }

  public Object lookupLocalObject (String name) throws NamingException
  {
    if (name.startsWith("java:comp/resource"))
      return applicationContext == null ? null : applicationContext.handleResourceLookup (name);
    
    Object o = super.lookupLocalObject(name);
    
    // A remote reference reached through a different server or user is treated as absent, so the
    // lookup returns null instead of the object.
    if (o instanceof DorbevelRemote && !isConnectionValid((DorbevelRemote)o))
      return null;
    else
      return o;
  }
  
  Object lookupRemoteableObject (String name) throws NamingException
  {
    if (name.startsWith("java:comp/resource"))
      return applicationContext == null ? null : applicationContext.handleResourceLookup (name);
    
    Object o = super.lookupRemoteableObject (name);
    if (o instanceof DorbevelRemote && !isConnectionValid((DorbevelRemote)o))
      return null;
    else
      return o;
  }
  
  private boolean isConnectionValid (DorbevelRemote dorbevelRemote)
  {
    // If there is no environment, we are definitely in the same OC4J
    if (environment == null)
      return true;
    
    // If there is no URL in the environment then we are also local 
    String url = (String) environment.get(javax.naming.Context.PROVIDER_URL);
    if (url == null)
      return true;

    String username = (String)environment.get(javax.naming.Context.SECURITY_PRINCIPAL);
    String password = (String)environment.get(javax.naming.Context.SECURITY_CREDENTIALS); 

    RMIConnection conn = dorbevelRemote.getInvocationHandler().connection;
    
    // The address and both credentials must be present, and the address must equal the
    // connection's. For example, a matching address with no SECURITY_PRINCIPAL in the environment
    // makes the reference invalid.
    if (_address == null || username == null || password == null || !_address.equals(conn.getAddress()))
      return false;
    
    // Credentials are compared exactly, so a different user on the same address yields false.
    return username.equals(conn.getUsername()) && password.equals(conn.getPassword());
  }
  
  protected RMIBinding getBinding (String name)
  {
    RMIBinding result = super.getBinding(name);
    if (result != null)
      return result;
    
    // The search recurses, so a name missing here is tried in the parent, then its parent, until
    // one finds it or a context without a parent is reached.
    return getParentContext() == null ? null : getParentContext().getBinding (name);
  }
  
  protected RMIContext getParentContext ()
  {
    // Explicit parent application
    return getParentName() != null ? m_server.getContext (getParentName(), null, false, false) :
           // If this is the default Application, then there's no parent
           domain == null ? null : 
           // Return the default Application
           m_server.getDefaultContext();
  }    
  
  private String getParentName()
  {
    return getApplicationContext() == null ? null : getApplicationContext().getApplicationParentName();
  }

  protected ClassLoader selectClassLoader ()
  {
    ClassLoader result = null;
    
    // Order of preference: this application's beans loader, then the default application's, then
    // the inherited choice when neither gives one.
    if (getApplicationContext() != null)
      result = getApplicationContext().getBeansClassLoader();
    else
      if (m_server.getApplicationServer() != null)
      {
        Application defaultApp = m_server.getApplicationServer().getDefaultApplication();
        if (defaultApp != null)
          result = defaultApp.getBeansClassLoader();
      }    
    
    if (result == null)
      result = super.selectClassLoader();
    
    return result;
  }

  private ApplicationContext getApplicationContext ()
  {
    if (applicationContext == null && m_server.getApplicationServer() != null)
    {
      try
      {
        // A null domain denotes the default application. An InstantiationException leaves the
        // field null, so the next call tries again.
        Application app = domain == null ? m_server.getApplicationServer().getDefaultApplication()
                                          : m_server.getApplicationServer().getApplication(domain,null);
        
        if (app != null)
            applicationContext = app.getContext();
      }
      catch (InstantiationException ignore) { }
    }
    
    return applicationContext;
  }

  protected boolean isListable (String name, User user, AddressContainer client)
  {
    // A null user is always listable, and the application context is not consulted.
    return user == null || getApplicationContext().hasReadAccess (name, user, client);
  }

  boolean hasReadAccess (String name, User user, AddressContainer client)
  {
    return getApplicationContext().hasReadAccess (name,user,client);
  }
  
  boolean hasWriteAccess (String name, User user, AddressContainer client)
  {
    return getApplicationContext().hasWriteAccess (name,user,client);
  }
}
