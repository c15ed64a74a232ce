/*
 * Serves the "help" page. With no path argument it writes an introduction that links the
 * FindResource and FindCodeSource help, an optional wiki link, and a table of the queries in
 * Peek.QUERY_CLASS_NAMES that have a description and are not filtered out, each shown with the
 * first line of its description. With a path argument it writes that query's full description.
 * Where the arguments mention loaderName, it inserts a drop-down of loader names. If the query has
 * no description, it falls back to the general page.
 */
package oracle.oc4j.peek;

import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.util.ClassLoadEnvironment;

public class HelpHandler extends PageHandler
{
  /**
   * Shared with Peek; its iteration order sets the order of the table rows.
   */
  private static final List QUERY_CLASS_NAMES = Peek.QUERY_CLASS_NAMES;

  private static final String HELP_0 =
    "<p>Select from the View menu above, or click one of the "+
      "links below for detailed help.</p>"+
    "<p>To search for a class, resource or jar, enter the name above and "+
      "click the 'go' button&#151;see ";

  private static final String HELP_1 =
      " or \n";

  private static final String HELP_2 =
      " for syntax details.</p>\n";

  /**
   * Queries left out of the general table even when they have a description.
   */
  private static final Set FILTERED_QUERIES = getFilteredQueries();

  private static Set getFilteredQueries()
  {
    Set result = new HashSet();
    result.add("Exit");
    result.add("LoaderTree");
    result.add("ListQueries");
    result.add("SharedLibraries");
    return result;
  }

  public HelpHandler()
  {
  }

  public String getURISuffix()
  {
    return "help";
  }

  public static String getLinkTo(String queryClassName)
  {
    StringBuffer buf = new StringBuffer(256);
    buf.append("<a href=\"");
    buf.append(Peek.getContextRoot());
    buf.append("help/");
    buf.append(queryClassName);
    buf.append("\">");
    buf.append(queryClassName);
    buf.append("</a>");

    return buf.toString();
  }

  protected String getQueryFieldValue(String pathArgument,
                                      HttpServletRequest request)
  {
    if (pathArgument != null) {
      // Shows the requested query name in the query field; otherwise the superclass supplies the
      // value.
      return pathArgument;
    }

    return super.getQueryFieldValue(pathArgument, request);
  }

  protected void pageBody(String pathArgument,
                          HttpServletRequest request,
                          HttpServletResponse response)
    throws Exception
  {
    Writer out = response.getWriter();

    if (pathArgument == null) {
      help(out);
    }
    else {
      help(pathArgument, out);
    }
  }

  protected static void help(Writer out)
    throws Exception
  {
    out.write("<div class=\"black\">\n");
    out.write(HELP_0);
    out.write(getLinkTo("FindResource"));
    out.write(HELP_1);
    out.write(getLinkTo("FindCodeSource"));
    out.write(HELP_2);

    // The wiki paragraph is written only when a help link is available.
    String helpLink = getHelpLink();
    if (helpLink != null) {
      out.write("<p>Please see the <a target=\"wiki\" href=\"");
      out.write(helpLink);
      out.write("\">wiki</a> page for further information.</p>");
    }


    beginTable(out);

    for (Iterator i = QUERY_CLASS_NAMES.iterator(); i.hasNext();) {
      String queryClassName = (String)i.next();

      String description = QueryHandler.getQueryDescription(queryClassName);
      // Queries without a description are skipped before the filter check.
      if (description == null) {
        continue;
      }
      if (FILTERED_QUERIES.contains(queryClassName)) {
        continue;
      }

      String link = getLinkTo(queryClassName)+"&nbsp;&nbsp;";

      beginTableRow(link, "lightbg3", out);

      // Keeps only the first line; for example, "Lists loaders.\nArgs: ..." is shown as "Lists
      // loaders.".
      int eol = description.indexOf('\n');
      if (eol < 0) {
        eol = description.length();
      }
      description = description.substring(0, eol);

      out.write(description);
      endTableRow(out);
    }

    endTable(out);

    out.write("<br />\n");
    out.write("</div>\n");
  }

  protected static void help(String queryClassName, Writer out)
    throws Exception
  {
    // Normalizes the name before the description lookup.
    queryClassName = ClassLoadEnvironment.getQueryClassName(queryClassName);

    String description = QueryHandler.getQueryDescription(queryClassName);
    if (description == null) {
      help(out);
      return;
    }

    out.write("<div class=\"black\">\n");
    // Only a "loaderName" found after "Args:" triggers the selector; with no "Args:", index stays
    // negative and the description is written unchanged.
    int index = description.indexOf("Args:");
    if (index >= 0) {
      index = description.indexOf("loaderName", index);
    }
    if (index > 0) {
      // The text before "loaderName" is written first, and the selector takes that word's place.
      out.write(description.substring(0, index));

      out.write("<form>\n");
      out.write("<select id=\"loader-name\" onChange=\"insertLoaderName()\">\n");
      out.write("<option value=''>-- loaderName --</option>\n");
      List names = getLoaderNames();
      for (Iterator i = names.iterator(); i.hasNext();) {
        String loaderName = (String)i.next();
        out.write("<option value=\" ");
        out.write(loaderName);
        out.write("\">");
        out.write(loaderName);
        out.write("</option>\n");
      }
      out.write("</select>\n");
      out.write("</form>\n");

      // Skips the ten characters of "loaderName" plus the one character after it.
      out.write(description.substring(index+11));
    }
    else {
      out.write(description);
    }
    out.write("</div>");
  }
}
