/*
 * Forwards administrative calls for one web module: servlet and file-context queries go to its
 * configuration, while session and environment-entry calls go to the running application.
 */
package com.dorbevel.server.http.administration;

import com.dorbevel.naming.ContextRemote;
import com.dorbevel.naming.DefaultContextRemote;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.naming.NamingException;

/**
 * Admin view of one web app. The application may be null, as for the server's default app, in
 * which case session queries return empty results and no environment entry can be set.
 */
public class DefaultHttpApplicationAdministrator
  implements HttpApplicationAdministrator
{
  protected HttpApplication application;

  protected HttpApplicationConfig config;

  public DefaultHttpApplicationAdministrator(HttpApplication application, HttpApplicationConfig config)
  {
    this.application = application;
    this.config = config;
  }

  public List getDefinedServlets()
  {
    // Only servlets defined by this module are listed, not any it may receive from elsewhere.
    return config.getLocallyDefinedServlets();
  }

  public ServletDescriptor getServlet(String name)
  {
    return config.getServletDescriptor(name, true);
  }

  public String[][] getSessionIDs()
  {
    // Without an application this returns an array with no rows, so callers that loop over the
    // rows do nothing.
    if (application == null) return new String[0][2];

    return application.getSessionIDs();
  }

  public HttpSessionRuntimeInfo getSession(String id)
  {
    if (application == null) return null;
    return application.getSessionByID(id);
  }

  public void setSessionAttribute(String id, String name, Object value)
  {
    if (application == null) return;
    application.setSessionAttribute(id,name,value);
  }

  public void invalidateSessions(Collection ids)
  {
    if (application == null) return;
    application.invalidateSessions(ids);
  }

  /**
   * Each call wraps the configuration's naming context in a new remote view; null when there is no
   * context.
   */
  public ContextRemote getFileContext() {
    if (config.getContext() == null)
      return null;

    return new DefaultContextRemote(config.getContext());
  }

  public void setEnvironmentEntry(String name, Object value)
    throws InstantiationException,
           IOException {
    // Without a running application there is no environment context to rebind the entry in.
    if (application == null)
      throw new InstantiationException("No running application to set the environment entry '" + name + "' in");
    try {
      // The configuration must also be a ServerComponent; the entry's current value from the
      // configuration is passed with the new one, and naming errors surface as
      // InstantiationException.
      ServerComponent.setEnvironmentEntry((ServerComponent)config, name, value, config.getEnvironmentEntry(name), application.getEnvironmentContext());
    }
    catch (NamingException e) {
      throw new InstantiationException(e.getMessage());
    }
  } 
}
