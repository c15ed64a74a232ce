/*
 * Binds an XML element to typed accessors through the JaxbNode base; by default the element is
 * oc4j-importSharedLibrary in the oc4j-10_0 schema namespace. The element's text content is read
 * and written as the value. The name, min-version and max-version attributes carry no namespace,
 * and each is printed through JaxbDatatypeConverter on set and parsed on get. The schema object is
 * an empty array, so the node declares no child-element lists.
 */
package com.oracle.corba.ee.impl.orb.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class Oc4JImportSharedLibraryImpl
  extends JaxbNode 
  implements Oc4JImportSharedLibrary
{
  /**
   * Creates a new element in ownerDoc with the default tag and schema namespace; the other
   * constructors take an explicit name and namespace, or wrap an element that was already parsed.
   */
  public Oc4JImportSharedLibraryImpl(XMLDocument ownerDoc)
  {
    super("oc4j-importSharedLibrary", "http://xmlns.oracle.com/oracleas/schema/oc4j-10_0.xsd", ownerDoc);
  }

  public Oc4JImportSharedLibraryImpl(String name, String namespace, XMLDocument ownerDoc)
  {
     super(name, namespace, ownerDoc);
  }

  public Oc4JImportSharedLibraryImpl(XMLElement node)
  {
     super(node);
  }

  public void setValue(String value)
  {
     super.setJaxbStringValue(value);
  }

  public String getValue()
  {
       return super.getJaxbStringValue();
  }

  public void setMinVersion(String value)
  {
     String lexval = JaxbDatatypeConverter.printString(value);
     super.setJaxbAttr("min-version", "", lexval);
  }

  public String getMinVersion()
  {
    String lexval = super.getJaxbAttr("min-version", "");
    return JaxbDatatypeConverter.parseString(lexval);
  }

  public void setMaxVersion(String value)
  {
     String lexval = JaxbDatatypeConverter.printString(value);
     super.setJaxbAttr("max-version", "", lexval);
  }

  public String getMaxVersion()
  {
    String lexval = super.getJaxbAttr("max-version", "");
    return JaxbDatatypeConverter.parseString(lexval);
  }

  public void setName(String value)
  {
     String lexval = JaxbDatatypeConverter.printString(value);
     super.setJaxbAttr("name", "", lexval);
  }

  public String getName()
  {
    String lexval = super.getJaxbAttr("name", "");
    return JaxbDatatypeConverter.parseString(lexval);
  }

  public void populateNodeArray(XMLNode node)
  {
    XMLNode n = (XMLNode) node.getFirstChild();
    int i = 0;

    while (n!=null)
    {
       String name = n.getLocalName();
       String namespace = n.getNamespaceURI();

       if (name == null) 
       { 
          n = (XMLNode) n.getNextSibling(); 
          i++; 
          continue;
       }

       if (namespace == null)
       {
          namespace = "";
       }

       n = (XMLNode) n.getNextSibling(); i++;
    }

     super.populateNodeArray(node);
  }

   /**
    * Empty because the element has no repeating children; getSchemaObject hands this array to the
    * base class.
    */
   static final Object[] _Oc4JImportSharedLibrary = new Object[] {
   };

   protected Object[] getSchemaObject()
   {
      return _Oc4JImportSharedLibrary;
   }
}
