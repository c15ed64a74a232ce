package oracle.oc4j.loader.config.xml;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.oc4j.configuration.XMLSerializable;
import oracle.oc4j.loader.config.CodeSourceType;

import org.w3c.dom.Node;

/**
 * Representation of the &lt;code-source&gt; element as an XML
 * serializable object.
 *
 */
public class
  CodeSourceElement
  implements  CodeSourceType,
              XMLSerializable
{
  /**
     Empty, public constructor necessary for XML serialization.
   */
  public
    CodeSourceElement ()
  {
  }

  public
    CodeSourceElement (
      String path
    )
  {
    this.path = path;
  }

  /**
   * Code sources are equal when their paths are equal.
   */
  public boolean
    equals (
      Object other
    )
  {
    if (!(other instanceof CodeSourceElement))
      return false;

    return ComparisonUtils.equal (path, ((CodeSourceElement)other).path);
  }

  public int
    hashCode ()
  {
    return path == null ? 0 : path.hashCode ();
  }

  // Implementation of CodeSource

  public String
    getPath ()
  {
    return path;
  }

  // Implementation of XMLSerializable

  public void
    read (
      Node node
    )
    throws  org.w3c.dom.DOMException
  {
    path = XMLUtils.getNodeAttribute (node, "path");
  }

  public void
    write (
      PrintWriter out,
      String indent
    )
    throws  IOException
  {
    out.print (indent);
    out.println ("<code-source path=\"" + XMLUtils.encode (path) + "\"/>");
  }

  // data members

  private String path;
}
