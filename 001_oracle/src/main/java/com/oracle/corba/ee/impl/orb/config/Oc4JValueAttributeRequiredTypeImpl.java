/*
 * Binds an element whose value lives in its value attribute, with no namespace, rather than in its
 * text; by default the element is oc4j-valueAttributeRequiredType in the oc4j-10_0 schema
 * namespace. Setting prints the string through JaxbDatatypeConverter and stores it as the
 * attribute, and getting reads the attribute back and parses it. The empty schema object means no
 * child lists are tracked.
 */
package com.oracle.corba.ee.impl.orb.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class Oc4JValueAttributeRequiredTypeImpl
  extends JaxbNode 
  implements Oc4JValueAttributeRequiredType
{
  public Oc4JValueAttributeRequiredTypeImpl(XMLDocument ownerDoc)
  {
    super("oc4j-valueAttributeRequiredType", "http://xmlns.oracle.com/oracleas/schema/oc4j-10_0.xsd", ownerDoc);
  }

  public Oc4JValueAttributeRequiredTypeImpl(String name, String namespace, XMLDocument ownerDoc)
  {
     super(name, namespace, ownerDoc);
  }

  public Oc4JValueAttributeRequiredTypeImpl(XMLElement node)
  {
     super(node);
  }

  /**
   * Writes the attribute named value, whereas Oc4JImportSharedLibraryImpl.setValue writes element
   * text, so callers of the same method name get different storage.
   */
  public void setValue(String value)
  {
     String lexval = JaxbDatatypeConverter.printString(value);
     super.setJaxbAttr("value", "", lexval);
  }

  public String getValue()
  {
    String lexval = super.getJaxbAttr("value", "");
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

   static final Object[] _Oc4JValueAttributeRequiredType = new Object[] {
   };

   protected Object[] getSchemaObject()
   {
      return _Oc4JValueAttributeRequiredType;
   }
}
