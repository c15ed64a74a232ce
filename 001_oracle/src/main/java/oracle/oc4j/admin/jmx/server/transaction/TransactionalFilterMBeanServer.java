/*
 * Wraps one MBeanServer given at construction and implements each MBeanServer method by calling
 * the same method on it with the same arguments. Each method returns the delegate's result and
 * lets its exceptions propagate unchanged. The constructor is the only place the delegate is set,
 * and it rejects null, so every later call has a target. All forwarding methods are final, so a
 * subclass can add members but cannot change how any of these calls is routed.
 */
package oracle.oc4j.admin.jmx.server.transaction;

import java.io.ObjectInputStream;
import java.util.Set;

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
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.loading.ClassLoaderRepository;

/**
 * An MBeanServer that delegates every call to a wrapped MBeanServer.
 */
public class TransactionalFilterMBeanServer implements MBeanServer {

    /**
     * Default constructor. Needs an MbeanServer.
     *
     * @param server An MBeanServer to work with.
     */
    public TransactionalFilterMBeanServer(MBeanServer server) {
        // The check runs before the field is assigned, so a wrapper without a delegate is never
        // built. Without it, the failure would surface later as a NullPointerException from
        // whichever forwarding method was called first.
        if (server == null) {
            // An unchecked exception is used here because the constructor declares no checked
            // exceptions, and the message names the rejected argument.
            throw new NullPointerException("MBeanServer cannot be null");
        }

        // This is the only write to the delegate besides the field initializer's null. That
        // initializer runs before the constructor body, so it cannot overwrite this value.
        mbeanServer_ = server;
    }

    // ---------- Implementation of the MBeanServer interface

    /**
     * From the MBeanServer interface.
     */
    public final ClassLoader getClassLoaderFor(ObjectName mbeanName)
        throws InstanceNotFoundException {
        // The loader comes straight from the wrapped server. An unknown name raises
        // InstanceNotFoundException there, and it passes through this method untouched.
        return mbeanServer_.getClassLoaderFor(mbeanName);
    }

    /**
     * From the MBeanServer interface.
     */
    public final ClassLoader getClassLoader(ObjectName loaderName)
        throws InstanceNotFoundException {
        // This wrapper keeps no registry of its own, so the loader name must resolve among the
        // MBeans registered in the delegate.
        return mbeanServer_.getClassLoader(loaderName);
    }

    /**
     * From the MBeanServer interface.
     */
    public final ClassLoaderRepository getClassLoaderRepository() {
        // Whatever repository object the delegate returns is handed back as is, with no wrapping.
        return mbeanServer_.getClassLoaderRepository();
    }

    /**
     * From the MBeanServer interface.
     */
    public final Object instantiate(String className)
        throws ReflectionException, MBeanException {
        // Instantiation creates an object without registering it. Each of the four overloads maps
        // one to one onto the delegate's overload with the same parameters, so the delegate alone
        // decides which class loader is used.
        return mbeanServer_.instantiate(className);
    }

    /**
     * From the MBeanServer interface.
     */
    public final Object instantiate(String className, ObjectName loaderName)
        throws ReflectionException, MBeanException, InstanceNotFoundException {
        // The loader is looked up by name in the delegate, so an unregistered loaderName fails
        // with InstanceNotFoundException from there.
        return mbeanServer_.instantiate(className, loaderName);
    }

    /**
     * From the MBeanServer interface.
     */
    public final Object instantiate(String className, Object[] params,
                                    String[] signature)
        throws ReflectionException, MBeanException {
        // The params and signature arrays are passed through in the same order. The delegate pairs
        // them by index to choose the constructor.
        return mbeanServer_.instantiate(className, params, signature);
    }

    /**
     * From the MBeanServer interface.
     */
    public final Object instantiate(String className, ObjectName loaderName,
                                    Object[] params, String[] signature)
        throws ReflectionException, MBeanException, InstanceNotFoundException {
        // This overload combines a named loader with explicit constructor arguments, and the
        // delegate does all the resolution.
        return mbeanServer_.instantiate(className, loaderName, params, signature);
    }

    /**
     * From the MBeanServer interface.
     */
    public final void addNotificationListener(ObjectName name,
                                              NotificationListener listener,
                                              NotificationFilter filter,
                                              Object handback)
        throws InstanceNotFoundException {
        // The listener reference is given to the delegate as is, not wrapped. Notifications
        // therefore reach it without passing through this class, and the same reference must be
        // used to remove it later.
        mbeanServer_.addNotificationListener(name, listener, filter, handback);
    }

    /**
     * From the MBeanServer interface.
     */
    public final void addNotificationListener(ObjectName name,
                                              ObjectName listener,
                                              NotificationFilter filter,
                                              Object handback)
        throws InstanceNotFoundException {
        // Here the listener is itself an MBean named by an ObjectName, and the delegate resolves
        // that name.
        mbeanServer_.addNotificationListener(name, listener, filter, handback);
    }

    /**
     * From the MBeanServer interface.
     */
    public final void removeNotificationListener(ObjectName name,
                                                 NotificationListener listener)
        throws InstanceNotFoundException, ListenerNotFoundException {
        // The two-argument form removes every registration of this listener on the named MBean,
        // whatever filter and handback it was added with.
        mbeanServer_.removeNotificationListener(name, listener);
    }

    /**
     * From the MBeanServer interface.
     */
    public final void removeNotificationListener(ObjectName name,
                                                 ObjectName listener)
        throws InstanceNotFoundException, ListenerNotFoundException {
        // This works like the form above, with the listener identified by its ObjectName in the
        // delegate.
        mbeanServer_.removeNotificationListener(name, listener);
    }

    /**
     * From the MBeanServer interface.
     */
    public final void removeNotificationListener(ObjectName name,
                                                 NotificationListener listener,
                                                 NotificationFilter filter,
                                                 Object handback)
        throws InstanceNotFoundException, ListenerNotFoundException {
        // The four-argument form removes only the registration that matches listener, filter and
        // handback together. If no such registration exists, the delegate's
        // ListenerNotFoundException propagates.
        mbeanServer_.removeNotificationListener(name, listener, filter, handback);
    }

    /**
     * From the MBeanServer interface.
     */
    public final void removeNotificationListener(ObjectName name,
                                                 ObjectName listener,
                                                 NotificationFilter filter,
                                                 Object handback)
        throws InstanceNotFoundException, ListenerNotFoundException {
        // This applies the same exact-match rule, for a listener MBean named by ObjectName.
        mbeanServer_.removeNotificationListener(name, listener, filter, handback);
    }

    /**
     * From the MBeanServer interface.
     */
    public final ObjectInstance createMBean(String className, ObjectName name)
        throws ReflectionException, InstanceAlreadyExistsException,
               MBeanRegistrationException, MBeanException,
               NotCompliantMBeanException {
        // Creation and registration both happen in the delegate, so the returned ObjectInstance
        // describes the MBean as the wrapped server registered it.
        return mbeanServer_.createMBean(className, name);
    }

    /**
     * From the MBeanServer interface.
     */
    public final ObjectInstance createMBean(String className, ObjectName name,
                                            ObjectName loaderName)
        throws ReflectionException, InstanceAlreadyExistsException,
               MBeanRegistrationException, MBeanException,
               NotCompliantMBeanException, InstanceNotFoundException {
        // The class is loaded through the named loader MBean in the delegate before the instance
        // is created and registered.
        return mbeanServer_.createMBean(className, name, loaderName);
    }

    /**
     * From the MBeanServer interface.
     */
    public final ObjectInstance createMBean(String className, ObjectName name,
                                            Object[] params, String[] signature)
        throws ReflectionException, InstanceAlreadyExistsException,
               MBeanRegistrationException, MBeanException,
               NotCompliantMBeanException {
        // The constructor arguments go through unchanged; a mismatch between params and signature
        // is reported by the delegate.
        return mbeanServer_.createMBean(className, name, params, signature);
    }

    /**
     * From the MBeanServer interface.
     */
    public final ObjectInstance createMBean(String className, ObjectName name,
                                            ObjectName loaderName,
                                            Object[] params, String[] signature)
        throws ReflectionException, InstanceAlreadyExistsException,
               MBeanRegistrationException, MBeanException,
               NotCompliantMBeanException, InstanceNotFoundException {
        // This is the most specific creation form: named loader plus explicit constructor
        // arguments, all resolved by the delegate.
        return mbeanServer_.
            createMBean(className, name, loaderName, params, signature);
    }

    /**
     * From the MBeanServer interface.
     */
    public final ObjectInstance registerMBean(Object object, ObjectName name)
        throws InstanceAlreadyExistsException, MBeanRegistrationException,
               NotCompliantMBeanException {
        // The object goes to the delegate unchanged. A name that is already in use fails there
        // with InstanceAlreadyExistsException.
        return mbeanServer_.registerMBean(object, name);
    }

    /**
     * From the MBeanServer interface.
     */
    public final String[]  getDomains() {
        // The domain list reflects the MBeans registered in the delegate at the moment of the
        // call.
        return mbeanServer_.getDomains();
    }

    /**
     * From the MBeanServer interface.
     */
    public final void unregisterMBean(ObjectName name)
        throws InstanceNotFoundException, MBeanRegistrationException {
        // Unregistration happens only in the delegate. Any cleanup the MBean performs is driven
        // from there.
        mbeanServer_.unregisterMBean(name);
    }

    /**
     * From the MBeanServer interface.
     */
    public final ObjectInstance getObjectInstance(ObjectName name)
        throws InstanceNotFoundException {
        // An ObjectInstance is produced only for names the delegate knows; other names raise
        // InstanceNotFoundException.
        return mbeanServer_.getObjectInstance(name);
    }

    /**
     * From the MBeanServer interface.
     */
    public final Set queryMBeans(ObjectName name, QueryExp query) {
        // The name pattern and query are both evaluated by the delegate, and the resulting set is
        // returned without filtering.
        return mbeanServer_.queryMBeans(name, query);
    }

    /**
     * From the MBeanServer interface.
     */
    public final Set queryNames(ObjectName name, QueryExp query) {
        // This behaves like queryMBeans but yields names only, again without any filtering by this
        // class.
        return mbeanServer_.queryNames(name, query);
    }

    /**
     * From the MBeanServer interface.
     */
    public final boolean isRegistered(ObjectName name) {
        // This returns the delegate's answer, since the wrapper never holds registrations itself.
        return mbeanServer_.isRegistered(name);
    }

    /**
     * From the MBeanServer interface.
     */
    public final Integer getMBeanCount() {
        // The count is the delegate's total.
        return mbeanServer_.getMBeanCount();
    }

    /**
     * From the MBeanServer interface.
     */
    public final Object getAttribute(ObjectName name, String attribute)
        throws MBeanException, AttributeNotFoundException,
               InstanceNotFoundException, ReflectionException {
        // Attribute reads go straight to the MBean through the delegate, with no caching here.
        return mbeanServer_.getAttribute(name, attribute);
    }

    /**
     * From the MBeanServer interface.
     */
    public final AttributeList getAttributes(ObjectName name,
                                             String[] attributes)
        throws InstanceNotFoundException, ReflectionException {
        // The returned list may be shorter than the requested names, because the delegate omits
        // attributes it could not read.
        return mbeanServer_.getAttributes(name, attributes);
    }

    /**
     * From the MBeanServer interface.
     */
    public final void setAttribute(ObjectName name, Attribute attribute)
        throws InstanceNotFoundException, AttributeNotFoundException,
               InvalidAttributeValueException, MBeanException,
               ReflectionException {
        // A single write reports failures as exceptions, while setAttributes below reports them by
        // omission.
        mbeanServer_.setAttribute(name, attribute);
    }

    /**
     * From the MBeanServer interface.
     */
    public final AttributeList setAttributes(ObjectName name,
                                             AttributeList attributes)
        throws InstanceNotFoundException, ReflectionException {
        // Only the attributes that were actually set appear in the returned list.
        return mbeanServer_.setAttributes(name, attributes);
    }

    /**
     * From the MBeanServer interface.
     */
    public final Object invoke(ObjectName name, String operationName,
                               Object[] params, String[] signature)
        throws InstanceNotFoundException, MBeanException, ReflectionException {
        // The operation is dispatched by the delegate using the name and the signature array. Its
        // return value or wrapped exception comes back unchanged.
        return mbeanServer_.invoke(name, operationName, params, signature);
    }

    /**
     * From the MBeanServer interface.
     */
    public final String getDefaultDomain() {
        // This reports the default domain of the wrapped server, so a lookup by default domain
        // treats this wrapper and its delegate alike.
        return mbeanServer_.getDefaultDomain();
    }

    /**
     * From the MBeanServer interface.
     */
    public final MBeanInfo getMBeanInfo(ObjectName name)
        throws InstanceNotFoundException, IntrospectionException,
               ReflectionException {
        // The metadata is built by the delegate for the registered MBean.
        return mbeanServer_.getMBeanInfo(name);
    }

    /**
     * From the MBeanServer interface.
     */
    public final boolean isInstanceOf(ObjectName name, String className)
        throws InstanceNotFoundException {
        // The class-name check is done against the MBean as the delegate holds it.
        return mbeanServer_.isInstanceOf(name, className);
    }

    /**
     * From the MBeanServer interface. Deprecated.
     */
    public final ObjectInputStream deserialize(ObjectName name, byte[] data)
        throws InstanceNotFoundException, OperationsException {
        // This deprecated form uses the named MBean's class loader in the delegate to read the
        // bytes.
        return mbeanServer_.deserialize(name, data);
    }

    /**
     * From the MBeanServer interface. Deprecated.
     */
    public final ObjectInputStream deserialize(String className, byte[] data)
        throws OperationsException, ReflectionException {
        // This deprecated form resolves className through the delegate's class loader repository.
        return mbeanServer_.deserialize(className, data);
    }

    /**
     * From the MBeanServer interface. Deprecated.
     */
    public final ObjectInputStream deserialize(String className,
                                               ObjectName loaderName,
                                               byte[] data)
        throws InstanceNotFoundException, OperationsException,
               ReflectionException {
        // This deprecated form resolves className through the named loader in the delegate.
        return mbeanServer_.deserialize(className, loaderName, data);
    }

    /*-------------------- Instance variables -------------------*/

    private MBeanServer mbeanServer_ = null;

}
