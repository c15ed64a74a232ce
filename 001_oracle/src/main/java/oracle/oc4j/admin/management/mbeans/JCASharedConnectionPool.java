/*
 * Exposes one connector connection pool as a JMX model MBean whose attribute reads and writes are
 * forwarded to a JCAConnectionPoolCallBackIf held in callBackIf_. Each constructor builds a JSR-77
 * style object name and then calls init, which registers attribute and operation metadata whose
 * names match the get/set methods below. Setters wrap any callback failure in JMXRuntimeException,
 * while getters let callback exceptions pass unchanged. store hands persistence to the callback,
 * and getInternalPropertyName translates the exposed attribute names into the pool's own property
 * keys.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.RuntimeOperationsException;
import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.connector.ConnectionPoolImpl;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolMetricCallBackIf;
import oracle.oc4j.admin.management.shared.statistic.JCAConnectionPoolStatsImpl;

public class JCASharedConnectionPool
  extends J2EEServerDependentObjectBase
  implements JCASharedConnectionPoolMBean
{
  /**
   * Read by every accessor. The two naming constructors set it before it is read for the pool
   * name, while the Locale constructor leaves it null.
   */
  protected JCAConnectionPoolCallBackIf callBackIf_ = null;

  /**
   * Construct with an explicit domain and J2EE server name.
   */
  public JCASharedConnectionPool(String connectorName, String moduleName, String j2eeAppName,
                            String j2eeServerName, String domain, JCAConnectionPoolCallBackIf cback)
  {
    super(domain, j2eeServerName);
    callBackIf_ = cback;
    // The object name includes the pool name reported by the callback, so cback must be non-null
    // and must be assigned on the previous line before this concatenation runs.
    super.setBaseObjectName(":j2eeType=" + this.getJ2eeType() + ",name=" + callBackIf_.getPoolName() +
                            ",ResourceAdapterModule=" + moduleName +
                            ",ResourceAdapter=" + connectorName +
                            ",J2EEApplication=" + j2eeAppName +
                            ",J2EEServer=" + j2eeServerName);
    init();
  }
  
  /**
   * Construct using the default server.
   */
  public JCASharedConnectionPool(String connectorName, String moduleName, String j2eeAppName, JCAConnectionPoolCallBackIf cback)
  {
    // There is no explicit super call here, so the base class's no-argument constructor runs, and
    // the server name below comes from getJ2eeServerName rather than from a parameter.
    callBackIf_ = cback;
    super.setBaseObjectName(":j2eeType=" + this.getJ2eeType() + ",name=" + callBackIf_.getPoolName() +
                            ",ResourceAdapterModule=" + moduleName +
                            ",ResourceAdapter=" + connectorName +
                            ",J2EEApplication=" + j2eeAppName +
                            ",J2EEServer=" + getJ2eeServerName());
    init();
  }
  
  /**
   * Construct using a locale.
   * 
   * @param loc
   */
  public JCASharedConnectionPool(Locale loc)
  {
    // Only metadata is set up on this path; no callback or object name is assigned.
    super(loc);
    init();
  }
  

  public void init()
  {
    // One descriptor map with persistPolicy OnUpdate is passed to every writable attribute. The
    // read-only attributes stats, managedConnectionFactoryClass and isPoolInUse are added without
    // it.
    Map persistenceDescriptorProperties = new HashMap();
    persistenceDescriptorProperties.put("persistPolicy", "OnUpdate");
      
    // The boolean arguments are the readable, writable and is-getter flags. stats is readable only
    // and is served by getstats.
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("stats", 
                                                                "javax.management.j2ee.statistics.Stats",
                                                                getLocalizedMessage("connectionpool_stats"),
                                                                true, 
                                                                false, 
                                                                false));
                                   
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("connectionPoolScheme",
                                                                "java.lang.String",
                                                                getLocalizedMessage("connectionpool_connectionPoolScheme"),
                                                                true,
                                                                true,
                                                                false),
                                    persistenceDescriptorProperties);
                                    
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("minConnections",
                                                                "int",
                                                                getLocalizedMessage("connectionpool_minConnections"),
                                                                true,
                                                                true,
                                                                false),
                                    persistenceDescriptorProperties);
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("maxConnections",
                                                                "int",
                                                                getLocalizedMessage("connectionpool_maxConnections"),
                                                                true,
                                                                true,
                                                                false),
                                    persistenceDescriptorProperties);
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("fixedWaitTimeout",
                                                                "int",
                                                                getLocalizedMessage("connectionpool_fixedWaitTimeout"),
                                                                true,
                                                                true,
                                                                false),
                                    persistenceDescriptorProperties);

    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("connectionCleanupScheme",
                                                                "java.lang.String",
                                                                getLocalizedMessage("connectionpool_connectionCleanupScheme"),
                                                                true,
                                                                true,
                                                                false),
                                    persistenceDescriptorProperties);
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("invalidConnectionTimeout",
                                                                "int",
                                                                getLocalizedMessage("connectionpool_invalidConnectionTimeout"),
                                                                true,
                                                                true,
                                                                false),
                                    persistenceDescriptorProperties);
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("managedConnectionFactoryClass",
                                                                "java.lang.String",
                                                                getLocalizedMessage("connectionpool_managedConnectionFactoryClass"),
                                                                true,
                                                                false,
                                                                false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("isPoolInUse",
                                                                "boolean",
                                                                getLocalizedMessage("connectionpool_isPoolInUse"),
                                                                true,
                                                                false,
                                                                false));

    // cleanup takes no parameters, returns void and is marked ACTION because it changes pool state
    // through pruneInvalidAndExpiredConnections.
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("cleanup",
                                                                getLocalizedMessage("connectionpool_cleanup"),
                                                                new MBeanParameterInfo[0],
                                                                "void",
                                                                MBeanOperationInfo.ACTION));

  }
  
  public String getconnectionPoolScheme()  throws JMXException {
    return callBackIf_.getScheme();
  }

  public void setconnectionPoolScheme(String scheme) throws JMXException {
    try {
      callBackIf_.setScheme(scheme);
    } 
    catch (Exception e)
    {
      // Any exception from the callback, checked or unchecked, is rethrown as JMXRuntimeException
      // with the original as its cause and the original's message as its text.
      throw new JMXRuntimeException(e, e.getMessage());
    }
  }

  public int getminConnections() throws JMXException 
  {
    return callBackIf_.getMinConnections();
  }

  public void setminConnections(int newValue) throws JMXException
  {
    try 
    {
      // The proposed minimum is passed to the validator together with the current maximum read
      // from the callback. The value the validator returns, not the raw argument, is what gets
      // stored.
      newValue = oracle.j2ee.connector.ConnectionPoolImpl.getValidatedMinConnectionValue(newValue,
                                                                                         callBackIf_.getMaxConnections());
      callBackIf_.setMinConnections(newValue);
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e, e.getMessage());
    }
  }

  public int getmaxConnections() throws JMXException {
    return callBackIf_.getMaxConnections();
  }

  public void setmaxConnections(int newValue) throws JMXException{
   try 
   {
     // Mirrors setminConnections: the validator receives the new maximum together with the current
     // minimum, and its returned value is what reaches the callback.
     newValue = oracle.j2ee.connector.ConnectionPoolImpl.getValidatedMaxConnectionValue(newValue,
                                                                                        callBackIf_.getMinConnections());
     callBackIf_.setMaxConnections(newValue);
   }
   catch (Exception e)
   {
     throw new JMXRuntimeException(e, e.getMessage());
   }
  }
  
  public int getfixedWaitTimeout() throws JMXException {
    // The exposed name fixedWaitTimeout maps onto the callback's wait timeout, matching the
    // fixedWaitTimeout to waitTimeout entry in getInternalPropertyName.
    return callBackIf_.getWaitTimeout();
  }

  public void setfixedWaitTimeout(int newValue) throws JMXException {
    try
    {
      callBackIf_.setWaitTimeout(newValue);
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e, e.getMessage());
    }
  }
  
  public String getconnectionCleanupScheme() throws JMXException {
    String retVal = callBackIf_.getInactivityTimeoutCheck();
    // A null inactivity check from the callback is reported as the string "None", so JMX clients
    // never see null for this attribute.
    if ( retVal == null ) retVal = "None";
    return retVal;
  }

  public void setconnectionCleanupScheme(String newScheme) throws JMXException
  {
    try
    {
      callBackIf_.setInactivityTimeoutCheck(newScheme);
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e, e.getMessage());
    }
  }

  public int getinvalidConnectionTimeout() throws JMXException {
    // invalidConnectionTimeout is backed by the callback's inactivity timeout, which
    // getInternalPropertyName names inactivity-timeout.
    return callBackIf_.getInactivityTimeout();
  }

  public void setinvalidConnectionTimeout(int newValue) throws JMXException
  {
    try
    {
      callBackIf_.setInactivityTimeout(newValue);
    } 
    catch (Exception e)
    {
      throw new JMXRuntimeException(e, e.getMessage());
    }
  }
  
  public void cleanup() throws JMXException {
    // Unlike the setters, this method does not wrap failures, so any exception the callback throws
    // propagates unchanged.
    callBackIf_.pruneInvalidAndExpiredConnections();
  }

  public String getmanagedConnectionFactoryClass() throws JMXException
  {
    return callBackIf_.getManagedConnectionFactoryClass();
  }
   
  /**
   * isPoolInUse is registered as a read-only boolean with its is-getter flag false, so its
   * accessor follows the get-plus-attribute-name pattern.
   */
  public boolean getisPoolInUse() throws JMXException
  {
    return callBackIf_.isPoolInUse();
  }

  
  protected String getJ2eeType()
  {
    // This string becomes the j2eeType key in the object name built by both naming constructors.
    // Because the call happens inside the constructor, a subclass override would be used there as
    // well.
    return "JCASharedConnectionPool";
  }

    /**
     * is this managed object providing statistics
     * @return boolean true if this object provides statistics
     */
  public boolean getstatisticsProvider()
  {
      // Statistics are offered only when the callback supplies a DMS metrics object; a null result
      // gives false.
      JCAConnectionPoolMetricCallBackIf metricCallBack =
          callBackIf_.getDMSMetrics();
      if (metricCallBack != null)
          return true;
      else
          return false;
  }
  
  public Stats getstats() {
    JCAConnectionPoolMetricCallBackIf metricCallBack=callBackIf_.getDMSMetrics();
    // A new stats object is built on every read, using the caller's locale and whatever metrics
    // callback is current. That callback may be null, which is the case where
    // getstatisticsProvider returns false.
    Stats stats = new JCAConnectionPoolStatsImpl(J2EEManagedObjectBase.getLocaleForCall(),
                                                 metricCallBack, null, null);
    return stats;
  }
  
  static String getInternalPropertyName(String externalName)
  {
    // Only four exposed names differ from the internal keys, and any other name, for example
    // minConnections, is returned unchanged. externalName must be non-null because equals is
    // called on it.
    if (externalName.equals("connectionPoolScheme"))
    {
      return "scheme";
    }
    
    if (externalName.equals("fixedWaitTimeout"))
    {
      return "waitTimeout";
    } 
    
    if (externalName.equals("connectionCleanupScheme"))
    {
      return "inactivity-timeout-check";
    }
    
    if (externalName.equals("invalidConnectionTimeout"))
    {
      return "inactivity-timeout";
    }
    
    return externalName;
  }

  public final void store() throws MBeanException, RuntimeOperationsException,
    InstanceNotFoundException {
    try {
        // Persisting is left wholly to the callback. Any failure becomes a JMXRuntimeException
        // that wraps the cause without adding a message.
        callBackIf_.persistConfigChange();
    } 
    catch (Exception e) {
              JMXRuntimeException ex = new JMXRuntimeException(e);
              throw ex;
    }
  }
}
