/*
 * Registers a JMS queue as a model MBean and forwards the queue's management operations to a
 * callback. Each public constructor funnels into one private constructor. That constructor passes
 * the fixed domain "queue" to JMSDestination, which stores the properties and builds the object
 * name. It then runs init, which first registers the inherited read-only attributes and then adds
 * four operation descriptors: browse, drain, copy and move. Each operation method forwards to
 * m_callback and reorders its arguments for the callback, so the descriptor order, the Java
 * signature and the callback call must all be kept in step.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.management.callbackinterfaces.JMSUtilsCallBackIf;

/**
 * JMSQueue mbean instance
 */
public class JMSQueue extends JMSDestination implements JMSQueueMBean {

    /**
     * Constructor for a temporary queue: it takes a connection ID but no description or location.
     */
    public JMSQueue(
            JMSUtilsCallBackIf callback,
            String id,
            String name,
            String connectionID) {
        // Passing true makes JMSDestination insert "Temporary" into the j2eeType. A temporary
        // queue therefore registers as JMSTemporaryDestinationResource rather than
        // JMSDestinationResource. Description and location are stored as empty strings, not null.
        this(callback, true, id, name, "", "", connectionID);
    }

    /**
     * Constructor for a permanent queue: it takes a description and location but no connection ID.
     */
    public JMSQueue(
            JMSUtilsCallBackIf callback,
            String id,
            String name,
            String desc,
            String loc) {
        // Passing false keeps the j2eeType as JMSDestinationResource. The connection ID is stored
        // as an empty string, so getconnectionID returns "" rather than null for permanent queues.
        this(callback, false, id, name, desc, loc, "");
    }

    /**
     * Create a new JMSQueue MBean
     *
     * @param callback
     * @param isTemp
     * @param id the ID of this destination
     * @param name the name of this JMSQueue
     * @param desc the description
     * @param loc the location
     */
    private JMSQueue(
            JMSUtilsCallBackIf callback,
            boolean isTemp,
            String id,
            String name,
            String desc,
            String loc,
            String connectionID) {
        // Whichever public constructor is used, getdomain always returns "queue". The id is used
        // only for the object name's name key and is not stored as an attribute.
        super(callback, isTemp, id, "queue", name, desc, loc, connectionID);
        // JMSDestination's constructor does not call init, so this call is what registers the
        // descriptors. Because init is overridden, this runs JMSQueue.init, which in turn runs the
        // inherited attribute setup first.
        init();
    }

    /**
     * Locale-only constructor. It sets no callback or destination properties, so m_callback is
     * assigned only by the callback-taking constructors; it still registers the same descriptors.
     */
    public JMSQueue(Locale loc) {
        // The superclass takes the locale before init runs, so the getLocalizedMessage lookups
        // inside init can use it.
        super(loc);
        // Called only after super(loc) returns, because Java requires the superclass constructor
        // to run first.
        init();
    }

    /**
     * Overrides JMSDestination.init so the queue-specific operations are added on top of the
     * common destination attributes.
     */
    protected void init() {
        // Registers the read-only attributes domain, name, description, location and connectionID
        // before any operation descriptors are added.
        super.init();
        // Declares browse with INFO impact and a java.lang.String return. The parameter types and
        // order (Boolean, String, String, Integer) match the browse method's Java signature.
        // Changing one without the other leaves the descriptor describing a signature the class
        // does not have.
        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "browse",
                        getLocalizedMessage("jmsdestination_browse"),
                        new MBeanParameterInfo[] {
                                new MBeanParameterInfo(
                                        "xact",
                                        "java.lang.Boolean",
                                        getLocalizedMessage(
                                                "jmsdestination_subscribe_xact")),
                                new MBeanParameterInfo(
                                        "clientID",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_clientid")),
                                new MBeanParameterInfo(
                                        "selector",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_subscribe_selector")),
                                new MBeanParameterInfo(
                                        "count",
                                        "java.lang.Integer",
                                        getLocalizedMessage(
                                                "jmsdestination_drain_count")) },
                        "java.lang.String",
                        MBeanOperationInfo.INFO));
        // Declares drain with the same four parameters as browse, but with a void return and
        // ACTION impact.
        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "drain",
                        getLocalizedMessage("jmsdestination_drain"),
                        new MBeanParameterInfo[] {
                                new MBeanParameterInfo(
                                        "xact",
                                        "java.lang.Boolean",
                                        getLocalizedMessage(
                                                "jmsdestination_subscribe_xact")),
                                new MBeanParameterInfo(
                                        "clientID",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_clientid")),
                                new MBeanParameterInfo(
                                        "selector",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_subscribe_selector")),
                                new MBeanParameterInfo(
                                        "count",
                                        "java.lang.Integer",
                                        getLocalizedMessage(
                                                "jmsdestination_drain_count")) },
                        "void",
                        MBeanOperationInfo.ACTION));
        // Declares copy: toDestination comes first, followed by the same four parameters as drain.
        // The count parameter reuses the drain count description key, as every operation here
        // does.
        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "copy",
                        getLocalizedMessage("jmsdestination_copy"),
                        new MBeanParameterInfo[] {
                                new MBeanParameterInfo(
                                        "toDestination",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_copy_todestination")),
                                new MBeanParameterInfo(
                                        "xact",
                                        "java.lang.Boolean",
                                        getLocalizedMessage(
                                                "jmsdestination_subscribe_xact")),
                                new MBeanParameterInfo(
                                        "clientID",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_clientid")),
                                new MBeanParameterInfo(
                                        "selector",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_subscribe_selector")),
                                new MBeanParameterInfo(
                                        "count",
                                        "java.lang.Integer",
                                        getLocalizedMessage(
                                                "jmsdestination_drain_count")) },
                        "void",
                        MBeanOperationInfo.ACTION));
        // Declares move with the same parameter list as copy. Only the toDestination description
        // key and the operation description differ.
        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "move",
                        getLocalizedMessage("jmsdestination_move"),
                        new MBeanParameterInfo[] {
                                new MBeanParameterInfo(
                                        "toDestination",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_move_todestination")),
                                new MBeanParameterInfo(
                                        "xact",
                                        "java.lang.Boolean",
                                        getLocalizedMessage(
                                                "jmsdestination_subscribe_xact")),
                                new MBeanParameterInfo(
                                        "clientID",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_clientid")),
                                new MBeanParameterInfo(
                                        "selector",
                                        "java.lang.String",
                                        getLocalizedMessage(
                                                "jmsdestination_subscribe_selector")),
                                new MBeanParameterInfo(
                                        "count",
                                        "java.lang.Integer",
                                        getLocalizedMessage(
                                                "jmsdestination_drain_count")) },
                        "void",
                        MBeanOperationInfo.ACTION));
    }

    /**
     * Browse a dump of this queue
     *
     * @var xact
     * @var clientId
     * @var selector
     * @var count
     * @return a queue dump representing this queue
     */
    public String browse(
            Boolean xact,
            String clientId,
            String selector,
            Integer count)
            throws Exception {
        // Reorders the arguments for the callback: the first callback argument is always null,
        // then selector, count, xact and clientId. For example, browse(TRUE, "c1", "x>1", 10)
        // calls m_callback.browse(null, "x>1", 10, TRUE, "c1"). Any exception from the callback
        // propagates unchanged.
        return m_callback.browse(
                null,
                selector,
                count,
                xact,
                clientId);
    }

    /**
     * Drain a dump of this queue
     *
     * @var xact
     * @var clientId
     * @var selector
     * @var count
     */
    public void drain(
            Boolean xact,
            String clientId,
            String selector,
            Integer count)
            throws Exception {
        // Same argument mapping as browse. Nothing is returned, and callback exceptions propagate
        // to the caller.
        m_callback.drain(
                null,
                selector,
                count,
                xact,
                clientId);
    }

    /**
     * Copy this queue to another
     *
     * @var toDestination
     * @var xact
     * @var clientId
     * @var selector
     * @var count
     */
    public void copy(
            String toDestination,
            Boolean xact,
            String clientId,
            String selector,
            Integer count)
            throws Exception {
        // toDestination goes first, then the null, then selector, count, xact and clientId. This
        // is the same order used by browse and drain, shifted by one argument.
        m_callback.copy(
                toDestination,
                null,
                selector,
                count,
                xact,
                clientId);
    }

    /**
     * Move this queue to another
     *
     * @var toDestination
     * @var xact
     * @var clientId
     * @var selector
     * @var count
     */
    public void move(
            String toDestination,
            Boolean xact,
            String clientId,
            String selector,
            Integer count)
            throws Exception {
        // Same argument layout as copy: toDestination, null, selector, count, xact, clientId. Only
        // the callback method called differs.
        m_callback.move(
                toDestination,
                null,
                selector,
                count,
                xact,
                clientId);
    }
}
