/*
 * Root internal-settings element: its constructors either create a new element named
 * internal-settings with an empty namespace in a given document or wrap an existing parsed
 * element, and all behavior is inherited.
 */
package com.oracle.config.internal_settings;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

public class InternalSettingsImpl extends InternalSettingsTypeImpl implements InternalSettings {

  public InternalSettingsImpl(XMLDocument ownerDoc) {
      super("internal-settings", "", ownerDoc);
  }

  public InternalSettingsImpl(String name, String namespace, XMLDocument ownerDoc) {
      super(name, namespace, ownerDoc);
  }

  public InternalSettingsImpl(XMLElement node) {
     super(node);
  }
}
