/*
 * Menu action that, when triggered, calls the deployer's close method, which saves the config and
 * exits.
 */
package com.dorbevel.client.ejbdeployer.old;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExitAction extends AbstractAction
{
  private final EJBDeployer deployer;

  ExitAction(EJBDeployer _deployer, String name)
  {
    super(name);
    this.deployer = _deployer;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.deployer.close();
  }
}
