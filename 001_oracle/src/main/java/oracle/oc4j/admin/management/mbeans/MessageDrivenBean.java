/*
 * Manages one message-driven bean component as a JMX model MBean. Constructors hand the component
 * identity to EjbBase and keep the callback, then init declares read-only configuration
 * attributes, start and stop operations, runtime counters and a writable enabled flag. Attribute
 * getters and the state queries read straight from the callback, so the MBean caches no bean data.
 * start and stop check the callback's state, fire a starting or stopping notification, call the
 * callback, then fire a running or stopped notice marked completed, or a failed notice carrying
 * the Throwable.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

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

public class MessageDrivenBean extends EjbBase
  implements MessageDrivenBeanMBean
{
  /**
   * Shared by all instances and used only to log failures to build the object name, at SEVERE.
   */
  private static Logger logger_ = TraceLogger.getLogger(MessageDrivenBean.class);
  
  /**
   * The full form, which also passes a domain; the callback is kept typed in callBackIf_ as well
   * as handed to EjbBase.
   */
  public MessageDrivenBean(MessageDrivenBeanCallBackIf callBackIf, String domain, String j2eeServerName,
      String j2eeAppName, String moduleName, String compName)
  {
    super(callBackIf, domain, j2eeServerName, j2eeAppName, moduleName, compName, MessageDrivenBean);
    name_ = compName;
    callBackIf_  = callBackIf;

    init();
  }
  
  /**
   * Same as the first constructor but without a domain argument, using the EjbBase overload that
   * takes none.
   */
  public MessageDrivenBean(MessageDrivenBeanCallBackIf callBackIf, 
                           String j2eeServerName, 
                           String j2eeAppName, 
                           String moduleName,
                           String compName)
  {
    super(callBackIf, j2eeServerName, j2eeAppName, moduleName, 
          compName, MessageDrivenBean);
    name_ = compName;
    callBackIf_  = callBackIf;
    init();
  }

  public MessageDrivenBean(MessageDrivenBeanCallBackIf callBackIf, String j2eeAppName, String moduleName, String compName)
  {
    // Fixes the server name to "standalone" for callers that give only the application, module and
    // component.
    super(callBackIf, "standalone", j2eeAppName, moduleName, compName, MessageDrivenBean);
    name_ = compName;
    callBackIf_  = callBackIf;
    init();
  }

  /**
   * Builds only the descriptors; callBackIf_ keeps its null initializer here, and every attribute
   * getter below reads it.
   */
  public MessageDrivenBean(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    // State-management descriptors are added first, before the attributes specific to this bean.
    this.addStateManageableInfo();
    
    // Each configuration attribute from here through subscriptionDurability is readable and not
    // writable, and its value comes from the getter of the same name below, such as
    // gettransactionType.
    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("transactionType",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_transactionType"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));
    
    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("transactionAttribute",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_transactionAttribute"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("raEnabled",
        "java.lang.Boolean",
        getLocalizedMessage("messagedrivenbean_raEnabled"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("destination",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_destination"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
       ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("connectionFactory",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_connectionFactory"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("messagingType",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_messagingType"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("destinationType",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_destinationType"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("subscriptionName",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_subscriptionName"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("listenerThreads",
        "java.lang.Integer",
        getLocalizedMessage("messagedrivenbean_listenerThreads"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("transactionTimeout",
        "java.lang.Integer",
        getLocalizedMessage("messagedrivenbean_transactionTimeout"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("messageSelector",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_messageSelector"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("acknowledgeMode",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_acknowledgeMode"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    this.addModelMBeanAttributeInfo
      (new ModelMBeanAttributeInfo
       ("subscriptionDurability",
        "java.lang.String",
        getLocalizedMessage("messagedrivenbean_subscriptionDurability"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
        ));

    // A null signature declares an operation with no parameters, matching start() and stop()
    // below.
    this.addModelMBeanOperationInfo
      (new ModelMBeanOperationInfo
       ("start",
        getLocalizedMessage("messagedrivenbean_start"),
        null,
        "void",
        ModelMBeanOperationInfo.ACTION));

    this.addModelMBeanOperationInfo
      (new ModelMBeanOperationInfo
       ("stop",
        getLocalizedMessage("messagedrivenbean_stop"),
        null,
        "void",
        ModelMBeanOperationInfo.ACTION));    

    // This overload takes a second argument, passed as null; int.class.getName() yields the
    // primitive type name "int".
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo
      (  "activeInstancesHighWaterMark",
         int.class.getName(),
         this.getLocalizedMessage("messagedrivenbean_active_instances_high_water_mark"),
         true,
         false,
         false),
         null);
      
    
      this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo
      (  "activeInstances",
         int.class.getName(),
         getLocalizedMessage("messagedrivenbean_active_instances"),
         true,
         false,
         false),
         null);
         
       // enabled is the one attribute declared writable in init, served by getenabled and
       // setenabled.
       this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo
       (  "enabled",
          boolean.class.getName(),
          this.getLocalizedMessage("messagedrivenbean_enabled"),
          true,
          true,
          false),
          null);
  }
    
  /**
   * The text comes from the resource bundle through the localized key, not from the bean's name.
   */
  public String getDescription()
  {
    return getLocalizedMessage("messagedrivenbean_description");
  }

  /**
   * Casts the interface here to the specific subclass interface.
   */
  protected final MessageDrivenBeanCallBackIf getMessageDrivenBeanCallBackIf()
  {
    return (MessageDrivenBeanCallBackIf) this.getCallBackIf();        
  }
  
	/**
	 * Constant true: this MBean always reports itself state-manageable, backed by start, stop and
	 * getstate.
	 */
	public final boolean getstateManageable()
	{
  	return true;
	}

	/**
	 * Constant true, matching the notifications fired by start, stop and reportStop.
	 */
	public final boolean geteventProvider()
	{
  	return true;
	}

  /**
   * Each getstate call asks the callback again, so every check reads a fresh state. For example a
   * STOPPED state skips both checks: starting notice, callback start, then a running notice with
   * STATE_COMPLETED.
   */
  public final void start()
  {
    ResourceBundle bundle = getResourceBundle();
    MessageLocalizationHelper locHelp = 
      new MessageLocalizationHelper(bundle,getLocale());
    // Already running or starting: only a success notice is fired and the callback is not called,
    // so a repeated start request completes without restarting the bean.
    if ( (this.getstate() == StateManageable.STATE_RUNNING) ||
         (this.getstate() == StateManageable.STATE_STARTING)    ) {
      this.reportStateManagementSuccess("j2ee.state.running",
                                        locHelp.getLocalizedMessage("statemanageable_success_start"));
    }
    else if ( this.getstate() == StateManageable.STATE_STOPPING ) {
      // If the object name cannot be built the exception is dropped and the message reads "MDB:
      // null ...".
      ObjectName thisObj = null;
      try {
        thisObj = this.getObjectName();
      }
      catch(MalformedObjectNameException e) {
      }
      // A start during a stop is refused rather than queued; the caller has to retry after the
      // stop completes.
      throw new JMXRuntimeException("MDB: " + thisObj +
          " currently stopping. It cannot be started until stop operation completes.");
      
    }
    else {
      try {
        // The sequence number is always 0 and the timestamp is the current time; the message is
        // the localized prefix followed by the getobjectName text.
        Notification notification = new Notification
          ("j2ee.state.starting", 
           this.getObjectName(), 
           0, 
           new java.util.Date().getTime(),
           locHelp.getLocalizedMessage("statemanageable_starting") +
           this.getobjectName()
          );
        this.fireEvent(notification);
      }
      catch(MalformedObjectNameException e) {
        // A failure to build the name skips only the starting notice; the start itself still
        // proceeds.
        if ( logger_.isLoggable(Level.SEVERE) ) {
          logger_.log(Level.SEVERE,e.getMessage(),e);
        }
      }
  
      try {
        // Success is reported only if the callback returns normally.
        this.getMessageDrivenBeanCallBackIf().start();
  
        //Report success
        this.reportStateManagementSuccess("j2ee.state.running",
                                          locHelp.getLocalizedMessage("statemanageable_success_start"));
      }
      catch(Throwable t) {
        //Report potential runtime exceptions
        try {
          // Any Throwable from the callback, errors included, becomes a j2ee.state.failed
          // notification with the Throwable in its user data; it is not rethrown, so start returns
          // normally after a failure.
          Notification notification = new Notification
              ("j2ee.state.failed", 
               this.getObjectName(), 
               0, 
               new java.util.Date().getTime(),
               locHelp.getLocalizedMessage("statemanageable_error_start") +
               this.getobjectName()
              );
          NotificationUserData userData = new NotificationUserData(this.getObjectName(),t);
          notification.setUserData(userData);
          this.fireEvent(notification);
        }
        catch(MalformedObjectNameException e) {
          if ( logger_.isLoggable(Level.SEVERE) ) {
            logger_.log(Level.SEVERE,e.getMessage(),e);
          }
        }
  
      }        
    }
  }


  /**
   * There are no children to recurse into, so this behaves exactly like start.
   */
  public final void startRecursive()
  {
    start();
  }
    
  /**
   * Mirrors start: stopped or stopping gives only a success notice, starting throws, and any other
   * state gets a stopping notice, the callback stop, then a stopped or failed notice.
   */
  public final void stop()
  {
    ResourceBundle bundle = getResourceBundle();
    MessageLocalizationHelper locHelp = 
      new MessageLocalizationHelper(bundle,getLocale());
    if ( (this.getstate() == StateManageable.STATE_STOPPED) ||
         (this.getstate() == StateManageable.STATE_STOPPING)    ) {
      this.reportStateManagementSuccess("j2ee.state.stopped",
                                        locHelp.getLocalizedMessage("statemanageable_success_stop"));
    }
    else if ( this.getstate() == StateManageable.STATE_STARTING ) {
      ObjectName thisObj = null;
      try {
        thisObj = this.getObjectName();
      }
      catch(MalformedObjectNameException e) {
      }
      // A stop during a start is refused in the same way a start is refused during a stop.
      throw new JMXRuntimeException("MDB: " + thisObj +
          " currently starting. It cannot be stopped until start operation completes.");
      
    }
    else {
      try {
        Notification notification = new Notification
          ("j2ee.state.stopping", 
           this.getObjectName(), 
           0, 
           new java.util.Date().getTime(),
           locHelp.getLocalizedMessage("statemanageable_stopping") +
           this.getobjectName()
          );
        this.fireEvent(notification);
      }
      catch(MalformedObjectNameException e) {
        if ( logger_.isLoggable(Level.SEVERE) ) {
          logger_.log(Level.SEVERE, e.getMessage(),e);
        }
      }
  
      try {
        this.getMessageDrivenBeanCallBackIf().stop();
  
        //Report success
        this.reportStateManagementSuccess("j2ee.state.stopped", 
                                          locHelp.getLocalizedMessage("statemanageable_success_stop"));
      }
      catch(Throwable t) {
        //Report potential runtime exceptions
        try {
          // As in start, the failure reaches callers only through this notification and is not
          // rethrown.
          Notification notification = new Notification
              ("j2ee.state.failed", 
               this.getObjectName(), 
               0, 
               new java.util.Date().getTime(),
               locHelp.getLocalizedMessage("statemanageable_error_stop") +
               this.getobjectName()
              );
          NotificationUserData userData = new NotificationUserData(this.getObjectName(),t);
          notification.setUserData(userData);
          this.fireEvent(notification);
        }
        catch(MalformedObjectNameException e) {
          if ( logger_.isLoggable(Level.SEVERE) ) {
            logger_.log(Level.SEVERE,e.getMessage(), e);
          }
        }
  
      }        
    }
  }

  /**
   * The parameters are ignored; this is the plain stop.
   */
  public void stop(java.util.Map params){
	stop();  
  }

	public final long getstartTime()
	{
    return this.getMessageDrivenBeanCallBackIf().getstartTime();
	}

	/**
	 * The state is owned by the callback; start and stop only read it and never set it here.
	 */
	public final int getstate()
	{
    return this.getMessageDrivenBeanCallBackIf().getstate();
	}

  
  /**
   * Fires the given type with the message followed by the object name and marks the user data
   * STATE_COMPLETED, unlike the starting, stopping and failed notices; if the name cannot be built
   * nothing is fired and the error is logged.
   */
  private void reportStateManagementSuccess(String nofifType,String notifMsg)
  {
    try {
      Notification notification = new Notification
	(nofifType, 
	 this.getObjectName(), 
	 0, 
	 new java.util.Date().getTime(),
	 notifMsg + this.getObjectName()
	);
      NotificationUserData userData = 
	new NotificationUserData(this.getObjectName(),NotificationUserData.STATE_COMPLETED);
      notification.setUserData(userData);
      this.fireEvent(notification);
    }
    catch(MalformedObjectNameException e) {
      if ( logger_.isLoggable(Level.SEVERE) ) {
	logger_.log(Level.SEVERE, e.getMessage(),e);
      }
    }      
  }
    
  /**
   * Reports that MDB has stopped
   */
  public final void reportStop()
  {
      // Unlike stop, this fires only the stopped notice, without checking state, calling the
      // callback or attaching user data.
      ResourceBundle bundle = getResourceBundle();
      MessageLocalizationHelper locHelp = 
        new MessageLocalizationHelper(bundle,getLocale());
      try {
	Notification notification = new Notification
	  ("j2ee.state.stopped", 
	   this.getObjectName(), 
	   0, 
	   new java.util.Date().getTime(),
	   locHelp.getLocalizedMessage("messagedrivenbean_statemanageable_mdb_stopped") +
	   this.getobjectName()
	  );
	this.fireEvent(notification);
      }
    catch(MalformedObjectNameException e) {
      if ( logger_.isLoggable(Level.SEVERE) ) {
	logger_.log(Level.SEVERE, e.getMessage(),e);
      }
    }      
  }

  /**
   * This is used to return the Stats of the MessageDrivenBean.  
   *
   * @return a <code>Stats</code> for this MessageDrivenBean stats
   */
  public Stats getstats()
  {
    // A new stats object is built on each call from the application name, DMS module id, component
    // name and caller locale, and given the callback to read from.
    return new MessageDrivenBeanStatsImpl(this.getApplicationName(),
        this.getDmsModuleId(),
        this.getComponentName(),
        this.getLocaleForCall(),callBackIf_);
  }

  public String getname()
  {
    // The name comes from the callback, not from name_ stored by the constructors.
    return callBackIf_.getName();
  }
  /* Returns transaction type of MDB.*/
  public String gettransactionType()
  {
    return callBackIf_.getTransactionType();
  }

  /* Returns transaction attribute of MDB.*/
  public String gettransactionAttribute()
  {
    return callBackIf_.getTransactionAttribute();
  }

  /* Returns true if RA of MDB is enabled otherwise false.*/
  public Boolean getraEnabled()
  {
    // Wraps the callback's boolean in a new Boolean to match the java.lang.Boolean attribute type.
    return new Boolean(callBackIf_.getRAEnabled());
  }

  /* Returns destination of MDB.*/
  public String getdestination()
  {
    return callBackIf_.getDestination();
  }

  /* Returns connection factory of MDB.*/
  public String getconnectionFactory()
  {
    return callBackIf_.getConnectionFactory();
  }
  
  /* Returns messaging type of MDB.*/
  public String getmessagingType()
  {
    return callBackIf_.getMessagingType();
  }

  /* Returns destination type of MDB.*/
  public String getdestinationType()
  {
    return callBackIf_.getDestinationType();
  }

  /* Returns subscription name of MDB.*/
  public String getsubscriptionName()
  {
    return callBackIf_.getSubscriptionName();
  }

  /* Returns number of listener threads for MDB.*/
  public int getlistenerThreads()
  {
    return callBackIf_.getListenerThreads();
  }

  /* Returns transaction timeout for MDB.*/
  public int gettransactionTimeout()
  {
    return callBackIf_.getTransactionTimeout();
  }

  /* Returns message selector for MDB.*/
  public String getmessageSelector()
  {
    return callBackIf_.getMessageSelector();
  }

  /* Returns acknowledgment mode of MDB.*/
  public String getacknowledgeMode()
  {
    return callBackIf_.getAcknowledgeMode();
  }
  
  /* Returns JMS durability of MDB.*/
  public String getsubscriptionDurability()
  {
    return callBackIf_.getSubscriptionDurability();
  }
  
  
  public boolean getenabled()
  {
    return callBackIf_.getEnabled();
  }

  public void setenabled(boolean en)
  {
    // Forwards the new value only; persistConfigChange is a separate call that setenabled does not
    // make.
    callBackIf_.setEnabled( en);
  }
  
  public void persistConfigChange()
  {
    callBackIf_.persistConfigChange();
  }
  
  
  
  private String name_ = null;
  /**
   * Both null initializers run before the constructor bodies, so they do not clear the values
   * assigned there; callBackIf_ is the same object that EjbBase holds.
   */
  private MessageDrivenBeanCallBackIf callBackIf_ = null;

}
