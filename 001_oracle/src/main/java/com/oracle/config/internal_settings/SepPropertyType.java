package com.oracle.config.internal_settings;

public interface SepPropertyType {

    // -------------------------------------------------------------------------
    // SETTER AND GETTER METHODS FOR CHARACTER DATA (SIMPLE CONTENT)
    // -------------------------------------------------------------------------

    public void setValue (String value);
    /**
     * Text content of the element, not its "value" attribute.
     */
    public String getValue ();

    // -------------------------------------------------------------------------
    // SETTER AND GETTER METHODS FOR XML ATTRIBUTES
    // -------------------------------------------------------------------------

    public void setName(String value);
    public String getName();

    /**
     * The "value" attribute uses the AttrValue names because setValue/getValue already mean the
     * text content.
     */
    public void setAttrValue (String value);
    public String getAttrValue ();

}
