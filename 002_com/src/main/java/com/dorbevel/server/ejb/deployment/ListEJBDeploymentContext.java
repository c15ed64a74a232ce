/*
 * Keeps an ordered list of EJB packages as the deployment context for a plain list of packages.
 * Bean lookups ask each package in the order it was added: location lookups stop at the first hit,
 * while interface lookups collect matches from every package. initialize() must run after all
 * packages are added, because it walks every bean twice and then sets up entity CMP fields in a
 * separate pass.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.database.DatabaseSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListEJBDeploymentContext
implements EJBDeploymentContext
{
    /**
     * Created on the first getDatabaseSchema call and then returned for every datasource name.
     */
    private DatabaseSchema defaultSchema;
    private List      packages = new ArrayList();

    public BeanDescriptor getBeanByLocation(String location)
    {
        for(int i=0; i<packages.size(); i++)
        {
            BeanDescriptor result = ((EJBPackage)packages.get(i)).getBeanByLocation(location);
            // First match wins, so a location defined in two packages resolves to the earliest
            // added one.
            if (result != null)
                return result;
        }

        return null;
    }

    public Collection getBeansByInterface(String homeName, String remoteName,
                                          String pk, String path,
                                          boolean makeInstances)
    throws InstantiationException
    {
        List result = new ArrayList();
        for(int i=0; i<packages.size(); i++)
            ((EJBPackage)packages.get(i)).getBeansByInterface(result, homeName, remoteName, pk, path, makeInstances);
        return result;
    }

    public String getProperCMTSourceName(String location) {
        return location;
    }

    public DatabaseSchema getDatabaseSchema(String datasourceName)
    throws InstantiationException
    {
      // The datasource name is ignored; all callers share one schema named "default".
      if (defaultSchema==null)
        defaultSchema = new DatabaseSchema("default");
      return defaultSchema;
    }

    public void addEJBPackage(EJBPackage ejbPackage) {
        packages.add(ejbPackage);
    }

    public List getEJBPackages() {
        // Returns the live list, so changes made through it affect later lookups and initialize().
        return packages;
    }

    public void initialize() throws InstantiationException
    {
        // initialize all bean descriptors
        for(int i=0; i<packages.size(); i++)
        {
          EJBPackage pack = (EJBPackage)packages.get(i);
          List beans = pack.getBeans();
          for(int x=0; x<beans.size(); x++)
            ((BeanDescriptor)beans.get(x)).initialize();
          // A separate loop ensures every bean in the package has had initialize() before any gets
          // initialize(this).
          for(int x=0; x<beans.size(); x++)
            ((BeanDescriptor)beans.get(x)).initialize(this);
        }

        // then initialize the CMP fields of the entity beans
        for(int i=0; i<packages.size(); i++)
        {
          EJBPackage pack = (EJBPackage)packages.get(i);
          List beans = pack.getBeans();
          for(int x=0; x<beans.size(); x++)
            if (beans.get(x) instanceof EntityBeanDescriptor)
              ((EntityBeanDescriptor)beans.get(x)).initializeCMPFields(this);
        }
    }
}
