/*
 * Joins the internal-settings accessors with JAXB Element root status.
 */
package com.oracle.config.internal_settings;

import javax.xml.bind.Element;

public interface InternalSettings extends InternalSettingsType, Element {
}
