/*
 * Declares the read-only attributes of a J2EE server MBean together with the StateManageable
 * contract. Most collections come in pairs: capitalized getters return ObjectName arrays, and
 * their lower-case twins return the same names as strings. J2EEServer implements this interface.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

public interface J2EEServerMBean extends J2EEManagedObject,
                                         StateManageable
{
    public String[] getdeployedObjects() throws JMXException;

    public ObjectName[] getDeployedObjects() throws JMXException;

    public String[] getresources() throws JMXException;

    public ObjectName[] getResources() throws JMXException;

    public ObjectName[] getJavaVMs() throws JMXException;

    public String[] getjavaVMs() throws JMXException;

    public String[] getj2eeWebSites() throws JMXException;

    public ObjectName[] getJ2eeWebSites() throws JMXException;

    public String getserverVendor();

    public String getserverVersion();

    public ObjectName getdefaultApplication();
}
