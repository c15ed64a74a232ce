package com.dorbevel.server;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.oc4j.configuration.ConfigException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * The settings of one thread pool: minimum and maximum number of threads, queue size, keep-alive
 * time of idle threads (ms) and debug output. An implicit pool was not configured: it runs with
 * the defaults and is not written back.
 *
 * Two element forms exist: the older one names the pool in the element
 * (&lt;work-manager-thread-pool min=".." max=".." queue=".." keepAlive=".." debug=".."/&gt;), the
 * newer one is &lt;thread-pool name=".." min=".." .../&gt;.
 */
public abstract class AbstractThreadPoolConfig
{
    private String name;
    private int minPoolSize = 20;
    private int maxPoolSize = 40;
    private int queueSize = 80;
    private long keepAliveTime = 600000;
    private boolean debug;
    private boolean implicit;

    protected AbstractThreadPoolConfig(String name)
    {
        this.name = name;
    }

    protected AbstractThreadPoolConfig(Node node, String name)
        throws ConfigException
    {
        this(name);
        try {
            read(node, name);
        }
        catch (DOMException e) {
            throw new ConfigException(e.getMessage());
        }
    }

    /**
     * Reads the pool attributes of node; the pool keeps its name.
     */
    public void read(Node node)
        throws DOMException
    {
        read(node, name);
    }

    /**
     * Reads the pool attributes of node and names the pool. Attributes that are absent keep their
     * value; a malformed number throws.
     */
    public void read(Node node, String name)
        throws DOMException
    {
        if (name != null)
            this.name = name;
        minPoolSize = getInt(node, "min", minPoolSize);
        maxPoolSize = getInt(node, "max", maxPoolSize);
        queueSize = getInt(node, "queue", queueSize);
        String value = XMLUtils.getNodeAttribute(node, "keepAlive");
        if (value != null) {
            try {
                keepAliveTime = Long.parseLong(value.trim());
            }
            catch (NumberFormatException e) {
                throw new DOMException(DOMException.SYNTAX_ERR, "Illegal keepAlive value '" + value
                                       + "' for thread pool " + this.name);
            }
        }
        value = XMLUtils.getNodeAttribute(node, "debug");
        if (value != null)
            debug = "true".equalsIgnoreCase(value);
        if (maxPoolSize < minPoolSize)
            throw new DOMException(DOMException.SYNTAX_ERR, "Thread pool " + this.name
                                   + ": max (" + maxPoolSize + ") is below min (" + minPoolSize + ")");
        implicit = false;
    }

    static int getInt(Node node, String attribute, int defaultValue)
        throws DOMException
    {
        String value = XMLUtils.getNodeAttribute(node, attribute);
        if (value == null)
            return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e) {
            throw new DOMException(DOMException.SYNTAX_ERR, "Illegal " + attribute + " value '"
                                   + value + "' for a thread pool");
        }
    }

    /**
     * Writes the older form, an element named after the pool; nothing for an implicit pool.
     */
    public void write(PrintWriter out, String indent)
        throws IOException
    {
        if (implicit)
            return;
        out.println(indent + "<" + name + "-thread-pool" + attributes() + " />");
    }

    /**
     * Writes the newer form, a thread-pool element; nothing for an implicit pool.
     */
    public void writeNewFormat(PrintWriter out, String indent)
        throws IOException
    {
        if (implicit)
            return;
        out.println(indent + "<thread-pool name=\"" + XMLUtils.encode(getThreadPoolName()) + "\""
                    + attributes() + " />");
    }

    /**
     * The name a thread-pool element uses for this pool; the work-manager pool is called "jca"
     * there.
     */
    protected String getThreadPoolName()
    {
        return "work-manager".equals(name) ? "jca" : name;
    }

    private String attributes()
    {
        return " min=\"" + minPoolSize + "\" max=\"" + maxPoolSize + "\" queue=\"" + queueSize
               + "\" keepAlive=\"" + keepAliveTime + "\"" + (debug ? " debug=\"true\"" : "");
    }

    public String getName()
    {
        return name;
    }

    public int getMinPoolSize()
    {
        return minPoolSize;
    }

    public void setMinPoolSize(int size)
    {
        minPoolSize = size;
    }

    public int getMaxPoolSize()
    {
        return maxPoolSize;
    }

    public void setMaxPoolSize(int size)
    {
        maxPoolSize = size;
    }

    public int getQueueSize()
    {
        return queueSize;
    }

    public void setQueueSize(int size)
    {
        queueSize = size;
    }

    public long getKeepAliveTime()
    {
        return keepAliveTime;
    }

    public void setKeepAliveTime(long time)
    {
        keepAliveTime = time;
    }

    public boolean isDebug()
    {
        return debug;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public boolean isImplicit()
    {
        return implicit;
    }

    public void setImplicit(boolean implicit)
    {
        this.implicit = implicit;
    }
}
