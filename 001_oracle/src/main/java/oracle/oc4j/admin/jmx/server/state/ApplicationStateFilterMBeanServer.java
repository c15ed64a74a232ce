/*
 * Wraps another MBeanServer and passes every call on to it unchanged. Five methods differ:
 * getAttribute, getAttributes, setAttribute, setAttributes and invoke. Each first calls
 * enterApplication, which derives an application name from the target ObjectName, records the
 * thread's current name and installs the new one. The delegated call then runs, and
 * exitApplication puts the recorded name back in a finally block. The two calls must always come
 * in that pair and order. The returned value is the only link between them, and the JMXState
 * obtained from JMXStateFactory is the state they share.
 */
package oracle.oc4j.admin.jmx.server.state;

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

import oracle.j2ee.admin.jmx.JMXState;
import oracle.j2ee.admin.jmx.JMXStateFactory;

/**
 * Filter around an MBeanServer. While an attribute is read or written or an operation is invoked
 * on an MBean whose ObjectName carries a J2EEApplication key (or which is a J2EEApplication
 * itself), the application name is kept in the JMXState of the calling thread, so that the MBean
 * can tell on behalf of which application it is called. Everything else is delegated as is.
 */
public class ApplicationStateFilterMBeanServer implements MBeanServer {

    /**
     * The delegate that receives every call. The constructor sets it once and it is never null
     * after that, so no method checks it again.
     */
    private MBeanServer mbeanServer_ = null;

    /**
     * A null server is rejected here, at construction time, instead of causing a
     * NullPointerException in the middle of some later delegated call.
     */
    public ApplicationStateFilterMBeanServer(MBeanServer server) {
        if (server == null) throw new NullPointerException("MBeanServer cannot be null");
        mbeanServer_ = server;
    }

    /**
     * Marks "nothing changed" as the result of enterApplication.
     */
    private static final String UNCHANGED = new String("unchanged");

    /**
     * @return the application name of the calling thread before the call, to be given back to
     * exitApplication; UNCHANGED when the call concerns no application
     */
    private String enterApplication(ObjectName name) {
        // A null or pattern name, or a name without application keys, gives null. In that case the
        // thread's state is left untouched and the UNCHANGED marker tells exitApplication to do
        // nothing.
        String appName = getApplicationName(name);
        if (appName == null) {
            return UNCHANGED;
        }
        // The name in force before this call is read before it is overwritten. If an MBean, while
        // being invoked for application A, calls this server on the same thread for application B,
        // the inner exitApplication restores A rather than clearing it. The value can be null when
        // no name was set or the state is not a JMXStateImpl.
        String previous = currentApplication();
        // The name is handed to JMXStateFactoryImpl for the duration of the delegated call. The
        // value read just above is what exitApplication later writes back.
        JMXStateFactoryImpl.setApplicationForCall(appName);
        return previous;
    }

    private void exitApplication(String previous) {
        // Identity comparison is deliberate. UNCHANGED is its own String instance created with
        // new, so an application that really is named "unchanged" is never mistaken for the
        // marker, and its previous value is still restored.
        if (previous == UNCHANGED) {
            return;
        }
        // When the state is not a JMXStateImpl there is nothing to restore. When previous is null,
        // writing it back clears the name that was set for the call.
        JMXState state = JMXStateFactory.getJMXState();
        if (state instanceof JMXStateImpl) {
            ((JMXStateImpl) state).setApplicationName(previous);
        }
    }

    /**
     * This returns null whenever the factory's state is some other JMXState implementation, so
     * such threads always "restore" to null.
     */
    private static String currentApplication() {
        JMXState state = JMXStateFactory.getJMXState();
        if (state instanceof JMXStateImpl) {
            return ((JMXStateImpl) state).getApplicationName();
        }
        return null;
    }

    /**
     * A null name, or a pattern name that can match MBeans of several applications, yields null,
     * so no single application is set. For example,
     * oc4j:j2eeType=EJBModule,name=ejb1,J2EEApplication=petstore gives petstore.
     */
    private static String getApplicationName(ObjectName name) {
        if (name == null || name.isPattern()) {
            return null;
        }
        // The J2EEApplication key takes precedence. Only when it is absent and the MBean is itself
        // a J2EEApplication is the name key used instead. For example,
        // j2eeType=J2EEApplication,name=petstore gives petstore.
        String appName = name.getKeyProperty("J2EEApplication");
        if (appName == null && "J2EEApplication".equals(name.getKeyProperty("j2eeType"))) {
            appName = name.getKeyProperty("name");
        }
        // Only a value that starts with a quote is unquoted, so "\"my app\"" becomes my app.
        // Unquoted values are returned exactly as they appear in the ObjectName.
        if (appName != null && appName.startsWith("\"")) {
            appName = ObjectName.unquote(appName);
        }
        return appName;
    }

    /**
     * Creating, registering, unregistering, looking up and querying MBeans all run without any
     * application being set for the call. Only attribute access and invoke further down are
     * wrapped.
     */
    public ObjectInstance createMBean(String className, ObjectName name) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return mbeanServer_.createMBean(className, name);
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return mbeanServer_.createMBean(className, name, loaderName);
    }

    public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return mbeanServer_.createMBean(className, name, params, signature);
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return mbeanServer_.createMBean(className, name, loaderName, params, signature);
    }

    public ObjectInstance registerMBean(Object object, ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        return mbeanServer_.registerMBean(object, name);
    }

    public void unregisterMBean(ObjectName name) throws InstanceNotFoundException, MBeanRegistrationException {
        mbeanServer_.unregisterMBean(name);
    }

    public ObjectInstance getObjectInstance(ObjectName name) throws InstanceNotFoundException {
        return mbeanServer_.getObjectInstance(name);
    }

    public Set queryMBeans(ObjectName name, QueryExp query) {
        return mbeanServer_.queryMBeans(name, query);
    }

    public Set queryNames(ObjectName name, QueryExp query) {
        return mbeanServer_.queryNames(name, query);
    }

    public boolean isRegistered(ObjectName name) {
        return mbeanServer_.isRegistered(name);
    }

    /**
     * This is a plain pass-through: the count is that of the wrapped server.
     */
    public Integer getMBeanCount() {
        return mbeanServer_.getMBeanCount();
    }

    /**
     * The finally block restores the previous name even when the delegate throws, for example
     * InstanceNotFoundException or MBeanException. Without it, a failed call would leave this
     * application attached to the thread for whatever that thread runs next.
     */
    public Object getAttribute(ObjectName name, String attribute) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
        String previous = enterApplication(name);
        try {
            return mbeanServer_.getAttribute(name, attribute);
        } finally {
            exitApplication(previous);
        }
    }

    /**
     * All requested attributes belong to one MBean, so a single application covers the whole
     * batch.
     */
    public AttributeList getAttributes(ObjectName name, String[] attributes) throws InstanceNotFoundException, ReflectionException {
        String previous = enterApplication(name);
        try {
            return mbeanServer_.getAttributes(name, attributes);
        } finally {
            exitApplication(previous);
        }
    }

    /**
     * Writes are wrapped the same way as reads, so a setter sees the application of the MBean
     * being changed.
     */
    public void setAttribute(ObjectName name, Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        String previous = enterApplication(name);
        try {
            mbeanServer_.setAttribute(name, attribute);
        } finally {
            exitApplication(previous);
        }
    }

    /**
     * Like getAttributes, the batch runs under one application, and the name is restored once,
     * after the whole list has been handled.
     */
    public AttributeList setAttributes(ObjectName name, AttributeList attributes) throws InstanceNotFoundException, ReflectionException {
        String previous = enterApplication(name);
        try {
            return mbeanServer_.setAttributes(name, attributes);
        } finally {
            exitApplication(previous);
        }
    }

    /**
     * The operation runs with the application set. Any call it makes back through this server on
     * the same thread nests cleanly, because each level restores its own previous name.
     */
    public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature) throws InstanceNotFoundException, MBeanException, ReflectionException {
        String previous = enterApplication(name);
        try {
            return mbeanServer_.invoke(name, operationName, params, signature);
        } finally {
            exitApplication(previous);
        }
    }

    /**
     * Domain queries do not involve an MBean, so no application is set.
     */
    public String getDefaultDomain() {
        return mbeanServer_.getDefaultDomain();
    }

    public String[] getDomains() {
        return mbeanServer_.getDomains();
    }

    /**
     * Adding and removing listeners, in all six variants, is delegated without setting an
     * application, even when the ObjectName carries a J2EEApplication key.
     */
    public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException {
        mbeanServer_.addNotificationListener(name, listener, filter, handback);
    }

    public void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException {
        mbeanServer_.addNotificationListener(name, listener, filter, handback);
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(name, listener);
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(name, listener, filter, handback);
    }

    public void removeNotificationListener(ObjectName name, NotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(name, listener);
    }

    public void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(name, listener, filter, handback);
    }

    /**
     * Metadata and type checks are not wrapped. An MBean answering getMBeanInfo sees whatever
     * application the thread already had.
     */
    public MBeanInfo getMBeanInfo(ObjectName name) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
        return mbeanServer_.getMBeanInfo(name);
    }

    public boolean isInstanceOf(ObjectName name, String className) throws InstanceNotFoundException {
        return mbeanServer_.isInstanceOf(name, className);
    }

    /**
     * Instantiation and deserialization go straight to the wrapped server.
     */
    public Object instantiate(String className) throws ReflectionException, MBeanException {
        return mbeanServer_.instantiate(className);
    }

    public Object instantiate(String className, ObjectName loaderName) throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer_.instantiate(className, loaderName);
    }

    public Object instantiate(String className, Object[] params, String[] signature) throws ReflectionException, MBeanException {
        return mbeanServer_.instantiate(className, params, signature);
    }

    public Object instantiate(String className, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer_.instantiate(className, loaderName, params, signature);
    }

    public ObjectInputStream deserialize(ObjectName name, byte[] data) throws InstanceNotFoundException, OperationsException {
        return mbeanServer_.deserialize(name, data);
    }

    public ObjectInputStream deserialize(String className, byte[] data) throws OperationsException, ReflectionException {
        return mbeanServer_.deserialize(className, data);
    }

    public ObjectInputStream deserialize(String className, ObjectName loaderName, byte[] data) throws InstanceNotFoundException, OperationsException, ReflectionException {
        return mbeanServer_.deserialize(className, loaderName, data);
    }

    /**
     * Class loader lookups are delegated unchanged, with no application set.
     */
    public ClassLoader getClassLoaderFor(ObjectName mbeanName) throws InstanceNotFoundException {
        return mbeanServer_.getClassLoaderFor(mbeanName);
    }

    public ClassLoader getClassLoader(ObjectName loaderName) throws InstanceNotFoundException {
        return mbeanServer_.getClassLoader(loaderName);
    }

    public ClassLoaderRepository getClassLoaderRepository() {
        return mbeanServer_.getClassLoaderRepository();
    }
}
