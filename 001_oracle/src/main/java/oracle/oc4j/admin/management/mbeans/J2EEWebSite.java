/*
 * Exposes a server's web site as a model MBean whose attribute reads are forwarded to a
 * J2EEWebSiteCallBackIf. A constructor stores the callback and site name, builds the base object
 * name, then calls init, which registers sixteen attribute descriptors. Only accessLog and
 * odlAccessLog are writable, and those carry an OnUpdate persist policy. The two setters validate
 * their argument before handing it to the callback, and store asks the callback to persist pending
 * updates.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.ssl.SSLConfig;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEWebSiteCallBackIf;
import oracle.oc4j.admin.management.shared.WebBinding;
import oracle.oc4j.admin.management.shared.WebSiteAccessLog;
import oracle.oc4j.admin.management.shared.WebSiteODLAccessLog;
import oracle.oc4j.admin.management.shared.WebSiteSSLConfig;

public class J2EEWebSite extends J2EEStateManageableObjectBase
  implements J2EEWebSiteMBean
{
  /**
   * Site name used as the name key of the object name. The two callback constructors set it; the
   * Locale constructor leaves it null.
   */
  private String name_ = null;
  /**
   * Typed callback reference used for attribute reads, the two setters and store, so calls reach
   * web-site specific methods without a cast.
   */
  private J2EEWebSiteCallBackIf callBackIf_ = null;

  /**
   * Builds the object name from the given server name. For a site named web1 on server s1, the
   * string is ':j2eeType=J2EEWebSite,name=web1,J2EEServer=s1'.
   */
  public J2EEWebSite(J2EEWebSiteCallBackIf callBackIf, String domain, String j2eeWebSiteName, String j2eeSeverName)
  {
    super(callBackIf, domain, j2eeSeverName);
    callBackIf_ = callBackIf;
    name_ = j2eeWebSiteName;

    setBaseObjectName(new StringBuffer().append(":j2eeType=J2EEWebSite,name=")
                                        .append(name_)
                                        .append(",J2EEServer=")
                                        .append(j2eeSeverName)
                                        .toString());
    init();
  }

  /**
   * Works like the first constructor, but reads the server name through getJ2eeServerName after
   * super(callBackIf) has run, instead of taking it as a parameter.
   */
  public J2EEWebSite(J2EEWebSiteCallBackIf callBackIf, String j2eeWebSiteName)
  {
    super(callBackIf);
    callBackIf_ = callBackIf;
    name_ = j2eeWebSiteName;

    setBaseObjectName(new StringBuffer().append(":j2eeType=J2EEWebSite,name=")
                                        .append(name_)
                                        .append(",J2EEServer=")
                                        .append(getJ2eeServerName())
                                        .toString());
    init();
  }

  /**
   * Only init runs here, so callBackIf_ and name_ stay null and no object name is set. The
   * instance carries attribute metadata but has no callback to read values from.
   */
  public J2EEWebSite(java.util.Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {

    // A single map holding persistPolicy=OnUpdate, which in the JMX model MBean descriptor
    // vocabulary asks for persistence whenever the attribute is set. It is passed only with the
    // two writable log attributes; the read-only ones are registered without it.
    java.util.Map persistenceDescriptorProperties = new java.util.HashMap();
    persistenceDescriptorProperties.put("persistPolicy", "OnUpdate");

    {
      // Attribute names follow the lower-case suffix of the getters below, e.g. descriptor and
      // getdescriptor. The flags true, false, false make the attribute read-only.
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("descriptor",
                                                                     String.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_descriptor"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("displayName",
                                                                     String.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_displayName"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("defaultWebApplicationInfo",
                                                                     WebBinding.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_defaultWebApplicationInfo"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      // The type string is the JVM class name of WebBinding[], matching the array returned by
      // getwebApplicationsInfo.
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("webApplicationsInfo",
                                                                     "[Loracle.oc4j.admin.management.shared.WebBinding;",
                                                                     getLocalizedMessage("j2eewebsite_webApplicationsInfo"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("port",
                                                                     int.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_port"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("host",
                                                                     String.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_host"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("secure",
                                                                     boolean.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_secure"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("protocol",
                                                                     String.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_protocol"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      // The second flag is true, so accessLog can be written through setaccessLog. It is
      // registered together with the persistence map.
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("accessLog",
                                                                     WebSiteAccessLog.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_accessLog"),
                                                                     true,
                                                                     true,
                                                                     false); // R+W
      addModelMBeanAttributeInfo(attrInfo, persistenceDescriptorProperties);
    }

    {
      // defaultWebApp repeats defaultWebApplicationInfo under a second name. Its getter delegates
      // to that one, so both report the same binding.
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("defaultWebApp",
                                                                     WebBinding.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_defaultWebApp"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      // Uses the same localized key that getDescription returns. The attribute value itself comes
      // from getdescription and the callback.
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("description",
                                                                     String.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_description"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("odlAccessLog",
                                                                     WebSiteODLAccessLog.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_odlAccessLog"),
                                                                     true,
                                                                     true,
                                                                     false); // R+W
      addModelMBeanAttributeInfo(attrInfo, persistenceDescriptorProperties);
    }

    {
      // Exposed as a WebSiteSSLConfig, which getsslConfig builds from the callback's SSLConfig.
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("sslConfig",
                                                                     WebSiteSSLConfig.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_sslConfig"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      // Alias of webApplicationsInfo, with the same array type string and the same value through
      // getwebApps.
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("webApps",
                                                                     "[Loracle.oc4j.admin.management.shared.WebBinding;",
                                                                     getLocalizedMessage("j2eewebsite_webApps"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("maxRequestSize",
                                                                     int.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_maxRequestSize"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }

    {
      ModelMBeanAttributeInfo attrInfo = new ModelMBeanAttributeInfo("useKeepAlives",
                                                                     boolean.class.getName(),
                                                                     getLocalizedMessage("j2eewebsite_useKeepAlives"),
                                                                     true,
                                                                     false,
                                                                     false);
      addModelMBeanAttributeInfo(attrInfo);
    }
  }


  /**
   * Returns the localized text for key j2eewebsite_description, not the site's own description.
   * The description attribute is read through getdescription, which differs from this method only
   * in letter case.
   */
  public String getDescription()
  {
    return getLocalizedMessage("j2eewebsite_description");
  }


  public String getdescriptor()
  {    return callBackIf_.getdescriptor();  }


  public String getdisplayName()
  {    return callBackIf_.getdisplayName();  }


  public WebBinding getdefaultWebApplicationInfo()
  {    return callBackIf_.getdefaultWebApplicationInfo();  }


  public WebBinding [] getwebApplicationsInfo()
  {    return callBackIf_.getwebApplicationsInfo();  }


  /**
   * The MBean getters use lower-case attribute suffixes while the callback uses conventional
   * names; getport, for example, calls getPort.
   */
  public int getport()
  {    return callBackIf_.getPort();  }


  public String gethost()
  {    return callBackIf_.getHost();  }


  public boolean getsecure()
  {    return callBackIf_.getSecure();  } 


  public String getprotocol()
  {    return callBackIf_.getProtocol();  }


  public WebSiteAccessLog getaccessLog()
  {    return callBackIf_.getAccessLog();  }


  /**
   * Validation runs before the callback sees the logger, so a logger that fails validate never
   * reaches it. Any exception is rethrown as InvalidArgumentValueException naming the accessLog
   * attribute. That includes the NullPointerException from a null logger and any failure inside
   * the callback.
   */
  public void setaccessLog(WebSiteAccessLog logger)
    throws InvalidArgumentValueException
  {
    try
    {
      logger.validate();
      callBackIf_.setAccessLog(logger);
    }
    catch(Exception e)
    {
      throw new InvalidArgumentValueException(e.getMessage(), e, "accessLog");
    }
  }


  /**
   * Returns the same binding as getdefaultWebApplicationInfo by calling it rather than the
   * callback directly.
   */
  public WebBinding getdefaultWebApp()
  {    return getdefaultWebApplicationInfo();  } 


  public String getdescription()
  {    return callBackIf_.getDescription();  }


  public WebSiteODLAccessLog getodlAccessLog()
  {    return callBackIf_.getODLAccessLog();  }


  /**
   * Mirrors setaccessLog for the ODL log: it validates first, then hands the logger to the
   * callback. Every failure is reported against odlAccessLog.
   */
  public void setodlAccessLog(WebSiteODLAccessLog logger)
    throws InvalidArgumentValueException
  {
    try
    {
      logger.validate();
      callBackIf_.setODLAccessLog(logger);
    }
    catch(Exception e)
    {
      throw new InvalidArgumentValueException(e.getMessage(), e, "odlAccessLog");
    }
  }


  /**
   * Copies the callback's SSLConfig field by field into the shared WebSiteSSLConfig type: factory,
   * keystore path and password, client-auth flag, provider and properties. Returns null when the
   * callback returns no SSLConfig.
   */
  public WebSiteSSLConfig getsslConfig()
  {
    WebSiteSSLConfig newConfig = null;
    SSLConfig config  = callBackIf_.getSSLConfig();
    if(config != null)
    {
      newConfig = new WebSiteSSLConfig();
      newConfig.setFactory(config.getSocketFactory());
      newConfig.setKeystore(config.getKeyStorePath());
      newConfig.setKeystorePassword(config.getKeyStorePassword());
      newConfig.setNeedsClientAuth(config.getNeedsClientAuth());
      newConfig.setProvider(config.getProvider());
      newConfig.setProperties(config.getProperties());
    }

    return newConfig;
  }


  /**
   * Alias getter for webApps that delegates to getwebApplicationsInfo.
   */
  public WebBinding [] getwebApps()
  {    return getwebApplicationsInfo();  } 


  /**
   * Maps to the callback's getRequestMaxSize; the attribute name and the callback method use
   * different word order.
   */
  public int getmaxRequestSize()
  {    return callBackIf_.getRequestMaxSize();  }


  public boolean getuseKeepAlives()
  {    return callBackIf_.getUseKeepAlives();  }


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
    // Any exception from persistUpdates, checked or not, is wrapped in JMXRuntimeException.
    // Callers therefore see the wrapper rather than the store failure's own type.
    try
    {
      callBackIf_.persistUpdates();
    }
    catch(Exception e)
    {
      // Wrap this exception
      throw new JMXRuntimeException(e);
    }
  }
}
