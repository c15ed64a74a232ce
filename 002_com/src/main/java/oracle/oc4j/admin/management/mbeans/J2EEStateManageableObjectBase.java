/*
 * Wraps a StateManageable callback as a model MBean that reports lifecycle changes as JMX
 * notifications. Each of start, stop, stop(Map) and startRecursive first fires a "starting" or
 * "stopping" notification, then calls the matching callback method. It then fires either a
 * "running"/"stopped" notification carrying completion user data or a "j2ee.state.failed"
 * notification carrying the caught Throwable. Callback failures are not rethrown, so callers learn
 * of them through the failed notification. State and start time are read straight from the
 * callback, and every constructor registers read-only "server" and "Server" attributes plus the
 * state-manageable metadata before subclasses add their own.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

public abstract class J2EEStateManageableObjectBase extends J2EEServerDependentObjectBase
  implements J2EEStateManageableObject
{
  // State changes are delegated to this callback.
  private StateManageable callBackIf_     = null;

  //--------------------------------------------------------------------------------------------
  protected J2EEStateManageableObjectBase ( StateManageable callBack,
                                            String domain,
                                            String j2eeSeverName)
  {
    // The domain and server name passed up here are what getServer later joins into the J2EEServer
    // ObjectName.
    super(domain, j2eeSeverName);
    callBackIf_ = callBack;
    init();
  }
  //--------------------------------------------------------------------------------------------
  protected J2EEStateManageableObjectBase ( StateManageable callBack )
  {
    // The implicit no-argument super constructor runs here, so getServer relies on whatever domain
    // and server name the base holds by default.
    callBackIf_ = callBack;
    init();
  }
  //--------------------------------------------------------------------------------------------
  private StateManageable getStateManageableCallBackInterface( )
  {
    return callBackIf_;
  }
  //--------------------------------------------------------------------------------------------
  private void init()
  {
    // Registers the server reference twice: "server" as a String, served by getserver, and
    // "Server" as an ObjectName, served by getServer. Both are readable, not writable and not
    // is-style getters, and they share one description key.
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("server",
                                                            "java.lang.String",
                                                            getLocalizedMessage("j2eestatemanageableobjectbase_server"),
                                                            true,
                                                            false,
                                                            false));

    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("Server",
                                                            "javax.management.ObjectName",
                                                            getLocalizedMessage("j2eestatemanageableobjectbase_server"),
                                                            true,
                                                            false,
                                                            false));
    
    // Runs once per construction, since each of the three constructors calls init exactly once.
    addStateManageableInfo();
  }
  //--------------------------------------------------------------------------------------------
  public final ObjectName getServer() throws MalformedObjectNameException
  {
    // With domain "d" and server "s" the string is "d:j2eeType=J2EEServer,name=s"; any
    // MalformedObjectNameException from ObjectNameFactory is passed on to the caller.
    return ObjectNameFactory.create(getDomain()+":j2eeType=J2EEServer"+",name="+getJ2eeServerName());
  }
  //--------------------------------------------------------------------------------------------
  public final String getserver()  throws MalformedObjectNameException
  {
    // String form of getServer, so both attribute forms describe the same server, and it
    // propagates the same exception.
    return getServer().toString();
  }
  //--------------------------------------------------------------------------------------------
  public boolean getstateManageable()
  {
    // Constant true: every object built on this base advertises itself as state manageable.
    return true;
  }
  //--------------------------------------------------------------------------------------------
  public boolean geteventProvider()
  {
    // Constant true: these objects emit the j2ee.state notifications fired below.
    return true;
  }
  //--------------------------------------------------------------------------------------------
  public void start()
  {
    // Send "Starting" Event...
    try
    {
      // Every notification in this class uses sequence number 0 and this object's ObjectName as
      // source, with the localized text followed by the object name as message. If getObjectName
      // fails, only this event is skipped and the start still goes ahead.
      Notification notification = new Notification("j2ee.state.starting", 
                                                   getObjectName(), 
                                                   0L, 
                                                   getLocalizedMessage("statemanageable_starting") + getobjectName());
      fireEvent( notification );
    }
    catch( MalformedObjectNameException ex )
    {
      ex.printStackTrace();
    }

    try
    {
      // Any exception or error from the callback lands in the Throwable handler below, which turns
      // it into a failed notification instead of letting it propagate.
      getStateManageableCallBackInterface().start();

      // Send "Running" Event
      try
      {
        // Because this block sits inside the outer try, an unchecked exception while building or
        // firing the running event is also reported as j2ee.state.failed.
        Notification notification = new Notification("j2ee.state.running", 
                                                     getObjectName(), 
                                                     0L, 
                                                     getLocalizedMessage("statemanageable_success_start") + getobjectName());

        // Success events carry STATE_COMPLETED as user data, while the failed event below carries
        // the Throwable, so the two outcomes differ in user data as well as in type.
        NotificationUserData userData = new NotificationUserData( getObjectName(), NotificationUserData.STATE_COMPLETED);
        notification.setUserData(userData);
        fireEvent( notification );
      }
      catch( MalformedObjectNameException ex )
      {
        ex.printStackTrace();
      }
    }
    catch ( Throwable t )
    {
      // Send "Error" Event
      try
      {
        Notification notification = new Notification("j2ee.state.failed", 
                                                     getObjectName(), 
                                                     0L, 
                                                     getLocalizedMessage("statemanageable_error_start") + getobjectName());
        // The caught Throwable goes along as user data so a listener can inspect the cause; only
        // MalformedObjectNameException is caught around this block, so other exceptions here leave
        // the method.
        NotificationUserData userData = new NotificationUserData( getObjectName(), t);
        notification.setUserData(userData);
        fireEvent( notification );
      }
      catch( MalformedObjectNameException ex )
      {
        ex.printStackTrace();
      } 
    }
  }
  //--------------------------------------------------------------------------------------------
  public void stop()
  {
    // Send "Stopping" Event...
    try
    {
      // Same three steps as start: stopping notification, callback stop, then a stopped or failed
      // notification.
      Notification notification = new Notification("j2ee.state.stopping", 
                                                   getObjectName(), 
                                                   0L, 
                                                   getLocalizedMessage("statemanageable_stopping") + getobjectName());
      fireEvent( notification );
    }
    catch( MalformedObjectNameException ex )
    {
      ex.printStackTrace();
    }
    

    try
    {
      getStateManageableCallBackInterface().stop();

      // Send "Stopped" Event
      try
      {
        Notification notification = new Notification("j2ee.state.stopped", 
                                                    getObjectName(), 
                                                    0L, 
                                                    getLocalizedMessage("statemanageable_success_stop") + getobjectName() );
        NotificationUserData userData = new NotificationUserData( getObjectName(), NotificationUserData.STATE_COMPLETED);
        notification.setUserData(userData);
        fireEvent( notification );
      }
      catch( MalformedObjectNameException ex )
      {
        ex.printStackTrace();
      }
    }
    catch ( Throwable t )
    {
      // Send "Error" Event
      try
      {
        // Same "j2ee.state.failed" type as the start failure; only the localized message key tells
        // a failed stop apart.
        Notification notification = new Notification("j2ee.state.failed", 
                                                      getObjectName(), 
                                                      0L, 
                                                      getLocalizedMessage("statemanageable_error_stop") + getobjectName());
        NotificationUserData userData = new NotificationUserData( getObjectName(), t);
        notification.setUserData(userData);
        fireEvent( notification );
      }
      catch( MalformedObjectNameException ex )
      {
        ex.printStackTrace();
      } 
    } 
  }
  //--------------------------------------------------------------------------------------------
  public void startRecursive()
  {
    // Send "Starting" Event...
    try
    {
      // Same "j2ee.state.starting" type as start; only the message key differs, so listeners
      // filtering by type see recursive and plain starts alike.
      Notification notification = new Notification("j2ee.state.starting", 
                                                  getObjectName(), 
                                                  0L, 
                                                  getLocalizedMessage("statemanageable_starting_rec") + getobjectName() );
      fireEvent( notification );
    }
    catch( MalformedObjectNameException ex )
    {
      ex.printStackTrace();
    }

    
    try
    {
      // The recursion itself is left to the callback; this class only brackets it with
      // notifications.
      getStateManageableCallBackInterface().startRecursive();

      // Send "Running" Event
      try
      {
        // Unlike start, the object name is passed to getLocalizedMessage as an argument instead of
        // being appended, so the message text decides where the name appears.
        Notification notification = new Notification("j2ee.state.running", 
                                                    getObjectName(), 
                                                    0L, 
                                                    getLocalizedMessage("statemanageable_success_startrec", getobjectName() ) );

        NotificationUserData userData = new NotificationUserData( getObjectName(), NotificationUserData.STATE_COMPLETED );
        notification.setUserData(userData);
        fireEvent( notification );
      }
      catch( MalformedObjectNameException ex )
      {
        ex.printStackTrace();
      }
    }
    catch ( Throwable t )
    {
      // Send "Error" Event
      try
      {
        Notification notification = new Notification("j2ee.state.failed", 
                                                      getObjectName(), 
                                                      0L, 
                                                      getLocalizedMessage("statemanageable_error_startrec", getobjectName() ) );
        NotificationUserData userData = new NotificationUserData( getObjectName(), t);
        notification.setUserData(userData);
        fireEvent( notification );
      }
      catch( MalformedObjectNameException ex )
      {
        ex.printStackTrace();
      } 
    } 
  }
  //--------------------------------------------------------------------------------------------
  public long getstartTime()
  {
    // Both state readers ask the callback on every call and cache nothing, so they report exactly
    // what the callback reports.
    return getStateManageableCallBackInterface().getstartTime();
  }
  //--------------------------------------------------------------------------------------------
  public int getstate()
  {
    return getStateManageableCallBackInterface().getstate();
  }
  //--------------------------------------------------------------------------------------------

  /**
   * Metadata in the given locale; the callback stays null.
   */
  protected J2EEStateManageableObjectBase ( java.util.Locale loc )
  {
    // Locale-only construction still registers the same attributes through init, so the metadata
    // exists even without a callback.
    super(loc);
    init();
  }
  //--------------------------------------------------------------------------------------------
  /**
   * Like stop(), passing the stop options to the callback.
   */
  public void stop(java.util.Map options)
  {
    try
    {
      // The stopping event carries no user data, matching the other "starting"/"stopping" events.
      fireEvent( new Notification("j2ee.state.stopping",
                                  getObjectName(),
                                  0L,
                                  getLocalizedMessage("statemanageable_stopping") + getobjectName()) );
    }
    catch( MalformedObjectNameException ex )
    {
      ex.printStackTrace();
    }

    try
    {
      // The options map is handed to the callback as given; this method does not read it.
      getStateManageableCallBackInterface().stop(options);

      try
      {
        Notification notification = new Notification("j2ee.state.stopped",
                                                      getObjectName(),
                                                      0L,
                                                      getLocalizedMessage("statemanageable_success_stop") + getobjectName() );
        notification.setUserData(new NotificationUserData( getObjectName(), NotificationUserData.STATE_COMPLETED));
        fireEvent( notification );
      }
      catch( MalformedObjectNameException ex )
      {
        ex.printStackTrace();
      }
    }
    catch ( Throwable t )
    {
      try
      {
        Notification notification = new Notification("j2ee.state.failed",
                                                      getObjectName(),
                                                      0L,
                                                      getLocalizedMessage("statemanageable_error_stop") + getobjectName());
        // As in stop(), the failure user data wraps the caught Throwable, while the event type
        // stays "j2ee.state.failed".
        notification.setUserData(new NotificationUserData( getObjectName(), t));
        fireEvent( notification );
      }
      catch( MalformedObjectNameException ex )
      {
        ex.printStackTrace();
      }
    }
  }
  //--------------------------------------------------------------------------------------------
}
