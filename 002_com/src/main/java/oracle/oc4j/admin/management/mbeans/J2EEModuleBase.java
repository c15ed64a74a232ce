/*
 * Base for J2EE module MBeans. It keeps the module and application names and registers read-only
 * attribute metadata for JVMs, server, start time and state on every construction path. JVM names
 * come from a query for JVM MBeans tagged with this object's server name in any domain, and the
 * server name is built in this object's own domain. Start time and state are not stored here; they
 * are read at call time from the owning J2EEApplication MBean through the MBean server, so that
 * MBean must be registered for those getters to succeed. Each ObjectName-valued attribute has a
 * lower-case twin that returns its string form.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEModuleCallBackIf;

/**
 * This is the base class for J2EE modules
 */
public abstract class J2EEModuleBase extends J2EEDeployedObjectBase
                                     implements J2EEModule
{   
    /**
     * Set only by the constructors and exposed read-only through getModuleName.
     */
    private String moduleName_ = null;
    /**
     * Name of the owning application; getApplication puts it unquoted into the name key of the
     * J2EEApplication ObjectName that start time and state are read from.
     */
    private String applicationName_ = null;


    //------------------------------- Constructors

    protected J2EEModuleBase(J2EEModuleCallBackIf callBackIf,
                             String moduleName,
                             String applicationName,
                             String j2eeServerName,
                             String domain)
    {
        // The parent takes the domain before the server name, which is the reverse of this
        // constructor's parameter order.
        super(callBackIf, domain, j2eeServerName);
        moduleName_ = moduleName;
        applicationName_ = applicationName;
        init();
    }


    protected J2EEModuleBase(J2EEModuleCallBackIf callBackIf,
                             String moduleName,
                             String applicationName)
    {
        // Domain and server name are left to the parent's one-argument constructor.
        super(callBackIf);
        moduleName_ = moduleName;
        applicationName_ = applicationName;
        init();
    }


    //------------------------------- Utility methods

    private void init()
    {
        // Every attribute here is readable, not writable and not an is-getter; the type string is
        // the JVM binary name, so [Ljava.lang.String; means String[].
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "javaVMs",
                "[Ljava.lang.String;",
                getLocalizedMessage("j2eemodule_javaVMs"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "JavaVMs",
                "[Ljavax.management.ObjectName;",
                getLocalizedMessage("j2eemodule_javaVMs"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "server",
                "java.lang.String",
                getLocalizedMessage("j2eestatemanageableobjectbase_server"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "Server",
                "javax.management.ObjectName",
                getLocalizedMessage("j2eestatemanageableobjectbase_server"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "startTime",
                "long",
                getLocalizedMessage("statemanageable_startTime"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
            "state",
            "int",
            getLocalizedMessage("statemanageable_state"),
            true,
            false,
            false));
    }


    protected final String getModuleName()
    {
        return moduleName_;
    }


    protected final String getApplicationName()
    {
        return applicationName_;
    }


    // ------------------------- J2EEModule Implementation

    /**
     * returns an array of objectnames of all javaVMs of the server
     * this module belongs to
     */
    public ObjectName[] getJavaVMs()
        throws JMXException
    {
        // The leading * matches any domain, and the trailing ,* lets matching names carry other
        // keys; with server standalone the pattern is *:j2eeType=JVM,J2EEServer=standalone,*.
        String searchPattern =
            new StringBuffer().append("*:j2eeType=JVM,J2EEServer=")
                              .append(getJ2eeServerName())
                              .append(",*").toString();
        return getObjectNameForPattern(searchPattern);                              
    }


    public String[] getjavaVMs()
        throws JMXException
    {
        ObjectName[] objs = getJavaVMs();
        // A null lookup result stays null; an empty array becomes an empty String array.
        if (objs == null)
            return null;
        String[] res = new String[objs.length];
        for (int i=0; i < objs.length; i++)
            res[i] = objs[i].toString();
        return res;
    }


    public final ObjectName getServer()
        throws MalformedObjectNameException
    {
        // With domain oc4j and server standalone this yields
        // oc4j:j2eeType=J2EEServer,name=standalone.
        return ObjectNameFactory.create(
                   new StringBuffer().append(getDomain())
                                     .append(":j2eeType=J2EEServer,name=")
                                     .append(getJ2eeServerName()).toString());
    }


    public final String getserver()
        throws MalformedObjectNameException
    {
        return getServer().toString();
    }


    public long getstartTime()
    {
        try
        {
            // The attribute comes back boxed. Any failure, including a missing MBean, a null value
            // or a cast error, is wrapped in JMXRuntimeException, which must be unchecked because
            // the method declares no exceptions.
            return ((Long)(getMBeanServer().getAttribute(getApplication(), "startTime"))).longValue();
        }
        catch (Exception e)
        {
            throw new JMXRuntimeException(e);
        }
    }

    public int getstate()
    {
        try
        {
            // Same lookup as getstartTime, except that the state attribute is unboxed from
            // Integer.
            return ((Integer)(getMBeanServer().getAttribute(getApplication(), "state"))).intValue();
        }
        catch (Exception e)
        {
            throw new JMXRuntimeException(e);
        }
    }
    
    // --- helper
    private ObjectName getApplication()
    {
        // With domain oc4j, server standalone and application petstore this gives
        // oc4j:j2eeType=J2EEApplication,J2EEServer=standalone,name=petstore.
        String appName = new StringBuffer().append(getDomain())
                                           .append(":j2eeType=J2EEApplication,J2EEServer=")
                                           .append(getJ2eeServerName())
                                           .append(",name=")
                                           .append(applicationName_).toString();
        return ObjectNameFactory.create(appName);
    }

    /**
     * Metadata in the given locale; the callback and names stay null.
     */
    protected J2EEModuleBase(java.util.Locale loc)
    {
        super(loc);
        // Registering the same metadata here keeps this constructor's attribute descriptors
        // identical to those of the other two constructors.
        init();
    }

}
