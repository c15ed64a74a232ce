/*
 * Represents a resource adapter's admin object class as a model MBean. Constructors store two
 * callbacks: one for reading the class, interface and config properties, and a gatekeeper for
 * creating, removing and persisting instances. They then build the object name and call init,
 * which registers three read-only attributes and two operations carrying an OnUpdate persist
 * policy. The operations forward to the gatekeeper and wrap its checked failures in JMXException.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.RuntimeOperationsException;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.JCAAdminObjectCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAAdminObjectInstanceGatekeeperCallBackIf;

public class JCAAdminObject extends J2EEServerDependentObjectBase implements JCAAdminObjectMBean
{
  /**
   * Package-private field that supplies the admin object's class, interface and configuration
   * properties. The class name also becomes the object name's name key.
   */
  JCAAdminObjectCallBackIf callBackIf_ = null;
  /**
   * Handles instance creation, removal and persistence; the attribute getters never consult it.
   */
  JCAAdminObjectInstanceGatekeeperCallBackIf gatekeeperCallBackIf_ = null;

  public JCAAdminObject(
    String j2eeConnectorName,
    String j2eeConnectorModuleName,
    String j2eeApplicationName,
    String j2eeServerName,
    String domain,
    JCAAdminObjectCallBackIf callBackIf,
    JCAAdminObjectInstanceGatekeeperCallBackIf gatekeeperIf)
  {
    super(domain, j2eeServerName);

    callBackIf_ = callBackIf;
    gatekeeperCallBackIf_ = gatekeeperIf;

    // Reads the name key from callBackIf_, so the assignment above must come first, and a null
    // callback throws NullPointerException here. For class a.B in adapter ra, module m,
    // application app and server s, the result is
    // ':j2eeType=JCAAdminObject,name=a.B,ResourceAdapter=ra,ResourceAdapterModule=m,J2EEApplication=app,J2EEServer=s'.
    setBaseObjectName(
      new StringBuffer().append(":j2eeType=JCAAdminObject,name=")
                        .append(callBackIf_.getAdminObjectClass())
                        .append(",ResourceAdapter=")
                        .append(j2eeConnectorName)
                        .append(",ResourceAdapterModule=")
                        .append(j2eeConnectorModuleName)
                        .append(",J2EEApplication=")
                        .append(j2eeApplicationName)
                        .append(",J2EEServer=")
                        .append(j2eeServerName)
                        .toString());
    init();
  }

  /**
   * Calls no explicit super constructor, so the superclass no-argument constructor runs. The
   * server name is then read back through getJ2eeServerName.
   */
  public JCAAdminObject(
    String j2eeConnectorName,
    String j2eeConnectorModuleName,
    String j2eeApplicationName,
    JCAAdminObjectCallBackIf callBackIf,
    JCAAdminObjectInstanceGatekeeperCallBackIf gatekeeperIf)
  {
    callBackIf_ = callBackIf;
    gatekeeperCallBackIf_ = gatekeeperIf;

    setBaseObjectName(
      new StringBuffer().append(":j2eeType=JCAAdminObject,name=")
                        .append(callBackIf_.getAdminObjectClass())
                        .append(",ResourceAdapter=")
                        .append(j2eeConnectorName)
                        .append(",ResourceAdapterModule=")
                        .append(j2eeConnectorModuleName)
                        .append(",J2EEApplication=")
                        .append(j2eeApplicationName)
                        .append(",J2EEServer=")
                        .append(getJ2eeServerName())
                        .toString());

    init();
  }

  /**
   * Only init runs here; both callbacks stay null, so the instance has metadata but no source for
   * values or operations.
   */
  public JCAAdminObject(java.util.Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    // Attached to the two operations below, not to any attribute; all three attributes are
    // read-only.
    java.util.Map persistenceDescriptorProperties = new java.util.HashMap();
    persistenceDescriptorProperties.put("persistPolicy", "OnUpdate");

    {
      javax.management.modelmbean.ModelMBeanAttributeInfo attrInfo = new javax.management.modelmbean.ModelMBeanAttributeInfo(
          "interface",
          "java.lang.String",
          getLocalizedMessage(
             "adminobject_interface"),
          true,
          false,
          false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      javax.management.modelmbean.ModelMBeanAttributeInfo attrInfo = new javax.management.modelmbean.ModelMBeanAttributeInfo(
          "class",
          "java.lang.String",
          getLocalizedMessage(
             "adminobject_class"),
          true,
          false,
          false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      // Declared as java.util.HashSet to match getconfigProperties, which returns a fresh HashSet
      // copy.
      javax.management.modelmbean.ModelMBeanAttributeInfo attrInfo = new javax.management.modelmbean.ModelMBeanAttributeInfo(
          "configProperties",
          "java.util.HashSet",
          getLocalizedMessage(
             "adminobject_configProperties"),
          true,
          false,
          false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    // The parameter order, jndiLocation then properties, matches the Java signature of
    // addAdminObjectInstance.
    javax.management.MBeanParameterInfo[] addAdminObjParams = null;
    addAdminObjParams = new javax.management.MBeanParameterInfo[2];
    addAdminObjParams[0] = new javax.management.MBeanParameterInfo("jndiLocation",
                            "java.lang.String",
                            getLocalizedMessage("adminobject_jndiLocation"));

    addAdminObjParams[1] = new javax.management.MBeanParameterInfo("properties",
                            "java.util.Map",
                            getLocalizedMessage("adminobjectinstance_configurationProperties"));

    addModelMBeanOperationInfo(new javax.management.modelmbean.ModelMBeanOperationInfo(
        "addAdminObjectInstance",
        getLocalizedMessage("adminobject_addAdminObjectInstance"),
        addAdminObjParams,
        "void",
        javax.management.MBeanOperationInfo.ACTION),
        persistenceDescriptorProperties);

    javax.management.MBeanParameterInfo[] removeAdminObjParams = new javax.management.MBeanParameterInfo[1];
    // The operation metadata calls this parameter jndiLocation; removeAdminObjectInstance receives
    // it as name.
    removeAdminObjParams[0] = new javax.management.MBeanParameterInfo("jndiLocation",
                            "java.lang.String",
                            getLocalizedMessage("adminobject_jndiLocation"));

    addModelMBeanOperationInfo(new javax.management.modelmbean.ModelMBeanOperationInfo(
        "removeAdminObjectInstance",
        getLocalizedMessage("adminobject_removeAdminObjectInstance"),
        removeAdminObjParams,
        "void",
        javax.management.MBeanOperationInfo.ACTION),
        persistenceDescriptorProperties);

  }

  public String getinterface() throws JMXException
  {    return callBackIf_.getAdminObjectInterface();  }

  public String getclass() throws JMXException
  {    return callBackIf_.getAdminObjectClass();  }

  /**
   * Copies the callback's collection into a new HashSet, so callers may change the result without
   * altering the callback's collection. A null collection makes the HashSet constructor throw
   * NullPointerException.
   */
  public java.util.HashSet getconfigProperties()
    throws JMXException
  {
    return new java.util.HashSet(callBackIf_.getConfigurationProperties());
  }

  /**
   * The admin object class passed to the gatekeeper comes from getclass, that is, from this
   * MBean's callback, not from the caller. Only InstantiationException is wrapped; other
   * exceptions from the gatekeeper propagate unchanged.
   */
  public void addAdminObjectInstance(String jndiLocation, java.util.Map properties)
        throws JMXException
  {
    try
    {
      gatekeeperCallBackIf_.generateAdminObjectInstance(jndiLocation,
                                                getclass(),
                                                properties);
    }
    catch(InstantiationException e)
    {
      throw new JMXException(e,
              "Unable to add admin object instance via JMX MBean");
    }
  }

  /**
   * Both checked failures from the gatekeeper are wrapped in JMXException with the same message,
   * so callers can tell them apart only by the wrapped exception.
   */
  public void removeAdminObjectInstance(String name)
  throws JMXException
  {
    try
    {
      gatekeeperCallBackIf_.removeAdminObjectInstance(name);
    }
    catch(InstantiationException e)
    {
      throw new JMXException(e,
              "Unable to remove admin object instance via JMX MBean");
    }
    catch(InstanceNotFoundException e)
    {
      throw new JMXException(e,
              "Unable to remove admin object instance via JMX MBean");
    }
  }

  /**
   *  Saves the current configuration data to the data store.
   *
   * @exception  MBeanException  this is actually <b>not</b> thrown
   *
   * @exception  InstanceNotFoundException
   *    this is actually <b>not</b> thrown
   */
  public final void store()
    throws
    MBeanException,
    RuntimeOperationsException,
    InstanceNotFoundException
  {
    // Persists through the gatekeeper, not callBackIf_. Any exception is wrapped in
    // JMXRuntimeException.
    try
    {
      gatekeeperCallBackIf_.persistUpdates();
    }
    catch(Exception e)
    {
      // Wrap this exception
      throw new oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException(e);
    }
  }

}
