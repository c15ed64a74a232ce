/*
 * Binds an XML element whose only modeled content is a string attribute named value, held on the
 * underlying JaxbNode. The default constructor names the element oc4j-valueAttributeRequiredType
 * in the schema namespace given there. The other constructors take an explicit name and namespace,
 * or wrap an already parsed element.
 */
package com.oracle.config.internal_settings;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class Oc4JValueAttributeRequiredTypeImpl extends JaxbNode implements Oc4JValueAttributeRequiredType {

    public Oc4JValueAttributeRequiredTypeImpl(XMLDocument ownerDoc) {
      super("oc4j-valueAttributeRequiredType", "http://xmlns.oracle.com/oracleas/schema/oc4j-10_0.xsd", ownerDoc);
    }

    public Oc4JValueAttributeRequiredTypeImpl(String name, String namespace, XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public Oc4JValueAttributeRequiredTypeImpl(XMLElement node) {
        super(node);
    }

    // ---------------------------------------------------------------------
    // IMPLEMENTATION METHODS FOR ATTRIBUTE
    // ---------------------------------------------------------------------

    public void setValue(String value) {
        
        // The value is passed through JaxbDatatypeConverter.printString and stored as the
        // unqualified attribute value. getValue reverses this with parseString, so both methods
        // must use the same attribute name and the empty namespace.
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("value", "", lexval);
    }

    public String getValue() {
        
        String lexval = super.getJaxbAttr("value", "");
        return JaxbDatatypeConverter.parseString(lexval);
    }

    // ---------------------------------------------------------------------
    // IMPLEMENTATION METHODS FOR MIXED CONTENT AND ELEMENTS
    // ---------------------------------------------------------------------

    public void populateNodeArray(XMLNode node) {
        XMLNode n = (XMLNode) node.getFirstChild();
        int i = 0;
        while (n != null) {
            String name = n.getLocalName();
            String namespace = n.getNamespaceURI();
            if (name != null) {
                if (namespace == null)
                    namespace = "";
            } else {
                n = (XMLNode) n.getNextSibling();
                i++;
                continue;
            }

            n = (XMLNode) n.getNextSibling();
            i++;
        }

        super.populateNodeArray(node);
    }

    /**
     * The returned array is empty because this type declares no child elements.
     */
    protected Object[] getSchemaObject() {
        return _Oc4JValueAttributeRequiredType;
    }

    static final Object[] _Oc4JValueAttributeRequiredType;

    static {
        // Built once in the static initializer and shared by every instance through
        // getSchemaObject.
        _Oc4JValueAttributeRequiredType = new Object[] { };
    }
}
