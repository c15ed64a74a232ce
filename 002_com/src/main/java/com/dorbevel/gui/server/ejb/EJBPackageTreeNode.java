/*
 * Shows an EJB package as a Swing tree node whose children are built lazily, the first time the
 * tree asks about them. On that first call the interactor's administrator is asked for its beans,
 * and each bean administrator becomes an entity, session or message-driven child node, chosen by
 * its runtime type. Every tree-model query (count, index, enumeration, child at a position) goes
 * through getChildren, so any one of them can trigger the remote fetch. Removal is handed to the
 * interactor, and the popup menu offers only a Remove action.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.gui.server.HostTreeNode;
import com.dorbevel.server.ejb.administration.BeanAdministrator;
import com.dorbevel.server.ejb.administration.EntityBeanAdministrator;
import com.dorbevel.server.ejb.administration.MessageDrivenBeanAdministrator;
import com.dorbevel.server.ejb.administration.SessionBeanAdministrator;
import com.dorbevel.util.Removable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class EJBPackageTreeNode extends AwareTreeNode implements Removable, IconAware
{
	protected EJBPackageInteractor interactor;
	protected String               name;
	/**
	 * Marks that the bean list has been fetched once, so later tree queries reuse the children
	 * list instead of calling the server again.
	 */
	protected boolean              initialized;
	
	protected List children = new ArrayList();

public EJBPackageTreeNode (TreeNode parent, String name, EJBPackageInteractor interactor)
{
	super (parent);
	this.interactor = interactor;
	this.name = name;
}

public String toString ()
{
	return name;
}

protected List getChildren ()
{
	if (!this.initialized)
	{
		// The flag is set before the remote call, so a failure is not retried. Later calls return
		// the list as it stands, which may be empty or partly filled.
		this.initialized = true;

		try
		{
			List administrators = interactor.getAdministrator ().getBeans ();
			
			for (int i = 0; i < administrators.size (); i++)
			{
				BeanAdministrator beanAdmin = (BeanAdministrator) administrators.get (i);

				if (beanAdmin instanceof EntityBeanAdministrator)
				{
					this.children.add (new EntityBeanTreeNode (this, (EntityBeanAdministrator) beanAdmin));
				}
				else if (beanAdmin instanceof SessionBeanAdministrator)
				{
					this.children.add (new SessionBeanTreeNode (this, (SessionBeanAdministrator) beanAdmin));
				}
				else
				{
					this.children.add (new MessageDrivenBeanTreeNode (this, (MessageDrivenBeanAdministrator) beanAdmin));
				}
			}
		}
		catch (RemoteException e)
		{
			// Before the dialog is shown, the host node is told about the communication failure.
			HostTreeNode.handleCommunicationError (this);
			JOptionPane.showMessageDialog ((java.awt.Component) null, e.getMessage (), "Communication Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (InstantiationException e)
		{
			JOptionPane.showMessageDialog ((java.awt.Component) null, e.getMessage (), "Configuration Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	return children;
}

public int getChildCount ()
{
	return getChildren ().size ();
}

public int getIndex (TreeNode node)
{
	return getChildren ().indexOf (node);
}

public boolean getAllowsChildren ()
{
	return true;
}

public boolean isLeaf ()
{
	return false;
}

public Enumeration children ()
{
	return Collections.enumeration (getChildren ());
}

public TreeNode getChildAt (int pos)
{
	return (TreeNode) getChildren ().get (pos);
}

/**
 * Any exception from the interactor is shown in an error dialog anchored to this node's component
 * and is not passed to the caller.
 */
public void remove ()
{
	try
	{
		interactor.remove ();
	}
	catch (Exception e)
	{
		GUIUtils.displayError (e, GUIUtils.getComponentForNode (this));
	}
}

public JPopupMenu getActionMenu (Object[] objects)
{
	JPopupMenu menu = new JPopupMenu ();
	menu.add (GUIUtils.createMenuItem (AssemblerPanel.DEFAULT_RENDERER.getImageByMapping ("remove"), new RemoveAction ("Remove", this)));
	return menu;
}

public String getIconName ()
{
	return "ejbJar";
}

public EJBPackageInteractor getInteractor ()
{
	return interactor;
}

}
