/*
 * Exposes one web module of a deployed application as a model MBean, built on J2EEWSModuleBase.
 * init declares every attribute and operation with localized descriptions. Most descriptor
 * attributes are read straight from the module's callback, and each change is written through the
 * callback and then saved with persistUpdates. Servlet, JSP and web site lookups query the MBean
 * server by object-name pattern. HTTP server routing is read from and written to the AJP web sites
 * the module is bound to, and statistics are built fresh on each call from DMS sensor paths
 * derived from the application and module names.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.oc4j.admin.management.shared.WebBinding;
import oracle.oc4j.admin.management.shared.WebModuleJspConfig;
import oracle.oc4j.admin.management.shared.WebModuleLoginConfig;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSMetric;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSRangeStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatsImpl;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSTimeStatistic;

/**
 * JSR-77 WebModule: a web module (WAR) of an application, with its deployment descriptor settings
 * read and changed through the module's callback. Its object name is
 * <b>:j2eeType=WebModule,name=<i>module</i>,J2EEApplication=<i>application</i>,J2EEServer=standalone</b>.
 */
public class WebModule extends J2EEWSModuleBase implements WebModuleMBean
{
  /**
   * Typed copy of the callback also handed to the base class. Only the full constructor sets it,
   * and every descriptor, servlet-loading and persist method dereferences it, so those methods
   * need an instance built with a callback.
   */
  private WebModuleCallBackIf callBackIf_ = null;

  /**
   * The base class takes the module name before the application name, the reverse of this
   * constructor's parameter order. The object name is built only after super has stored both
   * names. For example, application "shop" and module "web" give
   * ":j2eeType=WebModule,name=web,J2EEApplication=shop,J2EEServer=" followed by the server name.
   */
  public WebModule(WebModuleCallBackIf callBackIf, String applicationName, String moduleName)
  {
    super(callBackIf, moduleName, applicationName);
    callBackIf_ = callBackIf;
    setBaseObjectName(":j2eeType=WebModule,name=" + getModuleName() +
                      ",J2EEApplication=" + getApplicationName() +
                      ",J2EEServer=" + getJ2eeServerName());
    init();
  }

  /**
   * Builds the metadata only. It passes no callback, leaves callBackIf_ null and sets no base
   * object name, so only metadata members such as getDescription can work on this instance.
   */
  public WebModule(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
      // Descriptor fields attached to the writable attributes and to the operations that change
      // the descriptor. Under the JMX model MBean convention, persistPolicy OnUpdate asks that the
      // MBean be saved whenever one of them is updated.
      Map persistence = new HashMap();
      persistence.put("persistPolicy", "OnUpdate");

      // Each attribute name is the suffix of its getter as it is written, for example getservlets
      // and getServlets. That is why "servlets" (a String array) and "Servlets" (ObjectNames) are
      // separate attributes. The booleans are readable, writable and is-getter. Only ohsRouting,
      // filterMappings, sessionTimeout and welcomeFileList are writable.
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("servlets", "[Ljava.lang.String;",
                                 getLocalizedMessage("webmodule_servlets"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Servlets", "[Ljavax.management.ObjectName;",
                                 getLocalizedMessage("webmodule_servlets"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("JSPs", "[Ljavax.management.ObjectName;",
                                 getLocalizedMessage("webmodule_JSPs"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("webURL", "java.lang.String",
                                 getLocalizedMessage("webmodule_WebURL"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("J2eeWebSites", "[Ljavax.management.ObjectName;",
                                 getLocalizedMessage("webmodule_j2eewebsites"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ohsRouting", "java.lang.Boolean",
                                 getLocalizedMessage("webmodule_OHSRouting"), true, true, false), persistence);
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("contextParams", "java.util.List",
                                 getLocalizedMessage("webmodule_contextParams"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("description", "java.lang.String",
                                 getLocalizedMessage("webmodule_description"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("displayName", "java.lang.String",
                                 getLocalizedMessage("webmodule_displayName"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("distributable", "boolean",
                                 getLocalizedMessage("webmodule_distributable"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("servletMappings", "java.util.List",
                                 getLocalizedMessage("webmodule_servletMappings"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("mimeMappings", "java.util.List",
                                 getLocalizedMessage("webmodule_mimeMappings"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("errorPages", "java.util.List",
                                 getLocalizedMessage("webmodule_errorPages"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("loginConfig", "oracle.oc4j.admin.management.shared.WebModuleLoginConfig",
                                 getLocalizedMessage("webmodule_loginConfig"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("jspConfig", "oracle.oc4j.admin.management.shared.WebModuleJspConfig",
                                 getLocalizedMessage("webmodule_jspConfig"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("filters", "java.util.List",
                                 getLocalizedMessage("webmodule_filters"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("filterMappings", "java.util.List",
                                 getLocalizedMessage("webmodule_filterMappings"), true, true, false), persistence);
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("sessionTimeout", "int",
                                 getLocalizedMessage("webmodule_sessionTimeout"), true, true, false), persistence);
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("welcomeFileList", "java.util.List",
                                 getLocalizedMessage("webmodule_welcomeFileList"), true, true, false), persistence);
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("securityConstraint", "java.util.List",
                                 getLocalizedMessage("webmodule_securityConstraint"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("securityRoles", "java.util.List",
                                 getLocalizedMessage("webmodule_securityRoles"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ejbRefs", "java.util.List",
                                 getLocalizedMessage("webmodule_ejbRefs"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ejbLocalRefs", "java.util.List",
                                 getLocalizedMessage("webmodule_ejbLocalRefs"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("resourceRefs", "java.util.List",
                                 getLocalizedMessage("webmodule_resourceRefs"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("resourceEnvRefs", "java.util.List",
                                 getLocalizedMessage("webmodule_resourceEnvRefs"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("messageDestinationRefs", "java.util.List",
                                 getLocalizedMessage("webmodule_messageDestinationRefs"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("localeEncodingMappingList", "java.util.List",
                                 getLocalizedMessage("webmodule_localeEncodingMappingList"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("envEntries", "java.util.List",
                                 getLocalizedMessage("webmodule_envEntries"), true, false, false));
      // Declared as the JSR-77 Stats type; getstats builds a new value on every read.
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("stats", "javax.management.j2ee.statistics.Stats",
                                 getLocalizedMessage("webmodule_stats"), true, false, false));

      // The parameter order and types must match addFilterMapping's Java signature, because
      // invocation is matched by this signature.
      MBeanParameterInfo[] params = new MBeanParameterInfo[] {
          new MBeanParameterInfo("filterName", "java.lang.String", getLocalizedMessage("webmodule_filterName")),
          new MBeanParameterInfo("urlPattern", "java.lang.String", getLocalizedMessage("webmodule_urlPattern")),
          new MBeanParameterInfo("servletName", "java.lang.String", getLocalizedMessage("webmodule_servletName")),
          new MBeanParameterInfo("dispatchers", "[Ljava.lang.String;", getLocalizedMessage("webmodule_dispatchers")) };
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addFilterMapping",
                                 getLocalizedMessage("webmodule_addFilterMapping"), params, "void",
                                 ModelMBeanOperationInfo.ACTION), persistence);

      params = new MBeanParameterInfo[] {
          new MBeanParameterInfo("filterName", "java.lang.String", getLocalizedMessage("webmodule_filterName")),
          new MBeanParameterInfo("urlPattern", "java.lang.String", getLocalizedMessage("webmodule_urlPattern")),
          new MBeanParameterInfo("servletName", "java.lang.String", getLocalizedMessage("webmodule_servletName")) };
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removeFilterMapping",
                                 getLocalizedMessage("webmodule_removeFilterMapping"), params, "void",
                                 ModelMBeanOperationInfo.ACTION), persistence);

      // The same one-parameter array describes both addWelcomeFile and removeWelcomeFile.
      params = new MBeanParameterInfo[] {
          new MBeanParameterInfo("welcomeFile", "java.lang.String", getLocalizedMessage("webmodule_welcomeFile")) };
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addWelcomeFile",
                                 getLocalizedMessage("webmodule_addWelcomeFile"), params, "void",
                                 ModelMBeanOperationInfo.ACTION), persistence);
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removeWelcomeFile",
                                 getLocalizedMessage("webmodule_removeWelcomeFile"), params, "void",
                                 ModelMBeanOperationInfo.ACTION), persistence);

      // Operation form of the writable sessionTimeout attribute. It is served by
      // setSessionTimeout, which delegates to setsessionTimeout, so both routes persist.
      params = new MBeanParameterInfo[] {
          new MBeanParameterInfo("sessionTimeout", "int", getLocalizedMessage("webmodule_sessionTimeout")) };
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setSessionTimeout",
                                 getLocalizedMessage("webmodule_setSessionTimeout"), params, "void",
                                 ModelMBeanOperationInfo.ACTION), persistence);

      // These operations are added without the persistence descriptor. A null parameter array
      // declares no parameters.
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("loadAllServletMBeans",
                                 getLocalizedMessage("webmodule_loadAllServletMBeans"), null, "void",
                                 ModelMBeanOperationInfo.ACTION));

      params = new MBeanParameterInfo[] {
          new MBeanParameterInfo("servletName", "java.lang.String", getLocalizedMessage("webmodule_servletName")) };
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("loadServletMBean",
                                 getLocalizedMessage("webmodule_loadServletMBean"), params, "void",
                                 ModelMBeanOperationInfo.ACTION));

      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("updateOHSRoutingDetail",
                                 getLocalizedMessage("webmodule_updateOHSRoutingDetail"), null, "void",
                                 ModelMBeanOperationInfo.ACTION));
  }

  public String getDescription()
  {
    return getLocalizedMessage("webmodule_description");
  }

  /**
   * Always reports true, matching the stats attribute served by getstats.
   */
  public boolean getstatisticsProvider()
  {
    return true;
  }

  /*
   * Components of the module
   */

  private String componentPattern(String type)
  {
    // A wildcard domain and a trailing ",*" let the pattern match in any domain and with extra key
    // properties. For example, type "Servlet", module "web", application "shop" and server "s1"
    // give "*:j2eeType=Servlet,WebModule=web,J2EEApplication=shop,J2EEServer=s1,*".
    return "*:j2eeType=" + type + ",WebModule=" + getModuleName() +
           ",J2EEApplication=" + getApplicationName() + ",J2EEServer=" + getJ2eeServerName() + ",*";
  }

  public ObjectName[] getServlets() throws JMXException
  {
    return getObjectNameForPattern(componentPattern("Servlet"));
  }

  /**
   * String view of getServlets: element i is the string form of ObjectName i, so the order and
   * length are the same.
   */
  public String[] getservlets() throws JMXException
  {
    ObjectName[] names = getServlets();
    String[] result = new String[names.length];
    for (int i = 0; i < names.length; i++)
    {
      result[i] = names[i].toString();
    }
    return result;
  }

  public ObjectName[] getJSPs() throws JMXException
  {
    return getObjectNameForPattern(componentPattern("JSP"));
  }

  public void loadAllServletMBeans()
  {
    // Passes this module's application and module names so the callback creates servlet MBeans for
    // this module only.
    callBackIf_.loadAllServletMBeans(getApplicationName(), getModuleName());
  }

  public void loadServletMBean(String servletName)
  {
    callBackIf_.loadServletMBean(servletName, getApplicationName(), getModuleName());
  }

  /*
   * Web sites and OHS routing
   */

  /**
   * @return the J2EEWebSite MBeans (of any web site type) this module is bound to
   */
  public ObjectName[] getJ2eeWebSites()
  {
    // Scans every MBean of this server, keeps only those whose j2eeType ends with "WebSite", and
    // reads each one's webApplicationsInfo bindings. A site is kept when one binding matches both
    // the application name and the module name. Any failure, including a missing attribute or a
    // value that is not a WebBinding array, aborts the whole lookup as a JMXRuntimeException.
    List result = new ArrayList();
    try
    {
      MBeanServer server = getMBeanServer();
      ObjectName[] sites = getObjectNameForPattern("*:J2EEServer=" + getJ2eeServerName() + ",*");
      for (int i = 0; i < sites.length; i++)
      {
        String type = sites[i].getKeyProperty("j2eeType");
        // MBeans without a j2eeType key are skipped as well as non-site types. Any type ending in
        // "WebSite" passes, whatever its prefix.
        if (type == null || !type.endsWith("WebSite"))
        {
          continue;
        }
        WebBinding[] bindings = (WebBinding[]) server.getAttribute(sites[i], "webApplicationsInfo");
        // A null bindings array ends the loop at once, so that site simply does not match.
        for (int b = 0; bindings != null && b < bindings.length; b++)
        {
          if (getApplicationName().equals(bindings[b].getApplication())
              && getModuleName().equals(bindings[b].getWebModule()))
          {
            result.add(sites[i]);
            // Stops at the first matching binding, so a site bound to this module more than once
            // is listed once.
            break;
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e);
    }
    return (ObjectName[]) result.toArray(new ObjectName[result.size()]);
  }

  private ObjectName[] getAJPWebSites()
  {
    // Keeps only the exact type "J2EEAJPWebSite", in the order getJ2eeWebSites produced. Each call
    // repeats the full server query.
    ObjectName[] sites = getJ2eeWebSites();
    List result = new ArrayList();
    for (int i = 0; i < sites.length; i++)
    {
      if ("J2EEAJPWebSite".equals(sites[i].getKeyProperty("j2eeType")))
      {
        result.add(sites[i]);
      }
    }
    return (ObjectName[]) result.toArray(new ObjectName[result.size()]);
  }

  /**
   * @return whether the module is reached from the HTTP server, as the first AJP web site it is
   * bound to reports it; null when it is bound to no AJP web site
   */
  public Boolean getohsRouting()
  {
    // With no AJP site there is nothing to ask, and null tells callers such as
    // updateOHSRoutingDetail to do nothing.
    ObjectName[] sites = getAJPWebSites();
    if (sites.length == 0)
    {
      return null;
    }
    try
    {
      // Asks the first site in query order. The module is identified by its object name in string
      // form, as the declared signature states.
      return (Boolean) getMBeanServer().invoke(sites[0], "getOHSRouting",
                                               new Object[] { getobjectName() },
                                               new String[] { "java.lang.String" });
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e);
    }
  }

  /**
   * Sets the routing of the module on every AJP web site it is bound to.
   */
  public void setohsRouting(Boolean ohsRouting)
  {
    // With no AJP site the loop does nothing and no error is raised. If one invoke fails, the
    // sites already updated keep the new value, the rest are not touched, and the failure is
    // rethrown as a JMXRuntimeException.
    ObjectName[] sites = getAJPWebSites();
    try
    {
      for (int i = 0; i < sites.length; i++)
      {
        // The call passes the module's object name string and the new value. The two-entry
        // signature must match the site's setOHSRouting operation.
        getMBeanServer().invoke(sites[i], "setOHSRouting",
                                new Object[] { getobjectName(), ohsRouting },
                                new String[] { "java.lang.String", "java.lang.Boolean" });
      }
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e);
    }
  }

  /**
   * Makes every AJP web site the module is bound to route it as the first one does.
   */
  public void updateOHSRoutingDetail()
  {
    // Reads from the first AJP site and writes that value to all of them, including the first.
    // With two sites holding true and false, both end up true. The sites are looked up twice, once
    // by each call.
    Boolean routing = getohsRouting();
    if (routing != null)
    {
      setohsRouting(routing);
    }
  }

  /*
   * Deployment descriptor
   */

  public String getwebURL()
  {
    return callBackIf_.getWebURL();
  }

  public List getcontextParams()
  {
    return callBackIf_.getContextParams();
  }

  public String getdescription()
  {
    return callBackIf_.getDescription();
  }

  public String getdisplayName()
  {
    return callBackIf_.getDisplayName();
  }

  public boolean getdistributable()
  {
    return callBackIf_.isDistributable();
  }

  public List getservletMappings()
  {
    return callBackIf_.getLocalServletMappings();
  }

  public List getmimeMappings()
  {
    return callBackIf_.getLocalMimeMappings();
  }

  public List geterrorPages()
  {
    return callBackIf_.getLocalErrorPages();
  }

  public WebModuleLoginConfig getloginConfig()
  {
    return callBackIf_.getLoginConfig();
  }

  public WebModuleJspConfig getjspConfig()
  {
    return callBackIf_.getJspConfig();
  }

  public List getfilters()
  {
    return callBackIf_.getLocalFilters();
  }

  public List getfilterMappings()
  {
    return callBackIf_.getLocalFilterMappings();
  }

  public void setfilterMappings(List filterMappings)
  {
    // The callback applies the change before persist runs. If saving fails, the callback still
    // holds the new mappings and the caller gets a JMXRuntimeException.
    callBackIf_.setFilterMappings(filterMappings);
    persist();
  }

  public void addFilterMapping(String filterName, String urlPattern, String servletName, String[] dispatchers)
    throws InvalidArgumentValueException
  {
    try
    {
      // An InstantiationException from the callback becomes an InvalidArgumentValueException that
      // names the filterName parameter. Because it is thrown before persist, nothing is saved in
      // that case.
      callBackIf_.addFilterMapping(filterName, urlPattern, servletName, dispatchers);
    }
    catch (InstantiationException e)
    {
      throw new InvalidArgumentValueException(e.getMessage(), e, "filterName");
    }
    persist();
  }

  public void removeFilterMapping(String filterName, String urlPattern, String servletName)
    throws InvalidArgumentValueException
  {
    // persist runs only when the callback returns normally.
    callBackIf_.removeFilterMapping(filterName, urlPattern, servletName);
    persist();
  }

  public int getsessionTimeout()
  {
    return callBackIf_.getSessionTimeout();
  }

  public void setsessionTimeout(int sessionTimeout)
  {
    callBackIf_.setSessionTimeout(sessionTimeout);
    persist();
  }

  public void setSessionTimeout(int sessionTimeout)
  {
    // The capitalized name serves the setSessionTimeout operation declared in init.
    setsessionTimeout(sessionTimeout);
  }

  public List getwelcomeFileList()
  {
    return callBackIf_.getWelcomeFiles();
  }

  public void setwelcomeFileList(List welcomeFileList)
  {
    callBackIf_.setWelcomeFiles(welcomeFileList);
    persist();
  }

  public void addWelcomeFile(String welcomeFile)
  {
    // Like every mutator here, this updates the callback first and then saves through persist.
    callBackIf_.addNewWelcomeFile(welcomeFile);
    persist();
  }

  public void removeWelcomeFile(String welcomeFile)
  {
    callBackIf_.removeWelcomeFile(welcomeFile);
    persist();
  }

  public List getsecurityConstraint()
  {
    return callBackIf_.getSecurityConstraints();
  }

  public List getsecurityRoles()
  {
    return callBackIf_.getSecurityRoles();
  }

  public List getejbRefs()
  {
    return callBackIf_.getRemoteEJBReferences();
  }

  public List getejbLocalRefs()
  {
    return callBackIf_.getLocalEJBReferences();
  }

  public List getresourceRefs()
  {
    return callBackIf_.getResourceReferences();
  }

  public List getresourceEnvRefs()
  {
    return callBackIf_.getResourceEnvironmentReferences();
  }

  public List getmessageDestinationRefs()
  {
    return callBackIf_.getDestinationReferences();
  }

  /**
   * @return one "locale=encoding" entry per mapping
   */
  public List getlocaleEncodingMappingList()
  {
    // Turns the callback's map into "key=value" strings, so a mapping from "en" to "UTF-8" becomes
    // "en=UTF-8". A null map gives an empty list, and the order is the map's iteration order.
    Map mappings = callBackIf_.getLocaleEncodingMappingList();
    List result = new ArrayList();
    if (mappings != null)
    {
      java.util.Iterator iter = mappings.entrySet().iterator();
      while (iter.hasNext())
      {
        Map.Entry entry = (Map.Entry) iter.next();
        result.add(entry.getKey() + "=" + entry.getValue());
      }
    }
    return result;
  }

  public List getenvEntries()
  {
    return callBackIf_.getEnvironmentEntries();
  }

  /**
   * Request processing, session activation and context resolution times of the module, read from
   * the DMS sensors of its noun /oc4j/<i>application</i>/WEBs/<i>module</i>.
   */
  public Stats getstats()
  {
    // Descriptions are localized for the locale of the current call, not the one the MBean was
    // built with.
    Locale loc = getLocaleForCall();
    oracle.oc4j.admin.management.shared.statistic.StatsLocalizationHelper helper =
      new oracle.oc4j.admin.management.shared.statistic.StatsLocalizationHelper(loc);
    // For application "shop" and module "web", the module sensors live under
    // "/oc4j/shop/WEBs/web/processRequest" and ".../sessionActivation". resolveContext is read
    // from "/oc4j/shop/WEBs/resolveContext", which all web modules of the application share.
    String webs = "/oc4j/" + getApplicationName() + "/WEBs";
    String module = webs + "/" + getModuleName();
    // Each sensor yields a time statistic and a range statistic: a duration plus a count of active
    // requests or sessions.
    return new DMSStatsImpl(new DMSStatistic[] {
      new DMSTimeStatistic(new DMSMetric(module + "/processRequest", "ProcessRequestTime",
                           helper.getLocalizedMessage("stats_webmodulestatsimpl_exec_time"), null)),
      new DMSRangeStatistic(new DMSMetric(module + "/processRequest", "ActiveRequests",
                            helper.getLocalizedMessage("stats_webmodulestatsimpl_active_req"), null)),
      new DMSTimeStatistic(new DMSMetric(module + "/sessionActivation", "SessionActivationTime",
                           helper.getLocalizedMessage("stats_webmodulestatsimpl_active_sess"), null)),
      new DMSRangeStatistic(new DMSMetric(module + "/sessionActivation", "ActiveSessions",
                            helper.getLocalizedMessage("stats_webmodulestatsimpl_number_active_sess"), null)),
      new DMSTimeStatistic(new DMSMetric(webs + "/resolveContext", "ResolveContextTime",
                           helper.getLocalizedMessage("stats_webmodulestatsimpl_resolve"), null)),
      new DMSRangeStatistic(new DMSMetric(webs + "/resolveContext", "ActiveResolveRequests",
                            helper.getLocalizedMessage("stats_webmodulestatsimpl_resolve_active_req"), null))
    });
  }

  /**
   * Saves the callback's pending changes after each mutation. Any exception, checked or not, is
   * wrapped in the unchecked JMXRuntimeException, so the setters and operations need not declare
   * it.
   */
  private void persist()
  {
    try
    {
      callBackIf_.persistUpdates();
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e);
    }
  }
}
