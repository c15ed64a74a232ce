/*
 * Describes a whole application archive as a source of persistence units. The name, path and
 * context id all come from the application name. Persistence roots are found by listing the
 * application's root naming context, and then its "lib" subcontext if there is one, for jar
 * entries that are not registered EJB or client modules. The class loader, default data source,
 * naming context and deployed state are all read from the application.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.ejb.exception.DeploymentException;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import oracle.classloader.PolicyClassLoader;

public class EARPersistenceModule implements PersistenceModule
{
   Application application;

   public EARPersistenceModule(Application application)
   {
      this.application = application;
   }

   public String getName()
   {
      return application.getName();
   }

   public String getPath()
   {
      return getName();
   }

   public String getRelativePersistenceUnitPath(URL persistenceUnitRoot)
   {
      String persistenceUnitRootString = persistenceUnitRoot.toString();

      // Keeps what follows the last path segment equal to the application name. For example,
      // "file:/apps/shop/lib/pu.jar" with name "shop" gives "lib/pu.jar".
      String appSegment = "/" + getPath() + "/";
      // lastIndexOf picks the last matching segment, so when a directory deeper in the URL has the
      // same name as the application, the path is cut there.
      return persistenceUnitRootString.substring(persistenceUnitRootString.lastIndexOf(appSegment) + appSegment.length());
   }

   public List getPersistenceRoots()
   {
      List roots = new ArrayList();

      Context rootCtx = application.getConfig().getContext();

      // With no root context there is nothing to list, so an empty list is returned and no
      // exception can be raised.
      if (rootCtx == null)
         return roots;

      try
      {
         addPersistenceRoots(rootCtx, roots);

         File libFile = ContextUtils.getFile(rootCtx, "lib", true);

         // Jars under "lib" are added after the root-level jars, and only when the lib file exists
         // and its context resolves.
         if (libFile.exists())
         {
            Context libCtx = ContextUtils.getContext(rootCtx, "lib", false);

            if (libCtx != null)
               addPersistenceRoots(libCtx, roots);
         }

         return roots;
      }
      catch (Exception e)
      {
         // Any failure while listing is wrapped together with the application name and context id,
         // so no partial list is returned.
         throw DeploymentException.exceptionGettingPersistenceUnitRoots(application.getName(), getContextId(), e);
      }
   }

   public PolicyClassLoader getClassLoader()
   {
      return (PolicyClassLoader) application.getClassLoader();
   }

   public String getDefaultDataSourceName()
   {
      return application.getDefaultDataSourceJNDILocation();
   }

   public Context getApplicationContext()
   {
      return application.getContext();
   }

   private void addPersistenceRoots(Context ctx, List roots)
         throws Exception
   {
      for (NamingEnumeration ctxEnum = ctx.list(""); ctxEnum.hasMore();)
      {
         NameClassPair pair = (NameClassPair) ctxEnum.next();
         String name = pair.getName();

         // Matches any name that ends in "jar", with or without a dot; EJB and client modules are
         // excluded by testing membership with module objects built from the same name.
         if (name.endsWith("jar")
               && !application.getConfig().getEJBPackages().contains(new EJBModule(name))
               && !application.getConfig().getClients().contains(new ClientModule(name)))
            roots.add(ContextUtils.getContext(ctx, name, false));
      }
   }

   /**
    * The same value as getPath, that is, the application name.
    */
   public String getContextId()
   {
      return getPath();
   }

   public boolean isDeployed()
   {
      return !application.isFirstInitialization();
   }
}
