/*
 * Holds the inputs of one undeployment and runs it through the subclass's undeploy, recording the
 * returned map or the thrown failure instead of letting it escape run. done_ is set in a finally
 * block, so getResult can tell a run that failed from one that never happened. Unlike
 * DeployerRunnable it offers no isDone; callers run it and then ask for the result.
 */
package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import java.util.Map;

import javax.management.ObjectName;

import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.DeployerNotificationHandlerIF;

/**
 * One undeployment, run once. After run, getResult gives the undeployer's result map or throws the
 * failure.
 */
public abstract class UnDeployerRunnable implements Runnable
{
    protected DeployerNotificationHandlerIF handler_ = null;
    protected String name_ = null;
    protected boolean isRar_ = false;
    protected ObjectName[] targets_ = null;

    private Map result_ = null;
    private Throwable error_ = null;
    private boolean done_ = false;

    protected UnDeployerRunnable(DeployerNotificationHandlerIF handler, String name, boolean isRar,
                                 ObjectName[] targets)
    {
        handler_ = handler;
        name_ = name;
        isRar_ = isRar;
        targets_ = targets;
    }

    /**
     * Runs the undeployment.
     */
    protected abstract Map undeploy() throws DeployerException;

    public final void run()
    {
        try
        {
            result_ = undeploy();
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

    public final Map getResult() throws DeployerException
    {
        if (!done_)
        {
            throw new DeployerException("Undeployment of " + name_ + " has not run");
        }
        if (error_ instanceof DeployerException)
        {
            throw (DeployerException) error_;
        }
        // Failures other than DeployerException are wrapped, keeping DeployerException as the only
        // checked exception of getResult.
        if (error_ != null)
        {
            throw new DeployerException(error_);
        }
        return result_;
    }
}
