package com.dorbevel.gui;

import com.dorbevel.util.Removable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Dieser Action is ein generisches Löschobjekt und hält eine Referenz auf die Komponente,
 * die gelöscht werden soll
 *
 */

public class RemoveAction extends AbstractAction
{
  private Removable removable;

  public RemoveAction (String name, Removable removable)
  {
    super(name);
    this.removable = removable;
  }

  public void actionPerformed (ActionEvent evt)
  {
    // Every action event calls remove on the stored target.
    removable.remove();
  }
}
