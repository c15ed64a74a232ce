package com.dorbevel.server;

import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.security.User;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.util.LogEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessController;

import javax.naming.Context;
import javax.naming.InvalidNameException;

import oracle.classloader.PolicyClassLoader;
import oracle.j2ee.util.ContextClassLoaderAction;

/**
 * An application client module started inside the server (auto-start="true"). Its main method
 * runs on a thread of its own thread group, with the client archive on a loader below the
 * application loader and the client's java:comp/env built from its descriptor. The thread group
 * is how getCurrentClient finds the launcher of the running thread, and it gives the client's
 * threads their initial context. The launcher is the context container of those threads and
 * supplies the user the client was started as.
 */
public class ServerApplicationClientLauncherImpl implements Runnable, ContextContainer
{
    private final ClientModule module;
    private final Application application;
    private final ApplicationClientArchive archive;
    private final User user;
    private final ContextClassLoader classLoader;
    private final Method mainMethod;
    private final Context environmentContext;
    private ClientThreadGroup group;

    public ServerApplicationClientLauncherImpl(ClientModule module, Application application,
            ApplicationClientArchive archive, User user, PolicyClassLoader parentLoader)
        throws InstantiationException
    {
        this.module = module;
        this.application = application;
        this.archive = archive;
        this.user = user;

        Context[] contexts = new Context[] { archive.getContext() };
        this.classLoader = (ContextClassLoader) AccessController.doPrivileged(
                new ContextClassLoaderAction(parentLoader, contexts, null, null));

        String mainClassName = classLoader.getMainClassName();
        if (mainClassName == null)
            throw new InstantiationException("No Main-Class specified in the manifest of application-client "
                    + module.getPath());

        Class mainClass;
        try
        {
            mainClass = Class.forName(mainClassName, false, classLoader);
        }
        catch (ClassNotFoundException e)
        {
            throw new InstantiationException("Main-Class '" + mainClassName + "' of application-client "
                    + module.getPath() + " not found");
        }

        try
        {
            mainMethod = mainClass.getMethod("main", new Class[] { String[].class });
        }
        catch (NoSuchMethodException e)
        {
            throw new InstantiationException("Main-Class '" + mainClassName
                    + "' does not have a public static void main(String[] args) method");
        }
        if (!Modifier.isStatic(mainMethod.getModifiers()))
            throw new InstantiationException("The main method of '" + mainClassName + "' is not static");

        environmentContext = ApplicationClientContext.createContext(getName(),
                new ApplicationResourceFinder(application), application.getContext(),
                archive.getEnvironmentEntries(), archive.getResourceReferences(),
                archive.getResourceEnvironmentReferences(), archive.getDestinationReferences(),
                archive.getEJBReferences(), archive.getMailSessions(), archive.getServiceReferences());
    }

    private String getName()
    {
        return archive.getDisplayName() == null ? module.getPath() : archive.getDisplayName();
    }

    /**
     * Starts the client thread. Its thread group gets the client's naming context before the
     * thread runs, so the first lookup of the client already finds it.
     */
    public synchronized void start() throws InstantiationException
    {
        if (group != null)
            return;

        ClientThreadGroup newGroup = new ClientThreadGroup(Thread.currentThread().getThreadGroup(), getName(), this);
        try
        {
            ApplicationClientInitialContextFactory.setContext(newGroup,
                    new ApplicationClientContext(application.getContext(), environmentContext));
        }
        catch (InvalidNameException e)
        {
            throw new InstantiationException("Naming error starting application-client " + getName() + ": "
                    + e.getMessage());
        }

        group = newGroup;
        new ApplicationServerThread(null, this, getName(), newGroup).start();
    }

    /**
     * Runs main with the module's arguments, once the application has finished initializing.
     * Errors of the client are logged; they do not concern the server.
     */
    public void run()
    {
        while (!application.isInitialized())
        {
            if (application.isDestroyed() || (group == null))
                return;
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }

        ThreadState state = ThreadState.getCurrentState();
        ContextContainer previous = state.contextContainer;
        state.contextContainer = this;
        Thread.currentThread().setContextClassLoader(classLoader);
        try
        {
            mainMethod.invoke(null, new Object[] { module.getArguments() });
        }
        catch (IllegalAccessException e)
        {
            application.getLogger().log(new LogEvent(module.getPath() + ": could not access main method", e));
        }
        catch (InvocationTargetException e)
        {
            application.getLogger().log(new LogEvent(module.getPath() + ": application-client error",
                    e.getTargetException()));
        }
        finally
        {
            state.contextContainer = previous;
        }
    }

    /**
     * Interrupts the client's threads; the launcher can be destroyed afterwards.
     */
    public synchronized void stop()
    {
        interruptThreads();
    }

    /**
     * Interrupts the client's threads and lets go of them; calling it again does nothing.
     */
    public synchronized void destroy()
    {
        try
        {
            interruptThreads();
        }
        finally
        {
            group = null;
        }
    }

    private void interruptThreads()
    {
        if (group == null)
            return;
        Thread[] threads = new Thread[group.activeCount() + 1];
        int count = group.enumerate(threads);
        for (int i = 0; i < count; i++)
        {
            if (threads[i] != Thread.currentThread())
                threads[i].interrupt();
        }
    }

    public User getUser()
    {
        return user;
    }

    public Application getApplication()
    {
        return application;
    }

    public ClassLoader getClassLoader()
    {
        return classLoader;
    }

    public Context getEnvironmentContext()
    {
        return environmentContext;
    }

    public Context getAssemblyContext()
    {
        return archive.getContext();
    }

    /**
     * The launcher of the client whose thread group, or an ancestor group, the current thread
     * belongs to; null outside server-side application clients.
     */
    public static ServerApplicationClientLauncherImpl getCurrentClient()
    {
        for (ThreadGroup g = Thread.currentThread().getThreadGroup(); g != null; g = g.getParent())
        {
            if (g instanceof ClientThreadGroup)
                return ((ClientThreadGroup) g).launcher;
        }
        return null;
    }

    private static final class ClientThreadGroup extends ThreadGroup
    {
        final ServerApplicationClientLauncherImpl launcher;

        ClientThreadGroup(ThreadGroup parent, String name, ServerApplicationClientLauncherImpl launcher)
        {
            super(parent, name);
            this.launcher = launcher;
        }
    }
}
