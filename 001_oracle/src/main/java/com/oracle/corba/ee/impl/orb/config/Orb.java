/*
 * Marks the orb element type as a JAXB Element that carries every OrbType accessor.
 */
package com.oracle.corba.ee.impl.orb.config;

import javax.xml.bind.Element;

public interface Orb
    extends OrbType, Element
{
}
