package com.dorbevel.server.rmi;

import java.rmi.RemoteException;

/**
 * Thrown when a remote call fails because the connection to the server is
 * lost or no longer valid. The stage tells the recovery how far a call may be
 * retried: recovery is attempted while the context's recovery retry count is
 * at least the stage. A failure in a retried call keeps the failure that
 * caused the retry as its previous exception.
 */
public class RMIConnectionException extends RemoteException
{
    private int m_stage;

    private RMIConnectionException m_previousException;

    public RMIConnectionException(String message, int stage)
    {
        super(message);
        m_stage = stage;
    }

    /**
     * RemoteException keeps its cause in detail and does not allow initCause,
     * so the cause given later is kept there.
     */
    public synchronized Throwable initCause(Throwable cause)
    {
        if (detail != null)
            throw new IllegalStateException("Can't overwrite cause");
        if (cause == this)
            throw new IllegalArgumentException("Self-causation not permitted");
        detail = cause;
        return this;
    }

    public int getStage()
    {
        return m_stage;
    }

    public RMIConnectionException getPreviousException()
    {
        return m_previousException;
    }

    /**
     * Chains this failure to the one that caused the retry; this failure is
     * then one stage further.
     */
    public void setPreviousException(RMIConnectionException previousException)
    {
        m_previousException = previousException;
        m_stage = previousException.getStage() + 1;
    }

    public static final long serialVersionUID = 5215323513464245353L;
}
