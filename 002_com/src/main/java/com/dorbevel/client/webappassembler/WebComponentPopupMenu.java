/*
 * Popup menu for one servlet or filter descriptor, offering "Add Init-Parameter" and "Remove". The
 * RemoveAction is given this menu as its Removable, so choosing Remove calls remove(). That method
 * deletes the component from the owning application by its position in the servlet or filter list.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.server.http.deployment.WebComponentDescriptor;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;

public class WebComponentPopupMenu
     extends JPopupMenu
  implements Removable
{
  private HttpApplicationDescriptor parent;
  private WebComponentDescriptor    servlet;

  public WebComponentPopupMenu (WebComponentDescriptor servlet, HttpApplicationDescriptor parent)
  {
    this.parent     = parent;
    this.servlet    = servlet;

    add (GUIUtils.createMenuItem (null, new AddServletParameterAction ("Add Init-Parameter", servlet)));
    addSeparator();
    add (GUIUtils.createMenuItem (AssemblerPanel.DEFAULT_RENDERER.getImageByMapping ("remove"), new RemoveAction ("Remove", this)));
  }

  public void remove ()
  {
    // The position comes from indexOf, which matches by equals; a component that is neither a
    // servlet nor a filter is left in place.
    if (servlet instanceof ServletDescriptor)
      parent.removeServlet (parent.getServlets().indexOf(servlet));
    else if (servlet instanceof FilterDescriptor)
      parent.removeFilter (parent.getFilters().indexOf(servlet));
  }
}
