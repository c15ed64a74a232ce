package oracle.oc4j.peek;

import com.dorbevel.server.http.HttpDateFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.util.ArrayUtils;
import oracle.oc4j.query.util.ClassFormatter;

/**
 * Handles requests to get a resource or class. Class files are shown as
 * linked HTML, text resources inline, and other resources as raw data.
 *
 * The resource path may carry a parameter selecting where to look:
 *    resource_path[?cs=<code source path>] or resource_path[?l=<loader name>]
 */

public class ResourceHandler extends PageHandler {

  public String getURISuffix() {
    return "resource";
  }

  /*
   * Resources with an inline suffix are shown within a page; all others
   * are sent as raw data.
   */
  public void handleRequest(String actionArgument, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    if (actionArgument != null) {
      if (handleInline(actionArgument)) {
        setHeaders(response);
        pageBegin(actionArgument, request, response);
        resource(actionArgument, false, request, response);
        pageEnd(response);
      } else
        resource(actionArgument, true, request, response);
    }
  }

  /**
   * We only want the page body at this level. Other methods will do the rest.
   */
  protected void pageBody(String actionArgument, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
  }

  // ---------------------------------------------------------------
  //  other methods
  // ---------------------------------------------------------------

  /**
   * @return true if this url should be handled inline, else false.
   */
  private static boolean handleInline(String resource) {
    boolean result = false;

    String suffix = getSuffix(resource);

    if (suffix == null) {
      result = true; // no extension, so display inline
    }

    else if (suffix.equalsIgnoreCase(".txt") ||
       suffix.equalsIgnoreCase(".properties") ||
       suffix.equalsIgnoreCase(".mf") ||
       suffix.equalsIgnoreCase(".class")) {
      result = true;
    }

    return result;
  }

  /**
   * @param separatePage does this resource go in its own window?
   *
   * Throws an Error if the resource is not found.
   */
  private void resource(String resource, boolean separatePage,
                        HttpServletRequest request,
                        HttpServletResponse response) throws Exception {
    InputStream in = null;
    PolicyClassLoader loader = LoaderHandler.getLoader(request);
    if (loader != null) {
      in = loader.getResourceAsStream(resource);
    } else {
      String cs = request.getParameter("cs");

      if (cs != null) {
        cs = (cs.startsWith("$")) ? cs
            : "/" + cs;

        SharedCodeSource source = CodeSourceHandler.getCodeSource(cs);

        if (source != null) {
          loader = source.getSubscribers().getFirstSubscriber();
          URL res = source.getResource(resource);
          if (res != null)
            in = res.openStream();
        }
      }
    }

    if (in == null) {
      throw new Error("Resource not found: " + escapeHtml(resource));
    }

    String suffix = getSuffix(resource);

    if (suffix != null && suffix.equals(".class")) {
      String className = resource.substring(0, resource.length() -
        ".class".length());
      className = className.replace('/', '.');
      writeClass(in, className, separatePage, loader, request, response);
    } else
      writeData(in, resource, suffix, separatePage, response);
  }

  private void writeClass(InputStream data, String className,
      boolean externalWindow, PolicyClassLoader loader,
      HttpServletRequest request, HttpServletResponse response)
  throws Exception {

    // the formatter renders the class as HTML with linked class names
    ClassFormatter formatter = ClassFormatter.initFormatter(data,
        new LinkedClass(loader));

    Writer out = response.getWriter();

    if (externalWindow) {
      response.setHeader(LAST_MODIFIED, SELF_LAST_MODIFIED);
      response.setHeader(EXPIRES, ONE_YEAR_FROM_NOW);
      response.setContentType("text/html");
      pageHeader(request, response);
    }

    out.write(CLASS_HEADER_BEGIN);
    out.write(escapeHtml(className));
    out.write(CLASS_HEADER_END);

    // Java formatting comes with own font
    out.write("<div class=\"code\">");
    formatter.write(out);
    out.write("</div>");

    if (externalWindow)
      out.write("</body>\n</html>\n");
  }

  private static void writeData(InputStream data, String resource,
      String suffix, boolean externalWindow, HttpServletResponse response)
  throws Exception {

    byte[] bytes = ArrayUtils.read(data);

    if (externalWindow) {
      response.setHeader("Last-Modified", SELF_LAST_MODIFIED);
      response.setHeader(EXPIRES, ONE_YEAR_FROM_NOW);
      response.setContentLength(bytes.length);
      response.setContentType(getContentType(suffix));
      OutputStream out = response.getOutputStream();
      out.write(bytes);
      out.flush();
      out.close();
    } else {
      Writer out = response.getWriter();
      writeHeading3(escapeHtml(resource), out);

      // Displays the content inline as text.

      out.write("<pre>\n");

      if (bytes.length == 0) {
        out.write("&lt;empty&gt;");
      } else
        out.write(new String(bytes));

      out.write("</pre>\n");
    }
  }

  /**
   * Encodes the HTML special characters of the given text.
   */
  private static String escapeHtml(String text) {
    if (text == null)
      return null;
    StringBuffer buf = new StringBuffer(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  private static final String CLASS_HEADER_BEGIN = "<h3>Class ";
  private static final String CLASS_HEADER_END = "</h3>\n";

  protected static String getLastModified() {
    // modification time of the code source that holds Peek

    long lastMod = ClassLoaderQuery.
      getCodeSourceFileFor(Peek.class).
      lastModified();

    return HttpDateFormat.format(lastMod);
  }

  /** HTTP dates computed once at class initialization */
  public static final long MILLIS_PER_YEAR = 1000L * 60L * 60L * 24L * 365L;
  public static final String ONE_YEAR_AGO =
    HttpDateFormat.format(System.currentTimeMillis() - MILLIS_PER_YEAR);
  public static final String ONE_YEAR_FROM_NOW =
    HttpDateFormat.format(System.currentTimeMillis() + MILLIS_PER_YEAR);

  public static final String SELF_LAST_MODIFIED = getLastModified();
  public static final String LAST_MODIFIED = "Last-Modified";
  public static final String EXPIRES = "Expires";

  /**
   * Formatter that writes referenced classes as links to their class files.
   */
  private static class LinkedClass extends ClassFormatter.HTMLClassFormatter
  {
    private PolicyClassLoader loader;

    LinkedClass (PolicyClassLoader classLoader) {
      loader = classLoader;
    }

    protected void writeClass (String unqualifiedName,
                               String fullyQualifiedName,
                               Writer out)
              throws Exception
    {
      if (fullyQualifiedName != null) {
        String resourceName = unqualifiedName;
        if (resourceName == null)
          resourceName = fullyQualifiedName;
        String displayName = resourceName;
        resourceName = fullyQualifiedName.replace ('.', '/') + ".class";
        String link = ResourceHandler.getLinkTo(resourceName, displayName, loader, null);
        out.write(link);
      }
      else
        out.write(unqualifiedName);
    }
  }

  /**
   * Returns the link to be used for the given class.
   */
  public static String getLinkTo(Class clz) {
    String resourcePath = clz.getName().replace ('.', '/') + ".class";
    SharedCodeSource source = ClassLoaderQuery.getCodeSourceFor(clz);
    PolicyClassLoader loader = ClassLoaderQuery.getLoaderFor(clz);
    return getLinkTo(resourcePath, clz.getName(), loader, source);
  }

  /**
   * Returns the link to be used for the given resource, displaying its path.
   */
  public static String getLinkTo(String resource, PolicyClassLoader loader, SharedCodeSource source) {
    return getLinkTo(resource, resource, loader, source);
  }

  /**
   * Returns the link to be used for the given resource, taken from the
   * code source if given, else from the loader.
   */
  public static String getLinkTo(String resource, String displayPath, PolicyClassLoader loader, SharedCodeSource source)
  {
    boolean inline = handleInline(resource);
    StringBuffer buf = new StringBuffer(128);
    if (inline)
      buf.append("<a href=\"");
    else buf.append("<a href=\"");
    buf.append(Peek.getContextRoot());
    buf.append("resource");
    buf.append("/");
    buf.append(resource);
    if (source != null) {
      buf.append("?");
      buf.append("cs");
      buf.append("=");
      buf.append(CodeSourceHandler.getDisplayPath(source));
    } else {
      buf.append("?");
      buf.append(LOADER_PARAM);
      buf.append("=");
      buf.append(loader.getDisplayName());
    }
    buf.append("\">");
    buf.append(displayPath);
    buf.append("</a>");

    return buf.toString();
  }

}
