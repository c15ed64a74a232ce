/*
 * Links a parent tag to one sub-tag, set by TagDefinition.linkSubTags.
 */
package com.dorbevel.xml.dtdgenerator;

public class TagUse {
  public boolean optional;
  public boolean multipleAllowed;
  public TagDefinition tag;
}
