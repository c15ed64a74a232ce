package oracle.oc4j.admin.management.mbeans;

import java.util.Iterator;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JDBCResourceCallBackIf;

public class JDBCResource extends J2EEResourceBase
   implements JDBCResourceMBean
{


   private JDBCResourceCallBackIf callBack_ = null;
   private String applicationName_ = null;

   /**
    * Creates a new JDBCResource object.
    *
    * @param callBack The callback supplying the jdbc resource informations.
    * @param domain The domain name the mbean resides in.
    * @param j2eeServerName The server name the mbean resides in.
    * @param name The unique name of the jdbc resource.
    * @param applicationName The name of the application the mbean resides in.
    */
   public JDBCResource(JDBCResourceCallBackIf callBack, String domain, String j2eeServerName, String name, String applicationName)
   {
      super(domain, j2eeServerName, name);
      this.callBack_ = callBack;
      this.applicationName_ = applicationName;

      // The name goes in quoted but the application and server names go in as given, so those two
      // must already be valid as ObjectName key values.
      setBaseObjectName( ":j2eeType=JDBCResource,name=" + getQuotedName() + ",J2EEApplication=" + applicationName + ",J2EEServer=" + j2eeServerName);

      // init must come before addJDBCDataSourceMBeans. Only the constructors that take a callback
      // register children, because the driver and location getters all read callBack_.
      init();
      addJDBCDataSourceMBeans();
   }

   /**
    * Creates a new JDBCResource object.
    *
    * @param callBack The callback supplying the jdbc resource informations.
    * @param name The unique name of the jdbc resource.
    * @param applicationName The name of the application the mbean resides in.
    */
   public JDBCResource(JDBCResourceCallBackIf callBack, String name, String applicationName)
   {
      // The server name is not passed here, so the base name below uses getJ2eeServerName()
      // instead.
      super(name);
      this.callBack_ = callBack;
      this.applicationName_ = applicationName;
      setBaseObjectName( ":j2eeType=JDBCResource,name=" + getQuotedName() + ",J2EEApplication=" + applicationName + ",J2EEServer=" + getJ2eeServerName());
      init();
      addJDBCDataSourceMBeans();
   }


   /**
    * Creates a new JDBCResource object.
    *
    * @param domain The domain name the mbean resides in.
    * @param j2eeServerName The server name the mbean resides in.
    * @param name The unique name of the jdbc resource.
    * @param applicationName The name of the application the mbean resides in.
    */
   public JDBCResource(String domain, String j2eeServerName, String name, String applicationName)
   {
      // callBack_ stays null on this path, so getDisplayName, getURL and the location getters
      // throw NullPointerException on such an object.
      super(domain, j2eeServerName, name);
      this.applicationName_ = applicationName;
      setBaseObjectName( ":j2eeType=JDBCResource,name=" + getQuotedName() + ",J2EEApplication=" + applicationName + ",J2EEServer=" + j2eeServerName);
      init();
   }

   /**
    * Creates a new JDBCResource object.
    *
    * @param name The unique name of the jdbc resource.
    * @param applicationName The name of the application the mbean resides in.
    */
   public JDBCResource(String name, String applicationName)
   {
      super(name);
      this.applicationName_ = applicationName;
      setBaseObjectName( ":j2eeType=JDBCResource,name=" + getQuotedName() + ",J2EEApplication=" + applicationName + ",J2EEServer=" + getJ2eeServerName());
      init();
   }

   private void init()
   {
      // This entry and the next differ only in the case of the first letter. "jdbcDataSources" is
      // String[] and read through getjdbcDataSources; "JdbcDataSources" is ObjectName[] and read
      // through getJdbcDataSources. Both use one description key. All four attributes are
      // read-only.
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("jdbcDataSources", "[Ljava.lang.String;", getLocalizedMessage("jdbcresource_jdbcDataSources"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("JdbcDataSources", "[Ljavax.management.ObjectName;", getLocalizedMessage("jdbcresource_jdbcDataSources"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("DisplayName", "java.lang.String", getLocalizedMessage("jdbcresource_DisplayName"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("URL", "java.lang.String", getLocalizedMessage("jdbcresource_URL"), true, false, false));
   }

   /**
    * Gets the description of this MBean.
    *
    * @return String containing the description of this MBean.
    */
   public String getDescription()
   {
      return getLocalizedMessage("jdbcresource_description");
   }



    /**
     * Gets the JDBC Data Sources registered for this JDBCResource.
     *
     * @return an array of ObjectName containing the JDBC Data Sources registered for this JDBCResource.
     * @throws JMXException if an error occurs during execution of this method or one of the methods it calls.
     *
     * @see JDBCDataSource
     */
    public ObjectName[] getJdbcDataSources()
       throws JMXException
    {
       // The leading "*" matches any domain. The trailing ",*" lets extra key properties, such as
       // each data source's own name, still match.
       String jdbcDataSourcePattern = ("*:j2eeType=JDBCDataSource,JDBCResource=" + getQuotedName() + ",J2EEApplication=" + applicationName_ + ",J2EEServer=" + getJ2eeServerName() + ",*");
       return getObjectNameForPattern(jdbcDataSourcePattern);
    }

    /**
     * Gets the JDBC Data Sources registered for this JDBCResource.
     * @see #getJdbcDataSources();
     *
     * @return an array of String containing the JDBC Data Sources registered for this JDBCResource.
     * @throws JMXException if an error occurs during execution of this method or one of the methods it calls.
     *
     * @see JDBCDataSource
     */
    public String[] getjdbcDataSources()
       throws JMXException
    {
       ObjectName[] objs = getJdbcDataSources();
       // A null result from the lookup is passed on as null, not turned into an empty array.
       if(objs == null)
       {
          return null;
       }
       String[] res = new String[objs.length];
       for(int i = 0; i < objs.length; i++)
       {
          res[i] = objs[i].toString();
       }
       return res;
    }

   /**
    * Registers one JDBCDriver MBean, then four JDBCDataSource MBeans that point to it. An MBean
    * already registered under the same ObjectName is kept, not replaced. Checked JMX exceptions
    * are wrapped in JMXRuntimeException so the constructors need not declare them.
    */
   private final void addJDBCDataSourceMBeans()
   {
      MBeanServer mbeanServer = getMBeanServer();

      JDBCDriver jdbcDriver = new JDBCDriver(getDomain(), getJ2eeServerName(), getConnectionDriver());
      ObjectName jdbcDriverObjectName = null;

      try
      {
         jdbcDriverObjectName = jdbcDriver.getObjectName();
         if (!mbeanServer.isRegistered(jdbcDriverObjectName))
         {
            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(jdbcDriver),jdbcDriverObjectName);
         }
      }
      catch (MalformedObjectNameException e)
      {
         throw new JMXRuntimeException(e);
      }
      catch (MBeanRegistrationException e)
      {
         throw new JMXRuntimeException(e);
      }
      catch (InstanceAlreadyExistsException e)
      {
         throw new JMXRuntimeException(e);
      }
      catch (NotCompliantMBeanException e)
      {
         throw new JMXRuntimeException(e);
      }
      catch (MBeanException e)
      {
         throw new JMXRuntimeException(e);
      }

      // One data source per location kind, in this order: XA, pooled, EJB, plain. A null location
      // from the callback reaches the constructor as null.
      JDBCDataSource[] mbeans = new JDBCDataSource[4];

      mbeans[0] = new JDBCDataSource(getDomain(), getJ2eeServerName(), getQuotedName(), getQuotedXALocation(), applicationName_, jdbcDriverObjectName);
      mbeans[1] = new JDBCDataSource(getDomain(), getJ2eeServerName(), getQuotedName(), getQuotedPooledLocation(), applicationName_, jdbcDriverObjectName);
      mbeans[2] = new JDBCDataSource(getDomain(), getJ2eeServerName(), getQuotedName(), getQuotedEJBLocation(), applicationName_, jdbcDriverObjectName);
      mbeans[3] = new JDBCDataSource(getDomain(), getJ2eeServerName(), getQuotedName(), getQuotedLocation(), applicationName_, jdbcDriverObjectName);



      // The bound matches the array size. If one registration fails, the loop stops and the
      // earlier ones stay registered.
      for (int i = 0; i < 4; i++)
      {
         try
         {
            if (!mbeanServer.isRegistered(mbeans[i].getObjectName()))
            {
               mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbeans[i]),mbeans[i].getObjectName());
            }
         }
         catch (MalformedObjectNameException e)
         {
            throw new JMXRuntimeException(e);
         }
         catch (MBeanRegistrationException e)
         {
            throw new JMXRuntimeException(e);
         }
         catch (InstanceAlreadyExistsException e)
         {
            throw new JMXRuntimeException(e);
         }
         catch (NotCompliantMBeanException e)
         {
            throw new JMXRuntimeException(e);
         }
         catch (MBeanException e)
         {
            throw new JMXRuntimeException(e);
         }
      }
   }

   /**
    * Unregisters all jdbc data source mbeans belonging to this jdbc resource.
    */
   public void destroyChilds()
   {

      try
      {
         // Unlike getJdbcDataSources, this pattern is limited to this object's own domain. The
         // driver MBean is not unregistered here.
         ObjectName childPattern = new ObjectName(getDomain() + ":j2eeType=JDBCDataSource,JDBCResource=" + getQuotedName() + ",J2EEApplication=" + applicationName_ + ",J2EEServer=" + getJ2eeServerName() +",*");

         MBeanServer mbeanServer = getMBeanServer();
         // A null query returns every name that matches the pattern. If nothing matches, the set
         // is empty and nothing is unregistered.
         Set childs = mbeanServer.queryNames(childPattern, null);

         Iterator iter = childs.iterator();
         while (iter.hasNext())
         {
            // If a name is gone by the time it is unregistered, InstanceNotFoundException ends the
            // loop and the remaining children stay registered.
            mbeanServer.unregisterMBean((ObjectName) iter.next());
         }
      }
      catch (MalformedObjectNameException e)
      {
         throw new JMXRuntimeException(e);
      }
      catch (InstanceNotFoundException e)
      {
         throw new JMXRuntimeException(e);
      }
      catch (MBeanRegistrationException e)
      {
         throw new JMXRuntimeException(e);
      }

   }

   /**
    * Gets the displayname of the jdbc resource.
    *
    * @return The displayname of the jdbc resource.
    */
   public String getDisplayName()
   {
      return callBack_.getDisplayName();
   }

   /**
    * Gets the location informations for the jdbc data source.
    *
    * @return The location informations for the jdbc data source.
    */
   public final String getLocation()
   {
      return callBack_.getLocation();
   }

   /**
    * Gets the location informations for the jdbc xa data source.
    *
    * @return The location informations for the jdbc xa data source.
    */
   public final String getXALocation()
   {
      return callBack_.getXALocation();
   }

   /**
    * Gets the location informations for the jdbc pooled data source.
    *
    * @return The location informations for the jdbc pooled data source.
    */
   public final String getPooledLocation()
   {
      return callBack_.getPooledLocation();
   }

   /**
    * Gets the location informations for the jdbc ejb data source.
    *
    * @return The location informations for the jdbc ejb data source.
    */
   public final String getEJBLocation()
   {
      return callBack_.getEJBLocation();
   }

   /**
    * Gets the connection driver for this jdbc driver.
    *
    * @return The connection driver for this jdbc driver.
    */
   public final String getConnectionDriver()
   {
      return callBack_.getConnectionDriver();
   }

   /**
    * Gets the url connection informations for this jdbc driver.
    *
    * @return String containing the url connection informations for this jdbc driver.
    */
   public final String getURL()
   {
      return callBack_.getURL();
   }

   public final String getQuotedLocation()
    {
       // A null location stays null and is not handed to ObjectNameUtil.quote. The three methods
       // below follow the same rule.
       return getLocation() == null ? null : ObjectNameUtil.quote(getLocation());
    }

   public final String getQuotedXALocation()
   {
      return getXALocation() == null ? null : ObjectNameUtil.quote(getXALocation());
   }

   public final String getQuotedPooledLocation()
   {
      return getPooledLocation() == null ? null : ObjectNameUtil.quote(getPooledLocation());
   }

   public final String getQuotedEJBLocation()
   {
         return getEJBLocation() == null ? null : ObjectNameUtil.quote(getEJBLocation());
   }
}
