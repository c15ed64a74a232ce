package com.dorbevel.server;

import com.dorbevel.security.UserManager;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ClassDescriptor;
import com.dorbevel.util.CollectionLogger;
import com.dorbevel.util.Logger;
import com.dorbevel.xml.XMLConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import oracle.oc4j.admin.config.LogConfig;
import oracle.oc4j.configuration.ConfigException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the configurations of a listening server (application server, web site, RMI, JMS, load
 * balancer). It reads what they share: the root attributes host, port, taskmanager-interval and
 * development, and the elements log, startup-classes and shutdown-classes. Subclasses handle their
 * own attributes and elements first and pass the rest on with super.
 *
 * A port of -1 means none was configured; after parsing, assignDefaultPort gives such a server
 * the port of getDefaultPort.
 */
public abstract class XMLServerConfig extends XMLConfig
  implements ServerConfig, AttributeContainer
{
    private static InetAddress zeroAddress;

    protected int port = -1;

    /**
     * Startup and shutdown classes (ClassDescriptor), in the order of the file; null when none.
     */
    protected List startupClasses;
    protected List shutdownClasses;

    private XMLServerConfig parent;
    private XMLServerConfig parentUserManager;
    private boolean useParentUserManager;

    private InetAddress address;
    private long taskManagerInterval = -1;
    private boolean development;
    protected LogConfig logConfig;

    protected XMLServerConfig(XMLServerConfig parent)
    {
        this(parent, null);
    }

    /**
     * @param parentUserManager the configuration whose users this one uses once
     * setUseParentUserManager is called.
     */
    protected XMLServerConfig(XMLServerConfig parent, XMLServerConfig parentUserManager)
    {
        super(parent);
        this.parent = parent;
        this.parentUserManager = parentUserManager;
    }

    public XMLServerConfig getParent()
    {
        return parent;
    }

    protected void reset()
    {
        super.reset();
        port = -1;
        address = null;
        taskManagerInterval = -1;
        development = false;
        logConfig = null;
        // A logger handed out before stays with its holder; the next getLogger builds a new one.
        logger = null;
        startupClasses = null;
        shutdownClasses = null;
    }

    protected void parseDeploymentRootNodeValue(String name, String value)
        throws InstantiationException
    {
        if (name.equals("port")) {
            try {
                port = Integer.parseInt(value.trim());
            }
            catch (NumberFormatException e) {
                throw new InstantiationException("Illegal port value (not a number between 0 and 65535): '"
                                                 + value + "'");
            }
        }
        else if (name.equals("host")) {
            try {
                // "[ALL]" binds to every local address.
                if (value.equalsIgnoreCase("[ALL]"))
                    address = getZeroAddress();
                else
                    address = InetAddress.getByName(value);
            }
            catch (UnknownHostException e) {
                // As for default-host of server.xml, the server then binds to every address.
                System.err.println("Unknown host '" + value + "' in " + getURL() + ", using all addresses");
            }
        }
        else if (name.equals("taskmanager-interval")) {
            try {
                taskManagerInterval = Long.parseLong(value.trim());
            }
            catch (NumberFormatException e) {
                throw new InstantiationException("Illegal taskmanager-interval value (not a valid long): '"
                                                 + value + "'");
            }
        }
        else if (name.equals("development"))
            development = "true".equalsIgnoreCase(value);
        else
            super.parseDeploymentRootNodeValue(name, value);
    }

    protected void parseDeploymentMainNode(Node node)
        throws InstantiationException
    {
        String name = node.getNodeName();
        if (name.equals("log")) {
            try {
                logConfig = new LogConfig(this, node);
            }
            catch (ConfigException e) {
                throw new InstantiationException(e.getMessage());
            }
            logger = null;
            String dmsString = logConfig.getDMSString();
            if (ApplicationServer.DMS_GATE && dmsString != null)
                createDMSState(dmsString);
        }
        else if (name.equals("startup-classes"))
            startupClasses = parseClasses(node, "startup-class");
        else if (name.equals("shutdown-classes"))
            shutdownClasses = parseClasses(node, "shutdown-class");
        else
            super.parseDeploymentMainNode(node);
    }

    /**
     * Reads the startup-class or shutdown-class elements below node, each a classname attribute
     * with init-param (param-name, param-value) children.
     */
    private List parseClasses(Node node, String tag)
        throws InstantiationException
    {
        List list = new ArrayList();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE || !child.getNodeName().equals(tag))
                continue;
            String className = XMLUtils.getNodeAttribute(child, "classname");
            if (className == null)
                throw new InstantiationException("<" + tag + "> without classname attribute in " + getURL());
            Hashtable parameters = new Hashtable();
            NodeList params = child.getChildNodes();
            for (int j = 0; j < params.getLength(); j++) {
                Node param = params.item(j);
                if (!param.getNodeName().equals("init-param"))
                    continue;
                String paramName = null;
                String paramValue = null;
                NodeList values = param.getChildNodes();
                for (int k = 0; k < values.getLength(); k++) {
                    Node value = values.item(k);
                    if (value.getNodeName().equals("param-name"))
                        paramName = XMLUtils.getStringValue(value);
                    else if (value.getNodeName().equals("param-value"))
                        paramValue = XMLUtils.getStringValue(value);
                }
                if (paramName != null)
                    parameters.put(paramName, paramValue == null ? "" : paramValue);
            }
            list.add(new ClassDescriptor(className, parameters));
        }
        return list;
    }

    protected void postInit()
        throws InstantiationException
    {
        super.postInit();
        assignDefaultPort();
    }

    /**
     * Gives a server without a configured port the default one.
     */
    protected void assignDefaultPort()
    {
        if (port < 0)
            port = getDefaultPort();
    }

    /**
     * The port used when none is configured; 0 lets the system choose one.
     */
    protected int getDefaultPort()
    {
        return 0;
    }

    /**
     * Publishes the log file path of this server as DMS state; called for a log element when DMS
     * is on. Here nothing is published.
     */
    protected void createDMSState(String name)
    {
    }

    /**
     * Re-reads the configuration from its URL.
     */
    public synchronized void update()
        throws InstantiationException
    {
        try {
            init(getURL());
        }
        catch (IOException e) {
            InstantiationException ie = new InstantiationException("Error reading " + getURL() + ": "
                                                                   + e.getMessage());
            ie.initCause(e);
            throw ie;
        }
    }

    /**
     * Writes the elements handled here (the log element).
     */
    protected void writeElements(PrintWriter out, String indent)
        throws IOException
    {
        if (logConfig != null)
            logConfig.write(out, indent);
    }

    public int getPort()
    {
        return port < 0 ? getDefaultPort() : port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public InetAddress getAddress()
    {
        if (address == null)
            return getZeroAddress();
        return address;
    }

    public void setAddress(InetAddress address)
    {
        this.address = address;
    }

    public long getTaskManagerInterval()
    {
        return taskManagerInterval;
    }

    public boolean isDevelopment()
    {
        return development;
    }

    /**
     * The logger of the log element; without one the events are kept only by the loggers added to
     * the returned CollectionLogger.
     */
    public synchronized Logger getLogger()
    {
        if (logger == null) {
            if (logConfig != null) {
                try {
                    logger = logConfig.getCollectionLogger();
                }
                catch (ConfigException e) {
                    System.err.println("Error opening the log of " + getURL() + ": " + e.getMessage());
                }
            }
            if (logger == null)
                logger = new CollectionLogger();
        }
        return logger;
    }

    public List getLogPaths()
    {
        if (logConfig == null)
            return Collections.EMPTY_LIST;
        return logConfig.getLogPaths();
    }

    public List getLogMails()
    {
        if (logConfig == null)
            return Collections.EMPTY_LIST;
        return logConfig.getLogMails();
    }

    public synchronized void setLogPaths(List logPaths)
    {
        getOrCreateLogConfig().setLogPaths(logPaths);
        logger = null;
    }

    public synchronized void setLogMails(List logMails)
    {
        getOrCreateLogConfig().setLogMails(logMails);
        logger = null;
    }

    private LogConfig getOrCreateLogConfig()
    {
        if (logConfig == null)
            logConfig = new LogConfig(this);
        return logConfig;
    }

    /**
     * From now on the users are those of the parentUserManager configuration given to the
     * constructor.
     */
    public void setUseParentUserManager()
    {
        useParentUserManager = true;
    }

    public UserManager getUserManager()
    {
        if (useParentUserManager && parentUserManager != null)
            return parentUserManager.getUserManager();
        return null;
    }

    public UserManager getSensitiveManager()
    {
        if (useParentUserManager && parentUserManager != null)
            return parentUserManager.getSensitiveManager();
        return null;
    }

    /**
     * Prepares the user managers this configuration uses, loading their classes with loader.
     */
    public void initUserManagers(ClassLoader loader)
    {
        if (useParentUserManager && parentUserManager != null)
            parentUserManager.initUserManagers(loader);
    }

    /**
     * Null: server sockets are plain java.net sockets.
     */
    public String getServerSocketFactory()
    {
        return null;
    }

    public String toString()
    {
        URL url = getURL();
        return (url == null) ? super.toString() : url.toString();
    }

    private static synchronized InetAddress getZeroAddress()
    {
        if (zeroAddress == null) {
            try {
                zeroAddress = InetAddress.getByAddress(new byte[] {0, 0, 0, 0});
            }
            catch (UnknownHostException e) {
                throw new InternalError("0.0.0.0 was not a valid address");
            }
        }
        return zeroAddress;
    }
}
