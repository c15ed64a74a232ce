package com.oracle.corba.ee.impl.orb.config;

/**
 * {@link ArgumentType} allows access to the attributes of a type.
 */
public interface ArgumentType {

    /**
     * Returns ArgumentType's attribute: {"value"}
     */
    public java.lang.String getValue();
    
    /**
     * Sets ArgumentType's attribute: {"value"}
     */
    public void setValue(java.lang.String value);
    
    /**
     * Returns ArgumentType's attribute: {"name"}
     */
    public java.lang.String getName();
    
    /**
     * Sets ArgumentType's attribute: {"name"}
     */
    public void setName(java.lang.String value);
    

}
