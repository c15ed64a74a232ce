/*
 * Window listener that routes the window's close request to the deployer's close method, which
 * saves the config and exits.
 */
package com.dorbevel.client.ejbdeployer.old;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
  private final EJBDeployer deployer;

  WindowCloseListener(EJBDeployer _deployer)
  {
    deployer = _deployer;
  }

  public void windowClosing(WindowEvent e)
  {
    this.deployer.close();
  }
}
