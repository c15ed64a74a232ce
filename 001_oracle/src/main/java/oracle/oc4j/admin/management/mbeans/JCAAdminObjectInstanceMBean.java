/*
 * Management interface for an administered object instance MBean. It offers read access to the
 * parent admin object's name, the admin object class and the configuration properties, plus a
 * setter that applies property values.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JCAAdminObjectInstanceMBeanProxy;

/** 
 * Public interface for a JCA Administered Object instance MBean.
 */

public interface JCAAdminObjectInstanceMBean extends JCAAdminObjectInstanceMBeanProxy, J2EEManagedObject {

   public String getadminObjectType() throws JMXException; 

   public String getadminObjectClass() throws JMXException;

   public List getconfigurationProperties() throws JMXException;

   public void setconfigurationProperties(List configurationProperties) throws JMXException; 
}
