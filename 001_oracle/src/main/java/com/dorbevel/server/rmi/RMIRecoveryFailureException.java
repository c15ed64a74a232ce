/*
 * A remote exception carrying a message and the cause of a failed recovery.
 */
package com.dorbevel.server.rmi;

import java.rmi.RemoteException;

public class RMIRecoveryFailureException extends RemoteException
{
    public RMIRecoveryFailureException( String message, Throwable failureCause )
    {
        super( message, failureCause );
    }
}
