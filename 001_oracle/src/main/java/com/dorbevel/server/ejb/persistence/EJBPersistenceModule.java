/*
 * Describes a single EJB package deployment as a source of persistence units. It always returns
 * exactly one persistence root, the package's own naming context. Name and context id come from
 * the package, and the path comes from its module. The data source, application context and
 * deployed state are read from the owning application through the container.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.ejb.EJBPackageDeployment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;

import oracle.classloader.PolicyClassLoader;

public class EJBPersistenceModule implements PersistenceModule
{
   EJBPackageDeployment packageDeployment;

   public EJBPersistenceModule(EJBPackageDeployment packageDeployment)
   {
      this.packageDeployment = packageDeployment;
   }

   public String getName()
   {
      return packageDeployment.getPackage().getName();
   }

   public String getPath()
   {
      return packageDeployment.getModule().getPath();
   }

   public String getRelativePersistenceUnitPath(URL persistenceUnitRoot)
   {
      // Ignores the URL: every unit in this module gets the module path as its relative path.
      return getPath();
   }

   public List getPersistenceRoots()
   {
      // Capacity 1, because the list only ever holds the package context.
      List roots = new ArrayList(1);
      roots.add(packageDeployment.getContext());
      return roots;
   }

   public PolicyClassLoader getClassLoader()
   {
      return packageDeployment.getEJBClassLoader();
   }

   public String getDefaultDataSourceName()
   {
      return packageDeployment.getContainer().getApplication().getDefaultDataSourceJNDILocation();
   }

   public Context getApplicationContext()
   {
      return packageDeployment.getContainer().getApplication().getContext();
   }

   public String getContextId()
   {
      return packageDeployment.getPackage().getContextId();
   }

   public boolean isDeployed()
   {
      return !packageDeployment.getContainer().getApplication().isFirstInitialization();
   }
}
