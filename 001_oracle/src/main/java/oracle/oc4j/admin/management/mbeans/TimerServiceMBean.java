package oracle.oc4j.admin.management.mbeans;

import java.util.List;

import oracle.oc4j.admin.management.mbeans.proxies.TimerServiceMBeanProxy;
import oracle.oc4j.admin.management.shared.Timer;

/**
 *
 * MBean to represent the TimerService in the EJB-Container
 *
 *
 */

public interface TimerServiceMBean extends TimerServiceMBeanProxy, J2EEManagedObject {

    /*EJB Timer operations invoked by mbeans */
    
    /**
     * Gets the set of active Timers. returns list containing Timer objects
     *
     * @param fullBeanName the full name of the bean
     */
    public List getTimers(String fullBeanName);

    /**
     * Gets the set of active Timers. returns list containing Timer objects
     */
    public List getTimers();
  
    /**
     * Gets the set of active EJB Timers. returns list containing Timer objects
     */
    public List getEJBTimers();
  
    /**
     * Gets the Timers that expire between startTime and endTime
     *
     * @param startTime the start time, in milliseconds
     * @param endTime the end time, in milliseconds
     */
    public List getExpiringTimers(long startTime, long endTime);


    /**
     * Finds a Timer with the specified id
     *
     * @param containerId the id of the container
     * @param timerId the id of the timer
     */
    public Timer findTimerById(long containerId, long timerId);
    
    /**
     * Cancels a Timer
     *
     * @param timer the Timer to be cancelled
     */
    public void cancel(Timer timer);
        	
	/*
	 * the Name of the EJB that created the timer
     *
     * @param timer the Timer
     */
    public String getEJBName(Timer timer);

    
	/*
	 * the name of the application that created the timer
     *
     * @param timer the Timer
     */
    public String getEJBApplication(Timer timer);
      
  	/**
	 * the name of the ejb used
     *
     * @param timer the Timer
     */
    public String getEJBJar(Timer timer);
      
  	/**
	 * gets the next execution time for the timer
     *
     * @param timer the Timer
     */
    public String getNextExecution(Timer timer);

  	/**
	 * gets the last execution time for the timer
     *
     * @param timer the Timer
     */
    public String getLastExecution(Timer timer);

}
