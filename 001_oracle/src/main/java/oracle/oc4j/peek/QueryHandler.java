/*
 * Runs a query typed into the query field and writes its result into the page body. The text is
 * taken from the path argument or the "q" parameter and HTML-escaped; then its first token is
 * loaded as a query class, with a registered adaptor class name used in its place when one exists.
 * If no query object results, the text is treated as a search: a resource first, then a code
 * source. The static adaptor map must be filled before the query descriptions are built, because
 * building them loads each adaptor to read its description.
 */
package oracle.oc4j.peek;

import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.query.Query;
import oracle.classloader.query.QueryProcessor;
import oracle.classloader.util.ClassLoadEnvironment;

/**
 * Handles a query written in the query field.
 */

public class QueryHandler extends HelpHandler {

  public String getURISuffix() {
    return "query";
  }

  /**
   * @return the cleaned description of the query with the specified name.
   * Returns null if there is no such query.
   */
  public static String getQueryDescription(String queryName) {
    // Keys are the names from Peek.QUERY_CLASS_NAMES plus each registered adaptor name; values
    // have already been passed through cleanText.
    return (String) QUERY_DESCRIPTIONS.get(queryName);
  }


  /**
   * @return the path argument to use as the query.
   * If there is no path argument, returns the request's "q" parameter.
   */
  protected String getQueryFieldValue(String actionArgument,
                                      HttpServletRequest request)
  {
    if (actionArgument != null)
      return actionArgument;

    else
      return request.getParameter("q");
  }


  private static Class loadQueryClass(String queryClassName)
     throws Exception
  {
    // Locks the same map that registerAdapter writes, so a lookup does not overlap a registration.
    synchronized (adapters) {
      String adaptor = (String) adapters.get(queryClassName);
      if (adaptor != null)
        queryClassName = adaptor;
    }

    return QueryProcessor.loadQueryClass(queryClassName, true);
  }

  protected void pageBody (String actionArgument,
                           HttpServletRequest request,
                           HttpServletResponse response)
             throws Exception
  {
    Writer out = response.getWriter();
    /*
     * Filter all the strings for possible HTML injection
     * Return the encoded HTML string
     */
    actionArgument = filterQueryString(getQueryFieldValue(actionArgument, request));

    // A null or empty field gets the usage message instead of a query.
    if (actionArgument == null || actionArgument.length() == 0) {
      out.write(EMPTY);
    }

    else if (actionArgument.startsWith ("exit") || actionArgument.startsWith ("Exit"))
      out.write (UNSUPPORTED);
    else {
      // fullQuery keeps the whole filtered text, arguments included, for the session's
      // "last-query" attribute; actionArgument is cut down to the query name below.
      String[] args = NO_ARGS;
      String fullQuery = actionArgument;
      Query q = null;
      Object result = null;

      // The first token names the query, args are the rest.

      if (actionArgument.indexOf (' ') > 0) {
        // For example, "LoadClass java.lang.String" gives the name "LoadClass" and args
        // {"java.lang.String"}. Only a space after the first character triggers the split.
        StringTokenizer st = new StringTokenizer (actionArgument, " ");
        actionArgument = st.nextToken();
        int count = st.countTokens();
        args = new String[count];

        for (int i = 0; i < count; i++) {
          args[i] = st.nextToken();
        }
      }

      // Text containing '*' or '~' is never tried as a class name and goes straight to the search
      // path.
      if (actionArgument.indexOf ('*') < 0 && actionArgument.indexOf ('~') < 0) {

        // Each listed failure leaves q null, so the text falls through to doFind instead of
        // reporting an error.
        try {
          Class clz = loadQueryClass(actionArgument);
          if (Query.class.isAssignableFrom (clz)) {
            q = (Query) clz.newInstance();
          }
        }
        catch (ClassNotFoundException ex) {
        }
        catch (ClassCastException ex) {
        }
        catch (IllegalAccessException ex) {
        }
        catch (LinkageError ex) {
        }
        catch (InstantiationException ex) {
        }
      }

      if (q == null) {
        result = doFind(actionArgument);
      }
      else {
        try {
          // Anything thrown becomes the result, so its toString is shown; a ClassNotFoundException
          // is reported as an unknown query below.
          result = q.execute (args);
        }
        catch (Throwable t) {
          result = t;
        }
      }

      // A null or empty result shows help for the name instead of an empty block.
      if (result == null) {
        help(actionArgument, out);
      }
      else {
        String queryResult = result.toString();
        if (queryResult.length() == 0)
          help(actionArgument, out);
        else if (result instanceof ClassNotFoundException) {
          out.write("Unknown query: '");
          out.write (actionArgument);
          out.write("'\n");
        }
        else {
          out.write("<pre>");
          out.write(queryResult);
          out.write("</pre>");
          // The session is created here if it did not exist; only output that reaches this branch
          // is remembered.
          request.getSession().setAttribute("last-query", fullQuery);
        }
      }
    }
  }


  /**
   * Names ending in ".jar" are searched as code sources. Any other input is
   * forwarded to FindResource; if that reports "not found", FindCodeSource
   * is tried and its result used when it finds a code source.
   */
  private Object doFind(String theExpression) throws Exception {
    Object result = null;
    // For example, "foo.jar" goes only to FindCodeSource, while "foo.xml" tries FindResource
    // first.
    if (theExpression.endsWith (".jar"))
      result = doFind ("FindCodeSource", theExpression);
    else {
      result = doFind ("FindResource", theExpression);
      // The fallback result replaces the first one only if it reports a found code source, so the
      // "not found" text from FindResource is kept otherwise.
      if (result != null && (result.toString().indexOf (" not found") >= 0)) {
        Object tempResult = null;
        tempResult = doFind ("FindCodeSource", theExpression);
        if (tempResult != null && (tempResult.toString().indexOf ("Found code-source") >= 0))
          result = tempResult;
      }
    }

    return result;
  }

  private Object doFind(String queryClass, String target) throws Exception {
    // The name goes through the adaptor map, so "FindResource" loads FindResourceAdaptr.
    Class clz = loadQueryClass(queryClass);
    Query query = (Query) clz.newInstance();
    String[] args = {target};

    try {
      // Like pageBody, a thrown error is returned as the result rather than propagated.
      return query.execute (args);
    }
    catch (Throwable t) {
      return t;
    }
  }


  private static final String EMPTY =
         "Please enter a search string or a query. Select Home from the View menu for details.";

  private static final String UNSUPPORTED = "Unsupported operation.";

  private static final String[] NO_ARGS = new String[0];

  private static final String FIND_RESOURCE_QUERY = "FindResource";
  private static final String FIND_CODE_SOURCE_QUERY = "FindCodeSource";
  private static final String LOAD_CLASS_QUERY = "LoadClass";

  private static final String GET_RESOURCE_QUERY = "GetResource";

  private static final String CLASS_PATH_QUERY = "ClassPath";

  // Adaptor queries
  private static Map adapters = new HashMap();

  // adapters must be registered before the descriptions are collected
  static {
    // Must run before QUERY_DESCRIPTIONS is initialized below, since static initializers run in
    // textual order.
    registerAdapter(FIND_RESOURCE_QUERY, FindResourceAdaptr.class.getName());
    registerAdapter(FIND_CODE_SOURCE_QUERY, FindCodeSourceAdaptr.class.getName());
    registerAdapter(LOAD_CLASS_QUERY, LoadClassAdaptr.class.getName());
    registerAdapter(GET_RESOURCE_QUERY, GetResourceAdaptr.class.getName());
    registerAdapter(CLASS_PATH_QUERY, ClassPathAdaptr.class.getName());
  }

  private static final Map QUERY_DESCRIPTIONS = getQueryDescriptions();

  /**
   * For use during static initialization.
   */
  private static Map getQueryDescriptions() {
    Map orig = ClassLoadEnvironment.getQueryDescriptions(Peek.QUERY_CLASS_NAMES);
    Map result = new HashMap();
    Iterator iterator = orig.keySet().iterator();

    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      // Descriptions are cleaned once here, so callers get text ready for HTML.
      String value = cleanText((String) orig.get(key));
      result.put(key, value);
    }

    // query adapters supply their own descriptions
    iterator = adapters.keySet().iterator();

    // An adaptor's own description overwrites any description already stored under the same name.
    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      String className = (String) adapters.get(key);
      try {
        // Any failure to load or instantiate an adaptor just leaves its entry as it was.
        Class clz = loadQueryClass(className);
        Query q = (Query) clz.newInstance();
        String description = cleanText(q.getDescription());
        result.put(key, description);
      }
      catch (Throwable e) {
      }
    }

    return result;
  }

  /**
   * Registering a name again replaces its earlier adaptor; this affects later loads but not
   * descriptions already collected.
   */
  public static void registerAdapter (String queryName, String queryAdaptorClassName) {
    synchronized (adapters) {
      adapters.put (queryName, queryAdaptorClassName);
    }
  }
}
