/*
 * Binds the sep-property element on top of JaxbNode. The element carries text content and two
 * string attributes, name and value. Text goes through the base class's string-value methods,
 * while each attribute is converted with JaxbDatatypeConverter and stored unqualified. The element
 * has no child elements, so its schema array is empty.
 */
package com.oracle.config.internal_settings;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class SepPropertyTypeImpl extends JaxbNode implements SepPropertyType {

    public SepPropertyTypeImpl(XMLDocument ownerDoc) {
        super("sep-property", "", ownerDoc);
    }

    public SepPropertyTypeImpl(String name, String namespace, XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public SepPropertyTypeImpl(XMLElement node) {
        super(node);
    }

    // ---------------------------------------------------------------------
    // IMPLEMENTATION METHODS FOR CHARACTER DATA (SIMPLE CONTENT)
    // ---------------------------------------------------------------------
    public void setValue (String value) {
        // Sets the element's character data, not its value attribute, which setAttrValue writes. A
        // property can therefore hold a different string in each.
        super.setJaxbStringValue(value);
    }

    public String getValue () {
        return super.getJaxbStringValue();
    }

    // ---------------------------------------------------------------------
    // IMPLEMENTATION METHODS FOR ATTRIBUTE
    // ---------------------------------------------------------------------

    public void setName(String value) {
        
        // Printed with printString here and read back with parseString in getName. The empty
        // namespace argument keeps the attribute unqualified.
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("name", "", lexval);
    }

    public String getName() {
        
        String lexval = super.getJaxbAttr("name", "");
        return JaxbDatatypeConverter.parseString(lexval);
    }

    public void setAttrValue (String value) {
        
        String lexval = JaxbDatatypeConverter.printString(value);
        // Writes the attribute literally named value, and getAttrValue reads that same name. This
        // is separate from the text content handled by setValue.
        super.setJaxbAttr("value", "", lexval);
    }

    public String getAttrValue () {
        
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

    protected Object[] getSchemaObject() {
        return _SepPropertyType;
    }

    /**
     * Empty because sep-property declares no child elements.
     */
    static final Object[] _SepPropertyType;

    static {
        _SepPropertyType = new Object[] { };
    }
}
