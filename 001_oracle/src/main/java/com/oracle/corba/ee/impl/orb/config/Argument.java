package com.oracle.corba.ee.impl.orb.config;

import javax.xml.bind.Element;

/**
 * The "argument" element of the ORB configuration.
 */
public interface Argument extends ArgumentType, Element {


}
