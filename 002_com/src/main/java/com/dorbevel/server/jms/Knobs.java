/*
 * Holds a fixed table of named tuning settings. Each setting is read once from a JVM system
 * property when the class initializes, and otherwise keeps a built-in default. Building the static
 * table constructs every entry, and each constructor calls load, which reads the property through
 * a privileged action and parses it according to the entry's type string. A static block then
 * indexes the entries by property name in a map. Other code reads a setting with getKnob or
 * findKnob, may replace the running value with setKnob, and can dump the values as a map, into a
 * JMSStats object, or as a text report. Only entries flagged as documented appear in the report
 * and the stats.
 */
package com.dorbevel.server.jms;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

//
// internal control knobs to tweak OC4J/JMS behavior

public final class Knobs
    implements Comparable
{

//
// property names
//

    static final String SERVER_POLL         = "oc4j.jms.serverPoll";
    /**
     * Each constant equals the literal name passed to one table entry below. Lookups through
     * findKnob, getKnob and setKnob match by plain string equality, so renaming either the
     * constant or the literal alone makes those lookups return null or do nothing. The three HTTP
     * resend entries at the end of the table have no constant here and can only be found by their
     * literal names.
     */
    static final String MESSAGE_POLL        = "oc4j.jms.messagePoll";
    static final String EXPIRATION_INTERVAL = "oc4j.jms.expirationInterval";
    static final String LISTENER_ATTEMPTS   = "oc4j.jms.listenerAttempts";
    static final String MAX_OPEN_FILES      = "oc4j.jms.maxOpenFiles";
    static final String INTRA_SESSION       = "oc4j.jms.intraSession";
    static final String USE_UUID            = "oc4j.jms.useUUID";
    static final String LAZY_SYNC           = "oc4j.jms.lazySync";
    static final String SAVE_ALL_EXPIRED    = "oc4j.jms.saveAllExpired";
    static final String USE_SOCKETS         = "oc4j.jms.useSockets";
    static final String SOCKET_BUFSIZE      = "oc4j.jms.socketBufsize";
    static final String USE_PERSISTENCE     = "oc4j.jms.usePersistence";
    static final String DO_GC               = "oc4j.jms.doGc";
    static final String DEBUG               = "oc4j.jms.debug";
    static final String PRINTSTACKTRACE     = "oc4j.jms.printStackTrace";
    static final String J2EE14              = "oc4j.jms.j2ee14";
    static final String NO_DMS              = "oc4j.jms.noDms";
    static final String NO_JMX              = "oc4j.jms.noJmx";
    static final String COMPUTE_MSGSIZE     = "oc4j.jms.computeMsgsize";
    static final String FORCE_RECOVERY      = "oc4j.jms.forceRecovery";
    static final String PAGING_THRESHOLD    = "oc4j.jms.pagingThreshold";
    static final String FORCE_PERSISTENCE   = "oc4j.jms.forcePersistence";
    static final String RECONNECT_ATTEMPTS  = "oc4j.jms.reconnectAttempts";
    static final String RECONNECT_WAIT      = "oc4j.jms.reconnectWait";
    static final String CHECK_PERMISSIONS   = "oc4j.jms.checkPermissions";
    static final String REMEMBER_ALL_XIDS   = "oc4j.jms.rememberAllXids";

//
// constructor and private data
//

    private Knobs(String prop, String type, Object def,
                  String where, boolean isdocumented,
                  String msg)
    {
        // The constructor is private, so the table below is the only source of instances. The
        // running value is fixed from the system property as it stands during class
        // initialization. A property changed later through System.setProperty is not seen by this
        // class, and only setKnob can change the value afterwards.
        m_prop  = prop;
        m_type  = type;
        m_def   = def;
        // load receives the fields already assigned on the lines above. Moving this call before
        // those assignments would pass null for all three arguments: the property read would then
        // throw, load would print the trace and return the null default, and m_val would start out
        // as null.
        m_val   = load(m_prop, m_type, m_def);
        m_where = where;
        m_isdocumented = isdocumented;
        m_msg   = msg;
    }

    private final String m_prop;        // property
    /**
     * load recognizes only the exact strings "boolean", "long", "int" and "double". With any other
     * string the value stays at the default, whatever the property is set to.
     */
    private final String m_type;        // type of value (boolean, int, long or double)
    /**
     * Also serves as the fallback that load returns for an unset, empty or unparsable property,
     * and for a non-positive int or long. It never changes after construction, so toString can
     * show it beside a value that setKnob has replaced.
     */
    private final Object m_def;         // default value
    /**
     * Volatile because setKnob may replace it at run time, and readers on other threads must see
     * the new object. load always stores an object of the wrapper class matching m_type or the
     * default itself, but setKnob stores whatever object it is given.
     */
    private volatile Object m_val;      // JVM-defined value
    /**
     * Only a display label: nothing in this class branches on it. It is returned by getWhere and
     * printed by toString.
     */
    private final String m_where;       // JMS client or OC4J server
    /**
     * Selects which entries appear in makeString and state. Undocumented entries are still loaded
     * and remain reachable through findKnob, getKnob, setKnob, getKnobs and getRuntimeConfigKnobs.
     */
    private final boolean m_isdocumented;
    private final String m_msg;         // documentation

    /**
     * Orders knobs alphabetically by property name using String.compareTo; for example,
     * "oc4j.jms.debug" sorts before "oc4j.jms.serverPoll". A null argument, or one of another
     * class, compares as -1, so this knob is placed ahead of it.
     */
    public int compareTo(Object o)
    {
        return ((o == null) || !(o instanceof Knobs))
            ? -1
            : m_prop.compareTo(((Knobs)o).m_prop);
    }

    /**
     * This instance getProperty takes no argument and returns the entry's name. The static
     * getProperty(String) further down reads a system property and is a separate overload with the
     * same name.
     */
    public String getProperty() { return(m_prop);  }
    public String getType()     { return(m_type);  }
    public Object getDefault()  { return(m_def);   }
    /**
     * Returns the running value. It differs from getDefault when the property parsed to an
     * accepted value or when setKnob has been called, and it is the same default object when
     * neither happened.
     */
    public Object getValue()    { return(m_val);   }
    public String getWhere()    { return(m_where); }
    public String getMessage()  { return(m_msg); }

    public String toString()
    {
        // Builds a labelled block for one entry. For serverPoll with no property set, it gives a
        // JVM property line showing "oc4j.jms.serverPoll", Type "long", Default and Current value
        // both "15000", Where "JMS client", then "Explanation:", an empty line and the message.
        // Each message in the table already ends with a newline, so the final "\n" leaves a blank
        // line after the block. The empty string pieces add nothing to the result.
        return
            ("JVM property:  ") +
            (getProperty())     + ("\n") +
            ("Type:          ") +
            (getType())         + ("\n") +
            ("Default:       ") +
            (getDefault())      + ("\n") +
            ("Current value: ") +
            (getValue())        + ("\n") +
            ("Where:         ") +
            (getWhere())        + ("\n") +
            ("Explanation:") + ("\n") +
            ("") + ("\n") +
            ("") + (getMessage()) + ("\n") +
            ("");
    }

//
// helper methods
//

    private static final Map s_map = new HashMap();
    /**
     * Entries are built in this textual order during class initialization, each reading its own
     * property as it is constructed. This array order is the order later walked by makeString,
     * state and getRuntimeConfigKnobs. Java runs static initializers in textual order, so the
     * static block below, which indexes this array, sees every entry already built.
     */
    private static final Knobs s_knobs[] =
    {

        new Knobs("oc4j.jms.serverPoll", "long", new Long(15000), "JMS client",
                  true,

(
"Control the time interval, in milliseconds, over which a JMS client\n" +
"connection polls the OC4J server to see if the server is still alive.\n" +
"If a server death is detected, the JMS client connection will attempt\n" +
"to invoke its exception listener (if one has been configured).\n" +
"\n" +
"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients) and remains in effect for all JMS connections within that\n" +
"JVM.\n" +
"\n" +
"Unreasonable values for the server poll interval (i.e. 0 or negative)\n" +
"will be ignored and the default used.\n"
)
        ),

        new Knobs("oc4j.jms.messagePoll", "long", new Long(1000), "JMS client",
                  true,

(
"Control the time interval, in milliseconds, of the maximum amount of\n" +
"time a JMS client message consumer will wait during blocking receives\n" +
"and message listeners, before polling the OC4J server to see if the\n" +
"receive can be satisfied.\n" +
"\n" +
"This value does not apply to \"receiveNoWait()\".\n" +
"\n" +
"This value applies to a timed receive only if the wait interval\n" +
"specified in the receive call is larger than the poll interval.\n" +
"\n" +
"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients) and remains in effect for all JMS consumers within that\n" +
"JVM.\n" +
"\n" +
"Unreasonable values for the message poll interval (i.e. 0 or negative)\n" +
"will be ignored and the default used.\n"
)
        ),

        new Knobs("oc4j.jms.expirationInterval", "long", new Long(60000), "OC4J server",
                  false,

(
"Control the time interval, in milliseconds, at which the OC4J JMS\n" +
"server-side message expiration task will run.  A JMS client will never\n" +
"see expired messages, regardless of the value of this interval, but the\n" +
"expired message objects themselves will be cleaned out of the server\n" +
"(and persistence files, if any) only periodically, as controlled by\n" +
"this interval.\n" +

"\n" +

"Excessively frequent expiration can degrade server performance.\n" +

"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in until the server is shutdown.\n" +
"\n" +

"Unreasonable values for the expiration interval (i.e. 0 or negative)\n" +
"will be ignored and the default used.\n"
)
        ),

        new Knobs("oc4j.jms.listenerAttempts", "int", new Integer(5), "JMS client",
                  true,

(
"Control the maximum number of times a message will be delivered by a\n" +
"JMS session to a message listener before considering the message to\n" +
"have been `processed'.\n" +
"\n" +

"A session does not consider a message to have been successfully\n" +
"processed by a listener until the listener returns from the call to\n" +
"`onMessage()' without throwing any exceptions (or throwing exceptions\n" +
"only after invoking one of `commit()', `rollback()', or `recover()' on\n" +
"the session delivering the message, or invoking `acknowledge()' on the\n" +
"message itself).\n" +

"\n" +

"If the listener does throw exceptions (as above), the session will\n" +
"attempt to immediately redeliver the original message to the listener\n" +
"(no JMS headers in the message will be changed, and all changes made to\n" +
"the message by the previous invocation of the listener will be\n" +
"discarded).\n" +

"\n" +

"After the maximum number of attempts has been reached, the session will\n" +
"move the message to the OC4J JMS exception queue, and proceed to the\n" +
"next message.  When moving the undeliverable message to the exception\n" +
"queue, OC4J will use the delivering session for message enqueue---this\n" +
"means that if the session is later recovered or rolledback, the\n" +
"exception message will be removed from the exception queue, and the\n" +
"original message (with appropriate redelivery properties updated) will\n" +
"be retained in the original destination.\n" +

"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients) and remains in effect for all JMS consumers within that\n" +
"JVM.\n" +

"\n" +

"Unreasonable values for the listener attempts value (i.e. 0 or negative)\n" +
"will be ignored and the default used.\n"
)
        ),

        new Knobs("oc4j.jms.maxOpenFiles", "int", new Integer(64), "OC4J server",
                  true,

(
"Control the maximum number of persistence files that the OC4J server\n" +
"will keep open at any given time.\n" +
"\n" +

"Persistence files are used to store messages sent to non-temporary\n" +
"destinations that have been configured (via `config/jms.xml') to use\n" +
"file-based persistence.\n" +

"\n" +

"In order to limit the number of open files (and open file descriptors),\n" +
"the OC4J server will not keep open more than the configured maximum\n" +
"number of files.  If more persistent destinations are configured and\n" +
"accessed, the OC4J server will use an LRU scheme to close those files\n" +
"not in use and (re)open files for use by other destinations as\n" +
"necessary.\n" +

"\n" +

"The maximum number of open files does not limit the total number of\n" +
"destinations (persistent or otherwise) that can be configured and used\n" +
"in an OC4J server.\n" +

"\n" +

"This parameter also does not apply to temporary destinations since\n" +
"these destinations cannot be persistified.\n" +

"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in until the server is shutdown.\n" +

"\n" +

"Unreasonable values for the maximum number of open files (i.e. 0 or\n" +
"negative) will be ignored and the default used.\n"
)
        ),

        new Knobs("oc4j.jms.intraSession", "boolean", new Boolean(true), "OC4J server",
                  false,

(
"Control if a message can be sent and subsequently received in the same\n" +
"transaction within a transacted session.\n" +

"\n" +

"By default, sent messages are visible for receives within the same\n" +
"transaction/transacted session, even before commit.\n" +

"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in effect for all JMS clients (application, web, and ejb),\n" +
"until the server is shutdown.\n" +

"\n" +

"JMS client-side behavior w.r.t. intra-session visibility of messages is\n" +
"controlled by the OC4J server setting.\n"
)
        ),

        new Knobs("oc4j.jms.useUUID", "boolean", new Boolean(false), "JMS client",
                  false,

(
"Control whether to use a cryptographically secure, but significantly\n" +
"resource/time expensive, universally unique identifier (UUID) generator\n" +
"in the OC4J JMS server and all JMS clients.\n" +

"\n" +

"UUIDs offer better guarantees of uniqueness and do not leak information\n" +
"about the system.\n" +

"\n" +

"If UUIDs are disabled, the OC4J JMS server and all JMS clients assume\n" +
"that the value:\n" +

"\n" +

"hostname.UID\n" +

"\n" +

"is unique prefix across all JVMs and hosts.  The `UID' is an intra-host\n" +
"unique ID as generated by `java.rmi.server.UID'.  The JDK documents the\n" +
"conditions under which UID is intra-host unique.  The `hostname.UID'\n" +
"prefix is used within each JVM to generate unique IDs.\n" +

"\n" +

"If the condition of uniqueness does not hold true, very bad things can\n" +
"happen at the JMS client and the OC4J server.\n" +

"\n" +

"Caveat user.\n" +

"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients) and remains in effect for all JMS operations within that\n" +
"JVM.\n"
)
        ),

        new Knobs("oc4j.jms.lazySync", "boolean", new Boolean(false), "OC4J server",
                  false,

(
"Flush data to persistence files only at significant commit/rollback\n" +
"points.  Normal data writes will be buffered.\n" +

"\n" +

"Enabling lazy syncs can significantly improve the performance of\n" +
"persistent JMS destinations, but may result in greater corruption of\n" +
"messages and transactions, depending on how much data the IO subsystem\n" +
"buffers, how much data is partially written to disk (partial writes are\n" +
"dangerous since they are equivalent to corrupted writes when a failure\n" +
"occurs), and in what order the buffered data is written to files.\n" +

"\n" +

"Caveat user.\n" +

"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in effect for all JMS clients (application, web, and ejb),\n" +
"until the server is shutdown.\n"
)
        ),

        new Knobs("oc4j.jms.saveAllExpired", "boolean", new Boolean(false), "OC4J server",
                  true,

(
"Save all expired messages in the OC4J JMS exception queue, even if the\n" +
"messages are part of a non-persistent or temporary destination.\n" +

"\n" +

"By default, only messages on persistent destinations will be saved to\n" +
"the exception queue on expiration.\n" +

"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in effect for all JMS clients (application, web, and ejb),\n" +
"until the server is shutdown.\n"
)
        ),

        new Knobs("oc4j.jms.useSockets", "boolean", new Boolean(false), "JMS client",
                  false,

(
"Control whether to always use TCP/IP sockets to communicate between the\n" +
"JMS client and OC4J JMS server.\n" +

"\n" +

"The default is to use normal procedure calls to communicate between a\n" +
"web or ejb client and an OC4J server within the same JVM.\n" +

"\n" +

"Using TCP/IP or procedures calls are functionally identical, but may\n" +
"have different performance characteristics.\n" +

"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients) and remains in effect for all JMS operations within that\n" +
"JVM.\n"
)
        ),

        new Knobs("oc4j.jms.socketBufsize", "int", new Integer(65536), "JMS client",
                  true,

(
"Use the specified buffer size per TCP/IP socket for socket-based\n" +
"input/output streams.  This knob is relevant only for remote\n" +
"application clients and for OC4J container clients when socket\n" +
"communication is forced.\n" +
"\n" +

"The buffer size per socket is limited to a minimum value of 8kBytes.\n" +
"The primary effect of changing buffer size is in the performance of\n" +
"message enqueue/dequeue---larger messages will benefit from larger\n" +
"buffer sizes.\n" +
"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients) and remains in effect for all JMS operations within that\n" +
"JVM.\n"
)
        ),

        new Knobs("oc4j.jms.usePersistence", "boolean", new Boolean(false), "OC4J server",
                  false,

(
"Control whether to use file-based persistence for any JMS suitably\n" +
"configured destination or for the OC4J JMS exception queue.\n" +
"\n" +

"By default, file-based persistence is disabled everywhere.  This flag\n" +
"must be used to enable file-based persistence in standalone mode, or in\n" +
"configurations where there will be no sharing violations of the\n" +
"persistence files.\n" +
"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in effect for all JMS clients (application, web, and ejb),\n" +
"until the server is shutdown.\n"
)
        ),

        new Knobs("oc4j.jms.doGc", "boolean", new Boolean(false), "JMS client",
                  false,

(
"Control whether the JMS libraries and OC4J JMS server will explicitly\n" +
"invoke the JVM's garbage collector at specific program points:\n" +
"connection creation/termination, and initialization/shutdown.\n" +
"\n" +

"For well-written JMS programs that clean up their state by calling\n" +
"`close()' on all JMS objects they create, this option is not required.\n" +
"Badly written JMS programs may need to force garbage collection to\n" +
"avoid running out of JVM and operating system resources.\n" +
"\n" +

"Finally, garbage collection is not a panacea for bad resource\n" +
"management, since the JVM never guarantees that finalizers for orphaned\n" +
"objects will ever execute.  There is no substiture for well-written\n" +
"software.\n" +
"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients) and remains in effect for all JMS operations within that\n" +
"JVM.\n"
)
        ),

        new Knobs("oc4j.jms.debug", "boolean", new Boolean(false), "JMS client",
                  true,

(
"Control whether JMS clients and the OC4J JMS server will log `NORMAL'\n" +
"trace events.  By default, NORMAL events are not logged.  Turning on\n" +
"tracing will produce copious output useful for debugging, but little\n" +
"else.\n" +
"\n" +

"Other OC4J log events: warnings, errors, and critical errors will\n" +
"always be logged regardless of the setting of this knob.\n" +
"\n" +

"Events are logged to `stderr' always (on remote application clients and\n" +
"the OC4J JMS server).  Events generated in the OC4J JMS server are also\n" +
"logged to either the `server.log' or `jms.log', depending on when the\n" +
"event occurred---events that occur before the JMS server is completely\n" +
"initialized may be logged to `server.log'; other events will be logged\n" +
"to `jms.log'.\n" +
"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients and the JMS server itself) and remains in effect for all\n" +
"operations within that JVM.\n"
)
        ),

        new Knobs("oc4j.jms.printStackTrace", "boolean", new Boolean(false), "JMS client",
                  true,

(
"Control whether JMS clients and the OC4J JMS server will print, to\n" +
"stderr, the stack trace of exceptions thrown, caught internally, and\n" +
"logged.\n" +
"\n" +

"By default, only the exception message is printed to stderr.  Detailed\n" +
"exception stack traces are written only to the server-side logs (for\n" +
"exceptions thrown on the OC4J JMS server).\n" +
"\n" +

"This control knob does not affect exceptions that are not logged but\n" +
"propagated to the client .\n" +
"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients and the JMS server itself) and remains in effect for all\n" +
"operations within that JVM.\n"
)
        ),

        new Knobs("oc4j.jms.j2ee14", "boolean", new Boolean(true), "JMS client",
                  false,

(
"Control whether JMS clients and the OC4J JMS server implement the\n" +
"restrictions imposed by the J2EE 1.4 specification w.r.t the\n" +
"interaction of JMS clients and the J2EE vehicle they execute in\n" +
"(section J2EE.6.6 in the specification).\n" +

"\n" +

"The restrictions imposed by J2EE 1.4 pertain primarily to the use of\n" +
"listeners, and to the use of multiple active JMS sessions inside a JMS\n" +
"connection inside a J2EE server.\n" +

"\n" +

"J2EE 1.4 compliance will become the default in future, but is not the\n" +
"default for J2EE 1.3.\n" +

"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients and the JMS server itself) and remains in effect for all\n" +
"operations within that JVM.\n"
)
        ),

        new Knobs("oc4j.jms.noDms",  "boolean", new Boolean(false), "JMS client",
                  true,

(
"Control whether JMS clients and the OC4J JMS server collect DMS\n" +
"statistics or not.  By default, DMS statistics are collected for all\n" +
"relevant objects.\n" +

"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients and the JMS server itself) and remains in effect for all\n" +
"operations within that JVM.\n"
)
        ),

        new Knobs("oc4j.jms.noJmx", "boolean", new Boolean(false), "JMS client",
                  true,

(
"Control whether JMS clients and the OC4J JMS server perform JMX\n" +
"instrumentation or not.  By default, JMX instrumentation is performed\n" +
"for all relevant objects.  The setting of this option does not affect\n" +
"JMX management of the OC4J JMS server (which is always enabled and\n" +
"available).\n" +

"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients and the JMS server itself) and remains in effect for all\n" +
"operations within that JVM.\n"
)
        ),

        new Knobs("oc4j.jms.computeMsgsize", "boolean", new Boolean(false), "JMS client",
                  false,

(
"Control whether JMS clients and the OC4J JMS server compute a valid\n" +
"size (in bytes) for JMS message objects.  Since the computation of\n" +
"message size is an expensive operation, it is disabled by default.  DMS\n" +
"statistics pertaining to message sizes (and, indirectly, store sizes)\n" +
"will be inaccurate unless this control knob is enabled.\n" +

"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients and the JMS server itself) and remains in effect for all\n" +
"operations within that JVM.\n"
)
        ),

        new Knobs("oc4j.jms.forceRecovery", "boolean", new Boolean(false), "OC4J server",
                  true,

(
"Control whether the OC4J JMS server forcibly recovers corrupted\n" +
"persistence files.\n" +
"\n" +

"Forcible recovery will almost always enable the OC4J JMS server to\n" +
"correctly startup and make the persistence files/destinations available\n" +
"for use, but at the cost of losing messages and/or masking user\n" +
"misconfiguration.  Therefore, forcible recovery is disabled by\n" +
"default.  If the OC4J JMS server is unable to correctly recover from\n" +
"corrupted persistence files, enabling this knob may help.\n" +

"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in effect for all JMS clients (application, web, and ejb),\n" +
"until the server is shutdown.\n"
)
        ),

        new Knobs("oc4j.jms.pagingThreshold", "double", new Double(1.0), "OC4J server",
                  true,

(
"Control whether the OC4J JMS server will page out message bodies to\n" +
"persistence files when the server JVM runs low on memory.\n" +
"\n" +

"If the value (1-freeMemory/totalMemory) (i.e. the ratio of allocated to\n" +
"total memory in the JVM) goes over the value of this control knob, the\n" +
"OC4J JMS server will attempt to page out the message bodies.  If the\n" +
"value of allocated to total memory in the JVM falls below specified the\n" +
"threshold the OC4J JMS server will retain message bodies in JVM\n" +
"memory.\n" +

"\n" +

"By default, no paging is enabled, i.e. the value of the knob is 1.0.\n" +
"Setting it to 0.0 forces paging always.  Only message bodies are\n" +
"considered for paging---message headers and properties are never\n" +
"paged.  Messages sent to non-persistent destinations or having a\n" +
"non-persistent delivery mode are never considered for paging.\n" +

"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in effect for all JMS clients (application, web, and ejb),\n" +
"until the server is shutdown.\n" +

"\n" +

"Unreasonable values for the paging threshold (i.e. outside the range\n" +
"[0,1]) will be folded to the nearest value in the valid range, i.e.\n" +
"negative values will mean 0, and values greater than 1 will mean 1.\n"
)
        ),

        new Knobs("oc4j.jms.forcePersistence", "boolean", new Boolean(true), "OC4J server",
                  false,

(
"Control whether to force file-based persistence for OC4J JMS.\n" +
"\n" +

"By default, file-based persistence is disabled everywhere.  If this\n" +
"flag is enabled, it overrides all other persistence-related settings\n" +
"(including other control knobs and the presence/absence of OPMN and\n" +
"other clustering services/environments).\n" +

"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in effect for all JMS clients (application, web, and ejb),\n" +
"until the server is shutdown.\n"
)
        ),

        new Knobs("oc4j.jms.reconnectAttempts", "int", new Integer(0), "JMS client",
                  true,

(
"Control the number of attempts an application-client (or more\n" +
"generally, a remote client) will attempt to reconnect to the OC4J JMS\n" +
"server, after network communication failure.\n" +

"\n" +

"By default, the JMS client does not attempt to reconnect with the\n" +
"server, and throws a JMSException to the application code, immediately\n" +
"after a network communication failure is detected.  In other words, the\n" +
"number of reconnect attempts is \"0\".\n" +

"\n" +

"A positive value indicates that the JMS client will use a combination\n" +
"of exponential backoff and reconnects, until the limit has been\n" +
"reached, at which time it will throw a JMSException to the\n" +
"application.\n" +

"\n" +

"If any reconnect attempt succeeds, the remote client attempts to\n" +
"recreate its pre-failure state (to the extent possible) on the OC4J JMS\n" +
"server, and also resets its internal reconnection attempt counter (so\n" +
"that subsequent failures will cause reconnection to start from\n" +
"scratch).\n" +

"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients and the JMS server itself) and remains in effect for all\n" +
"operations within that JVM.\n" +

"\n" +

"Unreasonable values for the reconnect attempts (i.e. negative values)\n" +
"will be ignored and the default used.\n"
)
        ),

        new Knobs("oc4j.jms.reconnectWait", "long", new Long(30000), "JMS client",
                  true,

(
"Control the starting wait time for the exponential backoff algorithm\n" +
"used by JMS clients in attempting to reconnect with the OC4J JMS server\n" +
"after network communication failure.\n" +

"\n" +

"The 1st reconnection is attempted after the specified wait time.  The\n" +
"2nd reconnection is attempted after 2*the specified wait time.  The 3rd\n" +
"reconnection is attempted after 2*2*the specified wait time, and so on,\n" +
"until the Nth reconnection is attempted after (2**(N-1))*the specified\n" +
"wait time.\n" +

"\n" +

"The system property should be set when starting a JMS application\n" +
"client program, or when starting the OC4J server (for web and ejb\n" +
"clients and the JMS server itself) and remains in effect for all\n" +
"operations within that JVM.\n" +

"\n" +

"Unreasonable values for the reconnect attempts (i.e. 0 or negative\n" +
"values) will be ignored and the default used.\n"
)
        ),

        new Knobs("oc4j.jms.checkPermissions", "boolean", new Boolean(false), "OC4J server",
                  true,

(
"Control whether access/authorization checks are performed on enqueue,\n" +
"dequeue, or browse operations on JMS destinations.\n" +

"\n" +

"Authorization is role/destination/operation based.  In other words, an\n" +
"operation succeeds only if the current user for the JMS connection has\n" +
"been granted the appropriate com.dorbevel.server.jms.JMSPermission for\n" +
"the relevant OC4J JMS destination and for the operation currently being\n" +
"attempted.\n" +

"\n" +

"If any of these 3 checks fails, the entire operation fails with a\n" +
"JMSSecurityException.\n" +

"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in until the server is shutdown.\n" +
"\n"
)
        ),

        new Knobs("oc4j.jms.rememberAllXids", "boolean", new Boolean(false), "OC4J server",
                  true,

(
"Control whether the OC4J JMS server remembers the Xids of prepared\n" +
"global transaction branches that do not involve any persistent\n" +
"destinations.\n" +
"\n" +

"By default, OC4J JMS remembers and presents to the transaction manager\n" +
"(on XAResource.recover()) only those Xids for transaction branches that\n" +
"involve at least one persistent destination.  Xids for transaction\n" +
"branches that involve only non-persistent and temporary destinations\n" +
"are silently discarded since the changes made to these types of\n" +
"destinations are never recoverable.\n" +

"\n" +

"Enabling this control knob will cause the OC4J JMS server to remember\n" +
"and recover all Xids (regardless of the mix of persistent,\n" +
"non-persistent, and temporary destinations involved in the transaction\n" +
"branches).  The commit/rollback recovery of transaction branches that\n" +
"do not involve any persistent destinations is a noop.\n" +
"\n" +

"This option has no relevance to normal XAResource operation.  It is\n" +
"meaningful only for crash recovery.\n" +
"\n" +

"The system property should be set when starting the OC4J server, and\n" +
"remains in until the server is shutdown.\n" +
"\n"
)
        ),

        new Knobs("oc4j.jms.httpInitialResendInterval", "long", new Long(1000), "JMS client",
                  false,

(
"Control the time, in milliseconds, a JMS client using an HTTP tunnel\n" +
"waits before it first resends a request that failed.  Each further\n" +
"resend waits twice as long as the one before, up to\n" +
"oc4j.jms.httpMaxResendInterval.\n"
)
        ),

        new Knobs("oc4j.jms.httpMaxResendInterval", "long", new Long(30000), "JMS client",
                  false,

(
"Control the longest time, in milliseconds, a JMS client using an HTTP\n" +
"tunnel waits between resends of a failed request.\n"
)
        ),

        new Knobs("oc4j.jms.httpResponseTimeout", "long", new Long(300000), "JMS client",
                  false,

(
"Control the total time, in milliseconds, a JMS client using an HTTP\n" +
"tunnel keeps resending a failed request before it gives up and throws\n" +
"a JMSException.\n"
)
        )
    };

    /**
     * Indexes every entry by its property name so that findKnob can look it up. The names in the
     * table are distinct. A repeated name would leave only the later entry reachable through
     * findKnob, while both would stay in the array.
     */
    static
    {
        // Any Throwable raised while indexing is discarded, so class initialization still
        // completes. An entry not yet put when that happens is simply absent from name lookups.
        try
        {
            for(int i = 0; i < s_knobs.length; i++)
                s_map.put(s_knobs[i].getProperty(), s_knobs[i]);
        }
        catch(Throwable ex) { }
    }

    /**
     * Reads a system property inside AccessController.doPrivileged, so under a security manager
     * the read is checked against this class's own protection domain rather than that of every
     * caller on the stack. Returns null when the property is unset. It is package-visible, so
     * other classes in the package can use it for properties not listed in the table.
     */
    static String getProperty(final String prop)
    {
        return((String)AccessController.doPrivileged(new PrivilegedAction() { public Object run() { return(System.getProperty(prop)); } }));
    }

    private boolean isDocumented()
    {
        return(m_isdocumented);
    }

    // non-positive long/int values and unparsable values fall back to the default
    private static Object load(final String prop, final String type, final Object def)
    {
        // Starting from the default means every early return, and every exception before a parse
        // completes, yields def. A failed new Long(v) or new Integer(v) never assigns ret.
        Object ret = def;

        try
        {
            final String v = getProperty(prop);

            // An unset property gives null, and a -D option with nothing after the equals sign
            // gives an empty string. Both keep the default rather than being parsed.
            if((v == null) || v.equals(""))
                return(ret);

            // new Boolean(String) is true only for "true" in any letter case. So "yes" or "1"
            // yields false rather than the default, even for entries such as intraSession whose
            // default is true.
            if(type.equals("boolean"))
                ret = new Boolean(v);
            else
                if(type.equals("long"))
                {
                    // This is a decimal parse. A value such as "15s", "1.5" or one beyond the long
                    // range throws NumberFormatException, and the default survives.
                    ret = new Long(v);

                    // For example, serverPoll set to 500 keeps 500, but 0 or -1 falls back to
                    // 15000. An explicit 0 always resolves to the default, which for
                    // reconnectAttempts happens to be 0 as well.
                    if(((Long)ret).longValue() <= 0)
                        ret = def;
                }
                else
                    if(type.equals("int"))
                    {
                        // Same rules as the long branch, within the int range. For example,
                        // listenerAttempts set to 3 yields 3. Set to 0 or -2 it falls back to 5,
                        // and set to 3000000000 the parse throws, also leaving 5.
                        ret = new Integer(v);

                        if(((Integer)ret).intValue() <= 0)
                            ret = def;
                    }
                    else
                        if(type.equals("double"))
                            ret = new Double(v);
        }
        catch(Throwable ex)
        {
            // Parse failures are reported on standard error and then swallowed. As a result, a
            // malformed property never stops class initialization; it only leaves that entry at
            // its default.
            ex.printStackTrace();
        }

        // The double branch has no range check, so pagingThreshold keeps any parsed value, such as
        // -0.5 or 2.0, exactly as given; only an unparsable string falls back to 1.0. A type
        // string that matches no branch returns def unchanged.
        return(ret);
    }

    public static Knobs findKnob(final String name)
    {
        // s_map is written only during class initialization, and lookups here only read it.
        // HashMap allows a null key, so a null name finds nothing and returns null like any
        // unknown name.
        return((s_map.containsKey(name)) ? (Knobs)s_map.get(name) : null);
    }

    static Object getKnob(final String name)
    {
        final Knobs k = findKnob(name);

        // Returns the running value, or null for an unknown name. Callers must cast the result to
        // the wrapper matching the entry's type, for example Long for serverPoll. The null for a
        // missing name cannot be told apart from a knob whose value was set to null through
        // setKnob.
        return((k == null) ? null : k.getValue());
    }

    /**
     * Sets the running value of the named knob; a name with no entry is ignored.
     */
    static void setKnob(final String name, final Object value)
    {
        final Knobs k = findKnob(name);

        // Only the running value changes; m_def, the system property and s_map are left as they
        // were. A later toString or getRuntimeConfigKnobs call shows the new object. No check is
        // made against m_type.
        if(k != null)
            k.m_val = value;
    }

    /**
     * The running values of all knobs, by property name.
     */
    static Map getRuntimeConfigKnobs()
    {
        // Builds a new map on every call, covering all entries whether documented or not. The map
        // holds the value objects current at the time of the call, so a later setKnob changes the
        // knob but not a map already returned.
        final Map ret = new HashMap();

        for(int i = 0; i < s_knobs.length; i++)
            ret.put(s_knobs[i].getProperty(), s_knobs[i].getValue());

        return(ret);
    }

    static void state(final JMSStats jStats)
    {
        int i;

        // Passes each documented knob's name and running value to the given JMSStats, in table
        // order. Undocumented knobs are skipped entirely, matching the filter makeString uses.
        for(i = 0; i < s_knobs.length; i++)
            if(s_knobs[i].isDocumented())
                jStats.state(s_knobs[i].getProperty(), s_knobs[i].getValue(), true);
    }

    public static Knobs[] getKnobs()
    {
        // Returns the class's own array rather than a copy. Storing into its slots therefore
        // changes what makeString, state and getRuntimeConfigKnobs walk, while s_map keeps
        // pointing at the original entries.
        return(s_knobs);
    }

    static String makeString()
    {
        int i;
        // The header comes first, then each documented entry's toString block is appended in table
        // order. Because every block ends with a blank line, consecutive entries come out visibly
        // separated.
        String ret = ("OC4J JMS configuration knobs:") + ("\n");

        for(i = 0; i < s_knobs.length; i++)
            if(s_knobs[i].isDocumented())
                ret += s_knobs[i].toString();

        return(ret);
    }

    /**
     * Command-line entry point. Class initialization has already read every table property from
     * this JVM, so running it with -D options shows how those options were parsed. The printed
     * report covers documented knobs only.
     */
    public static void main(final String argv[])
    {
        System.out.println(DorbevelConnectionMetaData.ID);
        System.out.println(makeString());
        // Exits explicitly with status 0 once both lines have been printed.
        System.exit(0);
    }

}
