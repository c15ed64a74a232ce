/*
 * Concrete server-extension-provider element, named server-extension-provider in no namespace by
 * default. Its attributes, its sep-property list and its child parsing all come from
 * ServerExtensionProviderTypeImpl.
 */
package com.oracle.config.internal_settings;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

public class ServerExtensionProviderImpl extends com.oracle.config.internal_settings.ServerExtensionProviderTypeImpl implements ServerExtensionProvider {

    public ServerExtensionProviderImpl(XMLDocument ownerDoc) {
        super("server-extension-provider", "", ownerDoc);
    }

    public ServerExtensionProviderImpl(String name, String namespace, XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public ServerExtensionProviderImpl(XMLElement node) {
        super(node);
    }
}
