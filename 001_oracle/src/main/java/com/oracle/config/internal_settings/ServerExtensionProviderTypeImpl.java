/*
 * Binds the server-extension-provider element, which has two unqualified string attributes, class
 * and name, plus repeated sep-property children. During parsing, populateNodeArray walks the
 * children and records each sep-property element in list slot 0, the slot getSepProperty reads.
 * createJaxbNode turns such an element into a SepPropertyTypeImpl. The static schema array lists
 * that single child type at the same position.
 */
package com.oracle.config.internal_settings;

import java.util.List;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class ServerExtensionProviderTypeImpl extends JaxbNode implements ServerExtensionProviderType {

    public ServerExtensionProviderTypeImpl(XMLDocument ownerDoc) {
        super("server-extension-provider", "", ownerDoc);
    }

    public ServerExtensionProviderTypeImpl(String name, String namespace, XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public ServerExtensionProviderTypeImpl(XMLElement node) {
        super(node);
    }

    // ---------------------------------------------------------------------
    // IMPLEMENTATION METHODS FOR ATTRIBUTE
    // ---------------------------------------------------------------------

    public void setClassName(String value) {
        
        // The Java property ClassName maps to the XML attribute named class.
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("class", "", lexval);
    }

    public String getClassName() {
        
        String lexval = super.getJaxbAttr("class", "");
        return JaxbDatatypeConverter.parseString(lexval);
    }

    // ---------------------------------------------------------------------
    // IMPLEMENTATION METHODS FOR ATTRIBUTE
    // ---------------------------------------------------------------------

    public void setName(String value) {
        
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("name", "", lexval);
    }

    public String getName() {
        
        String lexval = super.getJaxbAttr("name", "");
        return JaxbDatatypeConverter.parseString(lexval);
    }

    // ---------------------------------------------------------------------
    // IMPLEMENTATION METHODS FOR LIST
    // ---------------------------------------------------------------------

    public List getSepProperty() {
        // Slot 0 and the owner this are the same values populateNodeArray passes to
        // setNodeVectorValue for sep-property children.
        List _vec = super.getList("sep-property", "", this, 0);
        return _vec;
    }

    // ---------------------------------------------------------------------
    // GENERIC CREATE METHOD
    // ---------------------------------------------------------------------

    public Object createJaxbNode(XMLNode node) {
        String name = node.getLocalName();
        String namespace = node.getNamespaceURI();
        // A missing namespace is treated as the empty string, so an unqualified sep-property
        // matches the empty-namespace check.
        if (namespace == null) namespace = "";

        if (name.equals("sep-property") && namespace.equals("")) {
            SepPropertyTypeImpl obj = new SepPropertyTypeImpl((XMLElement) node);
            return obj;
        }
        // Any other element, such as one with another name or in a non-empty namespace, yields
        // null.
        return null;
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
            // Nodes without a local name, such as text between elements, are skipped before any
            // name comparison.
            if (name != null) {
                if (namespace == null)
                    namespace = "";
            } else {
                n = (XMLNode) n.getNextSibling();
                i++;
                continue;
            }

            if (name == null) {
            } else if (name.equals("sep-property") && namespace.equals("")) {
                // For example, in <server-extension-provider class="C"><sep-property
                // name="a"/><sep-property name="b"/></server-extension-provider>, both children
                // reach this call in document order and are recorded in slot 0. Elements with
                // other names fall through.
                super.setNodeVectorValue("sep-property", "", this, 0, n);
            }

            n = (XMLNode) n.getNextSibling();
            i++;
        }

        super.populateNodeArray(node);
    }

    protected Object[] getSchemaObject() {
        return _ServerExtensionProviderType;
    }

    static final Object[] _SepProperty;
    static final Object[] _ServerExtensionProviderType;

    static {
        _SepProperty = new Object[] { };
        // _SepProperty sits at index 0, the list slot used by getSepProperty and
        // populateNodeArray.
        _ServerExtensionProviderType = new Object[] { _SepProperty };
    }
}
