/*
 * Supplies a given EJB home's naming contexts, class loader and application while a bean's
 * context-setting callback runs, passing most calls straight to the home. The environment context
 * is wrapped in a new IllegalStateContext on every call, with a message naming setEntityContext
 * for entity homes and setSessionContext for all others.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.Application;
import com.dorbevel.server.ContextContainer;

public class SetContextContextContainer
  implements ContextContainer
{
  private AbstractEJBHome home;

  public SetContextContextContainer(AbstractEJBHome _home)
    {
    home = _home;
    }

  public javax.naming.Context getAssemblyContext()
    {
    return home.getAssemblyContext();
    }
  
  public ClassLoader getClassLoader()
    {
    return home.getClassLoader();
    }

  public javax.naming.Context getEnvironmentContext()
    {
    return new IllegalStateContext(home.getEnvironmentContext(),
      "Can not access other EJBs from within "+
      ((home instanceof EntityEJBHome)?"setEntityContext":"setSessionContext")
      +"(...)");
    }

  public Application getApplication()
    throws javax.naming.NamingException
    {
    return home.getApplication();
    }
  
}
