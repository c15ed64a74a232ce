package com.dorbevel.server;

import com.dorbevel.util.AttributeContainer;

import java.io.File;
import java.io.PrintWriter;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * A server extension, named in internal-settings.xml (server-extension-provider). It is told
 * about the life of the server, its applications and web applications, and may read and write
 * its own elements in their configuration files: a parse method returns true for a node it
 * handled, which the configuration then skips.
 *
 * sepProperties are the sep-property values of the extension's entry.
 */
public interface ServerExtensionProvider
{
    // application server

    public boolean parseApplicationServerMainNode(AttributeContainer config, Node node)
        throws InstantiationException;

    public void writeApplicationServerMainNodes(AttributeContainer config, PrintWriter out,
                                                String indentPrefix);

    /**
     * Called before the server sets up its services; configDir holds server.xml.
     */
    public void preInitApplicationServer(File configDir, Map sepProperties)
        throws InstantiationException;

    public void preInitApplicationServer(AttributeContainer config, AttributeContainer server)
        throws InstantiationException;

    public void postInitApplicationServer(AttributeContainer config, AttributeContainer server)
        throws InstantiationException;

    public void preDestroyApplicationServer(Map sepProperties, AttributeContainer server)
        throws InstantiationException;

    public void preDestroyApplicationServer(AttributeContainer config, AttributeContainer server);

    public void postDestroyApplicationServer(AttributeContainer server, Map sepProperties)
        throws InstantiationException;

    public void postDestroyApplicationServer(AttributeContainer config, AttributeContainer server);

    // applications

    public boolean parseApplicationMainNode(AttributeContainer config, Node node)
        throws InstantiationException;

    public void writeApplicationMainNodes(AttributeContainer config, PrintWriter out,
                                          String indentPrefix);

    public void preInitApplication(AttributeContainer config, AttributeContainer application)
        throws InstantiationException;

    public void postInitApplication(AttributeContainer config, AttributeContainer application)
        throws InstantiationException;

    public void preDestroyApplication(AttributeContainer config, AttributeContainer application);

    public void postDestroyApplication(AttributeContainer config, AttributeContainer application);

    // web applications

    public boolean parseHttpApplicationMainNode(AttributeContainer config, Node node)
        throws InstantiationException;

    public void writeHttpApplicationMainNodes(AttributeContainer config, PrintWriter out,
                                              String indentPrefix);

    public void preInitHttpApplication(AttributeContainer config, AttributeContainer application)
        throws InstantiationException;

    public void postInitHttpApplication(AttributeContainer config, AttributeContainer application)
        throws InstantiationException;

    public void preDestroyHttpApplication(AttributeContainer config, AttributeContainer application);

    public void postDestroyHttpApplication(AttributeContainer config, AttributeContainer application);
}
