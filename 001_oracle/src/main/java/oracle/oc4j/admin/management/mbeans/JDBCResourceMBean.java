/*
 * Declares the management contract for a JDBC connection pool resource. It covers listing the
 * resource's data sources, copying, refreshing and deleting the pool, setting connection factory
 * properties, testing connections, and reading or changing pool sizing, timeout, retry, validation
 * and statement caching settings. Each setting is a getX/setX pair named after its attribute;
 * getters return primitives and setters take the matching wrapper type, so getminConnections
 * returns int while setminConnections takes Integer. Getters may throw DataSourceException, and
 * setters may also throw MBeanException.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.MBeanException;
import javax.management.j2ee.statistics.JDBCConnectionPoolStats;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JDBCResourceMBeanProxy;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.mbean.ConnectionPoolJDBCResourceCallBack;

public interface JDBCResourceMBean extends JDBCResourceMBeanProxy, J2EEResource
{
    public String getDescription();

    /**
     * Returns the ObjectName strings of the data sources that belong to this resource, as
     * implemented in JDBCResource, and an empty array when there are none.
     */
    public String[] getjdbcDataSources() throws JMXException;
    
    public String getdisplayName();
    
    public String getjdbcDriver() throws JMXException;


    /**
     * Copying needs both a new pool name and a new factory class.
     */
    public void copyConnectionPool(String newName, String newFactoryClass)
        throws MBeanException;


    /**
     * Refreshing declares only DataSourceException, while deleteConnectionPool may also raise
     * MBeanException.
     */
    public void refreshConnectionPool()
        throws DataSourceException;

    
    public void deleteConnectionPool()
        throws DataSourceException, MBeanException;


    public void addConnectionFactoryProperty(String propertyName, String propertyValue)
        throws MBeanException;


    public void setConnectionFactoryProperty(String propertyName, String propertyValue)
        throws MBeanException;


    /**
     * These are the same two testConnection overloads as in the data source and driver contracts:
     * a statement alone, or a statement with explicit credentials.
     */
    public String testConnection(String sqlStatement);

    public String testConnection(String sqlStatement, String user, String password);

    /**
     * getconnectionPoolName declares no exception, unlike the pool setting getters that follow.
     */
    abstract public String getconnectionPoolName();

    abstract public int getminConnections()
        throws DataSourceException;

    abstract public void setminConnections(Integer minConnections)
        throws DataSourceException, MBeanException;

    abstract public int getmaxConnections()
        throws DataSourceException;

    abstract public void setmaxConnections(Integer maxConnections)
        throws DataSourceException, MBeanException;

    abstract public int getinitialLimit()
        throws DataSourceException;

    abstract public void setinitialLimit(Integer limit)
        throws DataSourceException, MBeanException;

    abstract public int getusedConnectionWaitTimeout()
        throws DataSourceException;

    abstract public void setusedConnectionWaitTimeout(Integer timeout)
        throws DataSourceException, MBeanException;

    abstract public int getinactivityTimeout()
        throws DataSourceException;

    abstract public void setinactivityTimeout(Integer timeout)
        throws DataSourceException, MBeanException;

    abstract public int getlowerThresholdLimit()
        throws DataSourceException;

    abstract public void setlowerThresholdLimit(Integer lowerThresholdLimit)
        throws DataSourceException, MBeanException;

    abstract public int getconnectionRetryInterval()
        throws DataSourceException;

    abstract public void setconnectionRetryInterval(Integer interval)
        throws DataSourceException, MBeanException;

    abstract public int getmaxConnectAttempts()
        throws DataSourceException;

    abstract public void setmaxConnectAttempts(Integer attempts)
        throws DataSourceException, MBeanException;

    /**
     * validateConnection is read as a primitive boolean and set through a Boolean.
     */
    abstract public boolean getvalidateConnection()
        throws DataSourceException;

    abstract public void setvalidateConnection(Boolean validate)
        throws DataSourceException, MBeanException;

    abstract public int getnumCachedStatements()
        throws DataSourceException;

    abstract public void setnumCachedStatements(Integer numStatements)
        throws DataSourceException, MBeanException;

    abstract public int gettimeToLiveTimeout()
        throws DataSourceException;

    abstract public void settimeToLiveTimeout(Integer timeout)
        throws DataSourceException, MBeanException;

    abstract public int getabandonedConnectionTimeout()
        throws DataSourceException;

    abstract public void setabandonedConnectionTimeout(Integer timeout)
        throws DataSourceException, MBeanException;

    abstract public int getpropertyCheckInterval()
        throws DataSourceException;

    abstract public void setpropertyCheckInterval(Integer interval)
        throws DataSourceException, MBeanException;

    /**
     * This returns the callback object rather than a setting value, and no setter is paired with
     * it.
     */
    abstract public ConnectionPoolJDBCResourceCallBack getCallBack();

    abstract public String getfactoryClass()
        throws DataSourceException;

    abstract public String geturl()
        throws DataSourceException;

    abstract public void seturl(String url)
        throws DataSourceException, MBeanException;

    /**
     * getimplicitConnectionCache and getstatisticsProvider declare no exceptions and have no
     * setters, so both are read-only in this contract.
     */
    abstract public boolean getimplicitConnectionCache();

    abstract public boolean getstatisticsProvider();

    /**
     * Returns the JSR-77 JDBCConnectionPoolStats type and may fail with MBeanException.
     */
    abstract public JDBCConnectionPoolStats getstats()
        throws MBeanException;

}
