/*
 * Tree leaf for one data source configuration, labelled with its location, whose popup menu offers
 * a single remove action. Removal goes through the parent node's interactor, keyed by the
 * configuration's location. Any failure during removal is shown as an error near this node.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class DataSourceTreeNode extends LeafTreeNode implements ActionAware, Removable, IconAware
{
  private DataSourceConfig config;

  public DataSourceTreeNode(TreeNode parent, DataSourceConfig config)
  {
    super(parent);
    this.config = config;
  }

  public DataSourceConfig getDataSource()
  {
    return config;
  }

  public String toString()
  {
    return config.getLocation();
  }

  public JPopupMenu getActionMenu(Object[] items)
  {
    JPopupMenu menu = new JPopupMenu();

    menu.add(GUIUtils.createMenuItem (
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"),
      new RemoveAction(ServiceConsole.RESOURCES.getResource("remove"),
      this)));

    return menu;
  }

  /**
   * Requires a parent node; the cast to DataSourcesTreeNode is inside the try, so a parent of
   * another type is reported like any other failure, while a null parent throws before the try.
   */
  public void remove()
  {
    if (getParent() == null) throw new NullPointerException("parent was null");

    try
    {
      ((DataSourcesTreeNode)getParent()).
        getInteractor().
        removeDataSource(config.getLocation());
    }
    catch (Exception ex)
    {
      GUIUtils.displayError(ex, GUIUtils.getComponentForNode(this));
    }
  }

  public String getIconName()
  {
    return "dataSource";
  }

}
