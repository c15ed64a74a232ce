/*
 * Holds one shared-library import: a library name, optional minimum and maximum version bounds,
 * and an optional flag. These are set through the constructors and setters, or by read from a DOM
 * element's attributes. write turns the same state back into one self-closing element that uses
 * the attribute names read expects. equals compares only the name and the version range.
 */
package oracle.oc4j.loader.config.xml;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.oc4j.configuration.XMLSerializable;
import oracle.oc4j.loader.config.ImportSharedLibraryType;

import org.w3c.dom.Node;

/**
 * Representation of the &lt;import-shared-library&gt; element as an XML
 * serializable object.
 *
 */
public class
  ImportSharedLibraryElement
  implements  ImportSharedLibraryType,
              XMLSerializable
{
  /**
     Empty, public constructor necessary for XML serialization.
   */
  public
    ImportSharedLibraryElement ()
  {
  }

  public
    ImportSharedLibraryElement (
      String name,
      String minVersion,
      String maxVersion
    )
  {
    // Delegates to the four-argument constructor with optional set to false, so an import built
    // this way is required.
    this (name, minVersion, maxVersion, false);
  }
  public
    ImportSharedLibraryElement (
      String name,
      String minVersion,
      String maxVersion,
      boolean optional
    )
  {
    this.name = name;
    this.minVersion = minVersion;
    this.maxVersion = maxVersion;
    this.optional = optional;
  }

  /**
   * Compares name and version range; the optional flag is not considered.
   */
  public boolean
    equals (
      Object other
    )
  {
    if (other == null)
      return false;
    try {
      // If other is a different type, the cast fails and the catch below returns false instead of
      // throwing.
      ImportSharedLibraryElement it = (ImportSharedLibraryElement)other;

      // Each field is compared through ComparisonUtils.equal, one by one, and the first mismatch
      // ends the comparison.
      if (!ComparisonUtils.equal (name, it.name))
        return false;
      if (!ComparisonUtils.equal (minVersion, it.minVersion))
        return false;
      if (!ComparisonUtils.equal (maxVersion, it.maxVersion))
        return false;

    } catch (ClassCastException e) {

      return false;
    }

    return true;
  }


  // Implementation of ImportSharedLibrary

  public String
    getName ()
  {
    return name;
  }
  public void
    setName (
      String n
    )
  {
    name = n;
  }

  public String
    getMinVersion ()
  {
    return minVersion;
  }
  public void
    setMinVersion (
      String version
    )
  {
    minVersion = version;
  }

  public String
    getMaxVersion ()
  {
    return maxVersion;
  }
  public void
    setMaxVersion (
      String version
    )
  {
    maxVersion = version;
  }

  public boolean
    isOptional ()
  {
    return optional;
  }
  public void
    setOptional (
      boolean optional
    )
  {
    this.optional = optional;
  }


  // Implementation of XMLSerializable

  public void
    read (
      Node node
    )
    throws  org.w3c.dom.DOMException
  {
    // read overwrites every field, so an element reused for a second node keeps nothing from the
    // first.
    name = XMLUtils.getNodeAttribute (node, "name");

    minVersion = XMLUtils.getNodeAttribute (node, "min-version");
    maxVersion = XMLUtils.getNodeAttribute (node, "max-version");

    // Only a result of 1 sets the flag; any other result leaves the import required.
    optional = (XMLUtils.getBooleanNodeAttribute (node, "optional") == 1);
  }

  public void
    write (
      PrintWriter out,
      String indent
    )
    throws  IOException
  {
    out.print (indent);
    out.print ("<import-shared-library name=\"" + name + "\"");

    // A null bound produces no attribute, and optional is written only when true; e.g. name "lib",
    // minVersion "1.0", maxVersion null, optional false gives <import-shared-library name="lib"
    // min-version="1.0"/>.
    if (minVersion != null)
      out.print (" min-version=\"" + minVersion + "\"");

    if (maxVersion != null)
      out.print (" max-version=\"" + maxVersion + "\"");

    if (optional)
      out.print (" optional=\"true\"");

    out.println ("/>");
  }

  // data members

  private String name;
  private String minVersion;
  private String maxVersion;
  private boolean optional;
}
