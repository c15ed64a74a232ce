/*
 * Model MBean for one EJB module that finds its beans by querying the MBean server rather than
 * keeping a list. getEJBs builds an object-name pattern from the module, application and server
 * names, and getejbs turns the result of the same query into strings, so both attributes are
 * computed the same way.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.EJBModuleCallBackIf;

/**
 * JSR-77 EJBModule: an EJB jar of an application. Its object name is
 * <b>:j2eeType=EJBModule,name=<i>module</i>,J2EEApplication=<i>application</i>,J2EEServer=standalone</b>;
 * its beans are the MBeans registered with the keys EJBModule=<i>module</i> and
 * J2EEApplication=<i>application</i>.
 */
public class EJBModule extends J2EEWSModuleBase
{
  /**
   * Kept besides the reference handed to the superclass constructor; null in an instance built
   * from a Locale.
   */
  EJBModuleCallBackIf callBackIf_ = null;

  public EJBModule(EJBModuleCallBackIf callBackIf, String applicationName, String moduleName)
  {
    super(callBackIf, moduleName, applicationName);
    callBackIf_ = callBackIf;
    setBaseObjectName(":j2eeType=EJBModule,name=" + getModuleName() +
                      ",J2EEApplication=" + getApplicationName() +
                      ",J2EEServer=" + getJ2eeServerName());
    init();
  }

  public EJBModule(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    // The two attributes share one description key; ejbs is the string form of EJBs.
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ejbs",
                                                           "[Ljava.lang.String;",
                                                           getLocalizedMessage("ejbmodule_ejbs"),
                                                           true, false, false));
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("EJBs",
                                                           "[Ljavax.management.ObjectName;",
                                                           getLocalizedMessage("ejbmodule_ejbs"),
                                                           true, false, false));
  }

  public String getDescription()
  {
    return getLocalizedMessage("ejbmodule_description");
  }

  /**
   * @return the object names of the module's enterprise beans
   */
  public ObjectName[] getEJBs() throws JMXException
  {
    // The leading * matches any domain and the trailing ,* lets the beans carry further keys such
    // as j2eeType and name; for module m in application a on server standalone the pattern is
    // *:EJBModule=m,J2EEApplication=a,J2EEServer=standalone,*.
    return getObjectNameForPattern("*:EJBModule=" + getModuleName() +
                                   ",J2EEApplication=" + getApplicationName() +
                                   ",J2EEServer=" + getJ2eeServerName() + ",*");
  }

  public String[] getejbs() throws JMXException
  {
    ObjectName[] names = getEJBs();
    // Sized from the name array, so an empty name array yields an empty result.
    String[] result = new String[names.length];
    for (int i = 0; i < names.length; i++)
    {
      result[i] = names[i].toString();
    }
    return result;
  }
}
