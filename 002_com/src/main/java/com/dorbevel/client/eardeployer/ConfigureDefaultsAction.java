/*
 * Swing action that opens a dialog of deployment defaults for the deployer's selected document
 * frame. On OK it applies those defaults across the whole application tree and refreshes the view.
 */
package com.dorbevel.client.eardeployer;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ConfigureDefaultsAction extends AbstractAction {

  private EARDeployer deployer;

  public ConfigureDefaultsAction(EARDeployer deployer) {
    this.deployer = deployer;
  }

  public void actionPerformed(final ActionEvent event) {
    // Nothing happens when no frame is selected; a selected frame is cast to
    // EARDeployerDocumentFrame.
    EARDeployerDocumentFrame documentPane = (EARDeployerDocumentFrame)deployer.getSelectedFrame();

    if (documentPane == null) {
      return;
    }

    try {
      ConfigureDefaultsPanel defaultsPanel = new ConfigureDefaultsPanel(documentPane.earPanel.earTreeNode, documentPane.earPanel.earTreeNode.getArchive());
      int result = JOptionPane.showConfirmDialog(documentPane.earPanel, defaultsPanel, "Configure deployment defaults", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      // Cancel leaves the archive untouched, because apply runs only on OK.
      if (result == JOptionPane.OK_OPTION) {
        defaultsPanel.apply();
        documentPane.earPanel.updateView();
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }
  }

}
