/*
 * Exposes one deployed JCA resource adapter as a JMX model MBean: the constructor builds its
 * object name and a pattern suffix, then init registers the attribute and operation metadata that
 * the get, set and action methods below serve. Most getters read straight from the callback
 * configuration taken from the adapter, while others find related MBeans (connection definitions,
 * admin objects, shared pools, work manager) by querying object names that end with that suffix.
 * start, stop and restart drive the adapter's lifecycle and report each transition as a JMX
 * notification, and the current state is always read back from the configuration rather than kept
 * here. Writes to configuration properties and shared pools only set dirty flags, and a later call
 * to store persists whichever kinds of change were made.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.connector.deployment.AuthenticationMechanism;
import com.dorbevel.server.connector.deployment.ConfigurationProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.MessageLocalizationHelper;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.ManageableResourceAdapter;
import oracle.oc4j.admin.management.callbackinterfaces.ResourceAdapterCallBackIf;
import oracle.oc4j.admin.management.shared.JCAAuthenticationMechanism;
import oracle.oc4j.admin.management.shared.JCAConfigurationProperty;

/**
 * Naming, notification firing, MBean server access and pattern lookups all come from the inherited
 * base, since none of those methods is declared in this class.
 */
public class ResourceAdapter
  extends J2EEServerDependentObjectBase
  implements ResourceAdapterMBean, J2EEStateManageableObject
{

  /**
   * Used only to record a MalformedObjectNameException at SEVERE when a lifecycle notification
   * cannot be built.
   */
  private static Logger logger_ = TraceLogger.getLogger(ResourceAdapter.class );
  /**
   * Source of nearly every attribute value, of the lifecycle state and start time, and the target
   * of configuration and pool writes and of persistence; only the adapter constructor sets it.
   */
  private ResourceAdapterCallBackIf m_runtimeConfiguration = null;
  /**
   * Key properties shared by this adapter's child MBeans, ending in ",*" so that a pattern also
   * matches names carrying extra keys; for name "ra1", module "m", application "app" and server
   * "s" it is ",ResourceAdapter=ra1,ResourceAdapterModule=m,J2EEApplication=app,J2EEServer=s,*".
   */
  private String stdSuffix = null;
  /**
   * Dirty flag set by setconfigProperties; it makes store call persistUpdates.
   */
  boolean storeOC4JConnectors_ = false;
  /**
   * Dirty flag set after a shared pool is added or removed; it makes store call
   * persistConfigChange.
   */
  boolean storeOC4JRa_ = false;
  /**
   * Receives the start and stop calls; the resulting state is observed through the configuration,
   * not through this field.
   */
  private ManageableResourceAdapter m_adapter;

  /**
   * The adapter's own name goes under the name= key of its object name, while child MBeans carry
   * it under ResourceAdapter=, which is why stdSuffix is built separately instead of reusing the
   * base name.
   */
  public ResourceAdapter(ManageableResourceAdapter adapter,
                         String name,
                         String moduleName,
                         String j2eeAppName )
  {
    //set up runtime config
    m_adapter = adapter;
    // Fetched once and cached, so every later getter and state query goes to this same
    // configuration object.
    m_runtimeConfiguration = adapter.getConfiguration();

    setBaseObjectName(":j2eeType=ResourceAdapter,name=" + name +
                          ",ResourceAdapterModule=" + moduleName +
                          ",J2EEApplication=" + j2eeAppName +
                          ",J2EEServer=" + getJ2eeServerName());

    //for identifying internal MBeans...
    stdSuffix = ",ResourceAdapter="+name+
                    ",ResourceAdapterModule="+moduleName+
                    ",J2EEApplication="+j2eeAppName+
                    ",J2EEServer="+getJ2eeServerName()+
                    ",*";
    // Runs after the names are set, so the registered metadata belongs to a fully named instance.
    init();
  }

  /**
   * Here to stub out the default constructor
   */
  public ResourceAdapter(Locale loc)
  {
    // This constructor leaves m_adapter, m_runtimeConfiguration and stdSuffix null, so only the
    // metadata gets set up; the getters and lifecycle methods that dereference those fields need
    // the adapter constructor.
    super(loc);
    init();
  }

  /**
   * Registers the model MBean metadata: state-manageable info, then the attributes, then the
   * operations, each with a localized description.
   */
  private void init()
  {
    Map persistenceDescriptorProperties = new HashMap();

    // This persistPolicy descriptor is attached only to configProperties and the two pool-changing
    // operations, the members here that modify configuration; every other entry is registered
    // without it.
    persistenceDescriptorProperties.put("persistPolicy","OnUpdate");

    // Setup standard J2EE properties and metadata
    addStateManageableInfo();

    //use this persistence descriptor for all writable attributes
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("configProperties",
                                                            "java.util.List",
                                                            getLocalizedMessage("resourceadapter_configProperties"),
                                                            true, true, false),
                                persistenceDescriptorProperties  );

    // From here on, each attribute is readable, not writable and not an is-getter, and is served
    // by a method named "get" plus the attribute name, e.g. resourceAdapterClass by
    // getresourceAdapterClass.
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("resourceAdapterClass",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_resourceAdapterClass"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("messageListenerTypes",
                                                            "java.util.Set",
                                                            getLocalizedMessage("resourceadapter_messageListenerTypes"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("connectionDefinitions",
                                                            "java.util.List",
                                                            getLocalizedMessage("resourceadapter_connectionDefinitions"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("connectionFactoryInterfaces",
                                                            "java.util.List",
                                                            getLocalizedMessage("resourceadapter_connectionFactoryInterfaces"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("managedConnectionFactories",
                                                            "java.util.List",
                                                            getLocalizedMessage("resourceadapter_managedConnectionFactories"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("managedConnectionFactoryClasses",
                                                            "java.util.List",
                                                            getLocalizedMessage("resourceadapter_managedConnectionFactoryClasses"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("adminObjects",
                                                            "java.util.List",
                                                            getLocalizedMessage("resourceadapter_adminObjects"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("adminObjectClasses",
                                                            "java.util.List",
                                                            getLocalizedMessage("resourceadapter_adminObjectClasses"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("jcaResource",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_jcaResource"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("workManager",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_workManager"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("endpointActivations",
                                                            "java.util.List",
                                                            getLocalizedMessage("resourceadapter_endpointActivations"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("adapterType",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_adapterType"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("description",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_description"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("vendorName",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_vendorName"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("eisType",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_eisType"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("adapterVersion",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_adapterVersion"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("specVersion",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_specVersion"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("transactionSupport",
                                                            "java.lang.String",
                                                            getLocalizedMessage("resourceadapter_transactionSupport"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("authenticationMechanisms",
                                                            "java.util.List",
                                                            getLocalizedMessage("resourceadapter_authenticationMechanisms"),
                                                            true, false, false) );

    // The boolean attributes are also registered with the is-getter flag off, matching their
    // get-prefixed methods getreauthenticationSupport and getlicenseRequired.
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("reauthenticationSupport",
                                                            "boolean",
                                                            getLocalizedMessage("resourceadapter_reauthenticationSupport"),
                                                            true, false, false) );

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("licenseRequired",
                                                            "boolean",
                                                            getLocalizedMessage("resourceadapter_licenseRequired"),
                                                            true, false, false) );

    // The three lifecycle operations take no parameters and are marked ACTION because they change
    // the adapter's state.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("start",
                                  getLocalizedMessage("resourceadapter_start"),
                                  new MBeanParameterInfo[0],
                                  "void",
                                  MBeanOperationInfo.ACTION) );

    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("stop",
                                  getLocalizedMessage("resourceadapter_stop"),
                                  new MBeanParameterInfo[0],
                                  "void",
                                  MBeanOperationInfo.ACTION) );

    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("restart",
                                  getLocalizedMessage("resourceadapter_restart"),
                                  new MBeanParameterInfo[0],
                                  "void",
                                  MBeanOperationInfo.ACTION) );

    MBeanParameterInfo[] getSharedPoolCandidatesParams = new MBeanParameterInfo[1];

    getSharedPoolCandidatesParams[0] = new MBeanParameterInfo("managedConnectionFactory",
                                                              "java.lang.String",
                                                              getLocalizedMessage("resourceadapter_managedConnectionFactory"));


    // "[Ljava.lang.String;" is the JVM binary name for String[], matching the return type of
    // getSharedPoolCandidates.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("getSharedPoolCandidates",
                                  getLocalizedMessage("resourceadapter_getSharedPoolCandidates"),
                                  getSharedPoolCandidatesParams,
                                  "[Ljava.lang.String;",
                                  MBeanOperationInfo.INFO ) );

    // Parameter order, a pool name and then a Map, must match the signature of
    // addSharedConnectionPool(String, Map).
    MBeanParameterInfo[] addSharedConnectionPoolParams = new MBeanParameterInfo[2];

    addSharedConnectionPoolParams[0] = new MBeanParameterInfo("poolName",
                                                              "java.lang.String",
                                                              getLocalizedMessage("resourceadapter_poolName"));

    addSharedConnectionPoolParams[1] = new MBeanParameterInfo("properties",
                                                              "java.util.Map",
                                                              getLocalizedMessage("resourceadapter_properties"));


    // Carries the persistence descriptor because adding a pool changes stored configuration; the
    // same holds for removal below.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("addSharedConnectionPool",
                                  getLocalizedMessage("resourceadapter_addSharedConnectionPool"),
                                  addSharedConnectionPoolParams,
                                  "void",
                                  MBeanOperationInfo.ACTION ),
        persistenceDescriptorProperties);

    MBeanParameterInfo[] removeSharedConnectionPoolParams = new MBeanParameterInfo[1];

    removeSharedConnectionPoolParams[0] = new MBeanParameterInfo("poolName",
                                                              "java.lang.String",
                                                              getLocalizedMessage("resourceadapter_poolName"));


    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("removeSharedConnectionPool",
                                  getLocalizedMessage("resourceadapter_removeSharedConnectionPool"),
                                  removeSharedConnectionPoolParams,
                                  "void",
                                  MBeanOperationInfo.ACTION ),
        persistenceDescriptorProperties);

    MBeanParameterInfo[] getactivationspecClassParams = new MBeanParameterInfo[1];

    getactivationspecClassParams[0] = new MBeanParameterInfo("messageListenerType",
                                                             "java.lang.String",
                                                             getLocalizedMessage("resourceadapter_messageListenerType"));


    // Marked INFO because it only looks up the activation spec class for a message listener type.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("getactivationspecClass",
                                  getLocalizedMessage("resourceadapter_getactivationspecClass"),
                                  getactivationspecClassParams,
                                  "java.lang.String",
                                  MBeanOperationInfo.INFO ) );


    MBeanParameterInfo[] getrequiredConfigPropertiesParams = new MBeanParameterInfo[1];

    getrequiredConfigPropertiesParams[0] = new MBeanParameterInfo("messageListenerType",
                                                             "java.lang.String",
                                                             getLocalizedMessage("resourceadapter_messageListenerType"));


    // Declared to return a List of required properties for the given message listener type, served
    // by getrequiredConfigProperties.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("getrequiredConfigProperties",
                                  getLocalizedMessage("resourceadapter_getrequiredConfigProperties"),
                                  getrequiredConfigPropertiesParams,
                                  "java.util.List",
                                  MBeanOperationInfo.INFO ) );
  }

  /**
   * Returns normally even when the adapter fails to start; the failure is reported only as a
   * notification. The order is a state check, a "starting" notification, the adapter call, then
   * either a "running" or a "failed" notification.
   */
  public final void start()
  {
    ResourceBundle bundle = getResourceBundle();

    MessageLocalizationHelper locHelp =
        new MessageLocalizationHelper(bundle, getLocale());

    // Already running or on its way there: the success notification is fired again and the adapter
    // is not called a second time.
    if(getstate()==StateManageable.STATE_RUNNING || getstate()==StateManageable.STATE_STARTING)
    {
      reportStateManagementSuccess("j2ee.state.running",
                                   locHelp.getLocalizedMessage(
                                       "statemanageable_success_start"));
      return;
    }

    // A stop still in progress blocks the start with an unchecked exception, so callers such as
    // restart can see it thrown.
    if(getstate()==StateManageable.STATE_STOPPING )
    {
      ObjectName thisObj = null;
      try
      {
        thisObj = getObjectName();
      }
      catch(MalformedObjectNameException mfne)
      {
        // Should not happen because this name was already constructed
        // successfully
      }
      throw new JMXRuntimeException("ResourceAdapter: " +
                                     thisObj +
                                     " currently stopping. It cannot be started until stop operation completes.");
    }

    // If the starting notification cannot be built, the error is only logged and the start still
    // goes ahead.
    try
    {
      Notification notification =
          new Notification("j2ee.state.starting",
                           getObjectName(),
                           0,
                           new Date().getTime(),
                           locHelp.getLocalizedMessage("statemanageable_starting") +
                               getobjectName());

      fireEvent(notification);
    }
    catch(MalformedObjectNameException mfne)
    {
        if(logger_.isLoggable(Level.SEVERE))
        {
          logger_.log(Level.SEVERE, mfne.getMessage(),mfne);
        }
    }

    try
    {
       // Every Throwable, Errors included, is caught below, so success is reported only when the
       // adapter call returns.
       m_adapter.start();
       reportStateManagementSuccess("j2ee.state.running",
                                   locHelp.getLocalizedMessage(
                                           "statemanageable_success_start"));
    }
    catch (Throwable t)
    {
       try
       {
          // The failure notification's user data carries the Throwable, which separates it from
          // success notifications that carry STATE_COMPLETED.
          Notification notification =
             new Notification("j2ee.state.failed",
                             getObjectName(),
                             0,
                             new Date().getTime(),
                             locHelp.getLocalizedMessage("statemanageable_error_start")+
                                 getobjectName());

          NotificationUserData userData = new NotificationUserData(getObjectName(),t);

          notification.setUserData(userData);

          fireEvent(notification);
       }
       catch(MalformedObjectNameException mfne)
       {
            if(logger_.isLoggable(Level.SEVERE))
            {
              logger_.log(Level.SEVERE, mfne.getMessage(),mfne);
            }
       }
    }        
  }

  /**
   * Starts only this adapter; nothing else is started beyond what start does.
   */
  public final void startRecursive()
  {
    start();
  }

  /**
   * Mirrors start: already stopped or stopping reports success again, starting throws, and
   * otherwise a "stopping" notification precedes the adapter call, with failures turned into a
   * "failed" notification instead of being thrown.
   */
  public final void stop()
  {
    ResourceBundle bundle = getResourceBundle();

    MessageLocalizationHelper locHelp =
        new MessageLocalizationHelper(bundle, getLocale());

    if(getstate()==StateManageable.STATE_STOPPED || getstate()==StateManageable.STATE_STOPPING )
    {
      reportStateManagementSuccess("j2ee.state.stopped",
                                   locHelp.getLocalizedMessage(
                                       "statemanageable_success_stop"));
      return;
    }

    // A start still in progress blocks the stop, just as start refuses while stopping.
    if( getstate()==StateManageable.STATE_STARTING )
    {
      ObjectName thisObj = null;
      try
      {
        thisObj = getObjectName();
      }
      catch(MalformedObjectNameException mfne)
      {
        // Should not happen because this name was already constructed
        // successfully
      }
      throw new JMXRuntimeException("ResourceAdapter: " +
                                     thisObj +
                                     " currently starting. It cannot be stopped until start operation completes.");
    }

    try
    {
      Notification notification =
          new Notification("j2ee.state.stopping",
                           getObjectName(),
                           0,
                           new Date().getTime(),
                           locHelp.getLocalizedMessage("statemanageable_stopping") +
                               getobjectName());

      fireEvent(notification);
    }
    catch(MalformedObjectNameException mfne)
    {
        if(logger_.isLoggable(Level.SEVERE))
        {
          logger_.log(Level.SEVERE, mfne.getMessage(),mfne);
        }
    }

    try
    {
    	// Any Throwable from the adapter is caught below, so the "stopped" notification fires only
    	// when this call returns.
    	m_adapter.stop();
        reportStateManagementSuccess("j2ee.state.stopped",
                                    locHelp.getLocalizedMessage(
                                            "statemanageable_success_stop"));
    }
    catch (Throwable t)
    {
       try
       {
          Notification notification =
             new Notification("j2ee.state.failed",
                             getObjectName(),
                             0,
                             new Date().getTime(),
                             locHelp.getLocalizedMessage("statemanageable_error_stop")+
                                 getobjectName());

          NotificationUserData userData = new NotificationUserData(getObjectName(),t);

          notification.setUserData(userData);

          fireEvent(notification);
       }
       catch(MalformedObjectNameException mfne)
       {
            if(logger_.isLoggable(Level.SEVERE))
            {
              logger_.log(Level.SEVERE, mfne.getMessage(),mfne);
            }
       }
    }
  }

  /**
   * The params map is ignored; behaviour is the same as stop().
   */
  public void stop(Map params)
  {
    stop();
  }

  /**
   * Builds a notification of the given type with sequence number 0, the current time and the
   * message followed by the object name, and marks it STATE_COMPLETED in the user data; a bad
   * object name is logged and nothing is fired.
   */
  private void reportStateManagementSuccess(String nofifType, String notifMsg)
  {
    try
    {
      Notification notification =
              new Notification(nofifType,
                               getObjectName(),
                               0,
                               new Date().getTime(),
                               notifMsg +
                                   getObjectName());

      NotificationUserData userData = new NotificationUserData(getObjectName(),NotificationUserData.STATE_COMPLETED);

      notification.setUserData(userData);

      fireEvent(notification);
    }
    catch (MalformedObjectNameException mfne)
    {
        if(logger_.isLoggable(Level.SEVERE))
        {
          logger_.log(Level.SEVERE, mfne.getMessage(),mfne);
        }
    }
  }

  /**
   * Pairs each assembled ConfigurationProperty with its current runtime value, looked up by name,
   * into a new JCAConfigurationProperty; the result keeps the order of the configuration's list.
   */
  public java.util.List getconfigProperties() throws JMXException
  {
    List incomingAssembledProps = m_runtimeConfiguration.getConfigurationProperties();

    if (incomingAssembledProps != null)
    {
      java.util.List outgoingList = new java.util.ArrayList(incomingAssembledProps.size());

      Iterator iter = incomingAssembledProps.iterator();
      while (iter.hasNext())
      {
        ConfigurationProperty assembledEntry = (ConfigurationProperty) iter.next();
        // One lookup per property, so a property with no runtime value gets whatever this call
        // returns for that name.
        String runtimeValue = m_runtimeConfiguration.getRuntimeConfigurationProperty(assembledEntry.getName());
        JCAConfigurationProperty entry = new JCAConfigurationProperty(assembledEntry, runtimeValue);

        outgoingList.add(entry);
      }
      return outgoingList;
    }
    else
    {
      // A null property list gives the shared immutable empty list, so callers cannot add to the
      // result in this case.
      return Collections.EMPTY_LIST;
    }
  }

  /**
   * Takes a list of JCAConfigurationProperty and applies each entry's deployed value to the
   * runtime configuration by name; nothing is persisted until store is called.
   */
  public void setconfigProperties(java.util.List incomingProps) throws JMXException
  {
    if (incomingProps != null)
    {
      //type checks
      Iterator iter = incomingProps.iterator();
      // This first pass only casts each element, so a list holding any other type is rejected with
      // JMXException before any value is applied.
      while(iter.hasNext())
      {
       try
       {
         JCAConfigurationProperty entry = (JCAConfigurationProperty)iter.next();
       }
       catch (ClassCastException e)
       {
         throw new JMXException(e,"Unable to set configuration properties on resource adapter class via MBean.");
       }
      }
      // Second pass applies the values in list order; if one throws, entries before it stay
      // applied and the error comes out unchecked as JMXRuntimeException, not JMXException.
      iter = incomingProps.iterator();
      while (iter.hasNext())
      {
        JCAConfigurationProperty entry = (JCAConfigurationProperty) iter.next();
        try
        {
          m_runtimeConfiguration.setRuntimeConfigurationProperty(entry.getName(), entry.getDeployedValue());
        }
        catch (Exception e)
        {
          throw new JMXRuntimeException(e,e.getMessage());
        }
      }
    }
    // Set even when incomingProps is null, so a following store still calls persistUpdates.
    storeOC4JConnectors_ = true;
  }

  public String getresourceAdapterClass() throws JMXException
  {
    return m_runtimeConfiguration.getResourceAdapterClass();
  }

  /**
   * Copies the configuration's listener types into a new HashSet, so the caller gets a Set
   * whatever collection the configuration returns.
   */
  public java.util.Set getmessageListenerTypes() throws JMXException
  {
    return new HashSet(m_runtimeConfiguration.getMessageListenerTypes());
  }

  public String getactivationspecClass(String messageListener) throws JMXException
  {
    return m_runtimeConfiguration.getActivationSpecClass(messageListener);
  }

  /**
   * Wraps each required ConfigurationProperty with the one-argument constructor, so unlike
   * getconfigProperties no runtime value is attached; the configuration's list is used without a
   * null check.
   */
  public java.util.List getrequiredConfigProperties(String messageListener) throws JMXException
  {
    java.util.List l = m_runtimeConfiguration.getRequiredConfigProperties(messageListener);

    java.util.ArrayList outgoingList = new java.util.ArrayList(l.size());
    Iterator iter = l.iterator();

    while(iter.hasNext())
    {
      JCAConfigurationProperty entry = new JCAConfigurationProperty((ConfigurationProperty)iter.next());
      outgoingList.add(entry);
    }

    return outgoingList;
  }

  /**
   * Returns the string forms of the object names of this adapter's JCAConnectionDefinition MBeans,
   * as a fixed-size list backed by the array.
   */
  public java.util.List getconnectionDefinitions() throws JMXException
  {
    String searchPattern = "*:j2eeType=JCAConnectionDefinition" + stdSuffix;
    ObjectName[] objs = getObjectNameForPattern(searchPattern);
    String[] res = new String[objs.length];
    for(int i=0;i<objs.length;i++)
    {
      res[i] = objs[i].toString();
    }

    return Arrays.asList(res);
  }

  /**
   * Reads the connectionFactoryInterface attribute from each connection definition MBean that the
   * same pattern as getconnectionDefinitions finds, in the order the lookup returns them.
   */
  public java.util.List getconnectionFactoryInterfaces() throws JMXException
  {

    String searchPattern = "*:j2eeType=JCAConnectionDefinition" + stdSuffix;
    ObjectName[] objs = getObjectNameForPattern(searchPattern);
    ArrayList retVal = new ArrayList(objs.length);
    MBeanServer mbeanServer = getMBeanServer();

    try
    {
      for(int i=0;i<objs.length;i++)
      {
        // Any failure on one MBean, including a value that is not a String, aborts the whole list
        // with a JMXException.
        String cf = (String)mbeanServer.getAttribute(objs[i],"connectionFactoryInterface");
        retVal.add(cf);
      }
    }
    catch(Exception e)
    {
      throw new JMXException(e,"Unable to retrieve connection factory interface list via MBean.");
    }

    return retVal;
  }

  /**
   * Same lookup-and-stringify scheme as getconnectionDefinitions, applied to
   * JCAManagedConnectionFactory MBeans.
   */
  public java.util.List getmanagedConnectionFactories() throws JMXException
  {

    String searchPattern = "*:j2eeType=JCAManagedConnectionFactory" + stdSuffix;
    ObjectName[] objs = getObjectNameForPattern(searchPattern);
    String[] res = new String[objs.length];
    for(int i=0;i<objs.length;i++)
    {
      res[i] = objs[i].toString();
    }

    return Arrays.asList(res);
  }

  public java.util.List getmanagedConnectionFactoryClasses() throws JMXException
  {
    return m_runtimeConfiguration.getManagedConnectionFactoryClasses();
  }

  /**
   * Same scheme again, for this adapter's JCAAdminObject MBeans.
   */
  public java.util.List getadminObjects() throws JMXException
  {
    String searchPattern = "*:j2eeType=JCAAdminObject" + stdSuffix;
    ObjectName[] objs = getObjectNameForPattern(searchPattern);
    String[] res = new String[objs.length];
    for(int i=0;i<objs.length;i++)
    {
      res[i] = objs[i].toString();
    }

    return Arrays.asList(res);
  }

  public java.util.List getadminObjectClasses() throws JMXException
  {
    return m_runtimeConfiguration.getAdminObjectClasses();
  }

  /**
   * Exactly one JCAResource MBean must match the pattern; both zero and several matches throw.
   */
  public String getjcaResource() throws JMXException
  {
    String searchPattern = "*:j2eeType=JCAResource" + stdSuffix;
    ObjectName[] objs = getObjectNameForPattern(searchPattern);
    if(objs.length!=1) throw new JMXException("Unable to find the unique JCAResource MBean");

    return objs[0].toString();
  }

  /**
   * Same single-match rule as getjcaResource, for the WorkManagerResource MBean.
   */
  public String getworkManager() throws JMXException
  {
    String searchPattern = "*:j2eeType=WorkManagerResource" + stdSuffix;
    ObjectName[] objs = getObjectNameForPattern(searchPattern);
    if(objs.length!=1) throw new JMXException("Unable to find the unique WorkManagerResource MBean");

    return objs[0].toString();
  }

  /**
   * Same lookup-and-stringify scheme, for this adapter's JCAEndpointActivation MBeans.
   */
  public java.util.List getendpointActivations() throws JMXException
  {
    String searchPattern = "*:j2eeType=JCAEndpointActivation" + stdSuffix;
    ObjectName[] objs = getObjectNameForPattern(searchPattern);
    String[] res = new String[objs.length];
    for(int i=0;i<objs.length;i++)
    {
      res[i] = objs[i].toString();
    }

    return Arrays.asList(res);
  }

  /**
   * Classifies by two tests: listener types present means inbound, a non-empty managed connection
   * factory list means outbound. For example, an empty listener set with two factory classes gives
   * "bidirectional", and a null listener set with no factories gives "outbound".
   */
  public String getadapterType() throws JMXException
  {
    // Only null counts as absent, so an empty listener collection still makes the adapter inbound.
    boolean inbound = m_runtimeConfiguration.getMessageListenerTypes()!=null;
    java.util.List mcfList = m_runtimeConfiguration.getManagedConnectionFactoryClasses();

    boolean outbound = ( mcfList!=null && mcfList.size()>0 );

    if( inbound && outbound)
    {
      return "bidirectional";
    }
    else if(inbound)
    {
      return "inbound";
    }
    else
    {
      // Reached both for outbound-only adapters and when neither test holds.
      return "outbound";
    }
  }

  public String getdescription() throws JMXException
  {
    return m_runtimeConfiguration.getDescription();
  }

  public String getvendorName() throws JMXException
  {
    return m_runtimeConfiguration.getVendor();
  }

  public String geteisType() throws JMXException
  {
    return m_runtimeConfiguration.getEISType();
  }

  public String getadapterVersion() throws JMXException
  {
    return m_runtimeConfiguration.getVersion();
  }

  public String getspecVersion() throws JMXException
  {
    return m_runtimeConfiguration.getSpecificationVersion();
  }

  /**
   * An adapter classified as inbound-only always reports "NoTransaction"; bidirectional and
   * outbound adapters report the configuration's transaction support.
   */
  public String gettransactionSupport() throws JMXException
  {
    if(getadapterType()=="inbound")
    {
      return "NoTransaction";
    }
    else
    {
      return m_runtimeConfiguration.getTxnSupport();
    }
  }

  /**
   * Wraps each AuthenticationMechanism in a JCAAuthenticationMechanism, keeping the order; a null
   * list gives the immutable empty list, as in getconfigProperties.
   */
  public java.util.List getauthenticationMechanisms() throws JMXException
  {
    java.util.List incomingList = m_runtimeConfiguration.getAuthMechanisms();
    if (incomingList != null)
    {
      java.util.List outgoingList = new java.util.ArrayList(incomingList.size());

      Iterator iter = incomingList.iterator();
      while (iter.hasNext())
      {
        JCAAuthenticationMechanism entry =
                new JCAAuthenticationMechanism((AuthenticationMechanism) iter.next());
        outgoingList.add(entry);
      }
      return outgoingList;
    }
    else
    {
      return Collections.EMPTY_LIST;
    }
  }

  public boolean getreauthenticationSupport() throws JMXException
  {
    return m_runtimeConfiguration.getReauthSupport();
  }

  public boolean getlicenseRequired() throws JMXException
  {
    return m_runtimeConfiguration.isLicenseRequired();
  }

  /**
   * stop swallows adapter failures, so start always follows; start re-reads the state, so if it is
   * still STOPPING start throws JMXRuntimeException.
   */
  public void restart() throws JMXException
  {
    stop();
    start();
  }

  /**
   * Keeps shared pools whose managedConnectionFactoryClass equals the argument or is null. For
   * example, three pools with classes null, "A" and "B" queried with "A" give j = 2 and return the
   * first two names.
   */
  public String[] getSharedPoolCandidates(String managedConnectionFactoryClass) throws JMXException
  {
    String searchPattern = "*:j2eeType=JCASharedConnectionPool" + stdSuffix;

    ObjectName[] objs = getObjectNameForPattern(searchPattern);
    MBeanServer mbeanServer = getMBeanServer();
    // Sized for the case where every pool matches; the filled prefix of length j is copied out at
    // the end.
    String[] res=new String[objs.length];
    String mcf = null;
    int j=0;
    for(int i=0;i<objs.length;i++)
    {
      try
      {
        // Any failure reading one pool's attribute, including a value that is not a String, aborts
        // the whole query with JMXException.
        mcf = (String)mbeanServer.getAttribute(objs[i],"managedConnectionFactoryClass");
        if (mcf == null)
        {
          // a shared pool without an associated MCF is a candidate for any MCF class
          res[j++]=objs[i].toString();
        }
        else if(mcf.equals(managedConnectionFactoryClass))
        {
          res[j++]=objs[i].toString();
        }
      }
      catch(Exception e)
      {
        throw new JMXException(e,"Failed to get shared connection pool  candidates list.");
      }
    }

    String[] candidates = new String[j];
    System.arraycopy(res, 0, candidates, 0, j);
    return candidates;
  }


  /**
   * Translates each external property name into the internal name before handing the map to the
   * configuration; if two external names translate to the same internal name, whichever the map
   * iterates last wins.
   */
  public void addSharedConnectionPool(String name, Map properties) throws JMXException
  {
    // Every failure, including a null properties map, comes out as JMXException.
    try
    {
      Map internalProperties = new HashMap();

      Iterator iter = properties.entrySet().iterator();

      while(iter.hasNext())
      {
        Map.Entry entry = (Map.Entry)iter.next();

        String externalName = (String)entry.getKey();
        Object value = entry.getValue();
        String internalName = JCASharedConnectionPool.getInternalPropertyName(externalName);

        internalProperties.put(internalName,value);
      }

      m_runtimeConfiguration.addSharedConnectionPool(name,internalProperties);
      // The flag is set only after the configuration accepted the pool, so a failed add does not
      // trigger persistence in store.
      storeOC4JRa_ = true;
    }
    catch(Exception e)
    {
      throw new JMXException(e, "Unable to create shared connection pool via MBean.");
    }
  }

  public void removeSharedConnectionPool(String name) throws JMXException
  {
    try
    {
      // Same pattern as adding: the removal is passed straight to the configuration and the flag
      // is set only on success.
      m_runtimeConfiguration.removeSharedConnectionPool(name);
      storeOC4JRa_ = true;
    }
    catch(Exception e)
    {
      throw new JMXException(e,"Unable to remove connection pool via MBean.");
    }
  }


  /**
   * Persists each kind of pending change the flags record; nothing in this class clears them, so
   * every later store persists again.
   */
  public final void store()
          throws MBeanException, RuntimeOperationsException, InstanceNotFoundException
  {
    try
    {
        if(storeOC4JConnectors_)
        {
          m_runtimeConfiguration.persistUpdates();
        }

        if(storeOC4JRa_)
        {
          m_runtimeConfiguration.persistConfigChange();
        }

    }
    catch (Exception e)
    {
      // Any failure comes out unchecked as JMXRuntimeException, even though the method declares
      // checked JMX exceptions.
      throw new JMXRuntimeException(e);
    }
  }

    /**
     * Always true, matching the state-manageable info registered in init.
     */
    public final boolean getstateManageable() {return true;}

    /**
     * Read live from the configuration on each call, so the checks in start and stop see changes
     * made outside this class.
     */
    public final int getstate()
    {
      return m_runtimeConfiguration.getComponentState();
    }

    /**
     * Read live from the configuration, like the state.
     */
    public final long getstartTime()
    {
      return m_runtimeConfiguration.getStartTime();
    }
}
