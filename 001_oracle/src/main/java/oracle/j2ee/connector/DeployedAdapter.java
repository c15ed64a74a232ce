/*
 * Wraps one deployed connector module and its descriptor archive and drives the archive's
 * lifecycle for the server and management layers. The first start, given the application, task
 * manager and notifier, stores the application and task manager on the archive, registers the
 * adapter MBean, and starts the adapter, outbound connection factories and admin objects before
 * marking the component running. The no-argument start reuses that stored application, so it works
 * only after a first start has run. Stopping deactivates message endpoints before the archive is
 * stopped. Nearly all lifecycle state lives on the archive; this class keeps only the two
 * configuration references.
 */
package oracle.j2ee.connector;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.connector.deployment.AdminObjectInstance;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.util.TaskManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.resource.spi.ResourceAdapter;

import oracle.dms.instrument.NounIntf;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.management.callbackinterfaces.ManageableResourceAdapter;
import oracle.oc4j.admin.management.callbackinterfaces.ResourceAdapterCallBackIf;
import oracle.oc4j.admin.management.mbeans.StateManageable;

public class DeployedAdapter implements ApplicationComponentCallBackIf, ManageableResourceAdapter
{
   private ConnectorArchive m_oc4jDescriptorConfig;
   private ConnectorModule m_oc4jDeploymentConfig;

   /**
    * The archive is created empty here, named after the module; the other constructor accepts an
    * archive that already exists.
    */
   public DeployedAdapter(ConnectorModule oc4jDeploymentConfig)
   {
      this.m_oc4jDeploymentConfig= oc4jDeploymentConfig;
      this.m_oc4jDescriptorConfig = new ConnectorArchive(oc4jDeploymentConfig.getName());
   }

   public DeployedAdapter(ConnectorModule oc4jDeploymentConfig, ConnectorArchive oc4jDescriptorConfig)
   {
      this.m_oc4jDeploymentConfig = oc4jDeploymentConfig;
      this.m_oc4jDescriptorConfig = oc4jDescriptorConfig;
   }

   /**
    * If an InstantiationException is raised, the component is marked failed before it is rethrown.
    * Any other exception leaves the state as it was before the call.
    */
   public void start(Application application, TaskManager taskManager, Notifier notifier) throws InstantiationException
   {

     // The DMS noun is created only when statistics are kept, none exists yet and the DMS gate is
     // on, so a restart reuses the noun made on the first start.
     if (m_oc4jDescriptorConfig.isMaintainStatistics() && (m_oc4jDescriptorConfig.getNoun() == null))
     {
       if (ApplicationServer.DMS_GATE) {
         NounIntf parent = application.getApplicationNoun();

         m_oc4jDescriptorConfig.setDmsNoun(ApplicationServer.nounFactory().
           create(parent, getDeployedName(), "oc4j_jca_resource"));
       }
     }
      // The application must be stored before registerResourceAdapterMBean, which returns without
      // registering while the archive has no application.
      m_oc4jDescriptorConfig.setApplication( application );
      m_oc4jDescriptorConfig.setTaskmanager( taskManager);
      registerResourceAdapterMBean();

      try
      {

         // Start the resource adapter, outbound connection factories and admin objects,
         // then register the MBeans. Component states: 0 starting, 1 running,
         // 2 stopping, 3 stopped, 4 failed.
         if (m_oc4jDescriptorConfig.getResourceAdapterDescriptor() != null)
           m_oc4jDescriptorConfig.startResourceAdapter(application, notifier);
         // Outbound connection factories are started even when the archive has no resource adapter
         // descriptor.
         m_oc4jDescriptorConfig.startOutboundConnectionFactories(application, taskManager, notifier);
         // A failing admin object does not stop the start: startAdminObjects logs it, sends a
         // warning if it can, and moves on to the next one.
         startAdminObjects(application, notifier);
         m_oc4jDescriptorConfig.registerJCAResourceMBean();
         m_oc4jDescriptorConfig.registerWorkManagerResourceMBean();
         m_oc4jDescriptorConfig.registerSharedConnectionPoolMBeans();
         // The start time and the running state are set only after every earlier step has
         // returned.
         m_oc4jDescriptorConfig.setStartTime(System.currentTimeMillis());
         m_oc4jDescriptorConfig.setComponentState(StateManageable.STATE_RUNNING);


      }
      catch (InstantiationException e)
      {
         this.m_oc4jDescriptorConfig.setComponentState(StateManageable.STATE_FAILED);
         throw e;
      }
   }

   /**
    * Restart path. The state is set to starting before the application check, so a failed check
    * leaves the state as starting. Endpoints are reactivated only after the full start succeeds.
    */
   public void start() throws Exception
   {

      this.m_oc4jDescriptorConfig.setComponentState(StateManageable.STATE_STARTING);
      if (this.m_oc4jDescriptorConfig.getApplication() == null)
         throw new InstantiationException("Resource adapter cannot be started if it has not been started previously.");
      // A null notifier means admin-object failures during a restart are only logged, with no
      // warning sent.
      this.start(this.m_oc4jDescriptorConfig.getApplication(), this.m_oc4jDescriptorConfig.getTaskManager(), null);
      if (this.getResourceAdapterWrapper() != null)
         this.getResourceAdapterWrapper().reactivateAllEndpoints();
   }

   /**
    * Endpoints are deactivated before the archive is stopped, and the state moves from stopping to
    * stopped only after the archive's stop returns.
    */
   public void stop(boolean undeploying )
   {

      this.m_oc4jDescriptorConfig.setComponentState(StateManageable.STATE_STOPPING);
      if ( this.getResourceAdapterWrapper() != null)
         this.getResourceAdapterWrapper().deactivateAllEndpoints();
      this.m_oc4jDescriptorConfig.stop(undeploying);
      this.m_oc4jDescriptorConfig.setComponentState(StateManageable.STATE_STOPPED);
   }

   public void stop() throws Exception
   {
      // A plain stop is not treated as an undeploy.
      stop(false);
   }

   public ResourceAdapter getResourceAdapter()
   {
      return(this.m_oc4jDescriptorConfig.getResourceAdapter());
   }

   public ResourceAdapterWrapper getResourceAdapterWrapper()
   {
      return (this.m_oc4jDescriptorConfig.getResourceAdapterWrapper());
   }

   public ConnectorArchive getOc4jDescriptorConfig()
   {
      return this.m_oc4jDescriptorConfig;
   }

   public ConnectorModule getOc4jDeploymentConfig()
   {
      return this.m_oc4jDeploymentConfig;
   }

   public boolean isDatasourceAdapter()
   {
      return this.m_oc4jDescriptorConfig.isDataSourceArchive();
   }

   public String getName()
   {
      return this.m_oc4jDescriptorConfig.getName();
   }


   /**
    * Acts only when the component is neither stopped nor stopping, so a repeated call does
    * nothing. It stops as an undeploy and prints any failure instead of throwing it. The adapter
    * is removed from the shared list under that list's lock, and only in this branch.
    */
   public void componentStop(List componentList)
   {
      if (this.m_oc4jDescriptorConfig.getComponentState() != StateManageable.STATE_STOPPED && this.m_oc4jDescriptorConfig.getComponentState()!= StateManageable.STATE_STOPPING)
      {

         try
         {
            this.stop(true);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         synchronized (componentList)
         {
            componentList.remove(this);
         }
      }
   }


   public int getComponentState()
   {
      return this.m_oc4jDescriptorConfig.getComponentState();
   }

   public String getDeployedName()
   {
      return this.m_oc4jDeploymentConfig.getName();
   }


   /**
    * The archive itself serves as the callback configuration that management code reads.
    */
   public ResourceAdapterCallBackIf getConfiguration()
   {
      return m_oc4jDescriptorConfig;
   }


   /** Start admin objects for this resource adapter
    */
   private void startAdminObjects(Application _application, Notifier _notifier)
   {
      Iterator iter;
      String jndiLocation;
      AdminObjectInstance adminObj;
      String[]  params;

      // Admin objects come from the deployment module, not from the archive. A null list means
      // there is nothing to start.
      List adminObjects = this.m_oc4jDeploymentConfig.getAdminObjectInstances();
      if (adminObjects == null)
      {
         return;
      }
      for (iter = adminObjects.iterator(); iter.hasNext(); )
      {
         adminObj = (AdminObjectInstance) iter.next();
         try
         {
            this.m_oc4jDescriptorConfig.createAdminObjectInstance(adminObj, _application);
         }
         catch (InstantiationException e)
         {
            jndiLocation = adminObj.getLocation();
            // Comparing with the server's default application decides between the standalone
            // warning and the in-application one. Only the in-application notification also
            // carries the application name.
            if (_application == _application.getServer().getDefaultApplication())
            {
               ConnectorMessages.warningBadAdminLocationStandalone(jndiLocation, e);
               if (_notifier != null)
               {
                  params = new String[] { jndiLocation };
                  _notifier.sendNotification("WARNING_CANNOT_SET_ADMIN_OBJECT_FOR_RESOURCE_ADAPTER",params);
               }
            }
            else
            {
               ConnectorMessages.warningBadAdminLocation(jndiLocation, _application, e);
               if (_notifier != null)
               {
                  params = new String[] { jndiLocation, _application.getName() };
                  _notifier.sendNotification("WARNING_CANNOT_SET_ADMIN_OBJECT_FOR_RESOURCE_ADAPTER_IN",params);
               }
            }
         }
      }


   }

   public void registerResourceAdapterMBean()
   {
      // Locking on the archive makes the null check and the setting of the MBean one step, so
      // concurrent calls do not create two.
      synchronized (this.m_oc4jDescriptorConfig)
      {
         if (this.m_oc4jDeploymentConfig == null)
            return;
         if (this.m_oc4jDescriptorConfig.getApplication() == null)
            return;
         if (this.m_oc4jDescriptorConfig.isMaintainMBeans() && this.m_oc4jDescriptorConfig.getResourceAdapterMBean() == null)
         {
            m_oc4jDescriptorConfig.setResourceAdapterMBean( new oracle.oc4j.admin.management.mbeans.ResourceAdapter(this, this.m_oc4jDescriptorConfig.getDisplayName(), this.getDeployedName(), this.m_oc4jDescriptorConfig.getApplication().getName()));
            // registerMBean first removes any bean already registered under the same object name.
            JCAMBeanFactory .registerMBean(this.m_oc4jDescriptorConfig.getResourceAdapterMBean());
         }
      }
   }


    /**
     * Package-private, so only code in this package can read the archive's class loader.
     */
    ClassLoader getClassLoader() {
        return this.m_oc4jDescriptorConfig.getClassLoader();
    }


    public File[] getCodeSources()
    {
        return this.m_oc4jDescriptorConfig.getCodeSources();
    }

   public boolean checkForActiveEndpoints(List dependentAppNames)
   {
        return (m_oc4jDescriptorConfig.checkForActiveEndpoints( dependentAppNames));
   }


}
