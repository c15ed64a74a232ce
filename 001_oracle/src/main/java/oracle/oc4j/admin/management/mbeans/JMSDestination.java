package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JMSUtilsCallBackIf;

/**
 * JMSDestination
 */
public abstract class JMSDestination extends J2EEServerDependentObjectBase implements JMSDestinationMBean {
    /**
     * Protected so that subclasses such as JMSQueue can route their operations through the same
     * callback.
     */
    protected JMSUtilsCallBackIf m_callback;

    private boolean m_isTemp;
    private String m_domain;
    private String m_name;
    private String m_desc;
    private String m_loc;
    private String m_connectionID;

    /**
     * Create a new JMSDestination MBean
     *
     * @param callback the callback instance for this mbean
     * @param isTemp true if this is a temporary queue, false if it is not
     * @param id the ID property of the destination
     * @param domain the domain type of the destination - queue, topic, etc.
     * @param desc the description property of the destination
     * @param loc the location property of the destination
     */
    protected JMSDestination(
            JMSUtilsCallBackIf callback,
            boolean isTemp,
            String id,
            String domain,
            String name,
            String desc,
            String loc,
            String connectionID) {
        // This constructor does not call init(). Each subclass must call it after super returns,
        // as JMSQueue does, or no attribute metadata gets registered.
        m_callback = callback;
        m_isTemp = isTemp;
        m_domain = domain;
        m_name = name;
        m_desc = desc;
        m_loc = loc;
        m_connectionID = connectionID;
        // The id, not the name, becomes the name key. For example, isTemp true gives
        // ":j2eeType=JMSTemporaryDestinationResource,name=" + quote(id) + ",JMSResource=" +
        // quote("JMS") + ",J2EEServer=standalone". Temporary and permanent destinations therefore
        // get different j2eeType values.
        setBaseObjectName(
            ":j2eeType=JMS" +
            (isTemp?"Temporary":"") +
            "DestinationResource,name=" +
            ObjectNameUtil.quote(id) +
            ",JMSResource=" +
            ObjectNameUtil.quote("JMS") +
           ",J2EEServer=" +
            "standalone");
    }

    /**
     * With this constructor every field stays null, m_isTemp stays false and no object name is
     * set. The getters then return null.
     */
    public JMSDestination(Locale loc) {
        super(loc);
    }

    /**
     * Initialize the JMSDestination MBean
     */
    protected void init()
    {
        // Every attribute here is readable, not writable, and not an is-getter. They are all read
        // through get-prefixed methods.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "domain",
                "java.lang.String",
                getLocalizedMessage("jmsdestination_domain"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "name",
                "java.lang.String",
                getLocalizedMessage("jmsdestination_name"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "description",
                "java.lang.String",
                getLocalizedMessage("jmsdestination_description"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "location",
                "java.lang.String",
                getLocalizedMessage("jmsdestination_location"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "connectionID",
                "java.lang.String",
                getLocalizedMessage("jmsdestination_connectionid"),
                true,
                false,
                false));
    }

    /**
     * Get the JMS domain type - queue, topic, etc.
     *
     * @return the JMS domain type
     */
    public String getdomain()
    {
        return m_domain;
    }

    /**
     * Get the name property of the destination
     *
     * @return the name property of the destination
     */
    public String getname()
    {
        return m_name;
    }

    /**
     * Get the description property of the destination
     *
     * @return the description of the destination
     */
    public String getdescription()
    {
        return m_desc;
    }

    /**
     * Get the location property of the destination
     *
     * @return the location property of the destination
     */
    public String getlocation()
    {
        return m_loc;
    }

    /**
     * Get the connectionID of the destination
     *
     * @return the connectionID of the destination
     *
     */
    public String getconnectionID()
    {
    	return m_connectionID;
    }
}
