/*
 * Renders the logging snapshot as an HTML page: a numbered list of handlers, followed by the
 * loggers shown either as an indented tree or as a sortable table. writeTree builds a fresh
 * LoggerTree for each request and picks the view from the path argument or a cookie. It writes one
 * line per HandlerRef with its ID anchor, then hands off to writeLoggers. Both logger views link
 * back to those "h<ID>" anchors and follow each logger's useParentHandlers chain, so every handler
 * that applies to a logger is listed. Logger type labels and titles are derived from logger names
 * and handler classes.
 */
package oracle.oc4j.peek;

import java.io.Writer;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoggersHandler extends TreeHandler {

    /**
     * HTML character reference used as the separator between a logger's level and its handler IDs.
     */
    private static final String ARROW                 = "&#8658;";
    private static final String LEFT_SPACE_ARROW    = " " + ARROW;
    private static final String BOTH_SPACE_ARROW        = " " + ARROW + " ";
    private static final String TREE_VIEW             = "tree";
    private static final String TABLE_VIEW             = "table";
    /**
     * Cookie that remembers the last chosen view, "tree" or "table".
     */
    private static final String COOKIE_NAME         = "loggers.view";

    /**
     * Starts the jQuery tablesorter plugin on the page's tables with an initial ascending sort on
     * the first column, Name.
     */
    private static final String TABLE_SCRIPT         = "<script type=\"text/javascript\" id=\"js\">\n" +
                                                     "\t$(document).ready(function() {\n" +
                                                     "\t\t$(\"table\").tablesorter({\n" +
                                                     "\t\t\tsortList: [[0,0]]\n" +
                                                     "\t\t});\n" +
                                                     "\t});\n" +
                                                     "</script>\n";
    private static final String TABLE_BEGIN         = "<table class=\"tablesorter\" cellspacing=\"1\"> \n" +
                                                     "<thead>\n" +
                                                     "<tr>\n" +
                                                     "    <th>Name</th>\n" +
                                                     "    <th>Type</th>\n" +
                                                     "    <th>Parent</th>\n" +
                                                     "    <th>Level</th>\n" +
                                                     "    <th>Handlers</th>\n" +
                                                     "</tr>\n" +
                                                     "</thead>\n" +
                                                     "<tbody>\n";
    private static final String TABLE_END             = "</tbody>\n" +
                                                     "</table>\n";

    /** Logger name prefixes stripped when deriving a logger type. */
    private static final String[] LOG_PREFIXES         = {
        "com.sun.",
        "com.dorbevel.",
        "oracle.as.",
        "oracle.ias.",
        "oracle.j2ee.",
        "oracle.oc4j.",
        "oracle.",
    };
    /** Cached TraceLogger class. */
    static Class                  traceLoggerClass     ;

    /**
     * Path segment of this page; writeSwitchViewLink appends it to the context root to build the
     * view links.
     */
    public String getURISuffix() {
        return "loggers";
    }

    protected void extraHeaders(HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
        response.getWriter().write(TABLE_SCRIPT);
    }

    protected void writeTree(String pathArgument, HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        boolean asTable = useTableView(pathArgument, request, response);
        Writer out = response.getWriter();
        // A new snapshot for each request, so the page shows loggers and handlers as they are now.
        LoggerTree tree = new LoggerTree();


        out.write("<h3>Handlers</h3>\n");

        List handlers = tree.getHandlers();
        // Handlers come sorted by reference count, so the most referenced handler is listed first,
        // with ID 1.
        for (int i = 0; i < handlers.size(); i++) {
            LoggerTree.HandlerRef ref = (LoggerTree.HandlerRef) handlers.get(i);
            String                path = ref.getLogFile();
            int                   refCount = ref.getReferenceCount();
            Handler               h = ref.getHandler();
            String                title = h.toString();
            String                link = LogHandler.getLinkTo(path, title);

            // Create an anchor for later reference
            writeHandlerRefAnchor(ref, out);
            out.write(BOTH_SPACE_ARROW);
            boolean isTrace = isTraceHandler(h);
            if (isTrace)
                out.write("<b class=\"trace\">");
            out.write(link);
            if (isTrace)
                out.write("</b>");
            out.write(" (");
            out.write(Integer.toString(refCount));

            if (isTrace)
                out.write(" trace");

            out.write(" logger");
            // E.g. a trace handler used by 3 loggers with level INFO renders "(3 trace loggers.
            // Note: handler filters messages below INFO!)", while a handler used by one logger at
            // ALL renders "(1 logger)".
            if (refCount != 1)
                out.write("s");

            // warn about level not set to ALL
            Level level = h.getLevel();
            // Compares int values rather than Level objects, so any Level whose value equals that
            // of ALL is also treated as ALL.
            if (level.intValue() != Level.ALL.intValue())
                out.write(". Note: handler filters messages below " + level + "!");

            out.write(")<br>\n");
        }

        out.write("<br>\n");
        writeLoggers(out, tree, asTable);
    }

    /**
     * The path argument wins and is stored in the cookie only when it differs from the stored
     * view; otherwise the cookie decides, and with neither the table view is used. E.g. argument
     * "tree" with cookie "table" rewrites the cookie and returns false; argument "tree" with
     * cookie "tree" skips the write and returns false through the third branch; no argument and no
     * cookie returns true.
     */
    protected boolean useTableView(String pathArgument,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        // default to table view
        boolean asTable = true;

        String view = getCookieValue(COOKIE_NAME, null, request);

        // cookie remembers prior view
        if (TABLE_VIEW.equals(pathArgument) && (!TABLE_VIEW.equals(view))) {
            view = TABLE_VIEW;
            setCookie(COOKIE_NAME, view, response);
        }

        else if (TREE_VIEW.equals(pathArgument) && (!TREE_VIEW.equals(view))) {
            view     = TREE_VIEW;
            asTable  = false;
            setCookie(COOKIE_NAME, view, response);
        }

        else if (TREE_VIEW.equals(view)) {
            asTable = false;
        }

        return asTable;
    }

    protected void writeLoggers(Writer out, LoggerTree tree,
                                boolean asTable) throws Exception {
        out.write("<h3 class=\"no-break\">Loggers</h3>      | ");

        // The current view is shown in bold and the other as a link; in table view the tree link
        // comes first.
        if (asTable) {
            writeSwitchViewLink(TREE_VIEW, out); // offer tree link first
            out.write(" | ");
            writeCurrentViewName(TABLE_VIEW, out);
            out.write(" |  <em>Click header to sort. Hold shift key to sort multiple columns.</em>");
        } else {
            writeCurrentViewName(TREE_VIEW, out);
            out.write(" | ");
            writeSwitchViewLink(TABLE_VIEW, out);
            out.write(" |");
        }

        out.write("<br />\n");
        out.write("<br />\n");

        if (asTable)
            writeTable(out, tree);

        else {
            // The tree view starts at the root at depth 0; the same 128-slot array is passed
            // through every recursive call to startNode and endNode.
            writeNode(out, tree, tree.getRoot(), false, new boolean[128], 0);
        }

        out.write("<br>\n");
    }

    private void writeCurrentViewName(String currentView, Writer out) throws Exception {
        out.write("<b>");
        out.write(currentView);
        out.write("</b>");
    }

    /**
     * Builds an href from the context root, "loggers", a slash and the view name, e.g. ending in
     * "loggers/tree".
     */
    private void writeSwitchViewLink(String otherViewName, Writer out) throws Exception {
        out.write("<a title=\"Switch to ");
        out.write(otherViewName);
        out.write(" view.\" href=\"");
        out.write(Peek.getContextRoot());
        out.write(getURISuffix());
        out.write('/');
        out.write(otherViewName);
        out.write("\">");
        out.write(otherViewName);
        out.write("</a>");
    }

    /**
     * Writes the "h<ID>" target that writeHandlerRefLink and appendHandlerLinks point to, with the
     * ID shown in a num-box.
     */
    private void writeHandlerRefAnchor(LoggerTree.HandlerRef ref, Writer out) throws Exception {
        out.write("<a name=\"h");
        out.write(Integer.toString(ref.getID()));
        out.write("\">");
        out.write("<b class=\"num-box\">");
        out.write(Integer.toString(ref.getID()));
        out.write("&nbsp;</b>");
        out.write("</a>");
        out.write("&nbsp;");
    }

    /**
     * The handler must be one the tree collected: getRefFor returns null for any other, and getID
     * would then throw NullPointerException.
     */
    private void writeHandlerRefLink(LoggerTree tree, Handler h, Writer out) throws Exception {
        LoggerTree.HandlerRef ref = tree.getRefFor(h);
        out.write("<a href=\"#h");
        out.write(Integer.toString(ref.getID()));
        out.write("\">");
        out.write("<b class=\"num-box\">");
        out.write(Integer.toString(ref.getID()));
        out.write("&nbsp;</b>");
        out.write("</a>");
    }

    /**
     * Writes one logger line and then its children, sorted by lower-cased name, one level deeper;
     * parentsLastChild is true when this node is the last of its parent's children, and false for
     * the root.
     */
    private void writeNode(Writer out, LoggerTree tree, LoggerTree.Node node,
                           boolean parentsLastChild, boolean[] parentDepth,
                           int depth) throws Exception {
        Logger l = node.getLogger();
        boolean isTrace = isTraceLogger(l);
        // The bold tag opens before startNode and closes after it, so it wraps whatever startNode
        // writes for the link.
        if (isTrace)
            out.write("<b class=\"trace\">");
        String link = LoggerHandler.getLinkTo(l, getTitle(l));

        startNode(link, out, parentsLastChild, parentDepth, depth);
        if (isTrace)
            out.write("</b>");

        writeLoggerConfig(tree, l, out);
        out.write('\n');

        List   children  = node.getChildren();
        int    childCount = children.size();
        int lastChild  = childCount - 1;

        for (int i = 0; i < childCount; i++) {
            LoggerTree.Node child = (LoggerTree.Node)children.get(i);
            writeNode(out, tree, child, i == lastChild, parentDepth, depth + 1);
        }
        endNode(out, parentDepth, depth);
    }

    /**
     * Writes the logger's own level and handler IDs, then repeats for the parent while
     * useParentHandlers is true, so the line shows every level and handler up to the first logger
     * that stops delegating. E.g. a logger at FINE with handler 2 under a root at INFO with
     * handler 1 gives FINE, arrow, link 2, then INFO, arrow, link 1; a logger with neither level
     * nor handlers adds nothing of its own.
     */
    private void writeLoggerConfig(LoggerTree tree, Logger logger, Writer out) throws Exception {
        if (logger != null) {
            boolean useParent = logger.getUseParentHandlers();
            Handler handlers[] = logger.getHandlers();
            Level level = logger.getLevel();
            boolean wroteArrow = false;

            // A logger with no level of its own that also ignores its parent shows the root level
            // read when LoggerTree was initialised.
            if (level == null && !useParent) {
                level = LoggerTree.ROOT_LEVEL;
            }

            if (level != null) {
                out.write(' ');
                out.write(level.toString());
                out.write(LEFT_SPACE_ARROW);
                wroteArrow = true;
            }

            if (handlers != null && handlers.length > 0) {
                // With a level already written the arrow is in place and only a space is needed;
                // otherwise the arrow is written with spaces on both sides.
                if (wroteArrow) {
                    out.write(' ');
                }
                else {
                    out.write(BOTH_SPACE_ARROW);
                }

                boolean first = true;
                for (int i = 0; i < handlers.length; i++) {
                    Handler h = handlers[i];
                    if (first) {
                        first = false;
                    }
                    else
                        out.write(' ');
                    writeHandlerRefLink(tree, h, out);
                }
            }

            if (useParent) {
                // changing impact of parent, so recurse...
                writeLoggerConfig(tree, logger.getParent(), out);
            }
        }
    }

    /**
     * A logger counts as trace only when it has exactly one handler and that handler is a trace
     * handler.
     */
    public static boolean isTraceLogger(Logger logger) {
        Handler handlers[] = logger.getHandlers();
        return (handlers != null && handlers.length == 1 &&
                isTraceHandler(handlers[0]));
    }

    /**
     * Matches by class-name prefix, so any class whose name begins with the TraceLogger name
     * counts as trace; the class is loaded once and cached.
     */
    private static boolean isTraceHandler(Handler handler) {
        return handler.getClass().getName()
               .startsWith((traceLoggerClass == null
                            ? (traceLoggerClass = loadClass("oracle.j2ee.util.TraceLogger"))
                            : traceLoggerClass).getName());
    }

    /**
     * The trace check comes first; then root ("") and "global" count as JRE; otherwise the first
     * matching prefix in LOG_PREFIXES is stripped, with "oracle." listed after the longer oracle
     * prefixes. E.g. "oracle.j2ee.connector.x" becomes "Connector" with initialCap, while
     * "java.util.x" matches no prefix and gives "Java".
     */
    private static String getLoggerType(Logger logger, boolean initialCap) {
        if (isTraceLogger(logger))
            return initialCap ? "Trace" : "trace";

        String name = logger.getName();

        if (name.equals("") ||
            name.equals("global")) {
            return initialCap ? "JRE" : "jre";
        }

        for (int i = 0; i < LOG_PREFIXES.length; i++) {
            String prefix = LOG_PREFIXES[i];
            if (name.startsWith(prefix)) {
                return getLoggerType(name, prefix, initialCap);
            }
        }

        // JRE logger or something else
        return getLoggerType(name, "", initialCap);
    }

    /**
     * Strips the prefix, capitalises the first letter only when more than two characters remain,
     * then keeps the text up to the first dot. The length test runs before the cut, so "ab" stays
     * "ab" but "ab.c" becomes "Ab"; a leading dot is kept because the cut needs dot > 0.
     */
    private static String getLoggerType(String loggerName, String prefix,
                                        boolean initialCap) {
        String result = loggerName.substring(prefix.length());
        if (initialCap && result.length() > 2)
            result =
            new StringBuffer().append(Character.toUpperCase(result.charAt(0))).append(result.substring(1)).toString();
        int dot = result.indexOf('.');
        if (dot > 0) {
            result = result.substring(0, dot);
        }
        return result;
    }

    /**
     * E.g. a non-trace root logger gives "JRE logger root (" plus its identity hash in hex and
     * ")"; the hash tells apart logger instances in the title.
     */
    static String getTitle(Logger logger) {
        StringBuffer buf = new StringBuffer();
        buf.append(getLoggerType(logger, true));
        buf.append(" logger ");
        buf.append(LoggerTree.getDisplayName(logger));
        buf.append(" (");
        buf.append(Integer.toHexString(System.identityHashCode(logger)));
        buf.append(')');
        return buf.toString();
    }

    /**
     * Sorts the tree's shared node list in place by lower-cased name, so later users of getNodes
     * see this order too; the page script then sorts by Name again in the browser.
     */
    private void writeTable(Writer out, LoggerTree tree) throws Exception {
        out.write(TABLE_BEGIN);

        List nodes = tree.getNodes();
        Collections.sort(nodes);
        for (int i = 0; i < nodes.size(); i++) {
            LoggerTree.Node node = (LoggerTree.Node)nodes.get(i);
            writeLoggerRow(out, tree, node);
        }

        out.write(TABLE_END);
    }

    /**
     * Row cells are the name, the lower-case type, the parent or "none", the level as given by
     * LoggerHandler.getLevel and the handler IDs; a parentless logger gets padding entities after
     * its level.
     */
    private void writeLoggerRow(Writer out, LoggerTree tree, LoggerTree.Node node) throws Exception {
        out.write("<tr>\n");
        Logger logger = node.getLogger();
        String link = LoggerHandler.getLinkTo(logger, getTitle(logger));
        writeTableCell(out, link);
        String type = getLoggerType(logger, false);
        writeTableCell(out, type);
        Logger parent = logger.getParent();
        if (parent == null)
            writeTableCell(out, "none");
        else {
            link = LoggerHandler.getLinkTo(parent, getTitle(parent));
            writeTableCell(out, link);
        }
        String level = LoggerHandler.getLevel(logger).toString();
        if (parent == null) {
            level = new StringBuffer().append(level).append("&nbsp;&nbsp;&nbsp;").toString();
        }
        writeTableCell(out, level);
        StringBuffer buf = new StringBuffer(1024);
        appendHandlerLinks(tree, logger, buf);
        writeTableCell(out, buf.toString());
        out.write("</tr>\n");
    }

    /**
     * Collects handler ID links for this logger and, while useParentHandlers holds, for each
     * ancestor, separated by single spaces; a logger without a parent appends a run of
     * non-breaking spaces instead of recursing.
     */
    private void appendHandlerLinks(LoggerTree tree, Logger logger,
                                    StringBuffer buf) {
        if (logger != null) {
            Handler handlers[] = logger.getHandlers();
            for (int i = 0; i < handlers.length; i++) {
                Handler h = handlers[i];
                LoggerTree.HandlerRef ref = tree.getRefFor(h);
                String id = Integer.toString(ref.getID());
                if (buf.length() > 0)
                    buf.append(' ');
                buf.append("<a href=\"#h");
                buf.append(id);
                buf.append("\">");
                buf.append("<b class=\"num-box\">");
                buf.append(id);
                buf.append("&nbsp;</b>");
                buf.append("</a>");
            }

            Logger parent = logger.getParent();
            if (parent == null) {
                buf.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            } else {
                if (logger.getUseParentHandlers())
                    appendHandlerLinks(tree, parent, buf);
            }
        }
    }

    private void writeTableCell(Writer out, String cell) throws Exception {
        out.write("   <td>");
        out.write(cell);
        out.write("</td>\n");
    }

    /**
     * Same lookup as LoggerTree.loadClass: a missing class surfaces as NoClassDefFoundError
     * carrying the ClassNotFoundException as its cause, here on the first isTraceHandler call.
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
