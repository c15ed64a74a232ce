/*
 * Collects an MBean's metadata (constructors, operations, attributes, notifications and descriptor
 * properties) in per-instance sets that subclasses fill through the add methods, and exposes them
 * through the ModelMBeanProvider getters. Each constructor sets up the common localization helper
 * and then seeds the sets with a getMBeanInfo operation. getMBeanInfo(Locale) builds a fresh
 * provider for the requested locale by reflection and asks the DefaultMBeanFactory singleton to
 * turn it into ModelMBeanInfo, so that factory must be initialized first. The JMX registration
 * callbacks record the server and the name, and deregistration drops all metadata.
 */
package oracle.oc4j.admin.jmx.model;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Descriptor;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.PersistentMBean;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanNotificationBroadcaster;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.MessageLocalizationHelper;

/**
 * <p>
 * A base class taking care of most boilerplate tasks required by ModelMBeanProvider interface.
 * Extend this class to easily define a new MBeans meta-data.
 * </p>
 */
public class DefaultModelMBeanProvider
    extends MessageLocalizationHelper
   implements ModelMBeanProvider ,
              PersistentMBean
{
    private static Logger logger_ = TraceLogger.getLogger(
        DefaultModelMBeanProvider.class);
    
    /**
     * The four sets and the properties map are created by init() and set to null by
     * postDeregister, so after deregistration every metadata getter returns null.
     */
    private Set constructors_ = null;
    private Set operations_ = null;
    private Set attributes_ = null;
    private Set notifications_ = null;
    private Map mbeanDescriptorProperties_ = null;
    /**
     * Written by both registerNotificationBroadcaster and
     * registerModelMBeanNotificationBroadcaster; whichever call came last decides what fireEvent
     * uses.
     */
    private NotificationBroadcaster broadcaster_ = null;
    private boolean needInitializationAfterBeingUnregistered_ = false;
    /**
     * Bundle name of the framework-wide messages; the helper built from it resolves locale
     * variants such as Messages_de for the given locale.
     */
    private static final String commonResourceBundleLocation_ = "oracle.oc4j.admin.jmx.model.Messages";
    private MessageLocalizationHelper commonLocalizationHelper_ = null;
    private ObjectName registerObjectName_ = null;
    private MBeanServer mbeanServer_ = null;
    /**
     *  Defaut constructor. It takes a reference to a message bundle containing
     *  all localized strings for the for current derived class.
     *  @param resourceBundleLocation Fully qualified pathname to the resource bundle
     *         containing all localized messages for the current class.
     */
    protected DefaultModelMBeanProvider(String resourceBundleLocation) {
        // The JVM default locale is used both for this class's own bundle and for the common
        // bundle.
        this(resourceBundleLocation, Locale.getDefault());
    }

    protected DefaultModelMBeanProvider(String resourceBundleLocation, 
                                        Locale locale) {
        super(resourceBundleLocation, locale);
        // Must be assigned before init(), because init() localizes the getMBeanInfo operation and
        // parameter descriptions through getCommonLocalizationHelper().
        commonLocalizationHelper_ = new MessageLocalizationHelper(commonResourceBundleLocation_, locale);
        init();
    }

    protected DefaultModelMBeanProvider(ResourceBundle resourceBundle, 
                                        Locale locale) {
        super(resourceBundle, locale);
        commonLocalizationHelper_ = new MessageLocalizationHelper(commonResourceBundleLocation_, locale);
        init();
    }

    /**
    *  Gets the Locale for this class
    */
    public final Locale getLocale() {
        // Returns the locale held in the global JMX state, not the one passed to the constructor,
        // so the two can differ.
        return JMXStateFactory.getJMXState().getLocale();
    }

    /**
     * Add MBean descriptor properties.
     *
     * @param name The property name, as it will appears in the  descriptor.
     * @param val The value of the descriptor property.
     */
    public final void addMBeanDescriptorProperty(String name, Object val)
    {
        // Map.put replaces an existing value, so passing "currencyTimeLimit" overrides the default
        // of -1 that init() stores.
        mbeanDescriptorProperties_.put(name, val);
    }
    
    public final synchronized void addModelMBeanAttributeInfo(ModelMBeanAttributeInfo info)
    {
    	if ( info == null )
    		return;
    	
    	// Removes an earlier entry with the same name first, so the newest info replaces the old
    	// one instead of both being kept.
    	preventDuplicate(attributes_, info);
    	attributes_.add(info);
    }
    
    public final synchronized void addModelMBeanOperationInfo(ModelMBeanOperationInfo info)
    {
    	if ( info == null )
    		return;
    	
    	// For operations an earlier entry is removed only when its parameter types also match, so
    	// overloads with different signatures both stay in the set.
    	preventDuplicate(operations_, info);
    	operations_.add(info);
    }
    
    public final synchronized void addModelMBeanAttributeInfo(ModelMBeanAttributeInfo info, Map extraDescriptorProperty)
    {
        if ( info == null )
    		return;
    	
    	// The name check runs before the descriptor is changed, so duplicates are judged on the
    	// name alone, whatever extra fields are added.
    	preventDuplicate(attributes_, info);
    	if ( extraDescriptorProperty == null )
    	{
    		attributes_.add(info);
    		return;
    	}
    	
    	// Each extra entry becomes a field of the info's descriptor, replacing a field of the same
    	// name; keys must be Strings or the cast throws ClassCastException.
    	Descriptor desc = info.getDescriptor();
    	Iterator iter = extraDescriptorProperty.entrySet().iterator();
    	Map.Entry val;
    	while ( iter.hasNext() )
    	{
    		val = (Map.Entry) iter.next();
    		desc.setField((String)val.getKey(), val.getValue());
    	}
    	// getDescriptor hands out a copy, so the updated descriptor has to be written back before
    	// the info is stored.
    	info.setDescriptor(desc);
    	
    	attributes_.add(info);
    }
    
    public final synchronized void addModelMBeanOperationInfo(ModelMBeanOperationInfo info, Map extraDescriptorProperty)
    {
    	if ( info == null )
    		return;
    	
    	preventDuplicate(operations_, info);
    	if ( extraDescriptorProperty == null )
    	{
    		operations_.add(info);
    		return;
    	}
    	
    	// Same merge as the attribute overload: every map entry becomes a descriptor field, then
    	// the descriptor is set back on the info before it is added.
    	Descriptor desc = info.getDescriptor();
    	Iterator iter = extraDescriptorProperty.entrySet().iterator();
    	Map.Entry val;
    	while ( iter.hasNext() )
    	{
    		val = (Map.Entry) iter.next();
    		desc.setField((String)val.getKey(), val.getValue());
    	}
    	info.setDescriptor(desc);
    	
    	operations_.add(info);
    }
    
    public final synchronized void addModelMBeanNotificationInfo(ModelMBeanNotificationInfo info)
    {
        // No null check and no name-based replacement here, unlike attributes and operations; the
        // HashSet only skips an info equal to one already present.
        notifications_.add(info);
    }
    
    public final synchronized void addModelMBeanConstructorInfo(ModelMBeanConstructorInfo info)
    {
        // Constructors are likewise added without a name check, so several constructor infos with
        // one name can coexist.
        constructors_.add(info);
    }


    /**
     * Get an instance of the custom ModelMBeanProvider associated to this MBean
     * configured with the specified Locale.
     */
    protected final ModelMBeanProvider getModelMBeanProvider(Locale locale)
    throws NoSuchMethodException,
           InstantiationException,
           IllegalAccessException,
           InvocationTargetException
    {
        ModelMBeanProvider inst  = null;
        Class classInst = getClass();
        // Only a constructor declared on the runtime subclass itself, taking exactly one Locale,
        // is found; constructors inherited from this class are not searched.
        Constructor locCons = classInst.getDeclaredConstructor(new Class[] { locale.getClass() });
        // The new instance runs its own constructors with that locale, so its metadata
        // descriptions come out localized for it rather than for this instance.
        inst = (ModelMBeanProvider) locCons.newInstance(new Object[] {locale} );

        return inst;
    }

    /**
     * {@inheritDoc}
     */
    public ModelMBeanInfo getMBeanInfo(java.util.Locale locale)
    {
        // Stays this instance, with its current metadata, whenever the locale-specific instance
        // cannot be built; each such failure is only logged, never rethrown.
        ModelMBeanProvider provider = this;

        try
        {
            provider = getModelMBeanProvider(locale);
        }
        catch (NoSuchMethodException nsme)
        {
            if (logger_.isLoggable(Level.WARNING))
            {
                logger_.log(Level.WARNING, 
                           new StringBuffer().append("MBean implementation class: ")
                                             .append(getClass().getName())
                                             .append(" does not provide a constructor that takes a Locale instance")
                                             .toString(), 
                           nsme);
            }
        }
        catch (InvocationTargetException ite)
        {
            if (logger_.isLoggable(Level.WARNING))
            {
                logger_.log(Level.WARNING, 
                           new StringBuffer().append("MBean implementation class: ")
                                             .append(getClass().getName())
                                             .append(" throws exception while creating instance using constructor")
                                             .append(" that takes Locale parameter: ")
                                             .toString(),
                           ite);  
            }
        }
        catch (Throwable t)
        {
            // Catch any exception that can be raised while getting MBean info
            // from the MBean implementation itself, using specified Locale
            if (logger_.isLoggable(Level.WARNING))
            {
                logger_.log(Level.WARNING, 
                           new StringBuffer().append("MBean implementation class: ")
                                             .append(getClass().getName())
                                             .append(" throws exception while creating instance using constructor")
                                             .append(" that takes Locale parameter: ")
                                             .toString(),
                           t);
            }
        }

        try
        {
            // getInstance returns null until DefaultMBeanFactory.init has run, so that
            // initialization is a precondition of this method.
            MBeanFactory mbeanFactory = DefaultMBeanFactory.getInstance();
            ModelMBeanInfo mbeanInf = mbeanFactory.getMBeanInfo(provider);
            return mbeanInf;
        }
        catch (MBeanException mbe)
        {
            if (logger_.isLoggable(Level.WARNING))
            {
                logger_.log(Level.WARNING, mbe.getMessage(), mbe);
            }
            // The checked MBeanException is wrapped so the method keeps its signature without a
            // throws clause; callers see a RuntimeException whose cause is the original.
            throw new RuntimeException(mbe);
        }
    }
    
    public final ModelMBeanNotificationBroadcaster getModelMBeanNotificationBroadcaster()
    {
        // The cast throws ClassCastException when the stored broadcaster was registered as a plain
        // NotificationBroadcaster rather than a ModelMBeanNotificationBroadcaster.
        return (ModelMBeanNotificationBroadcaster)broadcaster_;
    }
    
    public final NotificationBroadcaster getNotificationBroadcaster()
    {
        return broadcaster_;
    }
    
    public final void registerNotificationBroadcaster(NotificationBroadcaster broadcaster)
    {
        broadcaster_ = broadcaster;
    }

    public final Set getModelMBeanAttributeInfos()
    {
        // Returns the field itself, so changes made through the returned set act directly on this
        // provider's metadata.
        return attributes_;
    }
    
    public final Set getModelMBeanOperationInfos()
    {
        return operations_;
    }
    
    public final Set getModelMBeanNotificationInfos()
    {
        return notifications_;
    }
    
    public final Set getModelMBeanConstructorInfos()
    {
        return constructors_;
    }
    
    public Descriptor getDescriptor()
    {
        // Always null here; MBean-level settings are supplied only through
        // getDescriptorProperties.
        return null;
    }
    
    public Map getDescriptorProperties()
    {
        // Returns the map itself, holding the currencyTimeLimit default plus anything added
        // through addMBeanDescriptorProperty.
        return mbeanDescriptorProperties_;
    }
    
    public String getDescription()
    {
        // Read from the common bundle, so every subclass gets the same description unless it
        // overrides this method.
        return getCommonLocalizationHelper().getLocalizedMessage("defaultmbeanprovider_description");
    }
    
    public final void registerModelMBeanNotificationBroadcaster(ModelMBeanNotificationBroadcaster broadcaster)
    {
        broadcaster_ = broadcaster;
    }

    /**
     * Clears the registered name and all meta-data.
     */
    public void postDeregister()
    {
    	// Nothing recreates the sets afterwards; the metadata getters keep returning null for this
    	// instance.
    	registerObjectName_ = null;
    	constructors_ = null;
        operations_ = null;
        attributes_ = null;
        notifications_ = null;
        mbeanDescriptorProperties_ = null;
    }

    /**
     * Clears the registered name if the registration failed.
     */
    public void postRegister(java.lang.Boolean registrationDone)
    {
        // After a successful registration the name recorded in preRegister is kept; after a failed
        // one only the name is cleared, while mbeanServer_ keeps its reference.
        if (!registrationDone.booleanValue())
        {
            registerObjectName_ = null;
        }
    }

    /**
     * Not used a internal state is already available.
     */
    public void preDeregister()
        throws Exception
    {

    }

    /**
     * Remembers the registered name and the MBean server.
     */
    public ObjectName preRegister(MBeanServer server,
                                  ObjectName   name)
        throws Exception
    {
        // Returning the given name unchanged lets the server register the MBean under the caller's
        // name; the stored name backs getRegisteredObjectName.
        registerObjectName_ = name;
        mbeanServer_ = server;
        return name;
    }

    protected MBeanServer getMBeanServer()
    {
        return mbeanServer_;
    }

    /**
     * {@inheritDoc}
     */
    public void addNotificationListenerCallBack(NotificationListener notifListener,
                                                NotificationFilter notifFilter,
                                                Object handback,
                                                long handbackCookies)
    {

    }

    public void load()
        throws MBeanException, RuntimeOperationsException, InstanceNotFoundException
    {

    }

    public void store()
        throws MBeanException, RuntimeOperationsException, InstanceNotFoundException
    {

    }

    /**
     * {@inheritDoc}
     */
    public void removeNotificationListenerCallBack(NotificationListener notifListener,
                                                   NotificationFilter notifFilter,
                                                   Object handback,
                                                   long handbackCookies)
    {

    }

    /**
     *
     * Gets the ObjectName under which the corresponding MBean is registered.
     */
    protected final ObjectName getRegisteredObjectName()
    {
        return registerObjectName_;
    }

    /**
     * Gets the common localization helper for the whole framework
     */
    protected final MessageLocalizationHelper getCommonLocalizationHelper()
    {
        return commonLocalizationHelper_;
    }

    /**
     * Add the additional meta-data for MBeans implementing the StateManageable interface.
     */
    protected final void addStateManageableInfo()
    {
        // The five state-transition types are grouped into a single notification info whose class
        // is the generic javax.management.Notification.
        String[] notifType = {"j2ee.state.starting",
                              "j2ee.state.running",
                              "j2ee.state.stopped",
                              "j2ee.state.stopping",
                              "j2ee.state.failed" };
        addModelMBeanNotificationInfo(new ModelMBeanNotificationInfo(notifType,
                                                                     "javax.management.Notification",
                                                                     getCommonLocalizationHelper().getLocalizedMessage("statemanageable_notifications")));
        // Each operation has no parameters and ACTION impact; calling this method again replaces
        // them, since a matching empty signature under the same name counts as a duplicate.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("start",
                                                               getCommonLocalizationHelper().getLocalizedMessage("statemanageable_start"),
                                                               null,
                                                               "void",
                                                               MBeanOperationInfo.ACTION));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("stop",
                                                               getCommonLocalizationHelper().getLocalizedMessage("statemanageable_stop"),
                                                               null,
                                                               "void",
                                                               MBeanOperationInfo.ACTION));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("startRecursive",
                                                               getCommonLocalizationHelper().getLocalizedMessage("statemanageable_startrecursive"),
                                                               null,
                                                               "void",
                                                               MBeanOperationInfo.ACTION));
        // Both attributes are readable, not writable and not is-getters; startTime is declared as
        // long and state as int.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("startTime",
                                                               "long",
                                                               getCommonLocalizationHelper().getLocalizedMessage("statemanageable_startTime"),
                                                               true,
															   false,
															   false));
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("state",
                                                               "int",
                                                               getCommonLocalizationHelper().getLocalizedMessage("statemanageable_state"),
                                                               true,
                                                               false,
															   false));
    }

    /**
     *
     * Fire the specified Notification if the corresponding MBean support Notifications
     */
    protected void fireEvent(Notification eventNotif)
    {
        try
        {
            // A null broadcaster means the MBean supports no notifications, and the event is
            // dropped without error.
            ModelMBeanNotificationBroadcaster broadcaster = getModelMBeanNotificationBroadcaster();

            if (broadcaster != null)
            {
                broadcaster.sendNotification(eventNotif);
            }
        }
        catch (MBeanException mbe)
        {
            if (logger_.isLoggable(Level.WARNING))
            {
                logger_.log(Level.WARNING, mbe.getMessage(), mbe);
            }
            // Convert MBeanException into a RuntimeException
            throw new RuntimeException(mbe);
        }
    }

    /**
     * Removes at most one existing entry that matches info, and always returns right after the
     * removal; the add methods call it so the new info takes that entry's place.
     */
    private void preventDuplicate(Set metaData, MBeanFeatureInfo info)
    {
    	String name = info.getName();
    	Iterator it = metaData.iterator();
    	MBeanFeatureInfo finfo;
    	String mname;
    	while ( it.hasNext() )
    	{
    		finfo = (MBeanFeatureInfo) it.next();
    		mname = finfo.getName();
    		// Names are compared exactly and case-sensitively; for example "objectName" and
    		// "ObjectName" added by ManagementModelMBeanProvider stay two separate attributes.
    		if  ( mname.equals(name) )
    		{
    			if ( info instanceof ModelMBeanOperationInfo )
    			{
    				ModelMBeanOperationInfo mboinf = (ModelMBeanOperationInfo)info;
    				ModelMBeanOperationInfo mboinfNew = (ModelMBeanOperationInfo)finfo;
    				MBeanParameterInfo[] mboinfParams = mboinf.getSignature();
    				MBeanParameterInfo[] mboinfNewParams = mboinfNew.getSignature();

    				// Two operations with the same name and no parameters are the same operation,
    				// so the existing one is removed.
    				if ( mboinfParams == null && mboinfNewParams == null || mboinfParams.length == 0  && mboinfNewParams.length == 0  )
    				{
    					it.remove();
    					return;
    				}

    				// Example: an existing stop(java.lang.String) and a new stop(java.lang.String)
    				// match type by type and the old one is removed; a new stop(int) differs, so
    				// both remain.
    				if ( mboinfParams != null && mboinfNewParams != null && mboinfParams.length == mboinfNewParams.length )
    				{
    					boolean isSameOper = true;
    					for ( int cpt = 0; cpt < mboinfParams.length; cpt++ )
    					{
    						if ( ! mboinfParams[cpt].getType().equals(mboinfNewParams[cpt].getType()) )
    						{
    							isSameOper = false;
    							break;
                                }
    					}
    					if ( isSameOper )
    					{
    						it.remove();
    						return;
    					}
    				}
    			}
    			else
    			{
    				// Attributes, and any other info that is not an operation, are matched on name
    				// alone.
    				it.remove();
    				// Returns after the first same-name entry is removed.
    				return;
    			}
    		}
    	}
    }
    
    /**
     * Called from every constructor once commonLocalizationHelper_ is set; it recreates all sets
     * and the properties map, so it must run before any metadata is added.
     */
    private void init()
    {
        // Creates the sets of operations and attributes
        constructors_ = new HashSet();
        operations_ = new HashSet();
        attributes_ = new HashSet();
        notifications_ = new HashSet();
        // This map seeds the MBean descriptor with currencyTimeLimit set to -1 until a subclass
        // overrides it.
        mbeanDescriptorProperties_ = new HashMap();
        
        // Default currencyTimeLimit descriptor property
        mbeanDescriptorProperties_.put("currencyTimeLimit", new Integer(-1));

        // Adds the standard operations
        MBeanParameterInfo[] params = new MBeanParameterInfo[1];

        params[0] = new MBeanParameterInfo("locale",
                                           "java.util.Locale",
                                           getCommonLocalizationHelper().getLocalizedMessage("defaultmbeanprovider_getMBeanInfo_locale"));
        // The one Locale parameter mirrors getMBeanInfo(Locale) above, so the operation is exposed
        // with INFO impact and a ModelMBeanInfo return type.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getMBeanInfo",
                                                               getCommonLocalizationHelper().getLocalizedMessage("defaultmbeanprovider_getMBeanInfo"),
                                                               params,
                                                               "javax.management.modelmbean.ModelMBeanInfo",
                                                               MBeanOperationInfo.INFO));
        
    }
}
