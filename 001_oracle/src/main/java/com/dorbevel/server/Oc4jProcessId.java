package com.dorbevel.server;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Identifies a server process by the host and ORMI port its RMI server listens on. The unique id
 * stays the same when the server restarts with the same configuration, so the transaction logs
 * of a process are found again after a crash, and the id written into the recovery information
 * of subordinate transactions tells the recovering coordinator where to reconnect.
 * <p>
 * The unique id is "host_port"; the port is the part after the last '_'.
 */
public final class Oc4jProcessId implements Serializable
{
    static final long serialVersionUID = -1861294820388391221L;

    private static final char SEPARATOR = '_';

    private final String host;
    private final int ormiPort;

    private Oc4jProcessId(String host, int ormiPort)
    {
        this.host = host;
        this.ormiPort = ormiPort;
    }

    /**
     * The id of this process: the address the RMI server is bound to (the local host when it
     * listens on every address) and its port, 0 while there is no RMI server.
     */
    public static Oc4jProcessId currentProcessId() throws UnknownHostException
    {
        ApplicationServer server = ApplicationServer.getInstance();
        InetAddress address;
        int port;
        if (server != null)
        {
            address = server.getRmiServerAddress();
            port = server.getRMIPort();
        }
        else
        {
            address = InetAddress.getLocalHost();
            port = 0;
        }
        return new Oc4jProcessId(address.getHostName(), port);
    }

    /**
     * The id as getUniqueId wrote it, for reaching that process during recovery.
     *
     * @throws NonRecoverableIdException when the text is not such an id or names no ORMI port
     */
    public static Oc4jProcessId recreateIdForRecovery(String uniqueId) throws NonRecoverableIdException
    {
        if (uniqueId == null)
            throw new NonRecoverableIdException("No process id given");
        int separator = uniqueId.lastIndexOf(SEPARATOR);
        if (separator <= 0 || separator == uniqueId.length() - 1)
            throw new NonRecoverableIdException("Not a process id: " + uniqueId);

        int port;
        try
        {
            port = Integer.parseInt(uniqueId.substring(separator + 1));
        }
        catch (NumberFormatException e)
        {
            throw new NonRecoverableIdException("Not a process id, bad port: " + uniqueId);
        }
        if (port <= 0)
            throw new NonRecoverableIdException("Process " + uniqueId + " had no ORMI port, it cannot be reached for recovery");

        return new Oc4jProcessId(uniqueId.substring(0, separator), port);
    }

    public String getUniqueId()
    {
        return host + SEPARATOR + ormiPort;
    }

    public String getHost()
    {
        return host;
    }

    public int getOrmiPortForRecovery()
    {
        return ormiPort;
    }

    public boolean equals(Object other)
    {
        return (other instanceof Oc4jProcessId) && ((Oc4jProcessId) other).ormiPort == ormiPort
                && ((Oc4jProcessId) other).host.equals(host);
    }

    public int hashCode()
    {
        return host.hashCode() * 31 + ormiPort;
    }

    public String toString()
    {
        return getUniqueId();
    }
}
