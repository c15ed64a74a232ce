package com.dorbevel.server;

import com.dorbevel.util.ThreadPool;

/**
 * A thread pool of the server, built from its entry in ApplicationServerThreadPoolConfig. A
 * configured pool keeps between min and max threads with a bounded queue; an implicit (not
 * configured) pool starts a thread whenever none is free. Size changes made on the running pool
 * are kept in its configuration, so they are written back with server.xml.
 */
public class ApplicationServerThreadPool extends ThreadPool
{
    /**
     * A pool and the thread group its threads run in.
     */
    public static class Holder
    {
        public final ThreadGroup group;
        public final ApplicationServerThreadPool pool;

        public Holder(ThreadGroup group, ApplicationServerThreadPool pool)
        {
            this.group = group;
            this.pool = pool;
        }
    }

    private AbstractThreadPoolConfig config;

    public ApplicationServerThreadPool(ThreadGroup group, AbstractThreadPoolConfig config)
    {
        super(group, false);
        this.config = config;
        setClassLoader(new ApplicationContextClassLoader());
        setThreadPoolFactory(new ApplicationServerThreadPoolFactory(this, group, false));
        if (config != null && !config.isImplicit()) {
            setPoolSize(config.getMinPoolSize(), config.getMaxPoolSize());
            setQueueSize(config.getQueueSize());
            setKeepAliveTime(config.getKeepAliveTime());
            setDebug(config.isDebug());
        }
    }

    public void init()
    {
        if (config != null && !config.isImplicit())
            initPooled();
        else
            initThreaded();
    }

    /**
     * Creates and starts the pool named poolName of the server's configuration, in a new
     * ApplicationServerThreadGroup called groupName. Returns null for the RMI pools when they are
     * not configured; the caller then uses the HTTP pool for them.
     */
    public static Holder createThreadPool(String groupName, String poolName)
    {
        AbstractThreadPoolConfig poolConfig = null;
        ApplicationServerThreadPoolConfig config = getServerThreadPoolConfig();
        if (config != null)
            poolConfig = config.getThreadPoolConfig(poolName);
        boolean configured = poolConfig != null && !poolConfig.isImplicit();
        if (!configured && (ApplicationServerThreadPoolConfig.RMI_CONNECTION.equals(poolName)
                            || ApplicationServerThreadPoolConfig.RMI_REQUEST.equals(poolName)))
            return null;
        return create(groupName, poolConfig);
    }

    /**
     * Creates and starts the custom pool of that name, or returns null when server.xml has no
     * custom-thread-pool of that name.
     */
    public static Holder createCustomThreadPool(String name)
    {
        ApplicationServerThreadPoolConfig config = getServerThreadPoolConfig();
        if (config == null)
            return null;
        AbstractThreadPoolConfig poolConfig = config.getCustomThreadPoolConfig(name);
        if (poolConfig == null)
            return null;
        return create(name + "ThreadGroup", poolConfig);
    }

    private static Holder create(String groupName, AbstractThreadPoolConfig poolConfig)
    {
        ThreadGroup group = new ApplicationServerThreadGroup(groupName);
        ApplicationServerThreadPool pool = new ApplicationServerThreadPool(group, poolConfig);
        pool.init();
        return new Holder(group, pool);
    }

    private static ApplicationServerThreadPoolConfig getServerThreadPoolConfig()
    {
        ApplicationServer server = ApplicationServer.getInstance();
        if (server == null || !(server.getConfig() instanceof XMLApplicationServerConfig))
            return null;
        return ((XMLApplicationServerConfig) server.getConfig()).getApplicationServerThreadPoolConfig();
    }

    public void setMinPoolSizeConfig(int min)
    {
        if (config != null) {
            config.setMinPoolSize(min);
            config.setImplicit(false);
        }
    }

    public void setMaxPoolSizeConfig(int max)
    {
        if (config != null) {
            config.setMaxPoolSize(max);
            config.setImplicit(false);
        }
    }

    public void setKeepAliveTimeConfig(long ms)
    {
        if (config != null) {
            config.setKeepAliveTime(ms);
            config.setImplicit(false);
        }
    }

    public void setDebugConfig(boolean d)
    {
        if (config != null)
            config.setDebug(d);
    }
}
