/*
 * Plain holder for one attribute of a tag, filled by TagDefinition.parseAttribute.
 */
package com.dorbevel.xml.dtdgenerator;

public class TagAttribute {
  public String name;
  public String description;
  public String singleTextDefinition;
  public String defaultValue;
  public String options;
  public boolean required;
}
