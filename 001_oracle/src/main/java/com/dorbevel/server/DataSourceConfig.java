/*
 * Holds the settings of one data source and converts them between three forms: a DOM element read
 * from the XML file, a String-keyed map exchanged with admin clients, and the XML text that
 * writeXML prints. Both reading constructors fill the fields, keep the field defaults for absent
 * numbers, and end with derivePooledLocation, so after either one a config with both an
 * ejb-location and a location has a pooled location. The location is stored as the inherited name,
 * with getLocation and setLocation as aliases. The property list holds mutable String arrays,
 * which clone and toMap copy pair by pair so that copies do not share them.
 */
package com.dorbevel.server;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One &lt;data-source&gt; entry of a data-sources.xml file: the class to instantiate, the JNDI
 * locations it and its derived sources are bound to (xa, pooled, ejb), the connection settings
 * and the pool limits. The location is the name of the entry. An implicit entry is derived from
 * a declared one when the file is read and is never written back.
 * <p>
 * toMap and the Map constructor use the same keys, so the settings can travel to and from the
 * admin clients as a plain map.
 */
public class DataSourceConfig extends AbstractDescribable implements Cloneable
{
    /**
     * Fixed serialization version id; changing it makes previously serialized instances
     * unreadable.
     */
    static final long serialVersionUID = 3120472346198263210L;

    /**
     * Also the value writeXML compares against to leave the attribute out.
     */
    public static final int DEFAULT_CLEAN_AVAILABLE_CONNECTIONS_THRESHOLD = 30;
    public static final boolean DEFAULT_RAC_ENABLED = false;

    private String className;
    private String connectionDriver;
    private String url;
    private String username;
    private String password;
    private String sourceLocation;
    private String xaSourceLocation;
    private String xaLocation;
    private String pooledLocation;
    private String ejbLocation;
    private String recoveryLocation;
    private String xaDataSourceClassName;
    private String schemaPath;
    private String host;
    private int port;
    private boolean isDefault;
    /**
     * Set only by the boolean and Map constructors; the Node constructor never sets it, and there
     * is no setter.
     */
    private boolean implicit;
    private int inactivityTimeout;
    private int loginTimeout;
    private int minConnections;
    /**
     * Integer.MAX_VALUE is the unset value: writeXML omits max-connections only at this value.
     */
    private int maxConnections = Integer.MAX_VALUE;
    private int stmtCacheSize;
    /**
     * 3 here, 1 and -1 below are the defaults writeXML treats as unset, so changing a default
     * requires changing the matching check in writeXML.
     */
    private int maxConnectionAttempts = 3;
    private long connectionRetryInterval = 1;
    private long waitTimeout;
    private long taskManagerInterval = -1;
    private int cleanAvailableConnectionsThreshold = DEFAULT_CLEAN_AVAILABLE_CONNECTIONS_THRESHOLD;
    private boolean racEnabled = DEFAULT_RAC_ENABLED;

    /**
     * name/value pairs of &lt;property&gt; elements, each a two element String array
     */
    private List properties;

    /**
     * Leaves every field at its initializer value and derives no pooled location.
     */
    public DataSourceConfig()
    {
    }

    public DataSourceConfig(boolean implicit)
    {
        this.implicit = implicit;
    }

    /**
     * Settings as produced by toMap. Missing numbers keep their defaults; the login timeout
     * falls back to the inactivity timeout.
     */
    public DataSourceConfig(Map settings)
    {
        // Values are cast directly, so a map entry of another type fails with ClassCastException;
        // a missing key leaves null.
        setName((String) settings.get("location"));
        setDisplayName((String) settings.get("displayName"));
        setDescription((String) settings.get("description"));

        className = (String) settings.get("className");
        connectionDriver = (String) settings.get("connectionDriver");
        url = (String) settings.get("url");
        username = (String) settings.get("username");
        password = (String) settings.get("password");
        sourceLocation = (String) settings.get("sourceLocation");
        xaSourceLocation = (String) settings.get("xaSourceLocation");
        xaLocation = (String) settings.get("xaLocation");
        pooledLocation = (String) settings.get("pooledLocation");
        ejbLocation = (String) settings.get("ejbLocation");
        recoveryLocation = (String) settings.get("recoveryLocation");
        xaDataSourceClassName = (String) settings.get("xaDataSourceClassName");
        schemaPath = (String) settings.get("schemaPath");
        host = (String) settings.get("host");
        // ObjectUtils.getInt is given the current field value as the fallback, so an absent key
        // keeps the initializer's default; for example maxConnections stays Integer.MAX_VALUE.
        port = ObjectUtils.getInt(settings.get("port"), port);
        isDefault = ObjectUtils.toBoolean(settings.get("default"));
        implicit = ObjectUtils.toBoolean(settings.get("implicit"));
        inactivityTimeout = ObjectUtils.getInt(settings.get("maxInactivityTimeout"), inactivityTimeout);
        // Example: a map with maxInactivityTimeout 60 and no loginTimeout gives loginTimeout 60,
        // while the Node constructor would leave it at 0.
        loginTimeout = ObjectUtils.getInt(settings.get("loginTimeout"), inactivityTimeout);
        minConnections = ObjectUtils.getInt(settings.get("minConnections"), minConnections);
        maxConnections = ObjectUtils.getInt(settings.get("maxConnections"), maxConnections);
        stmtCacheSize = ObjectUtils.getInt(settings.get("stmtCacheSize"), stmtCacheSize);
        maxConnectionAttempts = ObjectUtils.getInt(settings.get("maxConnectionAttempts"), maxConnectionAttempts);
        connectionRetryInterval = ObjectUtils.getLong(settings.get("connectionRetryInterval"), connectionRetryInterval);
        waitTimeout = ObjectUtils.getLong(settings.get("waitTimeout"), waitTimeout);
        taskManagerInterval = ObjectUtils.getLong(settings.get("taskManagerInterval"), taskManagerInterval);
        cleanAvailableConnectionsThreshold = ObjectUtils.getInt(
                settings.get("cleanAvailableConnectionsThreshold"), cleanAvailableConnectionsThreshold);
        // Checked for presence first, so an absent key keeps DEFAULT_RAC_ENABLED rather than
        // whatever toBoolean returns for null.
        if (settings.get("racEnabled") != null)
            racEnabled = ObjectUtils.toBoolean(settings.get("racEnabled"));

        Object props = settings.get("properties");
        // Copies the list but not the pairs, so this config shares its String arrays with the
        // caller's map.
        if (props instanceof List)
            properties = new ArrayList((List) props);

        // Runs last, once both the location and ejbLocation are known.
        derivePooledLocation();
    }

    /**
     * A &lt;data-source&gt; element. The class attribute is required. Child elements override the
     * attributes of the same meaning.
     */
    public DataSourceConfig(Node node) throws InstantiationException
    {
        // Checked first, so a missing class fails before any other attribute is read.
        className = XMLUtils.getNodeAttribute(node, "class");
        if (className == null)
            throw new InstantiationException("No 'class' attribute specified for <data-source> tag");

        // The location attribute becomes the name; the name attribute becomes the display name.
        setName(XMLUtils.getNodeAttribute(node, "location"));
        setDisplayName(XMLUtils.getNodeAttribute(node, "name"));
        connectionDriver = XMLUtils.getNodeAttribute(node, "connection-driver");
        url = XMLUtils.getNodeAttribute(node, "url");
        username = XMLUtils.getNodeAttribute(node, "username");
        password = XMLUtils.getNodeAttribute(node, "password");
        sourceLocation = XMLUtils.getNodeAttribute(node, "source-location");
        xaSourceLocation = XMLUtils.getNodeAttribute(node, "xa-source-location");
        xaLocation = XMLUtils.getNodeAttribute(node, "xa-location");
        pooledLocation = XMLUtils.getNodeAttribute(node, "pooled-location");
        ejbLocation = XMLUtils.getNodeAttribute(node, "ejb-location");
        recoveryLocation = XMLUtils.getNodeAttribute(node, "recovery-location");
        xaDataSourceClassName = XMLUtils.getNodeAttribute(node, "xadatasource-class");
        schemaPath = XMLUtils.getNodeAttribute(node, "schema");
        host = XMLUtils.getNodeAttribute(node, "host");

        // Unparseable numbers silently keep the default, unlike wait-timeout, which fails the
        // whole entry.
        port = intAttribute(node, "port", port);
        inactivityTimeout = intAttribute(node, "inactivity-timeout", inactivityTimeout);
        loginTimeout = intAttribute(node, "login-timeout", loginTimeout);
        minConnections = intAttribute(node, "min-connections", minConnections);
        maxConnections = intAttribute(node, "max-connections", maxConnections);
        stmtCacheSize = intAttribute(node, "stmt-cache-size", stmtCacheSize);
        maxConnectionAttempts = intAttribute(node, "max-connect-attempts", maxConnectionAttempts);
        cleanAvailableConnectionsThreshold = intAttribute(node, "clean-available-connections-threshold",
                cleanAvailableConnectionsThreshold);
        taskManagerInterval = longAttribute(node, "taskmanager-interval", taskManagerInterval);

        // Parsed as a double and truncated, so "2.5" gives 2 and "0.9" gives 0; an unparseable
        // value keeps 1.
        String retry = XMLUtils.getNodeAttribute(node, "connection-retry-interval");
        if (retry != null)
        {
            try
            {
                connectionRetryInterval = (long) Double.parseDouble(retry);
            }
            catch (NumberFormatException e)
            {
            }
        }

        String wait = XMLUtils.getNodeAttribute(node, "wait-timeout");
        if (wait != null)
        {
            try
            {
                // No trim here, unlike intAttribute, so surrounding spaces make this a format
                // error.
                waitTimeout = Long.parseLong(wait);
            }
            catch (NumberFormatException e)
            {
                throw new InstantiationException("Bad format for wait-timeout attribute in data-source: " + wait);
            }
        }

        // Any value other than "true", in any letter case, sets false.
        String rac = XMLUtils.getNodeAttribute(node, "rac-enabled");
        if (rac != null)
            racEnabled = rac.equalsIgnoreCase("true");

        // Children are read after all attributes, so a child such as url overrides the url
        // attribute, and a repeated child takes its last value. Text and whitespace nodes match no
        // name and are skipped. For default, the presence of the element alone sets the flag and
        // its content is ignored.
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node child = list.item(i);
            String name = child.getNodeName();

            if (name.equals("description"))
                setDescription(XMLUtils.getStringValue(child));
            else if (name.equals("class-name"))
                className = XMLUtils.getStringValue(child);
            else if (name.equals("source-location"))
                sourceLocation = XMLUtils.getStringValue(child);
            else if (name.equals("connection-driver"))
                connectionDriver = XMLUtils.getStringValue(child);
            else if (name.equals("name"))
                setDisplayName(XMLUtils.getStringValue(child));
            else if (name.equals("username"))
                username = XMLUtils.getStringValue(child);
            else if (name.equals("password"))
                password = XMLUtils.getStringValue(child);
            else if (name.equals("url"))
                url = XMLUtils.getStringValue(child);
            else if (name.equals("default"))
                isDefault = true;
            else if (name.equals("property"))
            {
                // Both attributes are required; a property missing either one fails the whole data
                // source.
                String propertyName = XMLUtils.getNodeAttribute(child, "name");
                String propertyValue = XMLUtils.getNodeAttribute(child, "value");

                if (propertyName == null)
                    throw new InstantiationException("property tag in data-source with missing name attribute");
                if (propertyValue == null)
                    throw new InstantiationException("property tag in data-source with missing value attribute");
                // A repeated name replaces the earlier value in place rather than adding a second
                // pair.
                setProperty(propertyName, propertyValue);
            }
        }

        derivePooledLocation();
    }

    /**
     * An ejb-location needs a non-transactional source next to it; without a configured
     * pooled-location it is the location plus "_non_tx".
     */
    private void derivePooledLocation()
    {
        // Example: location jdbc/Orders with ejb-location jdbc/OrdersEJB and no pooled-location
        // gives jdbc/Orders_non_tx; without a location nothing is derived.
        if ((pooledLocation == null) && (ejbLocation != null) && (getLocation() != null))
            pooledLocation = getLocation() + "_non_tx";
    }

    /**
     * Trims before parsing, so " 10 " reads as 10; a missing or non-numeric value returns
     * defaultValue.
     */
    private static int intAttribute(Node node, String name, int defaultValue)
    {
        String value = XMLUtils.getNodeAttribute(node, name);
        if (value == null)
            return defaultValue;
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * Same rules as intAttribute for long values; used only for taskmanager-interval.
     */
    private static long longAttribute(Node node, String name, long defaultValue)
    {
        String value = XMLUtils.getNodeAttribute(node, name);
        if (value == null)
            return defaultValue;
        try
        {
            return Long.parseLong(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public String getLocation()
    {
        return getName();
    }

    public void setLocation(String location)
    {
        setName(location);
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public String getConnectionDriver()
    {
        return connectionDriver;
    }

    public void setConnectionDriver(String connectionDriver)
    {
        this.connectionDriver = connectionDriver;
    }

    public String getURL()
    {
        return url;
    }

    public void setURL(String url)
    {
        this.url = url;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getSourceLocation()
    {
        return sourceLocation;
    }

    public void setSourceLocation(String sourceLocation)
    {
        this.sourceLocation = sourceLocation;
    }

    public String getXASourceLocation()
    {
        return xaSourceLocation;
    }

    public void setXASourceLocation(String xaSourceLocation)
    {
        this.xaSourceLocation = xaSourceLocation;
    }

    public String getXALocation()
    {
        return xaLocation;
    }

    public void setXALocation(String xaLocation)
    {
        this.xaLocation = xaLocation;
    }

    public String getPooledLocation()
    {
        return pooledLocation;
    }

    public void setPooledLocation(String pooledLocation)
    {
        this.pooledLocation = pooledLocation;
    }

    public String getEJBLocation()
    {
        return ejbLocation;
    }

    /**
     * The ejb-location, where the container-managed transactional source is bound.
     */
    public void setCMTLocation(String location)
    {
        this.ejbLocation = location;
    }

    public String getRecoveryLocation()
    {
        return recoveryLocation;
    }

    public void setRecoveryLocation(String recoveryLocation)
    {
        this.recoveryLocation = recoveryLocation;
    }

    public String getXADataSourceClassName()
    {
        return xaDataSourceClassName;
    }

    public void setXADataSourceClassName(String xaDataSourceClassName)
    {
        this.xaDataSourceClassName = xaDataSourceClassName;
    }

    public String getDatabaseSchemaPath()
    {
        return schemaPath;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    public void setDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }

    public boolean isImplicit()
    {
        return implicit;
    }

    public int getInactivityTimeout()
    {
        return inactivityTimeout;
    }

    public void setInactivityTimeout(int seconds)
    {
        this.inactivityTimeout = seconds;
    }

    public int getLoginTimeout()
    {
        return loginTimeout;
    }

    public int getMinConnections()
    {
        return minConnections;
    }

    public void setMinConnections(int minConnections)
    {
        this.minConnections = minConnections;
    }

    public int getMaxConnections()
    {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections)
    {
        this.maxConnections = maxConnections;
    }

    public int getStmtCacheSize()
    {
        return stmtCacheSize;
    }

    public int getMaxConnectionAttempts()
    {
        return maxConnectionAttempts;
    }

    public void setMaxConnectionAttempts(int attempts)
    {
        this.maxConnectionAttempts = attempts;
    }

    public long getConnectionRetryInterval()
    {
        return connectionRetryInterval;
    }

    public void setConnectionRetryInterval(long interval)
    {
        this.connectionRetryInterval = interval;
    }

    public long getWaitTimeout()
    {
        return waitTimeout;
    }

    public void setWaitTimeout(long waitTimeout)
    {
        this.waitTimeout = waitTimeout;
    }

    public long getTaskManagerInterval()
    {
        return taskManagerInterval;
    }

    public void setTaskManagerInterval(long interval)
    {
        this.taskManagerInterval = interval;
    }

    public int getCleanAvailableConnectionsThreshold()
    {
        return cleanAvailableConnectionsThreshold;
    }

    public void setCleanAvailableConnectionsThreshold(int threshold)
    {
        this.cleanAvailableConnectionsThreshold = threshold;
    }

    public boolean isRacEnabled()
    {
        return racEnabled;
    }

    public void setRacEnabled(boolean racEnabled)
    {
        this.racEnabled = racEnabled;
    }

    /**
     * The &lt;property&gt; settings as name/value String pairs, in the order they were set.
     */
    public List getProperties()
    {
        // Returns the live list rather than a copy, and null until some property has been set.
        return properties;
    }

    /**
     * Replaces the value of a property already set under the name, or appends it.
     */
    public void setProperty(String name, String value)
    {
        // Created lazily, which is why getProperties can return null.
        if (properties == null)
            properties = new ArrayList();
        // Linear search by exact, case-sensitive name; the pair is updated in place, so a holder
        // of the list from getProperties sees the new value.
        for (int i = 0; i < properties.size(); i++)
        {
            String[] pair = (String[]) properties.get(i);
            if (pair[0].equals(name))
            {
                pair[1] = value;
                return;
            }
        }
        properties.add(new String[] { name, value });
    }

    /**
     * The settings under the keys the Map constructor reads.
     */
    public Map toMap()
    {
        // Numbers are boxed as Integer or Long to match the field types, and absent strings are
        // stored as null values rather than left out.
        Map map = new HashMap();

        map.put("location", getLocation());
        map.put("displayName", getDisplayName());
        map.put("description", getDescription());
        map.put("className", className);
        map.put("connectionDriver", connectionDriver);
        map.put("url", url);
        map.put("username", username);
        map.put("password", password);
        map.put("sourceLocation", sourceLocation);
        map.put("xaSourceLocation", xaSourceLocation);
        map.put("xaLocation", xaLocation);
        map.put("pooledLocation", pooledLocation);
        map.put("ejbLocation", ejbLocation);
        map.put("recoveryLocation", recoveryLocation);
        map.put("xaDataSourceClassName", xaDataSourceClassName);
        map.put("schemaPath", schemaPath);
        map.put("host", host);
        map.put("port", new Integer(port));
        map.put("default", Boolean.valueOf(isDefault));
        map.put("implicit", Boolean.valueOf(implicit));
        map.put("maxInactivityTimeout", new Integer(inactivityTimeout));
        map.put("loginTimeout", new Integer(loginTimeout));
        map.put("minConnections", new Integer(minConnections));
        map.put("maxConnections", new Integer(maxConnections));
        map.put("stmtCacheSize", new Integer(stmtCacheSize));
        map.put("maxConnectionAttempts", new Integer(maxConnectionAttempts));
        map.put("connectionRetryInterval", new Long(connectionRetryInterval));
        map.put("waitTimeout", new Long(waitTimeout));
        map.put("taskManagerInterval", new Long(taskManagerInterval));
        map.put("cleanAvailableConnectionsThreshold", new Integer(cleanAvailableConnectionsThreshold));
        map.put("racEnabled", Boolean.valueOf(racEnabled));
        // Each pair is cloned, so changes made through the map do not reach this config.
        if (properties != null)
        {
            List copy = new ArrayList();
            for (Iterator i = properties.iterator(); i.hasNext(); )
                copy.add(((String[]) i.next()).clone());
            map.put("properties", copy);
        }

        return map;
    }

    /**
     * A copy whose property list can be changed without touching this one.
     */
    public Object clone()
    {
        try
        {
            // super.clone copies fields shallowly; properties is the only mutable object field
            // declared here, so it alone is rebuilt.
            DataSourceConfig copy = (DataSourceConfig) super.clone();
            if (properties != null)
            {
                copy.properties = new ArrayList();
                for (Iterator i = properties.iterator(); i.hasNext(); )
                    copy.properties.add(((String[]) i.next()).clone());
            }
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Reached only if the superclass clone refuses, since this class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    /**
     * The &lt;data-source&gt; element; values left at their defaults are not written.
     */
    public void writeXML(PrintWriter out, String indention)
    {
        // Null strings are skipped by writeAttribute, so only strings that are set appear as
        // attributes.
        out.print(indention + "<data-source");
        writeAttribute(out, "class", className);
        writeAttribute(out, "name", getDisplayName());
        writeAttribute(out, "location", getLocation());
        writeAttribute(out, "xa-location", xaLocation);
        writeAttribute(out, "ejb-location", ejbLocation);
        writeAttribute(out, "pooled-location", pooledLocation);
        writeAttribute(out, "source-location", sourceLocation);
        writeAttribute(out, "xa-source-location", xaSourceLocation);
        writeAttribute(out, "recovery-location", recoveryLocation);
        writeAttribute(out, "xadatasource-class", xaDataSourceClassName);
        writeAttribute(out, "connection-driver", connectionDriver);
        writeAttribute(out, "username", username);
        writeAttribute(out, "password", password);
        writeAttribute(out, "url", url);
        writeAttribute(out, "schema", schemaPath);
        writeAttribute(out, "host", host);
        // Each number is compared with its default, so a value explicitly set equal to it, such as
        // max-connect-attempts 3, is not written, and reading the file back yields the same value.
        if (port != 0)
            writeAttribute(out, "port", String.valueOf(port));
        if (inactivityTimeout != 0)
            writeAttribute(out, "inactivity-timeout", String.valueOf(inactivityTimeout));
        if (loginTimeout != 0)
            writeAttribute(out, "login-timeout", String.valueOf(loginTimeout));
        if (minConnections != 0)
            writeAttribute(out, "min-connections", String.valueOf(minConnections));
        if (maxConnections != Integer.MAX_VALUE)
            writeAttribute(out, "max-connections", String.valueOf(maxConnections));
        if (stmtCacheSize != 0)
            writeAttribute(out, "stmt-cache-size", String.valueOf(stmtCacheSize));
        if (maxConnectionAttempts != 3)
            writeAttribute(out, "max-connect-attempts", String.valueOf(maxConnectionAttempts));
        if (connectionRetryInterval != 1)
            writeAttribute(out, "connection-retry-interval", String.valueOf(connectionRetryInterval));
        if (waitTimeout != 0)
            writeAttribute(out, "wait-timeout", String.valueOf(waitTimeout));
        if (taskManagerInterval != -1)
            writeAttribute(out, "taskmanager-interval", String.valueOf(taskManagerInterval));
        if (cleanAvailableConnectionsThreshold != DEFAULT_CLEAN_AVAILABLE_CONNECTIONS_THRESHOLD)
            writeAttribute(out, "clean-available-connections-threshold",
                    String.valueOf(cleanAvailableConnectionsThreshold));
        if (racEnabled != DEFAULT_RAC_ENABLED)
            writeAttribute(out, "rac-enabled", String.valueOf(racEnabled));

        // Without a description, the default flag or properties, the element is closed in the
        // short form.
        boolean hasChildren = (getDescription() != null) || isDefault || (properties != null && !properties.isEmpty());
        if (!hasChildren)
        {
            out.println(" />");
            return;
        }
        out.println(">");
        // Children are written in a fixed order: description, default, then properties in list
        // order.
        if (getDescription() != null)
            out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
        if (isDefault)
            out.println(indention + "\t<default />");
        if (properties != null)
        {
            for (Iterator i = properties.iterator(); i.hasNext(); )
            {
                String[] pair = (String[]) i.next();
                out.println(indention + "\t<property name=\"" + XMLUtils.encode(pair[0]) + "\" value=\""
                        + XMLUtils.encode(pair[1]) + "\" />");
            }
        }
        out.println(indention + "</data-source>");
    }

    /**
     * Passes each value through XMLUtils.encode before quoting it; a null value writes no
     * attribute at all.
     */
    private static void writeAttribute(PrintWriter out, String name, String value)
    {
        if (value != null)
            out.print(" " + name + "=\"" + XMLUtils.encode(value) + "\"");
    }
}
