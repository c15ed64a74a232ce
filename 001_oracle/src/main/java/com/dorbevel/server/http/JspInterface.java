package com.dorbevel.server.http;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The hook between the server and a JSP engine: the servlet that the JSP pages of an
 * application are mapped to implements it when it can answer these questions.
 */
public interface JspInterface
{
  /**
   * The class of the translated page, null if the page was not translated yet.
   */
  public Class getJspClass(HttpServletRequest request, String jspPath);

  /**
   * The class file of the translated page, null if there is none.
   */
  public File getJspClassFile(HttpServletRequest request, String jspPath);

  /**
   * Rewrites the stack trace of an exception of a page so that it names the lines of the page.
   */
  public String insertJspLineInfo(String exceptionString);

  /**
   * A tag library cache for one application, kept in the JSP cache directory.
   */
  public Object newApplicationCache(String realPath, ClassLoader loader, URL jspCacheDirectory,
                                    int verbosity, int tldCacheLevel);

  /**
   * The tag library cache shared by all applications of the server.
   */
  public Object getGlobalTldCacheInstance(String realPath, ClassLoader loader, int verbosity,
                                          String taglibLocations, String baseDirectory,
                                          int tldCacheLevel);

  /**
   * The tag handler classes known from the tag libraries (class name to class name).
   */
  public Map getTagClassMap();

  /**
   * The listener class names declared by the tag libraries of a cache.
   */
  public List getTldListeners(Object tldCache);

  /**
   * The listener class names declared by the tag libraries of the application at realPath;
   * the tag handler classes met are added to tagClassMap when it is not null.
   */
  public List getJspTaglibListeners(String realPath, ClassLoader loader, Map tagClassMap);
}
