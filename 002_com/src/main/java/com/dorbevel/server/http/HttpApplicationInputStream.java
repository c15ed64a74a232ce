/*
 * Deserializes objects for a web application. Classes resolve through the application's dynamic
 * loader, and serialized stateful session bean references are swapped for live sessions found
 * through the application's naming context. That context is captured once at construction.
 * getLocalContext instead asks the application for its environment context on each call and
 * returns null if that lookup fails.
 */
package com.dorbevel.server.http;

import com.dorbevel.reflect.Proxy;
import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.server.ejb.SessionBeanReferenceHolder;
import com.dorbevel.server.ejb.SessionContainer;
import com.dorbevel.server.ejb.StatefulSessionContext;
import com.dorbevel.server.ejb.StatefulSessionEJBHome;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;

import java.io.IOException;
import java.io.InputStream;

import javax.naming.Context;
import javax.naming.NamingException;

public class HttpApplicationInputStream
  extends EJBInputStream
{
  private HttpApplication application;
  private Context context;
  
  public HttpApplicationInputStream(InputStream in, HttpApplication application)
    throws IOException
  {
    super(in, application.getDynamicLoader());
    
    this.application = application;
    
    this.context = application.getApplication().getContext();
  }
  
  public HttpApplication getApplication()
  {
    return this.application;
  }
  
  public Context getLocalContext()
  {
    try
    {
      return this.application.getEnvironmentContext();
    }
    catch (NamingException e)
    {
      return null;
    }
  }
  
  public Context getInitialContext()
  {
    return this.context;
  }
  
  public Object resolveObject(Object object)
    throws IOException
  {
    try
    {
      // Only session bean reference holders are replaced. Every other object, and any holder whose
      // path lookup throws NamingException, goes unchanged to the parent's resolveObject.
      if ((object instanceof SessionBeanReferenceHolder))
      {
        SessionBeanReferenceHolder holder = (SessionBeanReferenceHolder)object;
        
        // Look up the session bean home (or container) the serialized reference points to
        Object homeRemoteOrLocal = getInitialContext().lookup(holder.path);
        // A Proxy result is used as a SessionContainer and asked for the session by id and
        // checksum. Any other result must be a StatefulSessionEJBHome, whose instances are looked
        // up by the holder id.
        if ((homeRemoteOrLocal instanceof Proxy))
        {
          SessionContainer sessionContainer = (SessionContainer)homeRemoteOrLocal;
          
          return sessionContainer.getSession(holder.id, holder.checksum);
        }
        StatefulSessionEJBHome home = (StatefulSessionEJBHome)homeRemoteOrLocal;
        
        StatefulSessionContext sessionContext = new StatefulSessionContext();
        sessionContext.remoteHome = home;
        
        return (StatefulSessionEJBObject)home.getInstances().get(holder.id);
      }
    }
    catch (NamingException e)
    {
      System.err.println("Attempt to resolveObject " + object + " on this server failed");
    }
    
    return super.resolveObject(object);
  }
}
