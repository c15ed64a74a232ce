/*
 * Holds no state; only a public no-argument constructor is defined.
 */
package com.dorbevel.gui.server.installation;

public class Platform
{
  public Platform()
  {
  }
}
