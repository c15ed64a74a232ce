/*
 * Models a web-resource-collection of a security constraint: a name, a description, a list of URL
 * patterns and a set of HTTP methods, with an empty set standing for all methods. It is filled
 * from a DOM element or through setters, normalizes URL patterns to start with / unless they are
 * extension patterns, and writes itself back as XML. Changes to the URL pattern list go through
 * addURLPattern and removeURLPattern, which fire property change events from AbstractDescribable.
 * Method names are held in a HashMap whose values are the names as written out.
 */
package com.dorbevel.server.http.deployment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceCollection extends com.dorbevel.util.AbstractDescribable implements
    com.dorbevel.xml.XMLizable,
    java.io.Serializable {
  // method bit masks, not in use at the moment
  public static final int METHOD_GET     = 1;
  public static final int METHOD_POST    = 2;
  public static final int METHOD_PUT     = 4;
  public static final int METHOD_DELETE  = 8;
  public static final int METHOD_HEAD    = 16;
  public static final int METHOD_OPTIONS = 32;
  public static final int METHOD_TRACE   = 64;
  public static final int METHOD_ALL     = 128;

  protected List urlPatterns;
  /**
   * Keys identify a method and values keep the spelling that is written and returned. Parsed
   * entries use the same text for both, while setMethodMask(String) and setMethods upper-case the
   * key, so "get" and "GET" share one entry.
   */
  protected HashMap methods;

  public ResourceCollection() {
    urlPatterns = new ArrayList();
    methods = new HashMap();
  }

  public ResourceCollection(Node node) throws InstantiationException {
    this.urlPatterns = new ArrayList();
    this.methods = new HashMap();

    NodeList nl = node.getChildNodes();

    if (nl != null) {

      for (int i = 0; i < nl.getLength(); i++) {
        Node child = nl.item(i);
        String name = child.getNodeName();
        if (name.equals("web-resource-name")) {
          setName(com.dorbevel.xml.XMLUtils.getStringValue(child));
        } else if (name.equals("url-pattern")) {
          String value = com.dorbevel.xml.XMLUtils.getUrlPatternValue(child);
          if (value != null) {
              if (!value.startsWith("/") && !value.startsWith("*.")) value = "/".concat(value);
              addURLPattern(value);
          }
        } else if (name.equals("description")) {
          setDescription(com.dorbevel.xml.XMLUtils.getStringValue(child));
        } else if (name.equals("http-method")) {
          String value = com.dorbevel.xml.XMLUtils.getStringValue(child);

          // A literal * is not stored; an empty map later writes <http-method>*</http-method>, so
          // both mean every method.
          if (!value.equals("*")) {
            // Throws InstantiationException for names outside the accepted list, which aborts
            // construction; the returned value is not used.
            getMask(value); // just for validation
            methods.put(value, value);
          }
        }
      }
    }

    // Collections without a web-resource-name element get the placeholder name Unnamed.
    if (getName() == null)
      setName("Unnamed");
  }

  /**
   * Every accepted name, standard or extension, yields 0. Names not in the standard list fall
   * through to the extension check, which throws for anything unknown. Matching is case sensitive,
   * so "get" is rejected.
   */
  public int getMask(String method) throws InstantiationException {
    if ("GET".equals(method))
      return 0;
    else if ("POST".equals(method))
      return 0;
    else if ("PUT".equals(method))
      return 0;
    else if ("DELETE".equals(method))
      return 0;
    else if ("HEAD".equals(method))
      return 0;
    else if ("OPTIONS".equals(method))
      return 0;
    else if ("TRACE".equals(method))
      return 0;
    else if ("*".equals(method))
      return 0;
    else
      return getHttpExtensionMethodsMask(method);
  }

  public int getHttpExtensionMethodsMask(String method) throws InstantiationException {
    if ("PROPFIND".equals(method))
      return 0;
    else if ("PROPPATCH".equals(method))
      return 0;
    else if ("MKCOL".equals(method))
      return 0;
    else if ("GET".equals(method))
      return 0;
    else if ("HEAD".equals(method))
      return 0;
    else if ("POST".equals(method))
      return 0;
    else if ("DELETE".equals(method))
      return 0;
    else if ("PUT".equals(method))
      return 0;
    else if ("COPY".equals(method))
      return 0;
    else if ("MOVE".equals(method))
      return 0;
    else if ("LOCK".equals(method))
      return 0;
    else if ("UNLOCK".equals(method))
      return 0;
    else
      throw new InstantiationException(
          "Unknown http-method: " + method
          + ", valid methods are: GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PROPFIND, PROPPATCH, MKCOL, COPY, MOVE, LOCK, UNLOCK and *");
  }

  public HashMap getMethodMask(){
    return methods;
  }

  public void setMethodMask(HashMap method){
    // Merges into the existing entries without clearing them; entries with the same key are
    // replaced.
    methods.putAll(method);
  }

  public void setMethodMask(String method){
    methods.put(method.toUpperCase(), method);
  }

  public List getURLPatterns() {
    return urlPatterns;
  }

  /**
   * Replaces the list in place: clears it, then normalizes and adds each non-null entry through
   * addURLPattern, firing one event per pattern; a null or empty argument leaves the list empty.
   */
  public void setURLPatterns(List p) {
      // first clear current urlPatterns
      if  (urlPatterns != null) urlPatterns.clear();

      // then copy
      if (p == null || p.isEmpty()) return;
      String value;
      for (int i=0; i < p.size(); i++){
          value = (String)p.get(i);

          if (value != null) {
              if (!value.startsWith("/") && !value.startsWith("*.")) value = "/".concat(value);
              addURLPattern(value);
          }
      }
  }

  public void writeXML(java.io.PrintWriter pw, String indention) throws java.io.IOException {
    pw.println(indention + "<web-resource-collection>");

    if (getName() != null)
      pw.println(indention + "\t<web-resource-name>" + com.dorbevel.xml.XMLUtils.encode(getName())
          + "</web-resource-name>");

    if (getDescription() != null)
      pw.println(indention + "\t<description>" + com.dorbevel.xml.XMLUtils.encode(getDescription())
          + "</description>");

    if (urlPatterns != null)
      com.dorbevel.xml.XMLUtils.writeStrings(urlPatterns,
                                           "url-pattern",
                                           pw,
                                           indention + "\t");

    if (methods.isEmpty())
      pw.println(indention + "\t<http-method>*</http-method>");
    else {
      Collection c = methods.values();
      Iterator itr = c.iterator();

      while(itr.hasNext()) {
       pw.println(indention + "\t<http-method>" + itr.next() + "</http-method>");
      }
    }

    pw.println(indention + "</web-resource-collection>");
  }

  public void removeURLPattern(int i) {
    // Reports the removed pattern as the old value and null as the new one; an out-of-range index
    // throws from List.remove.
    firePropertyChangeEvent("urlPatterns", this.urlPatterns.remove(i), null);
  }

  public void addURLPattern(String urlPattern) {
    urlPatterns.add(urlPattern);
    firePropertyChangeEvent("urlPatterns", null, urlPattern);
  }

  /**
   * Joins patterns with ":", e.g. ["/a", "*.jsp"] gives "/a:*.jsp"; an empty list gives an empty
   * string.
   */
  public String getURLPatternSpec() {
    String returnValue = new String();

    for (int i=0; i < urlPatterns.size(); i++) {
      if ( i > 0 ) {
        returnValue += ":";
      }
      String urlpattern = (String)urlPatterns.get(i);
      returnValue += urlpattern;
    }
    return(returnValue);
  }

  /**
   * Returns the stored method names as a new array in HashMap iteration order, so the order is not
   * fixed; with no methods, meaning all, the array is empty.
   */
  public String[] getUncheckedMethods() {
    String[] httpMethods = null;
    List ms = new ArrayList();
    Collection c = methods.values();
    Iterator itr = c.iterator();
    while(itr.hasNext()) {
      ms.add(itr.next());
    }
    return (String[]) ms.toArray(new String[0]);
  }

  public static String[] getMethodsFromMask(HashMap methodMask) {
    String[] httpMethods = null;
    List ms = new ArrayList();
    Collection c = methodMask.values();
    Iterator itr = c.iterator();
    while(itr.hasNext()) {
      ms.add(itr.next());
    }
    return (String[]) ms.toArray(new String[0]);
  }

  public String[] getMethods() {
    return getMethodsFromMask(methods);
  }

  /**
   * Clears first, so the array fully replaces the methods, and an empty array leaves the
   * collection covering all methods.
   */
  public void setMethods(String[] httpMethods) throws InstantiationException {
    methods.clear();
    for (int i=0; i < httpMethods.length; i++) {
      methods.put(httpMethods[i].toUpperCase(), httpMethods[i]);
    }
  }

  public String toString(){
    StringBuffer buf = new StringBuffer();

    buf.append("web-resource      : ");
    buf.append("\n");
    buf.append("  web-resource-name      : ");
    buf.append(getName());
    buf.append("\n");
    buf.append("  description      : ");
    buf.append(getDescription());
    buf.append("\n");
    buf.append("  url-pattern      : ");
    buf.append(getURLPatterns());
    buf.append("\n");
    buf.append("  http-method      : ");
    buf.append(java.util.Arrays.asList(getMethods()));
    buf.append("\n");
    return buf.toString();
  }
}
