/*
 * Holds a JavaMail session definition: a JNDI location, which is also its name, and a table of
 * mail properties, filled either directly or from a <mail-session> element and written back in the
 * same form by writeXML. getSession builds a javax.mail.Session from a snapshot of the table and
 * caches it. setProperty and remove drop that cache under the same lock, so the next getSession
 * sees the change. clone gives an editable copy that shares no table or session with the original.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.PropertyContainer;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.mail.Session;

import oracle.oc4j.admin.management.callbackinterfaces.JavaMailResourceCallBackIf;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A JavaMail session bound in an application's namespace, read from a &lt;mail-session&gt;
 * element: &lt;mail-session location="mail/Session" smtp-host="mail.example.com"&gt;
 * &lt;property name="mail.from" value="x@example.com"/&gt;&lt;/mail-session&gt;. The
 * smtp-host attribute is the property mail.smtp.host.
 */
public class MailSessionInfo extends AbstractDescribable
    implements PropertyContainer, JavaMailResourceCallBackIf, XMLizable, Cloneable {

    /**
     * The smtp-host attribute is stored under this key on reading and taken back out of the table
     * as an attribute on writing, so a read-write round trip does not also produce a property
     * element for it.
     */
    private static final String SMTP_HOST = "mail.smtp.host";

    /**
     * Wrapped as unmodifiable, so every caller of getKnownKeys shares one set and cannot add to
     * it.
     */
    private static final Set KNOWN_KEYS = Collections.unmodifiableSet(new HashSet(Arrays.asList(
        new String[] { "mail.debug", "mail.from", "mail.host", "mail.user",
                       "mail.store.protocol", "mail.transport.protocol", SMTP_HOST,
                       "mail.smtp.port", "mail.smtp.user", "mail.smtp.auth" })));

    private String location;
    private Properties properties = new Properties();
    /**
     * Transient and built on demand, so a deserialized or cloned info makes its session on the
     * first getSession call.
     */
    private transient Session session;

    public MailSessionInfo(String location, Properties properties) {
        this.location = location;
        this.name = location;
        // Copies the entries into this object's own table, so later changes to the caller's
        // Properties do not reach it; null leaves the table empty.
        if (properties != null)
            this.properties.putAll(properties);
    }

    public MailSessionInfo(Node node) throws InstantiationException {
        location = XMLUtils.getNodeAttribute(node, "location");
        if (location == null)
            throw new InstantiationException("Missing 'location' attribute in <mail-session> tag");
        name = location;

        // Read before the property children, so a child named mail.smtp.host wins: smtp-host="a"
        // together with <property name="mail.smtp.host" value="b"/> leaves b.
        String smtpHost = XMLUtils.getNodeAttribute(node, "smtp-host");
        if (smtpHost != null)
            properties.setProperty(SMTP_HOST, smtpHost);

        description = XMLUtils.getSubnodeValue(node, "description");

        NodeList children = node.getChildNodes();
        // Only direct children named property are read; a repeated name keeps the last value.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("property")) {
                String key = XMLUtils.getNodeAttribute(child, "name");
                String value = XMLUtils.getNodeAttribute(child, "value");
                if (key == null || value == null)
                    throw new InstantiationException("Missing 'name' or 'value' attribute in " +
                                                     "<property> tag of mail-session " + location);
                properties.setProperty(key, value);
            }
        }
    }

    /**
     * The JNDI location the session is bound under.
     */
    public String getLocation() {
        return location;
    }

    /**
     * Returns the live table, so changes made through it neither clear the cached session nor fire
     * an event, unlike setProperty and remove.
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * The session made from the properties. A new one is made after a property changes.
     */
    public synchronized Session getSession() {
        if (session == null)
            session = Session.getInstance((Properties)properties.clone(), null);
        return session;
    }

    public Iterator getPropertyNames() {
        return properties.keySet().iterator();
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public synchronized void setProperty(String key, String value) {
        String old = properties.getProperty(key);
        properties.setProperty(key, value);
        session = null;
        firePropertyChangeEvent("properties", old, value);
    }

    public synchronized void remove(String key) {
        // old is null when the key was absent; the cache is still dropped and the event still
        // fired.
        Object old = properties.remove(key);
        session = null;
        firePropertyChangeEvent("properties", old, null);
    }

    /**
     * The JavaMail settings offered when editing the session.
     */
    public Set getKnownKeys() {
        return KNOWN_KEYS;
    }

    public String getXMLDescriptor() {
        StringWriter buffer = new StringWriter();
        PrintWriter out = new PrintWriter(buffer);
        writeXML(out, "");
        out.flush();
        return buffer.toString();
    }

    public void writeXML(PrintWriter out, String indent) {
        out.print(indent + "<mail-session location=\"" + XMLUtils.encode(location) + "\"");
        String smtpHost = properties.getProperty(SMTP_HOST);
        if (smtpHost != null)
            out.print(" smtp-host=\"" + XMLUtils.encode(smtpHost) + "\"");
        out.println(">");
        if (description != null)
            out.println(indent + "\t<description>" + XMLUtils.encode(description) + "</description>");
        // Elements come out in the table's hash order, not in the order they were read.
        for (Enumeration e = properties.propertyNames(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            if (key.equals(SMTP_HOST))
                continue;
            out.println(indent + "\t<property name=\"" + XMLUtils.encode(key) + "\" value=\"" +
                        XMLUtils.encode(properties.getProperty(key)) + "\" />");
        }
        out.println(indent + "</mail-session>");
    }

    /**
     * A copy with its own properties, for editing without changing this session.
     */
    public Object clone() {
        // Going through the constructor copies the properties and sets name from location; the
        // cached session is not carried over.
        MailSessionInfo copy = new MailSessionInfo(location, properties);
        copy.description = description;
        copy.displayName = displayName;
        return copy;
    }

    public String toString() {
        return location;
    }
}
