/*
 * Base for the class loading JMX beans. Its main constructor builds the object name, derives a
 * lowercase message prefix from the j2eeType, collects attribute and operation metadata through
 * the subclass's initMetaData, and registers a model bean. It then links the bean to its
 * MBeanTarget. The init helpers turn names into read-only model info whose descriptions are looked
 * up under the prefix plus the name, and unregister reverses the registration.
 */
package oracle.oc4j.admin.management.mbeans;

import java.io.File;
import java.util.Locale;

import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.classloader.MBean;
import oracle.classloader.MBeanTarget;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

public class ClassLoadingMBeanBase extends J2EEServerDependentObjectBase
  implements MBean
{
  /**
   * Shared empty results returned by subclass getters when there is nothing to report.
   */
  protected static final ObjectName[] EMPTY_OBJECT_NAME_ARRAY =
    new ObjectName[0];
  protected static final String[] EMPTY_STRING_ARRAY = new String[0];
  protected static final File[] EMPTY_FILE_ARRAY = new File[0];
  private ObjectName name;
  private String messagePrefix;

  protected ClassLoadingMBeanBase(String j2eeType, String name, MBeanTarget target)
  {
    StringBuffer baseName = new StringBuffer();
    baseName.append(":j2eeType=");
    baseName.append(j2eeType);

    // A null name leaves out the name key, giving ":j2eeType=X,J2EEServer=<server>".
    if (name != null)
    {
      baseName.append(",name=");
      baseName.append(name);
    }

    baseName.append(",J2EEServer=");
    baseName.append(getJ2eeServerName());
    setBaseObjectName(baseName.toString());

    try
    {
      // The name is read only after setBaseObjectName, because getObjectName builds on it.
      this.name = getObjectName();
      // For example, "ClassLoader" gives the prefix "classloader_". Metadata lookups need the
      // prefix, so it is set before initMetaData.
      messagePrefix =
        new StringBuffer().append(j2eeType.toLowerCase())
                     .append('_')
                     .toString();
      // This call runs a subclass override before the subclass constructor body, so overrides must
      // not use subclass fields. The metadata must be complete before the model bean is built and
      // registered.
      initMetaData();
      Oc4jMBeanServerFactory.registerMBean(ModelMBeanFactory.getModelMBean(this),
                                           this.name);

      // The target is linked only after a successful registration, so a failed registration never
      // leaves it pointing at this bean.
      if (target != null)
      {
        target.setMBean(this);
      }
    }
    catch (JMXRuntimeException e)
    {
      // A JMXRuntimeException is rethrown as is, and any other failure is wrapped once.
      throw e;
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException(e);
    }
  }

  public ClassLoadingMBeanBase(String j2eeType, Locale loc)
  {
    super(loc);
    // Nothing is registered here and name stays null, so objectName and getName return null for
    // beans built this way.
    messagePrefix = new StringBuffer().append(j2eeType.toLowerCase())
                                      .append('_')
                                      .toString();
    initMetaData();    
  }

  public String getDescription()
  {
    // The key is the prefix plus "description", for example "classloading_description".
    return getLocalizedMessage(new StringBuffer().append(messagePrefix)
                                                 .append("description")
                                                 .toString());
  }

  public ObjectName objectName()
  {
    return name;
  }

  protected void initMetaData()
  {
  }

  protected void initReadOnlyAttribute(String name, String type)
  {
    // The three flags mark the attribute as readable, not writable and not an is-getter.
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(name, type,
                                                           getLocalizedMessage(new StringBuffer().append(messagePrefix).append(name).toString()),
                                                           true, false,
                                                           false));
  }

  protected void initReadOnlyIsAttribute(String name, String type)
  {
    // This is the same as initReadOnlyAttribute except that the is-getter flag is set.
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(name, type,
                                                           getLocalizedMessage(new StringBuffer().append(messagePrefix).append(name).toString()),
                                                           true, false,
                                                           true));
  }

 
  protected void initReadOnlyOperation(String operationName, String[] paramNames, String[] paramTypes, String returnType)
  {    
    // paramTypes must be at least as long as paramNames, because it is indexed in step with it.
    MBeanParameterInfo[] params = new MBeanParameterInfo[paramNames.length];

    for (int i = 0; i < paramNames.length; i++)
    {
      String paramName = paramNames[i];
      params[i] = new MBeanParameterInfo(paramName, paramTypes[i], getLocalizedMessage(new StringBuffer().append(messagePrefix).append(paramName).toString()));
    }

    // The INFO impact marks the operation as read-only; its description is looked up under the
    // prefix plus the operation name.
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo(operationName,
                                                           getLocalizedMessage(new StringBuffer().append(messagePrefix)
                                                                                                 .append(operationName)
                                                                                                 .toString()),
                                                           params, returnType,
                                                           ModelMBeanOperationInfo.INFO));
  }

  public Object getName()
  {
    // Returns the same registered ObjectName as objectName, typed as Object.
    return name;
  }

  public void unregister(MBeanTarget target)
  {
    // The target's link is cleared first and the registered name is then removed from the server.
    target.setMBean(null);
    Oc4jMBeanServerFactory.unregisterMBean(name);
  }
}
