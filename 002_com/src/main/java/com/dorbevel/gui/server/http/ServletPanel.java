/*
 * Shows a servlet descriptor through DescribablePanel with three field labels and two false flags,
 * and also keeps the descriptor.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.server.http.deployment.ServletDescriptor;

public class ServletPanel extends DescribablePanel
{
  private ServletDescriptor servlet;

  public ServletPanel(ServletDescriptor servlet)
  {
    super(servlet, "Display Name", "Name", "Description", false, false);

    this.servlet = servlet;
  }
}
