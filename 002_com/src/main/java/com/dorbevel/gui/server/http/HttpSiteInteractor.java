/*
 * Wraps a remote site administrator for the GUI and caches the site's application bindings as
 * HttpApplicationInteractor objects, keyed by binding path. The cache is built on the first
 * getApplications call. After that, bindWebApp and removeBinding patch it only if it already
 * exists. Rename, remove, bind and unbind go to the administrator first. Local state and listeners
 * are updated only after that call returns, so a remote failure leaves both untouched.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.server.http.administration.HttpApplicationAdministrator;
import com.dorbevel.server.http.administration.HttpSiteAdministrator;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.ErrorHandler;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpSiteInteractor extends AbstractDescribable
{
  private HttpServerInteractor       serverInteractor;
  private HttpSiteAdministrator      administrator;
  private HttpApplicationInteractor  defaultApplication;
  /**
   * Null until getApplications first runs; once built it is only changed by bindWebApp and
   * removeBinding, never reloaded.
   */
  private Map                        applications;

  public HttpSiteInteractor( HttpServerInteractor serverInteractor, HttpSiteAdministrator administrator )
  throws RemoteException
  {
    this.serverInteractor = serverInteractor;
    this.administrator = administrator;

    // Reading the name is a remote call, which is why construction can throw RemoteException.
    setName(administrator.getName());
  }

  public HttpSiteAdministrator getAdministrator()
  {
    return administrator;
  }

  public HttpApplicationInteractor getDefaultApplication( ErrorHandler errorHandler )
  throws RemoteException, InstantiationException
  {
    // Loads the cache if needed and returns the first binding whose path is zero or one character
    // long, or null if there is none; with both "" and "/" present the pick depends on HashMap
    // order.
    Iterator i = getApplications(errorHandler).entrySet().iterator();

    while (i.hasNext())
    {
      Map.Entry entry = (Map.Entry) i.next();

      // the default application is bound at a root path of at most one character
      if (entry.getKey().toString().length() <= 1)
      {
        return (HttpApplicationInteractor) entry.getValue();
      }
    }

    return null;
  }

  public void setSiteName( String name )
  throws RemoteException, IOException
  {
    administrator.setName(name);
    super.setName(name);
  }

  public void remove()
  throws RemoteException, InstantiationException, IOException
  {
    // The server interactor is told only after the remote removal succeeds.
    administrator.remove();

    serverInteractor.siteRemoved(this);
  }

  public Map getApplications( ErrorHandler errorHandler )
  throws RemoteException, InstantiationException
  {
    if (applications == null)
    {
      Map l = administrator.getApplications(errorHandler);

      applications = new HashMap();

      Iterator i = l.entrySet().iterator();

      while (i.hasNext())
      {
        Map.Entry entry = (Map.Entry)i.next();

        // Each key from the administrator is a String array: element 0 is the binding path used as
        // the map key, element 1 is the name handed to the interactor.
        String nameInfo[] = (String[]) entry.getKey();

        // A value that is not an HttpApplicationAdministrator still gets an entry, with a null
        // administrator.
        if (entry.getValue() instanceof HttpApplicationAdministrator)
          applications.put( nameInfo[0], new HttpApplicationInteractor( this, (HttpApplicationAdministrator)entry.getValue(), nameInfo[0], nameInfo[1] ) );
        else
          applications.put( nameInfo[0], new HttpApplicationInteractor( this, (HttpApplicationAdministrator)null, nameInfo[0], nameInfo[1] ) );
      }
    }

    return applications;
  }

  public void removeBinding( String bindingPath )
  throws RemoteException, IOException, InstantiationException
  {
    administrator.removeBinding(bindingPath);

    if (applications != null)
      applications.remove( bindingPath );

    // Listeners such as HttpSiteTreeNode rebuild their children on this property name; the old
    // value is the removed path.
    firePropertyChangeEvent( "applicationBindings", bindingPath, null );
  }

  public void bindWebApp( String root, String applicationName, String webApplication, String name )
  throws RemoteException, InstantiationException, IOException
  {
    // The administrator for the new binding comes back from the remote bind, and the cache key is
    // the root exactly as given.
    HttpApplicationInteractor i = new HttpApplicationInteractor(this, administrator.bindWebApp(root, applicationName, webApplication), root, name);

    if (applications != null)
      applications.put( root, i);

    firePropertyChangeEvent( "applicationBindings", null, i );
  }

  public HttpServerInteractor getServerInteractor()
  {
    return serverInteractor;
  }
}
