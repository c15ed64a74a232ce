/*
 * Serves name lookups for one domain of an RMI server and adds application-aware behaviour on top
 * of RMIContext. Names under java:comp/resource go to the application context. Other names are
 * tried in this context, then the root context, then the same domain on the server's sibling RMI
 * servers, and finally, when global JNDI lookup is enabled, across contexts through the server.
 * The application context and the class loader are resolved lazily from the domain and cached in
 * fields, while the parent context is recomputed on each call. Access checks allow everything, and
 * bindings fall back to the parent chain, when no application context or local binding is found.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.naming.SubContext;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationContext;
import com.dorbevel.server.ApplicationServer;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class  RMIServerContext extends RMIContext{

  /**
   * Domain name that marks the root context; a context with this domain or a null domain has no
   * parent.
   */
  private static final String ROOT_CONTEXT_NAME = "system";

  /**
   * Owning server, used to reach the parent, default and sibling contexts and the application
   * server.
   */
  private RMIServer m_server; 
  /**
   * Set through setApplicationContext or filled lazily by getApplicationContext; while it stays
   * null, the read and write checks grant access to every user.
   */
  private ApplicationContext applicationContext;
  /**
   * Cached by getClassLoader on first use unless setClassLoader has already replaced it.
   */
  private ClassLoader m_classLoader;

  /**
   * Passes a null environment to the superclass.
   */
  RMIServerContext(RMIServer server, String domain){
    super(server, domain, null);
    m_server = server;
  }

  RMIServerContext(RMIServer server, String domain, Map environment, boolean dedicated){
    super(server, domain, environment, dedicated);
    m_server = server;
  }

  public void setApplicationContext( ApplicationContext context){
    this.applicationContext = context;
  }

  /**
   * Resource names never reach the superclass lookup; without an application context they resolve
   * to null.
   */
  public Object lookupLocalObject(String name) throws NamingException{
    if(name.startsWith("java:comp/resource"))
      return ( applicationContext == null ? null : applicationContext.handleResourceLookup(name));
    return super.lookupLocalObject(name);
  }
  
  Object lookupRemoteableObject(String name) throws NamingException{
    if(name.startsWith("java:comp/resource")){
      return ( applicationContext == null ? null : applicationContext.handleResourceLookup(name));
    }
    
    Object object = super.lookupRemoteableObject(name);

    // A sibling server's object is kept only if it is Serializable, because the result may be
    // handed to a remote caller; anything else is dropped so the global step below is tried.
    if(object == null){
      object = lookupInFederatedContexts(name);
      if(!(object instanceof Serializable))
        object = null;
    }
    
    if(object == null){
			if(RMIContext.isGlobalJNDILookupEnabled()){
				// The thread's context class loader is switched to this context's loader for the
				// cross-context lookup and restored in finally, so the caller keeps its own loader
				// even if the lookup throws.
				ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
				
				try{
	        Thread.currentThread().setContextClassLoader(getClassLoader());
					object = m_server.lookupAcrossContexts(this, name);
				}
				finally{
					Thread.currentThread().setContextClassLoader(oldLoader);
				}
			}
    }
		
    return object;
  }
  
  /**
   * A miss here asks the parent, which for an RMIServerContext parent recurses again, until a
   * context without a parent returns null.
   */
  protected RMIBinding getBinding(String name) {
    RMIBinding binding = super.getBinding(name);
    if ( binding != null )
      return binding;
    else
      return ( getParentContext() == null ? null : getParentContext().getBinding(name) );
  }


  protected Map getListValues(String startContextName, 
    AddressContainer addressContainer,
    boolean bindings) 
    throws 
      IOException,
      NamingException {
      
      return this.listLocalContext(startContextName, 
        bindings, 
        null, 
        addressContainer,
          false);
  } // End, getListValues method


  /**
   * An application-declared parent name wins; otherwise the root has no parent and any other
   * context falls back to the server's default context, so domain "app1" with no declared parent
   * gets the default context.
   */
  protected RMIContext getParentContext(){
    if( getParentName() != null )
      return m_server.getServerContext( getParentName(), false );
    else if ( isRoot() )
      return null;
    else
      return m_server.getDefaultContext();
  }

  private boolean isRoot(){
    return (domain == null) ||
      domain.equals( ROOT_CONTEXT_NAME );
  }

  private String getParentName(){
    return
      ( getApplicationContext() == null ? null :
        getApplicationContext().getApplicationParentName() );
  }

  /**
   * Tries this context's application loader, then the default application's loader, and last the
   * loader that loaded this class.
   */
  protected ClassLoader selectClassLoader(){
    ClassLoader classLoader = null;
    if ( getApplicationContext() != null )
      classLoader = getApplicationContext().getBeansClassLoader();
    else if ( m_server.getApplicationServer() != null ){
      Application application = m_server.getApplicationServer().getDefaultApplication();
      if( application != null )
        classLoader = application.getBeansClassLoader();
    }
    if( classLoader == null )
      classLoader = this.getClass().getClassLoader();
    return classLoader;
  }

  /**
   * A null domain maps to the default application; an InstantiationException leaves the field
   * null, so a later call tries again.
   */
  private ApplicationContext getApplicationContext(){
    if(applicationContext == null && m_server.getApplicationServer() != null){
      try{
        Application application = (domain == null ?
          m_server.getApplicationServer().getDefaultApplication() :
              m_server.getApplicationServer().getApplication( domain ));
        if( application != null )
          applicationContext = application.getContext();
      }
      catch(InstantiationException e){
          // not much we can do about this, the context stays unset
      }
    }
    return applicationContext;
  }

  protected boolean isListable(String bindingName, User user, AddressContainer addressContainer){
    // read access decides whether a binding may be listed
     return (user == null ||
       hasReadAccess(bindingName, user, addressContainer));
  }

  /**
   * With no application context, read access is granted to everyone; hasWriteAccess below behaves
   * the same way.
   */
  boolean hasReadAccess( String name, User user, AddressContainer addressContainer ){
    return getApplicationContext() == null || getApplicationContext().hasReadAccess( name, user, addressContainer );
  }
  
  boolean hasWriteAccess( String name, User user, AddressContainer addressContainer ){
    return getApplicationContext() == null || getApplicationContext().hasWriteAccess( name, user, addressContainer );
  }
  
  /**
   * An empty name yields a SubContext for this context; a name that is bound somewhere in the
   * parent chain but has no local value returns null rather than throwing, and only a name found
   * nowhere raises NameNotFoundException.
   */
  public Object lookup( String name) throws NamingException{

    RMIServer server = (RMIServer)getManager();

    if( name.length() == 0 )
          return new SubContext( this, name );

    Object object = lookupLocalObject( name );
      
    // Case: No local object here, but a local binding exists
    //       in the parent hierarchy; don't look any further
    if (object == null && hasLocalBindingInParentHierarchy(name))
      return null;
      
    // Case: Couldn't find anything in the current context, try the root context
    //       _without_ crossing context boundaries
    if( object == null && domain != null ){
      // The root context is asked through lookupLocalObject so this step does not cross into other
      // applications' contexts.
      object = server.getDefaultContext().lookupLocalObject(name);
    }

    // Case: Couldn't look anything in the root context,
    // try other contexts within this deployment.
    if( object == null ){
      object = lookupInFederatedContexts( name );
    }


    if( object != null ){
      // The marker string "<context>" means the name is a subcontext, so a SubContext is returned
      // and callers can keep navigating by name.
      if( "<context>".equals(object) )
        return new SubContext( this, name );
      return object;
    }

    // Unlike lookupRemoteableObject, this path calls the server without switching the thread's
    // context class loader.
    if( RMIContext.isGlobalJNDILookupEnabled() ){   
      object = server.lookupAcrossContexts(this,name);
      if( object != null ) return object;
    }
    
    throw new NameNotFoundException(name+" not found");
  }

  public ClassLoader getClassLoader()
  {
     // The loader is chosen only once, so later changes to the application do not affect an
     // already cached loader.
     if( m_classLoader == null )
         m_classLoader = selectClassLoader();
     return m_classLoader;
  }

  public void setClassLoader(ClassLoader loader)
  {
     m_classLoader = loader;
  }
  /**
   * True if a binding of the name exists in this context or its parents,
   * even if its value is currently unavailable.
   */
  boolean hasLocalBindingInParentHierarchy(String name){
    return getBinding(name) != null;
  }

  /**
   * Looks the name up in the context of the same application in the server's
   * other RMI server (the main and the local one), without crossing to other
   * applications.
   */
  Object lookupInFederatedContexts(String name) throws NamingException{
    ApplicationServer applicationServer = m_server.getApplicationServer();
    if( applicationServer == null )
      return null;

    // Only the main and local RMI servers are consulted, skipping null ones and this context's own
    // server; each match is asked only for its local object, so the search never chains into
    // further federated lookups.
    RMIServer[] servers = { applicationServer.getRMIServer(), applicationServer.getLocalRmiServer() };
    for( int i = 0; i < servers.length; i++ ){
      if( servers[i] == null || servers[i] == m_server )
        continue;
      RMIServerContext other = servers[i].getServerContext( domain, false );
      if( other != null && other != this ){
        Object object = other.lookupLocalObject( name );
        if( object != null )
          return object;
      }
    }
    return null;
  }

  public void unbindLocalObject(String name)
   throws NamingException {
    this.unbind(name, 0);
   }

   /**
    * Reports false when no application context or application is found, so a context without an
    * application is never running.
    */
   boolean isApplicationRunning()
   {
     ApplicationContext appCtx = getApplicationContext();
     if (appCtx != null)
     {
       Application app = appCtx.getApplication();
       if (app != null)
         return app.isRunning();
     }
     return false;
   }
}
