package com.dorbevel.server.rmi;

import java.net.InetAddress;

import oracle.oc4j.rmi.OracleRemoteException;

/**
 * A RemoteException raised by the server or the ORMI layer. On the client
 * it records the user the connection was logged in as, besides the server's
 * address.
 */
public class OrionRemoteException extends OracleRemoteException
{
    private String m_username;

    public OrionRemoteException(String message)
    {
        super(message);
    }

    public OrionRemoteException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Called when the exception has been read from the connection to address,
     * logged in as username
     */
    public void receive(InetAddress address, String username)
    {
        receive(address);
        m_username = username;
    }

    public String getMessage()
    {
        String message = super.getMessage();
        return (m_username == null) ? message : message + " [user " + m_username + "]";
    }

    public static final long serialVersionUID = -2180911512766823046L;
}
