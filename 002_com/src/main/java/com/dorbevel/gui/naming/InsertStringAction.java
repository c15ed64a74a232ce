/*
 * Asks for a name and then a string value, aborts if either prompt is cancelled, and hands the
 * pair to the browser's bind method.
 */
package com.dorbevel.gui.naming;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class InsertStringAction extends AbstractAction
{
  protected ContextBrowser browser;

  public InsertStringAction(String name, ContextBrowser browser)
  {
    super(name);
    this.browser = browser;
  }

  public void actionPerformed(ActionEvent evt) {
    String name = JOptionPane.showInputDialog(this.browser, "Name?");

    if (name == null) {
      return;
    }

    String value = JOptionPane.showInputDialog(this.browser, "Value?");

    if (value == null) {
      return;
    }

    this.browser.bind(name, value);
  }
}
