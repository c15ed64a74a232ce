/*
 * Element form of server-extension-provider, adding the javax.xml.bind.Element marker to its type.
 */
package com.oracle.config.internal_settings;

import javax.xml.bind.Element;

public interface ServerExtensionProvider extends com.oracle.config.internal_settings.ServerExtensionProviderType, Element {
}
