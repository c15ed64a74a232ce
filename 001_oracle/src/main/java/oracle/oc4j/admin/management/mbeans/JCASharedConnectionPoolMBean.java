/*
 * Declares the management interface for the shared JCA connection pool. It pairs getters and
 * setters for the tunable pool settings, adds the cleanup action and a read-only factory class
 * name, and combines these with the proxy and J2EEManagedObject contracts.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JCASharedConnectionPoolMBeanProxy;

public interface JCASharedConnectionPoolMBean
       extends JCASharedConnectionPoolMBeanProxy
             , J2EEManagedObject
{

    /**
     * Method names keep the attribute name verbatim after get or set, matching the names that
     * JCASharedConnectionPool.init registers.
     */
    public String getconnectionPoolScheme() throws JMXException ;
    public void setconnectionPoolScheme(String scheme) throws JMXException ;

    public int getminConnections() throws JMXException ;
    public void setminConnections(int newValue) throws JMXException ;

    public int getmaxConnections() throws JMXException ;
    public void setmaxConnections(int newValue) throws JMXException ;

    public int getfixedWaitTimeout() throws JMXException ;
    public void setfixedWaitTimeout(int newValue) throws JMXException ;

    public String getconnectionCleanupScheme() throws JMXException;
    public void setconnectionCleanupScheme(String newScheme) throws JMXException ;

    public int getinvalidConnectionTimeout() throws JMXException;
    public void setinvalidConnectionTimeout(int newValue) throws JMXException;

    public void cleanup() throws JMXException ;

    public String getmanagedConnectionFactoryClass() throws JMXException;
}
