/*
 * Element form of sep-property, adding the javax.xml.bind.Element marker to its type.
 */
package com.oracle.config.internal_settings;

import javax.xml.bind.Element;

public interface SepProperty extends com.oracle.config.internal_settings.SepPropertyType, Element {
}
