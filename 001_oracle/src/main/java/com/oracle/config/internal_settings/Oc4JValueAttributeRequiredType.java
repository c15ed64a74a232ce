/*
 * Accessor pair for an element whose only bound content is text.
 */
package com.oracle.config.internal_settings;

public interface Oc4JValueAttributeRequiredType {
    void setValue(String value);
    String getValue();
}
