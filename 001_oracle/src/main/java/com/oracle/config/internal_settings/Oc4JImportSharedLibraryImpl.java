/*
 * Binds the oc4j-importSharedLibrary element to string accessors on top of JaxbNode. The text
 * content goes through JaxbNode's string value, and name, min-version and max-version are
 * unqualified attributes passed through printString and parseString. The element records no child
 * elements: populateNodeArray only walks its children before deferring to the superclass, and its
 * schema array is empty.
 */
package com.oracle.config.internal_settings;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class Oc4JImportSharedLibraryImpl extends JaxbNode implements Oc4JImportSharedLibrary {

  public Oc4JImportSharedLibraryImpl(XMLDocument ownerDoc) {
      // The document-only constructor fixes the oc4j schema namespace; the three-argument one
      // accepts any name and namespace.
      super("oc4j-importSharedLibrary", "http://xmlns.oracle.com/oracleas/schema/oc4j-10_0.xsd", ownerDoc);
  }

  public Oc4JImportSharedLibraryImpl(String name, String namespace, XMLDocument ownerDoc) {
      super(name, namespace, ownerDoc);
  }

  public Oc4JImportSharedLibraryImpl(XMLElement node) {
     super(node);
  }

  public void setValue(String value) {

      super.setJaxbStringValue(value);


  }

  public String getValue() {

      return super.getJaxbStringValue();


  }

  public void setMinVersion(String value) {
      String lexval = JaxbDatatypeConverter.printString(value);
      // The attribute is set in the empty namespace under its hyphenated schema name.
      super.setJaxbAttr("min-version", "", lexval);
  }

  public String getMinVersion() {
      String lexval = super.getJaxbAttr("min-version", "");
      return JaxbDatatypeConverter.parseString(lexval);
  }

  public void setMaxVersion(String value) {
      String lexval = JaxbDatatypeConverter.printString(value);
      super.setJaxbAttr("max-version", "", lexval);
  }

  public String getMaxVersion() {
      String lexval = super.getJaxbAttr("max-version", "");
      return JaxbDatatypeConverter.parseString(lexval);
  }

  public void setName(String value) {
      String lexval = JaxbDatatypeConverter.printString(value);
      super.setJaxbAttr("name", "", lexval);
  }

  public String getName() {
      String lexval = super.getJaxbAttr("name", "");
      return JaxbDatatypeConverter.parseString(lexval);
  }


  /*
   * Traverse through the DOM node and populate its children
   */
  public void populateNodeArray(XMLNode node) {
      XMLNode  n = (XMLNode)node.getFirstChild();
      int i = 0;
     // Each pass only reads the name and namespace and advances, recording nothing, so all
     // population happens in the superclass call.
     while (n != null) {
      String name = n.getLocalName();
      String namespace = n.getNamespaceURI();
      if (name == null) {
          n = (XMLNode)n.getNextSibling();
          ++i;
          continue;
      }
      if (namespace == null)
          namespace = "";
          n = (XMLNode)n.getNextSibling();
          ++i;
      }

      super.populateNodeArray(node);
  }


  final static Object _Oc4JImportSharedLibrary[] = {

  };

  protected Object[] getSchemaObject(){
      return _Oc4JImportSharedLibrary;
  }

}
