package oracle.j2ee.jms.oc4j.v1;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.jms.JMSServerMessages;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import javax.naming.Context;

/**
 *  The JMS server chosen by XMLJMSServerConfig.useNewJMSServer. It runs the
 *  messaging engine of com.dorbevel.server.jms on the configuration it is given.
 */
public class JMSServer
{
    public JMSServer(ApplicationServer appServer) throws InstantiationException
    {
        m_appServer = appServer;
        m_engine = new com.dorbevel.server.jms.JMSServer(appServer);
    }

    public String toString()
    {
        return "v1.JMSServer[" + m_config + "]";
    }

    public synchronized void setConfig(JMSServerConfig config) throws InstantiationException
    {
        m_config = config;
        com.dorbevel.server.jms.JMSServerConfig cfg;
        if (config instanceof XMLJMSServerConfig)
            cfg = ((XMLJMSServerConfig)config).getJMSServerConfig();
        else if (config instanceof com.dorbevel.server.jms.JMSServerConfig)
            cfg = (com.dorbevel.server.jms.JMSServerConfig)config;
        else
        {
            JMSServerMessages.severeSetConfig(config, new IllegalArgumentException(String.valueOf(config)));
            return;
        }
        m_engine.setConfig(cfg);
    }

    public JMSServerConfig getConfig()
    {
        return m_config;
    }

    public synchronized void bind(Context context) throws InstantiationException
    {
        m_engine.bind(context);
    }

    public void destroy(String reason)
    {
        m_engine.destroy(reason);
    }

    /**
     * A change to the JMS configuration file restarts the application server, which then reads
     * it anew.
     */
    public void hasChanged(List componentsToRefresh)
    {
        if (m_config != null && m_config.isUpdated() && !componentsToRefresh.contains(m_appServer))
            componentsToRefresh.add(m_appServer);
    }

    /**
     * The host the server listens on: the configured one, else the local host.
     */
    public String getHost()
    {
        ServerSocket sock = m_engine.getSocket();
        InetAddress addr = (sock == null) ? null : sock.getInetAddress();
        if (addr == null || addr.isAnyLocalAddress())
            addr = (m_config == null) ? null : m_config.getAddress();
        try
        {
            if (addr == null || addr.isAnyLocalAddress())
                addr = InetAddress.getLocalHost();
        }
        catch (java.net.UnknownHostException uhx)
        {
            return "localhost";
        }
        return addr.getHostName();
    }

    /**
     * The port the server listens on, or the configured port when it does not listen.
     */
    public int getPort()
    {
        ServerSocket sock = m_engine.getSocket();
        if (sock != null)
            return sock.getLocalPort();
        return (m_config == null) ? -1 : m_config.getPort();
    }

    private final ApplicationServer m_appServer;
    private final com.dorbevel.server.jms.JMSServer m_engine;
    private JMSServerConfig m_config;
}
