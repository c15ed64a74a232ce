/*
 * Lists a package's EJB relationships as a Name and Description table and refreshes on "relations"
 * property changes. Outside deployment mode a trailing blank row accepts new entries.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EJBRelationship;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class RelationTableModel extends AbstractTableModel
	implements PropertyChangeListener
{
	private EJBPackage jar;
	private boolean deployment;

	public RelationTableModel(EJBPackage jar, boolean deployment)
	{
		this.deployment = deployment;
		this.jar = jar;

		jar.addPropertyChangeListener(this);
	}

	public Object getValueAt(int y, int x)
	{
		if(y>=jar.getEJBRelationships().size())
			return "";
		else
		{
			EJBRelationship relation = (EJBRelationship)jar.getEJBRelationships().get(y);

			if(x==0)
				return relation.getName();
			else
				return relation.getDescription();
		}
	}

	public int getColumnCount()
	{
		return 2;
	}

	public int getRowCount()
	{
		return jar.getEJBRelationships().size()+(deployment ?0 :1);
	}

	public String getColumnName(int x)
	{
		if(x == 0)
		{
			return "Name";
		}
		else
		{
			return "Description";
		}
	}

	public boolean isCellEditable(int y, int x)
	{
		return !deployment;
	}

	public void setValueAt(Object object, int y, int x)
	{
		EJBRelationship relation;

		// Editing the blank row builds a new relationship, with "A relationship" passed to its
		// constructor, sets the edited column on it and only then adds it to the package. An
		// existing row is changed in place.
		if(y >= jar.getEJBRelationships().size())
			relation = new EJBRelationship("A relationship");
		else
			relation = (EJBRelationship) jar.getEJBRelationships().get(y);

		if(x==0)
			relation.setName(object.toString());
		else
			relation.setDescription(object.toString());

		// The size check runs again after the edit, so only the new relationship is added.
		if(y >= jar.getEJBRelationships().size())
			jar.addEJBRelation(relation);
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		if(event.getPropertyName().equals("relations"))
			fireTableDataChanged();
	}
}
