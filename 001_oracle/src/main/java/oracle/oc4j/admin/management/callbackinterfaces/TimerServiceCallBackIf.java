/*
 * Declares the callbacks a timer service management bean uses to list, look up and cancel timers,
 * and to describe each timer's bean, application, jar and execution times. Most operations take a
 * Timer obtained from one of the list calls or from findTimerById, which needs both a container id
 * and a timer id.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.List;

import oracle.oc4j.admin.management.mbeans.StateManageable;
import oracle.oc4j.admin.management.shared.Timer;

public interface TimerServiceCallBackIf extends StateManageable
{
  // Operations   
  public List getTimers();  
  public List getTimers(String fullBeanName);    
  public List getEJBTimers();    
  /**
   * The window is given as two long bounds, startTime and endTime.
   */
  public List getExpiringTimers(long startTime, long endTime);
  public Timer findTimerById(long containerId, long timerId);
  public void cancel(Timer timer);  
  public String getEJBName(Timer timer);  
  public String getEJBApplication(Timer timer);    
  public String getEJBJar(Timer timer);    
  public String getNextExecution(Timer timer);      
  public String getLastExecution(Timer timer);       
}
