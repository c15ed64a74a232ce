/*
 * Combo box model listing the names of a class's public fields, optionally after a blank first
 * entry, filtered through the overridable isValid.
 */
package com.dorbevel.client.ejbassembler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class FieldComboBoxModel extends DefaultComboBoxModel
{	private Class type;
	private boolean listBlank;
	private List fieldNames;

	public FieldComboBoxModel(Class type,boolean listBlank)
	{	this.type=type;
		this.listBlank=listBlank;
		// This runs subclass isValid overrides before their own fields are set, which is why
		// subclasses may call init again.
		init();
	}
	protected void init()
	{	fieldNames=new ArrayList();
		if(listBlank)
			fieldNames.add("");

		if(type!=null)
		{	Field[] fields=type.getFields();
			for(int i=0;i<fields.length;i++)
			{	if(isValid(fields[i]))
					fieldNames.add(fields[i].getName());
			}
		}
	}
	protected boolean isValid(java.lang.reflect.Field field)
	{	return true;
	}

	public int getSize()
	{	return fieldNames.size();
	}
	public Object getElementAt(int pos)
	{	return fieldNames.get(pos);
	}
}
