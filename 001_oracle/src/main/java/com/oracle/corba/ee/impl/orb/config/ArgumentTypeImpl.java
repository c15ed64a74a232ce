/*
 * Keeps an ORB argument's name and value as attributes of an underlying XML element. Each get and
 * set converts through JaxbDatatypeConverter, so no field holds the values. ORBConfigImpl reads
 * these pairs to build the ORB command line.
 */
package com.oracle.corba.ee.impl.orb.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class ArgumentTypeImpl extends JaxbNode implements ArgumentType {

    /**
     * The default element name "argument" in the empty namespace matches the name
     * ObjectFactory.unmarshal recognises.
     */
    public ArgumentTypeImpl(XMLDocument ownerDoc) {
        super("argument", "", ownerDoc);
    }

    public ArgumentTypeImpl(java.lang.String name, java.lang.String namespace, XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public ArgumentTypeImpl(XMLElement node) {
        super(node);
    }

    /**
     * Returns ArgumentType's attribute: {"value"}
     */
    public java.lang.String getValue() {
        java.lang.String lexval = super.getJaxbAttr("value", "");
        String retVal = JaxbDatatypeConverter.parseString(lexval);
        return retVal;
    }

    /**
     * Sets ArgumentType's attribute: {"value"}
     */
    public void setValue(java.lang.String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        // Writes the converted lexical form straight into the element, so a later getValue reads
        // it back through parseString.
        super.setJaxbAttr("value", "", lexval);
    }

    /**
     * Returns ArgumentType's attribute: {"name"}
     */
    public java.lang.String getName() {
        java.lang.String lexval = super.getJaxbAttr("name", "");
        String retVal = JaxbDatatypeConverter.parseString(lexval);
        return retVal;
    }

    /**
     * Sets ArgumentType's attribute: {"name"}
     */
    public void setName(java.lang.String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("name", "", lexval);
    }

    /**
     * Walks the child nodes, then delegates to JaxbNode.
     */
    public void populateNodeArray(XMLNode node) {
        XMLNode n = (XMLNode) node.getFirstChild();
        int i = 0;
        while (n != null) {
            java.lang.String name = n.getLocalName();
            java.lang.String namespace = n.getNamespaceURI();
            if (name == null) {
                // ignoring the node.
                ++i;
                n = (XMLNode) n.getNextSibling();
                continue;
            }
            if (namespace == null) namespace = "";
            n = (XMLNode) n.getNextSibling();
            ++i;
        }
     super.populateNodeArray(node);
    }

    /**
     * One shared empty schema array, returned by getSchemaObject for every instance.
     */
    static final Object[] _ArgumentType = new Object[0];
    
    protected Object[] getSchemaObject() {
        return _ArgumentType;
    }

}
