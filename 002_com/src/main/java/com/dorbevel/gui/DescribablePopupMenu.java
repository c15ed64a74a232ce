/*
 * Popup menu holding a describable and showing "Rename" and "Set description" as plain labels.
 */
package com.dorbevel.gui;

import com.dorbevel.util.Describable;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class DescribablePopupMenu extends JPopupMenu {

    protected Describable describable;

    public DescribablePopupMenu(Describable describable) {
        this.describable = describable;

        // Runs in the constructor, so an override executes before any subclass fields are
        // initialized.
        addComponents();
    }

    protected void addComponents() {
        add(new JLabel("Rename"));
        add(new JLabel("Set description"));
    }
}
