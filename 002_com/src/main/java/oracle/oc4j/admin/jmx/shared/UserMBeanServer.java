package oracle.oc4j.admin.jmx.shared;

import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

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
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.loading.ClassLoaderRepository;

/**
 * The view of the server's MBeanServer given to one application. Its default domain is the
 * application's name: ObjectNames without a domain are taken in it. An application without
 * clearance sees and reaches only the MBeans of its own domain, any other name is refused with a
 * SecurityException; an application with clearance reaches every MBean.
 */
public class UserMBeanServer implements MBeanServer {

    private MBeanServer mbeanServer_ = null;
    private String domain_ = null;
    private boolean clearance_ = false;

    public UserMBeanServer(String domain, MBeanServer server) {
        this(domain, server, false);
    }

    /**
     * @param domain the application's name, default domain of this view
     * @param server the MBeanServer viewed
     * @param clearance whether the application may reach the MBeans of every domain
     */
    public UserMBeanServer(String domain, MBeanServer server, boolean clearance) {
        if (server == null) throw new NullPointerException("MBeanServer cannot be null");
        if (domain == null) throw new NullPointerException("domain cannot be null");
        mbeanServer_ = server;
        domain_ = domain;
        clearance_ = clearance;
    }

    /**
     * @return the name with the default domain filled in
     * @throws SecurityException if the application may not reach the name's domain
     */
    private ObjectName check(ObjectName name) {
        if (name == null) {
            return null;
        }
        ObjectName resolved = withDomain(name);
        if (!clearance_ && !domain_.equals(resolved.getDomain())) {
            throw new SecurityException("Application " + domain_ + " has no access to MBean " + name);
        }
        return resolved;
    }

    /**
     * @return the query pattern with the default domain filled in; for an application without
     * clearance a null pattern means all MBeans of its domain
     */
    private ObjectName checkPattern(ObjectName name) {
        if (name == null) {
            if (clearance_) {
                return null;
            }
            try {
                return new ObjectName(domain_ + ":*");
            } catch (MalformedObjectNameException e) {
                throw new RuntimeOperationsException(new IllegalArgumentException(e.getMessage()));
            }
        }
        return withDomain(name);
    }

    private ObjectName withDomain(ObjectName name) {
        if (name.getDomain().length() > 0) {
            return name;
        }
        try {
            return new ObjectName(domain_ + name.getCanonicalName());
        } catch (MalformedObjectNameException e) {
            throw new RuntimeOperationsException(new IllegalArgumentException(e.getMessage()));
        }
    }

    private boolean visible(ObjectName name) {
        return clearance_ || domain_.equals(name.getDomain());
    }

    private Set filterNames(Set names) {
        if (clearance_) {
            return names;
        }
        Set result = new HashSet();
        for (Iterator iter = names.iterator(); iter.hasNext();) {
            ObjectName name = (ObjectName) iter.next();
            if (visible(name)) {
                result.add(name);
            }
        }
        return result;
    }

    private Set filterInstances(Set instances) {
        if (clearance_) {
            return instances;
        }
        Set result = new HashSet();
        for (Iterator iter = instances.iterator(); iter.hasNext();) {
            ObjectInstance instance = (ObjectInstance) iter.next();
            if (visible(instance.getObjectName())) {
                result.add(instance);
            }
        }
        return result;
    }

    private String[] filterDomains(String[] domains) {
        if (clearance_) {
            return domains;
        }
        Set result = new TreeSet();
        for (int i = 0; i < domains.length; i++) {
            if (domain_.equals(domains[i])) {
                result.add(domains[i]);
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * An MBean that chose a name outside the application's domain at registration is unregistered
     * again and refused.
     */
    private ObjectInstance checkRegistered(ObjectInstance instance) {
        if (instance != null && !visible(instance.getObjectName())) {
            try {
                mbeanServer_.unregisterMBean(instance.getObjectName());
            } catch (Exception e) {
                // The refusal below is what the caller has to know.
            }
            throw new SecurityException("Application " + domain_ + " has no access to MBean " + instance.getObjectName());
        }
        return instance;
    }

    public ObjectInstance createMBean(String a0, ObjectName a1) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return checkRegistered(mbeanServer_.createMBean(a0, (a1 == null) ? null : check(a1)));
    }

    public ObjectInstance createMBean(String a0, ObjectName a1, ObjectName a2) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return checkRegistered(mbeanServer_.createMBean(a0, (a1 == null) ? null : check(a1), check(a2)));
    }

    public ObjectInstance createMBean(String a0, ObjectName a1, Object[] a2, String[] a3) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return checkRegistered(mbeanServer_.createMBean(a0, (a1 == null) ? null : check(a1), a2, a3));
    }

    public ObjectInstance createMBean(String a0, ObjectName a1, ObjectName a2, Object[] a3, String[] a4) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return checkRegistered(mbeanServer_.createMBean(a0, (a1 == null) ? null : check(a1), check(a2), a3, a4));
    }

    public ObjectInstance registerMBean(Object a0, ObjectName a1) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        return checkRegistered(mbeanServer_.registerMBean(a0, (a1 == null) ? null : check(a1)));
    }

    public void unregisterMBean(ObjectName a0) throws InstanceNotFoundException, MBeanRegistrationException {
        mbeanServer_.unregisterMBean(check(a0));
    }

    public ObjectInstance getObjectInstance(ObjectName a0) throws InstanceNotFoundException {
        return mbeanServer_.getObjectInstance(check(a0));
    }

    public Set queryMBeans(ObjectName a0, QueryExp a1) {
        return filterInstances(mbeanServer_.queryMBeans(checkPattern(a0), a1));
    }

    public Set queryNames(ObjectName a0, QueryExp a1) {
        return filterNames(mbeanServer_.queryNames(checkPattern(a0), a1));
    }

    public boolean isRegistered(ObjectName a0) {
        return mbeanServer_.isRegistered(check(a0));
    }

    public Integer getMBeanCount() {
        return clearance_ ? mbeanServer_.getMBeanCount() : Integer.valueOf(filterNames(mbeanServer_.queryNames(checkPattern(null), null)).size());
    }

    public Object getAttribute(ObjectName a0, String a1) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
        return mbeanServer_.getAttribute(check(a0), a1);
    }

    public AttributeList getAttributes(ObjectName a0, String[] a1) throws InstanceNotFoundException, ReflectionException {
        return mbeanServer_.getAttributes(check(a0), a1);
    }

    public void setAttribute(ObjectName a0, Attribute a1) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        mbeanServer_.setAttribute(check(a0), a1);
    }

    public AttributeList setAttributes(ObjectName a0, AttributeList a1) throws InstanceNotFoundException, ReflectionException {
        return mbeanServer_.setAttributes(check(a0), a1);
    }

    public Object invoke(ObjectName a0, String a1, Object[] a2, String[] a3) throws InstanceNotFoundException, MBeanException, ReflectionException {
        return mbeanServer_.invoke(check(a0), a1, a2, a3);
    }

    public String getDefaultDomain() {
        return domain_;
    }

    public String[] getDomains() {
        return filterDomains(mbeanServer_.getDomains());
    }

    public void addNotificationListener(ObjectName a0, NotificationListener a1, NotificationFilter a2, Object a3) throws InstanceNotFoundException {
        mbeanServer_.addNotificationListener(check(a0), a1, a2, a3);
    }

    public void addNotificationListener(ObjectName a0, ObjectName a1, NotificationFilter a2, Object a3) throws InstanceNotFoundException {
        mbeanServer_.addNotificationListener(check(a0), check(a1), a2, a3);
    }

    public void removeNotificationListener(ObjectName a0, ObjectName a1) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(check(a0), check(a1));
    }

    public void removeNotificationListener(ObjectName a0, ObjectName a1, NotificationFilter a2, Object a3) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(check(a0), check(a1), a2, a3);
    }

    public void removeNotificationListener(ObjectName a0, NotificationListener a1) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(check(a0), a1);
    }

    public void removeNotificationListener(ObjectName a0, NotificationListener a1, NotificationFilter a2, Object a3) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(check(a0), a1, a2, a3);
    }

    public MBeanInfo getMBeanInfo(ObjectName a0) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
        return mbeanServer_.getMBeanInfo(check(a0));
    }

    public boolean isInstanceOf(ObjectName a0, String a1) throws InstanceNotFoundException {
        return mbeanServer_.isInstanceOf(check(a0), a1);
    }

    public Object instantiate(String a0) throws ReflectionException, MBeanException {
        return mbeanServer_.instantiate(a0);
    }

    public Object instantiate(String a0, ObjectName a1) throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer_.instantiate(a0, check(a1));
    }

    public Object instantiate(String a0, Object[] a1, String[] a2) throws ReflectionException, MBeanException {
        return mbeanServer_.instantiate(a0, a1, a2);
    }

    public Object instantiate(String a0, ObjectName a1, Object[] a2, String[] a3) throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer_.instantiate(a0, check(a1), a2, a3);
    }

    public ObjectInputStream deserialize(ObjectName a0, byte[] a1) throws InstanceNotFoundException, OperationsException {
        return mbeanServer_.deserialize(check(a0), a1);
    }

    public ObjectInputStream deserialize(String a0, byte[] a1) throws OperationsException, ReflectionException {
        return mbeanServer_.deserialize(a0, a1);
    }

    public ObjectInputStream deserialize(String a0, ObjectName a1, byte[] a2) throws InstanceNotFoundException, OperationsException, ReflectionException {
        return mbeanServer_.deserialize(a0, check(a1), a2);
    }

    public ClassLoader getClassLoaderFor(ObjectName a0) throws InstanceNotFoundException {
        return mbeanServer_.getClassLoaderFor(check(a0));
    }

    public ClassLoader getClassLoader(ObjectName a0) throws InstanceNotFoundException {
        return mbeanServer_.getClassLoader(check(a0));
    }

    public ClassLoaderRepository getClassLoaderRepository() {
        return mbeanServer_.getClassLoaderRepository();
    }
}
