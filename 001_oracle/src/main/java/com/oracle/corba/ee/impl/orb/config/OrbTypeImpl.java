/*
 * Maps the orb element onto Java. The schema-major-version and schema-minor-version attributes
 * become BigInteger, orb-provider-class is a string, and the system-property and argument children
 * are lists. Lists are addressed by slot, 0 for system-property and 1 for argument, and the same
 * slots appear in getList, in populateNodeArray when parsed children are filed, and in the entry
 * order of _OrbType. createJaxbNode turns a child element of either name, in no namespace, into
 * its typed wrapper.
 */
package com.oracle.corba.ee.impl.orb.config;

import java.math.BigInteger;
import java.util.List;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class OrbTypeImpl
    extends JaxbNode
    implements OrbType
{
    public OrbTypeImpl(XMLDocument ownerDoc)
    {
        super("orb", "", ownerDoc);
    }

    public OrbTypeImpl(String name, String namespace, XMLDocument ownerDoc)
    {
        super(name, namespace, ownerDoc);
    }

    public OrbTypeImpl(XMLElement node)
    {
        super(node);
    }

    public void setSchemaMajorVersion(BigInteger value)
    {
        String lexval = JaxbDatatypeConverter.printInteger(value);
        super.setJaxbAttr("schema-major-version", "", lexval);
    }

    public BigInteger getSchemaMajorVersion()
    {
        String lexval = super.getJaxbAttr("schema-major-version", "");
        return JaxbDatatypeConverter.parseInteger(lexval);
    }

    public void setSchemaMinorVersion(BigInteger value)
    {
        String lexval = JaxbDatatypeConverter.printInteger(value);
        super.setJaxbAttr("schema-minor-version", "", lexval);
    }

    /**
     * When parsing yields null this returns 0, whereas getSchemaMajorVersion passes null through
     * to the caller.
     */
    public BigInteger getSchemaMinorVersion()
    {
        String lexval = super.getJaxbAttr("schema-minor-version", "");
        BigInteger value = JaxbDatatypeConverter.parseInteger(lexval);
        return value != null ?
                value : new BigInteger("0");
    }

    public void setOrbProviderClass(String value)
    {
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("orb-provider-class", "", lexval);
    }

    public String getOrbProviderClass()
    {
        String lexval = super.getJaxbAttr("orb-provider-class", "");
        return JaxbDatatypeConverter.parseString(lexval);
    }

    /**
     * Slot 0 must stay in step with populateNodeArray and the first entry of _OrbType.
     */
    public List getSystemProperty()
    {
        return super.getList("system-property", "", this, 0);
    }

    public List getArgument()
    {
        return super.getList("argument", "", this, 1);
    }

    /**
     * A missing namespace is treated as empty so that children in no namespace match; any other
     * name or namespace gives null.
     */
    public Object createJaxbNode(XMLNode node)
    {
        String name = node.getLocalName();
        String namespace = node.getNamespaceURI();

        if (namespace == null)
        {
            namespace = "";
        }

        if (name.equals("system-property") && namespace.equals(""))
        {
            SystemPropertyTypeImpl obj = new SystemPropertyTypeImpl((XMLElement) node);
            return obj;
        }

        if (name.equals("argument") && namespace.equals(""))
        {
            ArgumentTypeImpl obj = new ArgumentTypeImpl((XMLElement) node);
            return obj;
        }

        return null;
    }

    /**
     * Files each system-property or argument child in no namespace into its slot's vector before
     * the base class populates the rest. Children with no local name, such as text nodes, are
     * skipped.
     */
    public void populateNodeArray(XMLNode node)
    {
        XMLNode n = (XMLNode) node.getFirstChild();
        int i = 0;

        while (n != null)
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

            if (name != null && name.equals("system-property") && namespace.equals(""))
            {
                super.setNodeVectorValue("system-property", "", this, 0, n);
            }

            if (name != null && name.equals("argument") && namespace.equals(""))
            {
                super.setNodeVectorValue("argument", "", this, 1, n);
            }

            n = (XMLNode) n.getNextSibling();
            i++;
        }

        super.populateNodeArray(node);
    }

    static final Object[] _SystemProperty = new Object[]{
    };

    static final Object[] _Argument = new Object[]{
    };

    /**
     * Entry order fixes the slot numbers: _SystemProperty at 0, _Argument at 1.
     */
    static final Object[] _OrbType = new Object[]{
        _SystemProperty,
        _Argument
    };

    protected Object[] getSchemaObject()
    {
        return _OrbType;
    }

}
