package com.dorbevel.server.http;

import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.util.CharString;

import java.io.IOException;

/**
 * The translation of one JSP page by the server itself, used when the web application maps no JSP
 * servlet (a servlet whose class name contains "JspServlet") for its pages. The page translator is
 * not part of this server: compile refuses every page with a JSPCompilationException, which the
 * application reports as an error of the page. Pages are served through the JSP servlet the
 * application (or global-web-application.xml) maps for *.jsp.
 */
public class JSPPageCompilation
{
  protected HttpApplication application;
  protected String requestURI;
  protected ServletDescriptor descriptor;
  protected JSPStaticInclude mappedStaticInclude;

  public JSPPageCompilation(HttpApplication application, String requestURI, ServletDescriptor descriptor)
  {
    this.application = application;
    this.requestURI = requestURI;
    this.descriptor = descriptor;
    this.mappedStaticInclude = new JSPStaticInclude(requestURI, null, 0, 0);
  }

  public JSPPage compile()
    throws IOException, JSPCompilationException
  {
    throw new JSPCompilationException("No JSP translator for " + requestURI
                                      + ": map a JSP servlet for *.jsp in the web application",
                                      this, -1);
  }

  /**
   * The page with the files it includes statically, to map error positions to files and lines.
   */
  public JSPStaticInclude getMappedStaticInclude()
  {
    return mappedStaticInclude;
  }

  /**
   * The text escaped for use inside a Java string literal: backslash, quotes and control
   * characters are escaped, characters beyond ASCII become \\uXXXX.
   */
  public static CharString javaSourceEncode(CharString text)
  {
    CharString result = new CharString(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\\': result.append("\\\\"); break;
        case '"': result.append("\\\""); break;
        case '\'': result.append("\\'"); break;
        case '\n': result.append("\\n"); break;
        case '\r': result.append("\\r"); break;
        case '\t': result.append("\\t"); break;
        case '\b': result.append("\\b"); break;
        case '\f': result.append("\\f"); break;
        default:
          if (c < 0x20 || c > 0x7e) {
            String hex = Integer.toHexString(c);
            result.append("\\u");
            for (int j = hex.length(); j < 4; j++)
              result.append('0');
            result.append(hex);
          }
          else
            result.append(c);
      }
    }
    return result;
  }
}
