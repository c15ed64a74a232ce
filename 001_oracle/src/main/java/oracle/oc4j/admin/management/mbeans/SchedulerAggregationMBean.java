/*
 * Management interface for the aggregate scheduler object: it lists scheduler and job names and
 * offers bulk pause, resume, cancel and blackout-window operations, all implemented by
 * SchedulerAggregation.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Collection;

import javax.management.JMException;

import oracle.oc4j.admin.management.mbeans.proxies.SchedulerAggregationMBeanProxy;

public interface SchedulerAggregationMBean extends SchedulerAggregationMBeanProxy {
    
  Collection getSchedulers() throws JMException;
  Collection getJobs() throws JMException;  
  void pause();
  void resume(boolean replay);
  void cancel();
  void addBlackoutWindow(java.lang.String description,java.lang.String dateTime,long duration);
  
} // end of interface
