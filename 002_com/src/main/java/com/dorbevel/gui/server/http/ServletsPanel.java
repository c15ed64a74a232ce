/*
 * Takes a servlet descriptor container and keeps no state.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.server.http.deployment.ServletDescriptorContainer;

public class ServletsPanel
{
  public ServletsPanel(ServletDescriptorContainer container)
  {
  }
}
