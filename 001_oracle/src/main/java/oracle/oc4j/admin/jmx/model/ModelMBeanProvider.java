package oracle.oc4j.admin.jmx.model;

import java.util.Set;

import javax.management.Descriptor;
import javax.management.MBeanRegistration;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.modelmbean.ModelMBeanNotificationBroadcaster;

/**
 * Interface to ModelMBean providers. A ModelMBeanProvider supplies the
 * ModelMBean metadata (attribute, operation, notification and constructor
 * infos, descriptor and description) of a MBean.
 */
public interface ModelMBeanProvider extends MBeanRegistration
{

  /**
   * Because this extends MBeanRegistration, a provider also receives the pre/post register and
   * deregister callbacks.
   */
  String getDescription();

  Set getModelMBeanAttributeInfos();

  Set getModelMBeanOperationInfos();

  Set getModelMBeanNotificationInfos();

  Set getModelMBeanConstructorInfos();

  Descriptor getDescriptor();

  /**
   * The remove call takes the same four values as the add call, so a provider can match a removal
   * against an earlier registration.
   */
  void addNotificationListenerCallBack(NotificationListener callback,
    NotificationFilter filter, Object handback, long sequenceNumber);

  void removeNotificationListenerCallBack(NotificationListener callback,
    NotificationFilter filter, Object handback, long sequenceNumber);

  void registerModelMBeanNotificationBroadcaster(ModelMBeanNotificationBroadcaster broadcaster);


}
