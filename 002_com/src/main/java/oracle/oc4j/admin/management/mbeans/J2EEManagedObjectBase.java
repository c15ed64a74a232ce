package oracle.oc4j.admin.management.mbeans;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.management.Descriptor;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanNotificationBroadcaster;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanProvider;
import oracle.oc4j.admin.jmx.server.state.JMXStateFactoryImpl;
import oracle.oc4j.admin.jmx.shared.Debug;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

/**
 *	This class implements the J2EEManagedObject MBean
 *	interface.
 *	It provides services to all J2EE MBeans.
 *	<br><br>
 *	Since this class exists prior to the instantiation is having
 *	a domain name, we need to register each MBeanServer with
 *	the domain name. This mapping is then used to find on which
 *	MBeanServer we must send the request.
 *	@see #registerMBeanServer
 */

public class J2EEManagedObjectBase implements ModelMBeanProvider {

    /**
     * This member is static since the registration of MBeanServers
     * is global to this MBean but needed from all instances.
     */
    private static Hashtable domainToMBeanServerAssociation_ = new Hashtable();

    /**
     * Base name passed to ResourceBundle.getBundle. A missing bundle makes every constructor throw
     * MissingResourceException.
     */
    private static final String resourceBundleLocation_ =
                        "oracle.oc4j.admin.management.mbeans.Messages";

    /**
     * Key into the static domain to MBeanServer map.
     */
    private String domain_                            = null;
    /**
     * Null until setBaseObjectName is called. Concatenating null would yield e.g. "oc4jnull".
     */
    private String baseObjectname_                    = null;
    /**
     * The four info sets are HashSets, so no order of registration is kept.
     */
    private Set    constructors_                      = null;
    private Set    operations_                        = null;
    private Set    attributes_                        = null;
    private Set    notifications_                     = null;
    /**
     * Null until a broadcaster is registered; fireEvent relies on it being set.
     */
    private NotificationBroadcaster 
		   broadcaster_ = null;
    /**
     * Must be loaded before any getLocalizedMessage call.
     */
    private ResourceBundle	resourceBundle_ = null;

    /**
     * Service needed by all the model's partner MBeans
     */
    protected J2EEManagedObjectBase(String domain) {

        //
        // This variable will then be used by the method 'getMBeanServer'.
        //

        domain_ = domain;
        // Creates the bundle and the info sets, which subclass constructors fill after this
        // returns.
        init();

    }

    /**
     * Service needed by all the model's partner MBeans; uses
     * the default domain "oc4j".
     */
    protected J2EEManagedObjectBase() {

        // Default domain.
        domain_ = "oc4j";
        init();

    }

    /**
     * Sets the base ObjectName for corresponding MBean instance.
     * There may be instances when the identity of an MBean may
     * change. This method allows for that.
     */
    protected void setBaseObjectName(String baseObjectName) {

        // Later calls replace the identity that getObjectName builds.
        baseObjectname_ = baseObjectName;

    }

    /**
     * Gets the base ObjectName for this MBean. The full ObjectName
     * may be generated using the domain name and the base ObjectName.
     */
    protected String getBaseObjectName() {

        return baseObjectname_;

    }

    /**
     * Associates the MBeanServer used to access MBeans
     * registered for the corresponding domain.
     */
    public static void registerMBeanServer(String domainName, MBeanServer server) {

        // Static, so every instance shares it. A later call for the same domain replaces the
        // server, and a null domain or server throws NullPointerException (Hashtable).
        domainToMBeanServerAssociation_.put(domainName, server);

    }

    /**
     *	Access helper method to get the domain for this deployment
     */
    public final String getDomain() {

        return domain_;

    }

    /**
     *	@see #registerMBeanServer
     */
    protected MBeanServer getMBeanServer(String domainName) {

        // Returns null when nothing is registered for the domain.
        return (MBeanServer) domainToMBeanServerAssociation_.get(domainName);

    }

    /**
     *	@see #registerMBeanServer
     */
    protected MBeanServer getMBeanServer() {

       // Same lookup as above, using this object's own domain.
       return (MBeanServer) domainToMBeanServerAssociation_.get(domain_);

    }

    /*
     * 	These methods have to be implemented
     */

    public boolean getstateManageable() {

        // Default for all MBeans. Subclasses that are state manageable override it.
        return false;

    }

    public boolean getstatisticsProvider() {

        // Default; subclasses that provide statistics override it.
        return false;

    }

    public boolean geteventProvider() {

        // Default; subclasses that fire events override it.
        return false;

    }

    public ObjectName getObjectName() throws MalformedObjectNameException {

        // Domain plus base name, e.g. "oc4j" + ":j2eeType=J2EEDomain,name=oc4j".
        return ObjectNameFactory.create(getDomain() + getBaseObjectName());

    }

    //
    // The section below represents the implementation
    // of ModelMBeanProvider.
    //

    //
    // Since the same name (ObjectName) cannot be
    // used to return different types, we supply this extra method.
    //
    public String getobjectName() throws MalformedObjectNameException {

        return getObjectName().toString();

    }

    /**
     * This method is used to retrieve an array ObjectName
     * for a given pattern.
     * @param objectNamePattern the appropriate JMX pattern to
     * be matched against.
     * @return a strongly typed array of ObjectName
     */
    public ObjectName[] getObjectNameForPattern(String objectNamePattern)
        throws JMXException {

            // A null query expression applies no extra filter beyond the pattern.
            return getObjectNameForPattern(objectNamePattern, null);

    }

    /**
     * This method is used to retrieve a Set of ObjectName
     * for a given pattern.
     * @param objectNamePattern the appropriate JMX pattern to
     * be matched against.
     * @return a strongly typed Set of ObjectName
     */
    protected Set getSetObjectNameForPattern(String objectNamePattern)
        throws JMXException {

            // A null query expression applies no extra filter beyond the pattern.
            return getSetObjectNameForPattern(objectNamePattern, null);

    }

    /**
     * This method applies the pattern so as to retrieve an array
     * of JMX-2 ObjectName.
     * If any exception occurs it is frame in the JMXException class.
     */
    protected ObjectName[] getObjectNameForPattern(
					String objectNamePattern, QueryExp qexp)
            throws JMXException {

        // Any failure, including a missing MBeanServer, is wrapped in JMXException.
        try {

            Set targets=getSetObjectNameForPattern(objectNamePattern, qexp);
            // The array size is taken from the set; element order follows set iteration and is
            // unspecified.
            ObjectName[] objectNameArray = new ObjectName[targets.size()];

            Iterator  iter = targets.iterator();

            int targetCount = 0;

            while (iter.hasNext()) {

                objectNameArray[targetCount++] = (ObjectName) iter.next();

            }

            return objectNameArray;

        } catch (Exception e) {

            if (Debug.isDebug()) {

                Debug.log(e);

            }

            throw new JMXException(e);

        }

    }

    /**
     * This method applies the pattern so as to retrieve a Set
     * of JMX-2 ObjectName.
     * If any exception occurs it is frame in the JMXException class.
     */
    protected Set getSetObjectNameForPattern(
					String objectNamePattern, QueryExp qexp)
            throws JMXException {

        try {

            // A malformed pattern throws here and is wrapped below.
            ObjectName targetPattern = ObjectNameFactory.create(objectNamePattern);

            if (Debug.isDebug()) {

                Debug.log(
                                "J2EEManagedObjectBase::"
                                + "getObjectNameForPattern "
                                + "Target search pattern: "
                                + targetPattern
                );

            }

            // Null when no server is registered for domain_. The queryNames call then throws
            // NullPointerException, which is wrapped.
            MBeanServer mbeanServer = getMBeanServer(domain_);

            // The set returned by the MBeanServer is handed back as is.
            Set targets = mbeanServer.queryNames(targetPattern, qexp);

            if (Debug.isDebug()) {

                Debug.log(
                                "" + targets.size() + " ObjectName retrieved"
                );

            }

            return targets;

        } catch (Exception e) {

            if (Debug.isDebug()) {

                Debug.log(e);

            }

            // Frame all known exception in the JMX exception
            throw new JMXException(e);

        }
    }

    /*
     *	Helper methods
     */

    private void init() {

        // Loaded first because the attribute descriptions below need it.
        resourceBundle_ = (locale_ != null)
                        ? ResourceBundle.getBundle(resourceBundleLocation_, locale_)
                        : ResourceBundle.getBundle(
                        resourceBundleLocation_
        );

        // Created before any add, since subclass init methods add to these sets after this
        // constructor finishes.
        constructors_  = new HashSet();
        operations_    = new HashSet();
        attributes_    = new HashSet();
        notifications_ = new HashSet();

        //
        // Add the common attributes as available
        // for all MBeans.
        //

        try {

            attributes_.add(
                            new ModelMBeanAttributeInfo(
                                            "stateManageable"
                                            ,"boolean"
                                            ,
                                            getLocalizedMessage(
                                                        "j2eemanagedObject_stateManageable"
                                            )
                                            , true
                                            , false
                                            , false));

            attributes_.add(
                            new ModelMBeanAttributeInfo(
                                            "statisticsProvider"
                                            ,"boolean"
                                            ,
                                            getLocalizedMessage(
                                                        "j2eemanagedObject_statisticsProvider"
                                            )
                                            , true
                                            , false
                                            , false));

            attributes_.add(
                            new ModelMBeanAttributeInfo(
                                            "eventProvider"
                                            ,"boolean"
                                            ,
                                            getLocalizedMessage(
                                                        "j2eemanagedObject_eventProvider"
                                            )
                                            , true
                                            , false
                                            , false));

            // Method to access objectName String
            attributes_.add(
                            new ModelMBeanAttributeInfo(
                                            "objectName"
                                            ,"java.lang.String"
                                            ,
                                            getLocalizedMessage(
                                                        "j2eemanagedObject_objectName"
                                            )
                                            , true
                                            , false
                                            , false));

            // Now ObjectName object
            attributes_.add(
                            new ModelMBeanAttributeInfo(
                                            "ObjectName"
                                            ,"javax.management.ObjectName"
                                            ,
                                            getLocalizedMessage(
                                                        "j2eemanagedObject_objectName"
                                            )
                                            , true
                                            , false
                                            , false));

        } catch (Exception e) {

            // Turns any failure, such as a missing message key, into an unchecked exception so the
            // constructors need no throws clause.
            throw new JMXRuntimeException(e);

        }

    }

    /**
     * Final, so subclasses cannot change how attribute infos are recorded.
     */
    public final void addModelMBeanAttributeInfo(ModelMBeanAttributeInfo info) {

        attributes_.add(info);

    }

    public final void addModelMBeanOperationInfo(ModelMBeanOperationInfo info) {

        operations_.add(info);

    }

    public final void addModelMBeanNotificationInfo(ModelMBeanNotificationInfo info) {

        notifications_.add(info);

    }

    public final void addModelMBeanConstructorInfo(ModelMBeanConstructorInfo info) {

        constructors_.add(info);

    }

    public final ModelMBeanNotificationBroadcaster
			getModelMBeanNotificationBroadcaster() {

        // Works only if the registered broadcaster is a ModelMBeanNotificationBroadcaster;
        // otherwise the cast throws ClassCastException.
        return (ModelMBeanNotificationBroadcaster) broadcaster_;

    }

    public final NotificationBroadcaster getNotificationBroadcaster() {

        return broadcaster_;

    }

    public void registerNotificationBroadcaster(NotificationBroadcaster broadcaster) {

        // Shares the field with registerModelMBeanNotificationBroadcaster, so the last call wins.
        broadcaster_ = broadcaster;

    }

    public Set getModelMBeanAttributeInfos() {

        // Returns the live set, so callers see and can change later additions.
        return attributes_;

    }

    public Set getModelMBeanOperationInfos() {

        return operations_;

    }

    public Set getModelMBeanNotificationInfos() {

        return notifications_;

    }

    public Set getModelMBeanConstructorInfos() {

        return constructors_;

    }

    public Descriptor getDescriptor() {

        // No descriptor is supplied.
        return null;

    }

    public String getDescription() {

        return getLocalizedMessage("j2eemanagedObject_description");

    }

    public void registerModelMBeanNotificationBroadcaster(
           ModelMBeanNotificationBroadcaster broadcaster) {

        broadcaster_ = broadcaster;

    }

    /*
     *	Utility methods.
     */



    protected final String getLocalizedMessage(String name) {

        // Throws MissingResourceException if the key is absent.
        return resourceBundle_.getString(name);

    }

    protected final String getLocalizedMessage(
					String name,
					String param
    ) {

        // Wraps the single argument for MessageFormat placeholder {0}.
        String[] params = new String[1];

        params[0] = param;
        return getLocalizedMessage(name, params);

    }

    protected final String getLocalizedMessage(
					String name,
					String param1,
					String param2
    ) {

        String[] params = new String[2];

        params[0] = param1;
        params[1] = param2;
        return getLocalizedMessage(name, params);

    }

    protected final String getLocalizedMessage(String name, String[] params) {

        // MessageFormat replaces {0}, {1}, ... by position, e.g. "Server {0}" with ["a"] gives
        // "Server a". Single quotes in messages act as escapes.
        String message = resourceBundle_.getString(name);

        return MessageFormat.format(message, params);

    }


    // Helper method to add the State Manageable
    // Interface to a MBean.
    protected final void addStateManageableInfo() {


        // The five J2EE state notification types a state-manageable MBean can send.
        String[] notifType = {
                        "j2ee.state.starting", "j2ee.state.running", "j2ee.state.stopped", "j2ee.state.stopping", "j2ee.state.failed" };


        notifications_.add(
                        new ModelMBeanNotificationInfo(
                                        notifType
                                        ,
                                        "javax.management.Notification"
                                        ,
                                        getLocalizedMessage(
                                                    "statemanageable_notifications"
                                        )));

        // A null signature means the operation takes no parameters.
        operations_.add(
                        new ModelMBeanOperationInfo(
                                        "start"
                                        ,
                                        getLocalizedMessage(
                                                    "statemanageable_start"
                                        )
                                        , null
                                        , "void"
                                        , ModelMBeanOperationInfo.ACTION));

        // A null signature means the operation takes no parameters.
        operations_.add(
                        new ModelMBeanOperationInfo(
                                        "stop"
                                        ,
                                        getLocalizedMessage(
                                                    "statemanageable_stop"
                                        )
                                        , null
                                        , "void"
                                        , ModelMBeanOperationInfo.ACTION));

        // A null signature means the operation takes no parameters.
        operations_.add(
                        new ModelMBeanOperationInfo(
                                        "startRecursive"
                                        ,
                                        getLocalizedMessage(
                                                    "statemanageable_startrecursive"
                                        )
                                        , null
                                        , "void"
                                        , ModelMBeanOperationInfo.ACTION));

        // The MBean must supply getstartTime returning long to back this attribute.
        attributes_.add(
                        new ModelMBeanAttributeInfo(
                                        "startTime"
                                        ,"long"
                                        ,
                                        getLocalizedMessage(
                                                    "statemanageable_startTime"
                                        )
                                        , true
                                        , false
                                        , false));

        // The MBean must supply getstate returning int to back this attribute.
        attributes_.add(
                        new ModelMBeanAttributeInfo(
                                        "state"
                                        ,"int"
                                        ,
                                        getLocalizedMessage(
                                                    "statemanageable_state"
                                        )
                                        , true
                                        , false
                                        , false));

    }

    // Helper method to fire event.
    protected void fireEvent(Notification event) {

        try {

            // Throws NullPointerException if no broadcaster has been registered.
            getModelMBeanNotificationBroadcaster().sendNotification(event);

        } catch (MBeanException e) {

            // Wraps the checked MBeanException so callers need no throws clause.
            throw new JMXRuntimeException(e);

        }

    }

    /*
     *	Locale handling.
     */

    /**
     * Locale given to the (Locale) constructor; null for MBeans built for registration, which
     * answer the locale of the current call.
     */
    private Locale locale_ = null;

    /**
     * MBeanServer and name given at registration.
     */
    private MBeanServer registeredMBeanServer_ = null;
    private ObjectName registeredObjectName_ = null;

    /**
     * Builds an instance whose metadata descriptions and messages are in the given locale, in the
     * default domain "oc4j". Used to answer getMBeanInfo(Locale).
     */
    protected J2EEManagedObjectBase(Locale locale) {

        domain_ = "oc4j";
        locale_ = locale;
        init();
        if (locale != null) {
            resourceBundle_ = ResourceBundle.getBundle(resourceBundleLocation_, locale);
        }

    }

    /**
     * @return the locale of this instance's messages: the constructor's locale, or else the locale
     * of the current JMX call
     */
    public Locale getLocale() {

        return (locale_ != null) ? locale_ : getLocaleForCall();

    }

    /**
     * @return the bundle of the management MBean messages used by this instance
     */
    protected ResourceBundle getResourceBundle() {

        return resourceBundle_;

    }

    /**
     * Sets the locale in which MBeans answer the calls made by the current thread, until
     * unsetLocaleForCall is called.
     */
    public static void setLocaleForCall(Locale locale) {

        JMXStateFactoryImpl.init();
        JMXStateFactoryImpl.setLocaleForCall(locale);

    }

    /**
     * Forgets the locale set by setLocaleForCall for the current thread.
     */
    public static void unsetLocaleForCall() {

        JMXStateFactoryImpl.init();
        JMXStateFactoryImpl.unsetJMXStateForCall();

    }

    /**
     * @return the locale of the current thread's JMX call, or the default locale when none is set
     */
    public static Locale getLocaleForCall() {

        try {

            Locale locale = JMXStateFactory.getJMXState().getLocale();
            return (locale == null) ? Locale.getDefault() : locale;

        } catch (IllegalStateException e) {

            // The JMX state factory is not initialized yet.
            return Locale.getDefault();

        }

    }

    /**
     * @return the metadata of this MBean with its descriptions in the given locale, built from a
     * new instance made through the subclass's (Locale) constructor; from this instance when the
     * subclass has no such constructor
     */
    public ModelMBeanInfo getMBeanInfo(Locale locale) {

        oracle.oc4j.admin.jmx.model.ModelMBeanProvider provider = this;

        try {

            java.lang.reflect.Constructor cons =
                getClass().getDeclaredConstructor(new Class[] { Locale.class });
            cons.setAccessible(true);
            provider = (oracle.oc4j.admin.jmx.model.ModelMBeanProvider)
                cons.newInstance(new Object[] { locale });

        } catch (Exception e) {

            if (Debug.isDebug()) {

                Debug.log(e);

            }

        }

        try {

            return ModelMBeanFactory.getModelMBeanInfo(provider);

        } catch (MBeanException e) {

            throw new JMXRuntimeException(e);

        }

    }

    /*
     *	Model MBean metadata with extra descriptor fields.
     */

    /**
     * Adds an attribute, copying the given entries (such as persistPolicy) into its descriptor.
     */
    public final void addModelMBeanAttributeInfo(ModelMBeanAttributeInfo info, Map extraDescriptorProperty) {

        if (info == null) {

            return;

        }
        if (extraDescriptorProperty != null) {

            Descriptor desc = info.getDescriptor();
            Iterator iter = extraDescriptorProperty.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry entry = (Map.Entry) iter.next();
                desc.setField((String) entry.getKey(), entry.getValue());

            }
            info.setDescriptor(desc);

        }
        attributes_.add(info);

    }

    /**
     * Adds an operation, copying the given entries (such as persistPolicy) into its descriptor.
     */
    public final void addModelMBeanOperationInfo(ModelMBeanOperationInfo info, Map extraDescriptorProperty) {

        if (info == null) {

            return;

        }
        if (extraDescriptorProperty != null) {

            Descriptor desc = info.getDescriptor();
            Iterator iter = extraDescriptorProperty.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry entry = (Map.Entry) iter.next();
                desc.setField((String) entry.getKey(), entry.getValue());

            }
            info.setDescriptor(desc);

        }
        operations_.add(info);

    }

    /*
     *	MBeanRegistration and listener callbacks of ModelMBeanProvider.
     */

    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {

        registeredMBeanServer_ = server;
        registeredObjectName_ = name;
        return name;

    }

    public void postRegister(Boolean registrationDone) {

        if (registrationDone == null || !registrationDone.booleanValue()) {

            registeredMBeanServer_ = null;
            registeredObjectName_ = null;

        }

    }

    public void preDeregister() throws Exception {
    }

    public void postDeregister() {

        registeredMBeanServer_ = null;
        registeredObjectName_ = null;

    }

    /**
     * @return the name this MBean was registered under, null while it is not registered
     */
    protected final ObjectName getRegisteredObjectName() {

        return registeredObjectName_;

    }

    /**
     * @return the MBeanServer this MBean is registered in, null while it is not registered
     */
    protected final MBeanServer getRegisteredMBeanServer() {

        return registeredMBeanServer_;

    }

    public void addNotificationListenerCallBack(NotificationListener callback,
        NotificationFilter filter, Object handback, long sequenceNumber) {
    }

    public void removeNotificationListenerCallBack(NotificationListener callback,
        NotificationFilter filter, Object handback, long sequenceNumber) {
    }

    /**
     * @return a new descriptor field map asking that changes made through the attribute or
     * operation it is given to are persisted at once (persistPolicy OnUpdate)
     */
    protected Map getDescriptorPersistConfigProperty() {

        Map descriptor = new java.util.HashMap();
        descriptor.put("persistPolicy", "OnUpdate");
        return descriptor;

    }

}
