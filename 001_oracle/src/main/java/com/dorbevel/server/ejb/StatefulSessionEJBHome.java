package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import com.oracle.bricks.j2ee.ReplicationPolicy;

import java.io.File;
import java.net.URL;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJBObject;

/**
 * Home of a stateful session bean. It keeps the live sessions by id, hands out the ids, bounds
 * the number of bean instances and knows where passivated sessions are written.
 */
public abstract class StatefulSessionEJBHome extends AbstractEJBHome implements SessionContainer {

    /**
     * The live sessions, keyed by their id (a Long). Safe to iterate while sessions remove
     * themselves.
     */
    public final Map instances = new ConcurrentHashMap();

    /**
     * Idle time in ms after which a session expires; 0 or less means never.
     */
    public long sessionTimeout;

    /**
     * False when the server has passivation of stateful session beans switched off.
     */
    public boolean allowPassivate = true;

    /**
     * How the sessions of this home are replicated to other instances.
     */
    public ReplicationPolicy replicationPolicy = new ReplicationPolicy();

    /**
     * Interval in ms at which the idle sessions and the pool are checked; 0 means never.
     */
    public long cacheCheckInterval;

    /**
     * The ids are the keys of the sessions replicated in a cluster group, which all homes of all
     * servers share: each home counts up from a random multiple of 2^32, as the server's node id
     * takes a random high half.
     */
    private long currentID = (long) (Math.random() * Integer.MAX_VALUE) << 32;

    /**
     * Creates the session wrapper of a session restored from a store or another instance.
     */
    public abstract StatefulSessionEJBObject getWrapperInstance(StatefulSessionContext ctx, long id, long checksum, String user);

    public Map getInstances() {
        return instances;
    }

    public StatefulSessionEJBObject getEJBObject(long id) {
        return (StatefulSessionEJBObject) instances.get(new Long(id));
    }

    /**
     * Adds the session and makes (or, for one taken over from another server, rejoins) its
     * replicated session.
     */
    public void addInstance(StatefulSessionEJBObject wrapper) {
        instances.put(new Long(wrapper.OC4J_getId()), wrapper);
        container.replicationService.create(wrapper);
    }

    /**
     * Forgets the session without calling the bean, for a session that now lives elsewhere.
     */
    public void remove(long id) {
        instances.remove(new Long(id));
    }

    public synchronized long getNextID() {
        return ++currentID;
    }

    public synchronized long getCurrentID() {
        return currentID;
    }

    public synchronized void setCurrentID(long id) {
        this.currentID = id;
    }

    public String getBindingPath() {
        return OC4J_getBindingPath();
    }

    public void log(String message, Throwable t) {
        OC4J_log(message, t);
    }

    /**
     * The session of this id, if its checksum matches; one unknown here is asked for from the other
     * servers of the cluster.
     */
    public Object getSession(long id, long checksum) throws RemoteException {
        StatefulSessionEJBObject wrapper = getEJBObject(id);
        if (wrapper == null) {
            container.replicationService.requestSession(getBindingPath(), id, checksum);
            wrapper = getEJBObject(id);
        }
        if (wrapper == null || wrapper.OC4J_getChecksum() != checksum)
            throw new NoSuchObjectException("Session " + id + " not found at '" + getBindingPath() + "'");
        return wrapper;
    }

    public EJBObject getRemoteSession(long id, long checksum) throws RemoteException {
        return (EJBObject) getSession(id, checksum);
    }

    /**
     * The check interval is the smaller positive one of the session timeout and the pool cache
     * timeout; it stays unchanged when neither is positive.
     */
    public void setCacheCheckInterval() {
        long poolCacheTimeout = getBeanDescriptor().getPoolCacheTimeout() * 1000L;

        if (sessionTimeout > 0L)
            cacheCheckInterval = sessionTimeout;
        if (poolCacheTimeout > 0L && (sessionTimeout <= 0L || poolCacheTimeout < sessionTimeout))
            cacheCheckInterval = poolCacheTimeout;
    }

    /**
     * Removes every session of this home. A failing removal is logged and the others go on.
     */
    public void invalidateSessions() {
        for (Iterator i = instances.values().iterator(); i.hasNext();) {
            StatefulSessionEJBObject wrapper = (StatefulSessionEJBObject) i.next();
            try {
                if (!wrapper.__isInvalidated())
                    wrapper.remove_X(false, true);
            } catch (Throwable t) {
                log("Error invalidating session " + wrapper.OC4J_getId(), t);
            }
        }
        instances.clear();
    }

    /**
     * The directory of the passivated sessions: the bean's persistence file name plus
     * ".passivated" under the container's persistence directory. Null when the container has no
     * persistence directory or the bean's persistence is switched off. With create set, a missing
     * directory is created.
     */
    public File getPassivationDirectory(boolean create) {
        URL dirURL = container.config == null ? null : container.config.getPersistenceURL();
        String name = ((SessionBeanDescriptor) getBeanDescriptor()).getPersistenceFilename();

        if (dirURL == null || name == null)
            return null;

        File dir = new File(dirURL.getFile(), name.replace('/', '_') + ".passivated");
        if (!dir.isDirectory()) {
            if (!create || !dir.mkdirs())
                return null;
        }
        return dir;
    }

    /**
     * Takes one bean instance slot, waiting while the bean's maximum number of instances is
     * reached. A call timeout limits the wait; when it runs out a TimeoutExpiredException is
     * thrown. A maximum of 0 or less means no limit.
     */
    public void checkMaxInstancesCount() {
        BeanDescriptor desc = getBeanDescriptor();

        synchronized (desc.__poolLock) {
            long callTimeout = desc.getCallTimeout();
            long deadline = callTimeout > 0L ? System.currentTimeMillis() + callTimeout : 0L;

            while (desc.getMaxInstances() > 0 && desc.__activeInstancesCount >= desc.getMaxInstances()) {
                long wait = 0L;
                if (deadline > 0L) {
                    wait = deadline - System.currentTimeMillis();
                    if (wait <= 0L)
                        throw new TimeoutExpiredException("timeout expired waiting for an instance");
                }
                desc.__waitingForInstance++;
                try {
                    desc.__poolLock.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new TimeoutExpiredException("interrupted while waiting for an instance");
                } finally {
                    desc.__waitingForInstance--;
                }
            }
            desc.__activeInstancesCount++;
        }
    }
}
