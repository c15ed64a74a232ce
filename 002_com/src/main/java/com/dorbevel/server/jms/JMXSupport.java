/*
 * Publishes JMS runtime objects as model MBeans on a JMX server so their state and event counts
 * can be read through management tools. A static initializer finds or creates the MBean server and
 * fills per-type descriptions, visibility levels and the set of types that provide statistics.
 * create builds a JMXSupport only when JMX is enabled and a server exists, and otherwise returns
 * DummyStats.getInstance. Each instance registers one bean under an ObjectName whose key chain
 * comes from its parent through the shared s_names and s_ptypes maps, so a parent must be
 * constructed before its children for their parent attribute and key chain to resolve.
 */
package com.dorbevel.server.jms;

import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;

public final class JMXSupport
    extends DummyStats
{
    //-- static factory -----------------------------------------------

    static DummyStats create(String parent, String self, String type)
    {
        // NO_JMX comes from the oc4j.jms.noJmx knob, and s_svr is null only if the MBean server
        // lookup in the static initializer failed; in either case callers get
        // DummyStats.getInstance instead of a registered bean.
        return
            !NO_JMX && s_svr != null
                ?(DummyStats)new JMXSupport(parent, self, type)
                :getInstance();
    }

    //-- constructor --------------------------------------------------

    private JMXSupport(String parent, String self, String type)
    {
        super(parent, self);
        // m_name is the full path built from parent and self; it keys both s_names and s_ptypes,
        // and a child passes this same path as its parent argument to find them.
        m_name = JMSUtils.path(parent, self);
        SuperModelMBean bean     = null;
        String          ptype    = null;
        javax.management.ObjectName name = null;

        try
        {
            //-- create and register our ModelMBean ---------------------

            ptype = getParentTypes(parent);
            // When the type is not in the static tables, the description is the type name itself
            // and the visibility is 4.
            bean  = new SuperModelMBean(getDescription(type),
                                        getVisibility(type));
            // With type JMSConnection, self c1 and a parent whose stored chain is
            // JMSResource=<quoted s1>,J2EEServer=standalone, the name becomes
            // oc4j:j2eeType=JMSConnectionResource,name=<quoted c1>,JMSResource=<quoted
            // s1>,J2EEServer=standalone; a parent with no entry gives only J2EEServer=standalone
            // as the tail.
            name  = makeObject(type, self, ptype);
            // add replaces any bean already registered under the same ObjectName, so of two
            // objects with the same type, self and parent chain, only the newer one stays
            // registered.
            add(bean, name);
            synchronized (s_names)
            {
                s_names.put(m_name, name); // for later use with kids
            }
        }
        catch (Throwable ex)
        {
            JMSUtils.warn(
                "JMXSupport(" + parent + "," + self + "," + type + ")", ex);
        }
        m_bean = bean;

        try
        {
            //-- super ModelMBean construction --------------------------

            javax.management.modelmbean.ModelMBeanInfo info =
                (javax.management.modelmbean.ModelMBeanInfo)m_bean.getMBeanInfo();
            javax.management.Descriptor desc = info.getMBeanDescriptor();
            // displayName gets the short self name, while the full path is exposed separately as
            // the fullname attribute.
            desc.setField("displayName", self);
            info.setMBeanDescriptor(desc);
            m_bean.setModelMBeanInfo(info);

            //-- some default/universal attributes ----------------------

            state("objectName", name.toString(), true);
            state("ObjectName", name, true);
            state("fullname", m_name, true);
            state("stateManageable", Boolean.FALSE, true);
            state("eventProvider",   Boolean.FALSE, true);
            // statisticsProvider is true only for the five types placed in s_stats by the static
            // initializer.
            state("statisticsProvider", new Boolean(s_stats.contains(type)), true);

            javax.management.ObjectName pname = null;
            synchronized (s_names)
            {
                // The parent attribute is set only when the parent path was registered earlier in
                // s_names, so objects whose parent has no JMXSupport get no such attribute.
                pname = (javax.management.ObjectName)s_names.get(parent);
            }
            if (pname != null)
                state("parent", pname, true);

            //-- update parent types ------------------------------------

            synchronized (s_names)
            {
                // The stored chain puts this object's own key in front, for example
                // JMSResource=<name>,J2EEServer=standalone for a server with no registered parent,
                // so each generation of children adds one more key to its ObjectName.
                s_ptypes.put(m_name, type + "Resource=" +
                             name.getKeyProperty("name") + "," + ptype);
            }
        }
        catch (Throwable ex)
        {
            JMSUtils.warn(
                "JMXSupport(" + parent + "," + self + "," + type + ")", ex);
        }

        // incr runs even when registration failed, so s_total and s_active count instances, not
        // registered beans.
        incr();
    }

    //-- destructor/close() -------------------------------------------

    protected void finalize()
        throws Throwable
    {
        // The active count drops only here; an explicit close unregisters the bean but leaves
        // s_active unchanged until the object is finalized.
        close();
        decr();
        super.finalize();
    }

    /**
     * Both map entries are removed under s_names and the bean is then unregistered, which takes
     * the s_svr lock inside s_names; add and remove never take s_names while holding s_svr, so the
     * two locks are always taken in the same order.
     */
    public synchronized void close()
    {
        try
        {
            synchronized (s_names)
            {
            	s_ptypes.remove(m_name);

                javax.management.ObjectName name =
                    (javax.management.ObjectName)s_names.remove(m_name);

                if (name != null)
                    remove(name);
            }
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("close(" + getName() + ")", ex);
        }
    }

    //-- interface attributes/events ----------------------------------

    public synchronized void state(String state, Object val)
    {
        // Attributes set through this two-argument form keep their default descriptor; only
        // attributes written at construction get currencyTimeLimit -1.
        state(state, val, false);
    }

    public synchronized void state(String state, Object val, boolean ctor)
    {
        try
        {
            // pp turns values that JMSUtils.isNull reports as null into the string (null) before
            // they are stored.
            m_bean.setAttribute(new javax.management.Attribute(state, pp(val)));

            if (ctor)
            {
                javax.management.modelmbean.ModelMBeanAttributeInfo info =
                    ((javax.management.modelmbean.ModelMBeanInfo)
                     m_bean.getMBeanInfo()).getAttribute(state);
                javax.management.Descriptor desc = info.getDescriptor();
                // In the JMX model MBean descriptor convention, a currencyTimeLimit of -1 means
                // the cached value never becomes stale.
                desc.setField("currencyTimeLimit", new Integer(-1));
                info.setDescriptor(desc);
            }
        }
        catch (Throwable ex)
        {
            JMSUtils.warn(
                "state(" + getName() + "," + state + "," + val + ")", ex);
        }
    }

    /**
     * Counts occurrences of a named event in a Long attribute: the first call, or a call when the
     * current value is not a Long, stores 1, and each later call adds one, so a stored 4 becomes
     * 5.
     */
    public synchronized void event(String event)
    {
        try
        {
            long cnt = 1;
            javax.management.modelmbean.ModelMBeanAttributeInfo info =
                ((javax.management.modelmbean.ModelMBeanInfo)m_bean.getMBeanInfo())
                    .getAttribute(event);

            if (info != null)
            {
                Object val = m_bean.getAttribute(event);

                if (val != null && val instanceof Long)
                    cnt += ((Long)val).longValue();
            }

            m_bean.setAttribute(new javax.management.Attribute(event, new Long(cnt)));
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("event(" + getName() + "," + event + ")", ex);
        }
    }

    //-- MBeanServer registration -------------------------------------

    static void add(javax.management.modelmbean.ModelMBean bean,
                    javax.management.ObjectName name)
        throws Throwable
    {
        // With no MBean server, registration does nothing instead of failing, just as the make
        // helpers below return null.
        if (s_svr == null)
        {
            return;
        }

        synchronized (s_svr)
        {
            // An existing registration under the same name is dropped first, because registerMBean
            // rejects a name that is already registered.
            if (s_svr.isRegistered(name))
                s_svr.unregisterMBean(name);

            s_svr.registerMBean(bean, name);
        }
    }

    static void remove(javax.management.ObjectName name)
        throws Throwable
    {
        if (s_svr == null)
        {
            return;
        }

        synchronized (s_svr)
        {
            if (s_svr.isRegistered(name))
                s_svr.unregisterMBean(name);
        }
    }

    //-- factory operations -------------------------------------------

    static javax.management.modelmbean.ModelMBeanOperationInfo makeInfo
        (String name, String description, javax.management.MBeanParameterInfo[] signature, String type)
        throws Throwable
    {
        // INFO marks an operation that only reads and ACTION marks one that changes state,
        // following the ModelMBeanOperationInfo impact constants.
        return makeOp
            (name,
             description,
             signature,
             type,
             javax.management.modelmbean.ModelMBeanOperationInfo.INFO);
    }

    static javax.management.modelmbean.ModelMBeanOperationInfo makeAction
        (String name, String description, javax.management.MBeanParameterInfo[] signature, String type)
        throws Throwable
    {
        return makeOp
            (name,
             description,
             signature,
             type,
             javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
    }

    private static javax.management.modelmbean.ModelMBeanOperationInfo makeOp
        (String name, String description, javax.management.MBeanParameterInfo[] signature, String type, int impact)
        throws Throwable
    {
        // With no MBean server, callers receive null instead of operation info; makeParam behaves
        // the same way.
        if (s_svr == null)
            return null;

        return new javax.management.modelmbean.ModelMBeanOperationInfo
            (name,
             description,
             signature,
             type,
             impact);
    }

    static javax.management.MBeanParameterInfo makeParam
        (String name, String type, String description)
        throws Throwable
    {
        if (s_svr == null)
            return null;

        return new javax.management.MBeanParameterInfo(name, type, description);
    }

    //-- private helper functions -------------------------------------

    private static Object pp(Object value)
    {
        return
            JMSUtils.isNull(value)
            ?"(null)"
            :value;
    }

    private static String munge(String name)
    {
        return ObjectNameUtil.quote(name);
    }

    static String getParentTypes(String noun)
        throws Throwable
    {
        // The lookup locks s_names because that monitor also guards s_ptypes; a path with no
        // entry, including null, yields the J2EEServer=standalone root.
        synchronized (s_names)
        {
            return
                s_ptypes.containsKey(noun)
                ?(String)s_ptypes.get(noun)
                :"J2EEServer=standalone";
        }
    }

    static javax.management.ObjectName makeObject(String type, String name)
        throws Throwable
    {
        // Uses the chain stored under the null key, which is the standalone root unless an entry
        // with a null path has been stored.
        return makeObject(type, name, getParentTypes(null));
    }

    private static javax.management.ObjectName makeObject
        (String type, String name, String parentTypes)
        throws Throwable
    {
        // The result has the form oc4j:j2eeType=<type>Resource,name=<quoted name>,<parentTypes>;
        // parentTypes must itself be valid key=value pairs or the ObjectName constructor throws.
        return new javax.management.ObjectName
            ("oc4j:" +
             "j2eeType=" + type + "Resource" + "," +
             "name="     + munge(name)       + "," +
             parentTypes);
    }

    //-- static type data/stats ---------------------------------------

    static void incr()
    {
        // s_types also serves as the monitor for both counters; s_total only grows, while decr
        // lowers s_active when an instance is finalized.
        synchronized (s_types)
        {
            s_total++;
            s_active++;
        }
    }

    static void decr()
    {
        synchronized (s_types) { s_active--; }
    }

    static String pp()
    {
        String ret = "";
        synchronized (s_types)
        {
            // For example, 10 instances created and 3 finalized print
            // JMXSupport[total=10,active=7].
            ret = "JMXSupport[total=" + s_total + ",active=" + s_active + "]";
        }
        return ret;
    }

    private static String getDescription(String type)
    {
        return
            s_types.containsKey(type)
            ?(String)s_types.get(type)
            :type;
    }

    private static Integer getVisibility(String type)
    {
        // A type missing from s_visib gets 4, the same value given to consumers, producers and
        // browsers.
        return
            s_visib.containsKey(type)
            ?(Integer)s_visib.get(type)
            :new Integer(4);
    }

    //-- private data/statics -----------------------------------------

    private final static boolean NO_JMX = // global turn-off
        ((Boolean)Knobs.getKnob("oc4j.jms.noJmx")).booleanValue();

    /**
     * m_name is the path key into s_names and s_ptypes, and m_bean is the model MBean that every
     * attribute write goes to.
     */
    private final        String                    m_name;
    private final        SuperModelMBean           m_bean;

    /**
     * s_svr stays null when the server lookup fails, which makes create fall back to DummyStats,
     * makes add and remove do nothing, and makes the make helpers return null.
     */
    private static       MBeanServer               s_svr    = null;
    /**
     * s_names maps each instance's path to its ObjectName and s_ptypes maps it to the key chain
     * its children append; both are guarded by the s_names monitor.
     */
    private static       java.util.Map             s_names  = new java.util.HashMap();
    private static       Map                       s_ptypes = new java.util.HashMap();
    private static       long                      s_total  = 0;
    private static       long                      s_active = 0;

    /**
     * These three tables are filled once in the static initializer and only read after that, which
     * is why getDescription and getVisibility read them without a lock.
     */
    private static final Map                       s_types  = new java.util.HashMap();
    private static final Map                       s_visib  = new java.util.HashMap();
    private static final java.util.Set             s_stats  =
        new java.util.HashSet();

    //-- static initialization ----------------------------------------

    static
    {
        //-- MBeanServer instantiation ------------------------------------

        try
        {
            // The container's MBean server is preferred, and a new one from MBeanServerFactory is
            // created only when that lookup returns null; an exception leaves s_svr null.
            s_svr = Oc4jMBeanServerFactory.getMBeanServer();

            if (s_svr == null)
                s_svr = MBeanServerFactory.createMBeanServer();
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("JMXSupport", ex);
        }

        //-- static fills -------------------------------------------------

        s_types.put("JMS",
                    "OC4J JMS Server");
        s_types.put("JMSConnection",
                    "OC4J JMS Connection");
        s_types.put("JMSSession",
                    "OC4J JMS Session");
        s_types.put("JMSConsumer",
                    "OC4J JMS Message Consumer");
        s_types.put("JMSProducer",
                    "OC4J JMS Message Producer");
        s_types.put("JMSBrowser",
                    "OC4J JMS Message Browser");
        s_types.put("JMSConnectionConsumer",
                    "OC4J JMS Connection Consumer");
        s_types.put("JMSDurableSubscriber",
                    "OC4J JMS Durable Subscriber");
        s_types.put("JMSDestination",
                    "OC4J JMS Destination");
        s_types.put("JMSTemporaryDestination",
                    "OC4J JMS Temporary Destination");
        s_types.put("JMSStore",
                    "OC4J JMS In-memory Message Store");
        s_types.put("JMSPersistence",
                    "OC4J JMS Persistent Message Store");
        s_types.put("JMSRemoteServer",
                    "OC4J Client-side Socket Communicator (internal)");
        s_types.put("JMSRequestHandler",
                    "OC4J Server-side Socket Communicator (internal)");

        // These visibility levels are passed to SuperModelMBean: the top-level JMS server gets 1
        // and leaf objects such as consumers and producers get 4.
        s_visib.put("JMS",
                    new Integer(1));
        s_visib.put("JMSConnection",
                    new Integer(2));
        s_visib.put("JMSSession",
                    new Integer(3));
        s_visib.put("JMSConsumer",
                    new Integer(4));
        s_visib.put("JMSProducer",
                    new Integer(4));
        s_visib.put("JMSBrowser",
                    new Integer(4));
        s_visib.put("JMSConnectionConsumer",
                    new Integer(3));
        s_visib.put("JMSDurableSubscriber",
                    new Integer(2));
        s_visib.put("JMSDestination",
                    new Integer(2));
        s_visib.put("JMSTemporaryDestination",
                    new Integer(2));
        s_visib.put("JMSStore",
                    new Integer(3));
        s_visib.put("JMSPersistence",
                    new Integer(3));
        s_visib.put("JMSRemoteServer",
                    new Integer(4));
        s_visib.put("JMSRequestHandler",
                    new Integer(4));

        s_stats.add("JMS");
        s_stats.add("JMSConnection");
        s_stats.add("JMSSession");
        s_stats.add("JMSConsumer");
        s_stats.add("JMSProducer");
    }
}
