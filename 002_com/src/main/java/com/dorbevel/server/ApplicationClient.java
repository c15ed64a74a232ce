/*
 * Runs an application client's main class inside the server. The constructor builds a context
 * class loader over the archive's naming context, loads the main class and its main(String[])
 * method, and creates the client's environment naming context. start creates a dedicated thread
 * group, registers a naming context for that group and launches a thread that runs this object.
 * run waits until the application is initialized and then invokes main with the module's
 * arguments. stop and destroy interrupt every thread in the group, and getCurrentClient finds the
 * client that owns the calling thread by walking up its thread groups.
 */
package com.dorbevel.server;

import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.security.User;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ClientModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessController;

import javax.naming.Context;
import javax.naming.InvalidNameException;

import oracle.j2ee.util.ContextClassLoaderAction;
import oracle.j2ee.util.RestrictedContextClassLoaderAction;

public class ApplicationClient implements Runnable, ContextContainer {
    /**
     * Created by start and cleared by destroy; while it is null, stop and destroy return at once.
     */
    protected ApplicationClientThreadGroup group;
    protected ClientModule module;
    protected Application application;
    protected ApplicationClientArchive archive;
    protected ContextClassLoader classLoader;
    /**
     * Stays null when the main class or its main(String[]) method could not be found, which makes
     * run do nothing.
     */
    protected Method mainMethod;
    protected Context environmentContext;
    protected User user;
    protected Class mainClass;
    /**
     * Assigned only in createServiceInstance.
     */
    protected Service service;

    public ApplicationClient(ClientModule module, Application application,
                             ApplicationClientArchive archive, User user,
                             ClassLoader parentLoader)
        throws InstantiationException {
        this.archive = archive;
        this.module = module;
        this.application = application;
        this.user = user;
        // The archive's naming context is the only dependency handed to the class loader action.
        Context[] dependencies = new Context[1];
        dependencies[0] = archive.getContext();
        // A secure application gets a restricted loader, which is also given the server's
        // restricted package list; either action runs under doPrivileged, so loader creation uses
        // this code's own permissions.
        if (this.application.isSecure()) {
            classLoader =
                (ContextClassLoader) AccessController.doPrivileged(new RestrictedContextClassLoaderAction(parentLoader,
                                                                                                  dependencies,
                                                                                                  null,
                                                                                                  null,
                                                                                                  ApplicationServer.RESTRICTED_ORION_PACKAGES));
        } else {
            classLoader =
                (ContextClassLoader) AccessController.doPrivileged(new ContextClassLoaderAction(parentLoader, dependencies,
                                                                                                null, null));
        }
        String mainClassName = classLoader.getMainClassName();
        try {
            // The class is loaded and initialized (second argument true) through the client's own
            // loader, not the server's.
            mainClass = Class.forName(mainClassName, true, classLoader);
            if (mainClass == null) {
                throw new InstantiationException("Main-Class '" +
                                                 mainClassName +
                                                 "' not found");
            }
            try {
                // The String[] parameter type is looked up once and cached in stringArrayClass.
                mainMethod =
                        mainClass.getMethod("main", new Class[]{ (stringArrayClass == null ? (stringArrayClass =
                                                                                                       classForName("[Ljava.lang.String;")) :
                                                                                                       stringArrayClass) });
            } catch (NoSuchMethodException nsme) {
                // The service field is still unset during construction, so a missing main method
                // prints the message and ends the constructor before the environment context is
                // built.
                if (service == null) {
                    System.err.println("main-class '" + mainClass +
                                       "' does not have a public static void main(String[] args) method");
                    return;
                }
            }
            environmentContext =
                    ApplicationClientContext.createContext(archive.getDisplayName(),
                                                           new ApplicationResourceFinder(application),
                                                           application.getContext(),
                                                           archive.getEnvironmentEntries(),
                                                           archive.getResourceReferences(),
                                                           archive.getResourceEnvironmentReferences(),
                                                           archive.getDestinationReferences(),
                                                           archive.getEJBReferences(),
                                                           null,
                                                           archive.getServiceReferences());
        } catch (ClassNotFoundException cnfe) {
            // A missing main class is reported only on stderr; the constructor still returns
            // normally, with mainClass, mainMethod and environmentContext left null.
            System.err.println("main-class '" + mainClassName + "' not found");
        }
    }

    public void run() {
        if (mainMethod != null) {
            // Polls every 10 ms until the application is initialized, giving up if it is destroyed
            // first; an interrupt during the sleep is ignored and the loop keeps going.
            while (!application.isInitialized()) {
                if (application.isDestroyed()) {
                    return;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
            // Checked again because the application can be destroyed after it has finished
            // initializing.
            if (application.isDestroyed()) {
                return;
            }
            ThreadGroup g1 = Thread.currentThread().getThreadGroup();
            try {
                // The receiver is null, so main is invoked as a static method, with the module's
                // arguments passed as the single String[] parameter.
                mainMethod.invoke(null, new Object[]{ module.getArguments() });
            } catch (IllegalAccessException e) {
                application.log(module.getPath() +
                                ": Could not access main method");
            } catch (InvocationTargetException e) {
                // Exceptions thrown inside main are unwrapped from InvocationTargetException and
                // logged with the module path.
                application.log(module.getPath() + ": Application error",
                                e.getTargetException());
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getEnvironmentContext() {
        return environmentContext;
    }

    public void start() throws InstantiationException {
        group =
                new ApplicationClientThreadGroup(Thread.currentThread().getThreadGroup(),
                                                 archive.getDisplayName(),
                                                 this);
        // The thread is named after the archive's display name, falling back to the module path
        // when the name is null.
        String name =
            archive.getDisplayName() == null ? module.getPath() :
            archive.getDisplayName();
        ApplicationServerThread thread =
            new ApplicationServerThread(null, this, name, group);

        try {
            // The naming context is tied to the new thread group and registered before
            // thread.start(), so it is already in place when main begins.
            ApplicationClientInitialContextFactory.setContext(group,
                                                              new ApplicationClientContext(application.getContext(),
                                                                                           getEnvironmentContext()));
        } catch (InvalidNameException e) {
            throw new InstantiationException("Naming Error: " +
                                             e.getMessage());
        }
        thread.start();
    }

    public void destroy() {
        if (group == null) {
            return;
        }
        try {
            // activeCount is only an estimate: threads that end early leave null slots, hence the
            // null check, and threads started after the count are missed. enumerate(Thread[]) also
            // includes threads in subgroups.
            Thread[] threads = new Thread[group.activeCount()];
            group.enumerate(threads);
            for (int i = 0; i < threads.length; i++) {
                Thread t = threads[i];
                if (t != null) {
                    t.interrupt();
                }
            }
        } finally {
            // Clearing the group in finally makes any later stop or destroy return early, even if
            // interrupting a thread threw.
            group = null;
        }
    }

    public User getUser() {
        return user;
    }

    public static ApplicationClient getCurrentClient() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        // The nearest ApplicationClientThreadGroup wins: for a thread in group G whose parent is a
        // client group C, G is checked first, then C, and C's client is returned. A thread outside
        // any client group gets null.
        while (group != null) {
            if (group instanceof ApplicationClientThreadGroup) {
                return ((ApplicationClientThreadGroup) group).getApplicationClient();
            }
            group = group.getParent();
        }
        return null;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void stop() {
        if (group == null) {
            return;
        }
        // Interrupts the same way destroy does but keeps the group, so stop can be called more
        // than once and destroy still works afterwards.
        Thread[] threads = new Thread[group.activeCount()];
        group.enumerate(threads);
        for (int i = 0; i < threads.length; i++) {
            Thread t = threads[i];
            if (t != null) {
                t.interrupt();
            }
        }
    }

    protected Service createServiceInstance() throws InstantiationException {
        Method createServiceMethod = null;
        try {
            // Any Throwable from the lookup, such as NoSuchMethodException, is swallowed and
            // leaves the method null.
            createServiceMethod =
                    mainClass.getMethod("createService", new Class[]{ (serviceClass == null ? (serviceClass =
                                                                                                        classForName("com.dorbevel.server.Service")) :
                                                                                                        serviceClass) });
        } catch (Throwable t) {
        }

        // A factory is used only if it is public and static and its declared return type is
        // exactly Service; a method declared to return a subtype does not qualify.
        if ((createServiceMethod != null) &&
            Modifier.isStatic(createServiceMethod.getModifiers()) &&
            Modifier.isPublic(createServiceMethod.getModifiers()) &&
            (createServiceMethod.getReturnType() ==
             (serviceClass == null ? (serviceClass =
                                      classForName("com.dorbevel.server.Service")) :
                                     serviceClass))) {
            try {
                // The current service field, which may be null, is passed as the factory's
                // argument.
                service = (Service) createServiceMethod.invoke(null, new Object[]{ service });
            } catch (InvocationTargetException exc) {
                throw new InstantiationException("Error in createService method: " +
                                                 exc.getTargetException());
            } catch (IllegalAccessException exc) {
                throw new InstantiationException("Error instantiating service class '" +
                                                 mainClass.getName() +
                                                 "', cannot access it: " +
                                                 exc.getMessage());
            }
        } else if ((serviceClass == null ? (serviceClass =
                                            classForName("com.dorbevel.server.Service")) :
                    serviceClass).isAssignableFrom(mainClass)) {
            try {
                this.service = (Service) mainClass.newInstance();
            } catch (InstantiationException exc) {
                throw new InstantiationException("Error instantiating service class '" +
                                                 mainClass.getName() + "': " +
                                                 exc.getMessage());
            } catch (IllegalAccessException exc) {
                throw new InstantiationException("Error instantiating service class '" +
                                                 mainClass.getName() +
                                                 "', cannot access it: " +
                                                 exc.getMessage());
            }
        }
        // When neither branch applies, the field is returned unchanged, which may be null.
        return service;
    }

    /**
     * This is the same context that the constructor passed to the class loader as its only
     * dependency.
     */
    public Context getAssemblyContext() {
        return archive.getContext();
    }

    /**
     * Caches for class lookups, filled the first time classForName is called for each type and
     * reused afterwards.
     */
    static Class stringArrayClass;

    static Class serviceClass;

    /**
     * Class.forName(name) resolves through the loader that defined ApplicationClient, not the
     * client's loader; a missing class becomes a NoClassDefFoundError carrying the original
     * message.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
