/*
 * Holds one named attribute type read from an attribute-type element's name and type attributes;
 * the constructor rejects a definition missing either with IllegalArgumentException, so neither
 * getter returns null.
 */
package com.dorbevel.xml.dtdgenerator;

import com.dorbevel.xml.XMLUtils;

import org.w3c.dom.Node;

public class AttributeType {
    
    private String name;
    private String type;
    
    public AttributeType(Node definition) {
        name = XMLUtils.getNodeAttribute(definition, "name");
        type = XMLUtils.getNodeAttribute(definition, "type");
        
        if (name == null)
            throw new IllegalArgumentException("Name not set in attribute-type");
        if (type == null)
            throw new IllegalArgumentException("Type not set in attribute-type");
    }
    
    public String getName() {
        return name;
    }
    
    public String getType() {
        return type;
    }
}
