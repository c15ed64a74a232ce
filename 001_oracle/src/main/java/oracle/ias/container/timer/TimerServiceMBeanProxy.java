/*
 * Exposes the container's timer service to JMX management as a lazily created singleton that
 * implements the management callback interface. Construction stores the singleton, binds the
 * TimerService instance and calls start, so a new proxy reports state 1. Each query method takes a
 * fresh pass over the service's timers and copies matches into a new ArrayList. Each per-timer
 * lookup resolves a management Timer to the internal one by its id and returns null when none is
 * found. registerTimerServiceMbean publishes a management wrapper around this proxy, and stop
 * clears both the singleton and the service reference, after which instance() builds a new proxy.
 */
package oracle.ias.container.timer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.TimerServiceCallBackIf;

public class TimerServiceMBeanProxy
    implements TimerServiceCallBackIf
{
    /**
     * Holds the one proxy; the constructor sets it itself and destroy clears it, so instance()
     * constructs only when it is null.
     */
    private static TimerServiceMBeanProxy instance = null;

    private TimerService timerService;

    // 0 = starting, 1 = started, 2 = stopping, 3 = stopped, 4 = error
    private int            state_     = 1;
    /**
     * Epoch milliseconds of the last start; the constructor's call to start overwrites this
     * initial value.
     */
    private long           startTime_ = System.currentTimeMillis();

    /**
     * Protected so callers go through instance(); a subclass also runs this and becomes the
     * singleton.
     */
    protected TimerServiceMBeanProxy()
    {
        //
        // Initializes sigleton instance variable

        instance = this;

        //
        // Retrieve instance of TimerService
    
        timerService = timerService.instance();
    
        //
        // Immediately start container
    
        start();
    }

    public static TimerServiceMBeanProxy instance()
    {
        // After stop the field is null again, so the next call builds and starts a fresh proxy.
        if (instance == null)
        {
            instance = new TimerServiceMBeanProxy();
        }
    
        return instance;
    }

    public List getTimers()
        throws IllegalStateException
    {
        // Every timer the service reports goes into a new list, so callers can alter the result
        // without touching the service's collection.
        ArrayList result      = new ArrayList();
        Collection        listTimers   = getTimerService().getTimers();
        Iterator    iterator;
    
        for(iterator = listTimers.iterator(); iterator.hasNext(); )
        {
            Timer aTimer = (Timer)iterator.next();
            result.add(aTimer);
        }           
    
        return result;
    }
    
    public List getTimers(String fullBeanName)
        throws IllegalStateException
    {
        ArrayList result      = new ArrayList();
        Collection        listTimers   = getTimerService().getTimers();
        Iterator    iterator;
    
        for(iterator = listTimers.iterator(); iterator.hasNext(); )
        {
            Timer aTimer = (Timer)iterator.next();
            // Matches by exact string equality against the entry's full class name; a null
            // fullBeanName never matches.
            if(aTimer.getTimerEntry().getFullClassName().equals(fullBeanName))
            {
                result.add(aTimer);
            }
        }           
    
        return result;
    }

    public List getExpiringTimers(long startTime,long endTime)
    {
        ArrayList result      = new ArrayList();
        Collection        listTimers   = getTimerService().getTimers();
        Iterator    iterator;
    
        for(iterator = listTimers.iterator(); iterator.hasNext(); )
        {
            Timer aTimer = (Timer)iterator.next();
    
            // Both bounds are exclusive: with startTime 1000 and endTime 2000, a timeout at 1500
            // is kept, but one at exactly 1000 or 2000 is not.
            if((startTime < aTimer.getNextTimeout().getTime()) &&
               (endTime > aTimer.getNextTimeout().getTime()))
            {
                result.add(aTimer);
            }
        }   
        
        return result;
    }

    public List getEJBTimers()
        throws IllegalStateException
    {
        ArrayList result      = new ArrayList();
        // Draws only from getTimeBasedTimers, not from the full getTimers collection.
        Collection        listTimers   = getTimerService().getTimeBasedTimers();
        Iterator    iterator;

        for(iterator = listTimers.iterator(); iterator.hasNext(); )
        {
            Timer aTimer = (Timer)iterator.next();
            result.add(aTimer);
        }           

        return result;
    }

    public oracle.oc4j.admin.management.shared.Timer findTimerById(long containerID,long timerID)
    {
        // Looks up by container id and timer id together, unlike the other lookups, which pass
        // only the timer id; the null check returns the same value either way.
        Timer internalTimer = getTimerService().getTimerFromId( containerID, timerID);
        if( internalTimer  != null ) {
            return internalTimer;
        }

        return null;
    }
    
    public void cancel(oracle.oc4j.admin.management.shared.Timer timer)
    {
        // The caller's management Timer only supplies the id; an id with no internal timer is
        // ignored without error.
        Timer internalTimer = getTimerService().getTimerFromId( timer.getTimerId());
        if (internalTimer != null) {
            internalTimer.cancel();
        }
    }

    public String getEJBName(oracle.oc4j.admin.management.shared.Timer timer)
    {
        Timer internalTimer = getTimerService().getTimerFromId( timer.getTimerId());
    
        if (internalTimer  != null) {
            return internalTimer.getTimerEntry().getBeanName();
        }
    
        return null;
    }

    public String getEJBApplication(oracle.oc4j.admin.management.shared.Timer timer)
    {
        Timer internalTimer = getTimerService().getTimerFromId( timer.getTimerId());
    
        if (internalTimer != null) {
            return internalTimer.getTimerEntry().getApplication();
        }
    
        return null;
    }

    public String getEJBJar(oracle.oc4j.admin.management.shared.Timer timer)
    {
        Timer internalTimer = getTimerService().getTimerFromId( timer.getTimerId());
    
        if (internalTimer != null) {
            return internalTimer.getTimerEntry().getJar();
        }
        
        return null;
    }


    public String getNextExecution(oracle.oc4j.admin.management.shared.Timer timer)
    {
        Timer internalTimer = getTimerService().getTimerFromId( timer.getTimerId());
    
        if (internalTimer != null) {
            // Returns the toString form of the next timeout, not a separately formatted date.
            return internalTimer.getNextTimeout().toString();
        }
    
        return null;
    }

    public String getLastExecution(oracle.oc4j.admin.management.shared.Timer timer)
    {
        Timer internalTimer = getTimerService().getTimerFromId( timer.getTimerId());
    
        if (internalTimer  != null) {
            return internalTimer.getLastExecutionTime().toString();
        }
    
        return null;
    }

    private  TimerService getTimerService()
    {
        return timerService;
    }
    
    //////////////////////////////////////////////////////////////////////////////
    // 
    // Methods for Timer service MBean 
    //
    //////////////////////////////////////////////////////////////////////////////
    public String getproprietaryDeploymentDescriptor()
    {
        return "";
    }

    public String getdeploymentDescriptor()
    {
        return "";
    }


    
    /**
     * Replaces any MBean already registered under the same object name, then registers a model
     * MBean built around a new management TimerService that calls back into this proxy.
     */
    public final void registerTimerServiceMbean()
    {
        MBeanServer                    mbs = Oc4jMBeanServerFactory.getMBeanServer();
        oracle.oc4j.admin.management.mbeans.TimerService timerServicMbean;

        timerServicMbean = 
            new oracle.oc4j.admin.management.mbeans.TimerService(this);
        
        try
        {
            // Unregistering first lets this method run again without registerMBean rejecting a
            // name that is already taken.
            if (mbs.isRegistered(timerServicMbean.getObjectName())) {
                mbs.unregisterMBean(timerServicMbean.getObjectName());
            }

            mbs.registerMBean(ModelMBeanFactory.getModelMBean(timerServicMbean),
                              timerServicMbean.getObjectName());
        }
        catch (MalformedObjectNameException e)
        {
            e.printStackTrace();
            // Each checked JMX failure is printed and rethrown unchecked, carrying only the
            // message text and not the original exception as a cause.
            throw new RuntimeException(e.getMessage());
        }
        catch (MBeanRegistrationException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        catch (InstanceAlreadyExistsException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        catch (InstanceNotFoundException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        catch (NotCompliantMBeanException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        catch (MBeanException e)
        {
            e.printStackTrace();
            // MBeanException alone is wrapped whole in JMXRuntimeException, which keeps it as the
            // cause.
            throw new JMXRuntimeException(e);
        }
    }



     
    /**
     * Marks the proxy as started and records the start time.
     */
    public final void start()
    {
        try
        {
            // Moves through 0 (starting) to 1 (started) and stamps startTime_ in between; on an
            // exception the state ends at 4 and the error is rethrown as JMXRuntimeException.
            state_     = 0;
            startTime_ = System.currentTimeMillis();
    
            state_ = 1;
        }
        catch(Exception e)
        {
            state_ = 4;
            throw new JMXRuntimeException(e);
        }
    }
    
    
    /**
     * Marks the proxy as stopped and releases the singleton and timer service.
     */
    public final void stop()
    {
        try
        {
            // Goes from 2 (stopping) to 3 (stopped) around destroy; afterwards this proxy holds no
            // TimerService, so its query methods need a proxy obtained again from instance().
            state_ = 2;
            destroy();
    
            state_ = 3;
        }
        catch(Exception e)
        {
            state_ = 4;
            throw new JMXRuntimeException(e);
        }
    }
    

   
    /**
     * The params map is ignored; this behaves exactly as stop().
     */
    public void stop(Map params)
    {
        stop();
    }
    
    
    /**
     * Restarts only this proxy's own state fields; start does not reacquire the TimerService that
     * stop cleared.
     */
    public final void startRecursive()
    {
        start();
    }
    
    
    ///////////////////////////////////////////////////////////////////////////////////
    // 
    // Attribute accessors
    //
    ///////////////////////////////////////////////////////////////////////////////////
    
        
    public final long getstartTime()
    {
        return startTime_;
    }
    

    public final int getstate()
    {
        return state_;
    }
    
    /**
     * Clearing instance makes the next instance() call construct a new proxy, which rebinds the
     * service and starts itself.
     */
    private final void destroy()
    {
        instance = null;
        timerService            = null;
    }
}
