/*
 * Builds the worker threads for the work pool: each one is a daemon ApplicationServerThread in the
 * group given at construction, named and numbered from a shared counter, and given its own fresh
 * context classloader.
 */
package oracle.j2ee.connector.work;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.dorbevel.server.ApplicationContextClassLoader;
import com.dorbevel.server.ApplicationServerThread;

import java.security.AccessController;

import oracle.j2ee.util.SetContextClassLoaderAction;

public class WorkThreadPoolFactory implements ThreadFactory
{
    private ThreadGroup m_group;
    /**
     * Supplies both the name suffix and the internal id, starting at 1.
     */
    private int m_nextThreadId = 1;
    
    public WorkThreadPoolFactory(ThreadGroup group)
    {
        m_group = group;
    }
    
    public Thread newThread(Runnable command){
        ApplicationServerThread thread = new ApplicationServerThread(
            null, command,
            "WorkExecutorWorkerThread-" + m_nextThreadId,
            m_group);
        // The post-increment stores the id already used in the name, then advances it; for
        // example, the first thread gets "-1" and id 1.
        thread.setInternalId(m_nextThreadId++);
        thread.setDaemon(true);

        // Give each worker thread its own context classloader.
        ClassLoader classLoader = new ApplicationContextClassLoader();

        // Runs with this code's own permissions rather than its callers'.
        AccessController.doPrivileged(new SetContextClassLoaderAction(
                thread, classLoader));

        return thread;
    }

}
