/*
 * Declares the management contract that JDBCDataSource implements, adding data source operations
 * and attribute accessors to the proxy and J2EE resource interfaces. Accessors put the attribute
 * name in lower case after get or set, for example getjndiName for jndiName, so they line up with
 * the attribute names registered in the model MBean info.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.MBeanException;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JDBCDataSourceMBeanProxy;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.config.DataSourceConfigException;

public interface JDBCDataSourceMBean extends JDBCDataSourceMBeanProxy, J2EEResource
{
    public String getDescription();

    public String getjdbcDriver() throws JMXException;

    public String getJdbcResourceName();

    public void copyDataSource(String dataSourceName, String jndiLocation)
        throws MBeanException;

    public void removeDataSource()
        throws MBeanException, DataSourceException;

    /**
     * There are two testConnection overloads, one taking only a statement and one also taking an
     * explicit user and password; both return a String.
     */
    public String testConnection(String sqlStatement);

    public String testConnection(String sqlStatement, String user, String password);

    /**
     * The abstract modifier on these interface methods changes nothing, since every interface
     * method is already abstract; implementations must still provide each one.
     */
    abstract public java.lang.String getdataSourceName();

    abstract public void setdataSourceName(java.lang.String dataSourceName)
        throws DataSourceConfigException, MBeanException;

    abstract public java.lang.String getjndiName();

    abstract public java.lang.String getuser();

    abstract public void setuser(java.lang.String user)
        throws MBeanException;

    abstract public java.lang.String getpassword();

    abstract public void setpassword(java.lang.String password)
        throws MBeanException;

    abstract public int getloginTimeout()
        throws MBeanException;

    abstract public void setloginTimeout(Integer loginTimeout)
        throws MBeanException;
}
