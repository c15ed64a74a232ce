/*
 * Exposes a module's resource adapters both as ObjectName[] and as String[], each declared to
 * throw JMXException.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

public interface ResourceAdapterModuleMBean extends J2EEModule  
{
  public String[] getresourceAdapters()
    throws JMXException;

  public ObjectName[] getResourceAdapters()
    throws JMXException;
}
