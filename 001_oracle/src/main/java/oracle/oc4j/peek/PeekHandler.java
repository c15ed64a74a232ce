package oracle.oc4j.peek;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.util.ClassLoadLogger;

public abstract class PeekHandler {

  /**
   * Returns the URI suffix this handler serves. The handler registers
   * itself with Peek under this suffix when constructed.
   *
   * @return the URI suffix, e.g., "query", "resource", ...
   */
  public abstract String getURISuffix();

  /**
   * Handles a request whose URI ends with this handler's suffix.
   */
  public abstract void handleRequest(String actionArgument,
                                     HttpServletRequest request,
                                     HttpServletResponse response)
             throws Exception;

  protected PeekHandler() {
    Peek.registerHandler(getURISuffix(), this);
  }

  /**
   * @return a List of classloader names sorted alphabetically.
   */
  protected static List getLoaderNames() {
    List loaders = ClassLoaderQuery.getAllLoaders();
    List names = new ArrayList(loaders.size());
    Iterator iter = loaders.iterator();
    while (iter.hasNext()) {
      PolicyClassLoader loader = (PolicyClassLoader) iter.next();
      names.add(loader.getDisplayName());
    }

    Collections.sort(names);
    return names;
  }

  /**
   * Cleans text that is to be displayed in an HTML element.
   *
   * Since other classes use this method, too, we put it here.
   */
  protected static String cleanText(String string) {

    // first, escape the HTML tag characters

    string = LESS_THAN.matcher(string).replaceAll("&lt;");
    string = GREATER_THAN.matcher(string).replaceAll("&gt;");
    string = DOUBLE_SPACES.matcher(string).replaceAll("&nbsp;&nbsp;");
    string = LINE_TERM3.matcher(string).replaceAll("\n");
    string = LINE_TERM2.matcher(string).replaceAll("\n");
    string = LINE_TERM1.matcher(string).replaceAll(BR);

    return string;
  }

  /**
   * @return the suffix, including the '.' character, starting at the
   * last '.' in the given string.
   *
   * Else, return null.
   */
  protected static String getSuffix(String string) {
    String suffix = null;
    int lastIndex = string.lastIndexOf('.');

    if (lastIndex >= 0)
      suffix = string.substring(lastIndex);

    return suffix;
  }

  /**
   * This content type applies to reading data only.
   */
  protected static String getContentType(String suffix) {
    String result = null;

    if (suffix.equals(".xsd")) {
      result = "text/xml";
    }
    else {
      result = Peek.getContext().getMimeType(suffix);
      if (result == null)
        result = "text/plain";
    }

    return result;
  }

  public static String getLogFilePath() {
    if (properties != null)
      return properties.getProperty ("log.file");
    else return null;
  }

  protected static String getContactAddress(PolicyClassLoader loader) {
    if (properties != null)
      return properties.getProperty (loader.getDisplayName() + ".contact");
    else return null;
  }

  protected static String getDescription(PolicyClassLoader loader) {
    if (properties != null)
      return properties.getProperty (loader.getDisplayName() + ".about");
    else return null;
  }

  protected static String getHelpLink() {
    if (properties != null)
      return properties.getProperty ("help.link");
    else return null;
  }

  protected static String getRegistrationLink() {
    if (properties != null) {
      String link = properties.getProperty ("registration.link");
      if (link != null) {
        StringBuffer buf = new StringBuffer(256);
        buf.append("<a href=\"");
        buf.append(link);
        buf.append("\">");
        buf.append("register</a>");
        return buf.toString();
      }
    }

    return null;
  }

  protected static String getContactLinkFor(PolicyClassLoader loader) {
    String address = getContactAddress(loader);
    if (address == null)
      return null;
    StringBuffer buf = new StringBuffer(256);
    buf.append("<a href=\"");
    buf.append("mailto:");
    buf.append(address);
    buf.append("?subject=");
    buf.append("Question about shared-library ");
    buf.append(loader.getDisplayName());
    buf.append("\">");
    String name = address.substring (0, address.indexOf('@'));
    StringTokenizer t = new StringTokenizer (name, ".");
    boolean started = false;

    while (t.hasMoreTokens()) {
      if (started)
        buf.append (' ');
      String full = t.nextToken();
      if (full.length() > 0) {
        buf.append (Character.toUpperCase (full.charAt (0)));
        if (full.length() > 1)
          buf.append (full.substring (1));
        started = true;
      }
    }

    buf.append ("</a>");

    return buf.toString();
  }

  /**
   * @return a <code>String</code> representing the value for the given cookie,
   *   if set; otherwise, returns the given default value.
   */
  static protected String getCookieValue(String cookieName, String defaultValue,
                                      HttpServletRequest request) {
    Cookie[] cookies = request.getCookies();
    if (cookies != null) {
      for (int i = 0; i < cookies.length; i++) {
        Cookie cookie = cookies[i];
        if (cookieName.equals(cookie.getName()))
          return cookie.getValue();
      }
    }

    return defaultValue;
  }

  protected static void setCookie(String cookieName, String cookieValue,
                                  HttpServletResponse response) {
    Cookie cookie = new Cookie(cookieName, cookieValue);
    cookie.setMaxAge(COOKIE_EXPIRES_SECONDS);
    cookie.setPath(Peek.getContextRoot());
    response.addCookie(cookie);
  }


  /**
   * @return filtered Strings that may harbor HTML injections.
   * This is a safe-guard for all the input in the Query Field.
   * @param string to be filtered
   */
  static String filterQueryString(String string) {
    // filter all the strings of HTML related tags and scripts
    if (string == null || string.length() == 0) return string;
    if (string.indexOf("<") >= 0) {
      string = string.replaceAll("<", "&lt;");
    }
    if (string.indexOf(">") >= 0) {
      string = string.replaceAll(">", "&gt;");
    }
    if (string.indexOf("\"") >= 0) {
      string = string.replaceAll("\"", "&quot;");
    }
    if (string.indexOf("'") >= 0) {
      string = string.replaceAll("'", "&apos;");
    }

    if (string.indexOf("<SCRIPT") >= 0) {
      string = string.replaceAll("<SCRIPT", "&lt;SCRIPT");
    }
    if (string.indexOf("<script") >= 0) {
      string = string.replaceAll("<script", "&lt;script");
    }
    if (string.indexOf("/SCRIPT>") >= 0) {
      string = string.replaceAll("/SCRIPT>", "/SCRIPT&gt;");
    }
    if (string.indexOf("/script>") >= 0) {
      string = string.replaceAll("/script>", "/script&gt;");
    }
    if (string.indexOf("text/javascript") >= 0) {
      string = string.replaceAll("text/javascript", "");
    }
    if (string.indexOf("eval()") >= 0) {
      string = string.replaceAll("eval\\(\\)", "");
    }

    return string;
  }

  // -----------------------------------------------------------------------
  //  data members
  // -----------------------------------------------------------------------

  /**
   * Precompiled patterns used by cleanText().
   */
  protected static final Pattern LINE_TERM1 = Pattern.compile("\\n");
  protected static final Pattern LINE_TERM2 = Pattern.compile("\\r");
  protected static final Pattern LINE_TERM3 = Pattern.compile("\\r\\n");
  protected static final Pattern LESS_THAN = Pattern.compile("<");
  protected static final Pattern GREATER_THAN = Pattern.compile(">");
  protected static final Pattern DOUBLE_SPACES = Pattern.compile("\\x20\\x20");
  protected static final String PROPERTIES = "peekfiles/peek.properties";

  protected static final String TWO_NB_SPACES = "&nbsp;&nbsp;";
  protected static final String BR = "<br />\n";
  protected static final String LOADER_PARAM = "l";
  protected static final Properties properties = getProperties();

  private static final int COOKIE_EXPIRES_SECONDS = 60 * 60 * 24 * 365;

  /**
   * @return the properties initialized from the peek.properties file
   * if present in the peekfiles directory, else null
   */
  private static Properties getProperties() {
    Properties result = null;

    try {
      InputStream in =
                    Thread.currentThread().getContextClassLoader().
                    getResourceAsStream(PROPERTIES);

      if (in != null) {
        try {
          result = new Properties();
          result.load (in);
        }
        finally {
          in.close();
        }
      }
    }
    catch (Throwable t) {
      ClassLoadLogger.logException("", t, true);
    }
    return result;
  }
}
