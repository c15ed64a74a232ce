/*
 * Concrete sep-property element that takes all attribute and text handling from
 * SepPropertyTypeImpl and adds only the Element interface. By default it uses the same element
 * name and the empty namespace.
 */
package com.oracle.config.internal_settings;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

public class SepPropertyImpl extends com.oracle.config.internal_settings.SepPropertyTypeImpl implements SepProperty {

    public SepPropertyImpl(XMLDocument ownerDoc) {
        super("sep-property", "" , ownerDoc);
    }

    public SepPropertyImpl(String name, String namespace, XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public SepPropertyImpl(XMLElement node) {
        super(node);
    }
}
