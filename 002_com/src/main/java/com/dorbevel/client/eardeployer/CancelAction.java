/*
 * Swing action labelled "Cancel" that closes the EAR deployer window it was created with.
 */
package com.dorbevel.client.eardeployer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CancelAction extends AbstractAction {
  private EARDeployer deployer;

  public CancelAction(EARDeployer deployer) {
    super("Cancel");

    this.deployer = deployer;
  }

  public void actionPerformed(final ActionEvent event) {
    deployer.close();
  }
}
