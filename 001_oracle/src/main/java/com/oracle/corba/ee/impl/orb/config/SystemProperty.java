package com.oracle.corba.ee.impl.orb.config;

import javax.xml.bind.Element;

/**
 * <p>Java content class for system-property-type complex type.</p>
 * */
public interface SystemProperty extends SystemPropertyType, Element {
}
// END: SystemProperty
