/*
 * Managed object for a J2EE server. The constructor fixes the domain, server name and base object
 * name, then registers read-only attribute metadata plus the state-manageable info. The collection
 * getters build ObjectName query patterns keyed by j2eeType and J2EEServer=serverName_ in any
 * domain and merge the per-type results; their lower-case twins turn those names into strings.
 * start, stop and startRecursive delegate to the callback and then fire a JMX notification
 * reporting success or failure. State, start time and default application are also taken from the
 * callback, so a callback must be in place, from a constructor or setCallBackInterface, before
 * those calls.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEServerCallBackIf;

/**
 * J2EEServer implementation
 *
 */
public class J2EEServer extends J2EEManagedObjectBase
                        implements J2EEServerMBean
{
    /**
     * Fixed at construction; every query pattern and the base object name embed it as the
     * J2EEServer or name key.
     */
    private String serverName_ = null;
    /**
     * Delegate for lifecycle, state, start time and default application; it can be replaced later
     * through setCallBackInterface.
     */
    private J2EEServerCallBackIf callBackIf_ = null;

    
    // --------------------------------------- Constructors
    public J2EEServer(J2EEServerCallBackIf callBackIf,
                      String serverName,
                      String domainName)
    {
        super(domainName);
        serverName_ = serverName;
        callBackIf_ = callBackIf;
        // Only the key-property part, starting at the colon, is set here; for server home it is
        // :j2eeType=J2EEServer,name=home.
        setBaseObjectName(new StringBuffer().append(":j2eeType=J2EEServer,name=")
                                            .append(serverName_).toString());
        init();                                    
    }


    public J2EEServer(J2EEServerCallBackIf callBackIf)
    {
        // The defaults are domain oc4j and server standalone. The server name matches the default
        // in J2EEServerDependentObjectBase, so dependent objects built with that default carry
        // J2EEServer=standalone and are found by this server's queries.
        super("oc4j");
        serverName_ = "standalone";
        callBackIf_ = callBackIf;
        setBaseObjectName(new StringBuffer().append(":j2eeType=J2EEServer,name=")
                                            .append(serverName_).toString());
        init();                                                                                
    }


    // --------------------------------------- Utility methods
    private void init()
    {
        // Attributes come in pairs: the lower-case name has a String-array type and the
        // capitalized name an ObjectName-array type with the same description. All of them are
        // read-only.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "deployedObjects",
                "[Ljava.lang.String;",
                getLocalizedMessage("j2eeserver_deployedObjects"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "DeployedObjects",
                "[Ljavax.management.ObjectName;",
                getLocalizedMessage("j2eeserver_deployedObjects"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "Resources",
                "[Ljavax.management.ObjectName;",
                getLocalizedMessage("j2eeserver_resources"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "resources",
                "[Ljava.lang.String;",
                getLocalizedMessage("j2eeserver_resources"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "javaVMs",
                "[Ljava.lang.String;",
                getLocalizedMessage("j2eeserver_javaVMs"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "JavaVMs",
                "[Ljavax.management.ObjectName;",
                getLocalizedMessage("j2eeserver_javaVMs"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "j2eeWebSites",
                "[Ljava.lang.String;",
                getLocalizedMessage("j2eeserver_j2eeWebSites"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "J2eeWebSites",
                "[Ljavax.management.ObjectName;",
                getLocalizedMessage("j2eeserver_j2eeWebSites"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "serverVendor",
                "java.lang.String",
                getLocalizedMessage("j2eeserver_serverVendor"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "serverVersion",
                "java.lang.String",
                getLocalizedMessage("j2eeserver_serverVersion"),
                true,
                false,
                false));
        // A single ObjectName rather than an array, and the only attribute here without a string
        // twin.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
            "defaultApplication",
            "javax.management.ObjectName",
            getLocalizedMessage("j2eeserver_defaultApplication"),
            true,
            false,
            false));
        // --- add fixed StateManageableAttributes and operations
        addStateManageableInfo();
    }


    // --------------------------------------- J2EEManagedObject Implementation


    public String getDescription()
    {
        // Localized text only; nothing about the running server goes into it.
        return getLocalizedMessage("j2eeserver_description");
    }

    
    // --------------------------------------- J2EEServer Implementation

    /*
     * returns an array of objectnames of all j2eeDeployedObjects running
     * in this server
     * TODO: rewrite in a way scalable and flexible w.r.t. additional deployedobject types
     */
    public ObjectName[] getDeployedObjects()
        throws JMXException
    {
        // One slot per deployed-object type, in the order EJB, application client, web, resource
        // adapter module and J2EE application. A slot stays null when the lookup returns null, and
        // both loops below skip null slots.
        ObjectName[][] deplObjs = new ObjectName[5][];
        String searchPattern = null;

        searchPattern =
            new StringBuffer().append("*:j2eeType=EJBModule,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        deplObjs[0] = getObjectNameForPattern(searchPattern);                              
        searchPattern =
            new StringBuffer().append("*:j2eeType=AppClientModule,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        deplObjs[1] = getObjectNameForPattern(searchPattern);
        searchPattern =
            new StringBuffer().append("*:j2eeType=WebModule,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        deplObjs[2] = getObjectNameForPattern(searchPattern);                              
        searchPattern =
            new StringBuffer().append("*:j2eeType=ResourceAdapterModule,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        deplObjs[3] = getObjectNameForPattern(searchPattern);                              
        searchPattern =
            new StringBuffer().append("*:j2eeType=J2EEApplication,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        deplObjs[4] = getObjectNameForPattern(searchPattern);                              
        // A counting pass sizes the result and a second pass copies in slot order. For example, 2
        // EJB modules, a null app-client slot, 3 web modules, 0 adapters and 1 application give 6
        // names in that order. The literal 5 must match the array size and the number of filled
        // slots, so adding a type means changing all three.
        int moduleCount=0;
        for (int i=0; i < 5; i++)
            if (deplObjs[i] != null)
                moduleCount+=deplObjs[i].length;                              
        // The result is a new array, empty when nothing matches, so this method does not return
        // null.
        ObjectName[] res = new ObjectName[moduleCount];
        int c=0;
        for (int i=0; i < 5; i++)
            if (deplObjs[i] != null)
                for (int j=0; j < deplObjs[i].length; j++)
                    res[c++] = deplObjs[i][j];                         
        return res;   
    }


    public String[] getdeployedObjects()
        throws JMXException
    {
        ObjectName[] objs = getDeployedObjects();
        if (objs == null)
            return null;
        String[] res = new String[objs.length];
        for (int i=0; i < objs.length; i++)
            res[i] = objs[i].toString();
        return res;
    }


    /*
     * returns an array of objectnames of all j2eeResources running
     * in this server
     * TODO: rewrite in a way scalable and flexible w.r.t. additional resource types
     */
    public ObjectName[] getResources()
        throws JMXException
    {
        // Eight resource types, queried in the order JDBC, JNDI, JavaMail, JTA, JMS, RMI-IIOP, URL
        // and JCA. The literal 8 in both loops must stay equal to this array size.
        ObjectName[][] resObjs = new ObjectName[8][];
        String searchPattern = null;

        searchPattern =
            new StringBuffer().append("*:j2eeType=JDBCResource,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        resObjs[0] = getObjectNameForPattern(searchPattern);                             
        searchPattern =
            new StringBuffer().append("*:j2eeType=JNDIResource,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        resObjs[1] = getObjectNameForPattern(searchPattern);                              
        searchPattern =
            new StringBuffer().append("*:j2eeType=JavaMailResource,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        resObjs[2] = getObjectNameForPattern(searchPattern);                              
        searchPattern =
            new StringBuffer().append("*:j2eeType=JTAResource,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        resObjs[3] = getObjectNameForPattern(searchPattern);                              
        searchPattern =
            new StringBuffer().append("*:j2eeType=JMSResource,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        resObjs[4] = getObjectNameForPattern(searchPattern);                              
        searchPattern =
            new StringBuffer().append("*:j2eeType=RMIIIOPResource,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        resObjs[5] = getObjectNameForPattern(searchPattern);                              
        searchPattern =
            new StringBuffer().append("*:j2eeType=URLResource,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        resObjs[6] = getObjectNameForPattern(searchPattern);                              
        searchPattern =
            new StringBuffer().append("*:j2eeType=JCAResource,J2EEServer=").append(serverName_)
                              .append(",*").toString();
        resObjs[7] = getObjectNameForPattern(searchPattern);
        // Same count-then-copy merge as getDeployedObjects. For example, 1 JDBC and 2 JMS
        // resources with every other slot empty give 3 names, JDBC first.
        int resCount=0;
        for (int i=0; i < 8; i++)
            if (resObjs[i] != null)
                resCount+=resObjs[i].length;                              
        ObjectName[] res = new ObjectName[resCount];
        int c=0;
        for (int i=0; i < 8; i++)
            if (resObjs[i] != null)
                for (int j=0; j < resObjs[i].length; j++)
                    res[c++] = resObjs[i][j];                         
        return res;   
    }


    public String[] getresources()
        throws JMXException
    {
        ObjectName[] objs = getResources();
        if (objs == null)
            return null;
        String[] res = new String[objs.length];
        for (int i=0; i < objs.length; i++)
            res[i] = objs[i].toString();
        return res;
    }


    public ObjectName[] getJavaVMs()
        throws JMXException
    {
         // For server home the pattern is *:j2eeType=JVM,J2EEServer=home,*, so matching JVM MBeans
         // may sit in any domain and carry extra keys.
         return getObjectNameForPattern(
            new StringBuffer().append("*:j2eeType=JVM,J2EEServer=")
                              .append(serverName_)
                              .append(",*").toString());
    }
    
    
    
    public String[] getjavaVMs()
        throws JMXException
    {
        ObjectName[] objs = getJavaVMs();
        // Passes a null lookup through as null rather than an empty array.
        if (objs == null)
            return null;
        String[] res = new String[objs.length];
        for (int i=0; i < objs.length; i++)
            res[i] = objs[i].toString();
        return res;
    }


    public ObjectName[] getJ2eeWebSites()
        throws JMXException
    {
        // Same pattern form as getJavaVMs, with j2eeType=J2EEWebSite.
        return getObjectNameForPattern(
            new StringBuffer().append("*:j2eeType=J2EEWebSite,J2EEServer=")
                              .append(serverName_)
                              .append(",*").toString());
    }
    
    
    public String[] getj2eeWebSites()
        throws JMXException
    {
        ObjectName[] objs = getJ2eeWebSites();
        if (objs == null)
            return null;
        String[] res = new String[objs.length];
        for (int i=0; i < objs.length; i++)
            res[i] = objs[i].toString();
        return res;
    }


    public String getserverVendor()
    {
        // A fixed literal reported as the serverVendor attribute; it is not read from the runtime.
        return "Oracle Corp.";
    }


    public String getserverVersion()
    {
        // A fixed literal reported as the serverVersion attribute; it is not read from the
        // runtime.
        return "10.0.3.0.0";
    }


    // --------------------------------------- J2EEServer-specific methods

    
    protected final void setCallBackInterface(J2EEServerCallBackIf clbk)
    {
        // Replaces the delegate for every later lifecycle, state and default-application call.
        callBackIf_ = clbk;
    }


    private final StateManageable getStateManageableCallBackInterface()
    {
        // Returning the server callback as StateManageable compiles only because
        // J2EEServerCallBackIf is a subtype of StateManageable.
        return callBackIf_;
    }
    
    
    // --------------------------------------- StateManageable Implementation

    public final boolean getstateManageable() { return true; }
    /**
     * True because start, stop and startRecursive fire notifications through fireEvent.
     */
    public final boolean geteventProvider() { return true; }


    public void start()
    {
        try
        {
            // Any Throwable from the callback, including one caused by a null callback, is turned
            // into a failure notification, so callers of start see no exception.
            getStateManageableCallBackInterface().start();
        }
        catch (Throwable t)
        {
            try
            {
                // The arguments are the type j2ee.state.failed, this object's name as source,
                // sequence number 0 and a message made of a localized prefix followed by the
                // object name string.
                Notification notification =
                    new Notification("j2ee.state.failed",
                                     getObjectName(),
                                     0L,
                                     new StringBuffer().append(getLocalizedMessage("statemanageable_error_start"))
                                                       .append(getobjectName()).toString());
                // The user data carries the object name and the Throwable, so listeners receive
                // the cause.
                NotificationUserData userData =
                    new NotificationUserData(getObjectName(),
                                             t);
                notification.setUserData(userData);
                fireEvent(notification);
            }
            catch (MalformedObjectNameException e)
            {
                // If the object name cannot be built, the trace is printed and no notification is
                // sent.
                e.printStackTrace();
            }    
            // Returning here keeps a success notification from following a failed start.
            return;
        }
        
        try
        {
            // Reached only after the callback returns normally; the type j2ee.state.running marks
            // the new state.
            Notification notification =
                new Notification("j2ee.state.running",
                                 getObjectName(),
                                 0L,
                                 new StringBuffer().append(getLocalizedMessage("statemanageable_success_start"))
                                                   .append(getobjectName()).toString());
            // STATE_COMPLETED stands in place of a Throwable in the user data to mark success.
            NotificationUserData userData =
                new NotificationUserData(getObjectName(),
                                         NotificationUserData.STATE_COMPLETED);
            notification.setUserData(userData);
            fireEvent(notification);
        }
        catch (MalformedObjectNameException e)
        {
            e.printStackTrace();
        }
    }


    public void stop()
    {
        try
        {
            // Same failure handling as start: any Throwable becomes a j2ee.state.failed
            // notification with the cause attached.
            getStateManageableCallBackInterface().stop();
        }
        catch (Throwable t)
        {
            try
            {
                Notification notification =
                    new Notification("j2ee.state.failed",
                                     getObjectName(),
                                     0L,
                                     new StringBuffer().append(getLocalizedMessage("statemanageable_error_stop"))
                                                       .append(getobjectName()).toString());
                NotificationUserData userData =
                    new NotificationUserData(getObjectName(),
                                             t);
                notification.setUserData(userData);
                fireEvent(notification);
            }
            catch (MalformedObjectNameException e)
            {
                e.printStackTrace();
            }    
            // Returning here prevents the stopped notification after a failure.
            return;
        }
        
        try
        {
            // The success type here is j2ee.state.stopped rather than j2ee.state.running.
            Notification notification =
                new Notification("j2ee.state.stopped",
                                 getObjectName(),
                                 0L,
                                 new StringBuffer().append(getLocalizedMessage("statemanageable_success_stop"))
                                                   .append(getobjectName()).toString());
            NotificationUserData userData =
                new NotificationUserData(getObjectName(),
                                         NotificationUserData.STATE_COMPLETED);
            notification.setUserData(userData);
            fireEvent(notification);
        }
        catch (MalformedObjectNameException e)
        {
            e.printStackTrace();
        }
    }


    public void startRecursive()
    {
        try
        {
            // Failures are handled the same way as in start, but the messages pass the object name
            // as a parameter to getLocalizedMessage instead of appending it.
            getStateManageableCallBackInterface().startRecursive();
        }
        catch (Throwable t)
        {
            try
            {
                Notification notification =
                    new Notification("j2ee.state.failed",
                                     getObjectName(),
                                     0L,
                                     getLocalizedMessage("statemanageable_error_startrec",
                                                         getobjectName()));
                NotificationUserData userData =
                    new NotificationUserData(getObjectName(),
                                             t);
                notification.setUserData(userData);
                fireEvent(notification);
            }
            catch (MalformedObjectNameException e)
            {
                e.printStackTrace();
            }    
            return;
        }
        
        try
        {
            // On success startRecursive reports j2ee.state.running, the same type start uses.
            Notification notification =
                new Notification("j2ee.state.running",
                                 getObjectName(),
                                 0L,
                                 getLocalizedMessage("statemanageable_success_startrec",
                                                     getobjectName()));
            NotificationUserData userData =
                new NotificationUserData(getObjectName(),
                                         NotificationUserData.STATE_COMPLETED);
            notification.setUserData(userData);
            fireEvent(notification);
        }
        catch (MalformedObjectNameException e)
        {
            e.printStackTrace();
        }
    }


    public long getstartTime()
    {
        // Unlike start and stop, this getter has no handler, so any exception from the callback
        // reaches the caller.
        return getStateManageableCallBackInterface().getstartTime();
    }


    public int getstate()
    {
        // Delegated directly; a missing callback or a callback failure propagates to the caller.
        return getStateManageableCallBackInterface().getstate();
    }


    public ObjectName getdefaultApplication()
    {
        // Read from the callback field itself rather than through
        // getStateManageableCallBackInterface, because this method belongs to the server callback
        // type and not to StateManageable.
        return callBackIf_.getdefaultApplication();
    }


    
}
