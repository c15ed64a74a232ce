/*
 * Renders a page for one java.util.logging logger and applies changes submitted through that
 * page's form. pageBody looks up the logger by name, runs applyChanges when the request carries a
 * query string, then writes a form holding the parent link, a level select, a message box, the
 * handler list and, for the class-loader logger only, the trace options box and usage help.
 * applyChanges reads the parameters named by the *_PARAM constants to set the level, add or remove
 * a LogStreamHandler as a temporary file handler, log a message, and activate or reset class-load
 * tracing. The class-loader logger is routed through ClassLoadLogger and ClassLoadTracing instead
 * of the plain Logger methods. Because changes are applied before the form is written, the page
 * always shows the state after the change.
 */
package oracle.oc4j.peek;

import java.io.Writer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.util.ClassLoadEnvironment;
import oracle.classloader.util.ClassLoadLogger;
import oracle.classloader.util.ClassLoadTracing;
import oracle.classloader.util.LocalizedText;
import oracle.classloader.util.LogStreamHandler;

/**
   Logger handler.
*/
public class LoggerHandler
  extends PageHandler
{
  // -------------------------------------------------------------------------
  // STATIC
  // -------------------------------------------------------------------------

  private static final String LEVEL_PARAM =
    "level";
  /**
   * These parameter names must match the name attributes in the generated HTML: "file", "msg" and
   * "options" appear literally in the FILE_*, MESSAGE_BOX and OPTIONS_BOX_* strings, so renaming
   * only one side silently drops that input.
   */
  private static final String FILE_PARAM =
    "file";
  private static final String REMOVE_FILE_PARAM =
    "remove";
  private static final String RESET_OPTIONS_PARAM =
    "reset";
  private static final String MESSAGE_PARAM =
    "msg";
  private static final String MESSAGE_LEVEL_PARAM =
    "msg-level";
  private static final String OPTIONS_PARAM =
    "options";
  /**
   * Strips the text "-DX=" from the second usage help line, which is fetched with "X" as its
   * argument.
   */
  private static final Pattern REMOVE_PATTERN =
    Pattern.compile("-DX=");

  private static final String SUBMIT_BUTTON =
    "<input type=\"submit\" id=\"logger-submit\" value=\"Update\" />\n";
  private static final String FILE_BEGIN_FIXED =
    "<input type=\"text\" name=\"file\" id=\"file\" value=\"";
  private static final String FILE_BEGIN_VARIABLE_1 =
    "<input type=\"text\" name=\"file\" size=\"";
  private static final String FILE_BEGIN_VARIABLE_2 =
    "\" value=\"";
  private static final String FILE_END =
    "\"/>\n";
  private static final String FILE_BEGIN_DEFAULT =
    "<input type=\"text\" name=\"file\" id=\"file-default\" value=\"";
  /**
   * The placeholder "<add file>" is cleared on click and restored on blur by the page's script
   * functions. applyChanges ignores values starting with '<', so an untouched placeholder submits
   * nothing.
   */
  private static final String FILE_END_DEFAULT =
    "&lt;add file&gt;\" onclick=\"clickClear(this, '&lt;add file&gt;')\" onblur=\"clickRecall(this,'&lt;add file&gt;')\"/><br />\n";
  /**
   * Uses the same placeholder scheme, with "<write to log>" ignored by applyChanges.
   */
  private static final String MESSAGE_BOX =
    "<br /><textarea rows=\"5\" name=\"msg\" id=\"msg\" onclick=\"clickClear(this, '&lt;write to log&gt;')\" onblur=\"clickRecall(this,'&lt;write to log&gt;')\">&lt;write to log&gt;</textarea>\n";
  private static final String OPTIONS_BOX_BEGIN_FIXED =
    "<input type=\"text\" name=\"options\" id=\"options\" value=\"";
  private static final String OPTIONS_BOX_BEGIN_VARIABLE_1 =
    "<input type=\"text\" name=\"options\" size=\"";
  private static final String OPTIONS_BOX_BEGIN_VARIABLE_2 =
    "\" value=\"";
  private static final String OPTIONS_BOX_END =
    "\"/>\n";
  /**
   * Uses the same placeholder scheme for "<see below>".
   */
  private static final String OPTIONS_BOX_END_DEFAULT =
    "&lt;see below&gt;\" onclick=\"clickClear(this, '&lt;see below&gt;')\" onblur=\"clickRecall(this,'&lt;see below&gt;')\"/>\n";
  /**
   * This is the class list passed to every table row helper on this page.
   */
  protected static final String[] INFO_BOX =
    { "info-box" };
  
  private static final String BEGIN =
    "<div class=\"tree\">\n";
  private static final String END =
    "</div>\n";

  /**
   * Values longer than this get an input whose size equals their length instead of the fixed-id
   * input, e.g. a 120-character path produces size="120".
   */
  private static final int MAX_FIXED_TEXT_SIZE =
    90;

  /**
   * Levels are ordered from least to most restrictive, and the drop-down lists them in this order.
   */
  public static Level[] LEVELS =
  {
    Level.ALL,
    Level.FINEST,
    Level.FINER,
    Level.FINE,
    Level.CONFIG,
    Level.INFO,
    Level.WARNING,
    Level.SEVERE,
    Level.OFF
  };

  // -------------------------------------------------------------------------
  // INSTANCE
  // -------------------------------------------------------------------------

  public LoggerHandler()
  {
  }

  public String getURISuffix()
  {
    return "logger";
  }

  // -------------------------------------------------------------------------
  // USER INTERFACE UTILITIES
  // -------------------------------------------------------------------------

  /**
     What UI HREF will go to the requested logger?
     
     @param logger the logger.
     @return the HREF.
  */
  public static String getLinkTo(Logger logger)
  {
    return getLinkTo(logger, null);
  }

  /**
     What UI HREF will go to the requested logger?
     
     @param logger the logger.
     @param title the title, if any.
     @return the HREF.
  */
  public static String getLinkTo(Logger logger, String title)
  {
    // A null logger yields "none", which is what the Parent row shows for the root logger.
    if (logger == null)
      return "none";

    StringBuffer buf = new StringBuffer(256);
    if (title != null)
      {
        buf.append("<a title=\"");
        buf.append(title);
        buf.append("\" href=\"");
      }
    else
      {
        buf.append("<a href=\"");
      }
    buf.append(Peek.getContextRoot());
    buf.append("logger/");
    // The display name is both the URL tail and the link text; pageBody maps the name "root" to
    // the root logger.
    String name = LoggerTree.getDisplayName(logger);
    buf.append(name);
    buf.append("\">");
    buf.append(name);
    buf.append("</a>");

    return buf.toString();
  }

  // -------------------------------------------------------------------------
  // PageHandler
  // -------------------------------------------------------------------------

  protected void pageBody(String loggerName,
                          HttpServletRequest request,
                          HttpServletResponse response)
    throws Exception
  {
    Writer out = response.getWriter();
    // The root logger is registered under the empty name, so "root" is retried as "".
    Logger logger = LogManager.getLogManager().getLogger(loggerName);
    if (logger == null && loggerName.equals("root"))
      logger = LogManager.getLogManager().getLogger("");
      
    if (logger == null)
      {
        out.write("Unknown logger: ");
        out.write(cleanAngleBrackets(loggerName));
      }
    else
      {
        out.write(BEGIN);

        // The identity comparison with ClassLoadLogger's logger decides whether changes and extra
        // UI go through the class-loader path.
        boolean isClassLoaderLogger = (logger == ClassLoadLogger.getLogger());
        String query = request.getQueryString();
        // Only a non-empty query string triggers applyChanges, so a plain visit changes nothing.
        if ((query != null) && (query.length() > 0))
          {
            // The only text returned is an error from adding a file handler. It is shown above the
            // heading.
            String msg = applyChanges(request, logger, isClassLoaderLogger);
            if ((msg != null) && (msg.length() > 0))
              {
                out.write(msg);
                out.write("<br />\n");
                out.write("<br />\n");
              }
          }
        
        writeHeading3(LoggersHandler.getTitle(logger), out);
        out.write("<br />\n");
        
        out.write("<form action=\""+Peek.getContextRoot()+"logger/"+loggerName+"\">\n");

        beginTable(out);

        String parentLink = getLinkTo(logger.getParent());
        writeTableRow("Parent", parentLink, INFO_BOX, 0, out);
        // The select preselects the effective level that getLevel computes, not only the logger's
        // own level.
        writeLevelDropBox(LEVEL_PARAM, getLevel(logger), out);
        writeMessageBox(logger, out);
        writeHandlers(logger, out);
        
        if (isClassLoaderLogger)
          writeOptionsBox(logger, out);

        endTable(out);
        
        out.write("<br />\n");
        out.write("<br />\n");
        out.write(SUBMIT_BUTTON);
        out.write("</form>\n");
        
        out.write("<br />\n");

        if (isClassLoaderLogger)
          {
            // The second help line is fetched with "X" as its argument, and REMOVE_PATTERN then
            // removes the "-DX=" text from it.
            LocalizedText text = ClassLoadLogger.getText();
            String help0 = text.getText("log.usage");
            String help1 = text.getText("log.usage.1", "X");
            help1 = REMOVE_PATTERN.matcher(help1).replaceAll("");
                    
            out.write("<div class=\"black\">\n");
            out.write("<pre>");
            out.write(cleanAngleBrackets(help0));
            out.write("\n");
            out.write(cleanAngleBrackets(help1));
            out.write("</pre>");
            out.write("\n</div>\n");
          }

        out.write(END);
      }
  }

  /**
     Escape angle brackets in a string as HTML entities.
  */
  protected static String cleanAngleBrackets(String string)
  {
    // This replaces only < and >, leaving & and quotes unchanged. It fits element text, while
    // attribute values go through escapeAttribute. LESS_THAN and GREATER_THAN come from the
    // superclass.
    string = LESS_THAN.matcher(string).replaceAll("&lt;");
    string = GREATER_THAN.matcher(string).replaceAll("&gt;");
    return string;
  }

  /**
     Escape a string for use inside a quoted HTML attribute.
  */
  private static String escapeAttribute(String string)
  {
    // The & is replaced first so the entities produced by later replacements are not escaped
    // again; "<" ends as "&lt;", not "&amp;lt;".
    string = string.replace("&", "&amp;");
    string = string.replace("\"", "&quot;");
    string = string.replace("'", "&#39;");
    string = string.replace("<", "&lt;");
    string = string.replace(">", "&gt;");
    return string;
  }

  // -------------------------------------------------------------------------
  // IMPLEMENTATION
  // -------------------------------------------------------------------------

  private static String applyChanges(HttpServletRequest request,
                                     Logger logger,
                                     boolean isClassLoaderLogger)
  {
    String result = null;
    
    // Level?
    String newLevelStr = request.getParameter(LEVEL_PARAM);
    // Level.parse accepts names such as "FINE" or numeric values; an unknown name throws
    // IllegalArgumentException out through pageBody. The level is set only when it differs from
    // the effective level, so choosing the inherited value leaves the logger's own level unset.
    if (newLevelStr != null)
      {
        Level newLevel = Level.parse(newLevelStr);
        if ((newLevel != null) &&
            !newLevel.equals(getLevel(logger)))
          {
            if (isClassLoaderLogger)
              ClassLoadLogger.setLogLevel(newLevel);
            else
              logger.setLevel(newLevel);
          }
      }

    // File?
    String newFile = request.getParameter(FILE_PARAM);
    // Empty values and placeholder text (leading '<') are skipped.
    if ((newFile != null) &&
        (newFile.length() > 0) &&
        newFile.charAt(0) != '<')
      {
        result = setTempHandler(logger, newFile, isClassLoaderLogger);
      }

    // Remove?
    String remove = request.getParameter(REMOVE_FILE_PARAM);
    // This runs after the file step, so a request carrying both file and remove ends by removing a
    // LogStreamHandler, which can be the one just added.
    if (remove != null)
      removeTempHandler(logger, isClassLoaderLogger);

    // Message?
    String msg = request.getParameter(MESSAGE_PARAM);
    if ((msg != null) &&
        (msg.length() > 0) &&
        msg.charAt(0) != '<')
      {
        // Level
        Level level = Level.CONFIG;
        String msgLevel = request.getParameter(MESSAGE_LEVEL_PARAM);
        if (msgLevel != null)
          level = Level.parse(msgLevel);
          
        // The message passes through the logger's own level and handlers, so a FINE message on a
        // logger at INFO is dropped.
        logger.log(level, msg);
      }

    // Options?
    if (isClassLoaderLogger)
      {
        String options = request.getParameter(OPTIONS_PARAM);
        // Activation runs before reset, so a request carrying both leaves tracing deactivated.
        if ((options != null) &&
            (options.length() > 0) &&
            options.charAt(0) != '<')
          {
            ClassLoadTracing.activate(options);
          }

        // Reset?
        String reset = request.getParameter(RESET_OPTIONS_PARAM);
        if ((reset != null) &&
            (reset.length() > 0))
          {
            ClassLoadTracing.deactivate();
          }
      }

    return result;
  }
    
  // -------------------------------------------------------------------------

  private static String setTempHandler(Logger logger,
                                       String path,
                                       boolean isClassLoaderLogger)
  {
    if (isClassLoaderLogger)
      {
        // For the class-loader logger, ClassLoadLogger.resetHandlers takes the path and manages
        // the handlers itself.
        ClassLoadLogger.resetHandlers(path);
      }
    else
      {
        // Removing the first existing LogStreamHandler before adding the new one means a new path
        // replaces the old one rather than stacking.
        removeTempHandler(logger, false);
        try
          {
            logger.addHandler(new LogStreamHandler(path));
          }
        catch (Exception e)
          {
            // A constructor failure is returned as text for pageBody to display, instead of
            // propagating.
            return e.toString();
          }
      }

    return null;
  }

  // -------------------------------------------------------------------------

  private static Handler removeTempHandler(Logger logger,
                                           boolean isClassLoaderLogger)
  {
    if (isClassLoaderLogger)
      {
        ClassLoadLogger.resetHandlers(null);
      }
    else
      {
        Handler[] array = logger.getHandlers();
        for (int i=0; i<array.length; i++)
          {
            Handler h = array[i];
            // The exact class comparison excludes subclasses. Only the first match is removed, and
            // it is closed so its file is released.
            if (h.getClass() == LogStreamHandler.class)
              {
                logger.removeHandler(h);
                h.close();
                return h;
              }
          }
      }
    
    return null;
  }

  // -------------------------------------------------------------------------

  private static void writeOptionsBox(Logger logger, Writer out)
    throws Exception
  {
    beginTableRow("Options", INFO_BOX, 0, out);
    
    String options = ClassLoadEnvironment.getTraceOptions();
    // With options set, the box shows them plus a reset link that sends reset=true; with none, it
    // shows the "<see below>" placeholder.
    if (options != null)
      {
        if (options.length() > MAX_FIXED_TEXT_SIZE)
          {
            out.write(OPTIONS_BOX_BEGIN_VARIABLE_1);
            out.write(Integer.toString(options.length()));
            out.write(OPTIONS_BOX_BEGIN_VARIABLE_2);
          }
        else
          {
            out.write(OPTIONS_BOX_BEGIN_FIXED);
          }
        
        out.write(options);
        out.write(OPTIONS_BOX_END);
        out.write(" ");
        out.write("<a href=\"");
        out.write(Peek.getContextRoot());
        out.write("logger/");
        out.write(logger.getName());
        out.write('?');
        out.write(RESET_OPTIONS_PARAM);
        out.write("=true\">reset</a>");
      }
    else
      {
        out.write(OPTIONS_BOX_BEGIN_FIXED);
        out.write(OPTIONS_BOX_END_DEFAULT);        
      }

    endTableRow(out);
  }
  
  private static void writeMessageBox(Logger logger, Writer out)
    throws Exception
  {
    beginTableRow("Message", INFO_BOX, 0, out);
    
    // The message level select starts at the logger's effective level.
    writeLevelDropBoxRow(MESSAGE_LEVEL_PARAM, getLevel(logger), out);
    out.write(MESSAGE_BOX);
    
    endTableRow(out);
  }

  private static void writeHandlers(Logger logger, Writer out)
    throws Exception
  {
    beginTableRow("Handlers", INFO_BOX, 0, out);
    writeHandlers(logger, out, false, 1);
    endTableRow(out);
  }
  
  /**
   * Recursion follows the parent chain while getUseParentHandlers is true, marking parent handlers
   * as inherited and continuing the numbering; e.g. a logger with two handlers and a parent with
   * one lists them as 1, 2, 3.
   */
  private static void writeHandlers(Logger logger,
                                    Writer out,
                                    boolean inherited,
                                    int handlerNumber)
    throws Exception
  {
    boolean wroteFileBox = false;
    Handler[] handlers = logger.getHandlers();
    if (handlers != null)
      {
        for ( int i = 0;
              i < handlers.length;
              i++ )
          {
            Handler h = handlers[i];
            if (writeHandler(logger, inherited, handlerNumber++, h, out))
              wroteFileBox = true;
          }
      }
      
    if (logger.getUseParentHandlers())
      {
        Logger parent = logger.getParent();
        if (parent != null)
          writeHandlers(parent, out, true, handlerNumber);
      }

    // The "<add file>" box appears only at the top level, and only when the logger has no
    // LogStreamHandler of its own.
    if (!inherited && !wroteFileBox)
      {
        out.write(FILE_BEGIN_DEFAULT);
        out.write(FILE_END_DEFAULT);
      }
  }
  
  private static boolean writeHandler(Logger logger,
                                      boolean inherited,
                                      int handlerNumber,
                                      Handler handler,
                                      Writer out)
    throws Exception
  {
    // The path comes from LoggerTree.getLogFile. The LogStreamHandler branch calls length() on it,
    // so it must be non-null for such handlers.
    String path = LoggerTree.getLogFile(handler);
    String title = handler.toString();

    out.write(Integer.toString(handlerNumber));
    out.write(". ");

    // Only the logger's own LogStreamHandler gets an editable path box with "view" and "remove"
    // links; every other handler is shown as a link to its log file.
    if (!inherited &&
        (handler.getClass() == LogStreamHandler.class))
      {
        if (path.length() > MAX_FIXED_TEXT_SIZE)
          {
            out.write(FILE_BEGIN_VARIABLE_1);
            out.write(Integer.toString(path.length()));
            out.write(FILE_BEGIN_VARIABLE_2);
          }
        else
          {
            out.write(FILE_BEGIN_FIXED);
          }
        
        out.write(escapeAttribute(path));
        out.write(FILE_END);
        out.write(" ");
        out.write("<a href=\"");
        out.write(Peek.getContextRoot());
        out.write("log/");
        out.write(escapeAttribute(path));
        out.write("\">view</a>");
        out.write(" | ");
        out.write("<a href=\"");
        out.write(Peek.getContextRoot());
        out.write("logger/");
        out.write(logger.getName());
        out.write('?');
        out.write(REMOVE_FILE_PARAM);
        out.write("=true\">remove</a>");
        out.write("<br />\n");
        return true;
      }
    else
      {
        String link = LogHandler.getLinkTo(path, title);
        out.write(link);
        if (inherited)
          out.write(" (inherited)");

        // Any handler level other than ALL gets a warning, since that handler discards records
        // below its level even when the logger passes them.
        if (!Level.ALL.equals(handler.getLevel()))
          out.write(" Note: handler filters messages below "+
                    handler.getLevel()+
                    "!");
        
        out.write("<br />\n");
      }
      
    return false;
  }

  // -------------------------------------------------------------------------
  
  public static Level getLevel(Logger logger)
  {
    // A null own level is resolved through the parent only while getUseParentHandlers is true,
    // otherwise LoggerTree.ROOT_LEVEL is used. A parentless logger with no level returns null,
    // which leaves no option selected and makes any submitted level count as a change.
    Level result = logger.getLevel();
    if (result == null)
      {
        if (logger.getUseParentHandlers())
          {
            Logger parent = logger.getParent();
            if (parent != null)
              result = getLevel(parent);
          }
        else
          {
            result = LoggerTree.ROOT_LEVEL;
          }
      }

    return result;
  }

  private static void writeLevelDropBox(String name,
                                        Level level,
                                        Writer out)
    throws Exception
  {
    beginTableRow("Level", INFO_BOX, 0, out);
    writeLevelDropBoxRow(name, level, out);
    endTableRow(out);
  }
  
  private static void writeLevelDropBoxRow(String name,
                                           Level level,
                                           Writer out)
    throws Exception
  {
    out.write("<select name=\"");
    out.write(name);
    out.write("\">\n");
    
    // The option values are Level names, which Level.parse accepts back in applyChanges. The
    // option equal to the given level is marked selected.
    for (int i=0; i<LEVELS.length; i++)
      {
        Level l = LEVELS[i];
        String levelName = l.getName();
    
        out.write("<option value=\"");
        out.write(levelName);
        
        if (l.equals(level))
          out.write("\" selected>");
        else
          out.write("\">");
          
        out.write(levelName);
        out.write("</option>\n");
      }

    out.write("</select>\n");
  }
}
