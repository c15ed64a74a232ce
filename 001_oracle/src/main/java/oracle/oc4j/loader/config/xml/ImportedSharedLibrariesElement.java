package oracle.oc4j.loader.config.xml;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import oracle.oc4j.configuration.XMLSerializable;
import oracle.oc4j.loader.config.ImportSharedLibraryType;
import oracle.oc4j.loader.config.ImportedSharedLibrariesType;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the imports of shared libraries and the names of inherited libraries to remove, kept in
 * insertion order. The add methods reject duplicate names, but setImports, setRemovals and read do
 * not.
 */
public class
  ImportedSharedLibrariesElement
  implements  ImportedSharedLibrariesType,
              XMLSerializable
{
  /**
   * Compares the import and removal lists; an object of any other class is unequal.
   */
  public synchronized boolean
    equals (
      Object other
    )
  {
    if (other == null)
      return false;

    try {
      ImportedSharedLibrariesElement it = (ImportedSharedLibrariesElement)other;

      if (!ComparisonUtils.equal (m_imports, it.m_imports))
        return false;

      if (!ComparisonUtils.equal (m_removals, it.m_removals))
        return false;

    } catch (ClassCastException e) {

      return false;
    }

    return true;
  }

  // Implementation of ImportedSharedLibraries

  public synchronized ImportSharedLibraryType []
    getImports ()
  {
    ImportSharedLibraryType [] imports =
      new ImportSharedLibraryType [m_imports.size ()];

    // The array is sized to the list, so toArray fills it and returns the same typed array.
    return (ImportSharedLibraryType[])m_imports.toArray (imports);
  }
  public synchronized void
    setImports (
      ImportSharedLibraryType [] imports
    )
  {
    // A null array is treated as empty, so passing null clears all imports.
    if (imports == null)
      imports = new ImportSharedLibraryType [0];

    // Clear the existing list, then copy the imports array into it.
    m_imports.clear ();

    // Stores the given references as they are, without the name check that addImport applies.
    for (int i=0; i<imports.length; i++) {
      ImportSharedLibraryType library = imports [i];
      m_imports.add (library);
    }
  } 

  /**
   *  Check is an import with the specified name exists.
   */
  public boolean
    hasImport (
      String libraryName
    )
  {
    boolean foundStat = false;
    ImportSharedLibraryType sharedImport;

    // A null name never matches. Every stored import needs a non-null name, or the comparison
    // below throws.
    if (null != libraryName)
    {
      for (int i=0; i<m_imports.size(); i++)
      {
        sharedImport = (ImportSharedLibraryType)m_imports.get(i);
        if (sharedImport.getName().equals(libraryName))
        {
          foundStat = true;
          break;
        }
      }
    }

    return foundStat;
  }

  /**
   *  Delete the import with the specified name exists.
   * 
   * If the import is found, the entry will be deleted from the list of 
   * imports and the object containing the import data will be returned.
   */
  public ImportSharedLibraryType
    deleteImport (
      String libraryName
    )
  {
    ImportSharedLibraryType foundStat = null;
    ImportSharedLibraryType sharedImport;

    if (null != libraryName)
    {
      for (int i=0; i<m_imports.size(); i++)
      {
        sharedImport = (ImportSharedLibraryType)m_imports.get(i);
        if (sharedImport.getName().equals(libraryName))
        {
          // Only the first import with this name is removed, which is enough while names are
          // unique.
          m_imports.remove(i);
          foundStat = sharedImport;
          break;
        }
      }
    }

    return foundStat;
  }

  /**
   *  Delete the remove entry with the specified name exists.
   * 
   * Return this name.
   */
  public String
    deleteRemove (
      String libraryName
    )
  {
    String foundStat = null;
    String removeImport;

    if (null != libraryName)
    {
      for (int i=0; i<m_removals.size(); i++)
      {
        removeImport = (String)m_removals.get(i);
        // Removes only the first matching entry; returns null when the name is null or absent.
        if (removeImport.equals(libraryName))
        {
          m_removals.remove(i);
          foundStat = removeImport;
          break;
        }
      }
    }

    return foundStat;
  }

  /**
   *  Add an import. If no import with the same name exists, then
   * the import will be added and true returned.  Otherwise nothing
   * is added and false is returned.
   */
  public synchronized boolean
    addImport (
      ImportSharedLibraryType oneImport
    )
  {

    // No import given

    if (null == oneImport)
      return false;

    // Import exists

    if (hasImport (oneImport.getName()))
      return false;

    // Add import

    m_imports.add (oneImport);

    // The duplicate check and the add run under the same lock, so two callers cannot both add the
    // same name.
    return true;
  }

  public synchronized String []
    getRemovals ()
  {
    String [] removals = new String [m_removals.size ()];

    return (String[])m_removals.toArray (removals);
  }
  public synchronized void
    setRemovals (
      String [] removals
    )
  {
    // A null array is treated as empty, so passing null clears all removals.
    if (removals == null)
      removals = new String [0];

    // Clear the existing list, then copy the removals array into it.

    m_removals.clear ();

    for (int i=0; i<removals.length; i++) {
      String oneRemoval = removals [i];
      m_removals.add (oneRemoval);
    }
  } 

  /**
   *  Add a removal. If a removal with the given name has already
   * been requested, then don't add a second removal for the same
   * item. 
   */
  public synchronized boolean
    addRemoval (
      String removal
    )
  {

    // No removal given

    if (null == removal)
      return false;

     // Removal exists
    if (hasRemoval(removal))
      return false;

    // Add removal

    m_removals.add (removal);

    return true;
  }

   /**
     *  Check is an removal with the specified name exists.
     */
   public boolean
       hasRemoval (
         String removeName
       )
    {
      boolean foundRemoval = false;
      String removeSharedLibName;

      if (null != removeName)
      {
         for (int i=0; i<m_removals.size(); i++)
         {
          removeSharedLibName = (String)m_removals.get(i);
          // Each stored removal must be non-null, or this comparison throws; addRemoval rejects
          // null, but setRemovals and read do not.
          if (removeSharedLibName.equals(removeName))
          {
           foundRemoval = true;
           break;
          }
        }
    }

      return foundRemoval;
    }

  // Implementation of XMLSerializable

  public synchronized void
    read (
      Node node
    )
    throws  org.w3c.dom.DOMException
  {
    // Appends to the current lists without clearing them or checking for duplicates, so reading
    // twice doubles the entries.
    NodeList list = node.getChildNodes ();

    if (list != null) {
      for (int i=0; i<list.getLength (); i++) {
        Node child = list.item (i); String nodeName = child.getNodeName ();

        // Skips DOM nodes whose names start with '#', such as text and comment nodes; unknown
        // elements are ignored as well.
        if (nodeName.startsWith ("#"))
          continue;

        if (nodeName.equals ("import-shared-library")) {
          ImportSharedLibraryElement e = new ImportSharedLibraryElement ();
          e.read (child);
          m_imports.add (e);
        } else if (nodeName.equals ("remove-inherited")) {
          String name = XMLUtils.getNodeAttribute (child, "name");
          m_removals.add(name);
        }
      }
    }
  }

  public synchronized void
    write (
      PrintWriter out,
      String indent
    )
    throws  IOException
  {
    out.print (indent);
    out.println ("<imported-shared-libraries>");

    // Each nesting level adds one tab. For example, an indent of one tab gives children two tabs.
    String subIndent = indent + "\t";

    // Imports are written before removals; read accepts the two in any order.
    for (int i=0; i<m_imports.size (); i++) {
      ImportSharedLibraryType e = (ImportSharedLibraryType)m_imports.get (i);
      e.write (out, subIndent);
    }

    for (int j=0; j<m_removals.size (); j++) {
      String name = (String)m_removals.get (j);
      out.print (subIndent);
      out.println ("<remove-inherited name=\"" + name + "\"/>");
    }

    out.print (indent);
    out.println ("</imported-shared-libraries>");
  }

  // data members

  private List  m_imports = new ArrayList ();
  private List  m_removals = new ArrayList ();
}
