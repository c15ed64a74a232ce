/*
 * Answers JMX calls by looking members up in the ModelMBeanInfo, resolving the matching public
 * method on the provider by reflection and invoking it, and turning reflection failures into JMX
 * exceptions. Every notification goes out through one NotificationBroadcasterSupport. The ones
 * created here are numbered from a shared counter, and their source is the registered ObjectName
 * once registration succeeds, or this object before that. Attribute-change listeners are also
 * recorded with their filters, so they can later be removed one attribute at a time. The
 * constructor installs the metadata and provider before handing the provider this object as its
 * broadcaster.
 */
package oracle.oc4j.admin.jmx.server.mbeans.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeChangeNotificationFilter;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.Descriptor;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.PersistentMBean;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.InvalidTargetObjectTypeException;
import javax.management.modelmbean.ModelMBean;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.model.ModelMBeanProvider;

/**
 * The ModelMBean built by ModelMBeanFactory around a ModelMBeanProvider. Attributes are read and
 * written through the provider's methods named "get"/"is"/"set" followed by the exact attribute name
 * (or the getMethod/setMethod of the attribute descriptor), operations are invoked on the provider's
 * public method of the same name and signature. The registration callbacks are forwarded to the
 * provider, and the provider sends its notifications through this MBean. Operations and attributes
 * whose descriptor has persistPolicy OnUpdate make the provider store its state after each change.
 */
public class DefaultModelMBeanImpl
    implements ModelMBean, MBeanRegistration
{
    /**
     * Decides which attributes and operations exist; every lookup reads it. It is never null after
     * construction, since setModelMBeanInfo rejects null.
     */
    private ModelMBeanInfo mbeanInfo_ = null;
    /**
     * Backs all attributes and operations; the notification and registration methods cast it to
     * ModelMBeanProvider.
     */
    private Object managedResource_ = null;
    private NotificationBroadcasterSupport broadcaster_ = new NotificationBroadcasterSupport();
    /**
     * Counter shared by the notifications created here and by the listener callbacks to the
     * provider.
     */
    private long sequenceNumber_ = 0;
    /**
     * Set by preRegister and cleared after a failed registration or after deregistration; while
     * set, it is the source of the notifications created here.
     */
    private ObjectName objectName_ = null;
    /**
     * One Object[] per attribute-change registration: listener, attribute name (null for all), the
     * filter built for it and the handback. Keeping the exact filter and handback lets removal
     * undo just that registration on the broadcaster.
     */
    private final List attributeListeners_ = new ArrayList();

    public DefaultModelMBeanImpl(ModelMBeanInfo mbeanInfo, ModelMBeanProvider provider)
        throws MBeanException, RuntimeOperationsException
    {
        // The metadata is installed first, so a null ModelMBeanInfo fails before anything else is
        // set.
        setModelMBeanInfo(mbeanInfo);
        try
        {
            // The provider is registered as an object reference, the only type setManagedResource
            // accepts; a null provider fails as RuntimeOperationsException.
            setManagedResource(provider, "ObjectReference");
        }
        catch (InstanceNotFoundException e)
        {
            throw new MBeanException(e);
        }
        catch (InvalidTargetObjectTypeException e)
        {
            throw new MBeanException(e);
        }
        // The provider gets this MBean only once it is installed as the managed resource.
        provider.registerModelMBeanNotificationBroadcaster(this);
    }

    /*
     * ModelMBean
     */

    public void setModelMBeanInfo(ModelMBeanInfo inModelMBeanInfo)
        throws MBeanException, RuntimeOperationsException
    {
        if (inModelMBeanInfo == null)
        {
            throw new RuntimeOperationsException(new IllegalArgumentException("ModelMBeanInfo cannot be null"));
        }
        mbeanInfo_ = inModelMBeanInfo;
    }

    public void setManagedResource(Object mr, String mrType)
        throws MBeanException, RuntimeOperationsException,
               InstanceNotFoundException, InvalidTargetObjectTypeException
    {
        if (mr == null)
        {
            throw new RuntimeOperationsException(new IllegalArgumentException("Managed resource cannot be null"));
        }
        // A null type counts as ObjectReference, and the comparison ignores case, so
        // "objectreference" is accepted too.
        if (mrType != null && !"ObjectReference".equalsIgnoreCase(mrType))
        {
            throw new InvalidTargetObjectTypeException(mrType);
        }
        managedResource_ = mr;
    }

    /*
     * DynamicMBean
     */

    public MBeanInfo getMBeanInfo()
    {
        return (MBeanInfo) mbeanInfo_.clone();
    }

    public Object getAttribute(String attribute)
        throws AttributeNotFoundException, MBeanException, ReflectionException
    {
        ModelMBeanAttributeInfo info = findAttribute(attribute);
        if (!info.isReadable())
        {
            throw new AttributeNotFoundException("Attribute " + attribute + " is not readable");
        }
        String methodName = (String) getField(info.getDescriptor(), "getMethod");
        if (methodName == null)
        {
            // The attribute name is appended unchanged: "Enabled" declared with isIs gives
            // "isEnabled", "Port" gives "getPort", and "port" would look for "getport". A
            // getMethod descriptor field overrides this rule.
            methodName = (info.isIs() ? "is" : "get") + attribute;
        }
        return invokeMethod(methodName, new Object[0], new String[0]);
    }

    public void setAttribute(Attribute attribute)
        throws AttributeNotFoundException, InvalidAttributeValueException,
               MBeanException, ReflectionException
    {
        if (attribute == null)
        {
            throw new RuntimeOperationsException(new IllegalArgumentException("Attribute cannot be null"));
        }
        ModelMBeanAttributeInfo info = findAttribute(attribute.getName());
        if (!info.isWritable())
        {
            throw new AttributeNotFoundException("Attribute " + attribute.getName() + " is not writable");
        }
        // The old value is read before the setter runs so that the change notification can carry
        // it; for a write-only attribute, or when the read fails, the notification reports null as
        // the old value.
        Object oldValue = null;
        if (info.isReadable())
        {
            try
            {
                oldValue = getAttribute(attribute.getName());
            }
            catch (Exception e)
            {
                oldValue = null;
            }
        }
        String methodName = (String) getField(info.getDescriptor(), "setMethod");
        if (methodName == null)
        {
            methodName = "set" + attribute.getName();
        }
        // The setter is matched on the declared attribute type, so an attribute of type "int"
        // needs setPort(int), not setPort(Integer); a value of the wrong kind ends as
        // RuntimeOperationsException.
        invokeMethod(methodName, new Object[] { attribute.getValue() }, new String[] { info.getType() });
        // Storing comes before the notification, so if store fails the exception propagates and
        // listeners hear nothing of a change the provider already holds.
        if (isOnUpdate(info.getDescriptor()))
        {
            storeResource();
        }
        sendAttributeChangeNotification(new Attribute(attribute.getName(), oldValue), attribute);
    }

    public AttributeList getAttributes(String[] attributes)
    {
        AttributeList list = new AttributeList();
        // A null request yields an empty list. The result may be shorter than the request, so
        // callers match entries by name, not by position.
        if (attributes == null)
        {
            return list;
        }
        for (int i = 0; i < attributes.length; i++)
        {
            try
            {
                list.add(new Attribute(attributes[i], getAttribute(attributes[i])));
            }
            catch (Exception e)
            {
                // Attributes that cannot be read are left out of the list.
            }
        }
        return list;
    }

    public AttributeList setAttributes(AttributeList attributes)
    {
        AttributeList list = new AttributeList();
        if (attributes == null)
        {
            return list;
        }
        for (int i = 0; i < attributes.size(); i++)
        {
            Attribute attr = (Attribute) attributes.get(i);
            try
            {
                // Each success runs the full setAttribute path, including its store and change
                // notification, before the next attribute is tried.
                setAttribute(attr);
                list.add(attr);
            }
            catch (Exception e)
            {
                // Attributes that cannot be written are left out of the list.
            }
        }
        return list;
    }

    public Object invoke(String actionName, Object[] params, String[] signature)
        throws MBeanException, ReflectionException
    {
        if (actionName == null)
        {
            throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"));
        }
        if (params == null)
        {
            params = new Object[0];
        }
        if (signature == null)
        {
            signature = new String[0];
        }
        // Localized metadata, asked for by LocalizationFilterMBeanServer.
        if ("getMBeanInfo".equals(actionName) && signature.length == 1
            && Locale.class.getName().equals(signature[0]))
        {
            // Answered before the operation lookup, so it works without being declared among the
            // operations; params[0] must be a Locale.
            return getLocalizedMBeanInfo((Locale) params[0]);
        }
        // Only operations declared in the metadata with exactly this name and parameter type list
        // can be invoked, even if the provider has other public methods.
        ModelMBeanOperationInfo info = findOperation(actionName, signature);
        if (info == null)
        {
            throw new ReflectionException(new NoSuchMethodException(actionName),
                                          "Operation " + actionName + " is not exposed by this MBean");
        }
        Object ret = invokeMethod(actionName, params, signature);
        // An OnUpdate operation makes the provider store its state after a successful call; a call
        // that throws skips the store.
        if (isOnUpdate(info.getDescriptor()))
        {
            storeResource();
        }
        return ret;
    }

    /*
     * PersistentMBean
     */

    public void load()
        throws MBeanException, RuntimeOperationsException, InstanceNotFoundException
    {
        if (managedResource_ instanceof PersistentMBean)
        {
            ((PersistentMBean) managedResource_).load();
        }
    }

    public void store()
        throws MBeanException, RuntimeOperationsException, InstanceNotFoundException
    {
        if (managedResource_ instanceof PersistentMBean)
        {
            ((PersistentMBean) managedResource_).store();
            return;
        }
        // Other providers persist through their own public no-argument store(), where they have one.
        if (managedResource_ == null)
            return;
        try
        {
            // getMethod finds only a public store() with no parameters; a provider without one is
            // skipped by the empty catch below.
            managedResource_.getClass().getMethod("store").invoke(managedResource_);
        }
        catch (NoSuchMethodException e)
        {
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            Throwable cause = e.getTargetException();
            // A checked exception from the provider's store becomes the cause. An Error, which is
            // not an Exception, is reported through the InvocationTargetException itself.
            throw new MBeanException(cause instanceof Exception ? (Exception) cause : e, "store failed");
        }
        catch (IllegalAccessException e)
        {
            throw new MBeanException(e, "store failed");
        }
    }

    /*
     * ModelMBeanNotificationBroadcaster
     */

    public void sendNotification(Notification ntfyObj)
        throws MBeanException, RuntimeOperationsException
    {
        if (ntfyObj == null)
        {
            throw new RuntimeOperationsException(new IllegalArgumentException("Notification cannot be null"));
        }
        broadcaster_.sendNotification(ntfyObj);
    }

    public void sendNotification(String ntfyText)
        throws MBeanException, RuntimeOperationsException
    {
        if (ntfyText == null)
        {
            throw new RuntimeOperationsException(new IllegalArgumentException("Notification text cannot be null"));
        }
        // Text notifications get the type "jmx.modelmbean.generic", the next sequence number and
        // the current time.
        sendNotification(new Notification("jmx.modelmbean.generic", sourceObject(), nextSequenceNumber(),
                                          System.currentTimeMillis(), ntfyText));
    }

    public void sendAttributeChangeNotification(AttributeChangeNotification notification)
        throws MBeanException, RuntimeOperationsException
    {
        sendNotification(notification);
    }

    public void sendAttributeChangeNotification(Attribute oldValue, Attribute newValue)
        throws MBeanException, RuntimeOperationsException
    {
        if (oldValue == null || newValue == null || !oldValue.getName().equals(newValue.getName()))
        {
            throw new RuntimeOperationsException(new IllegalArgumentException("Attributes must have the same name"));
        }
        String type = null;
        try
        {
            // The type comes from the metadata. For an undeclared attribute it falls back to the
            // class of the new value, so an Integer 5 gives "java.lang.Integer", and a null value
            // gives "java.lang.Object".
            type = findAttribute(newValue.getName()).getType();
        }
        catch (AttributeNotFoundException e)
        {
            type = (newValue.getValue() == null) ? "java.lang.Object" : newValue.getValue().getClass().getName();
        }
        sendNotification(new AttributeChangeNotification(sourceObject(), nextSequenceNumber(),
                                                         System.currentTimeMillis(),
                                                         "Attribute " + newValue.getName() + " changed",
                                                         newValue.getName(), type,
                                                         oldValue.getValue(), newValue.getValue()));
    }

    public void addAttributeChangeNotificationListener(NotificationListener listener,
                                                       String attributeName, Object handback)
        throws MBeanException, RuntimeOperationsException, IllegalArgumentException
    {
        if (listener == null)
        {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        NotificationFilter filter = null;
        // With no attribute name the listener hears every attribute-change notification; with a
        // name, AttributeChangeNotificationFilter passes only changes to that attribute.
        if (attributeName == null)
        {
            NotificationFilterSupport typeFilter = new NotificationFilterSupport();
            typeFilter.enableType(AttributeChangeNotification.ATTRIBUTE_CHANGE);
            filter = typeFilter;
        }
        else
        {
            AttributeChangeNotificationFilter attrFilter = new AttributeChangeNotificationFilter();
            attrFilter.enableAttribute(attributeName);
            filter = attrFilter;
        }
        broadcaster_.addNotificationListener(listener, filter, handback);
        synchronized (attributeListeners_)
        {
            // The record keeps the filter object created here, because the broadcaster removes a
            // registration by listener, filter and handback together.
            attributeListeners_.add(new Object[] { listener, attributeName, filter, handback });
        }
    }

    public void removeAttributeChangeNotificationListener(NotificationListener listener,
                                                          String attributeName)
        throws MBeanException, RuntimeOperationsException, ListenerNotFoundException
    {
        boolean found = false;
        synchronized (attributeListeners_)
        {
            for (Iterator it = attributeListeners_.iterator(); it.hasNext();)
            {
                Object[] reg = (Object[]) it.next();
                // Listeners are compared by identity. A null attributeName removes every
                // attribute-change registration of the listener, while a name removes only the
                // registrations made for that name.
                if (reg[0] == listener && (attributeName == null || attributeName.equals(reg[1])))
                {
                    it.remove();
                    broadcaster_.removeNotificationListener(listener, (NotificationFilter) reg[2], reg[3]);
                    found = true;
                }
            }
        }
        // Also fails for a listener added only through addNotificationListener, since that leaves
        // no record.
        if (!found)
        {
            throw new ListenerNotFoundException("Listener not registered for attribute " + attributeName);
        }
    }

    public void addNotificationListener(NotificationListener listener, NotificationFilter filter,
                                        Object handback)
        throws IllegalArgumentException
    {
        // The provider is told about each new listener, with a fresh sequence number, only after
        // the broadcaster has accepted it.
        broadcaster_.addNotificationListener(listener, filter, handback);
        ((ModelMBeanProvider) managedResource_).addNotificationListenerCallBack(listener, filter, handback,
                                                                                nextSequenceNumber());
    }

    public void removeNotificationListener(NotificationListener listener)
        throws ListenerNotFoundException
    {
        // The one-argument remove drops every registration of the listener, including
        // attribute-change ones. The matching records are pruned too, so that a later
        // removeAttributeChangeNotificationListener does not try to remove a registration that is
        // already gone.
        broadcaster_.removeNotificationListener(listener);
        synchronized (attributeListeners_)
        {
            for (Iterator it = attributeListeners_.iterator(); it.hasNext();)
            {
                if (((Object[]) it.next())[0] == listener)
                    it.remove();
            }
        }
        ((ModelMBeanProvider) managedResource_).removeNotificationListenerCallBack(listener, null, null,
                                                                                   nextSequenceNumber());
    }

    public MBeanNotificationInfo[] getNotificationInfo()
    {
        return mbeanInfo_.getNotifications();
    }

    /*
     * MBeanRegistration, forwarded to the provider
     */

    public ObjectName preRegister(MBeanServer server, ObjectName name)
        throws Exception
    {
        ObjectName ret = ((ModelMBeanProvider) managedResource_).preRegister(server, name);
        // The provider may choose the name; a null answer keeps the name the server proposed.
        objectName_ = (ret == null) ? name : ret;
        return objectName_;
    }

    public void postRegister(Boolean registrationDone)
    {
        // A failed registration (null or false) forgets the name, so notifications fall back to
        // this object as their source.
        if (registrationDone == null || !registrationDone.booleanValue())
        {
            objectName_ = null;
        }
        ((ModelMBeanProvider) managedResource_).postRegister(registrationDone);
    }

    public void preDeregister()
        throws Exception
    {
        ((ModelMBeanProvider) managedResource_).preDeregister();
    }

    public void postDeregister()
    {
        ((ModelMBeanProvider) managedResource_).postDeregister();
        // Cleared only after the provider's own postDeregister, so a notification sent during that
        // call still carries the name.
        objectName_ = null;
    }

    /*
     * Helpers
     */

    private synchronized long nextSequenceNumber()
    {
        // Synchronized so concurrent senders never share a number; the pre-increment makes the
        // first number 1.
        return ++sequenceNumber_;
    }

    private Object sourceObject()
    {
        return (objectName_ != null) ? objectName_ : this;
    }

    private ModelMBeanInfo getLocalizedMBeanInfo(Locale locale)
        throws MBeanException, ReflectionException
    {
        try
        {
            Method m = managedResource_.getClass().getMethod("getMBeanInfo", new Class[] { Locale.class });
            Object info = m.invoke(managedResource_, new Object[] { locale });
            // A provider that returns null, or an MBeanInfo that is not a ModelMBeanInfo, falls
            // through to a clone of the held metadata.
            if (info instanceof ModelMBeanInfo)
            {
                return (ModelMBeanInfo) info;
            }
        }
        catch (NoSuchMethodException e)
        {
            // Not localizable: the metadata given at construction is returned.
        }
        catch (IllegalAccessException e)
        {
            throw new ReflectionException(e);
        }
        catch (InvocationTargetException e)
        {
            throw unwrap(e);
        }
        return (ModelMBeanInfo) mbeanInfo_.clone();
    }

    private ModelMBeanAttributeInfo findAttribute(String name)
        throws AttributeNotFoundException
    {
        if (name == null)
        {
            throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"));
        }
        try
        {
            // An unknown name and an MBeanException from the lookup both end as
            // AttributeNotFoundException; a null name is a caller error instead.
            ModelMBeanAttributeInfo info = mbeanInfo_.getAttribute(name);
            if (info != null)
            {
                return info;
            }
        }
        catch (MBeanException e)
        {
            // Falls through to not found.
        }
        throw new AttributeNotFoundException("Attribute " + name + " not found");
    }

    private ModelMBeanOperationInfo findOperation(String name, String[] signature)
    {
        javax.management.MBeanOperationInfo[] ops = mbeanInfo_.getOperations();
        for (int i = 0; ops != null && i < ops.length; i++)
        {
            if (!name.equals(ops[i].getName()))
            {
                continue;
            }
            MBeanParameterInfo[] sig = ops[i].getSignature();
            // Matching is by name, then by parameter count (a null signature counts as zero), then
            // by each exact type string: reset(int) matches {"int"} but not {"java.lang.Integer"}.
            int len = (sig == null) ? 0 : sig.length;
            if (len != signature.length)
            {
                continue;
            }
            boolean same = true;
            for (int j = 0; j < len && same; j++)
            {
                same = sig[j].getType().equals(signature[j]);
            }
            if (same)
            {
                return (ModelMBeanOperationInfo) ops[i];
            }
        }
        return null;
    }

    private Object invokeMethod(String methodName, Object[] params, String[] signature)
        throws MBeanException, ReflectionException
    {
        Method method = null;
        try
        {
            Class[] types = new Class[signature.length];
            // Parameter classes are loaded through the provider's own class loader, so types
            // visible only to the provider still resolve; getMethod then finds only public
            // methods, inherited ones included.
            ClassLoader loader = managedResource_.getClass().getClassLoader();
            for (int i = 0; i < signature.length; i++)
            {
                types[i] = loadClass(signature[i], loader);
            }
            method = managedResource_.getClass().getMethod(methodName, types);
        }
        catch (ClassNotFoundException e)
        {
            throw new ReflectionException(e, "Cannot load a parameter class of " + methodName);
        }
        catch (NoSuchMethodException e)
        {
            throw new ReflectionException(e, "Method " + methodName + " not found");
        }
        try
        {
            return method.invoke(managedResource_, params);
        }
        catch (IllegalAccessException e)
        {
            throw new ReflectionException(e);
        }
        catch (IllegalArgumentException e)
        {
            // Method.invoke raises this for arguments that do not fit the parameter types or
            // count, such as a String passed for an int; it is reported as a caller error.
            throw new RuntimeOperationsException(e);
        }
        catch (InvocationTargetException e)
        {
            // unwrap throws runtime exceptions and errors itself and returns only an
            // MBeanException to throw here.
            throw unwrap(e);
        }
    }

    private static MBeanException unwrap(InvocationTargetException e)
    {
        Throwable t = e.getTargetException();
        // An MBeanException from the provider passes unchanged; any other checked exception is
        // wrapped in a new one below.
        if (t instanceof MBeanException)
        {
            return (MBeanException) t;
        }
        if (t instanceof RuntimeException)
        {
            // Unchecked exceptions leave from inside unwrap, so the caller's throw never sees
            // them.
            throw (RuntimeException) t;
        }
        if (t instanceof Error)
        {
            throw new RuntimeErrorException((Error) t);
        }
        return new MBeanException((Exception) t);
    }

    private static Class loadClass(String name, ClassLoader loader)
        throws ClassNotFoundException
    {
        // Class.forName cannot load primitive types, so signature names for them are mapped to
        // their TYPE constants first.
        if ("boolean".equals(name)) return Boolean.TYPE;
        if ("byte".equals(name)) return Byte.TYPE;
        if ("char".equals(name)) return Character.TYPE;
        if ("short".equals(name)) return Short.TYPE;
        if ("int".equals(name)) return Integer.TYPE;
        if ("long".equals(name)) return Long.TYPE;
        if ("float".equals(name)) return Float.TYPE;
        if ("double".equals(name)) return Double.TYPE;
        if ("void".equals(name)) return Void.TYPE;
        // The class is loaded without initialization, since it only has to match a signature. A
        // null loader, as for bootstrap classes, is replaced by the loader of this class.
        return Class.forName(name, false, (loader == null) ? DefaultModelMBeanImpl.class.getClassLoader() : loader);
    }

    private static Object getField(Descriptor desc, String field)
    {
        // A null descriptor yields null, which callers read as the field being absent.
        return (desc == null) ? null : desc.getFieldValue(field);
    }

    private static boolean isOnUpdate(Descriptor desc)
    {
        Object policy = getField(desc, "persistPolicy");
        // The comparison ignores case, so "onupdate" also triggers a store; any other value, or
        // none, does not.
        return (policy != null) && "OnUpdate".equalsIgnoreCase(policy.toString());
    }

    private void storeResource()
        throws MBeanException
    {
        try
        {
            store();
        }
        catch (InstanceNotFoundException e)
        {
            // Wrapped so that setAttribute and invoke, which declare MBeanException, can pass it
            // on.
            throw new MBeanException(e);
        }
    }
}
