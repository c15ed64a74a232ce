/*
 * Holds the server-side state of one JMS queue or topic: a display name and an id built from the
 * destination, a JMSStats object with its MBean, and a ServerFile that is either a real
 * persistence file or a dummy. Subclasses implement the messaging operations and bracket them with
 * startPhase and stopPhase; they call commitFile and rollbackFile after their own commit or
 * rollback. The first call to close runs the subclass cleanup and then closes the file and the
 * stats, and any later call does nothing. Static helpers build DorbevelQueue or DorbevelTopic
 * configuration from a DOM node and write a destination back out as a queue or topic XML element.
 */
package com.dorbevel.server.jms;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;

import oracle.oc4j.admin.management.callbackinterfaces.JMSUtilsCallBackIf;
import oracle.oc4j.admin.management.mbeans.JMSQueue;
import oracle.oc4j.admin.management.mbeans.JMSTopic;

import org.w3c.dom.Node;

/**
 * Server side of one JMS queue or topic. It owns that destination's persistence file and stats
 * object, and it holds static helpers that build and write DorbevelDestination configuration.
 */
public abstract class ServerDestination {
    /**
     * Both branches share one attribute map from makeMap. Only isQ picks the queue or topic class,
     * and the exception queue URL is passed through unchanged.
     */
    static DorbevelDestination createDestination(Node parent, boolean isQ, URL exceptionQueueURL) throws InstantiationException {
        return (isQ) ? new DorbevelQueue(makeMap(parent), exceptionQueueURL)
                     : new DorbevelTopic(makeMap(parent), exceptionQueueURL);
    }

    /**
     * All four keys are always present. Name, location and persistence-file come from attributes
     * of parent, with null for absent ones, while description is read from a description subnode
     * through XMLUtils.
     */
    private static Map makeMap(Node parent) {
        Map map = new HashMap();

        map.put("name", JMSUtils.get(parent, "name", null));
        map.put("location", JMSUtils.get(parent, "location", null));
        map.put("persistence-file", JMSUtils.get(parent, "persistence-file", null));
        map.put("description", XMLUtils.getSubnodeValue(parent, "description"));

        return map;
    }

    /**
     * Renders one destination as an XML string. Unlike the public writeXML, it passes doSpecial as
     * true, so special destinations are written too, and it takes no lock on dest. Any Throwable
     * is logged at fine level and becomes an empty string, so callers cannot tell a failure from
     * empty output. The finally block closes both writers on every path.
     */
    public static String toXML(DorbevelDestination dest) {
        StringWriter sw = null;
        PrintWriter pw = null;

        try {
            sw = new StringWriter();
            // The writer is created with autoflush, and the explicit flushes below push all text
            // into the StringWriter before toString reads it.
            pw = new PrintWriter(sw, true);
            writeXML(dest, pw, "", true);
            pw.flush();
            sw.flush();

            return sw.toString();
        } catch (Throwable ex) {
            s_traceLogger.fine("toXML", ex);
            return "";
        } finally {
            JMSUtils.closeIt(pw);
            JMSUtils.closeIt(sw);
        }
    }

    /**
     * Holds the destination's monitor while writing, so its getters are read together. It passes
     * doSpecial as false, so special destinations are left out of the written configuration.
     */
    public static final void writeXML(com.dorbevel.server.jms.DorbevelDestination dest,
                                         PrintWriter out, String indent)
                                  throws java.io.IOException {
        synchronized (dest) {
            writeXML(dest, out, indent, false);
        }
    }

    /**
     * Writes an element whose tag is the lower-cased JMSUtils.pp result. Name and location are
     * always encoded, while persistence-file and the description child appear only when
     * JMSUtils.isNull rejects them. Separate open and close tags are written even when there is no
     * description.
     */
    private static void writeXML(com.dorbevel.server.jms.DorbevelDestination dest, PrintWriter out,
                                 String indent, boolean doSpecial)
                          throws IOException {
        //-----------------------------------------------------------------------
        // Do not write "special" destinations unless doSpecial is set.
        //-----------------------------------------------------------------------
        if (dest.isSpecial() && (!doSpecial)) {
            return;
        }

        // The same prefix string opens and closes the element, so the tags always match.
        final String prefix = JMSUtils.pp(dest).toLowerCase();

        //-----------------------------------------------------------------------
        // <queue|topic ...
        //-----------------------------------------------------------------------
        out.println(indent + "<" + prefix);

        JMSUtils.encode(out, indent, "name", dest.getName());
        JMSUtils.encode(out, indent, "location", dest.getLocation());

        if (!JMSUtils.isNull(dest.getRelativePath())) {
            JMSUtils.encode(out, indent, "persistence-file", dest.getRelativePath());
        }

        out.println(indent + ">");

        // The description is escaped with XMLUtils.encode because it goes into element text, while
        // attribute values go through JMSUtils.encode.
        if (!JMSUtils.isNull(dest.getDescription())) {
            out.println(indent + "    <description>" + XMLUtils.encode(dest.getDescription()) +
                           "</description>");
        }

        out.println(indent + "</" + prefix + ">");
    }

    /**
     * Returns the display name built in the constructor, such as ServerQueue[orders]. Unlike m_id,
     * it carries no Temporary marker.
     */
    public String toString() {
        return m_name;
    }

    /**
     * Chooses the subclass from the destination kind. Any destination that JMSUtils.isQ rejects is
     * cast to Topic, so one that is neither a Queue nor a Topic fails here with a
     * ClassCastException.
     */
    static ServerDestination createDestination(TxMap txMap, Destination dest) throws Exception {
        return (JMSUtils.isQ(dest)) ? new ServerQueue(txMap, (Queue) dest)
               : new ServerTopic(txMap, (Topic) dest);
    }

    /**
     * The order of steps matters. The names and the JMSStats object come first because makeFile
     * needs m_jstats.getName(), and the file is made last so that a failure there can still close
     * the stats already created.
     */
    protected ServerDestination(TxMap txMap, Destination d) throws Exception {
        //-----------------------------------------------------------------------
        // Initialize fields.  Closing flag initialized by initializing within
        // the Tset object to "false".
        //-----------------------------------------------------------------------
        m_dest = d;
        String tmp = (JMSUtils.isTemp(d)) ? "Temporary" : "";
        String domain = (JMSUtils.isQ(d)) ? "Queue" : "Topic";
        m_name = new StringBuffer().append("Server")
                                   .append(domain)
                                   .append('[')
                                   .append(JMSUtils.getName(d))
                                   .append(']').toString();

        // For a temporary queue named orders, m_name above is ServerQueue[orders] and m_id is
        // TemporaryQueue.orders. For a plain topic named news, m_id is Topic.news. This id is the
        // name the stats object is created under.
        m_id = new StringBuffer().append(tmp)
                                 .append(domain)
                                 .append('.')
                                 .append(JMSUtils.getName(d)).toString();

        //-----------------------------------------------------------------------
        // Create the JMSStats object for this destination.
        //-----------------------------------------------------------------------
        String type = (JMSUtils.isTemp(d)) ? "JMSTemporaryDestination"
                                           : "JMSDestination";
        // The stats object is created under /JMS with m_id as its name, and its type separates
        // temporary destinations from the others.
        m_jstats = JMSStats.create("/JMS", m_id, type);

        //-----------------------------------------------------------------------
        // Initialize the base JMSStats state values and the MBean.
        //-----------------------------------------------------------------------
        JMSUtilsCallBackIf cb = JMSServerUtils.getJMSUtilsCallBack(JMSUtils.getName(d),
                                                                     JMSUtils.isT(d));

        // Temporary destinations record their connection ID, and the others record location and
        // description. The casts assume that temporary destinations are
        // DorbevelTemporaryDestination and all others are DorbevelDestination.
        if (JMSUtils.isTemp(d)) {
            String cid = ((DorbevelTemporaryDestination) d).getConnectionID();
            m_jstats.state("connectionID", cid, true);
            m_jstats.setMBean((JMSUtils.isT(d))
                              ? new JMSTopic(cb, m_id, JMSUtils.getName(d), cid)
                              : new JMSQueue(cb, m_id, JMSUtils.getName(d), cid));
        } else {
            String loc = ((DorbevelDestination) d).getLocation();
            String desc = ((DorbevelDestination) d).getDescription();
            m_jstats.state("location", loc, true);
            m_jstats.state("description", desc, true);
            m_jstats.setMBean((JMSUtils.isT(d))
                              ? new JMSTopic(cb, m_id, JMSUtils.getName(d), desc, loc)
                              : new JMSQueue(cb, m_id, JMSUtils.getName(d), desc, loc));
        }

        // Name and domain are recorded for every destination, after the state that depends on the
        // branch above.
        m_jstats.state("name", JMSUtils.getName(d), true);
        m_jstats.state("domain", JMSUtils.domain(d), true);

        //-----------------------------------------------------------------------
        // Exception Handling - if we fail to create the destination's persistent
        // storage, be sure to close the JMSStats object.
        //-----------------------------------------------------------------------
        boolean success = false;

        // The success flag is set only after makeFile returns. If makeFile throws, the finally
        // block closes the stats object and the exception still leaves the constructor.
        try {
            m_file = makeFile(txMap, d, (JMSUtils.isQ(d)) ? ServerFile.STORE_QUEUE
                                                            : ServerFile.STORE_TOPIC,
                              m_jstats.getName());
            success = true;
        } finally {
            if (!success) {
                m_jstats.close();
            }
        }
    }

    /** Subclass hook to start an operation timer. */
    protected final long startPhase(String func) {
        // After close the stats object is closed, so a closed destination hands out a zero token
        // and records nothing. stopPhase makes the same check, so a token taken before close is
        // dropped if the operation ends after it.
        return m_isClosed.test() ? 0 : m_jstats.phase(func);
    }

    /** Subclass hook to stop the operation timer. */
    protected final void stopPhase(String func, long tok) {
        if (!m_isClosed.test()) {
            m_jstats.phase(func, tok);
        }
    }

    String getID() {
        return m_id;
    }

    /**
     * Each store is named after the stats object and keeps a reference back to this destination.
     * cons may be null, which is how ServerQueue calls it.
     */
    protected final ServerStore makeStore(ConsumerInfo cons)
                                   throws Exception {
        return new ServerStore(m_jstats.getName(), this, cons);
    }

    /**
     * Any Throwable from the file commit, checked or not, is handed to JMSUtils.toJMSException
     * with a label naming the file and the session ID.
     */
    protected final void commitFile(Object sessionID)
  throws JMSException {
        try {
            m_file.commit(sessionID);
        } catch (Throwable ex) {
            JMSUtils.toJMSException("commitFile(" + m_file + "," + sessionID +
                               ")", ex);
        }
    }

    /**
     * Handles errors the same way as commitFile, for the rollback of the session's file changes.
     */
    protected final void rollbackFile(Object sessionID)
   throws JMSException {
        try {
            m_file.rollback(sessionID);
        } catch (Throwable ex) {
            JMSUtils.toJMSException("rollbackFile(" + m_file + "," + sessionID +
                               ")", ex);
        }
    }

    /**
     * Subclass cleanup, called only from close and at most once, before the file and stats are
     * closed.
     */
    protected abstract void closeDestination()
   throws Exception;

    /**
     * The method is synchronized and guarded by the Tset flag, so only the first call does any
     * work and later calls return at once. The subclass cleanup runs first. The finally blocks
     * then close the file, logging and swallowing any error from it, and close the stats even if
     * closeDestination threw; that exception still propagates afterwards.
     */
    public final synchronized void close()
  throws Exception {
        if (m_isClosed.testAndSet(true)) {
            return;
        }

        try {
            closeDestination();
        } finally {
            try {
                m_file.close();
            } catch (Throwable ex) {
                s_traceLogger.fine(this.toString(), ex);
            }

            m_jstats.close();
        }
    }

    public final Destination getDestination() {
        return m_dest;
    }

    public final ServerFile getFile() {
        return m_file;
    }

    public final String getCanonicalName() {
        return JMXSupport.getCanonicalName(m_jstats.getMBean());
    }

    /**
     * Returns true only when makeFile opened a real ServerFile rather than the dummy.
     */
    public boolean isPersistent() {
        return !m_file.isDummy();
    }

    public final String getPersistenceCanonicalName() {
        return m_file.getCanonicalName();
    }

    /**
     * ServerQueue implements each of these abstract operations inside a startPhase and stopPhase
     * pair.
     */
    public abstract void enq(String connID, Object sessionID, boolean keepState, DorbevelMessage msg)
                      throws JMSException;

    public abstract DorbevelMessage deq(ConsumerInfo cons, Object sessionID, String txid, boolean keepState)
                             throws JMSException;

    public abstract void expireMessages();

    public abstract List listMessages(String name, Object sessionID, MessageSelector selector)
                               throws JMSException;

    public abstract DorbevelMessage peekMessage(String name, String msgID)
                                 throws JMSException;

    public abstract void commit(Object sessionID)
                 throws JMSException;

    public abstract void rollback(Object sessionID)
                   throws JMSException;

    public abstract void addConsumer(ConsumerInfo cons)
                      throws JMSException;

    public abstract void removeConsumer(ConsumerInfo cons)
                         throws JMSException;

    public abstract List listDurableConsumers();

    public abstract boolean isActive();

    /**
     * Returns the dummy file in four cases, checked in this order: no transaction map, persistence
     * switched off in JMSServer, a temporary destination, or no persistence file set. Only a
     * non-temporary destination reaches the DorbevelDestination cast, which relies on that order.
     * Otherwise a real ServerFile is opened on the folded file name, with its last flag false for
     * an exception queue. Any error propagates to the constructor, which then closes the stats.
     */
    private static ServerFile makeFile(TxMap txMap, Destination d, byte dType, String statsName)
                                throws Exception {
        //-----------------------------------------------------------------------
        // Without a transaction map we get a dummy file.
        //-----------------------------------------------------------------------
        if (txMap == null) {
            return ServerFile.getDummy();
        }

        //-----------------------------------------------------------------------
        // If persistence is disabled we get a dummy file.
        //-----------------------------------------------------------------------
        if (!JMSServer.USE_PERSISTENCE) {
            return ServerFile.getDummy();
        }

        //-----------------------------------------------------------------------
        // If the destination is temporary we get a dummy file.
        //-----------------------------------------------------------------------
        if (JMSUtils.isTemp(d)) {
            return ServerFile.getDummy();
        }

        //-----------------------------------------------------------------------
        // If the file is not specified we get a dummy file.
        //-----------------------------------------------------------------------
        String file = ((DorbevelDestination) d).getPersistenceFile();

        if (JMSUtils.isNull(file)) {
            return ServerFile.getDummy();
        }

        //-----------------------------------------------------------------------
        // Otherwise we try to create a file.  If there's an error it is
        // immediately thrown back to the caller.
        //-----------------------------------------------------------------------
        return new ServerFile(txMap, statsName, JMSUtils.fold(file), dType,
                               JMSUtils.getName(d), true, true,
                               !((DorbevelDestination) d).isExceptionQueue());
    }

    private final Destination m_dest;
    private final ServerFile m_file;
    private final String m_name;
    private final String m_id;
    private final JMSStats m_jstats;
    /**
     * Starts false. close sets it, and startPhase and stopPhase read it so they no longer touch
     * the closed stats.
     */
    private final Tset m_isClosed = new Tset(false);
    static Class s_serverDestinationClass;
    /**
     * The Class is looked up once by name through classForName and cached in
     * s_serverDestinationClass before the logger is built.
     */
    private static final JMSTraceLogger s_traceLogger = new JMSTraceLogger(s_serverDestinationClass == null ? (s_serverDestinationClass = classForName("com.dorbevel.server.jms.ServerDestination")) : s_serverDestinationClass);
    /**
     * A missing class becomes a NoClassDefFoundError carrying the original cause. Every Throwable
     * then goes through rethrow, so the method needs no throws clause.
     */
    static Class classForName(String s)  {
        try{
            try{
                return Class.forName(s);
            }
            catch(ClassNotFoundException e){
                throw new NoClassDefFoundError().initCause(e);
            }
        }
        catch(Throwable t) {
            throw rethrow(t);
        }
    }
    /**
     * The cast to the type variable T is erased at run time, so id is thrown as it is, checked or
     * not. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private  static<T extends Throwable> RuntimeException rethrow(Throwable id) throws T {
        throw (T)id;
    }
}
