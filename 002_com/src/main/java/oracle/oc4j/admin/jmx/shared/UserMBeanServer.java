/*
 * Wraps another MBeanServer and passes each call on to it after running the names involved through
 * one of two gates. check() handles a single MBean: it fills in the default domain and refuses a
 * foreign domain. checkPattern() handles queries and narrows a null pattern to the application's
 * domain. Results coming back, such as query sets and domain lists, are filtered once more by
 * domain. MBeans that are created or registered are checked after the fact by checkRegistered(),
 * since the name they end up with can differ from the one asked for. The view's only state is its
 * three fields, set by the constructor.
 */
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

    /**
     * The wrapped server, which each delegating method calls; never null, as the constructor
     * refuses null.
     */
    private MBeanServer mbeanServer_ = null;
    /**
     * The application name, used as the default domain and, without clearance, as the only domain
     * reachable; never null, as the constructor refuses null.
     */
    private String domain_ = null;
    /**
     * When true, the domain gate and the result filters are all skipped, though names without a
     * domain are still given domain_.
     */
    private boolean clearance_ = false;

    /**
     * Without clearance, the application is confined to its own domain.
     */
    public UserMBeanServer(String domain, MBeanServer server) {
        this(domain, server, false);
    }

    /**
     * @param domain the application's name, default domain of this view
     * @param server the MBeanServer viewed
     * @param clearance whether the application may reach the MBeans of every domain
     */
    public UserMBeanServer(String domain, MBeanServer server, boolean clearance) {
        // The methods dereference these two fields without a null test, so a null here is refused
        // at construction.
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
        // A null name is passed on as null without a domain test; a null loader name, for
        // instance, reaches the server unchanged.
        if (name == null) {
            return null;
        }
        // The domain is resolved first, so a name without one is judged as part of the
        // application's domain. For application app, ":type=Cache" becomes "app:type=Cache" and
        // passes, while "other:type=Cache" throws unless clearance is set. The exception message
        // shows the name as the caller gave it.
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
        // No pattern means all MBeans. With clearance that is left to the wrapped server as null;
        // without it, the query is narrowed to "app:*" for application app. An application name
        // that is not a valid ObjectName domain surfaces as RuntimeOperationsException.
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
        // A pattern whose domain is a wildcard, such as "*:type=Cache", keeps that wildcard here
        // and can match other domains, which is why queryMBeans and queryNames filter the results
        // afterwards. A pattern naming another domain therefore yields an empty set rather than a
        // SecurityException.
        return withDomain(name);
    }

    private ObjectName withDomain(ObjectName name) {
        // An empty domain is the only case rewritten. The canonical name of such a name starts
        // with ':', so prefixing domain_ gives a full name: ":name=x,type=T" with domain_ "app"
        // becomes "app:name=x,type=T".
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

    /**
     * Keeps only names in domain_. It returns the server's own set when clearance is set and a new
     * set otherwise, so a caller may get either.
     */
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

    /**
     * Same filtering as filterNames, judged by each instance's ObjectName.
     */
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
        // The result holds at most one entry, domain_, and only if the wrapped server lists it;
        // for an application with no MBeans registered yet the array is empty.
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
        // A null instance passes through unchanged. Without clearance, an instance whose final
        // name lies outside domain_ is unregistered before the SecurityException is thrown, so the
        // refused MBean is removed from the server whenever unregistering succeeds.
        if (instance != null && !visible(instance.getObjectName())) {
            try {
                // A failure to unregister is swallowed, so the SecurityException below is still
                // thrown instead of this exception.
                mbeanServer_.unregisterMBean(instance.getObjectName());
            } catch (Exception e) {
                // The refusal below is what the caller has to know.
            }
            throw new SecurityException("Application " + domain_ + " has no access to MBean " + instance.getObjectName());
        }
        return instance;
    }

    public ObjectInstance createMBean(String className, ObjectName name) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        // A null name is left null so the MBean may pick its own name during registration, and
        // checkRegistered then judges whatever name it picked. A given name is checked before the
        // server creates anything.
        return checkRegistered(mbeanServer_.createMBean(className, (name == null) ? null : check(name)));
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        // The class loader name goes through the same domain check as the MBean name; a null
        // loader name passes through unchanged.
        return checkRegistered(mbeanServer_.createMBean(className, (name == null) ? null : check(name), check(loaderName)));
    }

    public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return checkRegistered(mbeanServer_.createMBean(className, (name == null) ? null : check(name), params, signature));
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return checkRegistered(mbeanServer_.createMBean(className, (name == null) ? null : check(name), check(loaderName), params, signature));
    }

    public ObjectInstance registerMBean(Object object, ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        return checkRegistered(mbeanServer_.registerMBean(object, (name == null) ? null : check(name)));
    }

    public void unregisterMBean(ObjectName name) throws InstanceNotFoundException, MBeanRegistrationException {
        // Unregistering an MBean of another domain is refused before the server is called.
        mbeanServer_.unregisterMBean(check(name));
    }

    public ObjectInstance getObjectInstance(ObjectName name) throws InstanceNotFoundException {
        return mbeanServer_.getObjectInstance(check(name));
    }

    public Set queryMBeans(ObjectName name, QueryExp query) {
        // The pattern is narrowed first and the results filtered afterwards, since a wildcard
        // domain in the pattern can still match MBeans outside domain_. The query expression goes
        // to the server unchanged.
        return filterInstances(mbeanServer_.queryMBeans(checkPattern(name), query));
    }

    public Set queryNames(ObjectName name, QueryExp query) {
        return filterNames(mbeanServer_.queryNames(checkPattern(name), query));
    }

    public boolean isRegistered(ObjectName name) {
        return mbeanServer_.isRegistered(check(name));
    }

    public Integer getMBeanCount() {
        // With clearance, the server's own count is returned. Without it, the count is the number
        // of names matching "app:*", e.g. 3 when the application has registered three MBeans,
        // computed by a full query on each call.
        return clearance_ ? mbeanServer_.getMBeanCount() : Integer.valueOf(filterNames(mbeanServer_.queryNames(checkPattern(null), null)).size());
    }

    public Object getAttribute(ObjectName name, String attribute) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
        return mbeanServer_.getAttribute(check(name), attribute);
    }

    public AttributeList getAttributes(ObjectName name, String[] attributes) throws InstanceNotFoundException, ReflectionException {
        return mbeanServer_.getAttributes(check(name), attributes);
    }

    public void setAttribute(ObjectName name, Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        mbeanServer_.setAttribute(check(name), attribute);
    }

    public AttributeList setAttributes(ObjectName name, AttributeList attributes) throws InstanceNotFoundException, ReflectionException {
        return mbeanServer_.setAttributes(check(name), attributes);
    }

    public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature) throws InstanceNotFoundException, MBeanException, ReflectionException {
        return mbeanServer_.invoke(check(name), operationName, params, signature);
    }

    public String getDefaultDomain() {
        // Returns the application's name, not the wrapped server's default domain, matching how
        // withDomain fills in names.
        return domain_;
    }

    public String[] getDomains() {
        // The wrapped server lists every domain; the filter cuts the list down to what this view
        // may see.
        return filterDomains(mbeanServer_.getDomains());
    }

    public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException {
        mbeanServer_.addNotificationListener(check(name), listener, filter, handback);
    }

    public void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException {
        // When the listener is itself an MBean, its name must be visible too, so both names go
        // through check().
        mbeanServer_.addNotificationListener(check(name), check(listener), filter, handback);
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(check(name), check(listener));
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(check(name), check(listener), filter, handback);
    }

    public void removeNotificationListener(ObjectName name, NotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException {
        // A listener object has no ObjectName, so only the broadcasting MBean's name is checked.
        mbeanServer_.removeNotificationListener(check(name), listener);
    }

    public void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer_.removeNotificationListener(check(name), listener, filter, handback);
    }

    public MBeanInfo getMBeanInfo(ObjectName name) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
        return mbeanServer_.getMBeanInfo(check(name));
    }

    public boolean isInstanceOf(ObjectName name, String className) throws InstanceNotFoundException {
        return mbeanServer_.isInstanceOf(check(name), className);
    }

    public Object instantiate(String className) throws ReflectionException, MBeanException {
        // No ObjectName is involved, so the call goes straight to the wrapped server; the created
        // object is not registered.
        return mbeanServer_.instantiate(className);
    }

    public Object instantiate(String className, ObjectName loaderName) throws ReflectionException, MBeanException, InstanceNotFoundException {
        // Only the loader's name is checked here.
        return mbeanServer_.instantiate(className, check(loaderName));
    }

    public Object instantiate(String className, Object[] params, String[] signature) throws ReflectionException, MBeanException {
        return mbeanServer_.instantiate(className, params, signature);
    }

    public Object instantiate(String className, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer_.instantiate(className, check(loaderName), params, signature);
    }

    public ObjectInputStream deserialize(ObjectName name, byte[] data) throws InstanceNotFoundException, OperationsException {
        return mbeanServer_.deserialize(check(name), data);
    }

    public ObjectInputStream deserialize(String className, byte[] data) throws OperationsException, ReflectionException {
        // This form takes no ObjectName, so nothing is checked.
        return mbeanServer_.deserialize(className, data);
    }

    public ObjectInputStream deserialize(String className, ObjectName loaderName, byte[] data) throws InstanceNotFoundException, OperationsException, ReflectionException {
        return mbeanServer_.deserialize(className, check(loaderName), data);
    }

    public ClassLoader getClassLoaderFor(ObjectName mbeanName) throws InstanceNotFoundException {
        return mbeanServer_.getClassLoaderFor(check(mbeanName));
    }

    public ClassLoader getClassLoader(ObjectName loaderName) throws InstanceNotFoundException {
        // The loader must be a visible MBean, as with any other name.
        return mbeanServer_.getClassLoader(check(loaderName));
    }

    public ClassLoaderRepository getClassLoaderRepository() {
        // The repository is returned from the wrapped server as is.
        return mbeanServer_.getClassLoaderRepository();
    }
}
