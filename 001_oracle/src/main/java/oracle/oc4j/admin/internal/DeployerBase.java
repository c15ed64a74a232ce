/*
 * Provides a template for deployment operations. execute runs a subclass's doDeploy between start
 * and completion notifications, measures its time, and optionally records that time as a DMS
 * metric; on any failure it reports the error and calls undo. Each deployer gets an id, taken from
 * its data sink or freshly generated, which is registered as RUNNING in DeployerStateKeeper at
 * construction and removed when execute finishes; cancel moves that state to CANCEL. The finally
 * block always exits the deployment area, cleans the sink and then calls clean, which subclasses
 * extend to drop their own state before calling super.clean.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;

import java.util.Map;

import javax.management.ObjectName;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.SensorIntf;
import oracle.dms.instrument.StateIntf;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.IdGenerator;

public abstract class DeployerBase extends Notifier 
  implements DeployerIF
{
  /**
   * Suffix for backup directories, so a deployment named myRA gets a backup directory named
   * myRA_backup.
   */
  static final String BACKUP = "_backup";
  
  protected Integer _id;
  protected DataSink _sink;
  protected String _deploymentName;
  protected Map _extraParams;
  
  /**
   * Computed once per instance when it is constructed; verbosity levels of 3 and above count as
   * verbose.
   */
  private boolean _isVerbose = 
    ApplicationServer.getInstance().getVerbosityLevel() >= 3;
  
  public DeployerBase(DataSink sink, String deploymentName, 
                       Map extraParams)
  {
    _sink = sink;
    
    // Without a sink a fresh id comes from IdGenerator, so the state entry still has a key.
    if (_sink != null) _id = _sink.getId();
    else               _id = IdGenerator.getId();
    
    DeployerStateKeeper.addState(_id, 
                                 DeployerStateKeeper.RUNNING);
    
    _deploymentName = deploymentName;
    _extraParams = extraParams;
  }
  
  protected abstract Object getNotificationSource();
  protected abstract ObjectName getTargetObjectName();

  /**
   * Returns getReturnValues on success and on cancellation. Every other failure is reported,
   * passed to undo, and thrown as a DeployerException.
   */
  public Map execute(boolean isRedeploy) throws DeployerException
  {
    String[] params =  new String[]{getNotificationSource().toString(), 
                                    _deploymentName};

    try 
    {
      registerNotifierWithThread();

      // DMS instrumentation
      // get parent node for this application
      NounIntf root = Application.getApplicationNoun(_deploymentName);
      String units = "msecs";

      long deployStart = System.currentTimeMillis();
      sendNotification("START_OPERATION", params);

      // lock-out oc4j startups from occurring during deployment file transaction
      ApplicationServer.getInstance().enterDeploymentArea();    
      // doDeploy returns whether a restart is needed, and that choice selects the completion
      // message below.
      boolean requiresRestart = doDeploy(isRedeploy);
      long deployStop = System.currentTimeMillis();
      // The time covers the deployment area and doDeploy. For example, a start of 1000 and a stop
      // of 1250 report 250 with units "msecs".
      long deployTime = deployStop - deployStart;
      
      // The metric is created and updated only when DMS_GATE is set; the timing notification is
      // sent either way.
      if ( ApplicationServer.DMS_GATE) {
        // create metric state for deployment time
        StateIntf deploySensor = ApplicationServer.stateFactory().
          create(root, "deploy", units, 
                 "Deployment sensor for application " + _deploymentName, deployTime);
        deploySensor.deriveMetric(SensorIntf.all);
      
        // update latest value
        deploySensor.update(deployTime);
      }
      String msgId = requiresRestart ? "OPERATION_COMPLETES_AND_RESTART_REQUIRED_TIME" : 
                                       "OPERATION_COMPLETES_TIME";
      String[] fullparams = new String[]{getNotificationSource().toString(),
                                         _deploymentName,
                                         String.valueOf(deployTime),
                                         units};
      reportStateChange(msgId, fullparams, NotificationUserData.STATE_COMPLETED, requiresRestart);
      
      return getReturnValues();
    }
    catch (DeployerCancelException dce) 
    {
      // This catch must come before the DeployerException one because it catches a subclass. A
      // cancellation is reported as completed and undo still runs, but execute returns normally
      // instead of throwing.
      reportStateChange("OPERATION_CANCELLED", params, NotificationUserData.STATE_COMPLETED);
      undo(isRedeploy);
      return getReturnValues();
    }
    catch (DeployerException e)
    {
      e.printStackTrace();
      
      reportError("OPERATION_FAILED", params, e);
      undo(isRedeploy);
      // fillInStackTrace replaces the recorded stack with the current one before the exception is
      // rethrown.
      throw (DeployerException) e.fillInStackTrace();
    }
    catch (NoClassDefFoundError ncdf)
    {
      String[] parms = new String[]{"NoClassDefFoundError:  " + 
                                    ncdf.getMessage()};
      // This error gets an extra RUNTIME_EXCEPTION notification carrying its message, and is then
      // wrapped in a DeployerException.
      sendNotification("RUNTIME_EXCEPTION", parms);
      reportError("OPERATION_FAILED", params, ncdf);
      undo(isRedeploy);
      throw new DeployerException("NoClassDefFoundError", ncdf);
    }
    catch (Throwable t)
    {
      // Any other throwable, including runtime exceptions and errors, is reported, undone and
      // wrapped.
      reportError("OPERATION_FAILED", params, t);
      undo(isRedeploy);
      throw new DeployerException(t);
    }
    finally
    {
      unregisterNotifierWithThread();

      // inform client of possible errors
      addOutput();

      // exit deployment critical section, allow server restart to continue
      ApplicationServer.getInstance().exitDeploymentArea();

      if (_sink != null) _sink.clean();
      DeployerStateKeeper.removeState(_id);
      // clean runs last, after the sink has been cleaned and the state entry removed, so getParam
      // returns null from here on.
      clean();
    }
  }
  
  protected void clean() 
  { 
    _sink = null;
    _extraParams = null;
  }
  
  protected abstract boolean doDeploy(boolean isRedeploy) 
    throws DeployerException;
  
  protected abstract void undo(boolean isRedeploy);
  
  /**
   * Only a RUNNING state is changed to CANCEL; cancel does not interrupt doDeploy itself. A DONE
   * or CANCEL state throws, and any other state is left unchanged without error.
   */
  public void cancel() throws DeployerException
  {
    Integer state = (Integer) DeployerStateKeeper.getState(_id);
    if (state == DeployerStateKeeper.DONE)
      throw new DeployerException("Operation is already done!");
    if (state == DeployerStateKeeper.CANCEL)
      throw new DeployerException("Operation is already cancelled!");
    if (state == DeployerStateKeeper.RUNNING)
    {
      DeployerStateKeeper.setState(_id, 
                                   DeployerStateKeeper.CANCEL);
    }
  }
  
  protected String getNotificationType()
    { return "deploy." + _deploymentName; }
  
  protected boolean isVerbose() 
    { return _isVerbose; }

  protected String getParam(String key)
  {
    if (_extraParams == null) return null;
    Object obj = _extraParams.get(key);
    if (obj == null) return null;
    // Non-string values are converted with toString, so Boolean.TRUE gives "true" and matches the
    // "true".equals checks subclasses use.
    return (obj instanceof String) ? 
      (String) obj : obj.toString();
  }
  
  protected void setParam(String key, Object value)
  {
    // When no map is present, for example after clean, the value is silently dropped.
    if (_extraParams != null) 
      _extraParams.put(key, value);
  }
  
  protected abstract boolean isRar();
}
