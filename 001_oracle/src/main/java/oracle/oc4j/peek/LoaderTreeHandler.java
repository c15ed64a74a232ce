/*
 * Serves the "loader-tree" page. Starting at ClassLoaderQuery's root loader, it walks each
 * loader's children depth first and writes each one as a node whose text links to its loader page
 * with a descriptive title. Children are sorted with LoaderComparator before recursion. The
 * last-child flag and one shared boolean array travel down the recursion to TreeHandler's
 * startNode and endNode. LoaderHandler also uses getTitle for its page heading.
 */
package oracle.oc4j.peek;

import java.io.Writer;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.ClassLoaderScope;
import oracle.classloader.PolicyClassLoader;
import oracle.oc4j.loader.config.OC4JClassLoaderScope;
import oracle.oc4j.query.util.LoaderComparator;

public class LoaderTreeHandler extends TreeHandler
{
  private static final String HEADER = "<h3>Class Loaders</h3>\n";

  private static final LoaderComparator LOADER_COMPARATOR =
    new LoaderComparator();

  public LoaderTreeHandler()
  {
  }

  public String getURISuffix()
  {
    return "loader-tree";
  }

  protected void writeTree(String pathArgument,
                           HttpServletRequest request,
                           HttpServletResponse response)
    throws Exception
  {
    Writer out = response.getWriter();
    out.write(HEADER);

    PolicyClassLoader root = ClassLoaderQuery.getRootLoader();
    // The root is not flagged as a last child and starts at depth 0; the 128-entry array is
    // allocated once and handed to every recursive call.
    writeNode(out, root, false, new boolean[128], 0);
  }

  private static void writeNode(Writer out,
                                PolicyClassLoader loader,
                                boolean parentsLastChild,
                                boolean[] parentDepth,
                                int depth)
    throws Exception
  {
    String title = getTitle(loader);

    String text = LoaderHandler.getLinkTo(loader, title);

    startNode(text, out, parentsLastChild, parentDepth, depth);

    PolicyClassLoader[] children = loader.getChildren();

    // Sorted in place before iteration, so the output order follows LoaderComparator.
    java.util.Arrays.sort(children, LOADER_COMPARATOR);

    int childCount = children.length;
    // With no children this is -1, the loop never runs, and the node is opened and closed with
    // nothing inside.
    int lastChild = childCount-1;

    for (int i = 0; i < childCount; i++) {
      PolicyClassLoader child = children[i];
      if (child != null) {
        writeNode(out, child, (i == lastChild), parentDepth, depth+1);
      }
    }

    // Closes the node only after all its descendants are written, pairing with the startNode call
    // at the same depth.
    endNode(out, parentDepth, depth);
  }

  static String getTitle(PolicyClassLoader loader)
  {
    StringBuffer buf = new StringBuffer();

    // Display loader scope in a more user-friendly format.

    ClassLoaderScope scope = loader.getScope();

    // Shared status is checked before scope, so a shared loader is labelled "Shared library"
    // whatever its scope; an unmatched scope adds no label, leaving only a leading space before
    // the name.
    if (loader.isSharedLoader()) {
      buf.append("Shared library");
    }
    else if (scope == ClassLoaderScope.ROOT) {
      buf.append("JRE native loader wrapper");
    }
    else if (scope == ClassLoaderScope.EXTENSION) {
      buf.append("JRE extensions loader");
    }
    else if (scope == ClassLoaderScope.GLOBAL) {
      buf.append("Global loader");
    }
    else if (scope == ClassLoaderScope.APPLICATION) {
      buf.append("Application root loader");
    }
    else if (scope == OC4JClassLoaderScope.APPLICATION_CLIENT) {
      buf.append("Application client loader");
    }
    else if (scope == OC4JClassLoaderScope.APPLICATION_WEB) {
      buf.append("Web module loader");
    }
    else if (scope == OC4JClassLoaderScope.APPLICATION_JSP) {
      buf.append("JSP loader");
    }
    else if (scope == ClassLoaderScope.MAIN) {
      buf.append("Internal loader");
    }

    // For example, a web module loader named "app.web" with identity hash 0x1a2b gives "Web module
    // loader app.web (1a2b)".
    buf.append(' ');
    buf.append(loader.getDisplayName());

    // Expose identityHashcode so we can disambiguate loaders with same names.

    buf.append(" (");
    buf.append(Integer.toHexString(System.identityHashCode(loader)));
    buf.append(')');

    return buf.toString();
  }
}
