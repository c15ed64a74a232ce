/*
 * Model MBean for one entity bean that reads pool bounds, instance counts and the persistence type
 * from an EntityBeanCallBackIf held by EjbBase. Each pool-bound setter first hands the value to
 * the callback and then calls persistChanges. The number-of-instances-used attribute and the
 * high-water mark are served by EjbBase's active-instance getters, and an instance built from a
 * Locale carries metadata only.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.EntityBeanCallBackIf;

/**
 * Model MBean for one entity bean: its bean pool bounds, the number of instances in use and its
 * type of persistence. Changes of the pool bounds are written to the deployment descriptor.
 */
public class EntityBean extends EjbBase
{
  public EntityBean(EntityBeanCallBackIf callBackIf, String j2eeAppName, String moduleName,
                    String compName)
  {
    // Fixes the server name to standalone and passes the inherited EntityBean constant as the
    // component type.
    super(callBackIf, "standalone", j2eeAppName, moduleName, compName, EntityBean);
    init();
  }

  public EntityBean(EntityBeanCallBackIf callBackIf, String j2eeServerName, String j2eeAppName,
                    String moduleName, String compName)
  {
    super(callBackIf, j2eeServerName, j2eeAppName, moduleName, compName, EntityBean);
    init();
  }

  /**
   * Metadata only; the attribute getters need an instance built with a callback.
   */
  public EntityBean(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    // One map with persistPolicy OnUpdate is shared by both pool-bound attributes; the read-only
    // attributes get no descriptor properties.
    Map persistenceDescriptorProperties = new HashMap();
    persistenceDescriptorProperties.put("persistPolicy", "OnUpdate");

    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("beanPoolingMinInstance",
                                  int.class.getName(),
                                  getLocalizedMessage("entitybean_beanPoolingMinInstance"),
                                  true,
                                  true,
                                  false),
      persistenceDescriptorProperties);
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("beanPoolingMaxInstance",
                                  int.class.getName(),
                                  getLocalizedMessage("entitybean_beanPoolingMaxInstance"),
                                  true,
                                  true,
                                  false),
      persistenceDescriptorProperties);
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("beanPoolingNumberOfInstanceUsed",
                                  int.class.getName(),
                                  getLocalizedMessage("entitybean_beanPoolingNumberOfInstanceUsed"),
                                  true,
                                  false,
                                  false));
    // Read through the inherited getactiveInstancesHighWaterMark, which forwards to the callback.
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("activeInstancesHighWaterMark",
                                  int.class.getName(),
                                  getLocalizedMessage("entitybean_active_instances_high_water_mark"),
                                  true,
                                  false,
                                  false));
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("typeOfPersistence",
                                  "java.lang.String",
                                  getLocalizedMessage("entitybean_typeOfPersistence"),
                                  true,
                                  false,
                                  false));
  }

  public String getDescription()
  {
    return getLocalizedMessage("entitybean_description");
  }

  protected final EntityBeanCallBackIf getEntityBeanCallBackIf()
  {
    // The cast holds for every callback-built instance, since both constructors accept only an
    // EntityBeanCallBackIf; for a Locale-built instance it casts null, and the following method
    // call throws NullPointerException.
    return (EntityBeanCallBackIf) getCallBackIf();
  }

  public int getbeanPoolingMinInstance() throws JMXException
  {
    return getEntityBeanCallBackIf().getBeanPoolingMinInstance();
  }

  public void setbeanPoolingMinInstance(int min) throws JMXException, InvalidArgumentValueException
  {
    // Set before persisting: if the setter throws, persistChanges is not reached, and if
    // persistChanges fails the callback already holds the new minimum.
    getEntityBeanCallBackIf().setBeanPoolingMinInstance(min);
    getEntityBeanCallBackIf().persistChanges();
  }

  public int getbeanPoolingMaxInstance() throws JMXException
  {
    return getEntityBeanCallBackIf().getBeanPoolingMaxInstance();
  }

  public void setbeanPoolingMaxInstance(int max) throws JMXException, InvalidArgumentValueException
  {
    // Same order as for the minimum; this class does not compare the new maximum against the
    // minimum itself.
    getEntityBeanCallBackIf().setBeanPoolingMaxInstance(max);
    getEntityBeanCallBackIf().persistChanges();
  }

  public int getbeanPoolingNumberOfInstanceUsed()
  {
    // Same count as the activeInstances attribute of Ejb, obtained from the callback's
    // getActiveInstances.
    return getactiveInstances();
  }

  public String gettypeOfPersistence() throws JMXException
  {
    return getEntityBeanCallBackIf().getTypeOfPersistence();
  }
}
