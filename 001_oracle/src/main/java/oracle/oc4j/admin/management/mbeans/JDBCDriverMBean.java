/*
 * Declares the management contract for a JDBC driver: reading and changing its factory properties,
 * proxy interfaces, credentials, URL, login timeout, XA recovery credentials, fatal error codes
 * and connection properties, and testing connections. Changes are declared to fail with
 * MBeanException, and replacing the properties or proxy interfaces wholesale may also raise
 * DataSourceConfigException.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanException;

import oracle.oc4j.admin.management.mbeans.proxies.JDBCDriverMBeanProxy;
import oracle.oc4j.sql.config.ConnectionFactoryConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;

public interface JDBCDriverMBean extends JDBCDriverMBeanProxy, J2EEResource
{
    public String getDescription();

    public void addProperty(String name, String value)
        throws MBeanException;

    public void setProperty(String name, String value)
        throws MBeanException;

    public void removeProperty(String name)
        throws MBeanException;

    /**
     * Properties and proxy interfaces are returned as untyped Maps; the replace methods take a
     * whole Map at once, while add, set and remove work on a single entry.
     */
    public Map getProperties();

    public void replaceProperties(Map properties)
        throws DataSourceConfigException, MBeanException;

    public Map getProxyInterfaces();

    public void addProxyInterface(String sqlObject, String anInterface)
        throws MBeanException;

    public void removeProxyInterface(String sqlObject, String anInterface)
        throws MBeanException;

    public void replaceProxyInterfaces(Map proxyInterfaces)
        throws DataSourceConfigException, MBeanException;

    /**
     * Unlike getProxyInterfaces, this returns a String array rather than a Map.
     */
    public String[] getproxyInterfaceSQLObjects();
    

    public String testConnection(String sqlStatement);

    public String testConnection(String sqlStatement, String user, String password);

    abstract public String getfactoryClass();


    abstract public String getuser();

    abstract public void setuser(String user)
        throws MBeanException;

    abstract public String getpassword();

    abstract public void setpassword(String password)
        throws MBeanException;

    abstract public String geturl();

    abstract public void seturl(String url)
        throws MBeanException;

    /**
     * The getter returns a primitive int, while setloginTimeout takes an Integer.
     */
    abstract public int getloginTimeout()
        throws MBeanException;

    abstract public void setloginTimeout(Integer loginTimeout)
        throws MBeanException;

    abstract public String getxaRecoveryUsername();

    abstract public void setxaRecoveryUsername(String username)
        throws MBeanException;

    abstract public String getxaRecoveryPassword();

    abstract public void setxaRecoveryPassword(String password)
        throws MBeanException;

    /**
     * Fatal error codes are handled one at a time as Integer objects, and as an Integer array for
     * reading and for full replacement.
     */
    public void addFatalErrorCode(Integer code)
        throws MBeanException;

    public void removeFatalErrorCode(Integer code)
        throws MBeanException;

    public Integer[] getFatalErrorCodes();

    public void replaceFatalErrorCodes(Integer[] codes)
        throws MBeanException;

    public void addConnectionProperty(String name, String value)
        throws MBeanException;

    public void removeConnectionProperty(String name)
        throws MBeanException;

    /**
     * Connection properties use the concrete HashMap type in both the getter and
     * replaceConnectionProperties, unlike the Map used for factory properties.
     */
    public HashMap getConnectionProperties();


    public void replaceConnectionProperties(HashMap connectionProperties)
        throws MBeanException;

    public ConnectionFactoryConfig getConnectionFactoryConfig();
}
