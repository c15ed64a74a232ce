/*
 * Root orb element node: reuses all OrbTypeImpl accessors and adds only Element, defaulting to tag
 * orb with an empty namespace.
 */
package com.oracle.corba.ee.impl.orb.config;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

public class OrbImpl
    extends OrbTypeImpl
    implements Orb
{
    public OrbImpl(XMLDocument ownerDoc)
    {
        super("orb", "", ownerDoc);
    }

    public OrbImpl(String name, String namespace, XMLDocument ownerDoc)
    {
        super(name, namespace, ownerDoc);
    }

    public OrbImpl(XMLElement node)
    {
        super(node);
    }

}
