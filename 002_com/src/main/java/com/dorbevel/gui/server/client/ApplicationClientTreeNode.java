/*
 * Tree node for one application client, shown by its name with the applicationClient icon. Its
 * popup menu offers a local launch, which runs the client module inside the connected application
 * as a chosen user. It also offers a Remove item built from RemoveAction with this node; remove()
 * asks the interactor to drop the module and shows any failure near the node's component.
 */
package com.dorbevel.gui.server.client;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.administration.ApplicationClientAdministrator;
import com.dorbevel.server.administration.ApplicationClientConnector;
import com.dorbevel.server.administration.DefaultApplicationClientAdministrator;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.util.Removable;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class ApplicationClientTreeNode
  extends AwareTreeNode
  implements Removable, IconAware {

  protected ApplicationClientInteractor interactor;
  protected String name;
  
  public ApplicationClientTreeNode(TreeNode parent
                                   , String name
                                   , ApplicationClientInteractor interactor) {
    super(parent);

    this.name = name;
    this.interactor = interactor;
  }

  public JPopupMenu getActionMenu(Object[] nodesChosen) {
    JPopupMenu menu = new JPopupMenu(name);

    menu.add(new AbstractAction("Launch (Locally)") {
        public void actionPerformed(ActionEvent ev) {
          ApplicationClientAdministrator administrator = interactor.getAdministrator();

          try {
            ApplicationClientConnector connector = administrator.getConnector();
            
            // Launching works only in-process: when the connector is not an Application, the
            // action does nothing. When it is one, the administrator must be a
            // DefaultApplicationClientAdministrator for the module cast to succeed.
            if(connector instanceof Application) {
              Application application = (Application) connector;
              ClientModule module = ((DefaultApplicationClientAdministrator) administrator).getModule();

              User user = null;

              // A username set on the module is binding: if it names no user, the launch stops
              // with an error instead of falling back to admin.
              if(null != module.getUsername()) {
                user = application.getUserManager().getUser(module.getUsername());

                if(user == null) {
                  JOptionPane.showMessageDialog(null, "No such user: " + module.getUsername()
                                                , "No such user"
                                                , JOptionPane.ERROR_MESSAGE);

                  return;
                }
              }

              // Without a module username, the admin user is tried, and the user is asked only if
              // that is missing. Cancelling the prompt returns quietly.
              if(user == null)
                user = application.getUserManager().getUser("admin");

              String username;

              if(user == null) {
                username = JOptionPane.showInputDialog(null, "Enter user to run as", "Enter user to run as", JOptionPane.QUESTION_MESSAGE);

                if(username == null)
                  return;

                user = application.getUserManager().getUser(username);

                if(user == null) {
                  JOptionPane.showMessageDialog(null, "No such user: " + username, "No such user", JOptionPane.ERROR_MESSAGE);
                  
                  return;
                }
              }

              application.startClient(module, user);
            }
          }
          catch(IOException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Connection error", JOptionPane.ERROR_MESSAGE);
          }
          catch(InstantiationException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error starting client", JOptionPane.ERROR_MESSAGE);
          }
        }
      });


    menu.add(GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove")
                                    , new RemoveAction("Remove", this)
                                     ));

    return menu;
  }

  public String toString() {
    return name;
  }

  public void remove() {
    try {
      interactor.remove();
    }
    catch(Exception e) {
      // Any exception, including runtime ones, is caught and shown in a dialog placed by the
      // component that displays this node.
      GUIUtils.displayError(e, GUIUtils.getComponentForNode(this));
    }
  }

  public String getIconName() {
    return "applicationClient";
  }

}// ApplicationClientTreeNode
