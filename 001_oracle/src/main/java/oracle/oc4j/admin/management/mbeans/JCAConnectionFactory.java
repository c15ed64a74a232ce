/*
 * Exposes one JCA connection factory as a JMX model MBean whose data lives in the callback object
 * given to the constructor. init registers the attribute, operation and notification metadata, and
 * every getter or operation after it delegates to that callback. Getters turn deployment types
 * (ConfigurationProperty, PrincipalHolder) into the shared JCAConfigurationProperty and
 * JCAPrincipal types, and setters check incoming lists or maps before converting them back.
 * Related MBeans (managed connection factory, shared or private pool) are found by matching an
 * ObjectName pattern built from a type/name prefix plus stdSearchSuffix. Principal-mapping edits
 * load or create the mapping entries, change them, then call initPrincipalMappingProperties, and
 * store persists changes through persistConfigChange.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.connector.deployment.ConfigurationProperty;
import com.dorbevel.server.connector.deployment.PrincipalHolder;
import com.dorbevel.server.connector.deployment.PrincipalMappingEntries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.management.AttributeChangeNotification;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionFactoryCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionFactoryMetricCallBackIf;
import oracle.oc4j.admin.management.shared.JCAConfigurationProperty;
import oracle.oc4j.admin.management.shared.JCAPrincipal;
import oracle.oc4j.admin.management.shared.statistic.JCAConnectionFactoryStatsImpl;

public class JCAConnectionFactory extends J2EEServerDependentObjectBase
        implements JCAConnectionFactoryMBean {

    /**
     * Backing source for every attribute and operation. Both named-resource constructors set it,
     * and they call getJndiLocation on it at once, so it must be non-null there; the Locale-only
     * constructor leaves it null.
     */
    JCAConnectionFactoryCallBackIf callBackIf_ = null;
    /**
     * Common tail of each lookup pattern: the parent keys plus ",*", so the target's other key
     * properties may take any value. For example, connector "ra1", module "m1", application "app1"
     * and server "srv" give
     * ",ResourceAdapter=ra1,ResourceAdapterModule=m1,J2EEApplication=app1,J2EEServer=srv,*".
     */
    String stdSearchSuffix = null;


    /**
     * Constructor that passes domain and server name to the base class explicitly; the server name
     * also goes straight into the object name and the search suffix.
     */
    public JCAConnectionFactory(
            JCAConnectionFactoryCallBackIf callBackIf,
            String connectorName,
            String moduleName,
            String j2eeAppName,
            String j2eeServerName,
            String domain) {
        super(domain, j2eeServerName);
        callBackIf_ = callBackIf;
        // The name key is the factory's JNDI location and JCAResource is the fixed literal
        // "JCAResource". Values are concatenated as they are, without ObjectName quoting.
        setBaseObjectName(":j2eeType=JCAConnectionFactory"
                + ",name=" + callBackIf_.getJndiLocation()
                + ",JCAResource=JCAResource"
                + ",ResourceAdapter=" + connectorName
                + ",ResourceAdapterModule=" + moduleName
                + ",J2EEApplication=" + j2eeAppName
                + ",J2EEServer=" + j2eeServerName);
        stdSearchSuffix = ",ResourceAdapter=" + connectorName
                + ",ResourceAdapterModule=" + moduleName
                + ",J2EEApplication=" + j2eeAppName
                + ",J2EEServer=" + j2eeServerName + ",*";
        // init only registers metadata and does not read the name or suffix set above.
        init();
    }

    /**
     * Variant in which the base class supplies domain and server; getJ2eeServerName() is read
     * after super(), so the base must know the server name by then.
     */
    public JCAConnectionFactory(
            JCAConnectionFactoryCallBackIf callBackIf,
            String connectorName,
            String moduleName,
            String j2eeAppName) {
        super();
        callBackIf_ = callBackIf;
        setBaseObjectName(":j2eeType=JCAConnectionFactory"
                + ",name=" + callBackIf_.getJndiLocation()
                + ",JCAResource=JCAResource"
                + ",ResourceAdapter=" + connectorName
                + ",ResourceAdapterModule=" + moduleName
                + ",J2EEApplication=" + j2eeAppName
                + ",J2EEServer=" + getJ2eeServerName());
        stdSearchSuffix = ",ResourceAdapter=" + connectorName
                + ",ResourceAdapterModule=" + moduleName
                + ",J2EEApplication=" + j2eeAppName
                + ",J2EEServer=" + getJ2eeServerName() + ",*";
        init();
    }

    /**
     * Registers the metadata only; the callback, base object name and search suffix stay unset, so
     * the delegating methods have nothing to read.
     */
    public JCAConnectionFactory(Locale loc) {
        super(loc);
        init();
    }

    /**
     * Each attribute is readable; only configProperties, log and xaRecoveryConfig are writable,
     * and the last constructor flag (isIs) is false for all of them. The persist-policy map goes
     * only on the writable attributes and the ACTION operations, not on read-only ones.
     */
    private void init() {
        // One map instance, holding persistPolicy=OnUpdate, is shared by each descriptor that
        // takes it.
        Map persistenceDescriptorProperties = new HashMap();
        persistenceDescriptorProperties.put("persistPolicy", "OnUpdate");

        // ModelMBeanAttributeInfo arguments are name, type, description, readable, writable, isIs;
        // the name must match the text after "get"/"set" in the accessor, for example "stats" for
        // getstats.
        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "stats",
                        "javax.management.j2ee.statistics.Stats",
                        getLocalizedMessage("connectionfactory_stats"),
                        true,
                        false,
                        false));

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "connectionFactoryInterface",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_connectionFactoryInterface"),
                        true,
                        false,
                        false));


        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "connectionInterface",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_connectionInterface"),
                        true,
                        false,
                        false));


        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "managedConnectionFactory",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_managedConnectionFactory"),
                        true,
                        false,
                        false));

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "managedConnectionFactoryClass",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_managedConnectionFactoryClass"),
                        true,
                        false,
                        false));

        // Writable, so it carries the OnUpdate persist policy; the value is a List of
        // JCAConfigurationProperty.
        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "configProperties",
                        "java.util.List",
                        getLocalizedMessage("connectionfactory_configProperties"),
                        true,
                        true,
                        false),
                persistenceDescriptorProperties);

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "inUseConnectionPool",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_inUseConnectionPool"),
                        true,
                        false,
                        false));

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "privateConnectionPool",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_privateConnectionPool"),
                        true,
                        false,
                        false));

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "log",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_log"),
                        true,
                        true,
                        false),
                persistenceDescriptorProperties);

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "securityConfig",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_securityConfig"),
                        true,
                        false,
                        false));
        // Writable as a List; setxaRecoveryConfig(List) is the matching setter.
        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "xaRecoveryConfig",
                        "java.util.List",
                        getLocalizedMessage("connectionfactory_xaRecoveryConfig"),
                        true,
                        true,
                        false),
                persistenceDescriptorProperties);

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "defaultResourceUser",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_defaultResourceUser"),
                        true,
                        false,
                        false));

        // The default password is registered as a readable attribute and is returned as the
        // callback stores it.
        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                        "defaultResourcePassword",
                        "java.lang.String",
                        getLocalizedMessage("connectionfactory_defaultResourcePassword"),
                        true,
                        false,
                        false));

        // INFO operation with no parameters, so it gets no persist-policy descriptor.
        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "getPrincipalMappings",
                        getLocalizedMessage("connectionfactory_getPrincipalMappings"),
                        new MBeanParameterInfo[0],
                        "java.util.Map",
                        MBeanOperationInfo.INFO));

        // Parameter metadata must list parameters in the same order as the Java method signature;
        // for each operation here, the array length equals the method's parameter count.
        MBeanParameterInfo setPrincipalMappingsParams[] = new MBeanParameterInfo[1];
        setPrincipalMappingsParams[0] = new MBeanParameterInfo(
                "mappings",
                "java.util.Map",
                getLocalizedMessage("connectionfactory_principalMappings"));

        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "setPrincipalMappings",
                        getLocalizedMessage("connectionfactory_setPrincipalMappings"),
                        setPrincipalMappingsParams,
                        "void",
                        MBeanOperationInfo.ACTION),
                persistenceDescriptorProperties);

        MBeanParameterInfo setDefaultPrincipalMappingParams[] = new MBeanParameterInfo[2];
        setDefaultPrincipalMappingParams[0] = new MBeanParameterInfo(
                "userName",
                "java.lang.String",
                getLocalizedMessage("connectionfactory_resourceUserName"));
        setDefaultPrincipalMappingParams[1] = new MBeanParameterInfo(
                "password",
                "java.lang.String",
                getLocalizedMessage("connectionfactory_resourcePassword"));

        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "setDefaultPrincipalMapping",
                        getLocalizedMessage("connectionfactory_setDefaultPrincipalMapping"),
                        setDefaultPrincipalMappingParams,
                        "void",
                        MBeanOperationInfo.ACTION),
                persistenceDescriptorProperties);

        // Three parameters in the order initiating user, resource user, resource password,
        // matching addPrincipalMapping.
        MBeanParameterInfo addPrincipalMappingParams[] = new MBeanParameterInfo[3];
        addPrincipalMappingParams[0] = new MBeanParameterInfo(
                "initiatingUser",
                "java.lang.String",
                getLocalizedMessage("connectionfactory_initiatingUser"));
        addPrincipalMappingParams[1] = new MBeanParameterInfo(
                "resourceUser",
                "java.lang.String",
                getLocalizedMessage("connectionfactory_resourceUser"));
        addPrincipalMappingParams[2] = new MBeanParameterInfo(
                "resourcePassword",
                "java.lang.String",
                getLocalizedMessage("connectionfactory_resourcePassword"));

        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "addPrincipalMapping",
                        getLocalizedMessage("connectionfactory_addPrincipalMapping"),
                        addPrincipalMappingParams,
                        "void",
                        MBeanOperationInfo.ACTION),
                persistenceDescriptorProperties);

        MBeanParameterInfo removePrincipalMappingParams[] = new MBeanParameterInfo[1];
        removePrincipalMappingParams[0] = new MBeanParameterInfo(
                "initiatingUser",
                "java.lang.String",
                getLocalizedMessage("connectionfactory_initiatingUser"));

        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "removePrincipalMapping",
                        getLocalizedMessage("connectionfactory_removePrincipalMapping"),
                        removePrincipalMappingParams,
                        "void",
                        MBeanOperationInfo.ACTION),
                persistenceDescriptorProperties);


        MBeanParameterInfo setEISSignOnSchemeParams[] = new MBeanParameterInfo[1];
        setEISSignOnSchemeParams[0] = new MBeanParameterInfo(
                "scheme",
                "java.lang.String",
                getLocalizedMessage("connectionfactory_scheme"));

        addModelMBeanOperationInfo(
                new ModelMBeanOperationInfo(
                        "setEISSignOnScheme",
                        getLocalizedMessage("connectionfactory_setEISSignOnScheme"),
                        setEISSignOnSchemeParams,
                        "void",
                        MBeanOperationInfo.ACTION),
                persistenceDescriptorProperties);

        // Notification Information
        String attributeChangeNotif[] = {AttributeChangeNotification.ATTRIBUTE_CHANGE};

        // The only notification type declared is the standard attribute-change type.
        addModelMBeanNotificationInfo(new ModelMBeanNotificationInfo(
                attributeChangeNotif,
                "javax.management.AttributeChangeNotification",
                getLocalizedMessage("connectionfactory_attributeChangeNotification")));

    }

    public String getconnectionFactoryInterface()  throws JMXException {
        return callBackIf_.getConnectionFactoryInterface();
    }

    public String getconnectionInterface()  throws JMXException {
        return callBackIf_.getConnectionInterface();
    }

    /**
     * Looks up the managed-connection-factory MBean named after the MCF class in any domain. For
     * class "x.MCF" the pattern is "*:j2eeType=JCAManagedConnectionFactory,name=x.MCF" plus the
     * suffix. It returns the name only when exactly one MBean matches; with zero or several
     * matches it returns null.
     */
    public String getmanagedConnectionFactory()  throws JMXException {
        ObjectName res[] = null;
        String managedConnectionFactoryPattern =
                "*" + ":j2eeType=JCAManagedConnectionFactory"
                        + ",name=" + getmanagedConnectionFactoryClass()
                        + stdSearchSuffix;
        res = getObjectNameForPattern(managedConnectionFactoryPattern);
        if (res.length == 1) {
            return res[0].toString();
        } else {
            return null;
        }
    }

    public String getmanagedConnectionFactoryClass()  throws JMXException {
        return callBackIf_.getManagedConnectionFactoryClass();
    }


    // Attribute Methods
    // getconfigProperties and setconfigProperties use a List (of JCAConfigurationProperty objects)
    public List getconfigProperties()  throws JMXException {
        // A null list from the callback yields the shared immutable Collections.EMPTY_LIST, so
        // callers must not modify the result.
        List incomingProps = callBackIf_.getConnectionFactoryConfigProperties();
        if (incomingProps != null) {
            List outgoingList = new ArrayList(incomingProps.size());
            Iterator iter = incomingProps.iterator();
            while (iter.hasNext()) {
                // Each element is expected to be a ConfigurationProperty; any other type fails
                // this cast, and the ClassCastException is not caught here.
                ConfigurationProperty prop = (ConfigurationProperty)iter.next();
                JCAConfigurationProperty entry = new JCAConfigurationProperty(prop);
                outgoingList.add(entry);
            }
            return outgoingList;
        } else {
            return java.util.Collections.EMPTY_LIST;
        }
    }
    public void setconfigProperties(List incomingProps)  throws JMXException {
        // A null list is ignored. The first pass only casts each element, so a wrong element type
        // aborts before any property is written; the second pass then applies name and deployed
        // value one at a time.
        if (incomingProps != null) {
            // Validate the data - each element in the List should be a config property
            Iterator iter = incomingProps.iterator();
            while (iter.hasNext()) {
                try {
                    // The cast itself is the check; the variable is not used.
                    JCAConfigurationProperty entry = (JCAConfigurationProperty)iter.next();
                } catch (ClassCastException e) {
                    throw new JMXException(e,
                            "Unable to set configuration properties on connection factory via MBean.");
                }
            }

            // Set each property
            iter = incomingProps.iterator();
            while (iter.hasNext()) {
                try {
                    JCAConfigurationProperty entry = (JCAConfigurationProperty)iter.next();
                    // If the callback throws InstantiationException partway through, properties
                    // already applied earlier in the list stay applied.
                    callBackIf_.setConnectionFactoryConfigProperty(entry.getName(),
                    		                                   entry.getDeployedValue());
                } catch (InstantiationException e) {
                    throw new JMXException(e,
                            "Unable to set configuration properties on connection factory via MBean.");
                }
            }
        }
    }


    public String getinUseConnectionPool() throws JMXException {
        // Only consulted when the factory uses a shared pool; otherwise the result is null without
        // any MBean lookup.
        if (callBackIf_.isSharedConnectionPoolUsed()) {
            ObjectName res[] = null;
            String sharedPoolPattern =
                    "*" + ":j2eeType=JCASharedConnectionPool"
                            + ",name=" + callBackIf_.getSharedConnectionPoolName()
                            + stdSearchSuffix;
            // Same single-match rule as getmanagedConnectionFactory: zero or several matches fall
            // through to null.
            res = getObjectNameForPattern(sharedPoolPattern);
            if (res.length == 1) {
                return res[0].toString();
            }
        }
        return null;
    }


    public String getprivateConnectionPool()  throws JMXException {
        if (callBackIf_.isPrivateConnectionPoolDefined()) {
            ObjectName res[] = null;
            // The private pool MBean is named after the JNDI location plus "-private"; for
            // "eis/Foo" the name key is "eis/Foo-private".
            String privatePoolPattern =
                    "*" + ":j2eeType=JCAConnectionPool"
                            + ",name=" + callBackIf_.getJndiLocation() + "-private"
                            + stdSearchSuffix;
            res = getObjectNameForPattern(privatePoolPattern);
            if (res.length == 1) {
                return res[0].toString();
            }
        }
        return null;
    }

    public String getlog()  throws JMXException {
        return callBackIf_.getConnectionFactoryLogLocation();
    }

    public void setlog(String newLog)  throws JMXException {
        callBackIf_.setConnectionFactoryLogLocation(newLog);
    }

    public String getsecurityConfig()  throws JMXException {
        // The two returned strings are the same two values that setEISSignOnScheme accepts.
        if (callBackIf_.isPrincipalMappingEntriesDefined()) {
            return "principal-mapping-entries";
        } else {
            return "none";
        }
    }

    public String getprincipalMappingInterface()  throws JMXException {
        if (callBackIf_.isPrincipalMappingInterfaceDefined()) {
            return callBackIf_.getPrincipalMappingInterface();
        } else {
            return null;
        }
    }

    public String getjaasModule()  throws JMXException {
        return callBackIf_.getJaasModule();
    }

    public List getxaRecoveryConfig()  throws JMXException {
        // Same conversion as getconfigProperties, here turning each PrincipalHolder into a
        // JCAPrincipal; a null list yields the immutable empty list.
        List xaCredList = callBackIf_.getXARecoveryCredentials();

        if (xaCredList != null) {
            ArrayList retVal = new ArrayList(xaCredList.size());
            Iterator itr = xaCredList.iterator();
            while (itr.hasNext()) {
                PrincipalHolder ph = (PrincipalHolder)itr.next();
                JCAPrincipal entry = new JCAPrincipal(ph);
                retVal.add(entry);
            }
            return retVal;
        } else {
            return java.util.Collections.EMPTY_LIST;
        }
    }
    public void setxaRecoveryConfig(String user, String passwd)  throws JMXException {
        // Any exception from the callback is wrapped, and the message prints "****" in place of
        // the password.
        try {
            callBackIf_.setXARecoveryCredential(user, passwd);
        } catch (Exception e) {
            throw new JMXException(e, "Unable to set XA recovery credential user=" +
                    user + ", password=" + "****" + ".");
        }
    }
    public void setxaRecoveryConfig(List config)  throws JMXException {
        // A null list leaves existing credentials as they are.
        if (config == null) {
            return;
        }

        // First validate
        Iterator itr = config.iterator();
        // Checks every element first, so a malformed list throws before clearCredentials runs and
        // the stored credentials stay unchanged.
        while (itr.hasNext()) {
            try {
                JCAPrincipal entry = (JCAPrincipal)itr.next();
            } catch (ClassCastException e) {
                throw new JMXException(
                        "Malformed configuration data. Unable to set XA recovery user/password via JMX");
            }
        }

        // Validation is done - each element in list is a JCAPrincipal entry
        callBackIf_.clearXARecoveryCredentials();

        itr = config.iterator();
        while (itr.hasNext()) {
            JCAPrincipal entry = (JCAPrincipal)itr.next();
            setxaRecoveryConfig(entry.getUser(), entry.getPasswordInUse());
        }
    }

    public String getdefaultResourceUser()  throws JMXException {
        // Reads the mapping entries twice; a null result means no mappings exist and the default
        // user is reported as null.
        if (callBackIf_.getPrincipalMappingEntries() != null) {
            return callBackIf_.getPrincipalMappingEntries().getDefaultResourceUser();
        } else {
            return null;
        }
    }

    public String getdefaultResourcePassword()  throws JMXException {
        if (callBackIf_.getPrincipalMappingEntries() != null) {
            return callBackIf_.getPrincipalMappingEntries().getDefaultResourcePassword();
        } else {
            return null;
        }
    }


    // Operation Methods
    public void setDefaultPrincipalMapping(String user, String password)  throws JMXException {
        // If either argument is null, the method returns without making any change.
        if (user == null || password == null) {
            return;
        }

        PrincipalMappingEntries prinMapEntries = callBackIf_.getPrincipalMappingEntries();
        // Creates the mapping entries on first use, the same way setPrincipalMappings and
        // addPrincipalMapping do.
        if (prinMapEntries == null) {
            prinMapEntries = callBackIf_.createPrincipalMappingEntries();
        }
        prinMapEntries.setDefaultMapping(user, password);
        // Called after each mapping change in this class so that the callback rebuilds its
        // principal-mapping properties from the updated entries.
        callBackIf_.initPrincipalMappingProperties();
    }

    public Map getPrincipalMappings()  throws JMXException {
        // Returns the shared immutable empty map when no entries are defined or their mapping map
        // is null; otherwise a new map keyed by initiating user with JCAPrincipal values.
        if (!callBackIf_.isPrincipalMappingEntriesDefined()) {
            return Collections.EMPTY_MAP;
        } else {
            Map mappings = callBackIf_.getPrincipalMappingEntries().getMappings();
            if (mappings != null) {
                HashMap retVal = new HashMap(mappings.size());
                Iterator iter = mappings.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry entry = (Entry)iter.next();
                    String initUser = (String)entry.getKey();
                    PrincipalHolder resUser = (PrincipalHolder)entry.getValue();

                    JCAPrincipal outgoingEntry = new JCAPrincipal(resUser);
                    retVal.put(initUser, outgoingEntry);
                }
                return retVal;
            } else {
                return Collections.EMPTY_MAP;
            }
        }
    }

    public void setPrincipalMappings(Map incomingMap)  throws JMXException {
        // A null map leaves the stored mappings as they are.
        if (incomingMap == null) {
            return;
        }

        // Validate the data
        HashMap outgoingMap = new HashMap(incomingMap.size());
        Iterator iter = incomingMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry entry = (Entry)iter.next();
            String initUser = (String)entry.getKey();
            try {
            	JCAPrincipal resUser = (JCAPrincipal)entry.getValue();
                // Each JCAPrincipal becomes a PrincipalHolder from its user and password in use.
                outgoingMap.put(initUser,
                        new PrincipalHolder(resUser.getUser(), resUser.getPasswordInUse()));
            } catch (ClassCastException e) {
                throw new JMXException(
                        "Malformed configuration data. Unable to set principal mappings via JMX");
            }
        }

        // Data is validated.
        PrincipalMappingEntries prinMapEntries = callBackIf_.getPrincipalMappingEntries();
        if (prinMapEntries == null) {
            prinMapEntries = callBackIf_.createPrincipalMappingEntries();
        }
        // setMappings replaces the whole mapping set with the converted map; mappings missing from
        // the incoming map are not kept by this code.
        prinMapEntries.setMappings(outgoingMap);
        callBackIf_.initPrincipalMappingProperties();
    }

    public void addPrincipalMapping(String initiatingUser, String resourceUser, String resourcePassword)
               throws JMXException {
        // Creating entries, adding and reinitialising all sit in one try, so any failure surfaces
        // as a JMXException.
        try {
            PrincipalMappingEntries prinMapEntries = callBackIf_.getPrincipalMappingEntries();
            if (prinMapEntries == null) {
                prinMapEntries = callBackIf_.createPrincipalMappingEntries();
            }
            prinMapEntries.addPrincipalMapping(initiatingUser, resourceUser, resourcePassword);
            callBackIf_.initPrincipalMappingProperties();
        } catch (Exception e) {
            throw new JMXException(e,
                    "Unable to add principal mappingvia MBean.");
        }
    }

    public void removePrincipalMapping(String initiatingUser)  throws JMXException {
        // Unlike the add and set methods, removal does not create entries; it requires them to
        // exist already.
        if (callBackIf_.getPrincipalMappingEntries() == null) {
            throw new JMXException("No PrincipalMapping entries exist.");
        }

        try {
            callBackIf_.getPrincipalMappingEntries().removePrincipalMapping(initiatingUser);
            callBackIf_.initPrincipalMappingProperties();
        } catch (Exception e) {
            throw new JMXException(e,
                    "Unable to remove principal mappingvia MBean.");

        }
    }

    public void setPrincipalMappingInterfaceClass(String clazz)  throws JMXException {
        callBackIf_.setPrincipalMappingInterfaceClass(clazz);
    }

    public void setJaasModule(String name)  throws JMXException {
        callBackIf_.setJaasModule(name);
    }

    public void useConnectionPool(String name)  throws JMXException {
        // A null name or "none" in any letter case, such as "NONE", disables pooling; any other
        // name is passed on as the pool to use.
        if (name != null && !name.equalsIgnoreCase("none")) {
            callBackIf_.useConnectionPool(name);
        } else {
            callBackIf_.disableConnectionPooling();
        }
    }

    public void addConnectionPool(Map properties)  throws JMXException {
        // The properties map is handed to the callback unchanged.
        callBackIf_.addPrivateConnectionPool(properties);
    }

    public void setEISSignOnScheme(String scheme)  throws JMXException {
    	// The match is exact and case-sensitive, so "None" is rejected, unlike the
    	// case-insensitive "none" check in useConnectionPool.
    	if (!scheme.equals("principal-mapping-entries") && !scheme.equals("none")) {
    	    throw new JMXException("Invalid scheme " + scheme + ". Only one of " +
    	    		                " two schemes allowed: principal-mapping-entries, " +
    	    		                "none.");
    	} else {
    		callBackIf_.setEISSignOnScheme(scheme);
    	}
    }


    // Manageability operations
    public final void store() throws MBeanException, RuntimeOperationsException, InstanceNotFoundException {
        try {
            // Any failure comes back as the unchecked JMXRuntimeException rather than one of the
            // declared checked exceptions.
            callBackIf_.persistConfigChange();
        } catch (Exception e) {
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Yields null when the object name cannot be built; the stats object then receives that null.
     */
    private String getObjectNameAsString() {
        try {
            return getObjectName().toString();
        } catch (MalformedObjectNameException e) {
            return null;
        }
    }


    /**
     * Advertises that getstats supplies statistics for this MBean.
     */
    public boolean getstatisticsProvider() {
        return true;
    }

    public Stats getstats() {
        // A new stats object is built on every call, combining the callback's metrics, the
        // caller's locale, this MBean's name and the managed-connection-factory name.
        JCAConnectionFactoryMetricCallBackIf metricCallBack = callBackIf_.getFactoryMetrics();
        String mcf = null;
        try {
            // A failed lookup is swallowed and mcf stays null, so stats are still returned without
            // the factory link.
            mcf = getmanagedConnectionFactory();
        } catch (JMXException e) {
             // ignore
        }
        return new oracle.oc4j.admin.management.shared.statistic.JCAConnectionFactoryStatsImpl(
                J2EEManagedObjectBase.getLocaleForCall(),
                metricCallBack,
                getObjectNameAsString(),
                mcf);
    }
}
