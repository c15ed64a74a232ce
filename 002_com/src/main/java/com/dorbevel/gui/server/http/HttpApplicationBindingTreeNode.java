/*
 * Tree node for a web application bound to a site, labelled as "name (display name)". It has one
 * child, a sessions node, which is fixed at construction. A Remove entry appears in its popup menu
 * only for bindings whose path is longer than one character.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.ListTreeNode;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class HttpApplicationBindingTreeNode extends ListTreeNode implements ActionAware, IconAware
{
protected String                  name;
protected HttpApplicationInteractor interactor;

public HttpApplicationBindingTreeNode (TreeNode parent, String name, HttpApplicationInteractor interactor)
{
	super (parent);
	this.name = name;
	this.interactor = interactor;

	children.add (new HttpSessionsTreeNode (this, interactor));
}

public String toString ()
{
	return new StringBuffer ()
		.append (this.name)
		.append (" (")
		.append (interactor.getDisplayName ())
		.append (")")
		.toString ();
}

public JPopupMenu getActionMenu (Object[] objects)
{
	// the root binding cannot be removed
	if (interactor.getBindingPath () != null && interactor.getBindingPath ().length () > 1)
	{
		JPopupMenu menu = new JPopupMenu ();
		menu.add (GUIUtils.createMenuItem (AssemblerPanel.DEFAULT_RENDERER.getImageByMapping ("remove"), new RemoveHttpApplicationBindingAction ("Remove", interactor, GUIUtils.getComponentForNode (this))));
		return menu;
	}
	else
	{
		return null;
	}
}

public String getIconName ()
{
	return "httpApplicationBinding";
}

}
