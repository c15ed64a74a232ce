/*
 * Supplies a do-nothing implementation of every ServerExtensionProvider callback, so a subclass
 * can override only the hooks it needs. The parse methods return false without reading the node,
 * the write methods print nothing, and each init and destroy hook returns without touching its
 * arguments or throwing.
 */
package com.dorbevel.server;

import com.dorbevel.util.AttributeContainer;

import java.io.File;
import java.io.PrintWriter;
import java.util.Map;

import org.w3c.dom.Node;

public class AbstractServerExtensionProvider implements ServerExtensionProvider {
    public AbstractServerExtensionProvider() {
    }

    /**
     * Returns false without inspecting the node or the container; the same holds for the
     * application and HTTP application parse methods below.
     */
    public boolean parseApplicationServerMainNode(AttributeContainer oc, Node node)
        throws InstantiationException {
        return false;
    }

    /**
     * Writes nothing to out, so a provider that keeps no server-level settings adds no output.
     */
    public void writeApplicationServerMainNodes(AttributeContainer oc, PrintWriter out, String indentPrefix) {
    }

    public void preInitApplicationServer(AttributeContainer oc, AttributeContainer sc)
        throws InstantiationException {
    }

    public void postInitApplicationServer(AttributeContainer oc, AttributeContainer sc)
        throws InstantiationException {
    }

    /**
     * Overloads of the pre-init and destroy hooks take a configuration directory or a property map
     * in place of a second container; all of them are empty here as well.
     */
    public void preInitApplicationServer(File configDir, Map sepProperties)
        throws InstantiationException {
    }

    public void preDestroyApplicationServer(Map sepProperties, AttributeContainer sc)
        throws InstantiationException {
    }

    public void postDestroyApplicationServer(AttributeContainer sc, Map sepProperties)
        throws InstantiationException {
    }

    public void preDestroyApplicationServer(AttributeContainer oc, AttributeContainer sc) {
    }

    public void postDestroyApplicationServer(AttributeContainer oc, AttributeContainer sc) {
    }

    public boolean parseApplicationMainNode(AttributeContainer oc, Node node)
        throws InstantiationException {
        return false;
    }

    /**
     * Empty like the server-level writer; attr, out and indentPrefix are left untouched.
     */
    public void writeApplicationMainNodes(AttributeContainer attr, PrintWriter out, String indentPrefix) {
    }

    public void preInitApplication(AttributeContainer oc, AttributeContainer sc)
        throws InstantiationException {
    }

    public void postInitApplication(AttributeContainer oc, AttributeContainer sc)
        throws InstantiationException {
    }

    public void preDestroyApplication(AttributeContainer oc, AttributeContainer sc) {
    }

    public void postDestroyApplication(AttributeContainer oc, AttributeContainer sc) {
    }

    public boolean parseHttpApplicationMainNode(AttributeContainer contr, Node node)
        throws InstantiationException {
        return false;
    }

    public void writeHttpApplicationMainNodes(AttributeContainer attr, PrintWriter out, String indentPrefix) {
    }

    public void preInitHttpApplication(AttributeContainer oc, AttributeContainer sc)
        throws InstantiationException {
    }

    public void postInitHttpApplication(AttributeContainer oc, AttributeContainer sc)
        throws InstantiationException {
    }

    public void preDestroyHttpApplication(AttributeContainer oc, AttributeContainer sc) {
    }

    public void postDestroyHttpApplication(AttributeContainer oc, AttributeContainer sc) {
    }
}
