package com.dorbevel.server;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * The server's thread pools as configured in server.xml: the named pools "system", "http",
 * "rmi connection" and "rmi request", and the custom pools. A pool that is not configured is
 * implicit: it grows as needed, and for "rmi connection" and "rmi request" the HTTP pool is used
 * instead (see ApplicationServerThreadPool.createThreadPool).
 *
 * The older global-thread-pool element sets the request pool ("http": min, max, queue, keepAlive,
 * debug) and the connection pool ("rmi connection": cx-min, cx-max, cx-queue, cx-keepAlive). The
 * newer form is one thread-pool element per pool. The file is written back in the form it was
 * read in.
 */
public class ApplicationServerThreadPoolConfig
{
    /**
     * Whether write uses the global-thread-pool form; set when such an element is read.
     */
    public static boolean THREADPOOL_OUTPUT_OLDFORMAT = false;

    public static final String SYSTEM = "system";
    public static final String HTTP = "http";
    public static final String RMI_CONNECTION = "rmi connection";
    public static final String RMI_REQUEST = "rmi request";

    private Map pools = new LinkedHashMap();
    private Map customPools = new LinkedHashMap();

    public ApplicationServerThreadPoolConfig()
    {
        pools.put(SYSTEM, new PoolConfig(SYSTEM));
        pools.put(HTTP, new PoolConfig(HTTP));
        pools.put(RMI_CONNECTION, new PoolConfig(RMI_CONNECTION));
        pools.put(RMI_REQUEST, new PoolConfig(RMI_REQUEST));
    }

    /**
     * Reads a global-thread-pool element.
     */
    public void read(Node node)
        throws DOMException
    {
        THREADPOOL_OUTPUT_OLDFORMAT = true;
        PoolConfig http = (PoolConfig) pools.get(HTTP);
        if (hasAny(node, ""))
            http.read(node);
        if (hasAny(node, "cx-")) {
            PoolConfig cx = (PoolConfig) pools.get(RMI_CONNECTION);
            cx.setMinPoolSize(AbstractThreadPoolConfig.getInt(node, "cx-min", cx.getMinPoolSize()));
            cx.setMaxPoolSize(AbstractThreadPoolConfig.getInt(node, "cx-max", cx.getMaxPoolSize()));
            cx.setQueueSize(AbstractThreadPoolConfig.getInt(node, "cx-queue", cx.getQueueSize()));
            String keepAlive = XMLUtils.getNodeAttribute(node, "cx-keepAlive");
            if (keepAlive != null) {
                try {
                    cx.setKeepAliveTime(Long.parseLong(keepAlive.trim()));
                }
                catch (NumberFormatException e) {
                    throw new DOMException(DOMException.SYNTAX_ERR, "Illegal cx-keepAlive value '"
                                           + keepAlive + "'");
                }
            }
            // The connection pool has no debug attribute of its own.
            cx.setDebug(http.isDebug());
            cx.setImplicit(false);
        }
    }

    private static boolean hasAny(Node node, String prefix)
    {
        return XMLUtils.getNodeAttribute(node, prefix + "min") != null
            || XMLUtils.getNodeAttribute(node, prefix + "max") != null
            || XMLUtils.getNodeAttribute(node, prefix + "queue") != null
            || XMLUtils.getNodeAttribute(node, prefix + "keepAlive") != null
            || (prefix.length() == 0 && XMLUtils.getNodeAttribute(node, "debug") != null);
    }

    /**
     * Reads a thread-pool element; its name attribute selects the pool, an unknown name adds a
     * custom pool.
     */
    public void readNewFormat(Node node)
        throws DOMException
    {
        String name = XMLUtils.getNodeAttribute(node, "name");
        if (name == null)
            throw new DOMException(DOMException.SYNTAX_ERR, "thread-pool without name attribute");
        PoolConfig pool = (PoolConfig) pools.get(name);
        if (pool == null) {
            readCustomThreadPool(node);
            return;
        }
        pool.read(node);
    }

    /**
     * Reads a custom-thread-pool element.
     */
    public void readCustomThreadPool(Node node)
        throws DOMException
    {
        String name = XMLUtils.getNodeAttribute(node, "name");
        if (name == null)
            throw new DOMException(DOMException.SYNTAX_ERR, "custom-thread-pool without name attribute");
        PoolConfig pool = new PoolConfig(name);
        pool.read(node);
        customPools.put(name, pool);
    }

    /**
     * The settings of a named pool, or null for an unknown name.
     */
    public AbstractThreadPoolConfig getThreadPoolConfig(String name)
    {
        return (AbstractThreadPoolConfig) pools.get(name);
    }

    /**
     * The settings of a custom pool, or null when none of that name is configured.
     */
    public AbstractThreadPoolConfig getCustomThreadPoolConfig(String name)
    {
        return (AbstractThreadPoolConfig) customPools.get(name);
    }

    public void write(PrintWriter out, String indent)
        throws IOException
    {
        if (THREADPOOL_OUTPUT_OLDFORMAT) {
            AbstractThreadPoolConfig http = getThreadPoolConfig(HTTP);
            AbstractThreadPoolConfig cx = getThreadPoolConfig(RMI_CONNECTION);
            if (!http.isImplicit() || !cx.isImplicit()) {
                out.print(indent + "<global-thread-pool");
                if (!http.isImplicit())
                    out.print(" min=\"" + http.getMinPoolSize() + "\" max=\"" + http.getMaxPoolSize()
                              + "\" queue=\"" + http.getQueueSize() + "\" keepAlive=\""
                              + http.getKeepAliveTime() + "\"" + (http.isDebug() ? " debug=\"true\"" : ""));
                if (!cx.isImplicit())
                    out.print(" cx-min=\"" + cx.getMinPoolSize() + "\" cx-max=\"" + cx.getMaxPoolSize()
                              + "\" cx-queue=\"" + cx.getQueueSize() + "\" cx-keepAlive=\""
                              + cx.getKeepAliveTime() + "\"");
                out.println(" />");
            }
            // The system and RMI request pools have no place in the older form.
            ((AbstractThreadPoolConfig) pools.get(SYSTEM)).writeNewFormat(out, indent);
            ((AbstractThreadPoolConfig) pools.get(RMI_REQUEST)).writeNewFormat(out, indent);
        }
        else {
            for (Iterator i = pools.values().iterator(); i.hasNext();)
                ((AbstractThreadPoolConfig) i.next()).writeNewFormat(out, indent);
        }
        for (Iterator i = customPools.values().iterator(); i.hasNext();) {
            AbstractThreadPoolConfig pool = (AbstractThreadPoolConfig) i.next();
            out.println(indent + "<custom-thread-pool name=\"" + XMLUtils.encode(pool.getName())
                        + "\" min=\"" + pool.getMinPoolSize() + "\" max=\"" + pool.getMaxPoolSize()
                        + "\" queue=\"" + pool.getQueueSize() + "\" keepAlive=\""
                        + pool.getKeepAliveTime() + "\"" + (pool.isDebug() ? " debug=\"true\"" : "")
                        + " />");
        }
    }

    /**
     * One pool; implicit until configured.
     */
    private static class PoolConfig extends AbstractThreadPoolConfig
    {
        PoolConfig(String name)
        {
            super(name);
            setImplicit(true);
        }
    }
}
