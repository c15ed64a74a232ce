/*
 * Holds an object array passed at construction and registers as a popup-menu listener whose three
 * callbacks do nothing with the events they receive.
 */
package com.dorbevel.gui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PopupMenuActionBroadcaster implements PopupMenuListener {
  Object[] objects;

  public PopupMenuActionBroadcaster(Object[] objects) {
    this.objects = objects;
  }

  public void popupMenuWillBecomeVisible (PopupMenuEvent e)
  {
  }

  public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
  {
  }

  public void popupMenuCanceled (PopupMenuEvent e)
  {
  }
}
