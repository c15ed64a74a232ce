/*
 * Serves the text of a log file as an HTML page and builds links that point at it. pageBody picks
 * what to show from the path taken from the request: "console" and "unknown" get fixed messages, a
 * null path shows the access log after flushing it, and any other path goes to writeFile.
 * writeFile shows content only when isLogFile finds the file's canonical path at or under the
 * access log path or an absolute handler log file listed by LoggerTree. File text is escaped with
 * LoggerHandler.cleanAngleBrackets and wrapped in a pre block.
 */
package oracle.oc4j.peek;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.util.ArrayUtils;

/**
   Page handler that displays log files.
*/
public class LogHandler
  extends PageHandler
{
  // -------------------------------------------------------------------------
  // INSTANCE
  // -------------------------------------------------------------------------

  public LogHandler()
  {
  }

  /**
   * This is the same segment that getLinkTo writes after the context root.
   */
  public String getURISuffix()
  {
    return "log";
  }

  // -------------------------------------------------------------------------
  // USER INTERFACE UTILITIES
  // -------------------------------------------------------------------------

  /**
     What UI HREF will go to the requested log file?
     
     @param logFilePath the log file path.
     @return the HREF.
  */
  public static String getLinkTo(String logFilePath)
  {
    // With no title, the anchor carries only an href.
    return getLinkTo(logFilePath, null);
  }

  /**
     What UI HREF will go to the requested log file?
     
     @param logFilePath the log file path.
     @param title the title, if any.
     @return the HREF.
  */
  public static String getLinkTo(String logFilePath, String title)
  {
    // A null path yields the plain text "none" instead of an anchor.
    if (logFilePath == null)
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
    // The path serves as both the URL tail and the visible text; e.g. with context root "/peek/"
    // and path "tmp/a.log" the result is <a href="/peek/log/tmp/a.log">tmp/a.log</a>.
    buf.append(Peek.getContextRoot());
    buf.append("log/");
    buf.append(logFilePath);
    buf.append("\">");
    buf.append(logFilePath);
    buf.append("</a>");

    return buf.toString();
  }

  // -------------------------------------------------------------------------
  // PageHandler
  // -------------------------------------------------------------------------

  protected void pageBody(String logPath,
                          HttpServletRequest request,
                          HttpServletResponse response)
    throws Exception
  {
    Writer out = response.getWriter();
    if (logPath != null)
      {
        // "console" and "unknown" are matched before the file branch, so they never reach
        // writeFile.
        if (logPath.equals("console"))
          {
            writeConsole(out);
          }
        else if (logPath.equals("unknown"))
          {
            out.write("Unknown log file.");
          }
        else
          {
            writeFile(out, logPath);
          }
      }
    else
      {
        // A null stream from Peek.getAccessLog means access logging is off, so there is no file to
        // show.
        PrintStream log = Peek.getAccessLog();
        if (log == null)
          {
            out.write("Access logging not enabled.");
          }
        else
          {
            // Flushing first pushes buffered entries to disk, so the page read back from
            // PeekHandler.getLogFilePath includes the latest requests.
            log.flush();
            String logFilePath = PeekHandler.getLogFilePath();
            writeFile(out, logFilePath);
          }
      }
  }
  
  // -------------------------------------------------------------------------
  
  private void writeConsole(Writer out)
    throws Exception
  {
    out.write("Cannot find storage for console output.");
  }
  
  // -------------------------------------------------------------------------
  // IMPLEMENTATION
  // -------------------------------------------------------------------------
  
  private void writeFile(Writer out, String path)
    throws Exception
  {
    // Relative paths are taken from the file system root, e.g. "tmp/a.log" becomes "/tmp/a.log".
    if (!path.startsWith("/"))
      path = "/"+path;
      
    out.write("<h3>");
    out.write(LoggerHandler.cleanAngleBrackets(path));
    out.write("</h3>");

    File file = new File(path);
    // A missing file and a file that isLogFile rejects both produce the same "Not found." text.
    if (!file.exists() || !isLogFile(file))
      {
        out.write("Not found.");
      }
    else
      {
        if (file.length() == 0)
          {
            out.write("&lt;empty&gt;");
          }
        else
          {
            // The whole file is read into memory; the finally block closes the stream even when
            // the read throws.
            FileInputStream in = new FileInputStream(path);
            byte[] bytes;
            try
              {
                bytes = ArrayUtils.read(in);
              }
            finally
              {
                in.close();
              }
            out.write("<pre>\n");
            // new String(bytes) decodes with the platform default charset.
            out.write(LoggerHandler.cleanAngleBrackets(new String(bytes)));
            out.write("</pre>\n");
          }
      }
  }

  /**
     Is the file the access log or a handler's log file, or inside the log
     directory a handler writes to? Only such files are shown.
  */
  private static boolean isLogFile(File file)
    throws Exception
  {
    // Appending the separator to both sides makes the prefix test match whole path components
    // only, e.g. "/var/log/app" matches itself and "/var/log/app/x.log" but not "/var/log/app2".
    String path = file.getCanonicalPath() + File.separator;
    String accessLog = PeekHandler.getLogFilePath();
    if (accessLog != null &&
        path.startsWith(new File(accessLog).getCanonicalPath() + File.separator))
      return true;

    // Each handler known to LoggerTree contributes its log file, but relative file names are
    // skipped by the isAbsolute test.
    Iterator refs = new LoggerTree().getHandlers().iterator();
    while (refs.hasNext())
      {
        File log = new File(((LoggerTree.HandlerRef) refs.next()).getLogFile());
        if (log.isAbsolute() &&
            path.startsWith(log.getCanonicalPath() + File.separator))
          return true;
      }
    return false;
  }
}
