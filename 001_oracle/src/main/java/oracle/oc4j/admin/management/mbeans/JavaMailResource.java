/*
 * Management resource for a mail resource within an application. It registers three read-only
 * attributes (Location, Properties and XMLDescriptor) and answers each of them by asking a
 * callback object. The object name adds the application name and the server name to the resource
 * name. The Locale constructor sets up only the attribute metadata.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;
import java.util.Properties;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.JavaMailResourceCallBackIf;

/**
 * The object name of this type has a basename that matches the following pattern:
 *<br><b>:j2eeType=JavaMailResource,name=<i>name</i>,J2EEApplication=<i>applicationName</i>,J2EEServer=<i>J2EEServerName</i></b>
 */
public class JavaMailResource extends J2EEResourceBase implements JavaMailResourceMBean
{

  /**
   * Supplies every attribute value. It stays null when the Locale constructor is used, so the
   * getters need one of the callback constructors.
   */
  private JavaMailResourceCallBackIf callBack_ = null;

  private String applicationName_  = null;
  
  public JavaMailResource (JavaMailResourceCallBackIf callBack, String domain, String j2eeServerName, String name, 
                           String applicationName)
  {
    super(domain, j2eeServerName, name);
    callBack_ = callBack;
    applicationName_ = applicationName;
    // For name "mail", application "app" and server "s1", this gives
    // ":j2eeType=JavaMailResource,name=mail,J2EEApplication=app,J2EEServer=s1".
    setBaseObjectName(new StringBuffer().append(":j2eeType=JavaMailResource,name=").append(name).
                      append(",J2EEApplication=").append(applicationName).
                      append(",J2EEServer=").append(j2eeServerName).toString());
    init();
  }
  /**
   * Uses the superclass's server name in the object name because none is passed in.
   */
  public JavaMailResource (JavaMailResourceCallBackIf callBack, String name, String applicationName)
  {
    super(name);
    callBack_ = callBack;  
    applicationName_ = applicationName;
    setBaseObjectName(new StringBuffer().append(":j2eeType=JavaMailResource,name=").append(name).
                      append(",J2EEApplication=").append(applicationName).
                      append(",J2EEServer=").append(getJ2eeServerName()).toString());
    init();
  }

  public JavaMailResource(Locale loc)
  {
    super(loc);
    init();
  }

  /**
   * Each attribute is declared readable, not writable, and not an "is" getter. The descriptions
   * are looked up as localized messages.
   */
  private void init()
  {
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Location",
                                                           "java.lang.String",
                                                           getLocalizedMessage(
                                                           "javamailresource_Location"),
                                                           true, false, false));
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Properties",
                                                           "java.util.Properties",
                                                           getLocalizedMessage(
                                                           "javamailresource_Properties"),
                                                           true, false, false));
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("XMLDescriptor",
                                                           "java.lang.String",
                                                           getLocalizedMessage(
                                                           "javamailresource_XMLDescriptor"),
                                                           true, false, false));
  }


  /**
   * Returns a localized text rather than a fixed string.
   */
  public String getDescription()
  {
    return getLocalizedMessage("javamailresource_description");
  }


  public final String getLocation()
  {
    return callBack_.getLocation();
  }


  public Properties getProperties()
  {
    return callBack_.getProperties();
  }


  public String getXMLDescriptor()
  {
    return callBack_.getXMLDescriptor();
  }

}
