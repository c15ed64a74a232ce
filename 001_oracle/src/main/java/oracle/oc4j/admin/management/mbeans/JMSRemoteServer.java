package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.jms.JMSUtils;

import java.net.InetAddress;
import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;

/**
 * JMSRemoteServer MBean
 */
public class JMSRemoteServer
        extends J2EEServerDependentObjectBase
        implements JMSRemoteServerMBean {
    /**
     * clientID, connectionID and current user are not constructor arguments. They stay null until
     * their setters are called.
     */
    private String m_clientID;
    private String m_connectionID;
    private String m_user;
    private String m_cuser;
    private InetAddress m_addr;
    private int m_port;

    /**
     * Create a new JMSRemoteServer mbean instance
     *
     * @param id the instance id of the remote server
     * @param user the user name associated with this remote server
     * @param addr the address of this remote server
     * @param port the port this remote server is connecting on
     */
    public JMSRemoteServer(
            String id,
            String user,
            InetAddress addr,
            int port) {
        // The id is used only in the object name and is not stored, so no getter can return it.
        m_user = user;
        m_addr = addr;
        m_port = port;
        // For example, id "r1" gives ":j2eeType=JMSRemoteServerResource,name=" + quote("r1") +
        // ",JMSResource=" + quote("JMS") + ",J2EEServer=standalone".
        setBaseObjectName(
            ":j2eeType=JMSRemoteServerResource,name=" +
                    ObjectNameUtil.quote(id) +
                    ",JMSResource=" +
            ObjectNameUtil.quote("JMS") + ",J2EEServer=" + "standalone");
        init();
    }

    /**
     * Create a new JMSRemoteServer mbean instance
     *
     * @param loc the locale of this remote server
     */
    public JMSRemoteServer(Locale loc) {
        // With this constructor the address and users stay null and the port stays 0.
        super(loc);
        init();
    }

    /**
     * Initialize the JMSRemoteServer mbean
     */
    private void init() {
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "address",
                "java.net.InetAddress",
                getLocalizedMessage("jmsremoteserver_address"),
                true,
                false,
                false));
        // Both address and host come from the one stored address. host is normalized, while
        // address is returned as given.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "host",
                "java.net.InetAddress",
                getLocalizedMessage("jmsremoteserver_host"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "port",
                "int",
                getLocalizedMessage("jmsremoteserver_port"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "user",
                "java.lang.String",
                getLocalizedMessage("jmsremoteserver_user"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "currentUser",
                "java.lang.String",
                getLocalizedMessage("jmsremoteserver_currentuser"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "clientID",
                "java.lang.String",
                getLocalizedMessage("jmsremoteserver_clientid"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "connectionID",
                "java.lang.String",
                getLocalizedMessage("jmsremoteserver_connectionid"),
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
        // Computed from m_addr on every call, so host and address can differ.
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
        // The setters are not part of JMSRemoteServerMBean. Only code holding the class type can
        // change these values.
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
}
