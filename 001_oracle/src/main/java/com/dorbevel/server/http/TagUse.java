/*
 * Groups, in public fields that other code fills and reads, what is known about one tag use: its
 * tag, Class, TagInfo, generated variable names, VariableInfo definitions and values.
 */
package com.dorbevel.server.http;

import java.util.List;

import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class TagUse
{
    public HtmlTag          tag;


    public Class            type;               // e.g. com.foo.bar.TagUse.class
    public TagInfo          info;

	public String           tagVariableName;    // e.g. "__dorbevelTag12"

    public String           tagDataVariableName; // e.g. "__dorbevelTagDate15"
	public VariableInfo[]   variableInfo;       // variable definitions
  
      public boolean          requestTimeAttributes;

	public List             values;
}
