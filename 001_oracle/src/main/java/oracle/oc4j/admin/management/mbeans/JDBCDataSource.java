/*
 * Exposes one JDBC data source as a model MBean, registering its attribute and operation
 * descriptors through the base class while leaving the data source work to abstract methods a
 * subclass supplies. The public constructor validates and stores the owning resource name, derives
 * the MBean's ObjectName from it, and then registers the descriptors. The Locale constructor only
 * registers descriptors. Attribute names registered in init pair with the lower-case accessor
 * names declared below, such as user with getuser and setuser.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.mbean.MBeanUtils;

public abstract class JDBCDataSource extends JDBCBase implements JDBCDataSourceMBean
{
    /**
     * Name of the owning JDBC resource; set only by the public constructor and left null on
     * instances made with the Locale constructor.
     */
    private String m_jdbcResourceName = null;

    /**
     * Constructs the JDBCDataSource MBean for JDBCDataSources that
     * are deployed to a stand-alone or manged OC4J.
     * @param jdbcResourceName The name of the JDBCResource that is
     * the parent of this datasource.
     * @param dataSourceName The name of the JDBCDataSource for which
     * this MBean represents
     * @param applicationCallBack The callback of the J2EE Application that
     * the JDBCResource was deployed through.
     */
    public JDBCDataSource(String jdbcResourceName,
                          String dataSourceName, 
                          J2EEApplicationCallBackIf applicationCallBack)
        throws IllegalArgumentException
    {
        // The data source name goes to the base class; setBaseObjectName reads it back through
        // getName when the ObjectName is derived.
        super(dataSourceName, applicationCallBack);

        // A null resource name is rejected before anything is stored, so no ObjectName is derived
        // from a missing parent.
        if (jdbcResourceName == null)
            throw new IllegalArgumentException("The JDBC Resource Name cannot be null.");
        m_jdbcResourceName = jdbcResourceName;
        
        // The field must be assigned before this call, because the override reads it through
        // getJdbcResourceName; swapping the two steps would build the name with a null resource.
        setBaseObjectName();

        init();
    }

    
    /**
     * Constructor used to build the attribute info for the given locale
     */
    protected JDBCDataSource(Locale loc)
    {
        super(loc);

        // Unlike the public constructor, no resource name is stored and setBaseObjectName is not
        // called, so getJdbcResourceName returns null on such an instance.
        init();
    }

    
    /**
     * @inheritDoc()
     */
    protected void setBaseObjectName()
    {
        // Base ObjectName == the ObjectName for this MBean
        setBaseObjectName(MBeanUtils.getJDBCDataSourceObjectName(getName(),
                                                                 getJdbcResourceName(),
                                                                 getApplicationName(),
                                                                 getJ2eeServerName()));
    }

    
    /**
     * Adds the appropriate attributes and operations
     */
    private void init()
    {
        // Each ModelMBeanAttributeInfo takes the name, type name, description, readable, writable
        // and is-getter flags; jdbcDriver is readable only and is served by getjdbcDriver.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("jdbcDriver",
                                                               "java.lang.String",
                                                               getLocalizedMessage("jdbcdatasource_jdbcDriver"),
                                                               true,
                                                               false,
                                                               false),
                                   NEVER_PERSISTENCE_PROPERTIES);
		
        // dataSourceName is the only attribute here given
        // ON_APPLICATION_RESTART_ONUPDATE_PERSISTENCE_PROPERTIES instead of the on-update set used
        // for user, password and loginTimeout; it is writable through setdataSourceName.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("dataSourceName",
                                                               "java.lang.String",
                                                               getLocalizedMessage("jdbcdatasource_dataSourceName"),
                                                               true,
                                                               true,
                                                               false),
                                   ON_APPLICATION_RESTART_ONUPDATE_PERSISTENCE_PROPERTIES);
		
        // jndiName is read-only and, like jdbcDriver, uses NEVER_PERSISTENCE_PROPERTIES; no setter
        // is declared for it.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("jndiName",
                                                               "java.lang.String",
                                                               getLocalizedMessage("jdbcdatasource_jndiName"),
                                                               true,
                                                               false,
                                                               false),
                                   NEVER_PERSISTENCE_PROPERTIES);

        // user, password and loginTimeout are each readable and writable, with matching get/set
        // pairs declared at the end of the class.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("user",
                                                               "java.lang.String",
                                                               getLocalizedMessage("jdbcdatasource_user"),
                                                               true,
                                                               true,
                                                               false),
                                   ON_UPDATE_PERSISTENCE_PROPERTIES);

        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("password",
                                                               "java.lang.String",
                                                               getLocalizedMessage("jdbcdatasource_password"),
                                                               true,
                                                               true,
                                                               false),
                                   ON_UPDATE_PERSISTENCE_PROPERTIES);

        // Registered as java.lang.Integer to match setloginTimeout(Integer), even though
        // getloginTimeout returns a primitive int.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("loginTimeout",
                                                               "java.lang.Integer",
                                                               getLocalizedMessage("jdbcdatasource_loginTimeout"),
                                                               true,
                                                               true,
                                                               false),
                                   ON_UPDATE_PERSISTENCE_PROPERTIES);

        
        // Parameters for copyDataSource, the new data source name and then its JNDI location, in
        // the same order as the abstract copyDataSource(String, String).
        MBeanParameterInfo[] params = new MBeanParameterInfo[2];
        params[0] = new MBeanParameterInfo("newDataSourceName",
                                           "java.lang.String",
                                           getLocalizedMessage("jdbcdatasource_copyDataSource_newDataSourceName"));
        params[1] = new MBeanParameterInfo("jndiLocation",
                                           "java.lang.String",
                                           getLocalizedMessage("jdbcdatasource_copyDataSource_jndiLocation"));
        
        // ACTION marks copyDataSource as an operation that changes state; it returns void.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("copyDataSource",
                                                               getLocalizedMessage("jdbcdatasource_copyDataSource"),
                                                               params,
                                                               "void",
                                                               MBeanOperationInfo.ACTION),
                                   ON_UPDATE_PERSISTENCE_PROPERTIES);

        // Each operation gets a newly allocated array instead of having the previous array's
        // elements overwritten, so the parameter lists already handed to earlier operation infos
        // stay unchanged; removeDataSource takes no parameters.
        params = new MBeanParameterInfo[0];
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removeDataSource",
                                                               getLocalizedMessage("jdbcdatasource_removeDataSource"),
                                                               params,
                                                               "void",
                                                               MBeanOperationInfo.ACTION),
                                   ON_UPDATE_PERSISTENCE_PROPERTIES);

        // The three-argument testConnection takes a statement plus explicit credentials and
        // returns a String; it uses NEVER_PERSISTENCE_PROPERTIES, unlike the copy and remove
        // operations.
        params = new MBeanParameterInfo[3];
        params[0] = new MBeanParameterInfo("sqlStatement",
                                           "java.lang.String",
                                           getLocalizedMessage("jdbc_testConnection_sqlStatement"));                
        params[1] = new MBeanParameterInfo("user",
                                           "java.lang.String",
                                           getLocalizedMessage("jdbc_testConnection_user"));
        params[2] = new MBeanParameterInfo("password",
                                           "java.lang.String",
                                           getLocalizedMessage("jdbc_testConnection_password"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("testConnection",
                                                               getLocalizedMessage("jdbc_testConnection"),
                                                               params,
                                                               "java.lang.String",
                                                               MBeanOperationInfo.ACTION),
                                   NEVER_PERSISTENCE_PROPERTIES);

        params = new MBeanParameterInfo[1];
        params[0] = new MBeanParameterInfo("sqlStatement",
                                           "java.lang.String",
                                           getLocalizedMessage("jdbc_testConnection_sqlStatement"));                
        // A second testConnection entry with the same name but only the statement parameter; the
        // two are told apart by their parameter signatures, matching the two abstract
        // testConnection overloads.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("testConnection",
                                                               getLocalizedMessage("jdbc_testConnection"),
                                                               params,
                                                               "java.lang.String",
                                                               MBeanOperationInfo.ACTION),
                                   NEVER_PERSISTENCE_PROPERTIES);
    }


    //-------------------------------------------------------------------------
    //                        ATTRIBUTE GETTERS/SETTERS

    /**
     * @inheritDoc()
     */
    public String getDescription()
    {
        // The description comes from the localized message key jdbcdatasource_description rather
        // than a fixed string.
        return getLocalizedMessage("jdbcdatasource_description");
    }

    public String getjdbcDriver() throws JMXException {
      return "";
    }

    public String getJdbcResourceName()
    {
        return m_jdbcResourceName;
    }

    /**
     * The abstract methods from here on implement the operations and attributes described in init;
     * a concrete subclass must provide each of them.
     */
    public abstract void copyDataSource(String dataSourceName, String jndiLocation)
        throws MBeanException;

    public abstract void removeDataSource()
        throws MBeanException, DataSourceException;

    public abstract String testConnection(String sqlStatement);

    public abstract String testConnection(String sqlStatement, String user, String password);

    abstract public String getdataSourceName();

    /**
     * Renaming may fail with a configuration exception as well as with MBeanException.
     */
    abstract public void setdataSourceName(String dataSourceName)
        throws DataSourceConfigException, MBeanException;

    abstract public String getjndiName();

    abstract public String getuser();

    abstract public void setuser(String user)
        throws MBeanException;

    
    abstract public String getpassword();

    abstract public void setpassword(String password)
        throws MBeanException;

    abstract public int getloginTimeout()
        throws MBeanException;

    abstract public void setloginTimeout(Integer loginTimeout)
        throws MBeanException;
}
