/*
 * Lets an object supply a popup menu built for the given selection.
 */
package com.dorbevel.gui;

import javax.swing.JPopupMenu;

public interface ActionAware {
    public JPopupMenu getActionMenu(Object[] selection);
}
