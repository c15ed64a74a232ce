package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.UnSupportedMBeanOperationException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.sql.DataSourceUtils;

/**
 * Base for JDBC resource MBeans that belong to one application. Subclasses supply the object name
 * and the attribute descriptors, and JMX registration, unregistration and persistence are handled
 * here.
 */
public abstract class JDBCBase
        extends J2EEResourceBase
{

    private static Logger m_logger =
        Logger.getLogger(JDBCBase.class.getName());

    private String                  m_applicationName = null;
    private J2EEApplicationCallBackIf m_applicationCallBack = null;

    /**
     * Shared, mutable descriptor maps used by subclasses. A change to one affects every attribute
     * that was declared with it.
     */
    public static final Map ON_UPDATE_PERSISTENCE_PROPERTIES  = new HashMap();
    public static final Map NEVER_PERSISTENCE_PROPERTIES = new HashMap();
    public static final Map ON_APPLICATION_RESTART_ONUPDATE_PERSISTENCE_PROPERTIES  = new HashMap();

    static
    {
      ON_UPDATE_PERSISTENCE_PROPERTIES.put("persistPolicy", "OnUpdate");
      NEVER_PERSISTENCE_PROPERTIES.put("persistPolicy", "Never");
      // Marks an attribute as persisted on update and also tags it with
      // requireRestart=applicationRestart.
      ON_APPLICATION_RESTART_ONUPDATE_PERSISTENCE_PROPERTIES.put("requireRestart", "applicationRestart");
      ON_APPLICATION_RESTART_ONUPDATE_PERSISTENCE_PROPERTIES.put("persistPolicy", "OnUpdate");
    }

    /**
     * Create instances for the Resource Providers, factories and connections
     *
     * These need the names of the objects passed in.
     * The individual objects will be explicitly instantiated in the inherited
     * classes so that the MBean descriptors can be created there.
     *
     * @param name the name of the specific object relative to the base Mbean name
     * @param applicationCallBack the J2EEApplicationCallBackIf that should be called for most requests
     * @exception IllegalArgumentException If a null is passed in for the name or applicationCallBack
     */
    public JDBCBase(String name, J2EEApplicationCallBackIf applicationCallBack) throws IllegalArgumentException
    {

        // Java requires the super call first, so the base receives the name before the null checks
        // below can reject it.
        super(name);

        if ( name == null)
        {
            throw new IllegalArgumentException("The Name cannot be null.");
        }
        if ( applicationCallBack == null)
        {
            throw new IllegalArgumentException("The Application call back object cannot be null.");
        }

        m_applicationCallBack = applicationCallBack;
        // The application name is read once here; a later rename through the callback is not
        // reflected by getApplicationName().
        m_applicationName = applicationCallBack.getName();

        // Called from the constructor after both fields are set, so an override may use
        // getApplicationName() but not fields of its own subclass, which are not initialized yet.
        setBaseObjectName();

    }

    /**
     * Construct with a Locale object to provide localization context
     *
     * @param loc locale for i18n and l10n
     *
     */
    public JDBCBase(Locale loc)
    {
        // This constructor leaves the callback and application name null, so store() and
        // getApplicationName() return nothing useful on such an instance.
        super(loc);
    }

    /**
     * 'Set' the base objectName for all the Managed object within this group
     *
     * This must be overriden to provid the correct full base object name
     * for the specific instance.
     */
    protected abstract void setBaseObjectName();

    public String getApplicationName()
    {
        return m_applicationName;
    }

    /**
     * Every failure from DataSourceUtils.setProperty is rethrown as MBeanException, with the
     * property name, value and target class in the message.
     */
    public void setProperty (Object target, String propertyName, String propertyValue) throws MBeanException
    {
        try
        {
            DataSourceUtils.setProperty(target, propertyName, propertyValue, true);
        }
        catch (Exception e)
        {
            // Any exception is mapped to a MBean Exception
            String msg = "Error occurred setting property '"
                    +propertyName+"' to '"+propertyValue+"' on: '"+target.getClass().getName()
                    +"'.  Exception was: "+e;
            throw new MBeanException(e, msg);
        }
    }

    /**
     * Replaces any MBean already registered under the same name. If unregistering the old one
     * fails, the method throws before registering anything.
     */
    public void registerMBean() throws MBeanException
    {

        ObjectName mbean = null;
        try
        {
            mbean = getObjectName();
        }
        catch (Exception e)
        {
            String msg = "Exception occurred registerring '"+getName()+"'.  Exception: "+e;
            m_logger.warning(msg);
            throw new MBeanException(e, msg);
        }


        MBeanServer mbeanServer = getMBeanServer();
        if ( mbeanServer.isRegistered(mbean) )
        {
            try
            {
                mbeanServer.unregisterMBean(mbean);
            }
            catch (Exception e)
            {
                String msg = "Exception occurred unregisterring '"+getName()+"'.  Exception: "+e;
                m_logger.warning(msg);
                throw new MBeanException(e, msg);
            }
        }

        try
        {
            // What gets registered is the model MBean built from this object by ModelMBeanFactory,
            // not this object itself.
            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(this), mbean);
        }
        catch (Exception e)
        {
            String msg = "Exception occurred registerring '"+getName()+"'.  Exception: "+e;
            m_logger.warning(msg);
            throw new MBeanException(e, msg);
        }

    }

    /**
     * A name that is not registered is not an error. Dependents are unregistered only if this
     * MBean's own unregistration did not throw.
     */
    public void unregisterMBean() throws MBeanException
    {
        try
        {
            MBeanServer mbeanServer = getMBeanServer();
            ObjectName mbean = getObjectName();
            if ( mbeanServer.isRegistered(mbean) )
            {
                mbeanServer.unregisterMBean(mbean);
            }
        }
        catch (Exception e)
        {
            String msg = "Exception occurred unregisterring '"+getName()+"'.  Exception: "+e;
            m_logger.warning(msg);
            throw new MBeanException(e, msg);
        }

        unregisterDependents();
    }


    /**
     * Unregister all Mbeans that depend upon this MBean.
     * This method should be overridden.
     */
    public void unregisterDependents()
    {
        // Do nothing - should be overridden
    }

    /**
     * mbeans may be a pattern. A failure on one name is logged and skipped so the remaining names
     * are still processed; the isRegistered check covers names removed between the query and the
     * loop.
     */
    public void unregisterMBeans(ObjectName mbeans)
    {
        MBeanServer mbeanServer = getMBeanServer();
        Iterator iter = mbeanServer.queryNames(mbeans, null).iterator();
        while (iter.hasNext() == true)
        {
             ObjectName objectName = (ObjectName)iter.next();
             if ( mbeanServer.isRegistered(objectName) )
            {
                try
                {
                    mbeanServer.unregisterMBean(objectName);
                }
                catch (Exception e)
                {
                    m_logger.warning("Exception occurred unregistering mbean '"
                                     + objectName.getCanonicalName()
                                     + "'.  Exception: " + e.getMessage());
                }
            }
        }
    }
    
    /**
     * Returns the application call back object.
     * 
     * @return J2EEApplicationCallBackIf
     */
    public J2EEApplicationCallBackIf getApplicationCallBack()
    {
        return m_applicationCallBack;
    }
    
    
    /**
     * Only IOException and UnSupportedMBeanOperationException are wrapped in MBeanException;
     * runtime exceptions from the callback propagate unchanged.
     */
    public void store() throws MBeanException
    {
        try
        {
            // Persisting data sources is delegated to the application callback.
            m_applicationCallBack.persistDataSourceConfig();
        
        }
        catch (IOException ioException)
        {
            throw new MBeanException(ioException);
        }
        catch (UnSupportedMBeanOperationException e) {
            throw new MBeanException(e);
        }
    }
}
