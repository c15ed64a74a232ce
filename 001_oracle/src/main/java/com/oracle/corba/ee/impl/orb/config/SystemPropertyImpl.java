/*
 * Concrete system property element that defaults its element name to "system-property" with an
 * empty namespace, takes an explicit name and namespace, or wraps an existing parsed XMLElement;
 * all attribute behavior comes from SystemPropertyTypeImpl.
 */
package com.oracle.corba.ee.impl.orb.config;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

/**
 * <p>Java content class implementation for system-property-type
 * complex type.</p>
 * 
 * */
public class SystemPropertyImpl extends SystemPropertyTypeImpl
    implements SystemProperty
{

  public SystemPropertyImpl(XMLDocument ownerDoc) {
    super("system-property", "", ownerDoc);
  }

  public SystemPropertyImpl(String name, String namespace,
                            XMLDocument ownerDoc) {
    super(name, namespace, ownerDoc);
  }

  public SystemPropertyImpl(XMLElement node) {
    super(node);
  }

}
// END: SystemPropertyImpl
