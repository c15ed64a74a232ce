/*
 * Serves the "code-source" page. It resolves a request path to a shared code source, then writes a
 * table of the loaders that subscribe to it, their configuration origins, and a sorted list of the
 * files it contains, each linked to the resource page. The static getLinkTo methods build the
 * anchors that other handlers and query adapters use to reach this page. Their optional "l"
 * parameter carries a loader name, which LoaderHandler.getLoader reads back when the page is
 * rendered. Query fields are not shown on this page.
 */
package oracle.oc4j.peek;

import java.io.Writer;
import java.net.MalformedURLException;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.SubscriberSet;
import oracle.classloader.util.ClassLoadEnvironment;
import oracle.classloader.util.FileUtils;

public class CodeSourceHandler extends HelpHandler
{
  private static final String BEGIN = "<div class=\"tree\">\n";
  private static final String END = "</div>\n";

  public static String getDisplayPath(SharedCodeSource cs)
  {
    // Uses the path component of the location, converted by ClassLoadEnvironment into its display
    // form.
    return ClassLoadEnvironment.getDisplayPath(cs.getLocation().getPath());
  }

  public static SharedCodeSource getCodeSource(String codeSourcePath)
  {
    // Expands property references in the path where possible; if expansion throws
    // MalformedURLException, the path is looked up unchanged.
    try {
      codeSourcePath = FileUtils.doPropertyReplacement(codeSourcePath);
    }
    catch (MalformedURLException e) {
      // OK, ignore it, cannot do property substitution.
    }

    // Returns null when no shared code source matches the path.
    return ClassLoaderQuery.findCodeSource(codeSourcePath);
  }

  public String getURISuffix()
  {
    return "code-source";
  }

  protected String getQueryFieldValue(String pathArgument,
                                      HttpServletRequest request)
  {
    // do not show code source query fields.
    return null;
  }

  public static String getLinkTo(SharedCodeSource cs)
  {
    // Links with the first subscribing loader; if that is null, the link carries no loader
    // parameter.
    PolicyClassLoader loader = cs.getSubscribers().getFirstSubscriber();
    return getLinkTo(cs, loader);
  }

  public static String getLinkTo(SharedCodeSource cs, PolicyClassLoader loader)
  {
    String displayPath = getDisplayPath(cs);
    // The display path is both the URL segment after "code-source/" and the link text, so pageBody
    // later receives it as its path argument.
    return getLinkTo(displayPath, displayPath, loader);
  }

  private static String getLinkTo(String codeSourcePath,
                                  String displayPath,
                                  PolicyClassLoader loader)
  {
    StringBuffer buf = new StringBuffer(128);
    buf.append("<a href=\"");
    buf.append(Peek.getContextRoot());
    buf.append("code-source/");
    buf.append(codeSourcePath);
    // Adds "?l=<display name>" only when there is a loader; for example, a loader named "app"
    // gives ".../code-source/x.jar?l=app".
    if (loader != null) {
      buf.append('?');
      buf.append("l");
      buf.append('=');
      buf.append(loader.getDisplayName());
    }

    buf.append("\">");
    buf.append(displayPath);
    buf.append("</a>");

    return buf.toString();
  }

  protected void pageBody(String codeSource,
                          HttpServletRequest request,
                          HttpServletResponse response)
    throws Exception
  {
    Writer out = response.getWriter();

    // Unless the code source starts with a property reference, prefix
    // it with a slash to ensure correct use of FileUtils.

    codeSource = (codeSource.startsWith("$") ? codeSource :
        new StringBuffer().append("/").append(codeSource).toString());

    SharedCodeSource sharedCS = getCodeSource(codeSource);
    // Read before the existence check. A missing "l" parameter yields null, an unknown name makes
    // getLoader throw Error, and a null loader still produces resource links below.
    PolicyClassLoader loader = LoaderHandler.getLoader(request);

    if (sharedCS == null) {
      // Throwing stops the page here; the path is escaped because it came from the request.
      throw new Error("Unknown code-source: "+escapeHtml(codeSource));
    }

    out.write(BEGIN);

    writeHeading3("Code Source "+escapeHtml(codeSource), out);

    // List Attributes.
    beginTable(out);
    // Threaded through every table helper; each call returns the index to pass to the next row.
    int c1Index = 0;
    SubscriberSet subscribers = sharedCS.getSubscribers();
    PolicyClassLoader[] loaders = subscribers.getSubscribers();
    if (loaders != null) {
      // A single subscriber gets two rows of its own, while several subscribers are joined line by
      // line into one "Referenced by" cell and a parallel "Origin" cell.
      if (loaders.length == 1) {
        c1Index = writeTableRow("Referenced by",
                                LoaderHandler.getLinkTo(loaders[0]),
                                C1_CLASSES, c1Index, out);
        ConfigurationOrigin origin = subscribers.getFirstOriginFor(loaders[0]);
        c1Index = writeTableRow("Origin",
                                cleanText(origin.toString()),
                                C1_CLASSES, c1Index, out);
      }
      else {
        StringBuffer loadersBuf = new StringBuffer();
        StringBuffer originsBuf = new StringBuffer();
        for (int i = 0; i < loaders.length; i++) {
          // Null entries are skipped, and the separator is added only once a loader has been
          // written, so both cells stay aligned line for line with no leading break.
          if (loaders[i] != null) {
            String origin = subscribers.getFirstOriginFor(loaders[i])
                                           .toString();
            if (loadersBuf.length() > 0) {
              loadersBuf.append("<br />\n");
              originsBuf.append("<br />\n");
            }
            loadersBuf.append(LoaderHandler.getLinkTo(loaders[i]));
            originsBuf.append(cleanText(origin.toString()));
          }
        }

        c1Index = writeTableRow("Referenced by",
                                loadersBuf.toString(),
                                C1_CLASSES, c1Index, out);
        c1Index = writeTableRow("Origin",
                                originsBuf.toString(),
                                C1_CLASSES, c1Index, out);
      }
    }

    beginTableRow("Contents", C1_CLASSES, c1Index, out);

    String[] paths = sharedCS.listFilePaths();
    // Sorted in place so the contents list is alphabetical.
    java.util.Arrays.sort(paths);

    for (int i = 0; i < paths.length; i++) {
      String path = paths[i];

      // Each file links to the resource page through the loader named in the request, which may be
      // null.
      out.write(ResourceHandler.getLinkTo(path, loader, sharedCS));
      out.write("<br />\n");
    }
    endTableRow(out);
    endTable(out);
    out.write(END);
  }

  // Escapes HTML markup characters in request-supplied text.
  private static String escapeHtml(String text)
  {
    // Null passes through, so a caller that concatenates the result shows "null".
    if (text == null) {
      return null;
    }
    // The buffer starts at the input length and grows for each escape, e.g. "a<b" (3 chars)
    // becomes "a&lt;b" (6 chars).
    StringBuffer buf = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }
}
