package com.oracle.corba.ee.impl.orb.config;

/**
 * {@link Oc4JImportSharedLibrary} allows access to the attributes of a type.
 */
public interface Oc4JImportSharedLibrary {

    /**
     * Returns Oc4JImportSharedLibrary's attribute: {"value"}
     */
    public java.lang.String getValue();
    
    /**
     * Sets Oc4JImportSharedLibrary's attribute: {"value"}
     */
    public void setValue(java.lang.String value);
    
    /**
     * Returns Oc4JImportSharedLibrary's attribute: {"min-version"}
     */
    public java.lang.String getMinVersion();
    
    /**
     * Sets Oc4JImportSharedLibrary's attribute: {"min-version"}
     */
    public void setMinVersion(java.lang.String value);
    
    /**
     * Returns Oc4JImportSharedLibrary's attribute: {"max-version"}
     */
    public java.lang.String getMaxVersion();
    
    /**
     * Sets Oc4JImportSharedLibrary's attribute: {"max-version"}
     */
    public void setMaxVersion(java.lang.String value);
    
    /**
     * Returns Oc4JImportSharedLibrary's attribute: {"name"}
     */
    public java.lang.String getName();
    
    /**
     * Sets Oc4JImportSharedLibrary's attribute: {"name"}
     */
    public void setName(java.lang.String value);
    

}
