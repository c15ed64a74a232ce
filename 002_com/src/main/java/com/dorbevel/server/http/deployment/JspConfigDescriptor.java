/*
 * Reads a <jsp-config> element into lists of tag libraries and JSP property groups, and writes
 * those lists back as XML. While parsing, it registers each valid taglib as an implicit tag
 * library on the shared HttpApplicationDescriptor. It also registers each property-group
 * url-pattern as an implicit servlet mapping to whichever servlet that descriptor already maps to
 * *.jsp. That servlet is looked up during parsing, so the descriptor's servlet mappings and
 * doctype must be in place before the parsing constructor runs. The implicit entries write no XML
 * of their own, so writeXML emits only the explicit taglibs and groups kept here.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// <jsp-config> specification
//   <taglib>
//     - each valid taglib is also registered as an implicit tag library
//   <jsp-property-group>
//     - each url-pattern gets an implicit <servlet-mapping> to the servlet mapped to *.jsp
//     <url-pattern> used to map jsp's to property groups
//     <el-ignored> default depends on the web.xml doctype
//     <page-encoding> page encoding for the matching pages
//     <scripting-invalid> boolean denying the use of scripting elements
//     <is-xml> whether the matching pages are JSP documents
//     <include-prelude> 0-n entries
//     <include-coda> 0-n entries
//   <jsp-property-group> order follows the #document order of web.xml


public class JspConfigDescriptor implements XMLizable
{
  // ----------------------------------------------------------------------
  // CONSTANTS
  // ----------------------------------------------------------------------
  private final static String CR = System.getProperty ("line.separator", "\n");

  // ----------------------------------------------------------------------
  // ATTRIBUTES
  // ----------------------------------------------------------------------
  HttpApplicationDescriptor config;
  /**
   * Holds the explicit TagLibrary entries parsed from <taglib>, only those with both a uri and a
   * location; writeXML emits these.
   */
  List                  taglibs;
  /**
   * Holds the JspPropertyGroup entries in document order, each stamped with its position in its
   * order field.
   */
  List                  properties;

  // ----------------------------------------------------------------------
  // CONSTRUCTOR
  // ----------------------------------------------------------------------
  public JspConfigDescriptor(HttpApplicationDescriptor config)
  {
    // Parsing reads this descriptor's servlet mappings and doctype, so it must be non-null when
    // the parsing constructor is used.
    this.config = config;
    this.taglibs = new ArrayList();
    this.properties = new ArrayList();
  }

  // Constructor that parses a <jsp-config> node
  public JspConfigDescriptor(HttpApplicationDescriptor config, Node node)
  {
    // Delegates first so that the two lists exist before parseJspConfig fills them.
    this(config);
    parseJspConfig(node);
  }

  // ----------------------------------------------------------------------
  // IMPLICIT MAPPING UTILITIES
  // ----------------------------------------------------------------------

  public void addImplicitTagLibrary (String uri, String location)
  {
    config.addTagLibrary(new JspConfigImplicitTagLibrary(uri, location));
  }

  public void addImplicitServletMapping (String servletName, String urlPattern, JspPropertyGroup propgroup)
  {
    // With no servlet mapped to *.jsp the name is null, and the group's url-patterns get no
    // mapping at all.
    if (servletName != null)
      config.addServletMapping(new JspConfigImplicitServletMapping(servletName, urlPattern, propgroup));
  }

  public void writeXML (PrintWriter out, String indention)
    throws IOException
  {
    out.println (indention + "<jsp-config>");

    // Implicit taglibs don't go into xml

    for (Iterator taglibIterator = taglibs.iterator(); taglibIterator.hasNext(); ) {
      // Children are indented one tab deeper than <jsp-config>. All taglibs are written before all
      // property groups, however they were interleaved in the source.
      TagLibrary taglib = (TagLibrary) taglibIterator.next();
      out.println(taglib.toXML(indention + "\t"));
    }

    for (Iterator propertiesIterator = properties.iterator(); propertiesIterator.hasNext(); ) {
      JspConfigDescriptor.JspPropertyGroup propgroup = (JspConfigDescriptor.JspPropertyGroup) propertiesIterator.next();
      out.println(propgroup.toXML(indention + "\t"));
    }

    out.println (indention + "</jsp-config>");
  }

  // ----------------------------------------------------------------------
  // XML UTILITIES
  // ----------------------------------------------------------------------
  private void parseJspConfig(Node parent)
  {
    // snarf the *.jsp servlet-name
    int parse_order = 0;
    NodeList nodes = parent.getChildNodes();

    // Stays null when no mapping has exactly the pattern *.jsp; otherwise the first such mapping
    // wins.
    String jspServletName = null;
    for (Iterator i = config.getServletMappings().iterator(); i.hasNext(); )
    {
      ServletMapping mapping = (ServletMapping)i.next();
      if (mapping.getURLPattern().equals("*.jsp"))
      {
        jspServletName = mapping.getServletName();
        break;
      }
    }

    // Stays empty when there is no doctype or public ID, which selects the false default for
    // el-ignored below.
    String publicId = "";
    if (config != null && config.getDoctype() != null)
    {
      publicId = config.getDoctype().getPublicId() != null ? config.getDoctype().getPublicId() : "";
    }


    //parse out the <taglib> and <jsp-property-group> options
    if (nodes != null)
    {
      for (int index = 0; index < nodes.getLength(); ++index)
      {
        Node node = nodes.item(index);
        String name = node.getNodeName();

        // Skips DOM pseudo-nodes such as #text and #comment, whose names start with '#'.
        if (name.charAt(0) != '#')
        {
          if (name.equals ("taglib"))
          {
            NodeList subNodes = node.getChildNodes();

            if (subNodes != null)
            {
              TagLibrary taglib = new TagLibrary();

              for (int x = 0; x < subNodes.getLength(); ++x)
              {
                Node subNode = subNodes.item(x);
                String subNodeName = subNode.getNodeName();
                String subNodeValue = XMLUtils.getStringValue(subNode);

                if (subNodeName.charAt(0) != '#')
                {
                  // A repeated taglib-uri or taglib-location child overwrites the earlier value.
                  if (subNodeName.equals ("taglib-uri"))
                  {
                    taglib.uri = subNodeValue;
                  } else if (subNodeName.equals ("taglib-location"))
                  {
                    taglib.location = subNodeValue;
                  }
                }
              }

              // Incomplete entries are dropped silently: they are neither stored nor registered.
              if (taglib.isValid())
              {
                taglibs.add(taglib);
                addImplicitTagLibrary(taglib.uri, taglib.location);
              }
            }
          } else if (name.equals ("jsp-property-group"))
          {
            NodeList subNodes = node.getChildNodes();

            if (subNodes != null)
            {
              // A fresh group is built for each <jsp-property-group>; its lists start empty and
              // fill from the children below.
              JspPropertyGroup propgroup = new JspPropertyGroup();

                // Make an implicit default <el-ignored>
                // Defaults:
                //
                // If the deployment descriptor used by a web application conforms to the
                // Java Servlet Specification, version 2.3 or earlier, then the default is
                // ‘‘true.’’ If the deployment descriptor conforms to the Java Servlet Api
                // Specification, version 2.4, then the default is "false."

                if (publicId.equals ("-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN") ||
                    publicId.equals ("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN"))

                {
                  // The default is set before the children are read, so an explicit <el-ignored>
                  // child overrides it. With no doctype, publicId is empty and the else branch
                  // applies.
                  propgroup.elIgnored = true;
                }
                else
                {
                  propgroup.elIgnored = false;
                }

              for (int x = 0; x < subNodes.getLength(); ++x)
              {
                Node subNode = subNodes.item(x);
                String subNodeName = subNode.getNodeName();
                String subNodeValue = XMLUtils.getStringValue(subNode);

                if (subNodeName.charAt(0) != '#')
                {
                  if (subNodeName.equals ("url-pattern"))
                  {
                    // Repeated url-pattern children accumulate, and each one gets its own implicit
                    // mapping below.
                    propgroup.urlPatterns.add(subNodeValue);
                  }
                  else if (subNodeName.equals ("el-ignored"))
                  {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text, including an empty value, gives false.
                    propgroup.elIgnored = Boolean.valueOf(subNodeValue);
                  }
                  else if (subNodeName.equals ("page-encoding"))
                  {
                    propgroup.pageEncoding = subNodeValue;
                  }
                  else if (subNodeName.equals ("scripting-invalid"))
                  {
                    propgroup.scriptingInvalid = Boolean.valueOf(subNodeValue);
                  }
                  else if (subNodeName.equals ("is-xml"))
                  {
                    // Stored as a Boolean so that null can mean the element was absent, which
                    // toXML relies on.
                    propgroup.isXML = Boolean.valueOf(subNodeValue);
                  }
                  else if (subNodeName.equals ("include-prelude"))
                  {
                    // Preludes and codas keep document order and may repeat.
                    propgroup.includePrelude.add(subNodeValue);
                  }
                  else if (subNodeName.equals ("include-coda"))
                  {
                    propgroup.includeCoda.add(subNodeValue);
                  }
                }
              }

              // isValid returns true for every group, so each parsed group is kept.
              if (propgroup.isValid())
              {
                // The counter advances only for kept groups: the first gets 0, the second 1, and
                // so on, which gives compareTo the web.xml order.
                propgroup.order = parse_order++;
                properties.add(propgroup);

                // Build an implicit servlet mapping to the servlet-mapping
                for (Iterator j = propgroup.urlPatterns.iterator(); j.hasNext();)
                {
                  // Every mapping made here refers to this same group object, so a match on any of
                  // its patterns leads back to one set of settings.
                  addImplicitServletMapping(jspServletName, (String)j.next(), propgroup);
                }
              }
            }
          }
        }
      }
    }
  }

  // ----------------------------------------------------------------------
  // INNER CLASS JspPropertyGroup
  // ----------------------------------------------------------------------

  public static class JspPropertyGroup implements Comparable
  {
    // ----------------------------------------------------------------------
    // CONSTANTS
    // ----------------------------------------------------------------------
    private final static String CR = System.getProperty ("line.separator", "\n");

    // ----------------------------------------------------------------------
    // ATTRIBUTES
    // ----------------------------------------------------------------------
    public List         urlPatterns = null;
    /**
     * Parsing overwrites this with the doctype-based default before reading any children.
     */
    public boolean      elIgnored = false;
    public String       pageEncoding = "";
    public boolean      scriptingInvalid = false;
    public List         includePrelude = null;
    public List         includeCoda = null;
    public Boolean      isXML = null;
    /**
     * Position among kept groups, set by parseJspConfig; it is the only key compareTo uses.
     */
    public int          order = 0;

    // ----------------------------------------------------------------------
    // CONSTRUCTOR
    // ----------------------------------------------------------------------

    public JspPropertyGroup()
    {
      this.urlPatterns = new ArrayList();
      this.includePrelude = new ArrayList();
      this.includeCoda = new ArrayList();
    }

    // ----------------------------------------------------------------------
    // UTILITY
    // ----------------------------------------------------------------------
    public boolean isValid ()
    {
      // Accepts every group, even one with no url-pattern.
      return true;
    }

    public int compareTo (Object o)
    {
      JspPropertyGroup other = (JspPropertyGroup)o;
      // Sorts by ascending order: a group with order 0 compared to one with order 1 gives -1.
      return this.order > other.order ? 1 : -1;
    }

    // ----------------------------------------------------------------------
    // XML
    // ----------------------------------------------------------------------
    public String toXML(String indent)
    {
      StringBuffer buffer = new StringBuffer();

      buffer.append(indent).append("<jsp-property-group>").append(CR);

      for (Iterator urlPatternIterator = urlPatterns.iterator(); urlPatternIterator.hasNext(); )
      {
        buffer.append(indent).append("\t<url-pattern>").append((String) urlPatternIterator.next()).append("</url-pattern>").append(CR);
      }

      // el-ignored is always written, so reading the output back gives this value whatever the
      // doctype default would be.
      buffer.append(indent).append("\t<el-ignored>").append(elIgnored).append("</el-ignored>").append(CR);

      // pageEncoding starts as an empty string, so an unset or empty <page-encoding> is left out.
      if (!pageEncoding.equals(""))
      {
        buffer.append(indent).append("\t<page-encoding>").append(pageEncoding).append("</page-encoding>").append(CR);
      }

      // Written only when true. Parsing yields false when the element is absent, so leaving it out
      // loses nothing.
      if (scriptingInvalid)
      {
        buffer.append(indent).append("\t<scripting-invalid>").append(scriptingInvalid).append("</scripting-invalid>").append(CR);
      }

      // Null means no <is-xml> was given, so none is written.
      if (isXML != null)
      {
        buffer.append(indent).append("\t<is-xml>").append(isXML).append("</is-xml>").append(CR);
      }

      for (Iterator preludeIterator = includePrelude.iterator(); preludeIterator.hasNext(); )
      {
        buffer.append(indent).append("\t<include-prelude>").append((String)preludeIterator.next()).append("</include-prelude>").append(CR);
      }

      for (Iterator codaIterator = includeCoda.iterator(); codaIterator.hasNext(); )
      {
        buffer.append(indent).append("\t<include-coda>").append((String)codaIterator.next()).append("</include-coda>").append(CR);
      }

      buffer.append(indent).append("</jsp-property-group>");

      return buffer.toString();
    }
  }

  // ----------------------------------------------------------------------
  // INNER CLASS TagLibrary
  // ----------------------------------------------------------------------

  public static class TagLibrary
  {
    // ----------------------------------------------------------------------
    // CONSTANTS
    // ----------------------------------------------------------------------
    private final static String CR = System.getProperty ("line.separator", "\n");

    // ----------------------------------------------------------------------
    // ATTRIBUTES
    // ----------------------------------------------------------------------
    public String       uri = null;
    public String       location = null;

    // ----------------------------------------------------------------------
    // CONSTRUCTOR
    // ----------------------------------------------------------------------

    public TagLibrary() {
    }

    public TagLibrary(String uri, String location)
    {
      this.uri = uri;
      this.location = location;
    }

    // ----------------------------------------------------------------------
    // UTILITY
    // ----------------------------------------------------------------------
    public boolean isValid() {
      // Only null counts as missing; empty strings pass.
      if (uri != null && location != null)
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    // ----------------------------------------------------------------------
    // XML
    // ----------------------------------------------------------------------
    public String toXML(String indent) {
      StringBuffer buffer = new StringBuffer();

      buffer.append(indent).append("<taglib>").append(CR);
      buffer.append(indent).append("\t<taglib-uri>").append(uri).append("</taglib-uri>").append(CR);
      buffer.append(indent).append("\t<taglib-location>").append(location).append("</taglib-location>").append(CR);
      buffer.append(indent).append("</taglib>");

      return buffer.toString();
    }
  }

  // ----------------------------------------------------------------------
  // INNER CLASS JspConfigImplicitTagLibrary
  // ----------------------------------------------------------------------

  //Class which represents the implicit tag libraries specified by the web.xml file.
  public static class JspConfigImplicitTagLibrary extends TagLibraryUse
  {
    /**
     * Sets the uri and location fields it inherits from TagLibraryUse.
     */
    public JspConfigImplicitTagLibrary(String uri, String location)
    {
      this.uri = uri;
      this.location = location;
    }

    // ----------------------------------------------------------------------
    // XML
    // ----------------------------------------------------------------------
    public void writeXML (PrintWriter out, String indention)
    {
      // Implicit entries are not written out
    }
  }

  // ----------------------------------------------------------------------
  // INNER CLASS JspConfigImplicitServletMapping
  // ----------------------------------------------------------------------

  public static class JspConfigImplicitServletMapping
    extends ServletMapping
  {
    /**
     * Refers to the group whose url-pattern produced this mapping; the same object sits in
     * JspConfigDescriptor.properties, so later changes to the group show through here.
     */
    protected JspPropertyGroup propgroup;

    public JspConfigImplicitServletMapping (String servletName, String urlPattern, JspPropertyGroup propgroup)
    {
      this.servletName = servletName;
      this.urlPattern = urlPattern;
      this.propgroup = propgroup;
    }

    /**
     * Lets code that holds a matched mapping reach the page settings of its property group.
     */
    public JspPropertyGroup getJspPropertyGroup()
    {
      return propgroup;
    }

    // ----------------------------------------------------------------------
    // XML
    // ----------------------------------------------------------------------
    public void writeXML (PrintWriter out, String indention)
    {
      // Implicit entries are not written out
    }
  }


  /**
   * The jsp-property-group entries (JspPropertyGroup), in the order read.
   */
  public List getProperties()
  {
    // Returns the live list rather than a copy, so changes made by callers alter what writeXML
    // emits.
    return properties;
  }
}
