/*
 * Serves the ClusteredApplication MBean by keeping an editable DOM copy of the application's
 * cluster configuration and answering its getters and setters from it. Getters read the pending
 * element when the application has one of its own, and otherwise fall back to the JGroupConfig
 * returned by inheritedConfig. Setters go through getOwnCluster, which creates that element on
 * first use, so the first change turns an inheriting application into one with its own settings.
 * The element is read from the archive lazily, once, under the `loaded` flag; storeClusterConfig
 * hands it back to the archive and clears the flag so the next read starts from what was stored.
 * Lifecycle calls are passed straight to the application.
 */
package com.dorbevel.server;

import com.dorbevel.server.deployment.EnterpriseArchive;
import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.bricks.j2ee.ReplicationPolicy;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.oc4j.admin.management.callbackinterfaces.ClusteredApplicationCallBackIf;
import oracle.oc4j.admin.management.mbeans.StateManageable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The ClusteredApplication MBean callback of an application: its &lt;cluster&gt; settings.
 * Changes are collected in a copy of the application's own &lt;cluster&gt; element and only
 * reach the application when they are stored (storeClusterConfig) or applied (applyChanges, which
 * also restarts the application so the replication services pick them up). An application
 * without its own element uses its parent's cluster configuration.
 * <p>
 * Protocol settings use the keys PROTOCOL, IP, PORT, BIND_ADDRESS, START_PORT, RANGE, TIMEOUT,
 * DATA_SOURCE_NAME and PEER_LIST (host:port entries separated by commas); the flow control
 * policy uses ENABLED, MAX_BYTES, MIN_BYTES and THRESHOLD.
 */
public class ClusteredApplicationConfigProxy implements ClusteredApplicationCallBackIf
{
    private final Application application;

    /**
     * The pending &lt;cluster&gt; element; null when the application has none of its own.
     */
    private Element cluster;
    /**
     * Needed next to cluster because a null cluster is itself a result ("no own element"); the
     * flag tells that apart from "not read yet". storeClusterConfig resets it so the stored
     * configuration is read again.
     */
    private boolean loaded;

    public ClusteredApplicationConfigProxy(Application application)
    {
        this.application = application;
    }

    private EnterpriseArchive getArchive()
    {
        return (EnterpriseArchive) application.getConfig();
    }

    /**
     * The configuration to fall back on: the parent's when the archive configures its own cluster,
     * otherwise what the archive's getClusterConfig returns. Getters use it when there is no
     * pending element, and getOwnCluster uses it as the starting point for a new one.
     */
    private JGroupConfig inheritedConfig()
    {
        EnterpriseArchive archive = getArchive();
        return archive.isClusterConfigured() ? archive.getParentClusterConfig() : archive.getClusterConfig();
    }

    private synchronized Element getCluster()
    {
        if (!loaded)
        {
            EnterpriseArchive archive = getArchive();
            // toElement builds a detached copy, so edits made through the setters do not reach the
            // archive until storeClusterConfig passes it back.
            cluster = archive.isClusterConfigured() ? toElement(archive.getClusterConfig()) : null;
            loaded = true;
        }
        return cluster;
    }

    /**
     * The application's own element, created from the configuration in effect (the parent's, or
     * a multicast default) when there is none yet.
     */
    private synchronized Element getOwnCluster()
    {
        Element element = getCluster();
        if (element == null)
        {
            JGroupConfig inherited = inheritedConfig();
            if (inherited != null)
            {
                // Copying the inherited configuration would also copy the parent's group-name, so
                // the name is replaced with the application's own.
                element = toElement(inherited);
                element.setAttribute("group-name", application.getName());
            }
            else
            {
                // With nothing to inherit, the new element is enabled, named after the application
                // and has an empty multicast transport; getProtocol then reports MULTICAST.
                element = newDocument().createElement("cluster");
                element.setAttribute("enabled", "true");
                element.setAttribute("group-name", application.getName());
                element.appendChild(element.getOwnerDocument().createElement("protocol"))
                        .appendChild(element.getOwnerDocument().createElement("multicast"));
            }
            // Stored in the field so later getCluster calls return it; loaded is already true
            // because getCluster ran first.
            cluster = element;
        }
        return element;
    }

    private static Document newDocument()
    {
        try
        {
            // A new document on each call, so every element built here lives in a document of its
            // own.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot create an XML document: " + e.getMessage());
        }
    }

    private static Element toElement(JGroupConfig config)
    {
        try
        {
            StringWriter text = new StringWriter();
            // Round trip: the configuration writes itself as XML text, which is parsed into a
            // fresh document. Any failure in writing or parsing becomes an unchecked
            // IllegalStateException that carries its message.
            config.write(new PrintWriter(text), "");
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text.toString())));
            return document.getDocumentElement();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot read the cluster configuration: " + e.getMessage());
        }
    }

    private static Element getChild(Element parent, String name)
    {
        if (parent == null)
            return null;
        NodeList children = parent.getChildNodes();
        // Only direct children are searched and the first match wins; nested elements of the same
        // name are not found, unlike getElementsByTagName.
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if ((child.getNodeType() == Node.ELEMENT_NODE) && name.equals(child.getNodeName()))
                return (Element) child;
        }
        return null;
    }

    private static Element getOrCreateChild(Element parent, String name)
    {
        Element child = getChild(parent, name);
        if (child == null)
            child = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
        return child;
    }

    private static void removeChild(Element parent, String name)
    {
        Element child = getChild(parent, name);
        if (child != null)
            parent.removeChild(child);
    }

    private static void removeChildren(Element parent)
    {
        // Removes every child node, including text and comment nodes, not only elements.
        while (parent.getFirstChild() != null)
            parent.removeChild(parent.getFirstChild());
    }

    private static String attribute(Element element, String name)
    {
        // DOM getAttribute returns an empty string for a missing attribute, so hasAttribute is
        // checked first and null stands for "not set".
        if ((element == null) || !element.hasAttribute(name))
            return null;
        return element.getAttribute(name);
    }

    private static void setAttribute(Element element, String name, Object value)
    {
        // Three cases: null leaves the attribute as it is, blank text removes it, and anything
        // else is stored trimmed (" 7800 " becomes "7800"). A key missing from a settings map
        // therefore keeps the current value, while an empty string clears it.
        if (value == null)
            return;
        String text = value.toString().trim();
        if (text.length() == 0)
            element.removeAttribute(name);
        else
            element.setAttribute(name, text);
    }

    /**
     * The &lt;multicast&gt;, &lt;peer&gt; or &lt;database&gt; element of the protocol, or null.
     */
    private static Element getTransport(Element cluster)
    {
        Element protocol = getChild(cluster, "protocol");
        if (protocol == null)
            return null;
        // When several transports are present, database wins over peer and peer over multicast.
        Element transport = getChild(protocol, "database");
        if (transport == null)
            transport = getChild(protocol, "peer");
        if (transport == null)
            transport = getChild(protocol, "multicast");
        return transport;
    }

    public String getApplicationName()
    {
        return application.getName();
    }

    public String getGroupName()
    {
        Element element = getCluster();
        if (element != null)
        {
            String name = attribute(element, "group-name");
            return (name == null) ? application.getName() : name;
        }
        JGroupConfig config = inheritedConfig();
        return (config == null) ? application.getName() : config.getGroupName();
    }

    public boolean isHttpApplication()
    {
        // Counts as an HTTP application when the archive has at least one web application.
        return !getArchive().getWebApplications().isEmpty();
    }

    public boolean isClustered()
    {
        Element element = getCluster();
        // Enabled unless the attribute says "false" in any case; a missing attribute counts as
        // enabled.
        if (element != null)
            return !"false".equalsIgnoreCase(attribute(element, "enabled"));
        JGroupConfig config = inheritedConfig();
        return (config != null) && config.isEnabled();
    }

    public void setClustered(boolean flag)
    {
        getOwnCluster().setAttribute("enabled", String.valueOf(flag));
    }

    public boolean useParentClusterConfig()
    {
        // True only when there is no own element and a parent configuration exists to fall back
        // on.
        return (getCluster() == null) && (getArchive().getParentClusterConfig() != null);
    }

    /**
     * true drops the application's own element, so the parent's configuration applies again;
     * false gives the application an element of its own, starting from the parent's settings.
     */
    public synchronized void setUseParentClusterConfig(boolean useParentClusterConfig)
    {
        if (useParentClusterConfig)
        {
            // getCluster runs first so the flag is set; otherwise a later lazy load would read the
            // archive again and bring back the element that is dropped here.
            getCluster();
            cluster = null;
        }
        else
        {
            // Keeps an existing own element as it is; it only creates one when there is none.
            getOwnCluster();
        }
    }

    public boolean isClusterTagAvailable()
    {
        return getCluster() != null;
    }

    public String getProtocol()
    {
        Element element = getCluster();
        if (element == null)
        {
            JGroupConfig config = inheritedConfig();
            return (config == null) ? null : config.getProtocol();
        }
        // A property-config child takes precedence over any transport element.
        if (getChild(element, "property-config") != null)
            return JGroupConfig.PROPERTY_CONFIG;
        Element transport = getTransport(element);
        // The element name upper-cased, e.g. a <peer> element gives PEER; an element without a
        // transport is reported as MULTICAST.
        return (transport == null) ? JGroupConfig.MULTICAST : transport.getNodeName().toUpperCase();
    }

    /**
     * MULTICAST, PEER or DATABASE; the transport starts from its default settings.
     */
    public void setProtocol(String protocol)
    {
        if (protocol == null)
            throw new IllegalArgumentException("No protocol given");
        // Case and surrounding blanks are ignored, so " peer " is accepted as PEER.
        String type = protocol.trim().toUpperCase();
        if (!type.equals(JGroupConfig.MULTICAST) && !type.equals(JGroupConfig.PEER) && !type.equals(JGroupConfig.DATABASE))
            throw new IllegalArgumentException("Unknown cluster protocol " + protocol
                    + ", the protocol can be MULTICAST, PEER or DATABASE");

        // The argument is checked outside the lock; the changes use the same monitor as the
        // synchronized methods.
        synchronized (this)
        {
            Element element = getOwnCluster();
            Element current = getTransport(element);
            // Asking for the transport already in place is a no-op, so its ports or peer nodes are
            // kept. Any other switch replaces the transport with an empty element and loses the
            // previous settings.
            if ((current != null) && current.getNodeName().equalsIgnoreCase(type)
                    && (getChild(element, "property-config") == null))
                return;

            removeChild(element, "property-config");
            Element protocolElement = getOrCreateChild(element, "protocol");
            // Clears the protocol element so exactly one transport is left under it.
            removeChildren(protocolElement);
            protocolElement.appendChild(element.getOwnerDocument().createElement(type.toLowerCase()));
        }
    }

    public HashMap getProtocolSettings()
    {
        HashMap settings = new HashMap();
        String protocol = getProtocol();
        if (protocol == null)
            return settings;
        settings.put("PROTOCOL", protocol);

        // Without an own element, the inherited configuration is converted again on each call, so
        // the settings reflect the fallback.
        Element transport = getTransport(getCluster() != null ? getCluster() : currentConfigElement());
        if (transport == null)
            return settings;

        if (JGroupConfig.DATABASE.equals(protocol))
        {
            putIfSet(settings, "DATA_SOURCE_NAME", attribute(transport, "data-source"));
        }
        else if (JGroupConfig.PEER.equals(protocol))
        {
            putIfSet(settings, "START_PORT", attribute(transport, "start-port"));
            putIfSet(settings, "RANGE", attribute(transport, "range"));
            putIfSet(settings, "TIMEOUT", attribute(transport, "timeout"));
            putIfSet(settings, "BIND_ADDRESS", attribute(transport, "bind-addr"));

            StringBuffer peers = new StringBuffer();
            // Nodes are found at any depth and joined as host or host:port, e.g. nodes (a, 7800)
            // and (b) give "a:7800,b".
            NodeList nodes = transport.getElementsByTagName("node");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element node = (Element) nodes.item(i);
                if (peers.length() > 0)
                    peers.append(',');
                peers.append(node.getAttribute("host"));
                if (node.hasAttribute("port"))
                    peers.append(':').append(node.getAttribute("port"));
            }
            if (peers.length() > 0)
                settings.put("PEER_LIST", peers.toString());
        }
        else
        {
            putIfSet(settings, "IP", attribute(transport, "ip"));
            putIfSet(settings, "PORT", attribute(transport, "port"));
            putIfSet(settings, "BIND_ADDRESS", attribute(transport, "bind-addr"));
        }
        return settings;
    }

    private Element currentConfigElement()
    {
        JGroupConfig config = inheritedConfig();
        return (config == null) ? null : toElement(config);
    }

    private static void putIfSet(Map map, String key, String value)
    {
        if (value != null)
            map.put(key, value);
    }

    /**
     * A PROTOCOL entry switches the protocol first; the other entries set the attributes of
     * that protocol's element. Entries that do not belong to the protocol are ignored.
     */
    public synchronized void setProtocolSettings(HashMap protocolSettings)
    {
        if (protocolSettings == null)
            return;
        Object protocol = protocolSettings.get("PROTOCOL");
        // setProtocol takes the same monitor again, which Java allows. Without a PROTOCOL entry, a
        // property-config is replaced by multicast so that the attributes below have a transport
        // to go on.
        if (protocol != null)
            setProtocol(protocol.toString());
        else if (getChild(getOwnCluster(), "property-config") != null)
            setProtocol(JGroupConfig.MULTICAST);

        Element element = getOwnCluster();
        Element transport = getTransport(element);
        // An own element can lack a transport, e.g. one without a <protocol> child; a multicast
        // one is added first.
        if (transport == null)
        {
            setProtocol(JGroupConfig.MULTICAST);
            transport = getTransport(element);
        }

        String type = transport.getNodeName();
        if (type.equals("database"))
        {
            setAttribute(transport, "data-source", protocolSettings.get("DATA_SOURCE_NAME"));
        }
        else if (type.equals("peer"))
        {
            setAttribute(transport, "start-port", protocolSettings.get("START_PORT"));
            setAttribute(transport, "range", protocolSettings.get("RANGE"));
            setAttribute(transport, "timeout", protocolSettings.get("TIMEOUT"));
            setAttribute(transport, "bind-addr", protocolSettings.get("BIND_ADDRESS"));

            Object peerList = protocolSettings.get("PEER_LIST");
            if (peerList != null)
            {
                // PEER_LIST replaces the whole node list; even an empty string clears it. Blank
                // entries are skipped.
                removeChildren(transport);
                String[] peers = peerList.toString().split(",");
                for (int i = 0; i < peers.length; i++)
                {
                    String peer = peers[i].trim();
                    if (peer.length() == 0)
                        continue;
                    Element node = (Element) transport.appendChild(element.getOwnerDocument().createElement("node"));
                    // Split on the last colon, so "h1:7800" gives host h1 and port 7800. A colon
                    // at index 0, as in ":80", is not > 0, so the whole entry becomes the host.
                    int colon = peer.lastIndexOf(':');
                    if (colon > 0)
                    {
                        node.setAttribute("host", peer.substring(0, colon));
                        node.setAttribute("port", peer.substring(colon + 1));
                    }
                    else
                    {
                        node.setAttribute("host", peer);
                    }
                }
            }
        }
        else
        {
            setAttribute(transport, "ip", protocolSettings.get("IP"));
            setAttribute(transport, "port", protocolSettings.get("PORT"));
            setAttribute(transport, "bind-addr", protocolSettings.get("BIND_ADDRESS"));
        }
    }

    public String getReplicationPolicyTrigger()
    {
        Element element = getCluster();
        if (element == null)
        {
            JGroupConfig config = inheritedConfig();
            return (config == null) ? null : config.getReplicationPolicy().getReplicationTriggerName();
        }
        // attribute accepts a null element, so a missing <replication-policy> yields null rather
        // than an exception.
        return attribute(getChild(element, "replication-policy"), "trigger");
    }

    public String getReplicationPolicyScope()
    {
        Element element = getCluster();
        if (element == null)
        {
            JGroupConfig config = inheritedConfig();
            return (config == null) ? null : config.getReplicationPolicy().getReplicationScopeName();
        }
        return attribute(getChild(element, "replication-policy"), "scope");
    }

    /**
     * The trigger is onCall, onChange or onShutdown, the scope modifiedAttributes or
     * allAttributes; values the cluster configuration does not know are refused.
     */
    public synchronized void setReplicationPolicy(String trigger, String scope)
    {
        // The results are discarded; the calls only check the values before any element is
        // touched.
        if (trigger != null)
            ReplicationPolicy.convertReplicationTrigger(trigger);
        if (scope != null)
            ReplicationPolicy.convertReplicationScope(scope);

        // The policy element is created even when both arguments are null.
        Element policy = getOrCreateChild(getOwnCluster(), "replication-policy");
        setAttribute(policy, "trigger", trigger);
        setAttribute(policy, "scope", scope);
    }

    /**
     * A timeout of 0 or more (milliseconds) turns synchronous replication on; an empty or
     * negative value turns it off.
     */
    public synchronized void setSynchronousReplication(String value)
    {
        Element element = getOwnCluster();
        // -1 means "off". "abc" throws before anything changes, "0" enables with timeout 0, and
        // "-5" or blank removes the element.
        long timeout = -1;
        if ((value != null) && (value.trim().length() > 0))
        {
            try
            {
                timeout = Long.parseLong(value.trim());
            }
            catch (NumberFormatException e)
            {
                throw new IllegalArgumentException("Invalid synchronous replication timeout: " + value);
            }
        }
        if (timeout < 0)
            removeChild(element, "synchronous-replication");
        else
            getOrCreateChild(element, "synchronous-replication").setAttribute("timeout", String.valueOf(timeout));
    }

    public String getSynchronousReplicationTimeout()
    {
        Element element = getCluster();
        if (element == null)
        {
            JGroupConfig config = inheritedConfig();
            // An inherited configuration without an ack timeout reports null, matching
            // isSynchronousReplicationEnabled.
            return ((config == null) || !config.hasAckTimeout()) ? null : String.valueOf(config.getAckTimeout());
        }
        return attribute(getChild(element, "synchronous-replication"), "timeout");
    }

    public boolean isSynchronousReplicationEnabled()
    {
        Element element = getCluster();
        if (element == null)
        {
            JGroupConfig config = inheritedConfig();
            return (config != null) && config.hasAckTimeout();
        }
        return getChild(element, "synchronous-replication") != null;
    }

    public synchronized void setFlowControlPolicy(HashMap flowControl)
    {
        if (flowControl == null)
            return;
        Element policy = getOrCreateChild(getOwnCluster(), "flow-control-policy");
        setAttribute(policy, "enabled", flowControl.get("ENABLED"));
        setAttribute(policy, "max-bytes", flowControl.get("MAX_BYTES"));
        setAttribute(policy, "min-bytes", flowControl.get("MIN_BYTES"));
        setAttribute(policy, "threshold", flowControl.get("THRESHOLD"));
    }

    public HashMap getFlowControlPolicy()
    {
        HashMap settings = new HashMap();
        Element element = getCluster();
        Element policy = getChild((element != null) ? element : currentConfigElement(), "flow-control-policy");
        if (policy != null)
        {
            // A policy without an enabled attribute is reported as "true", the same rule
            // isFlowControlEnabled applies.
            settings.put("ENABLED", policy.hasAttribute("enabled") ? policy.getAttribute("enabled") : "true");
            putIfSet(settings, "MAX_BYTES", attribute(policy, "max-bytes"));
            putIfSet(settings, "MIN_BYTES", attribute(policy, "min-bytes"));
            putIfSet(settings, "THRESHOLD", attribute(policy, "threshold"));
        }
        return settings;
    }

    public boolean isFlowControlEnabled()
    {
        Element element = getCluster();
        Element policy = getChild((element != null) ? element : currentConfigElement(), "flow-control-policy");
        return (policy != null) && !"false".equalsIgnoreCase(attribute(policy, "enabled"));
    }

    /**
     * Gives the application the pending configuration and writes its deployment descriptor. The
     * pending element is checked by reading it as a cluster configuration first, so an invalid
     * change leaves the application untouched.
     */
    public synchronized void storeClusterConfig()
    {
        EnterpriseArchive archive = getArchive();
        Element element = getCluster();
        try
        {
            // Building a JGroupConfig from the element is where an invalid edit is detected. A
            // null element clears the own configuration so the parent's applies again. I/O
            // failures become IllegalStateException; any other failure becomes
            // IllegalArgumentException.
            archive.setClusterConfig((element == null) ? null : new JGroupConfig(archive, element));
            archive.storeInDeployment();
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Unable to store the cluster configuration of " + application.getName()
                    + ": " + e.getMessage());
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Invalid cluster configuration for " + application.getName() + ": "
                    + e.getMessage());
        }
        // The next getter reads the stored configuration back from the archive, replacing the
        // pending copy.
        loaded = false;
    }

    /**
     * Stores the pending configuration and restarts the application when it runs, so its
     * replication services start with the new settings.
     */
    public void applyChanges()
    {
        storeClusterConfig();
        // Only a running application is restarted; a stopped one is not started by this call.
        if (application.getstate() == StateManageable.STATE_RUNNING)
            application.restart();
    }

    /**
     * Lifecycle calls go straight to the application and do not store pending changes;
     * applyChanges does that.
     */
    public void start()
    {
        application.start();
    }

    public void startRecursive()
    {
        application.startRecursive();
    }

    public void stop()
    {
        application.stop();
    }

    public void stop(Map options)
    {
        application.stop(options);
    }

    public long getstartTime()
    {
        return application.getstartTime();
    }

    public int getstate()
    {
        return application.getstate();
    }
}
