/*
 * Stores a system property's name and value as XML attributes on a JAXB node, passing each through
 * JaxbDatatypeConverter when writing and when reading. Constructors either create a new element in
 * an owner document or wrap an already parsed XMLElement.
 */
package com.oracle.corba.ee.impl.orb.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

/**
 * <p>Java content class implementation for system-property-type
 * complex type.</p>
 * 
 * */
public class SystemPropertyTypeImpl extends JaxbNode implements SystemPropertyType {

    public SystemPropertyTypeImpl(XMLDocument ownerDoc) {
      super("system-property", "", ownerDoc);
    }

    public SystemPropertyTypeImpl(String name, String namespace,
                                  XMLDocument ownerDoc) {
      super(name, namespace, ownerDoc);
    }

    public SystemPropertyTypeImpl(XMLElement node) {
      super(node);
    }

    /**
     * Writes the unqualified "value" attribute, the empty string meaning no namespace; getValue
     * reads the same name and namespace back, so the two must stay in step.
     */
    public void setValue(String value) {
        String lexval =
            JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("value", "", lexval);
    }

    public String getValue() {
        String lexval = super.getJaxbAttr("value", "");
        return JaxbDatatypeConverter.parseString(lexval);
    }

    /**
     * Same pattern as setValue but on the "name" attribute, which getName reads back with the same
     * empty namespace.
     */
    public void setName(String value) {
        String lexval =
            JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("name", "", lexval);
    }

    public String getName() {
        String lexval = super.getJaxbAttr("name", "");
        return JaxbDatatypeConverter.parseString(lexval);
    }

  public void populateNodeArray(XMLNode node) {
    XMLNode n = (XMLNode)node.getFirstChild();
    int i = 0;
    while (n != null) {
      String name = n.getLocalName();
      String namespace = n.getNamespaceURI();
      if (name == null) {
        n = (XMLNode)n.getNextSibling();
        i++;
        continue;
      }
      else if (namespace == null) {
        namespace = "";
      }

      n = (XMLNode)n.getNextSibling();
      i++;
    }
    // The node array itself is filled by JaxbNode from the same node.
    super.populateNodeArray(node);
  }

  /**
   * getSchemaObject returns this one shared, empty array for every instance of the type.
   */
  static final Object[] _SystemPropertyType = new Object[0];
  protected Object[] getSchemaObject() {
      return _SystemPropertyType;
  }
}
// END: SystemPropertyTypeImpl
