/*
 * Publishes one management object that fans commands out to every scheduler and job MBean it can
 * find. Job and scheduler names come from wildcard ObjectName patterns. pause, resume and cancel
 * are sent to every job, and addBlackoutWindow to every scheduler, through MBeanServer.invoke. A
 * failure on one target is logged at WARNING and the loop moves on to the next target. A
 * JMException while finding the targets is rethrown unchecked as JMXRuntimeException. Both
 * constructors register the attribute and operation metadata that describes these members.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.JMException;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

public class SchedulerAggregation extends J2EEManagedObjectBase
    implements SchedulerAggregationMBean {

  /**
   * The values of the four operation constants equal the names of the public methods below, so
   * renaming a method without its constant makes the advertised metadata differ from what the
   * class offers.
   */
  public static final String MBEAN_OPER_ADD_BLACKOUT_WINDOW = "addBlackoutWindow";

  public static final String MBEAN_OPER_PAUSE = "pause";
  
  public static final String MBEAN_OPER_RESUME = "resume";
  
  public static final String MBEAN_OPER_CANCEL = "cancel";

  public static final String MBEAN_ATTR_JOBS = "Jobs";
  
  public static final String MBEAN_ATTR_SCHEDULERS = "Schedulers";
  
  /**
   * The empty part before the colon means this name has no domain of its own; only key properties
   * follow it.
   */
  public static final String MBEAN_NAME = ":j2eeType=OracleASSchedulerAggregate,name=singleton,J2EEServer=standalone";
  
  private static final String RESOURCE = "oracle.oc4j.admin.management.mbeans.Messages";
  private static final String LOGGER = "oracle.j2ee.scheduler";
  /**
   * Created lazily by getLogger(), so it stays null until the first per-target failure is logged.
   */
  private Logger m_logger = null;   
  
  public SchedulerAggregation() {
    super();
    // The base name is set before init() runs, so the metadata is added to an object that already
    // has its name.
    setBaseObjectName(MBEAN_NAME);
    init();
  }

  public SchedulerAggregation(Locale loc) {
    super(loc);
    setBaseObjectName(MBEAN_NAME);
    init();
  }

  private void init() {

    // Both attributes are declared readable, not writable and not is-style, with the generic
    // Collection type, because their getters return collections of ObjectName.
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(MBEAN_ATTR_SCHEDULERS,
                                                           Collection.class.getName(),
                                                           getLocalizedMessage("scheduleraggregation_list_schedulers"),
                                                           true,
                                                           false,
                                                           false));        
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(MBEAN_ATTR_JOBS,
                                                           Collection.class.getName(),
                                                           getLocalizedMessage("scheduleraggregation_list_jobs"),
                                                           true,
                                                           false,
                                                           false));    

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo(MBEAN_OPER_PAUSE,
                                                          getLocalizedMessage("scheduleraggregation_pause_all"),
                                                          new MBeanParameterInfo[] {},
                                                          "void",
                                                          ModelMBeanOperationInfo.ACTION));    

    addModelMBeanOperationInfo(new ModelMBeanOperationInfo(MBEAN_OPER_CANCEL,
                                                          getLocalizedMessage("scheduleraggregation_cancel_all"),
                                                          new MBeanParameterInfo[] {},
                                                          "void",
                                                          ModelMBeanOperationInfo.ACTION));    
    
    // resume advertises one primitive boolean parameter, matching resume(boolean) below. The same
    // primitive type name is used again when each job is invoked.
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo(MBEAN_OPER_RESUME,
                                                          getLocalizedMessage("scheduleraggregation_resume_all"),
                                                          new MBeanParameterInfo[] {
                                                           new MBeanParameterInfo("replay",java.lang.Boolean.TYPE.getName(),getLocalizedMessage("scheduleraggregation_replay_on_resume"))                                                       
                                                          },                                                           
                                                          "void",
                                                          ModelMBeanOperationInfo.ACTION));    
    
    // The three advertised parameters are two Strings and a primitive long, in the same order as
    // addBlackoutWindow's arguments and its per-scheduler invoke signature.
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo(MBEAN_OPER_ADD_BLACKOUT_WINDOW,
                                                          getLocalizedMessage("scheduleraggregation_addblackout"),
                                                          new MBeanParameterInfo[] {
                                                           new MBeanParameterInfo("description",java.lang.String.class.getName(),getLocalizedMessage("scheduleraggregation_blackout_window_desc")),
                                                           new MBeanParameterInfo("datetime",java.lang.String.class.getName(),getLocalizedMessage("scheduleraggregation_blackout_window_startinstant")),                                                           
                                                           new MBeanParameterInfo("duration",java.lang.Long.TYPE.getName(),getLocalizedMessage("scheduleraggregation_blackout_window_duration"))                                                           
                                                          },                                                           
                                                          "void",
                                                          ModelMBeanOperationInfo.ACTION));    
  }

  /**
   * Returns a description of the MBean
   * @return a description of the MBean
   */
  public String getDescription() {
    return getLocalizedMessage("scheduleraggregation_description");
  }

  public Collection getSchedulers() throws JMException {
    // In this JMX pattern, the leading * matches any domain and the trailing ,* lets extra keys
    // through. A name with this j2eeType plus name and J2EEServer keys matches, but a name without
    // that j2eeType does not.
    String schedulersPattern = "*:j2eeType=OracleASScheduler,*";
    Collection schedulers = getSetObjectNameForPattern(schedulersPattern);
    return schedulers;
  }

  public Collection getJobs() throws JMException {
    // Job names are found with the same pattern form as schedulers. Only pause, resume and cancel
    // use this result.
    String jobsPattern = "*:j2eeType=OracleASSchedulerJob,*";
    Collection jobs = getSetObjectNameForPattern(jobsPattern);
    return jobs;
  }  
  
  public void pause() {
    try {
      // Each element is cast to ObjectName outside the inner try. A non-ObjectName element would
      // throw a ClassCastException, which is not a JMException and so leaves the method unwrapped.
      Collection jobs = getJobs();
      MBeanServer mbsrv = getMBeanServer();
      Iterator i = jobs.iterator();
      while (i.hasNext()) {
        ObjectName oName = (ObjectName)i.next();
        try {
          // Catching Throwable per job means one missing, failing or incompatible job MBean cannot
          // stop the others from being paused.
          mbsrv.invoke(oName,"pause",new Object[]{},new String[]{});
        } catch (Throwable t) {
          getLogger().log(Level.WARNING,oName.toString(),t);
        }
      }
    } catch (JMException e) {
      // Only the lookup step gets here, because per-job failures are already caught inside the
      // loop.
      throw new JMXRuntimeException(e);
    }
  }
  
  public void resume(boolean replay) {
    try {
      Collection jobs = getJobs();
      MBeanServer mbsrv = getMBeanServer();
      Iterator i = jobs.iterator();
      while (i.hasNext()) {
        ObjectName oName = (ObjectName)i.next();
        try {
          // The value is boxed, but the signature names the primitive boolean type. JMX matches
          // the target operation by these type names and unboxes the value, so a resume declared
          // with Boolean on a job would not match.
          mbsrv.invoke(oName,"resume",new Object[]{new Boolean(replay)},new String[]{java.lang.Boolean.TYPE.getName()});
        } catch (Throwable t) {
          getLogger().log(Level.WARNING,oName.toString(),t);
        }
      }
    } catch (JMException e) {
      throw new JMXRuntimeException(e);
    }
  }

  public void cancel() {
    try {
      Collection jobs = getJobs();
      MBeanServer mbsrv = getMBeanServer();
      Iterator i = jobs.iterator();
      while (i.hasNext()) {
        ObjectName oName = (ObjectName)i.next();
        try {
          // Same fan-out as pause, sending cancel with no arguments to each job. A failure on one
          // job is logged under that job's name.
          mbsrv.invoke(oName,"cancel",new Object[]{},new String[]{});
        } catch (Throwable t) {
          getLogger().log(Level.WARNING,oName.toString(),t);
        }
      }
    } catch (JMException e) {
      throw new JMXRuntimeException(e);
    }
  }  

  public void addBlackoutWindow(java.lang.String description,java.lang.String dateTime,long duration) {
    try {
      Collection schedulers = getSchedulers();
      MBeanServer mbsrv = getMBeanServer();
      Iterator i = schedulers.iterator();
      while (i.hasNext()) {
        ObjectName oName = (ObjectName)i.next();
        try {
          // For duration 3600000 the value is passed as a Long with signature "long". description
          // and dateTime are passed unchanged to every scheduler.
          mbsrv.invoke(oName,"addBlackoutWindow",new Object[]{description,dateTime,new Long(duration)},new String[]{java.lang.String.class.getName(),java.lang.String.class.getName(),java.lang.Long.TYPE.getName()});
        } catch (Throwable t) {
          getLogger().log(Level.WARNING,oName.toString(),t);
        }
      }
    } catch (JMException e) {
      throw new JMXRuntimeException(e);
    }
  }
  
  /**
   * The lazy initialization is unsynchronized. If two threads race on the first call, each still
   * gets the logger registered under the same name.
   */
  private Logger getLogger() {
    if (m_logger == null) {
      // This overload attaches the named message bundle to the logger. The call throws
      // MissingResourceException if that bundle cannot be found.
      m_logger = Logger.getLogger(LOGGER,RESOURCE);
    }     
    return m_logger;
  }
  
} // end of class
