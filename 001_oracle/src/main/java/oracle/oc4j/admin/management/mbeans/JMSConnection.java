package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.jms.JMSUtils;

import java.net.InetAddress;
import java.util.Locale;

import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JMSConnectionCallBackIf;
import oracle.oc4j.admin.management.shared.statistic.JMSConnectionStatsImpl;

/**
 * The JMSConnection represents a user's connection to a configured
 * JMS connection factory.  A user creates a JMS connection to send
 * and receive messages on destinations.
 *
 */
public class JMSConnection
    extends J2EEServerDependentObjectBase
      implements JMSConnectionMBean
{
    /**
     * Used by getstats, getexceptionListener and nothing else. The Locale constructor leaves it
     * null.
     */
    private JMSConnectionCallBackIf m_callback;
    /**
     * No constructor sets this. It stays null until setclientID is called, and the id constructor
     * argument goes only into the object name.
     */
    private String m_clientID;
    private String m_user;
    private String m_domain;
    private boolean m_isXA;

    /**
     * Construct a JMSConnection MBean for a local connection.
     * Use this constructor for connections which are not using some client protocol
     * (and therefore have null InetAddress's).
     *
     * @param id The connection ID of this connection.
     * @param user The user for this connection.
     * @param domain The name of the ConnectionFactory that this object uses to create connections.
     * @param isXA If this connection is XA enabled
     * @param startTime The time this connection was started, in milliseconds since
     *          01-JAN-1970
     */
    public JMSConnection(JMSConnectionCallBackIf callback, String id, String user, String domain, boolean isXA, long startTime)
    {
        // A local connection has no client endpoint: isLocal is true, the address is null and the
        // port is 0.
        this(callback, id, user, domain, isXA, true, null,0, startTime);
    }

    /**
     * Construct a JMSConnection MBean for a remote/client protocol based connection.
     *
     * @param id The connection ID of this connection.
     * @param user The user for this connection.
     * @param domain The name of the ConnectionFactory that this object uses to create connections.
     */
    public JMSConnection(JMSConnectionCallBackIf callback, String id, String user, String domain, boolean isXA,
        InetAddress addr, int port, long startTime)
    {
        // A remote connection marks isLocal false, so init also declares the address, host and
        // port attributes.
        this(callback, id, user, domain, isXA, false, addr, port, startTime);
    }

    /**
     * The id is used only in the object name and is not stored in a field.
     */
    private JMSConnection(JMSConnectionCallBackIf callback, String id, String user, String domain, boolean isXA,
        boolean isLocal, InetAddress addr, int port, long startTime)
    {
        m_callback = callback;
        m_user = user;
        m_domain = domain;
        m_isXA = isXA;
        // Must be assigned before init() runs, since init reads m_isLocal to decide whether to add
        // the remote attributes. The field initializer at the bottom of the class runs before this
        // constructor body, so this assignment wins.
        m_isLocal = isLocal;
        m_addr = addr;
        m_port = port;
        m_startTime = startTime;

        // Gives, for example, ":j2eeType=JMSConnectionResource,name=<quoted
        // id>,JMSResource=<quoted JMS>,J2EEServer=standalone". Because the id is quoted, it may
        // contain characters that are special in ObjectName syntax.
        setBaseObjectName(new StringBuffer().append(":j2eeType=JMSConnectionResource")
                      .append(",name=")
                      .append(ObjectNameUtil.quote(id))
                      .append(",JMSResource=")
                      .append(ObjectNameUtil.quote("JMS"))
                      .append(",J2EEServer=")
                      .append("standalone")
                      .toString());

        // Must stay after the field assignments above because init depends on m_isLocal.
        init();
    }

    /**
     * Constructor for the JMSConnection object, for the actual server.
     *
     * @param loc Locale to use
     */
    public JMSConnection(Locale loc)
    {
        super(loc);
        // Here m_isLocal keeps its initial value true, so init never declares the address, host or
        // port attributes.
        init();
    }

    private void init()
    {
        // Attributes
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "stats",
                                       "javax.management.j2ee.statistics.Stats",
                                       getLocalizedMessage("jms_stats"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "user",
                                       "java.lang.String",
                                       getLocalizedMessage("jmsconnection_user"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "domain",
                                       "java.lang.String",
                                       getLocalizedMessage("jmsconnection_domain"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "isLocal",
                                       "boolean",
                                       getLocalizedMessage("jmsconnection_islocal"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "isXA",
                                       "boolean",
                                       getLocalizedMessage("jmsconnection_isxa"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "startTime",
                                       "long",
                                       getLocalizedMessage("jmsconnection_starttime"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

        // address, host and port are declared only for remote connections. For local ones the
        // getters would return null and 0.
        if(!m_isLocal)
        {
            addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "address",
                                       "java.net.InetAddress",
                                       getLocalizedMessage("jmsconnection_address"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

            // Declared as InetAddress because gethost returns the JMSUtils.normalize form of the
            // address, not a host name string.
            addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "host",
                                       "java.net.InetAddress",
                                       getLocalizedMessage("jmsconnection_host"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs
            addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "port",
                                       "int",
                                       getLocalizedMessage("jmsconnection_port"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs
        }
    }

    /**
     * This MBean provides statistics.
     *
     * @return true always.
     */
    public final boolean getstatisticsProvider()
    {
        // final, so subclasses cannot turn statistics off.
        return true;
    }

    /**
     * Retrieve statistics as JMX Stats object (JSR77)
     *
     * @return The J2EE Stats object for this MBean
     */
    public Stats getstats()
    {
        // Builds a new stats object on every call. The cast throws ClassCastException if the
        // callback's getJSR77Stats returns any other type.
        return new JMSConnectionStatsImpl(J2EEManagedObjectBase.getLocaleForCall(),
                                          m_callback.getMetricPath(),
                                          (JMSConnectionStatsImpl)m_callback.getJSR77Stats());
    }

    /**
     * Get the name of the user used to connect via the connection factory
     * to get this connection.
     *
     * @return The user associated with this connection.
     */
    public String getuser()
    {
        return m_user;
    }

    /**
     * Get the name of the ConnectionFactory that this connection uses.
     *
     * @return The domain of this JMSConnection.
     */
    public String getdomain()
    {
        return m_domain;
    }

    /**
     * Was this connection established locally, or remotely
     *
     * @return True if locally, false otherwise.
     */
    public boolean getisLocal()
    {
        return m_isLocal;
    }

    /**
     * Returns if this is an XA connection
     *
     * @return True if this is an XA connection, false otherwise
     */
    public boolean getisXA()
    {
        return m_isXA;
    }

    /**
     * Get the address of the client that this connection
     * was made from.
     *
     * @return The IP address of the client for this connection.
     */
    public InetAddress getaddress()
    {
        // Null for connections built with the local constructor.
        return m_addr;
    }

    /**
     * Get the normalized address of the client that this connection
     * was made from.
     *
     * @return The IP address of the client for this connection.
     */
    public InetAddress gethost()
    {
        // getaddress returns the stored address as is. This returns whatever JMSUtils.normalize
        // makes of it.
        return JMSUtils.normalize(m_addr);
    }

    /**
     * Get the port number of the client for this connection.
     *
     * @return The port number used by the remote client.
     */
    public int getport()
    {
        // 0 for local connections.
        return m_port;
    }

    /**
     * Set the client ID for this connection.
     *
     * @param id The client ID to use for this connection
     */
    public void setclientID(String id)
    {
        m_clientID = id;
    }

    /**
     * Get the client ID for this connection.
     *
     * @return The client ID being used by this connection.
     */
    public String getclientID()
    {
        return m_clientID;
    }

    /**
     * Get the exception-listener for this connection.
     *
     * @return The associated exception listener.
     */
    public String getexceptionListener()
    {
        // Read from the callback on every call and not cached.
        return m_callback.getExceptionListenerName();
    }

    /**
     * Returns the time this object was started, in milliseconds since
     * 01-JAN-1970
     *
     * @return the time this object was started, in milliseconds since
     *          01-JAN-1970
     */
    public long getstartTime()
    {
        // 0 when the Locale constructor was used, since only the private constructor assigns it.
        return m_startTime;
    }

    //is this a local connection ?
    private boolean m_isLocal = true;
    /**
     * Null for local connections and when built with the Locale constructor.
     */
    private InetAddress m_addr;
    /**
     * 0 unless the remote constructor supplied a port.
     */
    private int m_port;
    /**
     * Milliseconds since 1970-01-01 UTC, as passed in. 0 if never assigned.
     */
    private long m_startTime;
}
