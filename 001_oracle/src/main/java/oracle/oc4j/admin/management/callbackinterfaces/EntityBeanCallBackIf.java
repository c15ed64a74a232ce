/*
 * Adds to the two active-instance counts the pool minimum and maximum, the persistence type and
 * persistChanges. Only the setters may also throw InvalidArgumentValueException, and
 * persistChanges declares no checked exception.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

public interface EntityBeanCallBackIf
  extends EjbCallBackIf {
  int getBeanPoolingMinInstance() throws JMXException;
  void setBeanPoolingMinInstance(int min) throws JMXException, InvalidArgumentValueException;
  int getBeanPoolingMaxInstance() throws JMXException;
  void setBeanPoolingMaxInstance(int max) throws JMXException, InvalidArgumentValueException;
  String getTypeOfPersistence()  throws JMXException;
  void persistChanges();
}
