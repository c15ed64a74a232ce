/*
 * Models one shared-library definition: a name, a version, an optional parent name and version,
 * two flags, and ordered lists of code sources and imported libraries. read fills it from a DOM
 * element's attributes and child elements. write emits the matching element with its children
 * nested in list order, code sources first and then imports. Most mutators, and read itself, reset
 * the instantiated flag to false, which only setInstantiated can set back to true.
 * setIncludeManifestClassPath leaves that flag as it is.
 */
package oracle.oc4j.loader.config.xml;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.oc4j.configuration.XMLSerializable;
import oracle.oc4j.loader.config.SharedLibraryType;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Representation of the &lt;shared-library&gt; element as an XML
 * serializable object.
 *
 */
public class
  SharedLibraryElement
  implements  SharedLibraryType,
              XMLSerializable
{



  /**
     Empty, public constructor necessary for XML serialization.
   */
  public
    SharedLibraryElement ()
  {
  }

  /**
   * Both lists start empty and both flags start false; children are added afterwards through
   * addCodeSource and addImport.
   */
  public
    SharedLibraryElement (
      String name,
      String version,
      String parentName,
      String parentVersion
    )
  {
    this.name = name;
    this.version = version;
    this.parentName = parentName;
    this.parentVersion = parentVersion;
  }

  public boolean
    equals (
      Object other
    )
  {
    if (other == null)
      return false;
    try {
       // If other is a different type, the cast fails and the catch below returns false.
       SharedLibraryElement it = (SharedLibraryElement)other;

      if (!ComparisonUtils.equal (name, it.name))
        return false;
      if (!ComparisonUtils.equal (version, it.version))
        return false;
      if (!ComparisonUtils.equal (parentName, it.parentName))
        return false;
      if (!ComparisonUtils.equal (parentVersion, it.parentVersion))
        return false;
      // The child lists are compared as well, but the libraryCompatible, includeClassPath and
      // instantiated flags take no part in equality.
      if (!ComparisonUtils.equal (codeSources, it.codeSources))
        return false;
      if (!ComparisonUtils.equal (imports, it.imports))
        return false;

    } catch (ClassCastException e) {

      return false;
    }

    return true;
  }

  // Implementation of SharedLibrary

  public String
    getName ()
  {
    return name;
  }
  public void
    setName (
      String name
    )
  {
    this.name = name;
    // Any change to the definition clears instantiated, so isInstantiated reports false until
    // setInstantiated(true) is called again.
    instantiated = false;
  }

  public String
    getVersion ()
  {
    return version;
  }
  public void
    setVersion (
      String version
    )
  {
    this.version = version;
    instantiated = false;
  }

  public String
    getParentName ()
  {
    return parentName;
  }
  public void
    setParentName (
      String name
    )
  {
    parentName = name;
    instantiated = false;
  }

  public String
    getParentVersion ()
  {
    return parentVersion;
  }
  public void
    setParentVersion (
      String version
    )
  {
    parentVersion = version;
    instantiated = false;
  }

  public List
    getCodeSources ()
  {
    // Returns the live list, not a copy, so entries added through it skip the same-path
    // replacement and the instantiated reset.
    return codeSources;
  }
  public void
    addCodeSource (
      CodeSourceElement codeSource
    )
  {
    // Removing first makes a code source with an existing path replace the old entry and move to
    // the end; e.g. paths [a, b] plus a new a gives [b, a].
    removeCodeSource (codeSource.getPath ());

    codeSources.add (codeSource);
    instantiated = false;
  }
  public void
    removeCodeSource (
      String path
    )
  {
    // After a removal, decrementing n rechecks the index that now holds the next element, so
    // adjacent matches such as x in [x, x, y] are all removed.
    for (int n=0; n<codeSources.size (); n++) {
      CodeSourceElement codeSource = (CodeSourceElement)codeSources.get (n);

      if (codeSource.getPath ().equals (path))
        codeSources.remove (n--);
    }
    instantiated = false;
  }

  public List
    getImports ()
  {
    return imports;
  }
  public void
    addImport (
      ImportSharedLibraryElement importSharedLibrary
    )
  {
    // Same replace-by-name rule as addCodeSource: an import with a matching name is dropped and
    // the new one is appended.
    removeImport (importSharedLibrary.getName ());

    imports.add (importSharedLibrary);
    instantiated = false;
  }
  public void
    removeImport (
      String name
    )
  {
    for (int n=0; n<imports.size (); n++) {
      ImportSharedLibraryElement importSharedLibrary = (ImportSharedLibraryElement)imports.get (n);
      
      if (importSharedLibrary.getName ().equals (name))
        imports.remove (n--);
    }
    instantiated = false;
  }

  // Implementation of XMLSerializable

  public void
    read (
      Node node
    )
    throws  org.w3c.dom.DOMException
  {
    // read overwrites the scalar fields but does not clear the lists, so reading twice into one
    // object appends the children a second time.
    name = XMLUtils.getNodeAttribute (node, "name");
    version = XMLUtils.getNodeAttribute (node, "version");
    parentName = XMLUtils.getNodeAttribute (node, "parent-name");
    parentVersion = XMLUtils.getNodeAttribute (node, "parent-version");

    // Only a result of 1 sets each flag; any other result leaves it false.
    libraryCompatible = 
       (XMLUtils.getBooleanNodeAttribute (node, "library-compatible") == 1);

    includeClassPath = 
      (XMLUtils.getBooleanNodeAttribute (node, "include-class-path") == 1);

    NodeList list = node.getChildNodes ();
    if (list != null) {
      for (int i=0; i<list.getLength (); i++) {
        Node child = list.item (i); String nodeName = child.getNodeName ();

        // DOM names such as #text and #comment belong to non-element nodes and are skipped;
        // elements with unrecognised names are ignored by the checks below.
        if (nodeName.startsWith ("#"))
          continue;

        if (nodeName.equals ("code-source")) {
          CodeSourceElement e = new CodeSourceElement ();
          e.read (child);
          codeSources.add (e);
        } else if (nodeName.equals ("import-shared-library")) {
          ImportSharedLibraryElement e = new ImportSharedLibraryElement ();
          e.read (child);
          imports.add (e);
        }
      }
    }
    // A definition that has just been read always starts out as not instantiated.
    instantiated = false;
  }

  public void
    write (
      PrintWriter out,
      String indent
    )
    throws  IOException
  {
    out.print (indent);
    out.print ("<shared-library name=\"" + name + "\"");
    // Version is written in every case, while the parent attributes and the two flags appear only
    // when set.
    out.print (" version=\"" + version + "\"");
    if (parentName != null)
    out.print (" parent-name=\"" + parentName + "\"");
    if (parentVersion != null)
    out.print (" parent-version=\"" + parentVersion.toString () + "\"");
    if (libraryCompatible)
    out.print (" library-compatible=\"true\"");
    if (includeClassPath)
    out.print (" include-class-path=\"true\"");
    out.println (">");

    // Child elements are indented one tab deeper than the enclosing element.
    String subIndent = indent + "\t";

    for (Iterator iterator=codeSources.iterator (); iterator.hasNext ();) {
      CodeSourceElement cs = (CodeSourceElement)iterator.next ();
      
      cs.write (out, subIndent);
    }

    for (Iterator iterator=imports.iterator (); iterator.hasNext ();) {
      ImportSharedLibraryElement imp = (ImportSharedLibraryElement)iterator.next ();
      
      imp.write (out, subIndent);
    }

    out.print (indent);
    out.println ("</shared-library>");
  }

  public boolean
    isLibraryCompatible ()
  {
    return libraryCompatible;
  }
  public void
    setLibraryCompatible (
      boolean compatible
    )
  {
    libraryCompatible = compatible;
    instantiated = false;
  }


  public boolean
    isInstantiated()
  {
	 return instantiated;
  }

  public void
    setInstantiated(
      boolean        d_instantiated
    )
  {
	 // This is the only method that can set instantiated to true, and it changes no other field.
	 instantiated = d_instantiated;
  }

  public boolean
    includeManifestClassPath ()
   {
    return includeClassPath;
   }
  public void
    setIncludeManifestClassPath(
      boolean includeClassPath
    )
   {
    // Unlike the other setters, this one leaves instantiated unchanged.
    this.includeClassPath = 
      includeClassPath;
   }

  // data members

  private String name;
  private String version;
  private String parentName;
  private String parentVersion;
  private List codeSources = new ArrayList ();
  private List imports = new ArrayList ();
  private boolean libraryCompatible;
  private boolean instantiated;

  private boolean includeClassPath;
}
