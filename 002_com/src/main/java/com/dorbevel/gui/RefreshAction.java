package com.dorbevel.gui;

import com.dorbevel.util.Refreshable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Dieser Action is ein generisches Refresh-Objekt und hält eine Referenz auf die Komponente,
 * die refreshed werden soll
 *
 */
public class RefreshAction extends AbstractAction
{
  private Refreshable refreshable;

  public RefreshAction (String name, Refreshable refreshable)
  {
    super(name);
    this.refreshable = refreshable;
  }

  public void actionPerformed (ActionEvent e)
  {
    // Every action event calls refresh on the stored target.
    refreshable.refresh();
  }
}
