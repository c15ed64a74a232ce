/*
 * Management bean for an application client module. Each full constructor passes its arguments to
 * the module base and then builds the JMX base object name from the module, application and server
 * names. The Locale constructor only sets up the localized base and keeps no callback.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import oracle.oc4j.admin.management.callbackinterfaces.AppClientModuleCallBackIf;

public class AppClientModule extends J2EEModuleBase implements AppClientModuleMBean
{
  /**
   * Typed view of the callback also handed to the superclass; it stays null when the Locale
   * constructor is used.
   */
  AppClientModuleCallBackIf callBackIf_ = null;

  public AppClientModule(AppClientModuleCallBackIf callBackIf,
                         String applicationName, 
                         String j2eeServerName,
                         String dirName, 
                         String dottedDomain)
  {
    super(callBackIf, dirName, applicationName, j2eeServerName, dottedDomain);
    callBackIf_ = callBackIf;

    // Create the base object name
    setBaseObjectName(":j2eeType=AppClientModule,name=" + getModuleName() + 
                      ",J2EEApplication=" + getApplicationName() +
                      ",J2EEServer=" + getJ2eeServerName());
  }

  public AppClientModule(AppClientModuleCallBackIf callBackIf,
                         String applicationName, String dirName)
  {
    super(callBackIf, dirName, applicationName);
    callBackIf_ = callBackIf;

    // Create the base object name
    setBaseObjectName(":j2eeType=AppClientModule,name=" + getModuleName() + 
                      ",J2EEApplication=" + getApplicationName() +
                      ",J2EEServer=" + getJ2eeServerName());
  }

  public AppClientModule(Locale loc)
  {
    super(loc);
  }

  public String getDescription()
  {
    // Looks up the text under the key "appclientmodule_description".
    return getLocalizedMessage("appclientmodule_description");
  }
}
