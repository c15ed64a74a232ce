/*
 * Wraps one JMX MBeanServer so that every MBeanServer call made through this object goes to that
 * server and is traced at FINER. Each method follows the same shape. When FINER is loggable, it
 * writes an entry record and its arguments, then forwards the call unchanged. It writes an exit
 * record in a finally block, carrying the result for methods that return one. Exceptions the
 * method catches are logged with their stack trace and rethrown as the same object, so callers see
 * exactly what the wrapped server did. The only state is the wrapped server, set once in the
 * constructor, plus one logger shared by all instances.
 */
package oracle.oc4j.admin.jmx.server.state;

import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.ReflectionException;

import oracle.j2ee.util.TraceLogger;

/**
 * This class is a filter or wrapper class around an MBeanServer.  This class delegates all
 * requests to the underlying MBeanServer and logs input arguments and return values.
 */
public class LoggerFilterMBeanServer
        implements javax.management.MBeanServer
{

    /**
     * Static, so every wrapper in the process writes to this one logger. Each isLoggable check
     * reads the level afresh, so tracing can be turned on or off at run time without touching this
     * class. The entry, catch and exit checks in a method are separate calls, so a level change in
     * the middle of a call can leave an exit record with no matching entry.
     */
    private static Logger logger_ = TraceLogger.getLogger(LoggerFilterMBeanServer.class);

    /**
     * The server that every method forwards to. It is assigned only in the constructor, which
     * rejects null, so the methods below dereference it with no further check. Results and
     * exceptions from it reach the caller as they are.
     */
    private MBeanServer mbeanServer_ = null;

    /**
     * Public constructor that wraps an MBean Server implementation.
     * @param server the MBean Server to wrap.
     */
    public LoggerFilterMBeanServer(MBeanServer server)
    {
        // The entry record and the argument are written before the null check. A null server
        // therefore still leaves a "server: null" trace line just ahead of the
        // NullPointerException.
        if (logger_.isLoggable(java.util.logging.Level.FINER))
        {
            // Logger.entering writes a FINER ENTRY record. The source class text comes from
            // Class.toString, so in this and every later entry or exit record it reads "class "
            // followed by the qualified name.
            logger_.entering(LoggerFilterMBeanServer.class.toString(), "LoggerFilterMBeanServer(MBeanServer server)");
            logger_.finer("server: " + server);
        }

        // Rejecting null here means a missing server fails at construction rather than at the
        // first forwarded call. There is no finally block on this path, so a rejected construction
        // writes no exit record.
        if(server == null) throw new NullPointerException("MBeanServer cannot be null");

        // Only the reference is stored. Calls that other code makes directly on the same server
        // object do not pass through this tracing.
        mbeanServer_ = server;

        if (logger_.isLoggable(Level.FINER))
        {
            // Reached only after the assignment, so an exit record from the constructor means the
            // wrapper is ready to forward calls.
            logger_.exiting(LoggerFilterMBeanServer.class.toString(), "LoggerFilterMBeanServer(MBeanServer server)");
        }

    }

    //Methods herein are necessary for the implementation of MBeanServer
    //Each method delegates the operation through to the underlying mbeanServer_.
    //Also, each operation logs relevant arguments (and return values) of the operations.
    //The logging is performed only if the runtime logging level is set to Level.FINER
    public final java.lang.ClassLoader getClassLoaderFor(ObjectName mbeanName)
        throws InstanceNotFoundException
    {
        // Declared outside the try so the finally block can log it. If the forwarded call throws,
        // it stays null, so the exit record after a failure shows a null result.
        java.lang.ClassLoader ret = null;
        try
        {
            // This check keeps the string building below from running when FINER is off. An
            // untraced call then costs only this check, the forwarded call and the check in the
            // finally block.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "getClassLoaderFor(ObjectName mbeanName)");
                logger_.finer("mbeanName: " + mbeanName);
                // The class defines no toString, so this prints the Object default, the class name
                // plus a hash code. That lets traces from several wrappers, each around a
                // different server, be told apart.
                logger_.finer("this: " + this);

            }
            // The return expression is evaluated before the finally block runs. The exit record
            // therefore shows the same class loader the caller receives.
            ret = mbeanServer_.getClassLoaderFor(mbeanName);
            return (ret);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // The exception is passed to log as the thrown parameter, so the trace holds its
                // full stack. The same object is then rethrown, leaving the caller's catch logic
                // unaffected.
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(RuntimeException rre)
        {
            // Unchecked failures from the wrapped server get their own handler because no checked
            // catch above matches them. Errors are not caught at all; they pass through with only
            // the exit record from the finally block.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            // Runs after both a normal return and an exception. Every traced call that wrote an
            // entry record therefore ends with an exit record, whose result is null when the call
            // failed.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "getClassLoaderFor(ObjectName mbeanName)", ret);
            }
        }
    }

    public final java.lang.ClassLoader getClassLoader(ObjectName loaderName)
            throws InstanceNotFoundException
    {
        // Stays null if the lookup throws, so the exit record of a failed lookup shows null rather
        // than a loader.
        java.lang.ClassLoader ret = null;
        
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "getClassLoader(ObjectName loaderName)");
                logger_.finer("loaderName: " + loaderName);
                logger_.finer("this: " + this);

            }
            // Per the JMX contract, loaderName names a class loader that is itself registered as
            // an MBean. In getClassLoaderFor, by contrast, the name is the MBean whose own loader
            // is wanted.
            ret = mbeanServer_.getClassLoader(loaderName);
            return (ret);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "getClassLoader(ObjectName loaderName)", ret);
            }


        }
    }

    /**
     * Takes no arguments, so only the wrapper itself is traced on entry. It declares no checked
     * exceptions, so runtime failures are the only ones caught.
     */
    public final javax.management.loading.ClassLoaderRepository getClassLoaderRepository()
    {
        javax.management.loading.ClassLoaderRepository ret = null;
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ClassLoaderRepository getClassLoaderRepository()");
                logger_.finer("this: " + this);

            }
            // The repository object is passed back as received. The exit record shows it only
            // through its toString.
            ret = mbeanServer_.getClassLoaderRepository();
            return (ret);
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ClassLoaderRepository getClassLoaderRepository()", ret);
            }

        }
    }

    /**
     * Per the JMX contract, this overload loads className through the server's class loader
     * repository and creates an unregistered object. The wrapper adds tracing only and does not
     * register anything.
     */
    public final java.lang.Object instantiate(java.lang.String className)
            throws ReflectionException, MBeanException
    {
        java.lang.Object ret = null;
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "Object instantiate(String className)");
                logger_.finer("className: " + className);
                logger_.finer("this: " + this);

            }
            // The created object is returned as is. Its toString appears in the exit record, so an
            // object with a costly or failing toString affects only traced calls.
            ret = mbeanServer_.instantiate(className);
            return (ret);
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "Object instantiate(String className)", ret);
            }

        }
    }

    /**
     * loaderName picks the class loader MBean used to load className. An InstanceNotFoundException
     * rethrown from here means that loader was not registered on the wrapped server.
     */
    public final java.lang.Object instantiate(java.lang.String className,
                                              javax.management.ObjectName loaderName)
            throws ReflectionException, MBeanException, InstanceNotFoundException
    {
        java.lang.Object ret = null;
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "Object instantiate(String className, ObjectName loaderName)");
                logger_.finer("className: " + className);
                logger_.finer("loaderName: " + loaderName);
                logger_.finer("this: " + this);
            }
            // Arguments are forwarded in the order received. This overload adds the loader check
            // that the one-argument form does not make, so it declares InstanceNotFoundException
            // as well.
            ret = mbeanServer_.instantiate(className, loaderName);
            return (ret);
        }
        catch(ReflectionException re )
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(InstanceNotFoundException ie)
        {
            // Kept apart from the ReflectionException handler because the two types are unrelated.
            // Their order among these catches does not change which handler runs.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(MBeanException me)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, me.getMessage(), me);
            }
            throw me;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "Object instantiate(String className, ObjectName loaderName)", ret);
            }
        }
    }

    /**
     * params and signature are parallel arrays: each signature entry is the class name of the
     * matching constructor argument. They are forwarded untouched, and the wrapped server chooses
     * the constructor from them.
     */
    public final java.lang.Object instantiate(java.lang.String className,
                                                 java.lang.Object[] params,
                                                 java.lang.String[] signature)
            throws ReflectionException, MBeanException
    {
        Object ret = null;
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "Object instantiate(String className, Object[] params, String[] signature)");
                logger_.finer("className: " + className);
                // Concatenating an array yields its type and identity hash, not its elements. This
                // line shows whether an array was passed and which one, but not what it holds;
                // only invoke, getAttributes and setAttributes trace elements one by one.
                logger_.finer("params: " + params);
                logger_.finer("signature: " + signature);
                logger_.finer("this: " + this);
            }
            // An error in matching params to signature surfaces from the wrapped server, typically
            // as a ReflectionException or a runtime exception, and is logged by the handlers
            // below.
            ret = mbeanServer_.instantiate(className, params, signature);
            return (ret);
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(MBeanException me)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, me.getMessage(), me);
            }
            throw me;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "Object instantiate(String className, Object[] params, String[] signature)", ret);
            }
        }
    }

    /**
     * Combines the loader lookup of the two-argument form with the constructor selection of the
     * three-argument form. Its handlers cover the union of both sets of declared exceptions.
     */
    public final java.lang.Object instantiate(java.lang.String className,
                                                 javax.management.ObjectName loaderName,
                                                 java.lang.Object[] params,
                                                 java.lang.String[] signature)
            throws ReflectionException, MBeanException, InstanceNotFoundException
    {
        Object ret = null;
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "Object instantiate(String className, ObjectName loaderName, Object[] params,String[] signature)");
                logger_.finer("className: " + className);
                logger_.finer("loaderName: " + loaderName);
                logger_.finer("params: " + params);
                logger_.finer("signature: " + signature);
                logger_.finer("this: " + this);
            }
            // Forwarded as one call, so a missing loader and a failing constructor are reported by
            // the wrapped server in whatever order it checks them.
            ret = mbeanServer_.instantiate(className, loaderName, params, signature);
            return (ret);
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(MBeanException me)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, me.getMessage(), me);
            }
            throw me;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "Object instantiate(String className, ObjectName loaderName, Object[] params,String[] signature)", ret);
            }
        }
    }


    /**
     * Registers a listener object for notifications from the named MBean. The method returns
     * nothing, so the exit record carries no result. The listener, filter and handback are traced
     * only through their toString.
     */
    public final void addNotificationListener(javax.management.ObjectName name,
                                               javax.management.NotificationListener listener,
                                               javax.management.NotificationFilter filter,
                                               java.lang.Object handback)
            throws InstanceNotFoundException
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "void addNotificationListener(ObjectName name,NotificationListener listener,NotificationFilter filter,Object handback)");
                logger_.finer("name: " + name);
                logger_.finer("listener: " + listener);
                logger_.finer("filter: " + filter);
                logger_.finer("handback: " + handback);
                logger_.finer("this: " + this);
            }
            // The listener, filter and handback are handed over as the same objects. Later
            // notifications reach the listener directly from the wrapped server, so they are not
            // traced by this class.
            mbeanServer_.addNotificationListener(name, listener, filter, handback);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "void addNotificationListener(ObjectName name,NotificationListener listener,NotificationFilter filter,Object handback)");
            }
        }
    }

    /**
     * Here the listener is the ObjectName of a listener MBean, not a listener object. Its trace
     * line reads the same as in the other overload, so only the method text in the entry record
     * tells the two apart.
     */
    public final void addNotificationListener(javax.management.ObjectName name,
                                               javax.management.ObjectName listener,
                                               javax.management.NotificationFilter filter,
                                               java.lang.Object handback)
            throws InstanceNotFoundException
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "void addNotificationListener(ObjectName name,ObjectName listener,NotificationFilter filter,Object handback)");
                logger_.finer("name: " + name);
                logger_.finer("listener: " + listener);
                logger_.finer("filter: " + filter);
                logger_.finer("handback: " + handback);
                logger_.finer("this: " + this);
            }
            // Overload resolution on the declared ObjectName type sends this to the wrapped
            // server's ObjectName-listener form.
            mbeanServer_.addNotificationListener(name, listener, filter, handback);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "void addNotificationListener(ObjectName name,ObjectName listener,NotificationFilter filter,Object handback)");
            }
        }
    }

    /**
     * Per the JMX contract, this two-argument form removes every registration of the listener on
     * the named MBean, whatever filter and handback were used.
     */
    public final void removeNotificationListener(javax.management.ObjectName name,
                                                  javax.management.NotificationListener listener)
            throws InstanceNotFoundException, ListenerNotFoundException
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "void removeNotificationListener(ObjectName name, NotificationListener listener)");
                logger_.finer("name: " + name);
                logger_.finer("listener: " + listener);
                logger_.finer("this: " + this);
            }
            // A ListenerNotFoundException from here means the listener was never added, or was
            // already removed, on the wrapped server.
            mbeanServer_.removeNotificationListener(name, listener);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(ListenerNotFoundException lie)
        {
            // ListenerNotFoundException and InstanceNotFoundException both extend
            // OperationsException but not each other. Their handlers can therefore appear in
            // either order.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, lie.getMessage(), lie);
            }
            throw lie;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "void removeNotificationListener(ObjectName name, NotificationListener listener)");
            }
        }
    }

    /**
     * The ObjectName-listener counterpart of the removal above. It is also void, so entry and exit
     * records plus any exception record make up its whole trace.
     */
    public final void removeNotificationListener(javax.management.ObjectName name,
                                                  javax.management.ObjectName listener)
            throws InstanceNotFoundException, ListenerNotFoundException
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "void removeNotificationListener(ObjectName name, ObjectName listener)");
                logger_.finer("name: " + name);
                logger_.finer("listener: " + listener);
                logger_.finer("this: " + this);
            }
            // Forwarded to the wrapped server's ObjectName overload, chosen at compile time from
            // the declared type of listener.
            mbeanServer_.removeNotificationListener(name, listener);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(ListenerNotFoundException lie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, lie.getMessage(), lie);
            }
            throw lie;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "void removeNotificationListener(ObjectName name, ObjectName listener)");
            }
        }
    }

    /**
     * Per the JMX contract, this form removes only the registration whose listener, filter and
     * handback all match. The filter and handback must therefore be the ones given when the
     * listener was added.
     */
    public final void removeNotificationListener(javax.management.ObjectName name,
                                                  javax.management.NotificationListener listener,
                                                  javax.management.NotificationFilter filter,
                                                  java.lang.Object handback)
            throws InstanceNotFoundException, ListenerNotFoundException
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter,Object handback)");
                logger_.finer("name: " + name);
                logger_.finer("listener: " + listener);
                logger_.finer("filter: " + filter);
                logger_.finer("handback: " + handback);
                logger_.finer("this: " + this);
            }
            // A registration added with a different filter or handback makes the wrapped server
            // throw ListenerNotFoundException, which is logged and rethrown below.
            mbeanServer_.removeNotificationListener(name, listener, filter, handback);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(ListenerNotFoundException lie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, lie.getMessage(), lie);
            }
            throw lie;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter,Object handback)");
            }
        }
    }

    /**
     * Same exact-match removal as the previous method, for a listener named by ObjectName.
     */
    public final void removeNotificationListener(javax.management.ObjectName name,
                                                  javax.management.ObjectName listener,
                                                  javax.management.NotificationFilter filter,
                                                  java.lang.Object handback)
            throws InstanceNotFoundException, ListenerNotFoundException
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter,Object handback)");
                logger_.finer("name: " + name);
                logger_.finer("listener: " + listener);
                logger_.finer("filter: " + filter);
                logger_.finer("handback: " + handback);
                logger_.finer("this: " + this);
            }
            // The four values are forwarded unchanged, so the match rules are entirely the wrapped
            // server's.
            mbeanServer_.removeNotificationListener(name, listener, filter, handback);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(ListenerNotFoundException lie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, lie.getMessage(), lie);
            }
            throw lie;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter,Object handback)");
            }
        }
    }

    /**
     * Creates and registers an MBean of className under name through the wrapped server's default
     * loading. The returned ObjectInstance pairs the registered name with its class name.
     */
    public final ObjectInstance createMBean(java.lang.String className,
                                             javax.management.ObjectName name)
            throws ReflectionException, InstanceAlreadyExistsException,
            MBeanRegistrationException, MBeanException, NotCompliantMBeanException
    {
        ObjectInstance ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ObjectInstance createMBean(String className, ObjectName name)");
                logger_.finer("className: " + className);
                logger_.finer("name: " + name);
                logger_.finer("this: " + this);
            }
            // The ObjectInstance is returned as received. It appears in the exit record, and is
            // null there if creation failed.
            ret = mbeanServer_.createMBean(className, name);
            return (ret);
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(InstanceAlreadyExistsException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(MBeanRegistrationException mre )
        {
            // MBeanRegistrationException extends MBeanException, so this handler must come before
            // the MBeanException one. In the reverse order the compiler rejects the later catch as
            // unreachable.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, mre.getMessage(), mre);
            }
            throw mre;
        }
        catch(MBeanException me )
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, me.getMessage(), me);
            }
            throw me;
        }
        catch(NotCompliantMBeanException nce)
        {
            // NotCompliantMBeanException and InstanceAlreadyExistsException both extend
            // OperationsException but not each other. Their relative order here does not matter.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, nce.getMessage(), nce);
            }
            throw nce;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ObjectInstance createMBean(String className, ObjectName name)", ret);
            }
        }
    }

    /**
     * Like the two-argument createMBean, but the class is loaded through the class loader MBean
     * named by loaderName. That adds InstanceNotFoundException to the declared failures.
     */
    public final ObjectInstance createMBean(java.lang.String className,
                                             javax.management.ObjectName name,
                                             javax.management.ObjectName loaderName)
            throws ReflectionException, InstanceAlreadyExistsException,
            MBeanRegistrationException, MBeanException,
            NotCompliantMBeanException, InstanceNotFoundException
    {
        ObjectInstance ret = null;
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName)");
                logger_.finer("className: " + className);
                logger_.finer("name: " + name);
                logger_.finer("loaderName: " + loaderName);
                logger_.finer("this: " + this);
            }
            // The three names are forwarded in order. Swapping name and loaderName compiles, since
            // both are ObjectName, but the wrapped server would treat them in their swapped roles.
            ret = mbeanServer_.createMBean(className, name, loaderName);
            return (ret);
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(InstanceAlreadyExistsException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(MBeanRegistrationException mre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, mre.getMessage(), mre);
            }
            throw mre;
        }
        catch(MBeanException me)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, me.getMessage(), me);
            }
            throw me;
        }
        catch(NotCompliantMBeanException nce)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, nce.getMessage(), nce);
            }
            throw nce;
        }
        catch(InstanceNotFoundException infe)
        {
            // Here an InstanceNotFoundException refers to the loader name, not the MBean being
            // created. Its message from the wrapped server is what tells them apart in the trace.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, infe.getMessage(), infe);
            }
            throw infe;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName)", ret);
            }
        }
    }

    /**
     * Chooses a constructor from the parallel params and signature arrays, loading the class by
     * default. It registers the result under name.
     */
    public final javax.management.ObjectInstance createMBean(java.lang.String className,
                                                                javax.management.ObjectName name,
                                                                java.lang.Object[] params,
                                                                java.lang.String[] 	signature)
            throws ReflectionException, InstanceAlreadyExistsException,
            MBeanRegistrationException, MBeanException,
            NotCompliantMBeanException
    {
        ObjectInstance ret = null;

        try
        {

            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature)");
                logger_.finer("className: " + className);
                logger_.finer("name: " + name);
                // Shows only the array reference, so the trace tells which constructor was asked
                // for only through the signature array's identity.
                logger_.finer("params: " + params);
                logger_.finer("signature: " + signature);
                logger_.finer("this: " + this);

            }
            // Creation and registration happen inside the wrapped server as one call. A failed
            // registration is reported as MBeanRegistrationException, handled ahead of
            // MBeanException below.
            ret = mbeanServer_.createMBean(className, name, params, signature);
            return (ret);
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(InstanceAlreadyExistsException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(MBeanRegistrationException mre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, mre.getMessage(), mre);
            }
            throw mre;
        }
        catch(MBeanException me)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, me.getMessage(), me);
            }
            throw me;
        }
        catch(NotCompliantMBeanException nce)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, nce.getMessage(), nce);
            }
            throw nce;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature)", ret);
            }
        }
    }

    /**
     * The most general createMBean, combining an explicit loader MBean with constructor selection.
     * Its handlers are the union of those in the two narrower forms.
     */
    public final ObjectInstance createMBean(java.lang.String className,
                                            javax.management.ObjectName name,
                                            javax.management.ObjectName loaderName,
                                            java.lang.Object[] params,
                                            java.lang.String[] signature)
            throws ReflectionException, InstanceAlreadyExistsException,
            MBeanRegistrationException, MBeanException,
            NotCompliantMBeanException, InstanceNotFoundException
    {
        ObjectInstance ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature)");
                logger_.finer("className: " + className);
                logger_.finer("name: " + name);
                logger_.finer("loaderName: " + loaderName);
                logger_.finer("params: " + params);
                logger_.finer("signature: " + signature);
                logger_.finer("this: " + this);
            }

            // Forwarded in the same argument order as declared. When loaderName is not registered,
            // the InstanceNotFoundException handler below logs it.
            ret = mbeanServer_.createMBean(className, name, loaderName, params, signature);
            return (ret);
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(InstanceAlreadyExistsException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(MBeanRegistrationException mre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, mre.getMessage(), mre);
            }
            throw mre;
        }
        catch(MBeanException me)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, me.getMessage(), me);
            }
            throw me;
        }
        catch(NotCompliantMBeanException nce)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, nce.getMessage(), nce);
            }
            throw nce;
        }
        catch(InstanceNotFoundException infe)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, infe.getMessage(), infe);
            }
            throw infe;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature)", ret);
            }
        }
    }

    /**
     * Registers an object that already exists, unlike createMBean, which builds one. The object
     * reference is forwarded as it is.
     */
    public final javax.management.ObjectInstance registerMBean(java.lang.Object object,
                                                                  javax.management.ObjectName name)
            throws InstanceAlreadyExistsException, MBeanRegistrationException,
            NotCompliantMBeanException
    {
        ObjectInstance ret = null;
        
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ObjectInstance registerMBean(Object object, ObjectName name)");
                logger_.finer("object: " + object);
                // The null guard protects getClass. A null object is still forwarded, so rejecting
                // it is left to the wrapped server, whose exception is logged by the handlers
                // below.
                if(object != null)
                {
                    logger_.finer("object.getClass(): " + object.getClass());
                }
                logger_.finer("name: " + name);
                logger_.finer("this: " + this);
            }
            // Per the JMX contract, the returned ObjectInstance may carry a name other than the
            // one passed. This happens when the MBean chooses its own name on registration, so the
            // exit record is where the final name shows.
            ret = mbeanServer_.registerMBean(object, name);
            return (ret);
        }
        catch(InstanceAlreadyExistsException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(MBeanRegistrationException mre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, mre.getMessage(), mre);
            }
            throw mre;
        }
        catch(NotCompliantMBeanException nce)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, nce.getMessage(), nce);
            }
            throw nce;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ObjectInstance registerMBean(Object object, ObjectName name)", ret);
            }
        }
    }

    public final java.lang.String[] getDomains()
    {
        // Null until the call succeeds, so a failed call shows a null result in the exit record.
        String[] ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "String[] getDomains()");
                logger_.finer("this: " + this);
            }
            // The array from the wrapped server is returned as is. No per-domain lines are
            // written, so the names appear only as far as the exit record's formatting of the
            // array shows them.
            ret = mbeanServer_.getDomains();
            return (ret);
        }

        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "String[] getDomains()", ret);
            }
        }
    }

    /**
     * Removes the named MBean from the wrapped server. There is no result, so the trace consists
     * of the entry, the name, any exception and the exit.
     */
    public final void unregisterMBean(javax.management.ObjectName name)
            throws InstanceNotFoundException, MBeanRegistrationException
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "void unregisterMBean(ObjectName name)");
                logger_.finer("name: " + name);
                logger_.finer("this: " + this);
            }
            // Per the JMX contract, an MBean's own deregistration callbacks fail as
            // MBeanRegistrationException. That is why that type has its own handler here, separate
            // from a missing name.
            mbeanServer_.unregisterMBean(name);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(MBeanRegistrationException mre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, mre.getMessage(), mre);
            }
            throw mre;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "void unregisterMBean(ObjectName name)");
            }
        }
    }

    public final javax.management.ObjectInstance getObjectInstance(javax.management.ObjectName name)
            throws InstanceNotFoundException
    {
        // Holds the looked-up ObjectInstance for the exit record, or null if the name is not
        // registered and the lookup throws.
        ObjectInstance ret = null;
        
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ObjectInstance getObjectInstance(ObjectName name)");
                logger_.finer("name: " + name);
                logger_.finer("this: " + this);
            }
            // Only the name is traced on entry. The class name of the found MBean appears only
            // through the ObjectInstance's toString in the exit record.
            ret = mbeanServer_.getObjectInstance(name);
            return (ret);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ObjectInstance getObjectInstance(ObjectName name)", ret);
            }
        }
    }

    /**
     * name acts as a pattern and query as an extra filter, per the JMX contract. A null name or
     * query leaves that side unrestricted, and both are forwarded unchanged.
     */
    public final java.util.Set queryMBeans(javax.management.ObjectName name,
                                                         javax.management.QueryExp query)
    {
        Set ret = null;
        
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "Set queryMBeans(ObjectName name, QueryExp query)");
                logger_.finer("name: " + name);
                logger_.finer("query: " + query);
                logger_.finer("this: " + this);
            }
            // The set from the wrapped server is returned unchanged after tracing; nothing is
            // filtered or copied here.
            ret = mbeanServer_.queryMBeans(name, query);

            // A second level check, separate from the entry one, guards the element walk.
            // Iterating the result therefore costs nothing when tracing is off.
            if(logger_.isLoggable(Level.FINER))
            {
               logger_.finer("Return: " + ret);
               // A null result skips the size and element lines but is still returned and logged
               // as the exit result.
               if(ret != null)
               {
                   logger_.finer("Return size: " + ret.size());
                   Iterator it = ret.iterator();
                   while(it.hasNext())
                   {
                       // The cast needs every element to be an ObjectInstance, as the MBeanServer
                       // contract returns. Any other element would raise ClassCastException here,
                       // only while tracing is on. That exception would go to the RuntimeException
                       // handler below and be rethrown instead of the set.
                       ObjectInstance instance = (ObjectInstance)it.next();
                       logger_.finer("instance.getObjectName(): " + instance.getObjectName());
                       logger_.finer("instance.getClassName(): " + instance.getClassName());
                   }
               }
            }
            return (ret);
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // The exit record formats the whole set again through its toString. With tracing
                // on, a large result therefore appears once as a whole and once per element.
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "Set queryMBeans(ObjectName name, QueryExp query)", ret);
            }
        }
    }

    public final java.util.Set queryNames(javax.management.ObjectName name,
                                                         javax.management.QueryExp query)
    {
        // Like queryMBeans, but the wrapped server returns names only. The element lines below
        // show one name each, not a name and class pair.
        Set ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "Set queryNames(ObjectName name, QueryExp query)");
                logger_.finer("name: " + name);
                logger_.finer("query: " + query);
                logger_.finer("this: " + this);
            }
            // Same pattern and filter rules as queryMBeans. An empty set is returned and traced as
            // "Return size: 0" with no element lines.
            ret = mbeanServer_.queryNames(name, query);

            if(logger_.isLoggable(Level.FINER))
            {
               logger_.finer("Return: " + ret);

               // A null set skips the size and element lines, since size and iterator would fail
               // on it.
               if(ret != null)
               {
                   logger_.finer("Return size: " + ret.size());

                   Iterator it = ret.iterator();
                   while(it.hasNext())
                   {
                       // Each element must be an ObjectName. Anything else throws
                       // ClassCastException inside the try, where the RuntimeException handler
                       // logs and rethrows it.
                       ObjectName instance = (ObjectName)it.next();
                       logger_.finer("ObjectName: " + instance);
                   }


               }
            }
            return (ret);
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "Set queryNames(ObjectName name, QueryExp query)", ret);
            }
        }
    }

    /**
     * A plain yes or no lookup on the wrapped server. It declares no checked exceptions, so only
     * runtime failures are caught.
     */
    public final boolean isRegistered(javax.management.ObjectName name)
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "boolean isRegistered(ObjectName name)");
                logger_.finer("name: " + name);
                logger_.finer("this: " + this);
            }
            // ret is declared inside the try, so the finally block cannot see it. That is why the
            // result gets its own trace line below and the exit record carries no result.
            boolean ret = mbeanServer_.isRegistered(name);

            if(logger_.isLoggable(Level.FINER))
            {
                // With the primitive kept in the try, this line is the only record of whether the
                // name was found.
                logger_.finer("Return: " + ret);
            }
            return (ret);
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // Uses the two-argument exiting, so no RETURN value appears. The "Return:" line
                // above takes its place.
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "boolean isRegistered(ObjectName name)");
            }
        }
    }

    public final java.lang.Integer getMBeanCount()
    {
        // Declared as the boxed Integer that the interface returns, so it can stay null for a
        // failed call's exit record.
        Integer ret = null;
                
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "Integer getMBeanCount()");
                logger_.finer("this: " + this);
            }
            // The count is returned exactly as the wrapped server gives it and is not cached. Each
            // call asks the wrapped server again.
            ret = mbeanServer_.getMBeanCount();
            return (ret);
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "Integer getMBeanCount()", ret);
            }
        }
    }

    /**
     * Reads one attribute by name. The value is returned as is, and its runtime class is traced as
     * well to show what type the MBean actually produced.
     */
    public final java.lang.Object getAttribute(javax.management.ObjectName name,
                                                  java.lang.String attribute)
            throws MBeanException, AttributeNotFoundException,
            InstanceNotFoundException, ReflectionException
    {
        Object ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "Object getAttribute(ObjectName name, String attribute)");
                logger_.finer("name: " + name);
                logger_.finer("attribute: " + attribute);
                logger_.finer("this: " + this);
            }
            // The attribute name goes through unchanged, so any case or spelling mismatch is
            // reported by the wrapped server as AttributeNotFoundException.
            ret = mbeanServer_.getAttribute(name, attribute);
            
            if(logger_.isLoggable(Level.FINER))
            {
               logger_.finer("Return: " + ret);

               if(ret != null)
               {
                  // Logging the runtime class separates, for example, an Integer from a String
                  // that prints the same digits. A null value gets no class line.
                  logger_.finer("Return.getClass() " + ret.getClass());
               }
            }
            return (ret);
        }
        catch(MBeanException mbe)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // MBeanException, AttributeNotFoundException, InstanceNotFoundException and
                // ReflectionException do not extend one another. The order of these four handlers
                // does not affect which one runs.
                logger_.log(Level.FINER, mbe.getMessage(), mbe);
            }
            throw mbe;
        }
        catch(AttributeNotFoundException ae)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ae.getMessage(), ae);
            }
            throw ae;
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "Object getAttribute(ObjectName name, String attribute)", ret);
            }
        }
    }

    /**
     * Reads several attributes in one call. Per the JMX contract, attributes that cannot be read
     * are left out of the returned list rather than failing the call, so only names and exceptions
     * about the MBean itself are thrown.
     */
    public final javax.management.AttributeList getAttributes(javax.management.ObjectName name,
                                                               java.lang.String[] attributes)
            throws InstanceNotFoundException, ReflectionException
    {
        AttributeList ret = null;
        
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "AttributeList getAttributes(ObjectName name, String[] attributes)");
                logger_.finer("name: " + name);
                // This line shows only the array reference; the loop below lists each requested
                // name.
                logger_.finer("attributes: " + attributes);

                if(attributes != null)
                {
                  // One line per requested name, indexed from zero. For example, {"Size", "Name"}
                  // logs "attributes[0]= Size" and then "attributes[1]= Name".
                  for(int i = 0; i < attributes.length; i++)
                  {
                      logger_.finer("attributes[" + i + "]= " + attributes[i]);
                  }
                }
                logger_.finer("this: " + this);
            }
            // The list from the wrapped server is returned unchanged. Comparing its entries with
            // the requested names in the trace shows which attributes were silently left out.
            ret = mbeanServer_.getAttributes(name, attributes);

            if(logger_.isLoggable(Level.FINER))
            {
               logger_.finer("Return: " + ret);

               if(ret != null)
               {
                  // Walks the returned list only when tracing is on. Each entry yields a name
                  // line, a value line and, for a non-null value, a class line.
                  Iterator it = ret.iterator();
                  while(it.hasNext())
                  {
                      // Every element is cast to Attribute. An entry of another type would throw
                      // ClassCastException here, and the RuntimeException handler would log and
                      // rethrow it.
                      Attribute attr = (Attribute)it.next();
                      logger_.finer("Attribute name: " + attr.getName());
                      logger_.finer("Attribute value: " + attr.getValue());
                      // The value is fetched again for the class line. A null value gets no class
                      // line, since getClass cannot be called on null.
                      if(attr.getValue() != null)
                      {
                          logger_.finer("Attribute value class: " + attr.getValue().getClass());
                      }
                  }
               }
            }
            return (ret);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "AttributeList getAttributes(ObjectName name, String[] attributes)", ret);
            }
        }
    }

    /**
     * Writes one attribute. The method is void, so a successful call is traced as entry, arguments
     * and exit only, while each declared failure has its own handler.
     */
    public final void setAttribute(javax.management.ObjectName name,
                                    javax.management.Attribute attribute)
            throws InstanceNotFoundException, AttributeNotFoundException,
            InvalidAttributeValueException, MBeanException, ReflectionException
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "void setAttribute(ObjectName name, Attribute attribute)");
                logger_.finer("name: " + name);
                // Shows the Attribute's toString. The lines under the null check below break it
                // into name, value and the value's class.
                logger_.finer("attribute: " + attribute);

                // The guard keeps a null Attribute from failing inside the tracing. The null is
                // still forwarded, so the wrapped server decides how to reject it.
                if(attribute != null)
                {
                    logger_.finer("attribute.getName(): " + attribute.getName());
                    logger_.finer("Attribute.getValue(): " + attribute.getValue());
                    // A null value is traced without a class line. This separates a null value
                    // from a value whose toString prints "null".
                    if(attribute.getValue() != null)
                    {
                        logger_.finer("Attribute.getValue().getClass(): " + attribute.getValue().getClass());
                    }
                }
 
                logger_.finer("this: " + this);
            }
            // Forwarded after the tracing. A value of the wrong type is reported by the wrapped
            // server as InvalidAttributeValueException, handled separately below.
            mbeanServer_.setAttribute(name, attribute);
        }
        catch(MBeanException mbe)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, mbe.getMessage(), mbe);
            }
            throw mbe;
        }
        catch(AttributeNotFoundException ae)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ae.getMessage(), ae);
            }
            throw ae;
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(InvalidAttributeValueException iv)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // InvalidAttributeValueException and AttributeNotFoundException both extend
                // OperationsException but not each other, so their handlers can appear in any
                // order.
                logger_.log(Level.FINER, iv.getMessage(), iv);
            }
            throw iv;
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "void setAttribute(ObjectName name, Attribute attribute)");
            }
        }
    }

    /**
     * Writes several attributes in one call. Per the JMX contract, the returned list holds only
     * the attributes actually set, so both the input and the result are traced element by element.
     */
    public final AttributeList setAttributes(ObjectName name,
                                                  AttributeList attributes)
            throws InstanceNotFoundException, ReflectionException
    {
        AttributeList ret = null;
        
    	try
    	{
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "AttributeList setAttributes(ObjectName name, AttributeList attributes)");
                logger_.finer("name: " + name);
                // Only the list's own toString; the loop below gives each entry's name, value and
                // class.
                logger_.finer("attributes: " + attributes);

                if(attributes != null)
                {
                  // A null list skips this loop but is still forwarded, leaving its rejection to
                  // the wrapped server.
                  Iterator it = attributes.iterator();
                  while(it.hasNext())
                  {
                      Attribute attr = (Attribute)it.next();
                      logger_.finer("Attribute name: " + attr.getName());
                      logger_.finer("Attribute value: " + attr.getValue());
                      if(attr.getValue() != null)
                      {
                          logger_.finer("Attribute value class: " + attr.getValue().getClass());
                      }
                  }
               }
               logger_.finer("this: " + this);
            }
            // The returned list is passed back unchanged. An entry present in the input trace but
            // missing from this result marks an attribute the wrapped server did not set.
            ret = mbeanServer_.setAttributes(name, attributes);

            if(logger_.isLoggable(Level.FINER))
            {
               logger_.finer("Return: " + ret);

               // The result walk mirrors the input walk, so the two traces line up for comparison.
               if(ret != null)
               {
                  Iterator it = ret.iterator();
                  while(it.hasNext())
                  {
                      Attribute attr = (Attribute)it.next();
                      logger_.finer("Attribute name: " + attr.getName());
                      logger_.finer("Attribute value: " + attr.getValue());
                      if(attr.getValue() != null)
                      {
                          logger_.finer("Attribute value class: " + attr.getValue().getClass());
                      }
                  }
               }
            }
            return (ret);
    	}
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // The exit record formats the result list once more as a whole after the per-entry
                // lines.
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "AttributeList setAttributes(ObjectName name, AttributeList attributes)", ret);
            }
        }
    }

    /**
     * Invokes a named operation on an MBean. Unlike the other methods, it traces every argument
     * and its class, since overload choice on the wrapped server depends on params matching
     * signature.
     */
    public final java.lang.Object invoke(ObjectName name,
                                            String operationName,
                                            Object[] params,
                                            String[] signature)
            throws InstanceNotFoundException, MBeanException, ReflectionException
    {
        Object ret = null;
        
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)");
                logger_.finer("name: " + name);
                logger_.finer("operationName: " + operationName);
                // This shows only the array reference; the loop just below lists the elements.
                logger_.finer("params: " + params);
                if(params != null)
                {
                  // For example, params {"x", null} logs "params[0]= x", "params[0].getClass()=
                  // class java.lang.String" and "params[1]= null", with no class line for the
                  // null.
                  for(int i = 0; i < params.length; i++)
                  {
                      logger_.finer("params[" + i + "]= " + params[i]);
                      if(params[i] != null)
                      {
                          logger_.finer("params[" + i +  "].getClass()= " + params[i].getClass());
                      }
                  }
                }

                logger_.finer("signature: " + signature);
                // A null signature skips this loop and is forwarded as null. Only a non-null array
                // is listed entry by entry.
                if(signature != null)
                {
                  for(int i = 0; i < signature.length; i++)
                  {
                      logger_.finer("signature[" + i + "]= " + signature[i]);
                  }
                }
                logger_.finer("this: " + this);
            }
            // The operation name and both arrays are forwarded untouched. A mismatch between
            // params and signature is left for the wrapped server to report.
            ret = mbeanServer_.invoke(name, operationName, params, signature);

            if(logger_.isLoggable(Level.FINER))
            {
               logger_.finer("Return: " + ret);

               // A null return, which a void operation also gives, gets no class line.
               if(ret != null)
               {
                  logger_.finer("Return value class: " + ret.getClass());
               }
            }
            return (ret);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(MBeanException mbe)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, mbe.getMessage(), mbe);
            }
            throw mbe;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // The result also appears in the exit record. A non-null result is therefore
                // traced both on the "Return:" line and through exiting.
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)", ret);
            }
        }
    }

    public final java.lang.String getDefaultDomain()
    {
        // Null until the call returns, so a failure leaves a null result in the exit record.
        String ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "String getDefaultDomain()");
                logger_.finer("this: " + this);
            }
            // The domain string is returned as given by the wrapped server and is not cached. Each
            // call asks the wrapped server again.
            ret = mbeanServer_.getDefaultDomain();
            return (ret);
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "String getDefaultDomain()", ret);
            }
        }
    }

    /**
     * Fetches the metadata of the named MBean. When tracing is on, the trace also shows its class
     * name, its description and the runtime class of the MBeanInfo object.
     */
    public final javax.management.MBeanInfo getMBeanInfo(javax.management.ObjectName
                                                                 name)
            throws InstanceNotFoundException, IntrospectionException,
            ReflectionException
    {
        MBeanInfo ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "MBeanInfo getMBeanInfo(ObjectName name)");
                logger_.finer("name: " + name);
                logger_.finer("this: " + this);
            }
            // The metadata object is returned as is. The lines below only read from it.
            ret = mbeanServer_.getMBeanInfo(name);
            
            if(logger_.isLoggable(Level.FINER))
            {
               logger_.finer("MBeanInfo: " + ret);
               if(ret != null)
               {
                     logger_.finer("MBeanInfo.getClassName(): " +
                     ret.getClassName());
                     logger_.finer("MBeanInfo.getDescription(): " +
                     ret.getDescription());
                     // The runtime class can be a subclass of MBeanInfo chosen by the wrapped
                     // server or the MBean. This line shows which one was returned.
                     logger_.finer("MBeanInfo.getClass(): " + ret.getClass());
               }
            }
            return (ret);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(IntrospectionException itre)
        {
            // IntrospectionException gets its own handler because it is a JMX exception separate
            // from ReflectionException and InstanceNotFoundException. None of the three extends
            // another.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, itre.getMessage(), itre);
            }
            throw itre;
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "MBeanInfo getMBeanInfo(ObjectName name)", ret);
            }
        }
    }

    public final boolean isInstanceOf(ObjectName name, String className)
            throws InstanceNotFoundException
    {
        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "boolean isInstanceOf(ObjectName name, String className)");
                logger_.finer("name: " + name);
                logger_.finer("className: " + className);
                logger_.finer("this: " + this);
            }
            // As in isRegistered, the primitive result is declared inside the try and out of reach
            // of the finally block. It is logged on the line below instead.
            boolean ret = mbeanServer_.isInstanceOf(name, className);

            if(logger_.isLoggable(Level.FINER))
            {
                logger_.finer("Return: " + ret);
            }
            return (ret);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // Two-argument exiting, so the exit record carries no result. The "Return:" line
                // is the only trace of the answer.
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "boolean isInstanceOf(ObjectName name, String className)");
            }
        }
    }

    /**
     * Forwards a byte array to be deserialized using the class loader of the named MBean, per the
     * JMX contract. It returns the resulting stream without reading from it.
     */
    public final java.io.ObjectInputStream deserialize(ObjectName name,
                                                          byte[] data)
            throws InstanceNotFoundException, OperationsException
    {
        ObjectInputStream ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ObjectInputStream deserialize(ObjectName name, byte[] data)");
                logger_.finer("name: " + name);
                // Only the byte count is traced, never the bytes. Null data writes no length line
                // and is forwarded as it is.
                if(data != null)
                {
                  logger_.finer("data.length: " + data.length);
                }
                logger_.finer("this: " + this);
            }
            // The stream from the wrapped server is returned unread. The exit record shows only
            // its toString.
            ret = mbeanServer_.deserialize(name, data);
            return (ret);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(OperationsException oe)
        {
            // InstanceNotFoundException extends OperationsException, so its handler must come
            // before this one. Otherwise the compiler rejects the earlier catch as unreachable.
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, oe.getMessage(), oe);
            }
            throw oe;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }

        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ObjectInputStream deserialize(ObjectName name, byte[] data)", ret);
            }
        }
    }


    /**
     * Same as the previous deserialize, except that the loader is the one that loads className,
     * found through the server's class loader repository.
     */
    public final java.io.ObjectInputStream deserialize(String className,
                                                          byte[] data)
            throws OperationsException, ReflectionException
    {
        ObjectInputStream ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ObjectInputStream deserialize(String className, byte[] data)");
                logger_.finer("className: " + className);
                if(data != null)
                {
                  logger_.finer("data.length: " + data.length);
                }
                logger_.finer("this: " + this);
            }
            // A className that no loader can find is reported by the wrapped server, commonly as
            // ReflectionException or OperationsException, each handled below.
            ret = mbeanServer_.deserialize(className, data);
            return (ret);
        }
        catch(ReflectionException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // ReflectionException does not extend OperationsException. Placing this handler
                // first does not change which one catches a given exception.
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(OperationsException oe)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, oe.getMessage(), oe);
            }
            throw oe;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ObjectInputStream deserialize(String className, byte[] data)", ret);
            }
        }
    }

    /**
     * Uses the class loader MBean named by loaderName to load className, then deserializes the
     * bytes with that class's loader. A missing loader name adds InstanceNotFoundException.
     */
    public final java.io.ObjectInputStream deserialize(String className,
                                                          ObjectName loaderName,
                                                          byte[] data)
            throws InstanceNotFoundException, OperationsException,
            ReflectionException
    {
        ObjectInputStream ret = null;

        try
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.entering(LoggerFilterMBeanServer.class.toString(), "ObjectInputStream deserialize(String className, ObjectName loaderName, byte[] data)");
                logger_.finer("className: " + className);
                logger_.finer("loaderName: " + loaderName);
                if(data != null)
                {
                  logger_.finer("data.length: " + data.length);
                }
                logger_.finer("this: " + this);
            }
            // The three arguments are forwarded in order. With tracing on, the trace shows
            // className, loaderName and the byte count.
            ret = mbeanServer_.deserialize(className, loaderName, data);
            return (ret);
        }
        catch(InstanceNotFoundException ie)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, ie.getMessage(), ie);
            }
            throw ie;
        }
        catch(ReflectionException re)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, re.getMessage(), re);
            }
            throw re;
        }
        catch(OperationsException oe)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                // InstanceNotFoundException, a subclass of OperationsException, is caught further
                // up. This handler therefore sees only other OperationsException failures.
                logger_.log(Level.FINER, oe.getMessage(), oe);
            }
            throw oe;
        }
        catch(RuntimeException rre)
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.log(Level.FINER, rre.getMessage(), rre);
            }
            throw rre;
        }
        finally
        {
            if (logger_.isLoggable(Level.FINER))
            {
                logger_.exiting(LoggerFilterMBeanServer.class.toString(), "ObjectInputStream deserialize(String className, ObjectName loaderName, byte[] data)", ret);
            }
        }
    }


}
