/*
 * Holds the deployment settings of one session bean, either stateful or stateless, and checks them
 * against the bean's classes. The settings are filled from constructor defaults and then from
 * parsed ejb-jar.xml. initialize() fills in missing session type, default home interfaces, a
 * replication policy and the passivate count, and it rejects invalid declarations.
 * initialize(container) then calls validatePostInit(), which uses reflection to check the bean
 * class, component interfaces and home interfaces. At run time the descriptor builds home
 * instances from wrapper classes, builds a pool only for stateless beans, and feeds ready and
 * passivated instance counts to monitoring through refresh().
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.BeanPool;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.StatefulSessionEJBHome;
import com.dorbevel.server.ejb.StatelessSessionBeanPool;
import com.dorbevel.server.ejb.StatelessSessionEJBHome;
import com.dorbevel.server.ejb.exception.ValidationExceptions;
import com.dorbevel.server.ejb.logging.EJBDeploymentMessages;
import com.oracle.bricks.j2ee.ReplicationPolicy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.dms.instrument.GroupRefresh;

/**
 * This class is an internal class that represents stateless/stateful session
 * beans
 */
public class SessionBeanDescriptor extends ExposableBeanDescriptor 
        implements GroupRefresh {
    
    /**
     * A non-null value makes isServiceEndpoint() true; initialize() also uses it as the remote
     * interface name when the bean declares none.
     */
    private String serviceEndpointName; // jsr109

    /**
     * Holds RemoveMethod entries, as getRemoveMethod casts them; initialize() rejects a non-empty
     * set unless the bean is stateful.
     */
    private Set removeMethods;

    /**
     * Holds InitMethod entries, searched by getInitMethod; like removeMethods, only stateful beans
     * may have any.
     */
    private Set initMethods;

    /**
     * Stored by setPersistenceFilename(null) and compared ignoring case, so "[none]" also makes
     * getPersistenceFilename return null.
     */
    protected static final String PERSISTENCE_FILE_NONE = "[NONE]";

    /**
     * Stays null until initialize() builds a default, unless setReplicationPolicy supplied one
     * first, in which case initialize keeps it.
     */
    private ReplicationPolicy replicationPolicy; // replication

    /* Stateful session bean caching/passivation parameters */
    private String persistenceFilename;

    /**
     * In seconds: createHomeInstance multiplies timeout by 1000, so this default becomes a session
     * timeout of 1,800,000 ms.
     */
    protected static final int DEFAULT_TIMEOUT         = 1800;

    /**
     * Marker for no transaction timeout; the constructor uses it because there is no default.
     */
    protected static final int UNDEFINED_TIMEOUT         = -1;

    protected static final int DEFAULT_IDLETIME        = 300;

    protected static final int DEFAULT_MEMORY_THRESHOLD = 80;

    protected static final int DEFAULT_MAX_INSTANCES_THRESHOLD = 90;

    protected static final int DEFAULT_RESOURCE_CHECK_INTERVAL = 180;

    /**
     * Any negative passivate count, this one included, is replaced in initialize() by a value
     * derived from the maximum instance count.
     */
    protected static final int INITIAL_PASSIVATE_COUNT = -1;

    /**
     * With max instances 10, initialize() sets a passivate count of 10 / 3 = 3, using integer
     * division.
     */
    protected static final int PASSIVATE_COUNT_DIVISOR = 3;

    /**
     * The eight home and wrapper names below are given to beans at compatibility 3 or higher that
     * list component interfaces but declare no home; resetForCompile keeps a wrapper name only if
     * it equals the default for the bean's kind.
     */
    protected static final String STATELESS_DEFAULT_LOCAL_HOME
            = "com.dorbevel.server.ejb.StatelessSessionDefaultLocalHome";

    protected static final String STATELESS_DEFAULT_REMOTE_HOME
            = "com.dorbevel.server.ejb.StatelessSessionDefaultRemoteHome";

    protected static final String STATELESS_DEFAULT_LOCAL_HOME_WRAPPER
            = "com.dorbevel.server.ejb.StatelessSessionDefaultLocalHomeImpl";

    protected static final String STATELESS_DEFAULT_REMOTE_HOME_WRAPPER
            = "com.dorbevel.server.ejb.StatelessSessionDefaultRemoteHomeImpl";

    protected static final String STATEFUL_DEFAULT_LOCAL_HOME
            = "com.dorbevel.server.ejb.StatefulSessionDefaultLocalHome";

    protected static final String STATEFUL_DEFAULT_REMOTE_HOME
            = "com.dorbevel.server.ejb.StatefulSessionDefaultRemoteHome";

    protected static final String STATEFUL_DEFAULT_LOCAL_HOME_WRAPPER
            = "com.dorbevel.server.ejb.StatefulSessionDefaultLocalHomeImpl";

    protected static final String STATEFUL_DEFAULT_REMOTE_HOME_WRAPPER
            = "com.dorbevel.server.ejb.StatefulSessionDefaultRemoteHomeImpl";

    /**
     * Session timeout in seconds, converted to milliseconds when a stateful home is created.
     */
    private int timeout;

    /**
     * Stays -1 unless set from deployment data.
     */
    private int transactionTimeout;

    private int idletime;

    private int memoryThreshold;

    private int maxInstancesThreshold;

    private int resourceCheckInterval;

    /**
     * Negative until initialize() derives it, after which it is 0 or above if max instances is not
     * negative.
     */
    private int passivateCount;

    /**
     * Looked up by name in checkWebServiceUpdate; if the class is absent, the check reports no
     * reason.
     */
    protected static final String EJB_WEBSERVICE_PROCESSOR
            = "oracle.j2ee.ws.common.metadata.annotation.EJBWebServiceAnnotationParser";

    /**
     * Each of these Class fields is null until first needed, then filled by loadClassByName and
     * reused on later calls.
     */
    static Class class$com$dorbevel$server$ejb$StatelessSessionDefaultLocalHome;

    static Class class$com$dorbevel$server$ejb$StatelessSessionDefaultLocalHomeImpl;

    static Class class$com$dorbevel$server$ejb$StatefulSessionDefaultLocalHome;

    static Class class$com$dorbevel$server$ejb$StatefulSessionDefaultLocalHomeImpl;

    static Class class$com$dorbevel$server$ejb$StatelessSessionDefaultRemoteHome;

    static Class class$com$dorbevel$server$ejb$StatelessSessionDefaultRemoteHomeImpl;

    static Class class$com$dorbevel$server$ejb$StatefulSessionDefaultRemoteHome;

    static Class class$com$dorbevel$server$ejb$StatefulSessionDefaultRemoteHomeImpl;

    static Class class$javax$ejb$SessionBean;

    static Class class$java$io$Serializable;

    static Class class$javax$ejb$EJBLocalObject;

    static Class class$javax$ejb$EJBObject;

    static Class class$java$rmi$RemoteException;

    static Class class$javax$ejb$EJBLocalHome;

    static Class class$javax$ejb$EJBHome;

    static Class class$javax$ejb$CreateException;

    static Class class$com$dorbevel$server$ejb$deployment$SessionBeanDescriptor;

    /**
     * Reads a session element of ejb-jar.xml.
     */
    public SessionBeanDescriptor( final EJBPackage ejbPackage,
            final org.w3c.dom.Node node ) throws InstantiationException
    {
        // The delegated constructor sets the defaults first, so values parsed from the XML node
        // override them.
        this( ejbPackage, (String) null );
        getBeanDescriptorXMLFactory().parseEJBJarXML( this, node );
    }

    public SessionBeanDescriptor( final EJBPackage ejbPackage )
    {
        this( ejbPackage, (String) null );
    }

    public SessionBeanDescriptor( final EJBPackage ejbPackage,
            final String _name )
    {
        super( ejbPackage );
        // Name may be null here; the XML-reading constructor relies on the parser to supply it.
        setName( _name );
        setTimeout( DEFAULT_TIMEOUT );
        setTransactionTimeout( UNDEFINED_TIMEOUT ); // no default
        setIdletime( DEFAULT_IDLETIME );
        setMemoryThreshold( DEFAULT_MEMORY_THRESHOLD );
        setMaxInstancesThreshold( DEFAULT_MAX_INSTANCES_THRESHOLD );
        setResourceCheckInterval( DEFAULT_RESOURCE_CHECK_INTERVAL );
        setPassivateCount( INITIAL_PASSIVATE_COUNT );

        // Every constructor ends here, so the size checks in initialize() never see a null set.
        removeMethods = new HashSet();
        initMethods = new HashSet();

        replicationPolicy = null; // replication
    }

    /**
     * The steps run in order: session type, endpoint checks, replication, default homes,
     * remove/init checks, passivate count, transaction warnings, and last super.initialize(), so
     * the superclass sees the homes and counts filled in here.
     */
    @Override
    public void initialize() throws InstantiationException
    {
        if( getBeanType() == 4 )
        {
            // missing session type defaults to stateless
            setBeanType( 2 );
            EJBDeploymentMessages.warningMissingSessionBeanType( this,
                    getName() );
        }

        // Runs before the endpoint adjustments below, so a stateful endpoint never gets a
        // generated remote interface or home.
        if( isServiceEndpoint() && isStateful() ) {
            throw new InvalidEJBAssemblyException(
                    "Only stateless session beans can be declared as service endpoints",
                    "6.11", "2.1" );
        }

        // if null, Remote Home is ignored (only webservice) jsr109
        if( isServiceEndpoint() && getRemoteHomeName() == null )
        {
            // Checked before the default remote home is assigned below, so the flag reflects only
            // the home the bean declared.
            setIsServiceEndPointOnly( true );
        }

        // jsr109 adjust
        if( isServiceEndpoint() && getRemoteInterfaceNames().isEmpty() )
        {
            // use serviceEndpoint name as Remote interface name
            addRemoteInterfaceName( getServiceEndpointName() );
        }

        if( replicationPolicy == null )
        { // replication

            // The new policy keeps its own default trigger unless the cluster configuration names
            // one.
            replicationPolicy = new ReplicationPolicy( );

            // the assembler and deployment tools read a package outside a container
            ApplicationConfig appConfig = getPackage().getContainer() == null ? null
                    : getPackage().getContainer().getApplication( ).getConfig( );
            if( appConfig != null
                    && appConfig.getClusterConfig( ) != null
                    && appConfig.getClusterConfig( ).getReplicationPolicy( ) != null )
            {
                // The trigger name from the cluster configuration is converted to the policy's
                // trigger value.
                replicationPolicy
                        .setReplicationTrigger( ReplicationPolicy
                                .convertReplicationTrigger( appConfig.getClusterConfig( )
                                        .getReplicationPolicy( )
                                        .getReplicationTriggerName( ) ) );
            }
        }

        // Example: a bean at compatibility 3 with a local business interface and no local-home
        // gets the stateless or stateful default local home and wrapper, chosen by its type.
        if( getPackage().getCompatibility()
                >= 3
                && getLocalHomeName() == null
                && !getLocalInterfaceNames().isEmpty() )
        {
            if( isStateless() )
            {
                setGeneratedLocalHomeName( STATELESS_DEFAULT_LOCAL_HOME );
                // The class is loaded on first use and cached in the static field; a missing class
                // surfaces as NoClassDefFoundError from loadClassByName.
                setLocalHome( class$com$dorbevel$server$ejb$StatelessSessionDefaultLocalHome == null
                        ? ( class$com$dorbevel$server$ejb$StatelessSessionDefaultLocalHome = loadClassByName( "com.dorbevel.server.ejb.StatelessSessionDefaultLocalHome" ) )
                        : class$com$dorbevel$server$ejb$StatelessSessionDefaultLocalHome );

                setLocalHomeWrapperName(STATELESS_DEFAULT_LOCAL_HOME_WRAPPER);
                setLocalHomeWrapper( class$com$dorbevel$server$ejb$StatelessSessionDefaultLocalHomeImpl == null
                        ? ( class$com$dorbevel$server$ejb$StatelessSessionDefaultLocalHomeImpl = loadClassByName( "com.dorbevel.server.ejb.StatelessSessionDefaultLocalHomeImpl" ) )
                        : class$com$dorbevel$server$ejb$StatelessSessionDefaultLocalHomeImpl );
            }
            else
            {
                setGeneratedLocalHomeName( STATEFUL_DEFAULT_LOCAL_HOME );
                setLocalHome( class$com$dorbevel$server$ejb$StatefulSessionDefaultLocalHome == null
                        ? ( class$com$dorbevel$server$ejb$StatefulSessionDefaultLocalHome = loadClassByName( "com.dorbevel.server.ejb.StatefulSessionDefaultLocalHome" ) )
                        : class$com$dorbevel$server$ejb$StatefulSessionDefaultLocalHome );

                setLocalHomeWrapperName( STATEFUL_DEFAULT_LOCAL_HOME_WRAPPER );
                setLocalHomeWrapper( class$com$dorbevel$server$ejb$StatefulSessionDefaultLocalHomeImpl == null
                        ? ( class$com$dorbevel$server$ejb$StatefulSessionDefaultLocalHomeImpl = loadClassByName( "com.dorbevel.server.ejb.StatefulSessionDefaultLocalHomeImpl" ) )
                        : class$com$dorbevel$server$ejb$StatefulSessionDefaultLocalHomeImpl );
            }
        }

        // A service endpoint qualifies at any compatibility level; since its endpoint name was
        // added as a remote interface above, an endpoint with no remote home gets the stateless
        // default remote home.
        if( ( getPackage().getCompatibility()
                >= 3 || isServiceEndpoint() )
                && getRemoteHomeName() == null
                && !getRemoteInterfaceNames().isEmpty() )
        {
            if( isStateless() )
            {
                setGeneratedRemoteHomeName( STATELESS_DEFAULT_REMOTE_HOME );
                setRemoteHome( class$com$dorbevel$server$ejb$StatelessSessionDefaultRemoteHome == null
                        ? ( class$com$dorbevel$server$ejb$StatelessSessionDefaultRemoteHome = loadClassByName( "com.dorbevel.server.ejb.StatelessSessionDefaultRemoteHome" ) )
                        : class$com$dorbevel$server$ejb$StatelessSessionDefaultRemoteHome );

                setRemoteHomeWrapperName( STATELESS_DEFAULT_REMOTE_HOME_WRAPPER );
                setRemoteHomeWrapper( class$com$dorbevel$server$ejb$StatelessSessionDefaultRemoteHomeImpl == null
                        ? ( class$com$dorbevel$server$ejb$StatelessSessionDefaultRemoteHomeImpl = loadClassByName( "com.dorbevel.server.ejb.StatelessSessionDefaultRemoteHomeImpl" ) )
                        : class$com$dorbevel$server$ejb$StatelessSessionDefaultRemoteHomeImpl );
            }
            else
            {
                setGeneratedRemoteHomeName( STATEFUL_DEFAULT_REMOTE_HOME );
                setRemoteHome( class$com$dorbevel$server$ejb$StatefulSessionDefaultRemoteHome == null
                        ? ( class$com$dorbevel$server$ejb$StatefulSessionDefaultRemoteHome = loadClassByName( "com.dorbevel.server.ejb.StatefulSessionDefaultRemoteHome" ) )
                        : class$com$dorbevel$server$ejb$StatefulSessionDefaultRemoteHome );

                setRemoteHomeWrapperName( STATEFUL_DEFAULT_REMOTE_HOME_WRAPPER );
                setRemoteHomeWrapper( class$com$dorbevel$server$ejb$StatefulSessionDefaultRemoteHomeImpl == null
                        ? ( class$com$dorbevel$server$ejb$StatefulSessionDefaultRemoteHomeImpl = loadClassByName( "com.dorbevel.server.ejb.StatefulSessionDefaultRemoteHomeImpl" ) )
                        : class$com$dorbevel$server$ejb$StatefulSessionDefaultRemoteHomeImpl );
            }
        }

        // make sure remove-methods are declared for stateful session beans only
        if( !isStateful() && getRemoveMethods().size() > 0 )
        {
            // Stateless beans, including those whose missing type was defaulted to stateless
            // above, fail here if they declare remove methods.
            throw new InvalidEJBAssemblyException(
                    "Only stateful session beans may declare remove methods",
                    null );
        }

        // make sure init-methods are declared for stateful session beans only
        if( !isStateful() && getInitMethods().size() > 0 )
        {
            throw new InvalidEJBAssemblyException(
                    "Only stateful session beans may declare init methods",
                    null );
        }

        // Check the validity of the passivate-count
        if( getPassivateCount() < 0 )
        {
            // Examples: max instances 3 gives 1, 9 gives 3, and 2 or fewer gives 0.
            if( getMaxInstances() >= 3 )
            {
                setPassivateCount( getMaxInstances()
                        / PASSIVATE_COUNT_DIVISOR );
            }
            else
            {
                setPassivateCount(0);
            }
        }

        // Warn about transaction attributes declared on home create methods
        Iterator transactionIterator = getPackage().getContainerTransactions().iterator();
        // The loop goes over every container transaction of the whole package, so each method
        // descriptor must be filtered down to this bean.
        ContainerTransaction tx;
        MethodDescriptor md;
        MethodDescriptor[] methods;
        while (transactionIterator.hasNext()) {
            tx = (ContainerTransaction) transactionIterator.next();
            methods = tx.getMethods();
            for (int i = 0; i < methods.length; i++) {
                md = methods[i];
                String intfType = MethodDescriptor.getMethodOriginName(md.getType());

                // Skip unknown wildcard transaction-types
                if (intfType.equals("Unknown") && md.getName().equals("*"))
                {
                    // A "*" method on an unknown interface is skipped before the bean-name check,
                    // so it never triggers the warning; a "create" on an unknown interface can.
                    continue;
                }

                // A descriptor with no bean name is treated as belonging to another bean.
                if (md.getBeanName()==null || !md.getBeanName().equals(getName())) {
                    // Ignore transactions that are associated with other beans
                    continue;
                }
                // Only warns; deployment goes on. Both blocks can fire for the same descriptor
                // when the interface is unknown and the bean has both homes.
                if (this.getRemoteHomeName() != null) {
                    if (
                         (intfType.equals("Unknown") || intfType.equals("Home") )
                         && (md.getName().equals("create") || md.getName().equals("*"))) {
                        EJBDeploymentMessages.warningInvalidSessionCreateTransactionType(this);
                    }
                }
                if (this.getLocalHomeName() != null) {
                    if (
                         (intfType.equals("Unknown") || intfType.equals("LocalHome") )
                         && (md.getName().equals("create") || md.getName().equals("*"))) {
                        EJBDeploymentMessages.warningInvalidSessionCreateTransactionType(this);
                    }
                }
            }
        }

        // Called last so the superclass works on the defaults, homes and counts set above.
        super.initialize();
    }

    /**
     * initialize this bean descriptor. This method will make additional checks
     * that are only valid AFTER init has been called
     */
    @Override
    public void initialize( final EJBDeploymentContext container )
            throws InstantiationException
    {
        // The post-init checks need the classes that the superclass initialization loads, so they
        // run after it.
        super.initialize( container );
        validatePostInit();
    }

    /**
     * makes post-init checks
     */
    @Override
    public void validatePostInit() throws InstantiationException
    {
        // jsr109
        // Webservice specs are saying it is invalid to have Mandatory
        // transaction attribute for the webservice endpoint interface operation
        if( getServiceEndpoint() != null )
        {
            // getDeclaredMethods lists only methods declared on the endpoint interface itself, not
            // inherited ones.
            Method methods[] = getServiceEndpoint().getDeclaredMethods();
            for( int i = 0; i < methods.length; i++ )
            {
                // A transaction type of 3 is the Mandatory case that the message below rejects.
                if ( getTransactionType( methods[ i ], false, false ) 
                        == 3 )
                {
                    throw new InvalidEJBAssemblyException(
                            getServiceEndpoint().getName()
                                    + " is defined as the web service endpoint, "
                                    + "Mandatory is not to be allowed by specification as one of "
                                    + "the trans-attribute(s)", "17.4.1" );
                }
            }
        }

        // isAssignableFrom means B extends A or A implements B
        if ( getPackage().getCompatibility()
                < 3 
            && !( class$javax$ejb$SessionBean == null
                ? ( class$javax$ejb$SessionBean = loadClassByName( "javax.ejb.SessionBean" ) )
                : class$javax$ejb$SessionBean ).isAssignableFrom( getEJBClass() ) )
        {
            // Below compatibility 3 the bean class must implement javax.ejb.SessionBean; at 3 or
            // higher this check is skipped.
            throw new InvalidEJBAssemblyException( getEJBClassName()
                    + " does not implement javax.ejb.SessionBean",
                    "7.10.2" );
        }

        // At compatibility 3 or higher only stateful bean classes must be Serializable; stateless
        // ones are not checked.
        if ( getPackage().getCompatibility()
                >= 3
            && isStateful()
            && !( class$java$io$Serializable == null
                ? ( class$java$io$Serializable = loadClassByName( "java.io.Serializable" ) )
                : class$java$io$Serializable ).isAssignableFrom( getEJBClass() ) )
        {
            throw new InvalidEJBAssemblyException( getEJBClassName()
                    + " does not implement java.io.Serializable", null );
        }

        // The three modifier checks throw a plain InstantiationException, not
        // InvalidEJBAssemblyException.
        if ( Modifier.isAbstract( getEJBClass().getModifiers() ) )
        {
            throw new InstantiationException( "Bean class " + getEJBClassName()
                    + " must not be declared abstract" );
        }

        if ( Modifier.isFinal( getEJBClass().getModifiers() ) )
        {
            throw new InstantiationException( "Bean class " + getEJBClassName()
                    + " must not be declared final" );
        }

        if ( !Modifier.isPublic( getEJBClass().getModifiers() ) )
        {
            throw new InstantiationException( "Bean class " + getEJBClassName()
                    + " must be declared public" );
        }

        // Only interfaces and homes that are present are validated; a bean with only a local view
        // skips the remote checks.
        if( getLocalInterface() != null )
        {
            validateBusinessMethods( true );
        }

        if( getRemoteInterface() != null )
        {
            validateBusinessMethods( false );
        }

        if( getLocalHome() != null )
        {
            validateHomeMethods( true );
        }

        if( getRemoteHome() != null )
        {
            validateHomeMethods( false );
        }
    }

    /**
     * Checks the methods declared on the local or remote business interface. Only remote
     * interfaces below compatibility 3 must declare RemoteException.
     */
    protected void validateBusinessMethods( final boolean _local )
            throws InstantiationException
    {
        Class intf = _local ? getLocalInterface() : getRemoteInterface();

        Method[] methods = intf.getDeclaredMethods();
        for( int m = 0; m < methods.length; m++ )
        {
            Method method = methods[ m ];

            Class declaringClass = method.getDeclaringClass();

            // Methods declared by this base interface are exempt from the check.
            Class superClass = _local
                    ? ( class$javax$ejb$EJBLocalObject == null ? ( class$javax$ejb$EJBLocalObject = loadClassByName( "javax.ejb.EJBLocalObject" ) )
                            : class$javax$ejb$EJBLocalObject )
                    : ( class$javax$ejb$EJBObject == null ? ( class$javax$ejb$EJBObject = loadClassByName( "javax.ejb.EJBObject" ) )
                            : class$javax$ejb$EJBObject );

            // if this method is not declared in EJBLocalObject or EJBObject
            if( declaringClass != superClass )
            {
                // Make sure this method throws remote exception

                Class exceptions[] = method.getExceptionTypes();

                boolean hasException = false;

                for( int i = 0; i < exceptions.length; i++ )
                {
                    // True when the declared exception is RemoteException or a supertype of it, so
                    // "throws Exception" passes, but a subclass of RemoteException does not.
                    if( exceptions[ i ].isAssignableFrom( class$java$rmi$RemoteException == null
                            ? ( class$java$rmi$RemoteException = loadClassByName( "java.rmi.RemoteException" ) )
                            : class$java$rmi$RemoteException ) )
                    {
                        hasException = true;
                    }
                }

                // For local interfaces, or at compatibility 3 and above, the result of the loop is
                // not enforced.
                if ( getPackage().getCompatibility()
                        < 3
                    && !_local
                    && !hasException )
                {
                    throw ValidationExceptions
                            .sessionRemoteMethodMustThrowRemoteException( this,
                                    method.toString() );
                }
            }
        }
    }

    /**
     * Checks each method declared on the local or remote home: only create methods are allowed,
     * with the right exceptions and return type, and each adapted stateful home also needs a
     * matching init method.
     */
    protected void validateHomeMethods( final boolean local )
        throws InstantiationException
    {
        // True only for a stateful bean at compatibility 3 or higher whose home name is set and
        // differs from the stateful default; only such homes need the init-method check.
        boolean isStatefulAdaptedHome = (local
                ? isAdaptedLocalHome()
                : isAdaptedRemoteHome())
            && isStateful()
            && (getPackage().getCompatibility()
                >= 3);

        Class intf = local ? getLocalHome() : getRemoteHome();

        Method[] methods = intf.getDeclaredMethods();
        for( int m = 0; m < methods.length; m++ )
        {
            Method method = methods[ m ];
            Class declaringClass = method.getDeclaringClass();

            Class superClass = local
                    ? ( class$javax$ejb$EJBLocalHome == null ? ( class$javax$ejb$EJBLocalHome = loadClassByName( "javax.ejb.EJBLocalHome" ) )
                            : class$javax$ejb$EJBLocalHome )
                    : ( class$javax$ejb$EJBHome == null ? ( class$javax$ejb$EJBHome = loadClassByName( "javax.ejb.EJBHome" ) )
                            : class$javax$ejb$EJBHome );

            // if this method is not declared in EJBLocalHome or EJBHome
            if( declaringClass != superClass )
            {
                // Make sure only create methods are declared on home

                if( !method.getName().startsWith( "create" ) )
                {
                    // The name must start with "create": "createAccount" passes, while "findAll"
                    // is rejected as an unexpected home method.
                    throw ValidationExceptions.sessionUnexpectedHomeMethod(
                            this, method.toString(), local );
                }

                // A stateless home may only have no-argument create methods, such as create() but
                // not create(String).
                if( isStateless() && method.getParameterTypes().length > 0 )
                {
                    throw ValidationExceptions.sessionInvalidCreateMethod( this,
                            method.toString(), local );
                }

                // ensure that the home interface create methods are valid
                validateCreateMethod( method, local );
                
                if (isStatefulAdaptedHome)
                {
                    // ensure that an init method exists for this create method
                    validateInitMethod( method );                    
                }
            }
        }
    }

    /**
     * Checks the throws clause and return type of one create method. A declared supertype counts,
     * so "throws Exception" satisfies both exception checks.
     */
    protected void validateCreateMethod( final Method method,
            final boolean local ) throws InstantiationException
    {
        Class[] exceptions = method.getExceptionTypes();
        boolean hasRemoteException = false;
        boolean hasCreateException = false;

        for( int i = 0; i < exceptions.length; i++ )
        {
            if( exceptions[ i ].isAssignableFrom( class$java$rmi$RemoteException == null
                    ? ( class$java$rmi$RemoteException = loadClassByName( "java.rmi.RemoteException" ) )
                    : class$java$rmi$RemoteException ) )
            {
                hasRemoteException = true;
            }

            if( exceptions[ i ].isAssignableFrom( class$javax$ejb$CreateException == null
                    ? ( class$javax$ejb$CreateException = loadClassByName( "javax.ejb.CreateException" ) )
                    : class$javax$ejb$CreateException ) )
            {
                hasCreateException = true;
            }
        }

        // Local homes are exempt from RemoteException; remote homes are not.
        if( !hasRemoteException
                && !local )
        {
            throw ValidationExceptions
                    .sessionCreateMustThrowRemoteException( this,
                            method.toString() );
        }

        // Every create method, local or remote, must declare CreateException or a supertype of it.
        if( !hasCreateException )
        {
            throw ValidationExceptions
                    .sessionCreateMustThrowCreateException( this,
                            method.toString(), local );
        }

        // The return type check applies only below compatibility 3 and not to service endpoints;
        // it needs exact equality, so returning a subtype or a supertype of the component
        // interface fails.
        if ( getPackage().getCompatibility()
                < 3
            && !isServiceEndpoint() )
        {
            // create methods must return the matching component interface
            if( method.getReturnType() != ( local
                    ? getLocalInterface()
                    : getRemoteInterface() ) )
            {
                throw ValidationExceptions.sessionCreateMustReturnIntf( this,
                        method.toString(), local ? getLocalInterfaceName()
                                : getRemoteInterfaceName(), local );
            }
        }
    }

    /**
     * Clears any wrapper name except the default for the bean's kind; createHomeInstance then
     * throws for a cleared name until a new one is set.
     */
    @Override
    public void resetForCompile()
    {
        if( isStateless() )
        {
            if ( getLocalHomeWrapperName() != null
                && !getLocalHomeWrapperName().equals(
                        STATELESS_DEFAULT_LOCAL_HOME_WRAPPER ) )
            {
                setLocalHomeWrapperName( null );
            }

            if ( getRemoteHomeWrapperName() != null
                && !getRemoteHomeWrapperName().equals(
                        STATELESS_DEFAULT_REMOTE_HOME_WRAPPER ) )
            {
                setRemoteHomeWrapperName( null );
            }
        }
        else
        {
            if ( getLocalHomeWrapperName() != null
                && !getLocalHomeWrapperName().equals(
                        STATEFUL_DEFAULT_LOCAL_HOME_WRAPPER ) )
            {
                setLocalHomeWrapperName( null );
            }

            if ( getRemoteHomeWrapperName() != null
                && !getRemoteHomeWrapperName().equals(
                        STATEFUL_DEFAULT_REMOTE_HOME_WRAPPER ) )
            {
                setRemoteHomeWrapperName( null );
            }
        }
    }

    // ********************************************** DMS
    // **********************************************

    @Override
    protected void addDMSAttrs()
    {
        // When the gate is off, neither the session-type state nor the superclass attributes are
        // created.
        if( ApplicationServer.DMS_GATE )
        {
            ApplicationServer.stateFactory().create( getBeanNoun(),
                    "session-type", "", "session type",
                    ( isStateful() ? "Stateful" : "Stateless" ) );

            super.addDMSAttrs();
        }
    }

    // ********************************************** Attributes
    // **********************************************

    @Override
    public boolean isSession()
    {
        return true;
    }

    // sfsb
    public boolean isStateful()
    {
        // Bean type 1 means stateful and 2 means stateless; setStateful writes the same two codes.
        return (getBeanType() == 1);
    }

    public void setStateful( final boolean stateful )
    {
        setBeanType( stateful ? 1 : 2 );
    }

    // slsb
    public boolean isStateless()
    {
        return (getBeanType() == 2);
    }

    /**
     * The getters below return the raw field values; defaults come from the constructor.
     */
    public int getIdletime()
    {
        return idletime;
    }

    public int getMaxInstancesThreshold()
    {
        return maxInstancesThreshold;
    }

    public int getMemoryThreshold()
    {
        return memoryThreshold;
    }

    public int getResourceCheckInterval()
    {
        return resourceCheckInterval;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public int getPassivateCount()
    {
        return passivateCount;
    }

    // jsr109
    public String getServiceEndpointName()
    {
        return serviceEndpointName;
    }

    // jsr109
    public boolean isServiceEndpoint()
    {
        // True for any non-null name, even an empty one.
        return serviceEndpointName != null;
    }

    public Set getRemoveMethods()
    {
        // Returns the live set, so callers that add to it change this descriptor directly.
        return removeMethods;
    }

    public Set getInitMethods()
    {
        return initMethods;
    }

    public ReplicationPolicy getReplicationPolicy( ) // replication
    {
        return replicationPolicy;
    }

    public void setReplicationPolicy(
            final ReplicationPolicy replicationPolicy )
    {
        this.replicationPolicy = replicationPolicy;
    }

    // jsr109 set
    public void setServiceEndpointName(
            final String serviceEndpointName )
    {
        this.serviceEndpointName = serviceEndpointName;
    }

    /**
     * Returns the file name used to persist stateful session state. When an instance id is
     * present, the name is qualified with it.
     */
    public String getPersistenceFilename()
    {
        // No instance id: an unset name gives the location, "[NONE]" gives null, and any other
        // name is returned as is.
        if( OC4JServer.getInstanceId() == null )
        {
            if( persistenceFilename == null )
            {
                // default to the location
                return getLocation();
            }

            // check for [NONE]
            if( persistenceFilename.equalsIgnoreCase( PERSISTENCE_FILE_NONE ) )
            {
                return null;
            }

            return persistenceFilename;
        }
        else
        {
            // OC4J instance name must be included in persistence file
            // name (if it's not already qualified)
            if( persistenceFilename == null )
            {
                // Example: with location "beans/Cart" and instance id "home1", the result is
                // "beans/Cart.home1"; a location that already contains "home1" is returned
                // unchanged.
                if( getLocation().indexOf( OC4JServer.getInstanceId() )
                        == -1 )
                {
                    return getLocation() + "." +
                            OC4JServer.getInstanceId();
                }

                return getLocation();
            }

            // "[NONE]" turns persistence off even when an instance id is set.
            if( persistenceFilename.equalsIgnoreCase( PERSISTENCE_FILE_NONE ) )
                return null;

            // The contains test is a plain substring search, so a name that holds the id anywhere
            // is not suffixed again.
            if( persistenceFilename.indexOf( OC4JServer.getInstanceId() )
                    == -1 )
            {
                return persistenceFilename + "." +
                        OC4JServer.getInstanceId();
            }

            return persistenceFilename;
        }
    }

    public void setPersistenceFilename( final String persistenceFilename )
    {
        // Passing null disables persistence rather than restoring the location default, since the
        // getter maps "[NONE]" to null.
        if( persistenceFilename == null )
        {
            this.persistenceFilename = PERSISTENCE_FILE_NONE;
        }
        else
        {
            this.persistenceFilename  = persistenceFilename;
        }
    }

    public void setIdletime( final int idletime )
    {
        this.idletime = idletime;
    }

    public void setMaxInstancesThreshold( final int maxInstancesThreshold )
    {
        this.maxInstancesThreshold = maxInstancesThreshold;
    }

    public void setMemoryThreshold( final int memoryThreshold )
    {
        this.memoryThreshold = memoryThreshold;
    }

    public void setPassivateCount( final int passivateCount )
    {
        this.passivateCount = passivateCount;
    }

    public void setResourceCheckInterval( final int resourceCheckInterval )
    {
        this.resourceCheckInterval = resourceCheckInterval;
    }

    public void setTimeout( final int timeout )
    {
        this.timeout = timeout;
    }

    public int getTransactionTimeout()
    {
        return transactionTimeout;
    }

    public void setTransactionTimeout( final int transactionTimeout )
    {
        this.transactionTimeout = transactionTimeout;
    }

    // ********************************** Instance creation
    // **********************************

    @Override
    public AbstractEJBHome createHomeInstance( final EJBContainer container,
                                               final ClassLoader application,
                                               final boolean localHome
    ) throws InstantiationException
    {

        // Builds a home from the wrapper class; needs a wrapper name, set in initialize() or from
        // deployment data.
        try
        {
            Class homeClass;

            if( localHome )
            {
                // The wrapper name is required even though the class itself comes from
                // getLocalHomeWrapper.
                if( getLocalHomeWrapperName() == null )
                {
                    throw new InstantiationException(
                            "local wrapper name not specified in orion-ejb-jar.xml; redeploy" );
                }

                homeClass = getLocalHomeWrapper();
            }
            else
            {
                if( getRemoteHomeWrapperName() == null )
                {
                    throw new InstantiationException(
                            "remote wrapper name not specified in orion-ejb-jar.xml; redeploy" );
                }

                homeClass = getRemoteHomeWrapper();
            }

            // newInstance needs an accessible no-argument constructor; a failure here ends in the
            // generic catch below.
            AbstractEJBHome homeInstance = (AbstractEJBHome) homeClass
                    .newInstance();
            homeInstance.setBeanDescriptor( this );
            homeInstance.setContainer( container,getEJBPackage().getDeployment(),getRoleReferences());
            // Transaction type 1 is the only value treated as not container-managed.
            homeInstance.setContainerManagedTransactions( getTransactionType()
                    != 1 );
            homeInstance.OC4J_setBindingPath( getLocation() );

            // sfsb-related: cache check interval is set
            if( isStateful() )
            {
                // If the wrapper is not a StatefulSessionEJBHome, the ClassCastException becomes
                // an InstantiationException in the catch below.
                StatefulSessionEJBHome statefulHome = (StatefulSessionEJBHome) homeInstance;
                statefulHome.allowPassivate = ApplicationServer.getInstance().getConfig().getSFSBEnablePassivation();

                // The cast to long happens before the multiply, so a large timeout in seconds
                // cannot overflow int.
                statefulHome.sessionTimeout = (long) timeout * 1000L;
                // Called after allowPassivate and sessionTimeout are assigned.
                statefulHome.setCacheCheckInterval();

            }

            return homeInstance;
        }
        catch( InstantiationException iex )
        {
            // Rethrown as is so that messages such as the missing-wrapper ones are not wrapped a
            // second time.
            throw iex;
        }
        catch( Exception ex )
        {
            // Other failures are logged with their stack trace, then turned into an
            // InstantiationException that keeps only the exception's class name and message.
            getEJBPackage().getContainer().getApplication().log( "Error creating home instance for " + getName(), ex );
            throw new InstantiationException( "Error creating home instance: " + ex.getClass().getName() + " (" +
                    ex.getMessage() + ")" );
        }
    }

    public BeanDescriptorXMLFactory getBeanDescriptorXMLFactory()
    {
        // Both XML reading in the constructor and writeXML go through this factory.
        return SessionBeanDescriptorXMLFactory.getInstance();
    }

    /**
     * Writes the session element of ejb-jar.xml.
     */
    public void writeXML( final java.io.PrintWriter out, final String indention )
        throws java.io.IOException
    {
        getBeanDescriptorXMLFactory().writeEJBJarXML( this, out, indention );
    }

    // ********************************** Bean pooling
    // **********************************

    /**
     * Create the Bean Pool for Stateless Session beans
     */
    @Override
    protected BeanPool createBeanPool( final Object home )
    {

        // sfsb-related
        if( isStateless() )
        {
            // Only stateless beans get a pool; the home must be a StatelessSessionEJBHome, or the
            // cast fails.
            return new StatelessSessionBeanPool(
                    this, (StatelessSessionEJBHome) home );
        }
        else
        {
            // Stateful beans get no pool and null is returned, but their count states are created
            // here so refresh() has both to update.
            getReadyCountState(); // force readyCount to be created for sfsb
            getPassivatedCountState();
            return null;
        }
    }

    // ********************************** Instance Counts ****************

    protected void createReadyCountState()
    {
        super.createReadyCountState();

        if( isStateful() ) // sfsb-related; only set refresh for sfsb
        {
            // Stateless beans get the ready count without a refresh callback.
            readyCount.setRefresh( this );
        }
    }

    public void createPassivatedCountState()
    {
        super.createPassivatedCountState();
        // The refresh callback is set whatever the bean type.
        passivatedCount.setRefresh( this );
    }

    // ********************************** Monitoring
    // **********************************

    /* (non-Javadoc)
     *
     * @see oracle.dms.instrument.GroupRefresh#refresh()
     */
	
	public void refresh()
    {
	    // Copies the inherited active and passivated counters into the two monitoring states; both
	    // states must exist before this runs.
	    readyCount.update( __activeInstancesCount );

	    passivatedCount.update( __passivatedInstancesCount );
    }

    // ********************************** Others
    // **********************************

    public RemoveMethod getRemoveMethod( final Method beanMethod )
    {
        // Returns the remove method whose descriptor matches beanMethod most closely; a level of 0
        // means no match.
        int implLevel = 0;
        RemoveMethod returnMethod = null;
        String beanName = null; // as not implemented

        Iterator it = getRemoveMethods().iterator();
        while( it.hasNext() )
        {
            RemoveMethod removeMethod = (RemoveMethod) it.next();

            // The bean name passed in is null, so matching rests on the method alone.
            int newLevel = removeMethod.getMethodDescriptor().implies( beanName,
                    beanMethod, 0 );

            // Strictly greater, so among equal levels the first one found wins; with a HashSet
            // that order is not defined.
            if( newLevel > implLevel )
            {
                implLevel = newLevel;
                returnMethod = removeMethod;
            }
        }

        // Null when no remove method implies beanMethod.
        return returnMethod;
    }

    /**
     * Returns a string explaining why this bean is not consistent with the
     * deployed bean (null if consistent)
     */
    @Override
    public String isDeployed()
    {
        // Returns the first reason found: the endpoint class check first, then the web service
        // check, then the bean check only if IIOP generation is on.
        String reason = null;

        // jsr109: check the service endpoint class and the web service
        // code generation first

        reason = checkClassForUpdate( getServiceEndpointName() );

        if( reason == null )
        {
            reason = checkWebServiceUpdate();
        }

        if( reason != null )
        {
            return reason;
        }

        if( getGenerateIIOP() )
        {
            return checkBeanUpdate();
        }

        return null;
    }

    // jsr109: check if the web service code needs to be generated again
    private String checkWebServiceUpdate()
    {
        // the annotation parser is looked up reflectively; if it is not
        // available, no reason is returned

        if( getEJBPackage().getCompatibility()
                < 3 )
        {
            // Below compatibility 3 no web service reason is ever returned.
            return null;
        }

        try
        {
            // Loaded through this class's Class.forName, so the parser must be visible to that
            // loader.
            Class ejbwsClass = Class.forName( EJB_WEBSERVICE_PROCESSOR );
            Method method = ejbwsClass.getMethod( "isWebServiceCodeGenNeeded",
                    new Class[] {
                        class$com$dorbevel$server$ejb$deployment$SessionBeanDescriptor == null
                                ? ( class$com$dorbevel$server$ejb$deployment$SessionBeanDescriptor = loadClassByName( "com.dorbevel.server.ejb.deployment.SessionBeanDescriptor" ) )
                                : class$com$dorbevel$server$ejb$deployment$SessionBeanDescriptor } );
            // Invoked with a null target, so the method must be static; its result is cast to
            // String, and a null result means up to date.
            Object reason = method.invoke( null, new Object[] { this } );
            return (String) reason;
        }
        catch( ClassNotFoundException e )
        {
            // A missing class, method or access right is treated as nothing to regenerate.
            return null;
        }
        catch( NoSuchMethodException e )
        {
            return null;
        }
        catch( IllegalAccessException e )
        {
            return null;
        }
        catch( InvocationTargetException e )
        {
            // An exception thrown inside the check becomes a reason string, so the bean is treated
            // as not deployed.
            return "web service code generation check failed: "
                    + e.getTargetException();
        }
    }

    /**
     * Returns the init methods that match a create method. Entries naming that create method take
     * precedence; otherwise entries with no create-method name whose signature matches are
     * returned.
     */
    public ArrayList getInitMethod( final Method beanMethod )
    {
        ArrayList returnMethodList = new ArrayList();

        // A null method gives an empty list, never null.
        if( beanMethod == null )
        {
            return returnMethodList;
        }
        String methodName = beanMethod.getName();

        Iterator it = initMethods.iterator();

        ArrayList nameMethodList = new ArrayList();
        ArrayList paramMethodList = new ArrayList();
        while( it.hasNext() )
        {
            InitMethod initMethod = (InitMethod) it.next();

            // A null or empty create-method name both count as unspecified.
            if( initMethod.getCreateMethodName() == null
                    || initMethod.getCreateMethodName().length() == 0 )
            {
                // when create-method is not specified
                if( cmpMethodSignature( beanMethod, initMethod
                        .getMethodDescriptor() ) )
                {
                    paramMethodList.add( initMethod );
                }
            }
            else
            {
                // when create-method was specified
                if( initMethod.getCreateMethodName().equals( methodName )
                        && cmpMethodSignature( beanMethod, initMethod
                                .getMethodDescriptor() ) )
                {
                    nameMethodList.add( initMethod );
                }
            }
        }

        // Example: if one entry names "create" and matches, entries that match only by signature
        // are dropped; if none names it, all signature matches are returned.
        if( nameMethodList.size() != 0 )
        {
            returnMethodList = nameMethodList;
        }
        else
        {
            returnMethodList = paramMethodList;
        }

        return returnMethodList;
    }

    /**
     * Compares signatures: the descriptor built from method is renamed to the wildcard "*", so the
     * comparison rests on the rest of the signature. A positive implies level counts as a match.
     */
    private boolean cmpMethodSignature( final Method method ,
    			    final MethodDescriptor methodDesc )
    {
        MethodDescriptor tmpMethodDesc = new MethodDescriptor( null, method, 0 );
        tmpMethodDesc.setName( "*" );

        int implLevel = 0;

        int newLevel = tmpMethodDesc.implies( methodDesc );

        if( newLevel > implLevel )
        {
            return true;
        }

        return false;
    }

    public boolean isAdaptedLocalHome( )
    {
       // Any declared local home other than the stateful default counts, including the stateless
       // default; validateHomeMethods also requires a stateful bean.
       if (getLocalHomeName()!=null && !getLocalHomeName().equals( STATEFUL_DEFAULT_LOCAL_HOME ))
       {
          return true;
       }
       else
       {
          return false;
       }

    }

    public boolean isAdaptedRemoteHome( )
    {
       if (getRemoteHomeName()!=null && !getRemoteHomeName().equals( STATEFUL_DEFAULT_REMOTE_HOME ))
       {
          return true;
       }
       else
       {
          return false;
       }

    }
	
	
    /**
     * Requires exactly one init method for a create method. With none declared, the bean class
     * must have a matching ejbCreate-style method instead.
     */
    protected void validateInitMethod( final Method createMethod )
            throws InstantiationException
    {
        String methodName = createMethod.getName();
        Class[] paramTypes = createMethod.getParameterTypes();

        ArrayList methodList = getInitMethod( createMethod );
    
        if( methodList == null || methodList.size() == 0 )
        {
            // get implied init method
            String beanMethodName = "ejbC" + methodName.substring( 1 );


            // The implied name replaces the first letter: "createAccount" becomes
            // "ejbCreateAccount", which must exist with the same parameter types.
            try
            {
                // getMethod finds only public methods, including inherited ones, so a non-public
                // ejbCreate fails this check.
                getEJBClass().getMethod( beanMethodName, paramTypes );
            }
            catch( NoSuchMethodException ex )
            {
                throw ValidationExceptions.sessionCreateMustHaveInitMethod(
                        this, methodName );
            }
        }
        else if( methodList.size() == 1 )
        {
            // found one init-method so return
            return;
        }
        else
        {
            // error case: more than one init-method matches the create method

            StringBuffer methodNameBuf = new StringBuffer( "" );
            // add method name to error message
            for( int i = 0; i < methodList.size(); i++ )
            {
                // The names are appended without a separator, so "initA" and "initB" show as
                // "initAinitB".
                InitMethod initMethod = (InitMethod) methodList.get( i );
                methodNameBuf.append( initMethod.getMethodDescriptor()
                        .getName() );
            }

            throw ValidationExceptions
                    .sessionCreateCanOnlyHaveOneInitMethod( this, methodName,
                            methodNameBuf.toString() );
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original as its cause, so the lazy class lookups need no throws clause.
     */
    static Class loadClassByName(String className) {
       try {
          return Class.forName(className);
       } catch (ClassNotFoundException e) {
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
       }
    }

}
