/*
 * Document frame that holds one EnterpriseArchive and displays it through an EARDeployerPanel set
 * as its content pane. The constructor stores deployer, installation client and administrator,
 * builds the panel, and only then applies an archive if one was given. The order matters because
 * setArchive forwards to earPanel. updateTree also relies on that panel. Saving, loading,
 * exporting and file context calls do nothing.
 */
package com.dorbevel.client.eardeployer;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.deployment.EnterpriseArchive;

import java.io.File;
import java.io.IOException;

import javax.naming.Context;
import javax.swing.JComponent;

public class EARDeployerDocumentFrame extends AssemblerDocumentFrame {
    protected EARDeployerPanel earPanel;

    protected EnterpriseArchive archive;
    protected Assembler deployer;
    protected ApplicationInstallationClient client;
    protected ApplicationServerAdministrator administrator;

    public EARDeployerDocumentFrame(final Assembler assembler, final String name) throws InstantiationException {
        // Requires the assembler to be an EARDeployer, otherwise the casts throw
        // ClassCastException; the installation and administrator are read straight from it.
        this(assembler, name, null, ((EARDeployer) assembler).installation, ((EARDeployer) assembler).administrator);
        this.deployer = assembler;
    }

    public EARDeployerDocumentFrame(final Assembler assembler, final String name, final EnterpriseArchive theArchive,
            final ApplicationInstallationClient theClient, final ApplicationServerAdministrator theAdministrator)
            throws InstantiationException {
        super(assembler, name);

        this.deployer = assembler;
        this.client = theClient;
        this.administrator = theAdministrator;
        // Must run before setArchive below, since setArchive dereferences earPanel.
        postCreateComponents();

        try {
            if (theArchive != null) {
                setArchive(theArchive);
            }
        } catch (IOException e) {
            // An IOException from loading the archive is rethrown as InstantiationException
            // carrying the exception's toString text.
            throw new InstantiationException(e.toString());
        }
    }

    public void postCreateComponents() {
        try {
            // On the constructor path archive is still null here. If the panel throws
            // InstantiationException or IOException, earPanel stays null and the content pane is
            // left as it was; a null client still escapes as the panel's NullPointerException.
            earPanel = new EARDeployerPanel(archive, client);
            this.setContentPane(earPanel);
        } catch (InstantiationException _e) {
        } catch (IOException _e) {
        }
    }

    public JComponent createFreshContentComponent() {
        try {
            // Builds a separate panel from the current archive and client rather than returning
            // earPanel; InstantiationException yields null and IOException is rethrown unchecked.
            return new EARDeployerPanel(archive, client);
        } catch (InstantiationException i) {
            return null;
        } catch (IOException i) {
            throw new RuntimeException(i.toString());
        }
    }

    public void setArchive(final EnterpriseArchive theArchive) throws InstantiationException, IOException {
        this.archive = theArchive;
        // The panel rebuilds its tree and right-hand editor from the new archive.
        earPanel.setArchive(archive);
    }

    public EnterpriseArchive getArchive() {
        return archive;
    }

    public void updateTree() {
        earPanel.updateTree();
    }

    protected void createDefaultDocument() {
        try {
            // Only the archive field is replaced; the panel is not told about it. Any failure is
            // printed and leaves the previous archive in place.
            this.archive = new EnterpriseArchive("theApp", false);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void savePackage() {
    }

    public void load(final String filePath) {
    }

    public void exportPackage(final File filePath) throws IOException {
    }

    public void setFileContext(final Context theContext) {
    }
}
