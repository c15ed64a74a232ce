/*
 * Defines the abstract interface through which JMS code reaches server-side services, and holds
 * one process-wide instance of it in a static field. That instance starts as a RemoteClientProxy,
 * and setServer can replace it; callers fetch whichever one is current through getProxy.
 * Implementations supply server lookup and verification, per-session state, secure operations,
 * statistics for connections, sessions, consumers and producers, MBean setup and transaction
 * enlistment.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.management.j2ee.statistics.JMSConnectionStats;
import javax.management.j2ee.statistics.JMSConsumerStats;
import javax.management.j2ee.statistics.JMSEndpointStats;
import javax.management.j2ee.statistics.JMSProducerStats;
import javax.management.j2ee.statistics.JMSSessionStats;
import javax.transaction.Transaction;

public abstract class JMSServerProxy
{
    /**
     * Shared instance read by getProxy; it is set to a RemoteClientProxy when the class
     * initializes, before any setServer call.
     */
    private static JMSServerProxy s_proxy = new RemoteClientProxy();
    
    /**
     * Replaces the shared instance for all later getProxy calls; it is package-private, so only
     * code in this package can swap it.
     */
    static void setServer(JMSServerProxy svr)
    {
        s_proxy = svr;
    }

    static JMSServerProxy getProxy()
    {
        return s_proxy;
    }
    
    public abstract boolean getDebug();
    
    public abstract boolean inContainer();
    
    public abstract JMSCommands getJMSServer(String serverId, String path)
        throws JMSException;
    
    /**
     * Looks up a server by network address, port and credentials instead of by id and path; both
     * overloads report failure as JMSException.
     */
    public abstract JMSCommands getJMSServer(InetAddress inetaddr, int port, String userid,
        String passwd)
        throws JMSException;
        
    public abstract void verifyJMSServer(JMSCommands commands)
        throws JMSException;
        
    public abstract void setState(String username, String sessid, boolean valid);
    
    public abstract Object getState(String sessid);
    

    public abstract ConfigPropertiesController getPropertiesController();
    
    /**
     * doSecureOp may throw any checked Exception, while doSecureOpNoException declares none.
     */
    public abstract Object doSecureOp(SecureOperation op)
      throws Exception;
      
    public abstract Object doSecureOpNoException(SecureOperation op);
     
    public abstract JMSConnectionStats getJMSConnectionStats(String name);
    
    public abstract JMSSessionStats getJMSSessionStats(String name);
    
    public abstract JMSConsumerStats getJMSConsumerStats(String connName, 
        String name);
        
    public abstract JMSProducerStats getJMSProducerStats(String connName, 
        String name);

    /**
     * Statistics registration comes in add and remove pairs for connections, for sessions within a
     * connection and for endpoints within a session; addSession also takes whether the session is
     * transacted.
     */
    public abstract void addConnection(JMSConnectionStats conn);
    public abstract void removeConnection(JMSConnectionStats conn);
    public abstract void addSession(JMSConnectionStats conn, 
        JMSSessionStats sess, boolean isTransacted);
    public abstract void removeSession(JMSConnectionStats conn, 
        JMSSessionStats sess);
    public abstract void addEndpoint(JMSSessionStats sess, 
        JMSEndpointStats ep);
    public abstract void removeEndpoint(JMSSessionStats sess, 
        JMSEndpointStats ep);
    
    public abstract DummyStats createStats(String type, String sub, String name);
    
    /**
     * Takes a DummyStats like the one createStats returns, together with the connection's id,
     * authentication flag and client address and port.
     */
    public abstract void setJMSConnectionMBean(DummyStats stat, 
        DorbevelConnection con, long connID, 
        boolean isAuthenticated, InetAddress clientAddress, 
        int clientPort);
    
    public abstract void setJMSConnectionConsumerMBean(DummyStats stat, 
        DorbevelConnectionConsumer conConsumer, DorbevelConnection con,
        String name, String destName, String utid, 
        int consumerState);
    
    public abstract Transaction getEnlistingTrans();
    public abstract boolean doEnlist(Transaction trans, Transaction enlisting);
}
