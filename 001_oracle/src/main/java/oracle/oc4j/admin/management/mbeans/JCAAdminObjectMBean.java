/*
 * Management interface for the MBean that describes one administered object class. It reports the
 * class's interface and class names and the set of configuration properties it declares, and it
 * offers operations that add an instance at a location, with initial property values given as a
 * map, or remove one.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashSet;
import java.util.Map;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JCAAdminObjectMBeanProxy;

/** 
 * Public interface for a JCA Administered Object MBean.
 */

public interface JCAAdminObjectMBean extends JCAAdminObjectMBeanProxy, J2EEManagedObject {

   public String getinterface() throws JMXException; 

   public String getclass() throws JMXException;

   public HashSet getconfigProperties() throws JMXException;
   
   public void addAdminObjectInstance (String location, Map newProperties) throws JMXException; 
  
   public void removeAdminObjectInstance (String location) throws JMXException;   
}
