/*
 * Abstract base for web-service module MBeans that adds two read-only String attributes on top of
 * the module base: the standard and the proprietary web-service deployment descriptor. Each read
 * fetches the value from the callback given to the constructor, viewed as a
 * J2EEWSModuleCallBackIf. Construction runs the module base's setup first and then registers the
 * two attributes.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEDeployedObjectCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEWSModuleCallBackIf;

public abstract class J2EEWSModuleBase extends J2EEModuleBase
  implements J2EEWSModule
{
  //--------------------------------------------------------------------------------------------
  protected J2EEWSModuleBase( J2EEModuleCallBackIf callBackIf,
                              String moduleName,
                              String applicationName,
                              String j2eeServerName,
                              String domain)
  {
    // Both constructors accept the general module callback type, but the getters below need it to
    // also implement J2EEWSModuleCallBackIf.
    super(callBackIf, moduleName, applicationName, j2eeServerName, domain);
    init();
  }
  //--------------------------------------------------------------------------------------------
  protected J2EEWSModuleBase( J2EEModuleCallBackIf callBackIf,
                              String moduleName,
                              String applicationName)
  {
    super(callBackIf, moduleName, applicationName);
    init();
  }
  //--------------------------------------------------------------------------------------------
  protected final J2EEWSModuleCallBackIf getJ2EEWSModuleCallBackIf()
  {
    J2EEDeployedObjectCallBackIf callBackIf = getJ2EEDeployedObjectCallBackIf();
    // The cast happens on every call, so a callback that lacks J2EEWSModuleCallBackIf fails with
    // ClassCastException here, at the first read rather than at construction.
    return (J2EEWSModuleCallBackIf) callBackIf;
  }
  //--------------------------------------------------------------------------------------------
  private void init()
  {
    // The attribute names match the getter suffixes below, case included. Both are readable, not
    // writable and not is-style, and their description keys sit under the deployed-object prefix.
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("wsDeploymentDescriptor",
                                                            "java.lang.String",
                                                            getLocalizedMessage("j2eedeployedobjectbase_wsDeploymentDescriptor"),
                                                            true,
                                                            false,
                                                            false));
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("proprietaryWsDeploymentDescriptor",
                                                            "java.lang.String",
                                                            getLocalizedMessage("j2eedeployedobjectbase_proprietaryWsDeploymentDescriptor"),
                                                            true,
                                                            false,
                                                            false));
    
  }
  //--------------------------------------------------------------------------------------------
  public String getwsDeploymentDescriptor ()
  {
    return getJ2EEWSModuleCallBackIf().getwsDeploymentDescriptor();
  }
  //--------------------------------------------------------------------------------------------
  public String getproprietaryWsDeploymentDescriptor ()
  {
    return getJ2EEWSModuleCallBackIf().getproprietaryWsDeploymentDescriptor();
  }// ---------------------------------------------------------------------------------------------
  
  
}
