package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.jms.JMSUtils;

import java.net.InetAddress;
import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;

/**
 * JMSRequestHandler MBean
 */
public class JMSRequestHandler
        extends J2EEServerDependentObjectBase
        implements JMSRequestHandlerMBean {
    /**
     * Only the address and port come from the constructor. Every other field is filled in later
     * through a setter.
     */
    private String m_clientID;
    private String m_connectionID;
    private String m_user;
    private String m_cuser;
    private InetAddress m_addr;
    private int m_port;
    /**
     * Stays 0 until setstartTime is called. It is stored exactly as given, with no conversion.
     */
    private long m_startTime;

    /**
     * Create a new JMSRequestHandler mbean instance
     *
     * @param id the instance id of the request handler
     * @param addr the address of this remote server
     * @param port the port this remote server is connecting on
     */
    public JMSRequestHandler(String id, InetAddress addr, int port) {
        // Unlike JMSRemoteServer, the user is not a constructor argument here. It stays null until
        // setuser is called.
        m_addr = addr;
        m_port = port;
        // For example, id "h1" gives ":j2eeType=JMSRequestHandlerResource,name=" + quote("h1") +
        // ",JMSResource=" + quote("JMS") + ",J2EEServer=standalone". The id is not kept in a
        // field.
        setBaseObjectName(
            ":j2eeType=JMSRequestHandlerResource,name=" +
                    ObjectNameUtil.quote(id) +
                    ",JMSResource=" +
            ObjectNameUtil.quote("JMS") + ",J2EEServer=" + "standalone");
        init();
    }

    /**
     * Create a new JMSRequestHandler mbean instance
     *
     * @param loc the locale of this request handler
     */
    public JMSRequestHandler(Locale loc) {
        // With this constructor the address and strings stay null, and the port and start time
        // stay 0.
        super(loc);
        init();
    }

    /**
     * Initialize the JMSRequestHandler mbean
     */
    private void init() {
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "address",
                "java.net.InetAddress",
                getLocalizedMessage("jmsrequesthandler_address"),
                true,
                false,
                false));
        // host and address both derive from m_addr. Only host goes through JMSUtils.normalize.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "host",
                "java.net.InetAddress",
                getLocalizedMessage("jmsrequesthandler_host"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "port",
                "int",
                getLocalizedMessage("jmsrequesthandler_port"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "user",
                "java.lang.String",
                getLocalizedMessage("jmsrequesthandler_user"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "currentUser",
                "java.lang.String",
                getLocalizedMessage("jmsrequesthandler_currentuser"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "clientID",
                "java.lang.String",
                getLocalizedMessage("jmsrequesthandler_clientid"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "connectionID",
                "java.lang.String",
                getLocalizedMessage("jmsrequesthandler_connectionid"),
                true,
                false,
                false));
        // This is the one attribute JMSRemoteServer lacks. It reports whatever setstartTime last
        // stored.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "startTime",
                "long",
                getLocalizedMessage("jmsrequesthandler_starttime"),
                true,
                false,
                false));
    }

    /**
     * Get the address of this remote server
     *
     * @return the address this remote server is connected on
     */
    public InetAddress getaddress() {
        return m_addr;
    }

    /**
     * Get the host of this remote server
     *
     * @return the address this remote server is connected on
     */
    public InetAddress gethost() {
        // Normalized on each call from the stored address, so host and address can differ.
        return JMSUtils.normalize(m_addr);
    }

    /**
     * Get the port this remote server is connecting on
     *
     * @return the port this remote server is connecting on
     */
    public int getport() {
        return m_port;
    }

    /**
     * Set the user associated with this remote server instance
     */
    public void setuser(String user) {
        // None of the setters in this class appear in JMSRequestHandlerMBean. Only code holding
        // the class type can change these values.
        m_user = user;
    }

    /**
     * Get the user associated with this remote server instance
     *
     * @return the user associated with this remote server instance
     */
    public String getuser() {
        return m_user;
    }

    /**
     * Set the current user associated with this remote server instance
     */
    public void setcurrentUser(String user) {
        m_cuser = user;
    }

    /**
     * Get the current user associated with this remote server instance
     *
     * @return the current user associated with this remote server instance
     */
    public String getcurrentUser() {
        return m_cuser;
    }

    /**
     * Set the clientID associated with this remote server instance
     */
    public void setclientID(String id) {
        m_clientID = id;
    }

    /**
     * Get the clientID associated with this remote server instance
     *
     * @return the clientID associated with this remote server instance
     */
    public String getclientID() {
        return m_clientID;
    }

    /**
     * Set the jmsx id associated with this remote server instance
     */
    public void getconnectionID(String id) {
        // This one-argument overload stores the connection id. The no-argument overload below
        // reads it.
        m_connectionID = id;
    }

    /**
     * Get the jmsx id associated with this remote server instance
     *
     * @return the jmsx id associated with this remote server instance
     */
    public String getconnectionID() {
        return m_connectionID;
    }

    /**
     * Set the start time of the remote server instance
     */
    public void setstartTime(long time) {
        m_startTime = time;
    }

    /**
     * Get the start time of the remote server instance
     *
     * @return the start time of the remote server instance
     */
    public long getstartTime() {
        return m_startTime;
    }
}
