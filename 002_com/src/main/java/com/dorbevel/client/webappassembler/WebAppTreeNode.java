/*
 * Represents one web application descriptor in the assembler tree, labelled with the application's
 * name and drawn with the "webApp" icon. Its children are a fixed list of section nodes, each
 * given the same descriptor, followed by a "Files" node that browses the descriptor's naming
 * context. The popup menu offers one add action per section, each bound to the same descriptor; in
 * deployment mode the security, tag library, environment, resource and EJB reference actions are
 * left out. setFileContext swaps the content of the Files node without rebuilding the other
 * children.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.assembler.AddEJBReferenceAction;
import com.dorbevel.client.assembler.AddEnvironmentEntryAction;
import com.dorbevel.client.assembler.AddResourceReferenceAction;
import com.dorbevel.client.assembler.AddSecurityRoleAction;
import com.dorbevel.client.assembler.EJBReferencesTreeNode;
import com.dorbevel.client.assembler.EnvironmentEntriesTreeNode;
import com.dorbevel.client.assembler.ResourceReferencesTreeNode;
import com.dorbevel.client.assembler.SecurityRolesTreeNode;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.naming.Context;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class WebAppTreeNode
  extends ListTreeNode
  implements ActionAware, IconAware
{
  private HttpApplicationDescriptor archive;
  private ContextTreeNode contextTreeNode;
  /**
   * Passed on to the security role and EJB reference nodes, and used by getActionMenu to drop six
   * of the add actions.
   */
  private boolean deployment;

  public WebAppTreeNode (TreeModelListener tml, TreeNode parent, HttpApplicationDescriptor archive, boolean deployment)
  {
    super(parent);

    this.archive = archive;
    this.deployment = deployment;

    children.add (new WelcomeFilesTreeNode (this, archive));
    children.add (new ServletsTreeNode (tml, this, archive, false));
    // The two ServletsTreeNode children differ only in the final flag, the same flag the menu
    // below passes to AddServletAction as false for "Add Servlet" and true for "Add JSP".
    children.add (new ServletsTreeNode (tml, this, archive, true));
    children.add (new ServletMappingsTreeNode (this, archive));
    children.add (new FiltersTreeNode (tml, this, archive, false));
    children.add (new FilterMappingsTreeNode (this, archive));
    children.add (new MimeMappingsTreeNode (this, archive));
    children.add (new ListenersTreeNode(this, archive));
    children.add (new ErrorPagesTreeNode (this, archive));
    children.add (new SecurityRolesTreeNode (tml, this, archive, deployment));
    children.add (new SecurityConstraintsTreeNode (tml, this, archive));
    children.add (new TagLibsTreeNode (this, archive));
    children.add (new EnvironmentEntriesTreeNode(tml, this, archive));
    children.add (new ResourceReferencesTreeNode(tml, this, archive));
    children.add (new EJBReferencesTreeNode (tml, this, archive, "EJB References", deployment));

    // The Files node is kept in a field so setFileContext can later give it a new container under
    // the same "Files" label.
    ContextContainer cc = new ContextContainer (archive.getContext(), "Files");
    contextTreeNode = new ContextTreeNode (tml, this, cc, null);
    children.add (contextTreeNode);
  }

  public void setFileContext (Context context)
  {
    // Only the container changes; the node object and its place among the children stay the same.
    contextTreeNode.setContainer (new ContextContainer (context, "Files"));
  }


  public String toString ()
  {
    return archive.getName();
  }


  public HttpApplicationDescriptor getApplication ()
  {
    return archive;
  }


  public JPopupMenu getActionMenu (Object[] objects)
  {
    // A new menu is built on each call, with every action bound to this node's descriptor.
    JPopupMenu pop = new JPopupMenu();

    pop.add (GUIUtils.createMenuItem (null, new AddWelcomeFileAction ("Add Welcome-File", archive)));
    pop.add (GUIUtils.createMenuItem (null, new AddServletAction ("Add Servlet", archive, false)));
    pop.add (GUIUtils.createMenuItem (null, new AddServletAction ("Add JSP", archive, true)));
    pop.add (GUIUtils.createMenuItem (null, new AddServletMappingAction ("Add Servlet-Mapping", archive)));
    pop.add (GUIUtils.createMenuItem (null, new AddFilterAction ("Add Filter", archive)));
    pop.add (GUIUtils.createMenuItem (null, new AddFilterMappingAction ("Add Filter-Mapping", archive)));
    pop.add (GUIUtils.createMenuItem (null, new AddListenerAction ("Add Listener", archive)));
    pop.add (GUIUtils.createMenuItem (null, new AddMimeMappingAction ("Add Mime-Mapping", archive)));
    pop.add (GUIUtils.createMenuItem (null, new AddErrorPageAction ("Add Error-Page", archive)));
    // These six actions appear only outside deployment mode; the nodes for those sections are
    // present either way.
    if (!deployment)
    {
      pop.add (GUIUtils.createMenuItem (null, new AddSecurityRoleAction ("Add Security-Role", archive)));
      pop.add (GUIUtils.createMenuItem (null, new AddSecurityConstraintAction ("Add Security-Constraint", archive)));
      pop.add (GUIUtils.createMenuItem (null, new AddTagLibraryAction ("Add Tag-Library", archive)));
      pop.add (GUIUtils.createMenuItem (null, new AddEnvironmentEntryAction ("Add Environment-Entry", archive)));
      pop.add (GUIUtils.createMenuItem (null, new AddResourceReferenceAction ("Add Resource-Reference", archive)));
      pop.add (GUIUtils.createMenuItem (null, new AddEJBReferenceAction ("Add EJB-Reference", archive)));
    }

    return pop;
  }


  public String getIconName ()
  {
    return "webApp";
  }
}
