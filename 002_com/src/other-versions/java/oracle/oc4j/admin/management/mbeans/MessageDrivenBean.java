package oracle.oc4j.admin.management.mbeans;

import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.Stats;

import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.MessageDrivenBeanCallBackIf;

    /**
     * This is a dynamic bean that is used to cover a 
     * message-driven bean in an application.
     *
     */

public class MessageDrivenBean extends EjbBase implements MessageDrivenBeanMBean {


    /**
     * This is a constructor
     *
     * @param callBackIf  Callback interface.
     * @param domain The domain that this MBean is located under.
     * @param j2eeServerName Name of j2eeServer this mbean is located under.
     * @param j2eeAppName Name of the j2eeapplication this mbean belongs to.
     * @param moduleName Module name this mbean belongs to.
     * @param compName Name of this message-driven bean
     */
    public MessageDrivenBean(MessageDrivenBeanCallBackIf callBackIf,
                             String domain,
                             String j2eeServerName, String j2eeAppName,
                             String moduleName, String compName) {
        
        super(callBackIf, domain, j2eeServerName, j2eeAppName,
                                moduleName, compName, MessageDrivenBean);
        init();
    }

    /**
     * This is a constructor
     *
     * @param callBackIf  Callback interface.
     * @param j2eeServerName Name of j2eeServer this mbean is located under.
     * @param j2eeAppName Name of the j2eeapplication this mbean belongs to.
     * @param moduleName Module name this mbean belongs to.
     * @param compName Name of this message-driven bean
     */
    public MessageDrivenBean(MessageDrivenBeanCallBackIf callBackIf,
                             String j2eeServerName, String j2eeAppName,
                             String moduleName, String compName) {

        super(callBackIf, j2eeServerName, j2eeAppName, moduleName, compName,
                                                  MessageDrivenBean);
        init();
    }

    /**
     * This is a constructor
     *
     * @param callBackIf  Callback interface.
     * @param j2eeAppName Name of the j2eeapplication this mbean belongs to.
     * @param moduleName Module name this mbean belongs to.
     * @param compName Name of this message-driven bean
     */
    public MessageDrivenBean(MessageDrivenBeanCallBackIf callBackIf,
                             String j2eeAppName, String moduleName,
                             String compName) {
        super(callBackIf, "standalone", j2eeAppName, moduleName, 
                          compName, MessageDrivenBean);
        init();
    }
    

    /**
     * This method inits the MessageDrivenBeanMBean
     * ModelMBeanInfo.
     */
    private void init() {
        try {
            addStateManageableInfo();
        }
        catch (Exception e) {
            throw new JMXRuntimeException(e);
        }

    }
    
    /**
     * This method provides descriptive information.
     *
     * @return String: A descriptive string
     */
    public String getDescription() {
        return getLocalizedMessage("messagedrivenbean_description");
    }

    /**
     * This method is used by JMX to get the callback interface.
     *
     * @return MessageDriverBeanCallBackIf  Callback interface.
     */
    protected final MessageDrivenBeanCallBackIf getMessageDrivenBeanCallBackIf() {
        return (MessageDrivenBeanCallBackIf)getCallBackIf();
    }

    public final boolean getstateManageable() {
        return true;
    }

    /**
     * This attribute identifies whether the
     * MBean is an event provider.
     *
     * @return Value of eventProvider attribute.
     */
    public final boolean geteventProvider() {
        return true;
    }


    public final void start() {
    
        if((getstate() == StateManageable.STATE_RUNNING)||(getstate() == StateManageable.STATE_STARTING)) {
          reportStateManagementSuccess(
                                    "j2ee.state.running",
                                    getLocalizedMessage("statemanageable_success_start"));
        }
        else if((getstate() == StateManageable.STATE_STOPPING)) {
            ObjectName thisObj=null;
            try { thisObj = getObjectName(); } catch(MalformedObjectNameException exception) {};          
            throw new JMXRuntimeException("MDB: " +thisObj+  " currently stopping. It cannot be started until stop operation completes.");
        }
        else {

            try {
                Notification notification =
                        new Notification("j2ee.state.starting",
                                         getObjectName(),
                                         0, // to be specified if need be
                                         getLocalizedMessage("statemanageable_starting") + getobjectName() );
                                         
                fireEvent(notification);
            }
            catch (MalformedObjectNameException exception) {
                /* The object name is well formed */
                exception.printStackTrace();
            }

            try {
                getMessageDrivenBeanCallBackIf().start();
                reportStateManagementSuccess(
                                            "j2ee.state.running",
                                            getLocalizedMessage("statemanageable_success_start"));
            }
            catch (Throwable t) {
            
                try {
                    Notification notification =
                            new Notification("j2ee.state.failed",
                                             getObjectName(),
                                             0, // to be specified if need be
                                             getLocalizedMessage("statemanageable_error_start") + getobjectName() );
                                             
                    NotificationUserData  userData = new NotificationUserData( getObjectName(), t );
                    notification.setUserData( userData );
                    fireEvent(notification);
                }
                catch (MalformedObjectNameException exception) {
                    /* The object name is well formed */
                    exception.printStackTrace();
                }
            
            }
        }    
        return;
    }
    
    /**
     * NOTE: Since this bean does not contain any other beans
     * recursive start has to same as regular start
     * this operation behaves as overloaded version of start()
     */
    public final void startRecursive() {  
        start(); //nothing is recursively depended from this bean
    }


    /**
     * This stop operation brings the
     * bean into the stopped state.
     */
    public final void stop() {
    
        if((getstate() == StateManageable.STATE_STOPPED)||(getstate() == StateManageable.STATE_STOPPING)) {
          reportStateManagementSuccess(
                                    "j2ee.state.stopped",
                                    getLocalizedMessage("statemanageable_success_stop"));   
        }
        else if((getstate() == StateManageable.STATE_STARTING)) {
            ObjectName thisObj=null;
            try {thisObj =  getObjectName(); } catch(MalformedObjectNameException exception) {};
            throw new JMXRuntimeException("MDB: " +thisObj+   " currently starting. It cannot be stopped until start operation completes.");
        }
        else
        {

            try {
                Notification notification =
                        new Notification("j2ee.state.stopping",
                                         getObjectName(),
                                         0, // to be specified if need be
                                         getLocalizedMessage("statemanageable_stopping") + getobjectName() );
                                         
                fireEvent(notification);
            }
            catch (MalformedObjectNameException exception) {
                /* The object name is well formed */
                exception.printStackTrace();
            }
            
            try {
                getMessageDrivenBeanCallBackIf().stop();
                reportStateManagementSuccess(
                                            "j2ee.state.stopped",
                                            getLocalizedMessage("statemanageable_success_stop"));
            }
            catch (Throwable t) {
            
                try {
                    Notification notification =
                            new Notification("j2ee.state.failed",
                                             getObjectName(),
                                             0, // to be specified if need be
                                             getLocalizedMessage("statemanageable_error_stop") + getobjectName() );
                    NotificationUserData userData = new NotificationUserData( getObjectName(), t );                                             
                    notification.setUserData( userData );
                    fireEvent(notification);
                }
                catch (MalformedObjectNameException exception) {
                    /* The object name is well formed */
                    exception.printStackTrace();
                }
            
            }
        }    
        return;
    }


    /**
     * This method returns the start time of
     * this bean.
     *
     * @return The start time.
     */
    public final long getstartTime() {
        return getMessageDrivenBeanCallBackIf().getstartTime();
    }


    /**
     * This method returns the state of
     * this bean.
     *
     * @return The state code.
     */
    public final int getstate() {
        return getMessageDrivenBeanCallBackIf().getstate();
    }


    private void  reportStateManagementSuccess(String nofifType, String notifMsg)
    {
        try {

            Notification notification =
                new Notification(nofifType,
                                 getObjectName(),
                                 0, // to be specified if need be
                                 notifMsg + getObjectName() );
            NotificationUserData userData = new NotificationUserData( getObjectName(), NotificationUserData.STATE_COMPLETED );                                             
            notification.setUserData( userData );
            fireEvent(notification);
        }
        catch (MalformedObjectNameException exception) {
            /* The object name is well formed */
            exception.printStackTrace();
        }
       
    }

    public final void reportStop()
    {
        try {

            Notification notification =
                new Notification("j2ee.state.stopped",
                                 getObjectName(),
                                 0, // to be specified if need be
                                 getLocalizedMessage("messagedrivenbean_statemanageable_mdb_stopped") + getobjectName() );
            fireEvent(notification);
        }
        catch (MalformedObjectNameException exception) {
            /* The object name is well formed */
            exception.printStackTrace();
        }
       
    }


    public Stats getstats() {
        return super.getstats();
    }
}
