package com.oracle.corba.ee.impl.orb.config;

import java.io.File;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Node;

/**
 * Factory for the ORB configuration element classes. Every element it creates belongs to the
 * single XMLDocument owned by this factory.
 */
public class ObjectFactory  {

    private XMLDocument ownerDocument;

    public ObjectFactory() {
        ownerDocument = new XMLDocument();

    }

    /**
     * Create an instance of {@link Argument}
     */
    public Argument createArgument()
    {
    	Argument elem = new ArgumentImpl(ownerDocument);
    	return elem;
    }

    /**
     * Create an instance of {@link Oc4JImportSharedLibrary}
     */
    public Oc4JImportSharedLibrary createOc4JImportSharedLibrary(java.lang.String value)
    {
    	Oc4JImportSharedLibrary elem = new Oc4JImportSharedLibraryImpl(ownerDocument);
    	elem.setValue(value);
    	return elem;
    }

    /**
     * Create an instance of {@link Oc4JImportSharedLibrary}
     */
    public Oc4JImportSharedLibrary createOc4JImportSharedLibrary()
    {
    	Oc4JImportSharedLibrary elem = new Oc4JImportSharedLibraryImpl(ownerDocument);
    	return elem;
    }

    /**
     * Create an instance of {@link Oc4JValueAttributeRequiredType}
     */
    public Oc4JValueAttributeRequiredType createOc4JValueAttributeRequiredType()
    {
    	Oc4JValueAttributeRequiredType elem = new Oc4JValueAttributeRequiredTypeImpl(ownerDocument);
    	return elem;
    }

    /**
     * Create an instance of {@link SystemProperty}
     */
    public SystemProperty createSystemProperty()
    {
    	SystemProperty elem = new SystemPropertyImpl(ownerDocument);
    	return elem;
    }

    /**
     * Create an instance of {@link SystemPropertyType}
     */
    public SystemPropertyType createSystemPropertyType()
    {
    	SystemPropertyType elem = new SystemPropertyTypeImpl(ownerDocument);
    	return elem;
    }

    /**
     * Create an instance of {@link Orb}
     */
    public Orb createOrb()
    {
    	Orb elem = new OrbImpl(ownerDocument);
    	return elem;
    }

    /**
     * Create an instance of {@link OrbType}
     */
    public OrbType createOrbType()
    {
    	OrbType elem = new OrbTypeImpl(ownerDocument);
    	return elem;
    }

    /**
     * Create an instance of {@link ArgumentType}
     */
    public ArgumentType createArgumentType()
    {
    	ArgumentType elem = new ArgumentTypeImpl(ownerDocument);
    	return elem;
    }

    /**
     * Creates an element instance for the given content interface, or null if it is unknown.
     */
    public java.lang.Object newInstance(java.lang.Class javaContentInterface) throws JAXBException {
        Object newInstance = null;
        // Matched by fully qualified interface name. Only Argument, SystemProperty and Orb are
        // handled, and every other interface, including the *Type ones, yields null.
        String elemName = javaContentInterface.getName();
        try {
           
           if (elemName.equals("com.oracle.corba.ee.impl.orb.config.Argument")) {
           		 newInstance = new ArgumentImpl(ownerDocument);
           		 return newInstance;
           }
           if (elemName.equals("com.oracle.corba.ee.impl.orb.config.SystemProperty")) {
           		 newInstance = new SystemPropertyImpl(ownerDocument);
           		 return newInstance;
           }
           if (elemName.equals("com.oracle.corba.ee.impl.orb.config.Orb")) {
           		 newInstance = new OrbImpl(ownerDocument);
           		 return newInstance;
           }
           return null;
           
        } catch (Exception e) { throw new JAXBException(e.toString()); }
    }
    
    /**
     * No properties are supported; always returns null.
     */
    public java.lang.Object getProperty(java.lang.String name) {
        return null;
        
    }
    
    /**
     * No properties are supported; does nothing.
     */
    public void setProperty(java.lang.String name, java.lang.Object value) {
    }
    
    /**
     * Wraps the given DOM node in its element implementation, or returns null if it is unknown.
     */
    public java.lang.Object unmarshal(Node node) throws UnmarshalException { 
        // Matched by local name only, ignoring the namespace. A null local name or a node that is
        // not an XMLElement fails inside the try and becomes UnmarshalException.
        String elemName = node.getLocalName();
        try {
           
           if (elemName.equals("argument")) {
           		 Argument unode = new ArgumentImpl((XMLElement)node);
                 return unode;
           }
           if (elemName.equals("system-property")) {
           		 SystemProperty unode = new SystemPropertyImpl((XMLElement)node);
                 return unode;
           }
           if (elemName.equals("orb")) {
           		 Orb unode = new OrbImpl((XMLElement)node);
                 return unode;
           }
           return null; 
           
        } catch (Exception e) { throw new UnmarshalException(e.toString()); }
    }

    /**
     * Returns the schema location for orb definitions
     */
 
   public java.lang.Object getSchemaLocation() throws Exception {
	 // toURL can throw MalformedURLException, which reaches the caller through the declared
	 // Exception.
	 java.lang.Object schemaLocation = new File("/ade_autofs/ade_linux/J2EE_MAIN_GENERIC.rdd/050825.0332.S/j2ee/src/META-INF/META-INF/orb-10_0.xsd").toURL();
     return schemaLocation;
     
   }

}
