/*
 * Adds the two web-service descriptor attributes to the generic module MBean. Each constructor
 * hands its arguments to J2EEModuleBase and then calls init, which registers both attributes as
 * read-only model MBean metadata. The getters fetch values on demand by casting the stored
 * deployed-object callback to J2EEWSModuleCallBackIf, so the callback passed in must implement
 * that narrower interface.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEDeployedObjectCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEWSModuleCallBackIf;

public abstract class J2EEWSModuleBase extends J2EEModuleBase implements J2EEWSModule
{
  protected J2EEWSModuleBase(J2EEModuleCallBackIf callBackIf, String moduleName, String applicationName, String j2eeServerName, String domain)
  {
    super(callBackIf, moduleName, applicationName, j2eeServerName, domain);
    init();
  }

  protected J2EEWSModuleBase(J2EEModuleCallBackIf callBackIf, String moduleName, String applicationName)
  {
    super(callBackIf, moduleName, applicationName);
    init();
  }

  /**
   * Casts the callback held by the base class. A callback that is not a J2EEWSModuleCallBackIf
   * fails here with ClassCastException at the first getter call, not at construction.
   */
  final protected J2EEWSModuleCallBackIf getJ2EEWSModuleCallBackIf()
  {
    J2EEDeployedObjectCallBackIf callBackIf = getJ2EEDeployedObjectCallBackIf();
    return (J2EEWSModuleCallBackIf)callBackIf;
  }

  protected J2EEWSModuleBase(java.util.Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    {
      // The flags true, false, false mark the attribute readable, not writable, and not an
      // is-style getter.
      javax.management.modelmbean.ModelMBeanAttributeInfo attrInfo = new javax.management.modelmbean.ModelMBeanAttributeInfo(
            "wsDeploymentDescriptor",
            "java.lang.String",
            getLocalizedMessage("j2eedeployedobjectbase_wsDeploymentDescriptor"),
            true,
            false,
            false);
        addModelMBeanAttributeInfo(attrInfo);
    }

    {
      javax.management.modelmbean.ModelMBeanAttributeInfo attrInfo = new javax.management.modelmbean.ModelMBeanAttributeInfo(
            "proprietaryWsDeploymentDescriptor",
            "java.lang.String",
            getLocalizedMessage("j2eedeployedobjectbase_proprietaryWsDeploymentDescriptor"),
            true,
            false,
            false);
        addModelMBeanAttributeInfo(attrInfo);
    }

  }

  public String getwsDeploymentDescriptor()
  {
    return getJ2EEWSModuleCallBackIf().getwsDeploymentDescriptor();
  }

  public String getproprietaryWsDeploymentDescriptor()
  {
    return getJ2EEWSModuleCallBackIf().getproprietaryWsDeploymentDescriptor();
  }

}
