package com.dorbevel.server.jms;

import java.net.InetAddress;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Set;

import javax.jms.JMSException;
import javax.management.j2ee.statistics.JMSConnectionStats;
import javax.management.j2ee.statistics.JMSConsumerStats;
import javax.management.j2ee.statistics.JMSEndpointStats;
import javax.management.j2ee.statistics.JMSProducerStats;
import javax.management.j2ee.statistics.JMSSessionStats;
import javax.transaction.Transaction;

/**
 * The JMSServerProxy of a VM without an installed server, such as a JMS
 * application client: servers are reached through the in-process JMSServer
 * when there is one, the knobs are this VM's, and no management beans or
 * container transactions exist, so statistics are only collected.
 */
class RemoteClientProxy extends JMSServerProxy
{
    RemoteClientProxy()
    {
    }

    public boolean getDebug()
    {
        return ((Boolean)Knobs.getKnob("oc4j.jms.debug")).booleanValue();
    }

    public boolean inContainer()
    {
        return JMSServer.inContainer();
    }

    /**
     * Servers named by ID and path are registered by an installed server
     * proxy; this VM has none.
     */
    public JMSCommands getJMSServer(String serverId, String path)
        throws JMSException
    {
        return null;
    }

    public JMSCommands getJMSServer(InetAddress inetaddr, int port, String userid,
        String passwd)
        throws JMSException
    {
        return JMSServer.getJMSServer(inetaddr, port, userid, passwd);
    }

    public void verifyJMSServer(JMSCommands commands)
        throws JMSException
    {
        JMSServer.verifyServer(commands);
    }

    public void setState(String username, String sessid, boolean valid)
    {
        JMSUtils.setState(username, sessid, valid);
    }

    /**
     * The client ID the current thread works for, when it works for the
     * given connection.
     */
    public Object getState(String sessid)
    {
        return (sessid != null && sessid.equals(JMSUtils.getConnectionID()))
               ? JMSUtils.getClientID()
               : null;
    }

    public ConfigPropertiesController getPropertiesController()
    {
        return KnobsController.getKnobsController();
    }

    public Object doSecureOp(final SecureOperation op)
      throws Exception
    {
        try
        {
            return AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    return op.execute();
                }
            });
        }
        catch (PrivilegedActionException ex)
        {
            throw ex.getException();
        }
    }

    public Object doSecureOpNoException(final SecureOperation op)
    {
        return AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return op.executeNoException();
            }
        });
    }

    /**
     * Named statistics are those of the server's management beans, which a
     * client VM does not have.
     */
    public JMSConnectionStats getJMSConnectionStats(String name)
    {
        return null;
    }

    public JMSSessionStats getJMSSessionStats(String name)
    {
        return null;
    }

    public JMSConsumerStats getJMSConsumerStats(String connName, String name)
    {
        return null;
    }

    public JMSProducerStats getJMSProducerStats(String connName, String name)
    {
        return null;
    }

    public void addConnection(JMSConnectionStats conn)
    {
        synchronized (m_stats) { m_stats.add(conn); }
    }

    public void removeConnection(JMSConnectionStats conn)
    {
        synchronized (m_stats) { m_stats.remove(conn); }
    }

    public void addSession(JMSConnectionStats conn, JMSSessionStats sess,
        boolean isTransacted)
    {
        synchronized (m_stats) { m_stats.add(sess); }
    }

    public void removeSession(JMSConnectionStats conn, JMSSessionStats sess)
    {
        synchronized (m_stats) { m_stats.remove(sess); }
    }

    public void addEndpoint(JMSSessionStats sess, JMSEndpointStats ep)
    {
        synchronized (m_stats) { m_stats.add(ep); }
    }

    public void removeEndpoint(JMSSessionStats sess, JMSEndpointStats ep)
    {
        synchronized (m_stats) { m_stats.remove(ep); }
    }

    public DummyStats createStats(String type, String sub, String name)
    {
        return JMSStats.create(type, sub, name);
    }

    /**
     * There is no MBean server to register management beans with.
     */
    public void setJMSConnectionMBean(DummyStats stat, DorbevelConnection con,
        long connID, boolean isAuthenticated, InetAddress clientAddress,
        int clientPort)
    {
    }

    public void setJMSConnectionConsumerMBean(DummyStats stat,
        DorbevelConnectionConsumer conConsumer, DorbevelConnection con,
        String name, String destName, String utid, int consumerState)
    {
    }

    /**
     * A client VM has no container transaction to enlist in.
     */
    public Transaction getEnlistingTrans()
    {
        return null;
    }

    public boolean doEnlist(Transaction trans, Transaction enlisting)
    {
        return false;
    }

    private final Set m_stats = new HashSet();
}
