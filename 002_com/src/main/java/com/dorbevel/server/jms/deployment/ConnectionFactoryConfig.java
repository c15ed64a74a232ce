/*
 * Holds the settings of one JMS connection factory (location, host, port, user name, password,
 * client ID and an XA flag) and writes them back out as one self-closing XML element. The settings
 * come either from a DOM node or from a prebuilt map. The node constructor turns the node into a
 * map through makeMap and hands it to the map constructor, so both paths share the same field
 * reads and checks. Queue and topic subclasses change only the element name and the toString text,
 * detected by instanceof, and may add output through the write hook.
 */
package com.dorbevel.server.jms.deployment;

import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.server.jms.JMSUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class ConnectionFactoryConfig
    implements XMLizable
{
    public ConnectionFactoryConfig      (final Node    parent,
                                         final boolean xa)
        throws InstantiationException
    {
        // makeMap has to produce the map before this(...) can run, which is why it is static;
        // every attribute is read with null as its default.
        this (makeMap (parent, xa));
    }

    public ConnectionFactoryConfig      (final Map     info)
        throws InstantiationException
    {
        m_location = (String) info.get (LOCATION);
        m_host = (String) info.get (HOST);
        m_port = (String) info.get (PORT);
        m_user = (String) info.get (USERNAME);
        m_pass = (String) info.get (PASSWORD);
        m_clientID = (String) info.get (CLIENTID);
        // XA is detected by key presence alone, so any value stored under "xa", even null, makes
        // the factory transactional; makeMap stores the key only when xa is true.
        m_transactional = info.containsKey (XA);

        // check attributes
        JMSUtils.noNull (info, LOCATION, m_location);
        // The port string goes to JMSUtils.checkPort together with 9127; location is the only
        // field handed to noNull, so the other fields may stay null.
        JMSUtils.checkPort (m_port, 9127);
    }

    /**
     * Example: a transactional QueueConnectionFactoryConfig at location jms/q prints
     * XAQueueConnectionFactoryConfig[jms/q]; a non-transactional base instance prints
     * ConnectionFactoryConfig[...] with no prefix.
     */
    public String toString              ()
    {
        return
            ((m_transactional ? "XA" : "")
            +
             ((this instanceof QueueConnectionFactoryConfig) ?
             "Queue" : ((this instanceof TopicConnectionFactoryConfig) ?
             "Topic" : ""))
             + "ConnectionFactoryConfig["+ m_location +"]");
    }

    public final synchronized void writeXML
                                        (final PrintWriter out,
                                         final String      i)
        throws IOException
    {
        out.println (i +"<"+ getName ());

        JMSUtils.encode (out, i, LOCATION, m_location);
        JMSUtils.encode (out, i, HOST, m_host);
        JMSUtils.encode (out, i, PORT, m_port);
        JMSUtils.encode (out, i, USERNAME, m_user);
        JMSUtils.encode (out, i, PASSWORD, m_pass);
        JMSUtils.encode (out, i, CLIENTID, m_clientID);

        // The element is still open here, so the subclass hook must run after the base fields and
        // before the closing />, or its output would fall outside the element.
        write (out, i);

        out.println (i +"/>");
    }

    public final synchronized String    getLocation     ()
    {
        return (m_location);
    }

    public final synchronized String    getHost         ()
    {
        return (m_host);
    }

    public final synchronized int       getPort         ()
        throws InstantiationException
    {
        // A port string that JMSUtils.isNull accepts yields 0; otherwise Integer.parseInt is
        // applied, which throws NumberFormatException on non-numeric text.
        return (JMSUtils.isNull (m_port) ? 0 : Integer.parseInt (m_port));
    }

    public final synchronized String    getUsername     ()
    {
        return (m_user);
    }

    public final synchronized String    getPassword     ()
    {
        return (m_pass);
    }

    /**
     * Passes the stored password through the global SecuritySensitive decode with a null second
     * argument, whereas getPassword returns the stored text unchanged.
     */
    public final synchronized String    getObfuscatedPassword ()
    {
        return (SecuritySensitive.global ().decode (m_pass, null));
    }

    public final synchronized String    getClientID     ()
    {
        return (m_clientID);
    }

    public final synchronized boolean   isTransactional ()
    {
        return (m_transactional);
    }

    /**
     * Empty hook for subclasses, called from writeXML with the same writer and indent, after the
     * base fields and before the closing />.
     */
    protected void      write           (final PrintWriter out,
                                         final String      i)
        throws IOException
    {
    }

    /*package*/ static Map              makeMap         (final Node    n,
                                                         final boolean xa)
    {
        final Map   map = new HashMap ();

        map.put (LOCATION, JMSUtils.get (n, LOCATION, null));
        map.put (HOST, JMSUtils.get (n, HOST, null));
        map.put (PORT, JMSUtils.get (n, PORT, null));
        map.put (USERNAME, JMSUtils.get (n, USERNAME, null));
        map.put (PASSWORD, JMSUtils.get (n, PASSWORD, null));
        map.put (CLIENTID, JMSUtils.get (n, CLIENTID, null));

        // Only the key's presence matters to the constructor; the value stored with it is not
        // read.
        if (xa)
            map.put (XA, XA);

        return (map);
    }

    private String                      prefix          ()
    {
        return ((this instanceof QueueConnectionFactoryConfig) ?
            "queue-" : ((this instanceof TopicConnectionFactoryConfig) ?
            "topic-" : ""));
    }

    private String                      getName         ()
    {
        // Example: a transactional topic config gives xa-topic-connection-factory, and a
        // non-transactional base config gives connection-factory.
        return ((m_transactional ? "xa-" : "")+ prefix () +"connection-factory");
    }

    private final String                m_location;
    private final String                m_host;
    private final String                m_port;
    private final String                m_user;
    private final String                m_pass;
    private final String                m_clientID;
    private final boolean               m_transactional;

    public static final String          LOCATION = "location";
    public static final String          HOST = "host";
    public static final String          PORT = "port";
    public static final String          USERNAME = "username";
    public static final String          PASSWORD = "password";
    public static final String          CLIENTID = "clientID";
    public static final String          XA = "xa";
} // ConnectionFactoryConfig
