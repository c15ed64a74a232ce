/*
 * Binds the internal-settings XML element to typed accessors on top of JaxbNode. Version
 * attributes are converted between BigInteger and their lexical string by JaxbDatatypeConverter
 * and stored as unqualified attributes. Server-extension-provider children are kept in slot 0 of
 * the node's list storage: populateNodeArray walks the direct children, records the matching ones,
 * then defers to the superclass, and createJaxbNode wraps such a child as a
 * ServerExtensionProviderTypeImpl.
 */
package com.oracle.config.internal_settings;

import java.math.BigInteger;
import java.util.List;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class InternalSettingsTypeImpl extends JaxbNode implements InternalSettingsType {

  public InternalSettingsTypeImpl(XMLDocument ownerDoc) {
      super("internal-settings", "", ownerDoc);
  }

  public InternalSettingsTypeImpl(String name, String namespace, XMLDocument ownerDoc) {
      super(name, namespace, ownerDoc);
  }

  public InternalSettingsTypeImpl(XMLElement node) {
     super(node);
  }

  public void setSchemaMajorVersion(BigInteger value) {
      String lexval = JaxbDatatypeConverter.printInteger(value);
      super.setJaxbAttr("schema-major-version", "", lexval);
  }

  public BigInteger getSchemaMajorVersion() {
      String lexval = super.getJaxbAttr("schema-major-version", "");
      return JaxbDatatypeConverter.parseInteger(lexval);
  }

  public void setSchemaMinorVersion(BigInteger value) {
      String lexval = JaxbDatatypeConverter.printInteger(value);
      super.setJaxbAttr("schema-minor-version", "", lexval);
  }

  public BigInteger getSchemaMinorVersion() {
      String lexval = super.getJaxbAttr("schema-minor-version", "");
      BigInteger value = JaxbDatatypeConverter.parseInteger(lexval);
      // The minor version falls back to 0 when parsing yields null, for example when the attribute
      // is absent; the major version has no such default.
      if (value == null) {
          return new BigInteger("0");
      } else {
          return value;
      }
  }

  public List getServerExtensionProvider() {
        // The slot and element name match those populateNodeArray uses when recording children.
        return super.getList("server-extension-provider", "", this, 0);
  }

  public Object createJaxbNode(XMLNode node) {
      String  name = node.getLocalName();
      String namespace = node.getNamespaceURI();
      if (namespace == null)
          namespace = "";
      if (name.equals("server-extension-provider") && namespace.equals("")) {
          ServerExtensionProviderTypeImpl obj = new ServerExtensionProviderTypeImpl((XMLElement) node);
        return obj;
      }

      // Any other name, or a non-empty namespace, yields null.
      return null;
  }

  /*
   * Traverse through the DOM node and populate its children
   */
  public void populateNodeArray(XMLNode node) {
      XMLNode  n = (XMLNode)node.getFirstChild();
      int i = 0;
     while (n != null) {
      String name = n.getLocalName();
      String namespace = n.getNamespaceURI();
      // Children without a local name, such as text, are skipped; only unqualified
      // server-extension-provider elements are recorded before the superclass pass.
      if (name == null) {
          n = (XMLNode)n.getNextSibling();
          ++i;
          continue;
      }
      if (namespace == null)
          namespace = "";
         if (name != null) {
           if (name.equals("server-extension-provider") && namespace.equals("")) {
          super.setNodeVectorValue("server-extension-provider", "", this, 0, n);
           }
         }
          n = (XMLNode)n.getNextSibling();
          ++i;
      }

      super.populateNodeArray(node);
  }


  final static Object _ServerExtensionProvider[] = {
   };
  final static Object _InternalSettingsType[] = {

      _ServerExtensionProvider
  };

  protected Object[] getSchemaObject(){
      return _InternalSettingsType;
  }

}
