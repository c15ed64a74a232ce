/*
 * Hosts a naming-context browser as an assembler document window. It keeps the current
 * ContextContainer. Once createFreshContentComponent has built the ContextBrowserPanel, later
 * context changes are forwarded to it through setContext. A null context at construction becomes
 * an empty in-memory MapContext. load resolves a URI against the working directory into a new
 * context, while savePackage and exportPackage do nothing.
 */
package com.dorbevel.client.contextbrowser;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.memory.MapContext;
import com.dorbevel.util.ConfigUtils;

import java.io.File;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ContextBrowserDocumentFrame extends AssemblerDocumentFrame {
    protected ContextContainer context;

    protected ContextBrowserPanel panel;

    public ContextBrowserDocumentFrame(Assembler assembler, String uri,
            Context context) throws NamingException {
        super(assembler, uri);

        if (context == null) {
            setContext(new ContextContainer(new MapContext()));
        } else
            setContext(new ContextContainer(context));
    }

    public JComponent createFreshContentComponent() {
        try {
            panel = new ContextBrowserPanel(context);
            return panel;
        } catch (NamingException e) {
            // NamingException is checked and this method cannot declare it, so it is rethrown
            // unchecked carrying only its text, not the original exception as cause.
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * The URI is resolved relative to the current directory "." as a URL. Any Throwable, including
     * a malformed URL or naming failure, is shown in an error dialog with no parent window instead
     * of being thrown.
     */
    public void load(String uri) {
        try {
            setContext(new ContextContainer(ContextUtils.getContext(ConfigUtils

                    .getURL(new File(".").toURL(), uri), false)));
        } catch (Throwable t) {
            JOptionPane.showMessageDialog(null, t.getMessage(),
                    "Error while loading", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void savePackage() {
    }

    public void exportPackage(File archive) {
    }

    /**
     * Unlike load, only NamingException is caught here, and the dialog is parented to this frame.
     */
    public void setFileContext(Context context) {
        try {
            setContext(new ContextContainer(context));
        } catch (NamingException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The field is assigned before the panel is updated. If the panel throws, the frame already
     * holds the new context while the panel may still show the old one.
     */
    public void setContext(ContextContainer context) throws NamingException {
        this.context = context;

        // Before the content component exists, the context is only stored;
        // createFreshContentComponent uses it later.
        if (panel != null)
            panel.setContext(context);
    }
}
