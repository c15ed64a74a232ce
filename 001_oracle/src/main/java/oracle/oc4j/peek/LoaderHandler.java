/*
 * Serves the "loader" page for the loader named in the path. It writes a heading from
 * LoaderTreeHandler.getTitle, then either a description and contact line or, for a shared loader
 * without a description, a registration note. A table follows with the parent, search policy,
 * importers, imports, code sources, native code sources and loaded classes. getLinkTo builds the
 * links to this page that other handlers use, and getLoader resolves the "l" request parameter
 * that code-source links carry. Each table helper takes the row index and returns the next one, so
 * the index carries on from row to row.
 */
package oracle.oc4j.peek;

import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;

public class LoaderHandler extends PageHandler
{
  private static final String BEGIN = "<div class=\"tree\">\n";
  private static final String END = "</div>\n";

  private static final String REGISTER_BEGIN =
    "<p><i><b>Note:</b> This shared-library does not have a registered contact&#151;if you are responsible for this library, please ";

  private static final String REGISTER_END =
    " it.</i></p>";

  public LoaderHandler()
  {
  }

  public String getURISuffix()
  {
    return "loader";
  }

  public static String getLinkTo(PolicyClassLoader loader)
  {
    return getLinkTo(loader, null);
  }

  public static String getLinkTo(PolicyClassLoader loader, String title)
  {
    if (loader == null) {
      // A null loader is written as the plain text "none", so the Parent row still has a value
      // when parent() returns null.
      return "none";
    }
    String loaderName = loader.getDisplayName();

    StringBuffer buf = new StringBuffer(256);
    // The optional title becomes the anchor's title attribute; LoaderTreeHandler passes the
    // loader's title here.
    if (title != null) {
      buf.append("<a title=\"");
      buf.append(title);
      buf.append("\" href=\"");
    }
    else {
      buf.append("<a href=\"");
    }

    buf.append(Peek.getContextRoot());
    buf.append("loader/");
    buf.append(loaderName);
    buf.append("\">");
    buf.append(loaderName);
    buf.append("</a>");

    return buf.toString();
  }

  protected static PolicyClassLoader getLoader(HttpServletRequest request)
  {
    String loaderName = request.getParameter("l");
    // A missing "l" parameter means no loader was chosen, which is not an error.
    if (loaderName == null) {
      return null;
    }

    PolicyClassLoader loader = ClassLoaderQuery.findLoader(loaderName);
    if (loader == null) {
      // A name that is given but unknown aborts the page; it is escaped because it came from the
      // request.
      throw new Error("Unknown loader: "+escapeHtml(loaderName));
    }
    return loader;
  }

  protected void pageBody(String loaderName,
                          HttpServletRequest request,
                          HttpServletResponse response)
    throws Exception
  {
    Writer out = response.getWriter();

    PolicyClassLoader loader = ClassLoaderQuery.findLoader(loaderName);

    // Unlike getLoader, an unknown name here produces a short message instead of an Error.
    if (loader == null) {
      out.write("Unknown loader: ");
      out.write(escapeHtml(loaderName));
    }
    else {
      out.write(BEGIN);

      String title = LoaderTreeHandler.getTitle(loader);

      writeHeading3(title, out);

      String about = getDescription(loader);
      // The paragraph appears only when getDescription returns non-null; the registration note
      // appears only for a shared loader with no description and a non-null registration link.
      if (about != null) {

        out.write("<p>");
        // "?" suppresses the description text but still lets the contact sentence appear.
        if (!about.equals("?")) {
          out.write(about);
          // Ensures a sentence break: "Math library" becomes "Math library. ", while "Math
          // library." just gets a space.
          if (!about.endsWith(".")) {
            out.write(". ");
          }
          else {
            out.write(' ');
          }
        }

        String contact = getContactLinkFor(loader);
        if (contact != null) {
          out.write("For questions, contact ");
          out.write(contact);
          out.write('.');
        }

        out.write("</p>");
      }
      else if (loader.isSharedLoader()) {
        String link = getRegistrationLink();
        if (link != null) {
          out.write(REGISTER_BEGIN);
          out.write(link);
          out.write(REGISTER_END);
        }
      }

      beginTable(out);

      int c1ClassIndex = 0;

      String parentLink = getLinkTo(loader.parent());

      c1ClassIndex = writeTableRow("Parent",
                                   parentLink,
                                   C1_CLASSES, c1ClassIndex, out);
      c1ClassIndex = writeTableRow("Search Policy",
                                   loader.getSearchPolicy(),
                                   C1_CLASSES, c1ClassIndex, out);

      PolicyClassLoader[] imports;

      // A shared loader first lists its subscribers as "Imported By"; a null or empty array
      // produces no row.
      if (loader.isSharedLoader()) {

        PolicyClassLoader[] importedBySubscribers =
          loader.getSubscribers().getSubscribers();

        if (importedBySubscribers != null && importedBySubscribers.length > 0) {

          c1ClassIndex = writeLoaders("Imported By", importedBySubscribers, c1ClassIndex, out);
        }
      }

      imports = loader.getImports();
      if (imports != null && imports.length > 0) {

        c1ClassIndex = writeLoaders("Imports", imports, c1ClassIndex, out);
      }

      SharedCodeSource[] codeSources = loader.getCodeSources(true);

      // The Code Sources row is always written, even for an empty array; the native row appears
      // only when that array is non-null.
      c1ClassIndex = writeCodeSources(codeSources, false, loader, c1ClassIndex, out);

      codeSources = loader.getNativeCodeSources();
      if (codeSources != null) {

        c1ClassIndex = writeCodeSources(codeSources, true, loader, c1ClassIndex, out);
      }

      List classes = ClassLoaderQuery.getLoadedClasses(loader);

      // The Loaded Classes row is left out when no classes are loaded.
      if (!classes.isEmpty()) {

        c1ClassIndex = writeLoadedClasses(classes, loader, c1ClassIndex, out);
      }

      endTable(out);

      out.write(END);
    }
  }

  // Escapes HTML markup characters in request-supplied text.
  private static String escapeHtml(String text)
  {
    if (text == null) {
      return null;
    }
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

  private static int writeCodeSources(SharedCodeSource[] codeSources,
                                  boolean isNativeCS,
                                  PolicyClassLoader loader,
                                  int c1ClassIndex,
                                  Writer out)
    throws Exception
  {
    if (isNativeCS) {
      c1ClassIndex = beginTableRow("Native Code Sources", C1_CLASSES, c1ClassIndex, out);
    }
    else {
      c1ClassIndex = beginTableRow("Code Sources", C1_CLASSES, c1ClassIndex, out);
    }

    // Numbers follow array positions, so a null entry leaves a gap; with a null at index 1, the
    // list shows 1 and then 3.
    for (int i = 0; i < codeSources.length; i++) {
      SharedCodeSource cs = codeSources[i];
      if (cs != null) {
        out.write(Integer.toString(i+1));
        out.write(". ");
        out.write(CodeSourceHandler.getLinkTo(cs, loader));
        out.write("<br />\n");
      }
    }

    endTableRow(out);
    return c1ClassIndex;
  }

  private static int writeLoadedClasses(List classes,
                                    PolicyClassLoader loader,
                                    int c1ClassIndex,
                                    Writer out)
    throws Exception
  {
    c1ClassIndex = beginTableRow("Loaded Classes", C1_CLASSES, c1ClassIndex, out);

    // A separate counter numbers only the non-null classes, so this list has no gaps.
    int lineNum = 1;
    for (Iterator i = classes.iterator(); i.hasNext();) {
      Class clz = (Class)i.next();
      if (clz != null) {
        out.write(Integer.toString(lineNum++));
        out.write(". ");
        // Turns the class name into a resource path, e.g. "com.x.Foo" becomes "com/x/Foo.class";
        // it is linked with no code source.
        String resPath = clz.getName().replace('.', '/')+".class";
        out.write(ResourceHandler.getLinkTo(resPath, loader, null));
        out.write("<br />\n");
      }
    }

    endTableRow(out);
    return c1ClassIndex;
  }

  private static int writeLoaders(String label,
                               PolicyClassLoader[] importedBy,
                               int c1ClassIndex,
                               Writer out)
    throws Exception
  {
    c1ClassIndex = beginTableRow(label, C1_CLASSES, c1ClassIndex, out);

    // Uses the same position-based numbering as writeCodeSources.
    for (int i = 0; i < importedBy.length; i++) {
      PolicyClassLoader importer = importedBy[i];
      if (importer != null) {
        out.write(Integer.toString(i+1));
        out.write(". ");
        out.write(getLinkTo(importer));
        out.write("<br />\n");
      }
    }

    endTableRow(out);
    return c1ClassIndex;
  }
}
