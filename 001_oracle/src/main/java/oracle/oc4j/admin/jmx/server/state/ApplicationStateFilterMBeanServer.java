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

    private MBeanServer mbeanServer_ = null;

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
        String appName = getApplicationName(name);
        if (appName == null) {
            return UNCHANGED;
        }
        String previous = currentApplication();
        JMXStateFactoryImpl.setApplicationForCall(appName);
        return previous;
    }

    private void exitApplication(String previous) {
        if (previous == UNCHANGED) {
            return;
        }
        JMXState state = JMXStateFactory.getJMXState();
        if (state instanceof JMXStateImpl) {
            ((JMXStateImpl) state).setApplicationName(previous);
        }
    }

    private static String currentApplication() {
        JMXState state = JMXStateFactory.getJMXState();
        if (state instanceof JMXStateImpl) {
            return ((JMXStateImpl) state).getApplicationName();
        }
        return null;
    }

    private static String getApplicationName(ObjectName name) {
        if (name == null || name.isPattern()) {
            return null;
        }
        String appName = name.getKeyProperty("J2EEApplication");
        if (appName == null && "J2EEApplication".equals(name.getKeyProperty("j2eeType"))) {
            appName = name.getKeyProperty("name");
        }
        if (appName != null && appName.startsWith("\"")) {
            appName = ObjectName.unquote(appName);
        }
        return appName;
    }

    public ObjectInstance createMBean(String a0, ObjectName a1) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return mbeanServer_.createMBean(a0, a1);
    }

    public ObjectInstance createMBean(String a0, ObjectName a1, ObjectName a2) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return mbeanServer_.createMBean(a0, a1, a2);
    }

    public ObjectInstance createMBean(String a0, ObjectName a1, Object[] a2, String[] a3) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return mbeanServer_.createMBean(a0, a1, a2, a3);
    }

    public ObjectInstance createMBean(String a0, ObjectName a1, ObjectName a2, Object[] a3, String[] a4) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return mbeanServer_.createMBean(a0, a1, a2, a3, a4);
    }

    public ObjectInstance registerMBean(Object a0, ObjectName a1) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        return mbeanServer_.registerMBean(a0, a1);
    }

    public void unregisterMBean(ObjectName a0) throws InstanceNotFoundException, MBeanRegistrationException {
        mbeanServer_.unregisterMBean(a0);
    }

    public ObjectInstance getObjectInstance(ObjectName a0) throws InstanceNotFoundException {
        return mbeanServer_.getObjectInstance(a0);
    }

    public Set queryMBeans(ObjectName a0, QueryExp a1) {
        return mbeanServer_.queryMBeans(a0, a1);
    }

    public Set queryNames(ObjectName a0, QueryExp a1) {
        return mbeanServer_.queryNames(a0, a1);
    }

    public boolean isRegistered(ObjectName a0) {
        return mbeanServer_.isRegistered(a0);
    }

    public Integer getMBeanCount() {
        return mbeanServer_.getMBeanCount();
    }

    public Object getAttribute(ObjectName a0, String a1) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
        String previous = enterApplication(a0);
        try {
            return mbeanServer_.getAttribute(a0, a1);
        } finally {
            exitApplication(previous);
        }
    }

    public AttributeList getAttributes(ObjectName a0, String[] a1) throws InstanceNotFoundException, ReflectionException {
        String previous = enterApplication(a0);
        try {
            return mbeanServer_.getAttributes(a0, a1);
        } finally {
            exitApplication(previous);
        }
    }

    public void setAttribute(ObjectName a0, Attribute a1) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        String previous = enterApplication(a0);
        try {
            mbeanServer_.setAttribute(a0, a1);
        } finally {
            exitApplication(previous);
        }
    }

    public AttributeList setAttributes(ObjectName a0, AttributeList a1) throws InstanceNotFoundException, ReflectionException {
        String previous = enterApplication(a0);
        try {
            return mbeanServer_.setAttributes(a0, a1);
        } finally {
            exitApplication(previous);
        }
    }

    public Object invoke(ObjectName a0, String a1, Object[] a2, String[] a3) throws InstanceNotFoundException, MBeanException, ReflectionException {
        String previous = enterApplication(a0);
        try {
            return mbeanServer_.invoke(a0, a1, a2, a3);
        } finally {
            exitApplication(previous);
        }
    }

    public String getDefaultDomain() {
        return mbeanServer_.getDefaultDomain();
    }

    public String[] getDomains() {
        return mbeanServer_.getDomains();
    }

    public void addNotificationListener(ObjectName a0, NotificationListener a1, NotificationFilter a2, Object a3) throws InstanceNotFoundException {
        mbeanServer_.addNotificationListener(a0, a1, a2, a3);
    }

    public void addNotificationListener(ObjectName a0, ObjectName a1, NotificationFilter a2, Object a3) throws InstanceNotFoundException {
        mbeanServer_.addNotificationListener(a0, a1, a2, a3);
    }

    public void removeNotificationListener(ObjectName a0, ObjectName a1) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(a0, a1);
    }

    public void removeNotificationListener(ObjectName a0, ObjectName a1, NotificationFilter a2, Object a3) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(a0, a1, a2, a3);
    }

    public void removeNotificationListener(ObjectName a0, NotificationListener a1) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(a0, a1);
    }

    public void removeNotificationListener(ObjectName a0, NotificationListener a1, NotificationFilter a2, Object a3) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(a0, a1, a2, a3);
    }

    public MBeanInfo getMBeanInfo(ObjectName a0) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
        return mbeanServer_.getMBeanInfo(a0);
    }

    public boolean isInstanceOf(ObjectName a0, String a1) throws InstanceNotFoundException {
        return mbeanServer_.isInstanceOf(a0, a1);
    }

    public Object instantiate(String a0) throws ReflectionException, MBeanException {
        return mbeanServer_.instantiate(a0);
    }

    public Object instantiate(String a0, ObjectName a1) throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer_.instantiate(a0, a1);
    }

    public Object instantiate(String a0, Object[] a1, String[] a2) throws ReflectionException, MBeanException {
        return mbeanServer_.instantiate(a0, a1, a2);
    }

    public Object instantiate(String a0, ObjectName a1, Object[] a2, String[] a3) throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer_.instantiate(a0, a1, a2, a3);
    }

    public ObjectInputStream deserialize(ObjectName a0, byte[] a1) throws InstanceNotFoundException, OperationsException {
        return mbeanServer_.deserialize(a0, a1);
    }

    public ObjectInputStream deserialize(String a0, byte[] a1) throws OperationsException, ReflectionException {
        return mbeanServer_.deserialize(a0, a1);
    }

    public ObjectInputStream deserialize(String a0, ObjectName a1, byte[] a2) throws InstanceNotFoundException, OperationsException, ReflectionException {
        return mbeanServer_.deserialize(a0, a1, a2);
    }

    public ClassLoader getClassLoaderFor(ObjectName a0) throws InstanceNotFoundException {
        return mbeanServer_.getClassLoaderFor(a0);
    }

    public ClassLoader getClassLoader(ObjectName a0) throws InstanceNotFoundException {
        return mbeanServer_.getClassLoader(a0);
    }

    public ClassLoaderRepository getClassLoaderRepository() {
        return mbeanServer_.getClassLoaderRepository();
    }
}
