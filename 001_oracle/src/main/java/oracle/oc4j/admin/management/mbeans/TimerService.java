package oracle.oc4j.admin.management.mbeans;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.MessageLocalizationHelper;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.TimerServiceCallBackIf;
import oracle.oc4j.admin.management.shared.Timer;

/**
 *
 * MBean to represent the TimerService in the EJB-Container
 *
 *
 * @see oracle.oc4j.admin.management.mbeans.TimerServiceMBean
  */

public class TimerService extends J2EEStateManageableObjectBase implements TimerServiceMBean {
    /*
    *@private
    */

    private static Logger logger_ = TraceLogger.getLogger( TimerService.class);

    /**
    *
    *@private
    */
    private TimerServiceCallBackIf callBackIf_ = null;
    


    /**
    *Constructor to create the timer service object
    *
    * @param callBackIf the interface used for in-process method calls
    * @param domain The Domain in which the Container resides
    * @param j2eeServerName The J2EE Server in which the Container resides
    */

    public TimerService(TimerServiceCallBackIf callBackIf, String domain, String j2eeServerName) {

        // The base class receives the same callback. This class keeps its own typed reference for
        // the timer operations and for start and stop.
        super(callBackIf, domain, j2eeServerName);

        callBackIf_ = callBackIf;

        // Uses the server name stored by the base. For example, server "home" gives
        // ":j2eeType=TimerService,J2EEServer=home".
        setBaseObjectName( new StringBuffer()
              .append(":j2eeType=" ).append("TimerService" )
              .append(",J2EEServer=" ).append(getJ2eeServerName()).toString());

           init();
    }

    public TimerService(TimerServiceCallBackIf callBackIf) {

        super(callBackIf);
        callBackIf_ = callBackIf;
        setBaseObjectName( new StringBuffer()
            .append( ":j2eeType=TimerService")
            .append( ",J2EEServer=").append( getJ2eeServerName()).toString());
        init();
    }

    /**
     * Creates an MBean for retrieving only the descriptor
     *
     * @param locale Locale to be used to load the right descriptor file
     */
     public TimerService( Locale locale ) {
          // Descriptor-only instance: callBackIf_ stays null, so only the operation metadata from
          // init() is usable. Start, stop and every timer call would fail on it.
          super( locale );
          init();
     }

     /**
      * Registers the operations exposed through the model MBean. An operation is matched by its
      * name plus its parameter types, so the two getTimers entries coexist as overloads.
      */
     private void init() {
          // Reassigned with a new array before each operation, so no two operation infos share one
          // array.
          MBeanParameterInfo[] params;

			//getTimers
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getTimers", 
        		getLocalizedMessage("timerservice_getTimers"), 
        		new MBeanParameterInfo[0], 
        		"java.util.List", 
        		MBeanOperationInfo.INFO));

			//getTimers
	    params = new MBeanParameterInfo[1];
	    params[0] = new MBeanParameterInfo("beanName", "java.lang.String", 
								 getLocalizedMessage("timerservice_getTimers_beanName"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getTimers", 
        		getLocalizedMessage("timerservice_getTimers"), 
        		params, 
        		"java.util.List", 
        		MBeanOperationInfo.INFO));
        		
			//getExpiringTimers
	    params = new MBeanParameterInfo[2];
	    params[0] = new MBeanParameterInfo("startTime", "long", 
								 getLocalizedMessage("timerservice_getExpiringTimers_startTime"));
	    params[1] = new MBeanParameterInfo("endTime", "long", 
								 getLocalizedMessage("timerservice_getExpiringTimers_endTime"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getExpiringTimers", 
        		getLocalizedMessage("timerservice_getExpiringTimers_startTime_endTime"), 
        		params, 
        		"java.util.List", 
        		MBeanOperationInfo.INFO));
        		
			//find timer by id
	    params = new MBeanParameterInfo[2];
	    params[0] = new MBeanParameterInfo("containerID", "long", 
								 getLocalizedMessage("timerservice_findTimerById_containerID"));
	    params[1] = new MBeanParameterInfo("timerID", "long", 
								 getLocalizedMessage("timerservice_findTimerById_timerID"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("findTimerById", 
        		getLocalizedMessage("timerservice_findTimerById_containerID_timerID"), 
        		params, 
        		"oracle.oc4j.admin.management.shared.Timer", 
        		MBeanOperationInfo.INFO));
        		
  				  
			//cancel
	    params = new MBeanParameterInfo[1];
	    params[0] = new MBeanParameterInfo("timer", "oracle.oc4j.admin.management.shared.Timer", 
								 getLocalizedMessage("timerservice_cancel_timer"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("cancel", 
        		getLocalizedMessage("timerservice_cancel"), 
        		params,
        		"void", 
        		MBeanOperationInfo.ACTION));
        		


  				   
			//getEJBName
	    params = new MBeanParameterInfo[1];
	    params[0] = new MBeanParameterInfo("timer", "oracle.oc4j.admin.management.shared.Timer", 
								 getLocalizedMessage("timerservice_getEJBName_timer"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getEJBName", 
        		getLocalizedMessage("timerservice_getEJBName"), 
        		params,
        		"java.lang.String", 
        		MBeanOperationInfo.INFO));
        		

			//getEJBApplication
	    params = new MBeanParameterInfo[1];
	    params[0] = new MBeanParameterInfo("timer", "oracle.oc4j.admin.management.shared.Timer", 
								 getLocalizedMessage("timerservice_getEJBApplication_timer"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getEJBApplication", 
        		getLocalizedMessage("timerservice_getEJBApplication"), 
        		params,
        		"java.lang.String", 
        		MBeanOperationInfo.INFO));
        		

			//getEJBJar
	    params = new MBeanParameterInfo[1];
	    params[0] = new MBeanParameterInfo("timer", "oracle.oc4j.admin.management.shared.Timer", 
								 getLocalizedMessage("timerservice_getEJBJar_timer"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getEJBJar", 
        		getLocalizedMessage("timerservice_getEJBJar"), 
        		params,
        		"java.lang.String", 
        		MBeanOperationInfo.INFO));
  			

			//getNextExecution
	    params = new MBeanParameterInfo[1];
	    params[0] = new MBeanParameterInfo("timer", "oracle.oc4j.admin.management.shared.Timer", 
								 getLocalizedMessage("timerservice_getNextExecution_timer"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getNextExecution", 
        		getLocalizedMessage("timerservice_getNextExecution"), 
        		params,
        		"java.lang.String", 
        		MBeanOperationInfo.INFO));
        		
			//getLastExecution
	    params = new MBeanParameterInfo[1];
	    params[0] = new MBeanParameterInfo("timer", "oracle.oc4j.admin.management.shared.Timer", 
								 getLocalizedMessage("timerservice_getLastExecution_timer"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getLastExecution", 
        		getLocalizedMessage("timerservice_getLastExecution"), 
        		params,
        		"java.lang.String", 
        		MBeanOperationInfo.INFO));
        		
        		
        		

		// getstartTime
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getstartTime", 
        		getLocalizedMessage("timerservice_getstartTime"), 
        		null,
        		"long", 
        		MBeanOperationInfo.ACTION));
 				
		 		
			// getstate
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getstate", 
        		getLocalizedMessage("timerservice_getstate"), 
        		null,
        		"int", 
        		MBeanOperationInfo.ACTION));
			
			// startRecursive
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("startRecursive", 
        		getLocalizedMessage("timerservice_startRecursive"), 
        		null,
        		"void", 
        		MBeanOperationInfo.ACTION));
        		
     }

     /* Timer Service operations invoked by mbeans */
    
	/**
	 * Gets the set of active Timers. returns list containing Timer objects
     */
    public List getTimers() {
        return callBackIf_.getTimers();
    }

	/**
	 * Gets the set of active Timers. returns list containing Timer objects
     *
     * @param fullBeanName the name of the bean
     */
    public List getTimers(String fullBeanName) {
        return callBackIf_.getTimers(fullBeanName);
    }

	/**
	 * Gets the Timers that expire between startTime and endTime
     *
     * @param startTime the start time, in milliseconds
     * @param endTime the end time, in milliseconds
     */
    public List getExpiringTimers(long startTime, long endTime) {
        return callBackIf_.getExpiringTimers(startTime, endTime);
    }
 	/**
	 * Gets the set of active EJB Timers. returns list containing Timer objects
     */
    public List getEJBTimers() {
        return callBackIf_.getEJBTimers();
    }
 
	/**
	 * Finds a Timer with the specified id
     *
     * @param containerId the id of the container
     * @param timerId the id of the timer
     */
    public Timer findTimerById(long containerId, long timerId) {
        return callBackIf_.findTimerById(containerId, timerId);
    }
    
	/**
	 * Cancels a Timer
     *
     * @param timer the Timer to be cancelled
     */
    public void cancel(Timer timer) {
        callBackIf_.cancel(timer);
    }
  	
	/**
	 * the Name of the EJB that created the timer
     *
     * @param timer the Timer
     */
    public String getEJBName(Timer timer) {
        return callBackIf_.getEJBName(timer);
    } 

  	/**
	 * the name of the application that created the timer
     *
     * @param timer the Timer
     */
    public String getEJBApplication(Timer timer) {
        return callBackIf_.getEJBApplication(timer);
    } 

  	/**
	 * the name of the ejb used
     *
     * @param timer the Timer
     */
    public String getEJBJar(Timer timer) {
        return callBackIf_.getEJBJar(timer);
    } 

  	/**
	 * gets the next execution time for the timer
     *
     * @param timer the Timer
     */
    public String getNextExecution(Timer timer) {
        return callBackIf_.getNextExecution(timer);
    } 

  	/**
	 * gets the last execution time for the timer
     *
     * @param timer the Timer
     */
    public String getLastExecution(Timer timer) {
        return callBackIf_.getLastExecution(timer);
    } 

	
  /**
   * State codes come from the callback: 0 starting, 1 running, 2 stopping, 3 stopped. If the state
   * is running or starting, success is reported and the callback is not started again, so a
   * repeated start is harmless.
   */
  public final void start()
    {
        ResourceBundle resourceBundle = getResourceBundle();
        MessageLocalizationHelper locHelp = new MessageLocalizationHelper(resourceBundle,getLocale());

         if ( getstate() == StateManageable.STATE_RUNNING ||
             getstate() == StateManageable.STATE_STARTING )
         {
             reportStateManagementSuccess(
                 "j2ee.state.running",
                locHelp.getLocalizedMessage("statemanageable_success_start"));
             return;
         }

			
        if ( getstate() == StateManageable.STATE_STOPPING)
        {
            // The name is looked up only for the message. If it cannot be formed, the message
            // shows null instead of failing on this path.
            ObjectName thisObj = null;
            try
            {
                thisObj = this.getObjectName();
            }
            catch(MalformedObjectNameException e)
            {
                // The object name is only used in the message below.
            }

            // A start during a stop is refused, not queued. The caller has to retry once the state
            // has left 2.
            throw new JMXRuntimeException( "TimerService: " + thisObj +
                                    " currently stopping. It cannot be started until stop operation completes." );
        }
        
        // If the starting notification cannot be built, the error is only logged and the start
        // still goes ahead.
        try
        {
            // Announce that the service is beginning to start.
            Notification notification = new Notification("j2ee.state.starting",
                                                           getObjectName(),
                                                           0L,
                                                           new Date().getTime(),
                                                            locHelp.getLocalizedMessage("statemanageable_starting")
                                                           + getobjectName());
            this.fireEvent( notification );

        }
        catch(MalformedObjectNameException e)
        {
            if (logger_.isLoggable(Level.SEVERE))
                        logger_.log(Level.SEVERE, e.getMessage(), e);
        }



        // Do the actual start logic.
        try
        {
            // Success is reported only if the callback returns normally. Any Throwable, errors
            // included, goes to the failed branch.
            callBackIf_.start();
            reportStateManagementSuccess(
                "j2ee.state.running",
                locHelp.getLocalizedMessage("statemanageable_success_start"));
        }
        catch(Throwable startThrowable)
        {
            // This may fail in weird ways since we don't really know what we'll get.
            // and we have to generate a user-data.
            try
            {
                // The failure is reported as a j2ee.state.failed notification carrying the
                // throwable in its user data and is not rethrown. The JMX caller therefore sees a
                // normal return and must rely on listeners to learn of it.
                Notification notification = new Notification("j2ee.state.failed",
                                                                   getObjectName(),
                                                                   0L,
                                                                   new Date().getTime(),
                                                                    locHelp.getLocalizedMessage("statemanageable_error_start")
                                                                   + getobjectName());
                NotificationUserData userData =
                    new NotificationUserData(getObjectName(), startThrowable);
                notification.setUserData( userData );
                this.fireEvent( notification );
            }
            catch(MalformedObjectNameException e)
            {
                // This should never happen because our ObjectName worked earlier.
                if (logger_.isLoggable(Level.SEVERE))
                        logger_.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

   /**
   * Starts this service recursive.
   */
  public final void startRecursive()
  {
    // No child components are started here; a recursive start does exactly what start() does.
    start();
  }


    /**
     * Stops this service
     */

   public final void stop()
   {
       // Mirrors start(). Stopped (3) or stopping (2) reports success without calling the
       // callback, starting (0) is refused, and any other state stops through the callback.
       ResourceBundle resourceBundle = getResourceBundle();
       MessageLocalizationHelper locHelp = new MessageLocalizationHelper(resourceBundle,getLocale());

        if ( getstate() == StateManageable.STATE_STOPPED ||
            getstate() == StateManageable.STATE_STOPPING)
        {
            reportStateManagementSuccess(
                "j2ee.state.stopped",
                locHelp.getLocalizedMessage("statemanageable_success_stop"));
            return;
        }

       if ( getstate() == StateManageable.STATE_STARTING)
       {
           // Used only in the message text; stays null if the name cannot be formed.
           ObjectName thisObj = null;
           try
           {
               thisObj = this.getObjectName();
           }
           catch(MalformedObjectNameException e)
           {
               // The object name is only used in the message below.
           }

           throw new JMXRuntimeException( "MDB: " + thisObj +
                                   " currently starting. It cannot be stopped until start operation completes." );
       }

       // As in start(), a stopping notification that cannot be built is logged and the stop still
       // proceeds.
       try
       {
           // Announce that the service is beginning to stop.
           Notification notification = new Notification("j2ee.state.stopping",
                                                          getObjectName(),
                                                          0L,
                                                          new Date().getTime(),
                                                           locHelp.getLocalizedMessage("statemanageable_stopping")
                                                          + getobjectName());
           this.fireEvent( notification );

       }
       catch(MalformedObjectNameException e)
       {
           if (logger_.isLoggable(Level.SEVERE))
                       logger_.log(Level.SEVERE, e.getMessage(), e);
       }



       // Do the actual stop logic.
       try
       {
           // Same split as in start(): only a normal return from the callback reports stopped.
           callBackIf_.stop();
           reportStateManagementSuccess(
               "j2ee.state.stopped",
               locHelp.getLocalizedMessage("statemanageable_success_stop"));
       }
       catch(Throwable stopThrowable)
       {
           // This may fail in weird ways since we don't really know what we'll get.
           // and we have to generate a user-data.
           try
           {
               // Stop failures are not rethrown either. Listeners see them only through the
               // throwable in the user data.
               Notification notification = new Notification("j2ee.state.failed",
                                                                  getObjectName(),
                                                                  0L,
                                                                  new Date().getTime(),
                                                                   locHelp.getLocalizedMessage("statemanageable_error_stop")
                                                                  + getobjectName());
               NotificationUserData userData =
                   new NotificationUserData(getObjectName(), stopThrowable);
               notification.setUserData( userData );
               this.fireEvent( notification );
           }
           catch(MalformedObjectNameException e)
           {
               // This should never happen because our ObjectName worked earlier.
               if (logger_.isLoggable(Level.SEVERE))
                       logger_.log(Level.SEVERE, e.getMessage(), e);
           }
       }
   }

  // Getters for TimerService MBean attributes

              /**
            * Returns the time the Service was started at.
            * @return the time Service was started
            */
           public final long getstartTime() {
               return callBackIf_.getstartTime();
           }

          /**
            * Returns the current state the Service is in.
            * <p/>
            * The state can be one of:<br/>
            * <ul>
            * <li>STOPPED</li>
            * <li>RUNNING</li>
            * <li>STARTING</li>
            * <li>STOPPING</li>
            * </ul>
            * @return the current state the Service is in
            */
           public final int getstate() {
               // Read fresh from the callback on every call. The successive getstate() checks in
               // start() and stop() can therefore see different values if the state changes
               // between them.
               return callBackIf_.getstate();
           }


    /**
     * Reports successful state management operations, such as starting
     * and stopping the service.
     *
     * @param nofifType the type of the notification ot send.
     * @param notifMsg the mesage of the notification to send.
     */
    private void reportStateManagementSuccess( String nofifType, String notifMsg )
    {
        // Success notifications carry the fixed value 100 in their user data. If the object name
        // cannot be formed, the notification is dropped after logging and the caller is not told.
        try
        {
            // The sequence number is 0 on every notification this class sends, and the timestamp
            // is the current time in milliseconds.
            Notification notification = new Notification(nofifType,
                                                           getObjectName(),
                                                           0L,
                                                           new Date().getTime(),
                                                            notifMsg
                                                           + getObjectName());
            NotificationUserData userData = new NotificationUserData( getObjectName(),
                                                                     NotificationUserData.STATE_COMPLETED );
            notification.setUserData( userData );
            this.fireEvent( notification );
        }
        catch(MalformedObjectNameException e)
        {
            if (logger_.isLoggable(Level.SEVERE))
                        logger_.log(Level.SEVERE, e.getMessage(), e);
        }
   }


}
