package com.oracle.corba.ee.impl.orb.config;

/**
 * <p>Java content class for system-property-type complex type.</p>
 * */
public interface SystemPropertyType {

    /**
     * Set the value attribute.
     * @param  value   The value value.
     */
    public void setValue(String value);

    /**
     * Get the value attribute.
     * @return The value value.
     */
    public String getValue();

    /**
     * Set the name attribute.
     * @param  name   The name value.
     */
    public void setName(String name);

    /**
     * Get the name attribute.
     * @return The name value.
     */
    public String getName();
}
// END: SystemPropertyType
