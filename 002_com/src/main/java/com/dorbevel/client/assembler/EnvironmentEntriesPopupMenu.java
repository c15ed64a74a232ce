/*
 * Empty popup menu that only keeps the environment entry container passed to its constructor.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.EnvironmentEntryContainer;

import javax.swing.JPopupMenu;

public class EnvironmentEntriesPopupMenu extends JPopupMenu {
    public EnvironmentEntriesPopupMenu(EnvironmentEntryContainer container) {
        this.container = container;
    }

    protected EnvironmentEntryContainer container;
}
