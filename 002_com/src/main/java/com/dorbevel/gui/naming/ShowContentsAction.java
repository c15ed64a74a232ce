package com.dorbevel.gui.naming;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action asks the context browser to show its contents.
 */
public class ShowContentsAction extends AbstractAction {

  protected ContextBrowser browser;

  /**
   * name is only the action's label; firing it hands all work to the browser.
   */
  public ShowContentsAction(String name, ContextBrowser browser) {
    super(name);
    this.browser = browser;
  }

  public void actionPerformed(ActionEvent e) {
    browser.showContents();
  }
}
