/*
 * Exposes one application's clustering and session replication settings as a JMX model MBean, with
 * every getter and setter forwarded to a ClusteredApplicationCallBackIf given at construction. The
 * constructors that take a callback store it and the application name, build the base object name
 * from that name and the server name, and then run init. init registers operation metadata with
 * localized descriptions. The Locale constructor runs only init, giving metadata without a
 * callback. applyChanges and store pass completion and persistence of the cluster configuration on
 * to the callback.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.clustering.ClusteringTraceLogger;
import oracle.oc4j.admin.management.callbackinterfaces.ClusteredApplicationCallBackIf;

/**
 * Holds no clustering state of its own apart from the application name. Each getter returns what
 * the callback reports at call time, so nothing is cached here and two reads may differ if the
 * callback's state changed between them.
 */
public class ClusteredApplication extends J2EEServerDependentObjectBase implements ClusteredApplicationMBean
{
  /**
   * Every public method other than the constructors goes through this reference. It stays null
   * after the Locale constructor, so those methods need an instance built with one of the callback
   * constructors.
   */
  private ClusteredApplicationCallBackIf callBackInterface = null;
  /**
   * Read only when building the base object name. getApplicationName asks the callback and does
   * not return this field.
   */
  private String               applicationName;
  /**
   * Holds the Class object for this type. It has no initializer and is declared before m_logger,
   * so it is still null when m_logger's initializer runs, and loadClass fills it during class
   * initialization.
   */
  static Class clusteredApplicationClass;
  /**
   * The conditional assigns clusteredApplicationClass as a side effect, so after class
   * initialization both static fields refer to the same Class for this type.
   */
  private static Logger        m_logger = ClusteringTraceLogger.getTraceLogger( clusteredApplicationClass == null ?
                                                                                (clusteredApplicationClass = loadClass("oracle.oc4j.admin.management.mbeans.ClusteredApplication")) : clusteredApplicationClass);


  /**
   * Constructor used for the creation of the ModelMBean meta data.
   */
  public ClusteredApplication(Locale loc)
  {
    // No callback, application name or base object name is set on this path, only the locale and
    // the operation metadata from init.
    super(loc);
    init();
  }


  /**
   * Constructor
   * @param callBackIf Call back interface.
   * @param appName application name.
   * @param domain domain name.
   * @param j2eeServerName j2eeserver name.
   */
  public ClusteredApplication(ClusteredApplicationCallBackIf callBackIf, 
                              String appName, 
                              String domain, String j2eeServerName)                       
  {
    // The superclass gets the domain and server name before the object name below reads
    // getJ2eeServerName.
    super(domain, j2eeServerName);

    applicationName = appName;      
    callBackInterface = callBackIf;
    // Appends the application and server names unquoted after fixed keys. For appName petstore and
    // server name server1 this gives
    // :j2eeType=ClusteredApplication,name=singleton,J2EEApplication=petstore,J2EEServer=server1,
    // with no domain part before the leading colon.
    setBaseObjectName(new StringBuffer().append(":j2eeType=ClusteredApplication,name=singleton,J2EEApplication=").append(applicationName).append(",J2EEServer=").append(getJ2eeServerName()).toString());

    // init reads none of the fields set above, and every constructor registers the same fixed
    // operation list.
    init();
  }

  /**
   * Constructor
   * @param callBackIf Call back interface.
   * @param appName application name.
   */
  public ClusteredApplication(ClusteredApplicationCallBackIf callBackIf, 
                              String appName)                       
  {
    // Unlike the four-argument constructor, no domain or server name reaches the superclass here.
    // The J2EEServer value below is whatever getJ2eeServerName returns for a superclass built
    // without arguments.
    applicationName = appName;      
    callBackInterface = callBackIf;
    setBaseObjectName(new StringBuffer().append(":j2eeType=ClusteredApplication,name=singleton,J2EEApplication=").append(applicationName).append(",J2EEServer=").append(getJ2eeServerName()).toString());

    init();
  }


  /**
   * @return The name of the application.
   */
  public String getApplicationName()
  {
    // Reads the name from the callback, not from the applicationName field that went into the
    // object name.
    return  callBackInterface.getApplicationName();    
  }
  
  /**
   * @return The name used to identify this application and all of 
   * its clusterable objects to the clustering framework.
   */
  public String getGroupName()
  {
    return callBackInterface.getGroupName();    
  }
   
  /**
   * @return True if this application is an HTTP application
   */
  public boolean isHttpApplication()
  {
    // init does not register this getter as an operation, unlike the other getters in this class.
    return callBackInterface.isHttpApplication();    
  }
  
 /** 
   * This method will return true if clustering is configured 
   * for this application      
   */
  public boolean isClustered()
  {
    // Reflects the callback's current flag, including a change made through setClustered.
    return callBackInterface.isClustered();
  }

  /** 
   * Configure this application for clustering.     
   * @param clustered True if this application should be configured for clustering.  False
   * otherwise.
   */
  public void setClustered(boolean clustered)
  {
    // Forwarded unchanged with no check in this class. When the change takes effect is decided by
    // the callback.
    callBackInterface.setClustered(clustered);
  }

  /**
   * @return Boolean value.
   */
  public  boolean useParentClusterConfig()
  {
    // Reports the inherit flag that setUseParentClusterConfig writes through the same callback.
    return callBackInterface.useParentClusterConfig();
  }

  /**
   * Set the inherit clustering flag to the specified value.
   * @param useParent True if this application should use the parent
   * clustering configuration.  False otherwise.
   */
  public void setUseParentClusterConfig (boolean useParent)
  {
    callBackInterface.setUseParentClusterConfig(useParent);
  }

  /**
   * @return The current replication protocol.
   */
  public String getProtocol()
  {
    // Reports the protocol name as the callback holds it. No mapping or default is applied here.
    return callBackInterface.getProtocol();
  }

  /**
   * Set the default replication protocol for this application.
   * @param protocol The new replication protocol.
   */   
  public void setProtocol(String protocol) 
  {
    // The protocol string goes to the callback without validation in this class.
    // getProtocolSettings describes whichever protocol the callback then holds.
    callBackInterface.setProtocol(protocol);
  }

  /**
   * Get the properties for the current replication protocol.
   * @return hash table containing the replication protocol parameters.
   */
  public HashMap getProtocolSettings()
  {
    // The HashMap is returned as the callback gives it. No copy is made in this class.
    return callBackInterface.getProtocolSettings();
  }

  /**
   * Change the parameters for the current replication protocol.
   * @param settingsDetail hash table containing the replication protocol parameters.
   */
  public void setProtocolSettings(HashMap settingsDetail)
  {
    // The caller's map is passed by reference. This class makes no copy and checks no keys.
    callBackInterface.setProtocolSettings(settingsDetail);
  }

  /**
   * @return The display name for the replication policy trigger.
   */
  public String getReplicationPolicyTrigger()
  {
    // Trigger and scope are written together by setReplicationPolicy but read back through two
    // separate getters.
    return callBackInterface.getReplicationPolicyTrigger();
  }

  /**
   * @return The display name for the replication policy scope.
   */
  public String getReplicationPolicyScope()
  {
    return callBackInterface.getReplicationPolicyScope();
  }

  /**
   * Set the replication policy for this application.
   * @param triggerName The trigger for the session data replication policy. 
   * @param scopeName The scope of the session data replication policy.
   */
  public void setReplicationPolicy(String triggerName, String scopeName)
  {
    // Both names go to the callback in a single call, so the trigger and scope are set as one
    // pair.
    callBackInterface.setReplicationPolicy(triggerName, scopeName);
  }
  

  /**
   * @return True if the cluster tag is available for this application.  False otherwise.
   */
  public boolean isClusterTagAvailable()
  {
    // Forwarded with no caching, like the other boolean queries in this class.
    return callBackInterface.isClusterTagAvailable();    
  }
  
  /**
   * Set the synchronous replication.
   * @param timeout The synchronous replication timeout.
   */
  public void setSynchronousReplication(String timeout)
  {
    // The timeout is a String and is passed on without parsing or range checks in this class.
    callBackInterface.setSynchronousReplication(timeout);    
  }
  
 /**
  * @return True if synchronous replication is enabled for this application.
  * False otherwise.
  */
  public boolean isSynchronousReplicationEnabled()
  {
    // Together with getSynchronousReplicationTimeout, reads back what setSynchronousReplication
    // passed to the callback.
    return callBackInterface.isSynchronousReplicationEnabled(); 
  }
  
  /**
   * Get the synchronous replication timeout.
   * @return The timeout value as specified in the string. 
   */
  public String getSynchronousReplicationTimeout()
  {
    return callBackInterface.getSynchronousReplicationTimeout(); 
  }
  
  /** 
   * Get the flow control policy.
   * @return hashmap with the current flow control policy.
   */
  public HashMap getFlowControlPolicy() 
  {
    // The returned map comes from the callback with no copy in this class.
    return callBackInterface.getFlowControlPolicy(); 
  }

  /**
   * Change the flow control policy.
   * @param settingsDetail the flow control policy in hash table format.
   */
  public void setFlowControlPolicy(HashMap settingsDetail) 
  {
    // Passed by reference, like setProtocolSettings. The map's keys are not checked here.
    callBackInterface.setFlowControlPolicy(settingsDetail);      
  }

  /**
   * @return True if flow control is enabled.  False otherwise.
   */
  public boolean isFlowControlEnabled() 
  {
    // A read-only query with no matching setter. Its value comes from the callback alone.
    return callBackInterface.isFlowControlEnabled();      
  }

  /**
   * Complete processing of the pending cluster configuration changes.
   */ 
  public void applyChanges() 
  {
    // In init this is the only operation whose metadata map holds persistPolicy OnUpdate.
    callBackInterface.applyChanges();
  }
  
  /**
   * Store the cluster configuration.
   *
   * @exception MBeanException For standard error handling/reporting
   * reasons.
   * @exception RuntimeOperationsException For standard error handling/reporting
   * reasons.
   */ 
  public final void store() throws MBeanException, RuntimeOperationsException, InstanceNotFoundException
  {
    // The signature lists three JMX exceptions that callers must handle, but the body only calls
    // storeClusterConfig. final keeps subclasses from replacing it, and init registers no
    // operation metadata for it.
    callBackInterface.storeClusterConfig();
  }
                    
  //================================================================================
  // Private methods
  //================================================================================

  /**
   * The init() method is called by the constructor once the other
   * variables are initialized.  It uses the addModelMBeanOperationInfo()
   * method to add the operation meta data to the MBean.  Descriptions
   * are fetched with <tt>getLocalizedMessage()</tt>.
   */
  private void init()
  {
    // params is set to a new array before each operation that takes arguments, so an array already
    // given to one ModelMBeanOperationInfo is not overwritten when the next operation is
    // described.
    MBeanParameterInfo[]  params;
    Map                   restartMetaData;

    // One empty map is passed as extra metadata to each setter registration that uses m. Only
    // applyChanges gets a map with content.
    Map m = new HashMap();

    // Getters are registered with INFO impact and an empty parameter array. Each return type
    // string matches the Java return type, such as java.lang.String here and boolean or
    // java.util.HashMap for others.
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getApplicationName",
                                                            getLocalizedMessage("clusteredApplication_getApplicationName"),
                                                            new MBeanParameterInfo[0],
                                                            "java.lang.String", 
                                                            MBeanOperationInfo.INFO));

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getGroupName",
                                                            getLocalizedMessage("clusteredApplication_getGroupName"),
                                                            new MBeanParameterInfo[0],
                                                            "java.lang.String", 
                                                            MBeanOperationInfo.INFO));

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getProtocol",
                                                            getLocalizedMessage("clusteredApplication_getProtocol"),
                                                            new MBeanParameterInfo[0],
                                                            "java.lang.String", 
                                                            MBeanOperationInfo.INFO));

    params = new MBeanParameterInfo[1];
    // Each parameter's description comes from a message key of the form
    // clusteredApplication_<operation>_<suffix>. The type string, here java.lang.String, matches
    // the Java parameter type so the described signature lines up with setProtocol(String).
    params[0] = new MBeanParameterInfo("protocolType",
                                       "java.lang.String",
                                       getLocalizedMessage("clusteredApplication_setProtocol_protocolType"));
    // Setters are registered with ACTION impact and the shared map m as their metadata.
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setProtocol",
                                                            getLocalizedMessage("clusteredApplication_setProtocol"),
                                                            params,
                                                            "void", 
                                                            MBeanOperationInfo.ACTION),
                                                            m);

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("isClustered",
                                                           getLocalizedMessage("clusteredApplication_isClustered"),
                                                           new MBeanParameterInfo[0],
                                                           "boolean", 
                                                           MBeanOperationInfo.INFO));

    params = new MBeanParameterInfo[1];
    // The primitive name boolean is used as the type, matching setClustered(boolean) rather than
    // the Boolean wrapper.
    params[0] = new MBeanParameterInfo("flag",
                                       "boolean",
                                        getLocalizedMessage("clusteredApplication_setClustered_flag"));
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setClustered",
                                                            getLocalizedMessage("clusteredApplication_setClustered"),
                                                            params,
                                                            "void", 
                                                            MBeanOperationInfo.ACTION),
                                                            m);

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("isClusterTagAvailable",
                                                            getLocalizedMessage("clusteredApplication_isClusterTagAvailable"),
                                                            new MBeanParameterInfo[0],
                                                            "boolean", 
                                                            MBeanOperationInfo.INFO));

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("useParentClusterConfig",
                                                            getLocalizedMessage("clusteredApplication_useParentClusterConfig"),
                                                            new MBeanParameterInfo[0],
                                                            "boolean", 
                                                            MBeanOperationInfo.INFO));

    params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo("flag",
                                       "boolean",
                                        getLocalizedMessage("clusteredApplication_setUseParentClusterConfig_flag"));
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setUseParentClusterConfig",
                                                            getLocalizedMessage("clusteredApplication_setUseParentClusterConfig"),
                                                            params,
                                                            "void", 
                                                            MBeanOperationInfo.ACTION),
                                                            m);

    params = new MBeanParameterInfo[1];
    // The type is java.util.HashMap, the declared parameter class of setProtocolSettings, not the
    // Map interface.
    params[0] = new MBeanParameterInfo("settingsDetail",
                                       "java.util.HashMap",
                                       getLocalizedMessage("clusteredApplication_setProtocolSettings_detail"));
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setProtocolSettings",
                                                            getLocalizedMessage("clusteredApplication_setProtocolSettings"),
                                                            params,
                                                            "void", 
                                                            MBeanOperationInfo.ACTION),
                                                            m);

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getProtocolSettings",
                                                            getLocalizedMessage("clusteredApplication_getProtocolSettings"),
                                                            new MBeanParameterInfo[0],
                                                            "java.util.HashMap", 
                                                            MBeanOperationInfo.INFO));

    // Two parameters, triggerName first and scopeName second, in the same order as
    // setReplicationPolicy(String, String). Swapping them would describe the signature in the
    // wrong order.
    params = new MBeanParameterInfo[2];
    params[0] = new MBeanParameterInfo("triggerName",
                                       "java.lang.String",
                                       getLocalizedMessage("clusteredApplication_setReplicationPolicy_triggerName"));
    params[1] = new MBeanParameterInfo("scopeName",
                                       "java.lang.String",
                                       getLocalizedMessage("clusteredApplication_setReplicationPolicy_scopeName"));
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setReplicationPolicy",
                                                            getLocalizedMessage("clusteredApplication_setReplicationPolicy"),
                                                            params,
                                                            "void", 
                                                            MBeanOperationInfo.ACTION),
                                                            m);

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getReplicationPolicyTrigger",
                                                            getLocalizedMessage("clusteredApplication_getReplicationPolicyTrigger"),
                                                            new MBeanParameterInfo[0],
                                                            "java.lang.String", 
                                                            MBeanOperationInfo.INFO));

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getReplicationPolicyScope",
                                                            getLocalizedMessage("clusteredApplication_getReplicationPolicyScope"),
                                                            new MBeanParameterInfo[0],
                                                            "java.lang.String", 
                                                            MBeanOperationInfo.INFO));

    params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo("timeout",
                                       "java.lang.String",
                                       getLocalizedMessage("clusteredApplication_setSynchronousReplication_timeout"));
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setSynchronousReplication",
                                                            getLocalizedMessage("clusteredApplication_setSynchronousReplication"),
                                                            params,
                                                            "void", 
                                                            MBeanOperationInfo.ACTION),
                                                            m);

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getSynchronousReplicationTimeout",
                                                            getLocalizedMessage("clusteredApplication_getSynchronousReplicationTimeout"),
                                                            new MBeanParameterInfo[0],
                                                            "java.lang.String", 
                                                            MBeanOperationInfo.INFO));

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("isSynchronousReplicationEnabled",
                                                            getLocalizedMessage("clusteredApplication_isSynchronousReplicationEnabled"),
                                                            new MBeanParameterInfo[0],
                                                            "boolean", 
                                                            MBeanOperationInfo.INFO));

    params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo("settingsDetail",
                                       "java.util.HashMap",
                                       getLocalizedMessage("clusteredApplication_setFlowControlPolicy_detail"));
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setFlowControlPolicy",
                                                            getLocalizedMessage("clusteredApplication_setFlowControlPolicy"),
                                                            params,
                                                            "void", 
                                                            MBeanOperationInfo.ACTION),
                                                            m);

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getFlowControlPolicy",
                                                            getLocalizedMessage("clusteredApplication_getFlowControlPolicy"),
                                                            new MBeanParameterInfo[0],
                                                            "java.util.HashMap", 
                                                            MBeanOperationInfo.INFO));

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("isFlowControlEnabled",
                                                            getLocalizedMessage("clusteredApplication_isFlowControlEnabled"),
                                                            new MBeanParameterInfo[0],
                                                            "boolean", 
                                                            MBeanOperationInfo.INFO));

    // A map separate from m keeps the persistPolicy entry out of the setter registrations that
    // share m.
    restartMetaData = new HashMap();
    restartMetaData.put("persistPolicy", "OnUpdate");
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo("applyChanges",
                                                            getLocalizedMessage("clusteredApplication_applyChanges"),
                                                            new MBeanParameterInfo[0],
                                                            "void", 
                                                            MBeanOperationInfo.ACTION),
                                                            restartMetaData);
  }

 /**
  * Class.forName resolves and initializes the named class. Here it names this class, so it returns
  * the Class object needed by the logger initializer.
  */
 static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // initCause keeps the ClassNotFoundException as the cause. The cast is needed because
      // initCause returns Throwable.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
  
}
