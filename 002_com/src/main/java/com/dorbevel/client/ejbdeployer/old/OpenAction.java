/*
 * Menu action that holds the deployer passed at construction and forwards to its open method when
 * triggered.
 */
package com.dorbevel.client.ejbdeployer.old;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenAction extends AbstractAction
{
  private final EJBDeployer deployer;

  OpenAction(EJBDeployer _deployer, String name)
  {
    super(name);
    this.deployer = _deployer;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.deployer.open();
  }
}
