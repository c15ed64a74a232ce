/*
 * Exposes one servlet or JSP of a web module as a model MBean. The name parts are passed to the
 * base class, and the component type is JSP when the callback implements JSPCallBackIf, otherwise
 * Servlet. init() declares the attribute metadata, and every attribute getter, plus the
 * loadOnStartup setter, delegates to the callback. The static helpers register and unregister
 * these MBeans in the server's MBean server, skipping the servlet named "jsp". store() saves the
 * web application's deployment descriptor.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.RuntimeOperationsException;
import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.JSPCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.ServletCallBackIf;
import oracle.oc4j.admin.management.shared.ServletRunAs;
import oracle.oc4j.admin.management.shared.WebModuleInitParam;
import oracle.oc4j.admin.management.shared.statistic.ServletStatsImpl;

public class Servlet extends ModuleComponentBase
  implements ServletMBean {

  private static Logger logger_ = TraceLogger.getLogger(Servlet.class);

  final static boolean DEBUG_PERSISTENCE = false;

  /**
   * The source of every attribute value. It is null for the Locale constructor and for the
   * throwaway instance in removeServletMBean, so only instances built with a callback can serve
   * getters or store().
   */
  ServletCallBackIf callBackIf_ = null;

  public Servlet(ServletCallBackIf callBackIf,
                 String domainName,
                 String serverName,
                 String applicationName,
                 String moduleName,
                 String servletName) {
    super(domainName,
          serverName,
          applicationName,
          moduleName,
          WebModule,
          servletName,
          callBackIf instanceof JSPCallBackIf ?
            JSP : Servlet);
    // The assignment comes before init() because init tests this field to pick the stats
    // description. In the reverse order a JSP would get the servlet label.
    callBackIf_ = callBackIf;
    init();
  }

  public Servlet(ServletCallBackIf callBackIf,
                 String serverName,
                 String applicationName,
                 String moduleName,
                 String servletName) {
    super(serverName,
          applicationName,
          moduleName,
          WebModule,
          servletName,
          callBackIf instanceof JSPCallBackIf ?
            JSP : Servlet);
    callBackIf_ = callBackIf;
    init();
  }

  public Servlet(ServletCallBackIf callBackIf,
                 String applicationName,
                 String moduleName,
                 String servletName) {
    // The server name is fixed to "standalone". Both static helpers use this constructor, so the
    // names they register and unregister match.
    super("standalone",
          applicationName,
          moduleName,
          WebModule,
          servletName,
          callBackIf instanceof JSPCallBackIf ?
            JSP : Servlet);
    callBackIf_ = callBackIf;
    init();
  }

  /**
   * This constructor leaves callBackIf_ null. The instanceof test in init is then false, so the
   * stats description falls back to servlet_stats.
   */
  public Servlet(Locale loc) {
    super(loc);
    init();
  }

  private void init() {

    // In a JMX model MBean descriptor, persistPolicy OnUpdate asks for persistence on each update
    // of the attribute. It is attached only to loadOnStartup, the one writable attribute.
    Map persistenceDescriptorProperties = new HashMap();
    persistenceDescriptorProperties.put("persistPolicy",
                                        "OnUpdate");


    // add MBean attribute descriptors
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("stats" ,
                                                           "javax.management.j2ee.statistics.Stats",
                                                           callBackIf_ instanceof JSPCallBackIf ?
                                                             getLocalizedMessage("JSP_stats") :
                                                             getLocalizedMessage("servlet_stats"),
                                                           true,   // isReadable
                                                           false,  // isWritable
                                                           false)); // isIs

    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("description" ,
                                                           "java.lang.String",
                                                           getLocalizedMessage("servlet_description"),
                                                           true,   // isReadable
                                                           false,  // isWritable
                                                           false)); // isIs

    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("displayName" ,
                                                           "java.lang.String",
                                                           getLocalizedMessage("servlet_displayName"),
                                                           true,   // isReadable
                                                           false,  // isWritable
                                                           false)); // isIs

    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("servletClass" ,
                                                           "java.lang.String",
                                                           getLocalizedMessage("servlet_servletClass"),
                                                           true,   // isReadable
                                                           false,  // isWritable
                                                           false)); // isIs

    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("jspFile" ,
                                                           "java.lang.String",
                                                           getLocalizedMessage("servlet_jspFile"),
                                                           true,   // isReadable
                                                           false,  // isWritable
                                                           false)); // isIs

    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("initParams" ,
                                                           "java.util.List",
                                                           getLocalizedMessage("servlet_initParams"),
                                                           true,    // isReadable
                                                           false,   // isWritable
                                                           false));  // isIs

    // loadOnStartup is the only attribute declared writable. Writes go through setloadOnStartup to
    // the callback.
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("loadOnStartup" ,
                                                           int.class.getName(),
                                                           getLocalizedMessage("servlet_loadOnStartup"),
                                                           true,    // isReadable
                                                           true,   // isWritable
                                                           false),  // isIs
                                                           persistenceDescriptorProperties);
  }

  /**
   * Returns a description of the MBean
   * @return a description of the MBean
   */
  public String getDescription() {
    return getLocalizedMessage("servlet_description");
  }

  /**
   * This always returns true, declaring that every instance provides statistics through
   * getstats().
   */
  public boolean getstatisticsProvider () {
    return true;
  }

  public Stats getstats() {
    // A new statistics object is built on each call from the application, module and component
    // names and the caller's locale. Nothing is cached between calls.
    return new ServletStatsImpl(getApplicationName(),
                                getModuleName(),
                                getComponentName(),
                                J2EEManagedObjectBase.getLocaleForCall());
  }

  public String getdescription () {
    return callBackIf_.getDescription();
  }

  public String getdisplayName () {
    return callBackIf_.getDisplayName();
  }

  public String getservletClass () {
    return callBackIf_.getClassName();
  }

  public String getjspFile() {
    return callBackIf_.getJSPPage();
  }

  public List getinitParams() {

    // If the callback reports no init parameters, the shared immutable empty list is returned, so
    // callers must not try to add to the result.
    if (callBackIf_.hasInitParameters()) {
      List params = new ArrayList();
      Iterator iterator = callBackIf_.getInitParameters().entrySet().iterator();
      int i = 0;
      while (iterator.hasNext()) {
        // Each map entry becomes one WebModuleInitParam, in the map's iteration order. Keys and
        // values are turned into strings with toString, so a null value would throw
        // NullPointerException.
        Map.Entry entry = (Map.Entry)iterator.next();
        // Need to get description and iparam-name from initParamDescriptions property collection.
        String description = callBackIf_.getInitParamDescriptions().getProperty(entry.getKey().toString());
        params.add(new WebModuleInitParam(description ,
                                          entry.getKey().toString() ,
                                          entry.getValue().toString()));
        i++;
      }
      return params;
    }
    else {
      return Collections.EMPTY_LIST;
    }
  }

  public int getloadOnStartup () {
    return callBackIf_.getLoadOnStartupOrder();
  }

  public void setloadOnStartup (int value) {
    callBackIf_.setLoadOnStartup(value);
  }

  public ServletRunAs getrunAs() {
    String roleName = callBackIf_.getRunAsRoleName();
    // With no run-as role name there is no run-as setting, and null is returned; otherwise the
    // role name and its description are paired.
    if (roleName != null) {
      return new ServletRunAs(roleName, callBackIf_.getRunAsDescription());
    }
    return null;
  }

  public List getsecurityRoleRefs () {
    return callBackIf_.getSecurityRoleReferences();
  }

  /**
   * Builds the MBean with the three-name constructor, so the server part is "standalone", wraps it
   * in a model MBean from the factory and registers it under its own name.
   */
  public static final void addServletMBean(ServletCallBackIf callBackIf,
                                           String name,
                                           String appName,
                                           String webModuleName) {
    MBeanServer oc4jMBeanServer =
    Oc4jMBeanServerFactory.getMBeanServer();

    // the servlet named "jsp" is not registered here
    Servlet mbean = null;
    if (!"jsp".equals(name)) {
      mbean =
          new Servlet(callBackIf, appName, webModuleName, name);
      try {
        // An existing MBean under the same name is unregistered first, so re-adding a servlet
        // replaces it and does not raise InstanceAlreadyExistsException.
        if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
          oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
        }

        // If another registration appears between the check and this call, the
        // InstanceAlreadyExistsException branch below is taken.
        oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean) ,
                                      mbean.getObjectName());
      } catch (MalformedObjectNameException e) {
        // Each JMX checked exception is logged at SEVERE and rethrown as a RuntimeException that
        // carries only the message, not the original exception as its cause.
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        throw new RuntimeException(e.getMessage());
      } catch (MBeanRegistrationException e) {
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        throw new RuntimeException(e.getMessage());
      } catch (InstanceAlreadyExistsException e) {
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        throw new RuntimeException(e.getMessage());
      } catch (InstanceNotFoundException e) {
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        throw new RuntimeException(e.getMessage());
      } catch (NotCompliantMBeanException e) {
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        throw new RuntimeException(e.getMessage());
      } catch (MBeanException e) {
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        // MBeanException alone is wrapped whole in JMXRuntimeException, unlike the other branches,
        // which keep only the message.
        throw new JMXRuntimeException(e);
      }
    }

  }

  public static final void removeServletMBean(String name,String appName ,String webModuleName) {
    MBeanServer oc4jMBeanServer =
    Oc4jMBeanServerFactory.getMBeanServer();

    // the servlet named "jsp" is not unregistered here
    Servlet mbean = null;
    if (!"jsp".equals(name)) {
      // A callback-free instance is built only to compute the ObjectName. It uses the same
      // constructor as addServletMBean, so the name matches the registered one.
      mbean =
          new Servlet(null, appName, webModuleName, name);

      try {
        // Unregistering only when registered makes removal of an absent servlet a no-op.
        if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
          oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
        }
      } catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        throw new RuntimeException(e.getMessage());
      } catch (MBeanRegistrationException e) {
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        throw new RuntimeException(e.getMessage());
      } catch (InstanceNotFoundException e) {
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        throw new RuntimeException(e.getMessage());
      }
    }
  }

  public final void store( ) throws MBeanException, RuntimeOperationsException, InstanceNotFoundException {
    try {
      // The deployment descriptor must be an HttpApplicationDescriptor. Any exception, including a
      // failed cast, is rethrown as JMXRuntimeException, so the checked exceptions in the throws
      // clause do not come from this body.
      HttpApplicationDescriptor desc = (HttpApplicationDescriptor)callBackIf_.getDeploymentDescriptor();
      desc.storeDeployment();
    } catch (Exception e) {
      throw new JMXRuntimeException(e);
    }
  }

}
