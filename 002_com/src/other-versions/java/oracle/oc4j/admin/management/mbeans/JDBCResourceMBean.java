package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.JDBCResourceCallBackIf;

/**
 * A JDBC Resource has one or more JDBC Data Sources.
 *
 * @see JDBCDataSource
 * @see J2EEResource
 */
public interface JDBCResourceMBean extends J2EEResource, JDBCResourceCallBackIf
{


    /**
     * Gets the JDBC Data Sources registered for this JDBCResource.
     *
     * @return an array of ObjectName containing the JDBC Data Sources registered for this JDBCResource.
     * @throws JMXException if an error occurs during execution of this method or one of the methods it calls.
     *
     * @see JDBCDataSource
     */
    public ObjectName[] getJdbcDataSources() throws JMXException;


    /**
     * Gets the JDBC Data Sources registered for this JDBCResource.
     * @see #getJdbcDataSources();
     *
     * @return an array of String containing the JDBC Data Sources registered for this JDBCResource.
     * @throws JMXException if an error occurs during execution of this method or one of the methods it calls.
     *
     * @see JDBCDataSource
     */
   public String[] getjdbcDataSources() throws JMXException;


   /**
    * Gets the DisplayName of this jdbc resource.
    *
    * @return String containing the DisplayName of this jdbc resource.
    */
   public String getDisplayName();

   /**
    * Gets the url connection informations for this jdbc driver.
    *
    * @return String containing the url connection informations for this jdbc driver.
    */
   public String getURL();
}
