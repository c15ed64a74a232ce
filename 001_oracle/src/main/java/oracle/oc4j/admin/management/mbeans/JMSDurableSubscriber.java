package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JMSDurableSubscriberCallBackIf;

/**
 * JMSDurableSubscriber MBean
 */
public class JMSDurableSubscriber extends J2EEServerDependentObjectBase implements JMSDurableSubscriberMBean {
    /**
     * Only isactive reads the callback. The other values are fixed when the object is constructed.
     */
    private JMSDurableSubscriberCallBackIf m_callback;
    private String m_name;
    private String m_dest;
    private String m_clientId;
    private String m_selector;
    private boolean m_noLocal;

    /**
     * Create a new JMSDurableSubscriber mbean instance
     *
     * @param callback the callback instance for this mbean
     * @param name the name of this subscriber
     * @param id the jmsx id of this subscriber
     * @param dest the destination of this subscriber
     * @param clientId the clientId of this subscriber
     * @param selector the message selector of this subscriber
     * @param noLocal the noLocal property of this subscriber
     */
    public JMSDurableSubscriber(
            JMSDurableSubscriberCallBackIf callback,
            String name,
            String id,
            String dest,
            String clientId,
            String selector,
            boolean noLocal) {
        m_callback = callback;
        m_name = name;
        m_dest = dest;
        m_clientId = clientId;
        m_selector = selector;
        m_noLocal = noLocal;
        // The id keys the object name, while the subscriber name is exposed only as an attribute.
        // Two subscribers with the same name but different ids stay distinct.
        setBaseObjectName(
            ":j2eeType=JMSDurableSubscriberResource,name=" +
            ObjectNameUtil.quote(id) +
            ",JMSResource=" +
            ObjectNameUtil.quote("JMS") + ",J2EEServer=" + "standalone");
        // Both constructors register the same metadata, so the attribute set does not depend on
        // which constructor was used.
        init();
    }

    /**
     * Create a new JMSDurableSubscriber mbean instance
     *
     * @param loc the locale of this subscriber
     */
    public JMSDurableSubscriber(Locale loc) {
        // Here m_callback stays null, so isactive needs an instance built with a callback.
        super(loc);
        init();
    }

    /**
     * Initialize the JMSDurableSubscriber mbean
     */
    private void init() {
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "name",
                "java.lang.String",
                getLocalizedMessage("jmsdurablesubscriber_name"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "destination",
                "java.lang.String",
                getLocalizedMessage("jmsdurablesubscriber_destination"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "clientID",
                "java.lang.String",
                getLocalizedMessage("jmsdurablesubscriber_clientid"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "selector",
                "java.lang.String",
                getLocalizedMessage("jmsdurablesubscriber_selector"),
                true,
                false,
                false));
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "noLocal",
                "boolean",
                getLocalizedMessage("jmsdurablesubscriber_nolocal"),
                true,
                false,
                false));
        // isActive is the only attribute with the is-getter flag set, matching the is-prefixed
        // method isactive.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "isActive",
                "boolean",
                getLocalizedMessage("jmsdurablesubscriber_isactive"),
                true,
                false,
                true));
    }

    /**
     * Get the name of this subscriber
     *
     * @return the name of this subscriber instance
     */
    public String getname() {
        return m_name;
    }

    /**
     * Get the destination associated with this subscriber
     *
     * @return the destination associated with this subscriber
     */
    public String getdestination() {
        return m_dest;
    }

    /**
     * Get the clientId associated with this subscriber
     *
     * @return the clientId associated with this subscriber
     */
    public String getclientID() {
        return m_clientId;
    }

    /**
     * Get the message selector associated with this subscriber
     *
     * @return the message selector associated with this subscriber
     */
    public String getselector() {
        return m_selector;
    }

    /**
     * Get the noLocal property of this subscriber
     *
     * @return true if the subscriber is noLocal, false otherwise
     */
    public boolean getnoLocal() {
        return m_noLocal;
    }

    /**
     * Get whether this subscriber is active or not
     *
     * @return true if the subscriber is active, false otherwise
     */
    public boolean isactive() {
        // This asks the callback on every call rather than caching, so each read reflects the
        // callback's current answer.
        return m_callback.isActive();
    }
}
