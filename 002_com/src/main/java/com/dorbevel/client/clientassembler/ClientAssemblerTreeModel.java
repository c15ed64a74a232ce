/*
 * Swing tree model that starts with a null root and keeps the application client archive it is
 * given, readable by subclasses and package code.
 */
package com.dorbevel.client.clientassembler;

import com.dorbevel.server.deployment.ApplicationClientArchive;

import javax.swing.tree.DefaultTreeModel;

public class ClientAssemblerTreeModel extends DefaultTreeModel {
    protected ApplicationClientArchive archive;

    public ClientAssemblerTreeModel(ApplicationClientArchive descriptor) {
        super(null);
        this.archive = descriptor;
    }
}
