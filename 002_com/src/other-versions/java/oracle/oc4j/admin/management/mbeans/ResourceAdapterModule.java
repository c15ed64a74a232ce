/*
 * Model MBean for a resource adapter module that finds its adapters by querying for object names
 * rather than asking the callback. Construction builds the module's base object name from the
 * module, application and server names held by the parent, then registers two attribute
 * descriptors. getResourceAdapters runs an ObjectName pattern query, and getresourceAdapters turns
 * that result into strings.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.ResourceAdapterModuleCallBackIf;

public class ResourceAdapterModule extends J2EEModuleBase
  implements ResourceAdapterModuleMBean
{
  ResourceAdapterModuleCallBackIf callBackIf_ = null;

  public ResourceAdapterModule(ResourceAdapterModuleCallBackIf callBackIf,
                               String j2eeAppName, 
                               String j2eeServerName,
                               String moduleName,
                               String domain)
  {
    // The parent takes the module name before the application name, the reverse of this
    // constructor's parameter order, followed by the server and then the domain.
    super(callBackIf, moduleName, j2eeAppName,
          j2eeServerName, domain);
    callBackIf_ = callBackIf;
    
    setBaseObjectName(":" + "j2eeType=ResourceAdapter" + "Module,name=" + getModuleName() +
                      ",J2EEApplication=" + getApplicationName() +
                      ",J2EEServer=" + getJ2eeServerName());
    init();
  
  }

  public ResourceAdapterModule(ResourceAdapterModuleCallBackIf callBackIf,
                               String j2eeAppName, 
                               String moduleName)
  {
    super(callBackIf, moduleName, j2eeAppName);
    callBackIf_ = callBackIf;
        setBaseObjectName(":" + "j2eeType=ResourceAdapter" + "Module,name=" + getModuleName() +
                      ",J2EEApplication=" + getApplicationName() +
                      ",J2EEServer=" + getJ2eeServerName());
    init();
  }

  private void init()
  {
    // The two attributes differ only in the case of their first letter. ResourceAdapters yields
    // ObjectName[] and resourceAdapters yields String[], and both share one description key.
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ResourceAdapters", "[Ljavax.management.ObjectName;",
                                                           getLocalizedMessage("resourceadaptermodule_resourceAdapters"), true, false,
                                                           false));    
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("resourceAdapters", "[Ljava.lang.String;",
                                                           getLocalizedMessage("resourceadaptermodule_resourceAdapters"), true, false,
                                                           false));

                          
  }

  public String getDescription()
  {
    return (getLocalizedMessage("resourceadaptermodule_description"));
  }

  public ObjectName[] getResourceAdapters()
    throws JMXException
  {
    ObjectName[] res = null;

    // For module "m", application "a" and server "s", the pattern is
    // "*:j2eeType=ResourceAdapter,ResourceAdapterModule=m,J2EEApplication=a,J2EEServer=s,*". The
    // leading * matches any domain, and the trailing ,* allows extra key properties.
    String entityPattern = "*:j2eeType=ResourceAdapter" + ",ResourceAdapterModule="+ getModuleName() + 
                           ",J2EEApplication=" + getApplicationName() +
                           ",J2EEServer=" + getJ2eeServerName() + ",*";

    res = getObjectNameForPattern(entityPattern);

    return (res);
  }

  public String[] getresourceAdapters()
    throws JMXException
  {
    ObjectName[] objs = getResourceAdapters();

        // A null query result passes through as null, and an empty array gives an empty String[].
        if (objs == null)
        return null;
    
    String[] res = new String[objs.length];

    for (int i = 0; i < objs.length; i++)
    {
      res[i] = objs[i].toString();
    }

    return(res);

  }
}
