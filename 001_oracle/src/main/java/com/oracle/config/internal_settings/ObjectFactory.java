/*
 * Creates binding objects for the internal-settings schema. The create methods build fresh
 * elements owned by the one XMLDocument the factory holds, so every element made here shares that
 * owner document. newInstance maps interface class names, and unmarshal maps element local names,
 * to the internal-settings, server-extension-provider and sep-property classes. Other inputs
 * return null, and construction failures are rethrown as JAXBException or UnmarshalException
 * carrying only the message text.
 */
package com.oracle.config.internal_settings;

import java.io.File;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Node;

public class ObjectFactory {


// создаем новый элемент

  public InternalSettings createInternalSettings() {
      // Each created element is owned by the factory's single ownerDocument.
      InternalSettings elem = new InternalSettingsImpl(ownerDocument );
      return elem;
 }


// создаем новый элемент

  public ServerExtensionProviderType createServerExtensionProviderType() {
      ServerExtensionProviderType elem = new ServerExtensionProviderTypeImpl(ownerDocument );
      return elem;
 }


// создаем новый элемент

  public Oc4JValueAttributeRequiredType createOc4JValueAttributeRequiredType() {
      Oc4JValueAttributeRequiredType elem = new Oc4JValueAttributeRequiredTypeImpl(ownerDocument );
      return elem;
 }


// создаем новый элемент

  public InternalSettingsType createInternalSettingsType() {
      InternalSettingsType elem = new InternalSettingsTypeImpl(ownerDocument );
      return elem;
 }


// создаем новый элемент

  public SepPropertyType createSepPropertyType(String value) {
      // This overload also sets the text content right after creation.
      SepPropertyType elem = new SepPropertyTypeImpl(ownerDocument );
      elem.setValue(value);
      return elem;
 }

// создаем новый элемент

  public SepPropertyType createSepPropertyType() {
      SepPropertyType elem = new SepPropertyTypeImpl(ownerDocument );
      return elem;
 }


// создаем новый элемент

  public ServerExtensionProvider createServerExtensionProvider() {
      ServerExtensionProvider elem = new ServerExtensionProviderImpl(ownerDocument );
      return elem;
 }


// создаем новый элемент

  public SepProperty createSepProperty() {
      SepProperty elem = new SepPropertyImpl(ownerDocument );
      return elem;
 }


// создаем новый элемент

  public Oc4JImportSharedLibrary createOc4JImportSharedLibrary(String value) {
      Oc4JImportSharedLibrary elem = new Oc4JImportSharedLibraryImpl(ownerDocument );
      elem.setValue(value);
      return elem;
 }

// создаем новый элемент

  public Oc4JImportSharedLibrary createOc4JImportSharedLibrary() {
      Oc4JImportSharedLibrary elem = new Oc4JImportSharedLibraryImpl(ownerDocument );
      return elem;
 }

  public Object newInstance(Class javaContentInterface) throws JAXBException {
       Object newInstance = null;
       // Only the three element interfaces match by fully qualified name; passing a Type interface
       // such as InternalSettingsType returns null.
       String elemName = javaContentInterface.getName();
       try {
         if (elemName.equals("com.oracle.config.internal_settings.InternalSettings")) {
           newInstance = new InternalSettingsImpl(ownerDocument);
           return newInstance;
         }
         if (elemName.equals("com.oracle.config.internal_settings.ServerExtensionProvider")) {
           newInstance = new ServerExtensionProviderImpl(ownerDocument);
           return newInstance;
         }
         if (elemName.equals("com.oracle.config.internal_settings.SepProperty")) {
           newInstance = new SepPropertyImpl(ownerDocument);
           return newInstance;
         }
       } catch (Exception e) {
           // Only the string form of the cause is kept in the new exception.
           throw new JAXBException(e.toString());
       }
       return null;
    }

   /**
    * Properties are not stored: reads always return null and writes are ignored.
    */
   public Object getProperty(String name) {
       return null;
   }
  public void setProperty(String name, Object value) {
  }

  public Object unmarshal(Node node) throws UnmarshalException {

       // Matches on local name alone, ignoring the namespace; a null name or a node that is not an
       // XMLElement throws inside the try and surfaces as an UnmarshalException.
       String elemName = node.getLocalName();
       try {
         if (elemName.equals("internal-settings")) {
           InternalSettings unode = new InternalSettingsImpl((XMLElement)node);
           return unode;
         }
         if (elemName.equals("server-extension-provider")) {
           ServerExtensionProvider unode = new ServerExtensionProviderImpl((XMLElement)node);
           return unode;
         }
         if (elemName.equals("sep-property")) {
           SepProperty unode = new SepPropertyImpl((XMLElement)node);
           return unode;
         }
       } catch (Exception e) {
           throw new UnmarshalException(e.toString());
       }
       return null;
  }

  public Object getSchemaLocation() throws Exception {
       // Returns a file URL for a fixed absolute schema path; File.toURL does not check that the
       // file exists.
       return (new File("/ade_autofs/ade_linux/J2EE_MAIN_GENERIC.rdd/050825.0332.S/j2ee/src/META-INF/META-INF/internal-settings-10_0.xsd")).toURL();
   }

  /**
   * One document per factory, created with it and shared by all the elements it makes.
   */
  private XMLDocument ownerDocument = new XMLDocument();

}
