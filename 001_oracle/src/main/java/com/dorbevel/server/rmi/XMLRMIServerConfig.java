/*
 * Reads and writes the rmi-server XML configuration. Parse callbacks from the superclass pass each
 * root attribute value and each child element here, filling in the SSL port, socket limit, server
 * entries, access masks and connection timeout; names not handled here go back up to the
 * superclass. init parses first and then lets ports from RMIProperties override the parsed plain
 * and SSL ports. writeXML emits the settings back, leaving out values equal to their defaults. SSL
 * settings fall back to the parent application server config when none is set here.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.ssl.SSLConfig;
import com.dorbevel.util.RMIProperties;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.oc4j.security.SSLMessages;
import oracle.oc4j.security.SSLUtilValues;
import oracle.oc4j.security.SSLUtils;

import org.w3c.dom.Node;

public class XMLRMIServerConfig extends XMLServerConfig implements
        RMIServerConfig 
{
    /**
     * writeXML leaves the max-server-sockets attribute out when the limit equals this value.
     */
    static final int DEFAULT_MAX_SOCKETS = 500;

    public static String islandId;

    private List nodes;

    private SSLConfig sslConfig;

    /**
     * -1 means no SSL port; getPort checks it against the plain port, and writeXML writes ssl-port
     * only when it is positive.
     */
    private int sslPort = -1;

    private int maxSockets = DEFAULT_MAX_SOCKETS;

    private boolean serializeCalls = false;

    private AccessRegionSet accessRegionSet;

    private AccessRegionSet subjectPropagationAccessRegionSet;

    /**
     * 0 means no timeout configured, and writeXML then leaves out the server-connection element.
     */
    private int _serverConnectionTimeout = 0;
    
    /**
     * Clears the parsed server entries, the access mask and the serialize flag on top of what the
     * superclass reset clears.
     */
    protected void reset()
    {
        super.reset();

        nodes = null;
        accessRegionSet = null;
        serializeCalls = false;
    }

    public XMLRMIServerConfig(XMLApplicationServerConfig parent)
    {
        super(parent);
    }

    protected void verifyDocumentType(String value)
            throws InstantiationException
    {
        // Rejects any document whose root element is not rmi-server, before any values are parsed.
        if (!value.equals("rmi-server")) throw new InstantiationException(
                "rmi-server document type expected");
    }

    protected void parseDeploymentRootNodeValue(String nodeName, String value)
            throws InstantiationException
    {
        if (nodeName.equals("serialize-connection-calls")) {
            // Any value other than "true" (in any letter case) gives false.
            serializeCalls = "true".equalsIgnoreCase(value);
        }
        else if (nodeName.equals("ssl-port")) {
            try {
                // Only non-numeric text is rejected; any parsed integer is stored as it is.
                setSslPort(Integer.parseInt(value));
            }
            catch (NumberFormatException e) {
                throw new InstantiationException(
                        "Illegal port value (not a number"
                                + " between 0 and 65535): '" + value + "'");
            }
        }
        else if (nodeName.equals("max-server-sockets"))
            setMaxServerSockets(Integer.parseInt(value));
        else
            super.parseDeploymentRootNodeValue(nodeName, value);
    }

    public void parseDeploymentMainNode(Node node)
            throws InstantiationException
    {
        String nodeName = node.getNodeName();

        // Each server element adds one RMIServerInfo, in document order.
        if (nodeName.equals("server"))
            addNode(new RMIServerInfo(node));
        else if (nodeName.equals("cluster")) {
            // A cluster element is skipped and only noted at FINEST level, so it has no effect on
            // the configuration.
            if (m_logger.isLoggable(Level.FINEST))
            {
                m_logger.log(
                    Level.FINEST,
                    "<cluster> not supported in <rmi-server> configuration.");
            }
        }
        else if (nodeName.equals("ssl-config")) {
         // A second ssl-config logs a message and then replaces the first.
         this.warnIfExistingSslConfig();
            setSslConfig(new SSLConfig(node, getURL()));
        }
        else if (nodeName.equals("access-mask")) {
            try {
                accessRegionSet = AccessRegionSet.getSet(node);
            }
            catch (Exception e) {
                throw new InstantiationException(
                        "Error initializing AccessRegionSet: " + e.getMessage());
            }
        }
        else if (nodeName.equals("subject-propagation-mask")) {
            try {
                subjectPropagationAccessRegionSet = AccessRegionSet.getSet(node);
            }
            catch (Exception e) {
                throw new InstantiationException(
                        "Error initializing SubjectPropagationAccessRegionSet: " + e.getMessage());
            }
        }
        else if (nodeName.equals("server-connection"))
        {
            try
            {
                // A non-numeric attribute is ignored and the timeout keeps its previous value.
                _serverConnectionTimeout = Integer.parseInt(XMLUtils.getNodeAttribute(node,
                    "connection-timeout"));                
            }
            catch (NumberFormatException nfe)
            {
            }           
        }
        else
            super.parseDeploymentMainNode(node);
    }

    public void addNode(RMIServerInfo sv)
    {
        // The list is created on first use; getNodes hides the null case by returning an empty
        // list.
        if (null == nodes)
            nodes = new ArrayList();

        nodes.add(sv);
    }

    protected void assignDefaultPort()
    {
        // A port of -1 is left as it is rather than replaced by the superclass default, so getPort
        // can see it.
        if (-1 != super.port) { 
            super.assignDefaultPort();
        }
    }
    
    protected int getDefaultPort()
    {
        return RMIClient.DEFAULT_PORT;
    }

    public int getPort()
    {
        // Example: port -1 with sslPort 443 returns -1; with sslPort also -1 the superclass value
        // is returned instead.
        if (-1 == super.port && this.getSslPort() >= 0) {
            return -1;
        } 
        else {
            return super.getPort();
        }
    }
    
    public void setSslPort(int port)
    {
        this.sslPort = port;
    }

    public int getSslPort()
    {
        return sslPort;
    }

    public void setMaxServerSockets(int max)
    {
        this.maxSockets = max;
    }

    public int getMaxServerSockets()
    {
        return this.maxSockets;
    }

    public List getNodes()
    {
        // The shared empty list is immutable, so callers may only add entries when at least one
        // server was parsed.
        return null == nodes ? Collections.EMPTY_LIST : nodes;
    }

    public AccessRegionSet getAccessRegionSet()
    {
        return accessRegionSet;
    }
    
    public void setAccessRegionSet(AccessRegionSet ars)
    {
        // Passing null clears the mask; otherwise a new AccessRegionSet is built from the
        // argument.
        if (null == ars) {
            this.accessRegionSet = null;
        }
        else {
            this.accessRegionSet = new AccessRegionSet(ars);
        }
    }
    
    public AccessRegionSet getSubjectPropagationAccessRegionSet()
    {
        return subjectPropagationAccessRegionSet;
    }
    
    public void setSubjectPropagationAccessRegionSet(AccessRegionSet ars)
    {
        if (null == ars) {
            this.subjectPropagationAccessRegionSet = null;
        }
        else {
            this.subjectPropagationAccessRegionSet = new AccessRegionSet(ars);
        }
    }

    public SSLConfig getSslConfig()
    {
        // A locally parsed or set config wins; otherwise the parent's is used, and null only when
        // there is no parent.
        if (null != sslConfig ) {
            return sslConfig;
        }
        else if (null != this.getParent()) {
            // The parent must be an XMLApplicationServerConfig or the cast throws
            // ClassCastException.
            return ((XMLApplicationServerConfig) this.getParent()).getSslConfig();
        }
        else {
            return null;
        }
    }

    public void setSslConfig(SSLConfig sslConfig)
    {
        this.sslConfig = sslConfig;
    }
    
    public void warnIfExistingSslConfig()
    {
        if(null != sslConfig)
        {
            SSLMessages.logMultipleSslConfigurations();
        }
    }

    protected void writeConfig(PrintWriter writer) throws IOException
    {
        writer.println("<?xml version=\"1.0\"?>");
        writer.println();

        // The declaration comes first, then the root element with no indent.
        writeXML(writer, "");
    }

    public void writeXML(PrintWriter writer, String indent)
            throws IOException
    {
        writer.print(indent
                + "<rmi-server"
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/rmi-server-10_0.xsd\""
                + "   ");
        writer.print(" host=\"" + XMLUtils.encode(getAddress().getHostName()) + "\"");

    // The port attribute is omitted when it equals the RMI default, so reading back yields the
    // same port.
    if (this.getPort() != RMIClient.DEFAULT_PORT)
        writer.print(" port=\"" + this.getPort() + "\"");
        if (this.getSslPort() > 0)
            writer.print(" ssl-port=\"" + this.getSslPort() + "\"");

        if (this.serializeCalls)
            writer.print(" serialize-connection-calls=\"" + this.serializeCalls 
                    + "\"");

        if (getTaskManagerInterval() > 0)
            writer
                    .println(" taskmanager-interval=\""
                            + getTaskManagerInterval() + "\"");

        // Example: a limit of 500 is omitted; 1000 is written; 0 or a negative limit is omitted as
        // well.
        if (this.getMaxServerSockets() > 0 
                && this.getMaxServerSockets() != DEFAULT_MAX_SOCKETS)
            writer.println(" max-server-sockets=\""
                    + this.getMaxServerSockets() + "\"");

        writer.println(" schema-major-version=\"10\""
                + " schema-minor-version=\"0\">");

        if (nodes != null)
            XMLUtils.writeAll(nodes, writer, indent + "\t");

        if (accessRegionSet != null)
            accessRegionSet.writeXML(writer, indent + "\t");
        if (subjectPropagationAccessRegionSet != null)
            subjectPropagationAccessRegionSet.writeXML(writer, indent + "\t", "subject-propagation-mask");
        
        // Uses the field rather than getSslConfig, so a config inherited from the parent is not
        // written into this document.
        if (null != sslConfig)
            sslConfig.writeXML(writer, indent + " ");
        
        if (_serverConnectionTimeout > 0) {
            writer.println(indent
                           + "<server-connection connection-timeout=\""
                           + _serverConnectionTimeout
                           + "\" />");
        }
        
        writer.println(indent + "</rmi-server>");
    }

    public boolean getSerializeCalls()
    {
        return this.serializeCalls;
    }

    /**
     * The <cluster> element is not supported in rmi.xml, so the server
     * belongs to no RMI cluster and has no cluster login.
     */
    public String getClusterUsername()
    {
        return null;
    }

    public String getClusterPassword()
    {
        return null;
    }

    public long getClusterID()
    {
        return 0;
    }

    public int getServerConnectionTimeout()
    {
        return _serverConnectionTimeout;
    }

    public void init(URL file) throws InstantiationException, IOException
    {
        // Parsing must finish first so the RMIProperties ports below override whatever the file
        // set.
        super.init(file);

        int rmi = getRmiOpmnPort();
        // Only a positive value replaces the parsed port; 0 or a negative value keeps the file's
        // port.
        if (rmi > 0 ) { 
            super.port = rmi;
        }
        int rmis = getRmisOpmnPort();
        if (rmis > 0) {
            // The SSL port is set before the SSL config is built, and both happen only when a
            // positive SSL port is given.
            this.setSslPort(rmis);
            this.initOpmnSslConfig();
        }
    }

    public int getRmiOpmnPort() { 
        return RMIProperties.getPortRmi();
    }

    public int getRmisOpmnPort() { 
        return RMIProperties.getPortRmis();
    }
    
    private void initOpmnSslConfig() throws IOException
    {
        SSLUtils.Values d = 
            SSLUtils.getDefaultValues("rmi");

        // The default "rmi" values replace an existing config when they are specified, and are
        // also used when no config is available here or from the parent.
        if (d.isSpecified() || null == this.getSslConfig()) 
        {
            this.setSslConfig(new SSLConfig((URL) null, (SSLUtilValues) d));
        }
    }
    
    protected void createDMSState(String name)
    {
        // Creates a state entry named rmi_log under the noun from OC4JServer.getOpmnNoun, carrying
        // the passed name.
        ApplicationServer
            .stateFactory()
            .create(OC4JServer.getOpmnNoun(),
                    "rmi_log",
                    "",
                    "RMI log file path", 
                    name);
    }

    /**
     * The class object is looked up once and cached in xmlRmiServerConfigClass, then its name
     * becomes the logger name.
     */
    public static final java.util.logging.Logger m_logger = 
        Logger.getLogger(( XMLRMIServerConfig.xmlRmiServerConfigClass == null ? XMLRMIServerConfig.xmlRmiServerConfigClass = classForName("com.dorbevel.server.rmi.XMLRMIServerConfig") : XMLRMIServerConfig.xmlRmiServerConfigClass ).getName()); 

    static Class xmlRmiServerConfigClass;

    /**
     * A ClassNotFoundException is rethrown as NoClassDefFoundError with the original as its cause.
     */
    static Class classForName(final String class_name) {
        try {
            return Class.forName(class_name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) 
                new NoClassDefFoundError().initCause(e);
        }
    }

	public static final String DEFAULT_RMI_MULTICAST_GROUP = "230.230.0.1";
}
