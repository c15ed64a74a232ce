/*
 * Snapshots the JVM's java.util.logging setup into a tree of Node objects and a ranked list of the
 * handlers the loggers write through. The constructor does all the work in three passes. First it
 * enumerates LogManager's loggers, recording each logger's class, its handlers and their
 * formatters' classes, and creating a Node for it. Next it links each Node to its parent's Node.
 * Last it sorts the HandlerRefs by reference count and numbers them from 1. getLogFile separately
 * works out where a handler writes by matching the handler's runtime class.
 */
package oracle.oc4j.peek;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import oracle.classloader.util.LogStreamHandler;

/**
 * Each instance is a one-time snapshot: loggers or handlers added after the constructor runs are
 * not in it, and getRefFor returns null for such a handler.
 */
public class LoggerTree {
    /** Display name for ROOT logger */
    private static final String             ROOT_NAME                         =
        "root";

    /** Default path if unable to determine handler's log file path. */
    public static final String              UNKNOWN                           =
        "unknown";

    /** Pseudo path if ConsoleHandler used instead of a file. */
    public static final String              CONSOLE                           =
        "console";

    /** ODL Handler class name. */
    private static final String             ODL_HANDLER_CLASS                 =
        "oracle.core.ojdl.logging.ODLHandler";

    /** ODL Handler field containing reference to LogWriter. */
    private static final String             ODL_HANDLER_LOG_WRITER_FIELD_NAME =
        "m_logWriter";

    /** ODL Writer field containing canonical path. */
    private static final String             ODL_WRITER_CANONICAL_PATH_FIELD_NAME =
        "m_canonicalPath";

    /**
     * Node of the root logger, created before enumeration so it is the first entry of nodes.
     */
    private Node                            root;

    /**
     * Maps each Handler seen to its HandlerRef, so a handler reached from several loggers shares
     * one ref and one count.
     */
    private Map                             handlers                          =
        new HashMap();
    /**
     * Holds the same HandlerRefs as handlers, in first-seen order until the constructor sorts them
     * by descending reference count.
     */
    private List                            handlerRefs                       =
        new ArrayList();
    private Set                             loggerTypes                       =
        new HashSet();
    private Set                             formatterTypes                    =
        new HashSet();
    /**
     * Maps each Logger to its Node; wire uses it to find a parent's Node, so a parent that was
     * never given a Node is not found.
     */
    private Map                             loggers                           =
        new HashMap();
    /**
     * Every Node in creation order; getNodes and getLoggers both hand out this live list, so a
     * caller that sorts it reorders it for all users.
     */
    private List                            nodes                             =
        new ArrayList();

    /**
     * Level of the root logger as read once when this class is initialised; later changes to the
     * root level are not reflected here.
     */
    public static final Level               ROOT_LEVEL;

    static {
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        ROOT_LEVEL = rootLogger.getLevel();
    }

    public static String getDisplayName(Logger logger) {
        String loggerName = logger.getName();
        if (loggerName.length() == 0) {
            loggerName = ROOT_NAME; // define root's name "root" no ""
        }
        return loggerName;
    }

    public LoggerTree() {

        this.root = getNode(Logger.getLogger(""));

        LogManager mgr = LogManager.getLogManager();

        // count loggers
        Enumeration e = mgr.getLoggerNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            Logger logger = mgr.getLogger(name);
            // A name from the enumeration can have no logger by lookup time, since LogManager
            // holds loggers weakly, so such names are skipped.
            if (logger == null) {
                continue;
            }
            loggerTypes.add(logger.getClass());

            // Add its handlers
            addHandlers(logger);

            // Created after addHandlers and only for enumerated loggers: ancestors visited by
            // addHandlers get no Node from that visit.
            getNode(logger);
        }

        // Wire logger infos
        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node) nodes.get(i);
            wire(n);
        }

        // Collections.sort is stable, so handlers with equal counts keep their first-seen order;
        // e.g. counts 3, 1, 3 seen as A, B, C give A=1, C=2, B=3.
        Collections.sort(handlerRefs);
        for (int i = 0; i < handlerRefs.size(); i++) {
            HandlerRef ref = (HandlerRef) handlerRefs.get(i);
            ref.setID(i + 1);
        }
    }

    /**
     * Adds one reference for each handler on this logger and, while useParentHandlers holds, on
     * each ancestor in turn. A root ConsoleHandler reached from root, "a" and "a.b" (each using
     * parent handlers, "a" being the parent of "a.b") ends with referenceCount 3.
     */
    private void addHandlers(Logger logger) {
        Handler[] handlerarray = logger.getHandlers();
        for (int i = 0; i < handlerarray.length; i++) {
            Handler h = handlerarray[i];
            HandlerRef ref = (HandlerRef) handlers.get(h);
            // A handler seen for the first time starts at count 1 in HandlerRef's constructor;
            // each later sighting adds one.
            if (ref == null) {
                ref = new HandlerRef(h);
                handlers.put(h, ref);
                handlerRefs.add(ref);
            } else {
                ref.addReference();
            }

            // Also count its formatter
            Formatter f = h.getFormatter();
            if (f != null) {
                formatterTypes.add(f.getClass());
            }
        }

        // check for parent's handler too?
        if (logger.getUseParentHandlers()) {
            Logger parent = logger.getParent();
            // The root logger has no parent, so the recursion stops there.
            if (parent != null)
                addHandlers(parent);
        }
    }

    /**
     * Links a Node to its parent's Node once; a Node that already has a parent is left as is, and
     * the root gets none. If the parent logger has no Node, setParent(null) runs and the node is
     * added to no parent's children, so it cannot be reached from getRoot.
     */
    private void wire(Node n) {
        Node parent = null;
        if (n != root) {
            // wire it to parent too if not defined
            if (n.getParent() == null) {
                Logger parentLogger = n.getLogger().getParent();
                if (parentLogger != null) {
                    parent = (Node) loggers.get(parentLogger);
                    n.setParent(parent);
                } else {
                    // Only a non-root logger without a parent reaches here; the warning goes to
                    // standard output and the node stays unlinked.
                    System.out.println("WARNING: No parent found for " +
                                       n.getLogger().getName());
                }
            }
        } // else no parent

        if (parent != null) {
            parent.addChild(n);
        }
    }

    public List getNodes() {
        return nodes;
    }

    /**
     * Returns the existing Node for this logger or creates and registers one, so repeated calls
     * for the same logger yield one Node.
     */
    public Node getNode(Logger logger) {
        Node result = (Node) loggers.get(logger);
        if (result == null) {
            result = new Node(logger);
            loggers.put(logger, result);
            nodes.add(result);
        }
        return result;
    }

    public Node getRoot() {
        return root;
    }

    public List getHandlers() {
        return handlerRefs;
    }

    public Set getLoggerTypes() {
        return loggerTypes;
    }

    public Set getFormatterTypes() {
        return formatterTypes;
    }

    public List getLoggers() {
        return nodes;
    }

    public HandlerRef getRefFor(Handler h) {
        return (HandlerRef) handlers.get(h);
    }


    /**
     * Wraps one Handler with the number of logger references found for it and the ID the tree
     * assigns after sorting; equality and hash follow the wrapped handler, while ordering follows
     * the count, highest first.
     */
    public static class HandlerRef implements Comparable {
        private int     id;
        private Handler handler;
        private int     referenceCount;

        public HandlerRef(Handler h) {
            this.handler = h;
            referenceCount = 1;
        }

        /**
         * Package-private so that only the tree numbers refs; the ID is 0 until then.
         */
        void setID(int id) {
            this.id = id;
        }

        public void addReference() {
            referenceCount++;
        }

        public int getID() {
            return id;
        }

        public int hashCode() {
            return handler.hashCode();
        }

        public boolean equals(Object it) {
            return it instanceof HandlerRef && handler.equals(((HandlerRef) it).handler);
        }

        /**
         * Returns the other count minus this one, so a ref with count 5 sorts before one with
         * count 2.
         */
        public int compareTo(Object ref) {
            // Sort highest ref count first
            return ((HandlerRef) ref).referenceCount - referenceCount;
        }

        public Handler getHandler() {
            return handler;
        }

        public int getReferenceCount() {
            return referenceCount;
        }

        public String getLogFile() {
            return LoggerTree.getLogFile(handler);
        }
    }

    /**
     * One logger in the tree, with links to its parent Node and child Nodes; ordering is by
     * lower-cased display name, so names differing only in case compare equal.
     */
    public static class Node implements Comparable {
        private Node              parent;
        private Logger            logger;
        private String            sortName;
        private List              children = new ArrayList();
        private boolean           sorted;

        private Node(Logger logger) {
            this.logger    = logger;
            this.sortName  = getDisplayName(logger).toLowerCase();
        }

        public Node getParent() {
            return this.parent;
        }

        public Logger getLogger() {
            return logger;
        }

        /**
         * Sorts children by name on the first call only, then returns that same list.
         */
        public List getChildren() {
            if (sorted == false) {
                Collections.sort(children);
                sorted = true;
            }
            return children;
        }

        public void addChild(Node child) {
            children.add(child);
        }

        public void setParent(Node parent) {
            this.parent = parent;
        }

        public int compareTo(Object node) {
            return sortName.compareTo(((Node) node).sortName);
        }
    }


    /**
     * Get the log file for the given handler.
     * @param handler Handler to resolve log file for.
     * @return Path to output log file.
     */
    public static String getLogFile(Handler handler) {
        // Stays UNKNOWN for any handler class not matched below; every check except the trace
        // check needs the exact class, so FileHandler or a subclass of ConsoleHandler gives
        // UNKNOWN.
        String result = UNKNOWN;

        // make sure we return up-to-date info even if handler caches,
        // such as ODLHandler.
        handler.flush();

        Class c = handler.getClass();

        // Each class is loaded on first use and cached in a static field; if it cannot be found,
        // loadClass throws NoClassDefFoundError, which propagates out of this method.
        if (c == (logStreamHandlerClass == null
                  ? (logStreamHandlerClass = loadClass("oracle.classloader.util.LogStreamHandler"))
                  : logStreamHandlerClass)) {
            // A LogStreamHandler without a file keeps UNKNOWN.
            if (((LogStreamHandler) handler).getFile() != null)
                result = ((LogStreamHandler) handler).getFile().getPath();
        }
        else if (c.getName().equals(ODL_HANDLER_CLASS)) {
            // The ODL handler is recognised by class name, so its class need not be loadable here.
            result = getODLHandlerPath(handler);
        }
        else if (c == (consoleHandlerClass == null
                       ? (consoleHandlerClass = loadClass("java.util.logging.ConsoleHandler"))
                       : consoleHandlerClass)) {
            result = getConsoleLogFile();
        }
        else if (c.getName().startsWith((traceLoggerClass == null
                                         ? (traceLoggerClass = loadClass("oracle.j2ee.util.TraceLogger"))
                                         : traceLoggerClass).getName())) {
            // Trace handlers match by name prefix, so any class whose name starts with the
            // TraceLogger class name counts.
            result = getConsoleLogFile();
        }
        else if (c == (streamHandlerClass == null
                       ? (streamHandlerClass = loadClass("java.util.logging.StreamHandler"))
                       : streamHandlerClass)) {
            result = getConsoleLogFile();
        }

        return result;
    }

    /*
     * Stream, console and trace handlers are assumed to write to the console.
     */
    private static String getConsoleLogFile() {
        return CONSOLE;
    }

    /**
     * Returns the canonical path of the given ODL handler's log file.
     * @param handler ODL handler to get log file path to.
     * @return Path to ODL log.
     */
    private static String getODLHandlerPath(Handler handler) {
        // Reads two private fields by reflection, each found with getDeclaredField on the object's
        // own runtime class, so fields declared in a superclass are not found. Any failure,
        // including a null log writer, yields UNKNOWN; a null path value is returned as null.
        Class handlerClass = handler.getClass();
        String result;
        try {
            Field logWriterField =
                handlerClass.getDeclaredField(ODL_HANDLER_LOG_WRITER_FIELD_NAME);
            logWriterField.setAccessible(true);
            Object logWriter = logWriterField.get(handler);

            Field pathField =
                logWriter.getClass().getDeclaredField(ODL_WRITER_CANONICAL_PATH_FIELD_NAME);
            pathField.setAccessible(true);
            result = (String) pathField.get(logWriter);

        }
        catch (Exception e) {
            result = UNKNOWN;
        }
        return result;
    }

    /**
     * Filled lazily by getLogFile; each stays null until its class is first needed.
     */
    static Class streamHandlerClass;
    static Class consoleHandlerClass;
    static Class logStreamHandlerClass;
    static Class traceLoggerClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, with the original as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }
}
