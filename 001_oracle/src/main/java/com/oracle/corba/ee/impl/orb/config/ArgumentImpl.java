/*
 * DOM-backed argument element of the ORB configuration. The document-only constructor names it
 * "argument" in the empty namespace, and attributes come from ArgumentTypeImpl.
 */
package com.oracle.corba.ee.impl.orb.config;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

public class ArgumentImpl extends ArgumentTypeImpl implements Argument {

    public ArgumentImpl(XMLDocument ownerDoc) {
        super("argument", "", ownerDoc);
    }

    public ArgumentImpl(java.lang.String name, java.lang.String namespace, XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public ArgumentImpl(XMLElement node) {
        super(node);
    }


}
