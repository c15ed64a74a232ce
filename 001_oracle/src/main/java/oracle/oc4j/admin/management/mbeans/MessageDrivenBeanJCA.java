package oracle.oc4j.admin.management.mbeans;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.MessageLocalizationHelper;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.MessageDrivenBeanCallBackIf;
import oracle.oc4j.admin.management.shared.statistic.MessageDrivenBeanStatsImpl;

/**
 * MessageDrivenBeanJCA class - The MessageDrivenBeanJCA defines  the server-side 
 * functionality of a J2EE Message Driven Bean (JCABase) managed object 
 * using the JMX API.
 */
public class MessageDrivenBeanJCA 
        extends EjbBase 
        implements MessageDrivenBeanJCAMBean
{

    // Logger
    /**
     * Logger.
     */
    private static Logger logger_ = TraceLogger.getLogger
                                        (MessageDrivenBeanJCAMBean.class);

    //
    // Data members.
    //

    /**
     * Name of the MDB.
     */
    private String name_ = null;

    /**
     * Callback interface for get/set operations.
     */
    private MessageDrivenBeanCallBackIf callBackIf_ = null;
    
    
    //
    // Member functions.
    //
    
    /**
     * Constructor 1 - A constructor for <code>MessageDrivenBeanJCA</code>.
     * <p>
     * @param callBackIf The callback interface used to access the underlying
     *                   implementation.
     * @param domain The domain name of the enterprise managed object.
     * @param j2eeServerName The name of the J2EEServer managed object.
     * @param j2eeAppName The name of the j2EEApplication managed object.
     * @param moduleName The name of the j2eeModule managed object.
     * @param compName The name of this MessageDrivenBean managed object.
     */
    public 
    MessageDrivenBeanJCA(MessageDrivenBeanCallBackIf callBackIf,
                         String domain,
                         String j2eeServerName,
                         String j2eeAppName,
                         String moduleName,
                         String compName)
    {
        super(callBackIf, 
              domain, 
              j2eeServerName, 
              j2eeAppName, 
              moduleName,
              compName, 
              MessageDrivenBean);
        name_ = compName;
        callBackIf_ = callBackIf;
        // init() runs after the fields are set, but it reads neither of them. It only registers
        // attribute and operation metadata, so the call could move without changing the result.
        init();
    } // MessageDrivenBeanJCA


    /**
     * Constructor 2 - A constructor for <code>MessageDrivenBeanJCA</code>.
     * <p>
     * @param callBackIf The callback interface used to access the underlying
     *                   implementation.
     * @param j2eeServerName The name of the J2EEServer managed object.
     * @param j2eeAppName The name of the j2EEApplication managed object.
     * @param moduleName The name of the j2eeModule managed object.
     * @param compName The name of this MessageDrivenBean managed object.
     */
    public 
    MessageDrivenBeanJCA(MessageDrivenBeanCallBackIf callBackIf,
                         String j2eeServerName,
                         String j2eeAppName,
                         String moduleName,
                         String compName)
    {
        super(callBackIf, 
              j2eeServerName, 
              j2eeAppName, 
              moduleName,
              compName, 
              MessageDrivenBean);
        name_ = compName;
        callBackIf_ = callBackIf;
        init();
    } // MessageDrivenBeanJCA


    /**
     * Constructor 3 - A constructor for <code>MessageDrivenBeanJCA</code>.
     * <p>
     * @param callBackIf The callback interface used to access the underlying
     *                   implementation.
     * @param j2eeAppName The name of the j2EEApplication managed object.
     * @param moduleName The name of the j2eeModule managed object.
     * @param compName The name of this MessageDrivenBean managed object.
     */
    public 
    MessageDrivenBeanJCA(MessageDrivenBeanCallBackIf callBackIf,
                         String j2eeAppName,
                         String moduleName,
                         String compName)
    {
        // This form has no server name argument, so the server name is fixed to "standalone".
        super(callBackIf, 
              "standalone", 
              j2eeAppName, 
              moduleName,
              compName, 
              MessageDrivenBean);
        name_ = compName;
        callBackIf_ = callBackIf;
        init();
    } // MessageDrivenBeanJCA

    /**
     * Constructor 4 - A constructor for <code>MessageDrivenBeanJCA</code>.
     */
    public MessageDrivenBeanJCA(Locale loc)
    {
        // This form leaves name_ and callBackIf_ null and only registers the metadata from init().
        // The callBackIf_ getters below have no callback to call on an object built this way.
        super(loc);
        init();
    } // MessageDrivenBeanJCA

    /** 
     * init method - Initialize the bean.
     * <p>
     * @return none
     */
    private 
    void init()
    {

        //
        // Statemanagable interface attributes
        //
        addStateManageableInfo();
        
        //
        // Add Attribute information.
        //

        // transactionType
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo
                 ("transactionType",
                  "java.lang.String",
                  getLocalizedMessage("messagedrivenbean_transactionType"), 
                  true, 
                  false, 
                  false));

        // transactionAttribute
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo
                 ("transactionAttribute",
                  "java.lang.String",
                  getLocalizedMessage("messagedrivenbean_transactionAttribute"), 
                  true, 
                  false, 
                  false));

        // raEnabled
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo
                 ("raEnabled",
                  "java.lang.Boolean",
                  getLocalizedMessage("messagedrivenbean_raEnabled"), 
                  true, 
                  false, 
                  false));

        // resourceAdapter
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo
                 ("resourceAdapter",
                  "java.lang.String",
                  getLocalizedMessage("messagedrivenbean_resourceAdapter"), 
                  true, 
                  true, 
                  false),
             getDescriptorPersistConfigProperty()        
             );

        // messagingType
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo
                 ("messagingType",
                  "java.lang.String",
                  getLocalizedMessage("messagedrivenbean_messagingType"), 
                  true, 
                  false, 
                  false));

        // activeInstancesHighWaterMark
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo
                 ("activeInstancesHighWaterMark",
                  int.class.getName(),
                  getLocalizedMessage("messagedrivenbean_active_instances_high_water_mark"), 
                  true, 
                  false, 
                  false),
             null
             );

        // activeInstances
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo
                 ("activeInstances",
                  int.class.getName(),
                  getLocalizedMessage("messagedrivenbean_active_instances"), 
                  true, 
                  false, 
                  false),
             null
             );
        
        // enabled
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo
                 ("enabled",
                  boolean.class.getName(),
                  getLocalizedMessage("messagedrivenbean_enabled"), 
                  true, 
                  true, 
                  false),
             null
             );

        //
        // Add operations invocation  for activation config properties.
        //
        MBeanParameterInfo[] params = new MBeanParameterInfo[1];
        
        // setactivationConfigProperties takes exactly one parameter, a java.util.Map of property
        // names to values. The params array is refilled below for setresourceAdapter.
        params[0] = new MBeanParameterInfo
                       ("params",
                        "java.util.Map",
                        getLocalizedMessage("messagedrivenbean_setactivationConfigProperties_map_params"));
                        
        // One persist-config descriptor is attached to both writing operations,
        // setactivationConfigProperties and setresourceAdapter. The writable resourceAdapter
        // attribute above carries the same kind of descriptor.
        Map descriptor = getDescriptorPersistConfigProperty();
        
        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo
                 ("setactivationConfigProperties",
                  getLocalizedMessage("messagedrivenbean_setactivationConfigProperties_map"),
                  params,
                  "void",
                  MBeanOperationInfo.ACTION),
                 descriptor);
        
        // This operation takes no parameters and returns java.util.List, matching
        // getactivationConfigProperties().
        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo
                 ("getactivationConfigProperties",
                  getLocalizedMessage("messagedrivenbean_getactivationConfigProperties"),
                  null,
                  List.class.getName(),
                  MBeanOperationInfo.ACTION));
        
        //
        // start/stop operations.
        //
        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo
                 ("start",
                  getLocalizedMessage("messagedrivenbean_start"),
                  null,
                  "void",
                  MBeanOperationInfo.ACTION));
                        
        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo
                 ("stop",
                  getLocalizedMessage("messagedrivenbean_stop"),
                  null,
                  "void",
                  MBeanOperationInfo.ACTION));
                        
        //
        // Add operations .
        //
        params[0] = new MBeanParameterInfo
                       ("raName",
                        "java.lang.String",
                        getLocalizedMessage("messagedrivenbean_setresourceAdapter_raName"));

        // params[0] now describes the single String raName, not the Map used earlier.
        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo
                 ("setresourceAdapter",
                  getLocalizedMessage("messagedrivenbean_setresourceAdapter"),
                  params,
                  "void",
                  MBeanOperationInfo.ACTION),
                 descriptor);
                        
        
    }

    /**
     * getDescription method - return a description of this resource.
     * <p>
     * @return  A description of this resource mangaged object.
     */
    public 
    String getDescription()
    {
        return getLocalizedMessage("messagedrivenbean_description");
    }

    /**
     * getMessageDrivenBeanCallBackIf method - get the underlying callback
     *                                         interface.
     * <p>
     * @return the callback interface of this managed object.
     */
    protected
    final
    MessageDrivenBeanCallBackIf 
    getMessageDrivenBeanCallBackIf()
    {
        return (MessageDrivenBeanCallBackIf)getCallBackIf();
    } 
    
    //
    // StateManageable interface methods.
    // 
    
    /**
     * getstateManageable method - This method returns true to indicate that
     *                             the object is state manageable.
     * <p>
     * @return true
     */
    public
    final
    boolean
    getstateManageable()
    {
        return true;
    }
    
    
    /**
     * geteventProvider method - event are emitted for state transitions 
     * (starting, running, stopping, stopped, failed.)
     *return    True to indicate the object will provide events.
     */
    public 
    final
    boolean
    geteventProvider()
    {
        return true;
    } 
        
    /**
     * start method - Start this resource.
     * <p>
     * @return  none
     */
    public 
    final
    void
    start()
    {
        //get the resource bundle used in this class
        ResourceBundle bundle = getResourceBundle();
        // State codes read below: 0 is STARTING, 1 RUNNING and 2 STOPPING. Any other value,
        // including 3 STOPPED, takes the path that actually starts the MDB. A start on an MDB that
        // is already running or starting never calls the callback but still sends
        // j2ee.state.running, so a waiting client gets an answer. getstate() queries the callback
        // again on each test, so the branches can see different values if the state changes
        // between calls.
        MessageLocalizationHelper locHelp = 
                       new MessageLocalizationHelper(bundle, getLocale());

        //
        // 1. if the current state is RUNNING (1) or STARTING (0),
        //    only report success.
        // 
        if(getstate() == StateManageable.STATE_RUNNING ||
           getstate() == StateManageable.STATE_STARTING)
        {
            //
            // The current server state indicates RUNNING.  
            // We will report success (by forcing the notification
            // for the failed transition.)
            //
            reportStateManagementSuccess
                    ("j2ee.state.running", 
                     locHelp.getLocalizedMessage
                        ("statemanageable_success_start"));
        }
        else if(getstate() == StateManageable.STATE_STOPPING)
        {
            //
            // If the current state is STOPPING.
            // - Do not allow the state change to complete (the MDB is in a 
            //   transition.)
            //   This will throw an exception.
            //   
            // Build the exception response.
            ObjectName thisObj = null;
            // A failed name lookup is ignored and the exception text reads "MDB: null currently
            // stopping. ...".
            try
            {
                // Get the ObjectName of this managed object.
                thisObj = getObjectName();
            }
            catch(javax.management.MalformedObjectNameException e)
            {
                // swallow.
            }

            // Raise the exception.
            throw new JMXRuntimeException
                ("MDB: " + thisObj +
                 " currently stopping. " +
                 "It cannot be started until stop operation completes.");
        }
        else
        {
            //
            // Any other state.
            // - tell the MDB we are starting.
            // - complete MDB state transition.
            // - notify client of state transition success.
            // 
            
            //
            // Notify listener that we are starting.    
            // 
            try
            {
                // The starting event goes out before the callback start, so listeners see starting
                // before running or failed. The sequence number is always 0 and the timestamp is
                // in milliseconds.
                Notification notification = 
                                new Notification
                                      ("j2ee.state.starting",
                                       getObjectName(),
                                       0L,                  // notif. sequence num.
                                       new Date().getTime(),
                                       locHelp.getLocalizedMessage
                                                      ("statemanageable_starting") +
                                       getobjectName());
                fireEvent(notification);
            }
            catch(javax.management.MalformedObjectNameException e)
            {
                // If the ObjectName cannot be built, the starting event is lost and logged, but
                // the start attempt below still runs.
                if (logger_.isLoggable(Level.SEVERE))
                {
                    logger_.log(Level.SEVERE, e.getMessage(), e);
                }
            }
            
            // Attempt to start this MDB.
            try
            {
                // Every Throwable, Errors included, is caught and not rethrown. A failed start
                // reaches the caller only as a j2ee.state.failed notification, never as an
                // exception. A runtime failure inside the success report also lands in this catch
                // and produces a failed event.
                getMessageDrivenBeanCallBackIf().start();
                
                // 
                // This resource has started, get out of the pending queue.
                //
                reportStateManagementSuccess
                    ("j2ee.state.running", 
                     locHelp.getLocalizedMessage
                        ("statemanageable_success_start"));
            }
            catch (Throwable t)
            {
                //
                // Failure during call to the underlying MDB start API.
                // Emit a failure event
                // 
                try
                {
                    Notification notification = 
                                new Notification
                                      ("j2ee.state.failed",
                                       getObjectName(),
                                       0L,
                                       new Date().getTime(),
                                       locHelp.getLocalizedMessage
                                                  ("statemanageable_error_start") +
                                       getobjectName());
                                     
                    //
                    // Save the throwable in the notification for later
                    // retrieval.
                    // 
                    NotificationUserData userData = 
                            new NotificationUserData(getObjectName(), t);
                    // The cause travels in the user data so listeners can retrieve it from the
                    // notification.
                    notification.setUserData(userData);
                      
                    fireEvent(notification);
                }
                catch(javax.management.MalformedObjectNameException e)
                {
                    // If the ObjectName cannot be built here, no failed event is sent at all; the
                    // failure is only logged.
                    if (logger_.isLoggable(Level.SEVERE))
                    {
                        logger_.log(Level.SEVERE, e.getMessage(), e);
                    }
                }            
            }
        }
        
    } // start


    /**
     * startRecursive method - Start this MDB.
     * <p>
     * @return  none
     */
    public 
    final
    void
    startRecursive()
    {
        //
        // Now start this component.
        //          
        start();
        
    } // startRecursive


    /**
     * stop method - Stop this resource.
     * <p>
     * @return none
     */
    public 
    final
    void
    stop()
    {
        //get the resource bundle used in this class
        ResourceBundle bundle = getResourceBundle();
        // Mirror of start(): 3 STOPPED or 2 STOPPING only reports success, and 0 STARTING is
        // refused. Any other value, including 1 RUNNING, calls the callback stop. A stop on an MDB
        // that is already stopped still sends j2ee.state.stopped.
        MessageLocalizationHelper locHelp = 
                       new MessageLocalizationHelper(bundle, getLocale());
                       
        //
        // 1. if the current state is STOPPED (3) or STOPPING (2),
        //    only report success.
        // 
        if(getstate() == StateManageable.STATE_STOPPED ||
           getstate() == StateManageable.STATE_STOPPING)
        {
            //
            // The current server state indicates STOPPED.  
            // We will report success (by forcing the notification
            // for the failed transition.)
            //
            reportStateManagementSuccess
                    ("j2ee.state.stopped", 
                     locHelp.getLocalizedMessage
                        ("statemanageable_success_stop"));
        }
        else if(getstate() == StateManageable.STATE_STARTING)
        {
            //
            // If the current state is STARTING.
            // - Do not allow the state change to complete (the MDB is in a 
            //   transition.)
            //   This will throw an exception.
            //   
            // Build the exception response.
            ObjectName thisObj = null;
            // A failed name lookup is ignored and the exception text reads "MDB: null currently
            // starting. ...".
            try
            {
                // Get the ObjectName of this managed object.
                thisObj = getObjectName();
            }
            catch(javax.management.MalformedObjectNameException e)
            {
                // swallow.
            }

            // Raise the exception.
            throw new JMXRuntimeException
                ("MDB: " + thisObj +
                 " currently starting. " +
                 "It cannot be stopped until start operation completes.");
        }
        else
        {
            //
            // Any other state.
            // - tell the MDB we are stopping.
            // - complete MDB state transition.
            // - notify client of state transition success.
            // 
            
            //
            // Notify listener that we are stopping.    
            // 
            try
            {
                // The stopping event precedes the callback stop. It is skipped, with only a log
                // entry, if the ObjectName cannot be built.
                Notification notification = 
                                new Notification
                                      ("j2ee.state.stopping",
                                       getObjectName(),
                                       0L,                  // notif. sequence num.
                                       new Date().getTime(),
                                       locHelp.getLocalizedMessage
                                                      ("statemanageable_stopping") +
                                       getobjectName());
                fireEvent(notification);
            }
            catch(javax.management.MalformedObjectNameException e)
            {
                if (logger_.isLoggable(Level.SEVERE))
                {
                    logger_.log(Level.SEVERE, e.getMessage(), e);
                }
            }
            
            // Attempt to stop this MDB.
            try
            {
                // As in start(), any Throwable becomes a j2ee.state.failed notification and stop()
                // returns normally.
                getMessageDrivenBeanCallBackIf().stop();
                
                // 
                // This resource has stopped, get out of the pending queue.
                //
                reportStateManagementSuccess
                    ("j2ee.state.stopped", 
                     locHelp.getLocalizedMessage
                        ("statemanageable_success_stop"));
            }
            catch (Throwable t)
            {
                //
                // Failure during call to the underlying MDB stop API.
                // Emit a failure event
                // 
                try
                {
                    Notification notification = 
                                new Notification
                                      ("j2ee.state.failed",
                                       getObjectName(),
                                       0L,
                                       new Date().getTime(),
                                       locHelp.getLocalizedMessage
                                                  ("statemanageable_error_stop") +
                                       getobjectName());
                                     
                    //
                    // Save the throwable in the notification for later
                    // retrieval.
                    // 
                    NotificationUserData userData = 
                            new NotificationUserData(getObjectName(), t);
                    // The throwable travels with the notification so a listener can retrieve the
                    // cause of the failed stop.
                    notification.setUserData(userData);
                      
                    fireEvent(notification);
                }
                catch(javax.management.MalformedObjectNameException e)
                {
                    if (logger_.isLoggable(Level.SEVERE))
                    {
                        logger_.log(Level.SEVERE, e.getMessage(), e);
                    }
                }            
            }
        }
    } // stop
    
    /**
     * The map is ignored; this behaves exactly like stop().
     */
    public void stop(Map params)
    {
        stop();
    } // stop
   // StateManageable interface methods

    //
    // Performance attributes
    //
    
    /**
     * getstartTime method - Gets the starting time of this MDB.
     * <p>
     * @return the starting time (in ms of this MDB. 
     */
    public 
    final
    long 
    getstartTime()
    {
        return getMessageDrivenBeanCallBackIf().getstartTime();
    } // getstartTime


    /**
     * getstate method - Gets the state of this MDB.
     * <p>
     * @return the state of this MDB.
     */
    public 
    final
    int 
    getstate()
    {
        // The values returned here drive start() and stop(): 0 starting, 1 running, 2 stopping, 3
        // stopped.
        return getMessageDrivenBeanCallBackIf().getstate();
    } // getstate

    //
    // Helper methods.
    //
    /**
     * reportStateManagementSuccess method - Called to notify the client
     *                                       that the state management
     *                                       operation initiated
     *                                       previously has succeeded.
     * <p>
     * @param nofifType The name of the notification to send to the client.
     * @param notifMsg A notification message string.
     */
    private 
    void
    reportStateManagementSuccess(String nofifType, String notifMsg)
    {
        try
        {
            // The text ends with the ObjectName itself. The other events in this class append
            // getobjectName() instead.
            Notification notification = 
                            new Notification
                                  (nofifType,
                                   getObjectName(),
                                   0L,                  // notif. sequence num.
                                   new Date().getTime(),
                                   notifMsg + getObjectName());
                                   
            // Construct a user data object indicating success.
            NotificationUserData userData = 
                                new NotificationUserData
                                         (getObjectName(), NotificationUserData.STATE_COMPLETED);
            // Success events carry this user data. Failure events carry the Throwable instead.
            notification.setUserData(userData);                       
            fireEvent(notification);
        }
        catch(javax.management.MalformedObjectNameException e)
        {
            if (logger_.isLoggable(Level.SEVERE))
            {
                logger_.log(Level.SEVERE, e.getMessage(), e);
            }
        }    
        
    } // reportStateManagementSuccess


    /**
     * reportStop method - Report that this MDB has stopped.
     * <p>
     * @return  none
     */
    public 
    final
    void
    reportStop()
    {
        //get the resource bundle used in this class
        ResourceBundle bundle = getResourceBundle();
        // This fires j2ee.state.stopped unconditionally. It neither checks getstate() nor calls
        // the callback, and it attaches no user data.
        MessageLocalizationHelper locHelp = 
                       new MessageLocalizationHelper(bundle, getLocale());

        //
        // If this request is made at this point, then the MDB has stopped.
        // We will report the stopped state via a notification to listeners.
        //
        try
        {
            Notification notification = 
                            new Notification
                                  ("j2ee.state.stopped",
                                   getObjectName(),
                                   0L,
                                   new Date().getTime(),
                                   locHelp.getLocalizedMessage
                                               ("messagedrivenbean_statemanageable_mdb_stopped") +
                                   getobjectName());
            fireEvent(notification);
        }
        catch(javax.management.MalformedObjectNameException e)
        {
            if (logger_.isLoggable(Level.SEVERE))
            {
                logger_.log(Level.SEVERE, e.getMessage(), e);
            }
        }            
    } // reportStop


    /**
     * getstats method - Get the statistics associated with this MDB.
     * <p>
     * @return  The stats associated with this MDB.
     */
    public
    Stats 
    getstats()
    {
        // Each call builds a new stats object for the locale of the current call, backed by the
        // live callback.
        return new MessageDrivenBeanStatsImpl(this.getApplicationName(),
                                              this.getDmsModuleId(),
                                              this.getComponentName(),
                                              J2EEManagedObjectBase.getLocaleForCall(),
                                              callBackIf_);
    } // getstats


    //
    // MessageDrivenBeanJCA MBean interface methods.
    //
    /**
     * getname method - Gets the name of this MDB.
     * <p>
     * @return the name for this MDB. 
     */
    public 
    String
    getname()
    {
        // The name comes from the callback, not from name_.
        return callBackIf_.getName();
        
    } // getName


    /**
     * gettransactionType method - Gets the transactionType for this MDB.
     * <p>
     * @return the transactionType for this MDB. 
     */
    public 
    String
    gettransactionType()
    {
        return callBackIf_.getTransactionType();
        
    } // gettransactionType


    /**
     * gettransactionAttribute method - Gets the transactionAttribute for this MDB.
     * <p>
     * @return the transactionAttribute for this MDB. 
     */
    public 
    String
    gettransactionAttribute()
    {
        return callBackIf_.getTransactionAttribute();
        
    } // gettransactionAttribute


    /**
     * getraEnabled method - Gets the isRAEnabled for this MDB.
     * <p>
     * @return the isRAEnabled for this MDB. 
     */
    public 
    Boolean
    getraEnabled()
    {
        // This is boxed because init() registers raEnabled as java.lang.Boolean.
        return (new Boolean(callBackIf_.getRAEnabled()));
        
    } // getraEnabled


    /**
     * getresourceAdapter method - Gets the resource adapter name for this MDB.
     * <p>
     * @return the name of the RA for this MDB. 
     */
    public 
    String
    getresourceAdapter()
    {
        return callBackIf_.getResourceAdapter();
        
    } // getresourceAdapter


    /**
     * getmessagingType method - Gets the messagingType for this MDB.
     * <p>
     * @return the messagingType for this MDB. 
     */
    public 
    String
    getmessagingType()
    {
        return callBackIf_.getMessagingType();
        
    } // getmessagingType

    /**
     * getenabled method - Returns true if this MDB is enabled, 
     *                     false otherwise.
     * <p>
     * @return true if enabled, false if disabled.
     */
    public 
    boolean
    getenabled()
    {
        // init() registers enabled as the primitive boolean type and as writable, so attribute
        // writes arrive at setenabled.
        return callBackIf_.getEnabled();
    } // getenabled


    /**
     * setenabled method - Sets the enabled state of the MDB.
     * <p>
     * @param enabled The boolean value to set for the MDB.
     *                If false, undeploy of the MDB occurs
     *                and the mdb is disabled.
     *                If true, the MDB deploys and is enabled.
     * @return none 
     */
    public 
    void
    setenabled(boolean enabled)
    {
        callBackIf_.setEnabled(enabled);

    } // setenabled


    /**
     * getactivationConfigProperties method - Gets the activation configuration 
     *                                        properties for this MDB.
     * <p>
     * @return the activation configuration properties for this MDB. 
     */
    public 
    java.util.List 
    getactivationConfigProperties()
    {
        return callBackIf_.getActivationConfigProperties();
        
    } // getactivationConfigProperties


    /**
     * setresourceAdapter method - Sets the resource adapter name for this MDB.
     *                             The MDB is stopped, the resource adapter
     *                             name is set, and the MDB is started again
     *                             to pick up the newly specifed
     *                             resource adapter.
     * <p>
     * @param raName the name of the RA for this MDB. 
     */
    public 
    void
    setresourceAdapter(String raName)
    {
        // Stop this MDB.        
        callBackIf_.stop();
        
        // Set the RA name internally.
        callBackIf_.setResourceAdapter(raName);
        
        // Start this MDB.        
        callBackIf_.start();
        
    } // setresourceAdapter


    /**
     * setactivationConfigProperties method - Sets the activation configuration 
     *                                        properties for this MDB.
     * <p>
     * @param params A Map of property names and values.
     * @return none 
     */
    public 
    void
    setactivationConfigProperties(Map params) 
    {
        // Stop this MDB.        
        callBackIf_.stop();

        // Set the activation configuration properties for this MDB. 
        callBackIf_.setActivationConfigProperties(params);
        
        // Start this MDB.        
        callBackIf_.start();
        
    } // setactivationConfigProperties

    /**
     * persistConfigChange method - Pesist changed properties to config plist.
     * <p>
     * @param  none
     * @return none 
     */
    public
    void
    persistConfigChange()
    {
        //
        // Delegate handling to the callback interface.
        //
        callBackIf_.persistConfigChange();
        
    } //persistConfigChange

}
