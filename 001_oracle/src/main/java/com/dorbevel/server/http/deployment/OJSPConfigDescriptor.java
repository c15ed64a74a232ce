/*
 * Reads an ojsp-config element into an ordered list of property groups, each with URL patterns and
 * an optional default buffer size, and writes them back out. While parsing it also registers one
 * implicit servlet mapping per URL pattern on the shared HttpApplicationDescriptor, pointing at
 * the servlet already mapped to *.jsp. The servlet mappings must therefore be in place before the
 * node-taking constructor runs. Each implicit mapping keeps a reference to its group, so the
 * group's settings can be found from the mapping.
 */
package com.dorbevel.server.http.deployment;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OJSPConfigDescriptor implements com.dorbevel.xml.XMLizable {
  /**
   * Line separator used between the lines built by toXML; falls back to \n if the property is
   * unset.
   */
  private final static String CR = System.getProperty("line.separator", "\n");   
  HttpApplicationDescriptor config;
  List properties;

  public OJSPConfigDescriptor( HttpApplicationDescriptor config ) {
    this.config = config;
    this.properties = new ArrayList();
  }

  public OJSPConfigDescriptor( HttpApplicationDescriptor config, Node node ) {
    this( config );
    parseOJSPConfig(node);
  }

  public List getProperties() {
    return properties;
  }

  /**
   * A null name, as when no servlet is mapped to *.jsp, adds nothing.
   */
  public void addImplicitServletMapping( String name, String urlPattern, OJSPPropertyGroup propgroup ) {
    if( name != null ) {
      config.addServletMapping( new OJSPConfigImplicitServletMapping( name, urlPattern, propgroup) );
    }
  }

  public void writeXML( PrintWriter writer, String indent ) throws IOException {
    writer.println(indent + "<ojsp-config>");
    Iterator i = properties.iterator();
    while (i.hasNext()) {
      OJSPPropertyGroup propgroup = (OJSPPropertyGroup) i.next();
      writer.println( propgroup.toXML(indent + "\t") );
    }
    writer.println(indent + "</ojsp-config>");
  }

  static public class OJSPConfigImplicitServletMapping extends ServletMapping {
    protected OJSPPropertyGroup propgroup;
    public OJSPConfigImplicitServletMapping( String servletName, String urlPattern, OJSPPropertyGroup propgroup)  {
      this.servletName = servletName;
      this.urlPattern = urlPattern;
      this.propgroup = propgroup;
    }

    public OJSPPropertyGroup getOJSPPropertyGroup( ) {
      return this.propgroup;
    }

    /**
     * Writes nothing; these patterns appear in output only through OJSPPropertyGroup.toXML inside
     * ojsp-config.
     */
    public void writeXML(java.io.PrintWriter writer, String indention) { }
   }

  private void parseOJSPConfig(Node node) {
    int parse_order = 0;
    NodeList nl = node.getChildNodes();

    String jspServletName = null;
    // Takes the first mapping whose pattern is exactly *.jsp; with none, jspServletName stays null
    // and no implicit mappings are made.
    Iterator i = config.getServletMappings().iterator();
    while ( i.hasNext() ) {
      ServletMapping s = (ServletMapping) i.next();
      if( s.getURLPattern().equals("*.jsp")) {
        jspServletName = s.getServletName();
        break;
      }
    }

    if( nl != null) {

      for( int j = 0; j < nl.getLength(); j++) {
        Node child = nl.item(j);
        String childName = child.getNodeName();

        // Skip "#text" nodes
        if (childName.charAt(0)=='#')
          continue;

        if( childName.equals("ojsp-property-group")) {
          NodeList nl1 = child.getChildNodes();
          if( nl1 != null) {
            OJSPPropertyGroup propgroup = new OJSPPropertyGroup();
            for (int k = 0; k < nl1.getLength(); k++) {
              Node child1 = nl1.item(k);
              String child1Name = child1.getNodeName();
              String child1Value = com.dorbevel.xml.XMLUtils.getStringValue(child1);

              // Skip "#text" nodes
              if (child1Name.charAt(0)=='#')
                continue;

              if (child1Name.equals("url-pattern"))
                propgroup.urlPatterns.add(child1Value);
              else if (child1Name.equals("default-buffer-size"))
                propgroup.defaultBufferSize = child1Value;
            } // for k

            // order counts accepted groups from zero in document order, e.g. the second group gets
            // 1, which is what compareTo sorts by.
            if( propgroup.isValid() ) {
              propgroup.order = parse_order++;
              properties.add( propgroup );
              Iterator k = propgroup.urlPatterns.iterator();

              while (k.hasNext()) {
                String value = (String) k.next();
                this.addImplicitServletMapping( jspServletName , value, propgroup );
              }
            } // isValid
          }
        }
      } // for j
    }
  }

  static public class OJSPPropertyGroup implements Comparable, Serializable {
    public List urlPatterns = null;
    /**
     * An empty string means no size was given; toXML then leaves the element out.
     */
    public String defaultBufferSize = "";
    public Boolean isXML = null;
    public int order = 0;

    public OJSPPropertyGroup() {
      urlPatterns = new ArrayList();
    }

    public boolean isValid() {
      return true;
    }

    /**
     * Returns 1 when this group was parsed later and -1 otherwise, including when both orders are
     * equal.
     */
    public int compareTo(Object o) {
       OJSPPropertyGroup p1 = (OJSPPropertyGroup) o;
       return (this.order > p1.order) ? 1 : -1;
    }

    /**
     * Joins lines with the platform line separator and ends without one, since writeXML adds it
     * with println; pattern and size text are written unencoded.
     */
    public String toXML(String indent) {
      StringBuffer xml = new StringBuffer();
      xml.append(indent + "<ojsp-property-group>" + OJSPConfigDescriptor.CR );
      Iterator i = urlPatterns.iterator();
      while (i.hasNext()) {
        xml.append(indent + "\t<url-pattern>" + (String) i.next() + "</url-pattern>" + OJSPConfigDescriptor.CR);
      }
      if( !defaultBufferSize.equals("") ) {
        xml.append(indent + "\t<default-buffer-size>" + defaultBufferSize + "</default-buffer-size>" + OJSPConfigDescriptor.CR);
      }
      xml.append( indent + "</ojsp-property-group>");
      return xml.toString();
    }
  }
}
