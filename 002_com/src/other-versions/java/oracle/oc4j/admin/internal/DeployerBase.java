/*
 * Base for deployers. The constructor records the sink's id as RUNNING in DeployerStateKeeper, and
 * execute wraps the subclass's doDeploy in start and end notifications inside the server's
 * deployment area. A DeployerCancelException is reported as a completed state change, undone, and
 * the collected values are returned. A DeployerException is reported, undone and rethrown. In
 * every case finally adds the buffered output, leaves the deployment area, cleans the sink and
 * drops the id's state.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.server.ApplicationServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.util.DataSink;

public abstract class DeployerBase extends Notifier implements DeployerIF {
    protected ApplicationServer _appServer;
    protected Integer _id;
    protected DataSink _sink;
    protected String _deploymentName;
    protected Map _extraParams;
    private boolean _isVerbose;
    
    private final SimpleDateFormat _dateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
    
    public DeployerBase(ApplicationServer appServer, DataSink sink, String deploymentName, Map extraParams) {
        _appServer = appServer;
        // The deployer is verbose at server verbosity level 3 or above, and then notifications are
        // also echoed to standard output.
        _isVerbose = (_appServer.getVerbosityLevel() >= 3);
        _id = sink.getId();
        // The state is registered at construction, so it exists from creation, before execute
        // starts, until execute's finally removes it.
        DeployerStateKeeper.addState(_id, DeployerStateKeeper.RUNNING);
        _sink = sink;
        _deploymentName = deploymentName;
        _extraParams = extraParams;
    }
    
    public java.util.Map execute(boolean isReDeploy) throws DeployerException {
        try {
            sendNotification(getNotificationSource() + " for " + _deploymentName +
                             " STARTS [ " + getDate() + " ]");
            
            _appServer.enterDeploymentArea();
            
            // start deploying
            doDeploy(isReDeploy);
            
            reportStateChange(getNotificationSource() + " for " +
                              _deploymentName + " COMPLETES [ " + getDate() + " ] ", NotificationUserData.STATE_COMPLETED);
            // The returned map is the same one that addOutput fills in finally, so the caller
            // still sees the "output" entry even though the return comes first.
            return getReturnValues();
        }
        catch (DeployerCancelException dce) {
            // A cancel is reported with STATE_COMPLETED rather than a separate state, and the
            // caller gets return values instead of an exception.
            reportStateChange(getNotificationSource() + " for " +
                              _deploymentName + " CANCELLED [ " + getDate() + " ] ", NotificationUserData.STATE_COMPLETED);
            undo();
            return getReturnValues();
        }
        catch (DeployerException e) {
            reportError(getNotificationSource() + " for " +
                        _deploymentName + " FAILED: " + e.getMessage() + " [ " + getDate() + " ] ", e);
            // undo runs after the error is reported, and the caught exception is rethrown with its
            // stack trace reset to this point.
            undo();
            throw (DeployerException) e.fillInStackTrace();
        }
        finally {
            addOutput();
            _appServer.exitDeploymentArea();
            _sink.clean();
            DeployerStateKeeper.removeState(_id);
        }
    }
    
    /**
     * Only a RUNNING operation moves to CANCEL, and DONE or CANCEL raise a DeployerException. An
     * id with no state, such as one already removed by execute's finally, matches none of the
     * branches and is left unchanged.
     */
    public void cancel() throws DeployerException {
        Integer state = (Integer)DeployerStateKeeper.getState(_id);
        if (state == DeployerStateKeeper.DONE)
            throw new DeployerException("Operation is already done!");
        if (state == DeployerStateKeeper.CANCEL)
            throw new DeployerException("Operation is already cancelled!");
        if (state == DeployerStateKeeper.RUNNING)
            DeployerStateKeeper.setState(_id, DeployerStateKeeper.CANCEL);
    }
    
    protected String getNotificationType() {
        return "deploy." + _deploymentName;
    }
    
    protected boolean isVerbose() {
        return _isVerbose;
    }
    
    protected abstract Object getNotificationSource();
    
    protected abstract ObjectName getTargetObjectName();
    
    protected abstract void doDeploy(boolean isReDeploy) throws DeployerException;
    
    protected abstract void undo();
    
    /**
     * Returns null when there is no map or no entry for the key, and returns other values through
     * toString: Boolean.TRUE gives "true".
     */
    protected String getParam(String key) {
        if (_extraParams == null)
            return null;
        Object val = _extraParams.get(key);
        if (val == null)
            return null;
        if (val instanceof String)
            return (String)val;
        return val.toString();
    }

    private String getDate() {
        return _dateFormat.format(new Date());
    }

}
