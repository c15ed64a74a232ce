/*
 * Runs an undeploy as a template. execute sends a start notification, calls the subclass's
 * doUndeploy, reports completion, then adds output and returns the values. On a DeployerException
 * it prints the stack trace, reports the error and rethrows. Subclasses supply the notification
 * source, the target object name and the undeploy step itself, and notifications are typed
 * "undeploy." plus the deployment name.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.server.ApplicationServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;

/**
 * Template for undeploy operations. Unlike DeployerBase, it neither enters the deployment area nor
 * tracks state, and it has no undo.
 */
public abstract class UnDeployerBase extends Notifier implements UnDeployerIF {
    protected ApplicationServer _appServer;
    protected String _deploymentName;

    private boolean _isVerbose;

    private final SimpleDateFormat _dateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    public UnDeployerBase(ApplicationServer appServer, String name) {
        _appServer = appServer;
        // A verbosity level of 3 or higher makes isVerbose return true.
        _isVerbose = (_appServer.getVerbosityLevel() >= 3);
        
        _deploymentName = name;
    }

    public Map execute() throws DeployerException {
        // Only DeployerException is caught, so any other runtime exception escapes with no error
        // notification.
        try {
            // Timestamps here use Date.toString rather than _dateFormat.
            sendNotification(getNotificationSource() + " for " +
                             _deploymentName + " STARTS [ " +
                             (new java.util.Date()) + " ]");
            doUndeploy();
            reportStateChange(getNotificationSource() + " for " +
                              _deploymentName + " COMPLETES [ " +
                              (new java.util.Date()) + " ]", NotificationUserData.STATE_COMPLETED);
            // "output" is added only on success; a failure rethrows without it.
            addOutput();
            return getReturnValues();
        }
        catch (DeployerException e) {
	    e.printStackTrace();
            reportError(getNotificationSource() + " for " +
                         _deploymentName + " FAILED: " + e.getMessage() +
                        " [ " + (new java.util.Date()) + " ]", e);
            // fillInStackTrace resets the trace to this point, and the same exception object is
            // rethrown to the caller.
            throw (DeployerException)e.fillInStackTrace();
        }
    }
    
    protected String getNotificationType() {
        return "undeploy." + _deploymentName;
    }
    
    protected boolean isVerbose() {
        return _isVerbose;
    }
    
    protected abstract Object getNotificationSource();
    
    protected abstract ObjectName getTargetObjectName();
    
    /**
     * Subclasses throw DeployerException to signal failure, which routes control into the error
     * branch of execute.
     */
    protected abstract void doUndeploy() throws DeployerException;
    
    private String getDate() {
        return _dateFormat.format(new Date());
    }
}
