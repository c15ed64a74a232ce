/*
 * Dialog that keeps a servlet descriptor and adds no components.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.server.http.deployment.ServletDescriptor;

import javax.swing.JDialog;

public class ServletDialog extends JDialog
{
  private ServletDescriptor servlet;

  public ServletDialog(ServletDescriptor servlet)
  {
    this.servlet = servlet;
  }
}
