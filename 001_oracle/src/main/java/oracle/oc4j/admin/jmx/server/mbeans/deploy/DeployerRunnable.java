/*
 * Holds the inputs of one deployment and runs it through the subclass's deploy, keeping the
 * outcome for a later getResult. run never throws: it keeps the result map or any Throwable, and
 * sets done in a finally block whether deploy succeeded or not. getResult then replays the
 * outcome, so a caller that runs the object and then asks for the result sees a deploy failure as
 * a checked DeployerException.
 */
package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import java.util.Map;

import javax.management.ObjectName;

import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.DeployerNotificationHandlerIF;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
 * One deployment, run once. After run, getResult gives the deployer's result map or throws the
 * failure.
 */
public abstract class DeployerRunnable implements Runnable
{
    protected DeployerNotificationHandlerIF handler_ = null;
    protected DataSink data_ = null;
    protected String deployName_ = null;
    protected Map extraParams_ = null;
    protected SharedModuleType moduleType_ = null;
    protected boolean isRedeploy_ = false;
    protected ObjectName[] mbeansToNotify_ = null;

    /**
     * Outcome of run: one run sets at most one of result_ and error_, and done_ tells getResult
     * that run has finished.
     */
    private Map result_ = null;
    private Throwable error_ = null;
    private boolean done_ = false;

    protected DeployerRunnable(DeployerNotificationHandlerIF handler, DataSink data, String deployName,
                               Map extraParams, SharedModuleType moduleType, boolean isRedeploy,
                               ObjectName[] mbeansToNotify)
    {
        handler_ = handler;
        data_ = data;
        deployName_ = deployName;
        extraParams_ = extraParams;
        moduleType_ = moduleType;
        isRedeploy_ = isRedeploy;
        mbeansToNotify_ = mbeansToNotify;
    }

    /**
     * Runs the deployment.
     */
    protected abstract Map deploy() throws DeployerException;

    public final void run()
    {
        try
        {
            result_ = deploy();
        }
        catch (Throwable t)
        {
            error_ = t;
        }
        finally
        {
            done_ = true;
        }
    }

    public final boolean isDone()
    {
        return done_;
    }

    public final Map getResult() throws DeployerException
    {
        if (!done_)
        {
            throw new DeployerException("Deployment of " + deployName_ + " has not run");
        }
        if (error_ instanceof DeployerException)
        {
            throw (DeployerException) error_;
        }
        // Any other failure, such as a RuntimeException or an Error, is wrapped, so callers only
        // need to handle DeployerException.
        if (error_ != null)
        {
            throw new DeployerException(error_);
        }
        return result_;
    }
}
