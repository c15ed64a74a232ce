package oracle.oc4j.security.acc;

import com.dorbevel.server.http.deployment.ResourceCollection;
import com.dorbevel.server.http.deployment.SecurityConstraint;
import com.dorbevel.util.ServerProperties;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.Permission;
import java.security.Permissions;
import java.security.Policy;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.jacc.EJBMethodPermission;
import javax.security.jacc.EJBRoleRefPermission;
import javax.security.jacc.PolicyConfiguration;
import javax.security.jacc.PolicyConfigurationFactory;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextException;
import javax.security.jacc.WebResourcePermission;
import javax.security.jacc.WebRoleRefPermission;
import javax.security.jacc.WebUserDataPermission;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.TraceLogger;

/**
 * A JACC implementation of the {@link AtzContainerContracts} interface.
 * This class manages and extracts JACC permissions from
 * authorization-related application permissions.
 * @see AtzContainerContracts
 * @see AtzContainerContractsFactory
 * @see AtzContainerPermission
 * @see PolicyConfigurationFactory
 * @see PolicyConfiguration
 * @see Policy
 */
public abstract class AtzContainerContractsJacc
  extends AtzContainerContractsBasic
{

  /**
   * The JACC Policy Provider Systems properties tag that is
   * set to the fully qualified domain class name of the
   * provider.
   * @see #JACC_POLICY_PROVIDER
   */
  public static final String POLICY_PROVIDER_TAG =
      "javax.security.jacc.policy.provider";

  /**
   * The policy provider class to be used by the
   * policy context management system.  This will be used
   * if the System property is not set.
   * @see #POLICY_PROVIDER_TAG
   * @see #JACC_POLICY_CONFIG_FACTORY
   */
  public static String JACC_POLICY_PROVIDER =
      "oracle.security.jacc.provider.J2SEPolicy";

  /**
   * The JACC Policy Configuration Factory Systems properties tag that is
   * set to the fully qualified domain class name of the
   * provider factory.
   */
  public static final String POLICY_CONFIG_FACTORY_TAG =
      "javax.security.jacc.PolicyConfigurationFactory.provider";

  /**
   * the policy config factory to be used by the
   * policy context management system.  This will be used
   * if the System property is not set.
   * @see #POLICY_CONFIG_FACTORY_TAG
   */
  public static String JACC_POLICY_CONFIG_FACTORY =
      "oracle.security.jacc.provider.JACCPolicyConfigurationFactory";

  /**
   * default is: not to overwrite policy
   */
  public final static boolean DEFAULT_OVERWRITE_POLICY = false;

  /**
   * default is: not to overwrite role mappings
   */
  public final static boolean DEFAULT_OVERWRITE_ROLE_MAPPINGS = false;

  /**
   * default is: not to (re)process current policy configuration
   */
  public final static boolean DEFAULT_FORCE_POLICY_CONFIG_LOAD = false;

  // library policy provider classloader
  private static URLClassLoader m_classLoader = null;

  // global JACC policy
  private static Policy m_policy;

  // JACC policy
  private PolicyConfiguration m_policyConfiguration;

  /**
   * Creates the contracts for the given context id and establishes the
   * JACC configuration settings.
   * @param contextId the implementation specific identifier of the context that
   *        uniquely labels and classifies a unit of deployment.
   */
  protected AtzContainerContractsJacc(String contextId)
  {
    // init() runs inside the constructor, so the abstract establish methods run before any
    // subclass instance field initializers; their implementations must not rely on those fields.
    super(contextId);
    init();
  }

  static ClassLoader getJaccJarClassLoader(
      String jaccJarName)
    throws InstantiationException
  {
    // The loader is created once and shared by all instances. Later calls get the first loader
    // whatever jar name they pass. If the first non-null call never comes, this returns null and
    // callers fall back to default class loading.
    if (null == m_classLoader)
    {
        ClassLoader cl =
            AtzContainerContractsJacc
            .class
            .getClassLoader();

        if (null != jaccJarName)
        {
            try
            {
                File f = new File(jaccJarName);
                // A configured jar path that does not exist fails at once rather than leaving the
                // loader unset.
                if (!f.exists())
                    throw new InstantiationException((jaccJarName + " does not exists!"));
                URL url = f.toURL();
                URL[] urls = { url };
                // The jar loader delegates to this class's own loader, so classes visible here are
                // still found through it.
                m_classLoader = new URLClassLoader(urls, cl);
            } catch (MalformedURLException mex)
            {
                throw ((InstantiationException)new InstantiationException(
                    "Exception looking up jacc providerJar").initCause(mex));
            }
        }
    }

    return (m_classLoader);
  }

  private void init()
  {
    establishPolicyConfigurationSettings();
    establishRoleMappingConfigurationSettings();
    establishPolicyRepositorySettings();
  }

  /**
   * This method ensures that the settings/environment that are used for the
   * role mapping configuration are set.
   * This is typically called from init().
   */
  abstract void establishRoleMappingConfigurationSettings();

  /**
   * This method ensures that the settings/environment that are used for the
   * policy repository are set.
   * This is typically called from init().
   */
  abstract void establishPolicyRepositorySettings();
  /**
   * This will attempt to instantiate the {@link Policy} data object
   * that is used to manage permissions.  This loads the
   * implementation specified by the JACC system properties.  This
   * throws an {@link InstantiationException} if no policy provider
   * class name is available.
   * @param force if true, the policy will be overwritten
   *        with a null value before it is set
   * @see #getPolicy()
   * @see #POLICY_PROVIDER_TAG
   * @see #JACC_POLICY_PROVIDER
   */
  void setPolicy(boolean force) throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
      // m_policy is static, so forcing drops the policy shared by every instance, not just this
      // context's. The next steps build and install a new one.
      if (force)
          this.m_policy = null;

      if (null != this.m_policy)
        return;

    // The lookup only returns null when JACC_POLICY_PROVIDER, which is public and not final, has
    // been set to null and the system property is absent.
    if (null == getPolicyProviderClassName())
      throw new InstantiationException(
        "jacc system policy provider not set: " + POLICY_PROVIDER_TAG);

      if (null != this.m_policy)
        return;

    // The class loader and policy instance are resolved only after this notification is logged.
    onSettingPolicyProvider(getPolicyProviderClassName());

    /* this handles both cases (when the library jar has and has not yet been set) */
    ClassLoader cl = getJaccJarClassLoader(
      ServerProperties.getOracleOc4jJaccProviderJar());
    if (null != cl) {
      if (getTraceLogger().isLoggable(Level.FINE))
        getTraceLogger().log(Level.FINE,
            "\t...using class loader: {0}", cl.getClass());
      // Loading with initialize=true runs the provider's static initializers in the jar loader's
      // namespace.
      this.m_policy = (Policy) Class
          .forName(getPolicyProviderClassName(), true, cl)
          .newInstance();
    } else {
      this.m_policy = (Policy) Class
          .forName(getPolicyProviderClassName())
          .newInstance();
    }

    // This replaces the JVM-wide Policy, affecting every permission check in the process and not
    // only this context.
    Policy.setPolicy(this.m_policy);
  }

  /**
   * This returns the {@link Policy} object for use to configure the
   * global permission repository. If the policy is not set, it will
   * attempt to instantiate it first.
   * @return a globally bound {@link Policy}.
   * @see #setPolicy(boolean)
   * @see #POLICY_PROVIDER_TAG
   * @see #JACC_POLICY_PROVIDER
   * @see Policy
   */
  Policy getPolicy() throws Exception
  {
    // This instantiates the policy lazily on first use, so authorization checks can trigger
    // provider loading and Policy.setPolicy.
    synchronized (AtzContainerContractsJacc.class)
    {
      if (null == this.m_policy)
      {
        setPolicy(false);
      }

      return this.m_policy;
    }
  }

  /**
   * This returns the policy provider name based on either an explicitly
   * set policy provider className that may have been set in System properties
   * or returns a default provider for the {@link Policy} class.
   * @return the policy provider name
   * @see #setPolicy(boolean)
   * @see #POLICY_PROVIDER_TAG
   * @see #JACC_POLICY_PROVIDER
   */
  String getPolicyProviderClassName()
  {
    // An explicit system property always wins over the default class name.
    return System.getProperty(POLICY_PROVIDER_TAG, JACC_POLICY_PROVIDER);
  }

  /**
   * This will ensure the proper System environment properties are set
   * to ensure that the correct Policy Configuration used is implemented
   * correctly.
   */
  void establishPolicyConfigurationSettings()
  {
    // The default is set only when the property is absent, so an administrator's value is never
    // overwritten. The JACC factory lookup reads this property, so it must be set before any
    // factory is obtained.
    if (null == System.getProperty(POLICY_CONFIG_FACTORY_TAG))
    {
      if (getTraceLogger().isLoggable(Level.FINE))
        getTraceLogger()
            .log(Level.FINE, "system.property {0} is defaulting to {1}",
                 new String[]
                 {POLICY_CONFIG_FACTORY_TAG, JACC_POLICY_CONFIG_FACTORY});
      System.setProperty(POLICY_CONFIG_FACTORY_TAG,
                         JACC_POLICY_CONFIG_FACTORY);
    }
  }

  /**
   * This will return an instance ot the {@link PolicyConfiguration} based
   * on the specified contextId.  This calls
   * {@link #getPolicyConfiguration(boolean, boolean)} with default optional
   * params.
   * @return the {@link PolicyConfiguration} for the contextId
   * @throws PolicyContextException if there is a problem instantiating or
   *         resolving the PolicyConfiguration data.
   * @see #getPolicyConfiguration(boolean, boolean)
   * @see #getContextId()
   */
  PolicyConfiguration getPolicyConfiguration()
    throws PolicyContextException, ClassNotFoundException
  {
    return getPolicyConfiguration(DEFAULT_FORCE_POLICY_CONFIG_LOAD,
                                  DEFAULT_OVERWRITE_POLICY);
  }

  /**
   * This will instantiate the {@link PolicyConfiguration} data based on the
   * contextId id and return that managed object.  The optional params can be
   * set to overwrite existing policy.
   * @param forcePolicyConfigLoad true will force the policy configuration to
   *        be looked up again
   * @param overwriteAllPolicy true will overwrite all policy of the
   *        contextId.
   * @return the {@link PolicyConfiguration} for the contextId
   * @throws PolicyContextException if there is a problem instantiating or
   *         resolving the PolicyConfiguration data.
   * @see #getPolicyConfiguration()
   * @see #getContextId()
   */
  PolicyConfiguration getPolicyConfiguration(boolean forcePolicyConfigLoad,
                                             boolean overwriteAllPolicy)
  throws PolicyContextException, ClassNotFoundException{
    // Re-establishing the property here covers callers that reach this method before init() has
    // run or after the property was cleared.
    establishPolicyConfigurationSettings();
    // The cached configuration is reused unless the caller forces a reload or asks to overwrite
    // policy.
    if (null == this.m_policyConfiguration ||
        forcePolicyConfigLoad ||
        overwriteAllPolicy)
    {
      // With a provider jar configured, the factory class named by the system property is loaded
      // through the jar loader instead of the JACC static lookup. That property is non-null here
      // because of the call above.
      if (null != ServerProperties.getOracleOc4jJaccProviderJar()){
        /** load the factory through the provider jar class loader when a jar is configured **/
        try {
          ClassLoader cl = getJaccJarClassLoader(ServerProperties.getOracleOc4jJaccProviderJar());
          String factoryProviderName = System.getProperty(POLICY_CONFIG_FACTORY_TAG);
          Class clazz = Class.forName(factoryProviderName, overwriteAllPolicy, cl);
          Object o = clazz.newInstance();
          PolicyConfigurationFactory factory = (PolicyConfigurationFactory)o;
          // The second argument is the JACC remove flag: true discards every policy statement
          // already held for this context id.
          this.m_policyConfiguration = factory.getPolicyConfiguration(getContextId(), overwriteAllPolicy);
        } catch (InstantiationException ie) {
          throw new PolicyContextException(ie);
        } catch (IllegalAccessException iae) {
          throw new PolicyContextException(iae);
        }
      } else {
        // Without a provider jar, the standard JACC factory lookup is used, which resolves the
        // factory from the same system property.
        this.m_policyConfiguration =
            PolicyConfigurationFactory.getPolicyConfigurationFactory().
            getPolicyConfiguration(getContextId(), overwriteAllPolicy);
      }
    }

    return this.m_policyConfiguration;
  }

  /**
   * This will generate a {@link ProtectionDomain} object based on the Subject
   * and codeSource specified.  This is a useful object for passing to
   * {@link Policy#implies(ProtectionDomain, Permission)} when testing
   * specific JACC permissions for the {@link CodeSource} and {@link Subject}
   * that are executing.
   * @param subject the Subject whose principals are placed in the
   *        protection domain; may be null.
   * @param codeSource the CodeSource for the code that wants to perform the
   *        access control.
   * @return a ProtectionDomain that can be used to evaluate permissions.
   */
  ProtectionDomain getProtectionDomain(Subject subject,
                                       CodeSource codeSource)
  {
    // The principal array is built only when the subject has at least one principal. Otherwise the
    // domain gets a null principal array.
    Principal[] principals = (null != subject &&
                              subject.getPrincipals().size() > 0) ?
                             new Principal[subject.getPrincipals().size()] :
                             null;
    // The permissions collection is null, so the domain carries no static permissions and every
    // check goes to the installed Policy.
    return new ProtectionDomain(
                                codeSource, null, null,
                                // params
                                null == principals ?
                                null :
                                subject.getPrincipals().toArray(principals));
  }

  Permission convertPermission(String type,
                               AtzContainerPermission permission)
    throws Exception
  {
    if (null != type && null != permission)
    {
      try
      {
        // A permission that already carries a JACC form is returned as is, without any name
        // cleaning.
        if (null != permission.getJaccPermission())
          return permission.getJaccPermission();

        // Types are compared by reference, so only the literal "EJB" and "WEB" strings (or strings
        // interned to them) match. Any other type, like a null argument, yields null, which
        // deployers turn into an IllegalStateException.
        if (type == "EJB")
          return convertEjbPermission(permission);
        else if (type == "WEB")
          return convertWebPermission(permission);
        else
          return null;
      } catch (Exception e)
      {
        // The failing permission is logged to the customer log and the trace log, then the
        // original exception is rethrown.
        getCustomerFacingLogger()
            .severe(("problem with " + permission));
        getTraceLogger().throwing(getClass().toString(),
                                  "convertPermission", e);
        throw e;
      }
    } else
      return null;
  }

  private Permission convertEjbPermission(AtzContainerPermission permission)
    throws Exception
  {
    // EJB permissions take exactly one action. Two or more are rejected, while none yields a null
    // result below.
    if (null != permission.getActions() && permission.getActions().length > 1)
      throw new Exception("multi-values are not currently supported");

    // defaults
    Permission j2p = null;

    // A missing resource or action returns null rather than throwing.
    if (null != permission.getFirstResource() &&
        null != permission.getFirstAction())
    {
      // For role-type permissions the first action is passed as the role reference. Otherwise it
      // is the method name.
      if (permission.isRoleType())
        j2p =
            new EJBRoleRefPermission(cleanEjbName(permission.getFirstResource()),
                                     permission.getFirstAction());
      else
        j2p =
            new EJBMethodPermission(cleanEjbName(permission.getFirstResource()),
                                    cleanEjbMethod(permission.getFirstAction()),
                                    permission.getInterface(),
                                    permission.getArguments());

      onConvertingPermission(permission, j2p);
    }

    return j2p;
  }

  private Permission convertWebPermission(AtzContainerPermission permission)
    throws Exception
  {
      Permission j2p = null;

      // Role references accept at most one action and skip resource checks. The first action is
      // passed as the role reference.
      if (permission.isRoleType())
      {
          if (null != permission.getActions() && permission.getActions().length > 1)
            throw new Exception("multi-values are not currently supported");

        j2p =
            new WebRoleRefPermission(cleanWebResource(permission.getFirstResource(),
                                                      false),
                                     permission.getFirstAction());
      } else
      {
          // Several actions become one permission covering all of them; zero or one action takes
          // the single path.
          if (null != permission.getActions() && permission.getActions().length > 1)
          {
            // several actions on the resource
            j2p = convertMultiWebPermission(permission);
          }
          else
            j2p = convertSingleWebPermission(permission);
      }

      onConvertingPermission(permission, j2p);

      return j2p;
  }

  private Permission convertSingleWebPermission(AtzContainerPermission permission)
    throws Exception
  {
      Permission j2p = null;

      // With no transport flag, a plain resource permission is built for the first action.
      if (null == permission.getIsSecureTransport())
      {
          j2p =
                new WebResourcePermission(cleanWebResource(permission.getFirstResource()),
                                          permission.getFirstAction());
      }
      else if (null == permission.getIsSecureTransport())
      {
          j2p =
              new WebUserDataPermission(cleanWebResource(permission.getFirstResource()),
                                        permission.getFirstAction());
      }
      else if (null == j2p)
      {
          // With a transport flag, the user data permission gets the full actions array and a
          // transport of "CONFIDENTIAL" or "NONE".
          j2p =
              new WebUserDataPermission(cleanWebResource(permission.getFirstResource
                                                         ()),
                                        permission.getActions(),
                                        getTransportType(permission));
      }
      onConvertingPermission(permission, j2p);
      return j2p;
  }

  private Permission convertMultiWebPermission(AtzContainerPermission permission)
    throws Exception
  {
      Permission j2p = null;

      // Same split as the single case, but the resource permission receives every action.
      if (null == permission.getIsSecureTransport())
          j2p =
            new WebResourcePermission(cleanWebResource(permission.getFirstResource()),
                                      permission.getActions());
      else if (null == j2p)
          j2p =
              new WebUserDataPermission(cleanWebResource(permission.getFirstResource
                                                         ()),
                                        permission.getActions(),
                                        getTransportType(permission));

      onConvertingPermission(permission, j2p);
      return j2p;
  }

  String cleanEjbName(String name) throws Exception
  {
    // EJB names must not start with "/"; a leading slash throws IllegalArgumentException. A null
    // name throws NullPointerException.
    if (name.startsWith("/"))
      throw new IllegalArgumentException("name is invalid: " + name);

    return name;
  }

  String cleanEjbMethod(String name) throws Exception
  {
    // "*" maps to a null method name, which EJBMethodPermission treats as every method of the
    // bean.
    if (name.equals("*"))
      return null;
    else if (name.startsWith("/"))
      throw new IllegalArgumentException("name is invalid for this type: " +
                                         name);

    return name;
  }

  String cleanWebResource(String name) throws Exception
  {
    return cleanWebResource(name, true);
  }

  String cleanWebResource(String name, boolean doChecks)
    throws Exception
  {
    if (null == name || name.length() <= 0 || name.equals("/*:"))
      name = "/";

    return name;
  }

  String getTransportType(AtzContainerPermission permission)
  {
    // Only an explicit Boolean.TRUE gives "CONFIDENTIAL". Both null and FALSE give "NONE".
    return null != permission.getIsSecureTransport() &&
      permission.getIsSecureTransport().booleanValue() ?
      "CONFIDENTIAL" :
      "NONE";
  }

  public Logger getTraceLogger()
  {
    return s_traceLogger;
  }

  public Logger getCustomerFacingLogger()
  {
    return s_customerFacingLogger;
  }

  protected void onSettingPolicyProvider(String policyProviderClassName)
  {
    if (getCustomerFacingLogger().isLoggable(Level.INFO))
      getCustomerFacingLogger().log(Level.INFO,
                                    "setting policy provider class to: {0}",
                                    policyProviderClassName);
  }

  protected void onConvertingPermission(AtzContainerPermission permission,
                                        Permission j2p)
  {
    if (getTraceLogger().isLoggable(Level.FINEST))
      getTraceLogger().log(Level.FINEST, "converting {0} to {1}",
                           new String[]
                           {permission.toString(), j2p.toString()});
  }

  protected void onDeploymentPerformed(boolean wildcardRolesDeployed)
  {
    // hook for subclasses, called after each permission deployment
  }

  void onCheckedPolicyDeploymentPerformed(Permission j2p,
                                          AtzContainerPermission permission,
                                          String role)
  {
    if (getCustomerFacingLogger().isLoggable(Level.FINE))
      getCustomerFacingLogger()
          .log(Level.FINE, "adding to checked policy: {0} for app/role: {1}/{2}",
               new String[]
               {permission.toString(), getContextId(), role});
  }

  void onUncheckedPolicyDeploymentPerformed(Permission j2p,
                                            AtzContainerPermission permission)
  {
    if (getCustomerFacingLogger().isLoggable(Level.FINE))
      getCustomerFacingLogger()
          .log(Level.FINE, "adding to unchecked policy: {0} for app: {1}",
               new String[]
               {permission.toString(), getContextId()});
  }

  void onExcludedPolicyDeploymentPerformed(Permission j2p,
                                           AtzContainerPermission permission)
  {
    if (getCustomerFacingLogger().isLoggable(Level.FINE))
      getCustomerFacingLogger()
          .log(Level.FINE, "adding to excluded policy: {0} for app: {1}",
               new String[]
               {permission.toString(), getContextId()});
  }

  void onRoleMappingPerformed(Principal p, String role)
  {
    if (getCustomerFacingLogger().isLoggable(Level.FINE))
      getCustomerFacingLogger()
          .log(Level.FINE,
               "adding role mapping; principal {0} roled-mapped to app/role: {1}/{2}",
               new String[]
               {p.toString(), getContextId(), role});
  }

  void onAuthorizationPerformed(AtzContainerPermission permission,
                                boolean decision, ProtectionDomain pd)
  {
    if (getCustomerFacingLogger().isLoggable(Level.FINER))
      getCustomerFacingLogger()
          .log(Level.FINER,
               "authorization performed; decision was: {0} for permission: {1} in protection domain: {2} and app: {3}",
               new String[]
               {String.valueOf(decision), permission.toString(),
               pd.toString(), getContextId()});
  }

  boolean hasDeferredDeploymentTasks()
  {
    // The casts assume both deployers came from createDeployer, which only builds JaccDeployer
    // subclasses.
    return ((JaccDeployer)getDeployer("EJB")).hasDeferredDeploymentTasks() ||
      ((JaccDeployer)getDeployer("WEB")).hasDeferredDeploymentTasks();
  }

  /**
   * This will delete the policy configuration for the specified contextId
   * and clear all deferred deployment tasks.
   * <p>
   * {@inheritDoc}
   */
  public void clearAllContracts() throws Exception
  {
    if (getCustomerFacingLogger().isLoggable(Level.FINE))
      getCustomerFacingLogger()
          .log(Level.FINE, "clearing all contracts for app {0}",
               getContextId());
    
    // Fetching with overwrite=true wipes the context's statements before delete() removes the
    // configuration.
    getPolicyConfiguration(DEFAULT_FORCE_POLICY_CONFIG_LOAD,true).delete(); 
    // Dropping the cached reference makes the next lookup obtain a fresh configuration instead of
    // the deleted one.
    m_policyConfiguration = null; 
    
    ((JaccDeployer)getDeployer("EJB")).clearDeferredDeploymentTasks();
    ((JaccDeployer)getDeployer("WEB")).clearDeferredDeploymentTasks();
  }

  protected AtzContainerContractsBasic.Deployer createDeployer(String type)
  {
    // Reference comparison as in convertPermission: any type other than the "EJB" or "WEB" literal
    // gives no deployer.
    if (type == "EJB")
      return new JaccEjbDeployer(this);
    else if (type == "WEB")
      return new JaccWebDeployer(this);
    else
      return null;
  }

  protected AtzContainerContractsBasic.Authorizer createAuthorizer(String type)
  {
      // One authorizer class serves every type; the type only steers permission conversion.
      return new JaccAuthorizer(this, type);
  }

  static abstract class JaccDeployer
      extends AtzContainerContractsBasic.Deployer
  {
      JaccDeployer(AtzContainerContractsJacc accSuite, String type)
      {
          super(accSuite, type);
      }

      abstract boolean hasDeferredDeploymentTasks();

      abstract void clearDeferredDeploymentTasks();

      abstract void finishDeploymentPhase() throws Exception;

      public void grantPermissionToRoles(AtzContainerPermission permission,
                                         String[] roles) throws Exception
      {
          addToRoles(permission, roles);
      }

      public void addToRoles(AtzContainerPermission permission, String[] roles)
          throws Exception
      {
          // A non-empty role list grants the permission to each role in turn. Null or empty puts
          // it in the unchecked policy, which grants it to every caller.
          if (null != roles && roles.length > 0)
          {
              for (int i = 0; i < roles.length; i++)
                  addToRole(permission, roles[i]);
              return;
          }

          // no roles: the permission goes to the unchecked policy
          Permission j2p =
              ((AtzContainerContractsJacc)m_accSuite).convertPermission(getType
                  (),
                                                                        permission);

          // A null conversion means an unknown type or incomplete permission data, so nothing is
          // added.
          if (null == j2p)
              throw
              new IllegalStateException(("unable to determine permission for type " +
                                           getType()));

          ((AtzContainerContractsJacc)m_accSuite).getPolicyConfiguration()
              .addToUncheckedPolicy(j2p);

          ((AtzContainerContractsJacc)m_accSuite).onUncheckedPolicyDeploymentPerformed(j2p,
              permission);

          ((AtzContainerContractsJacc)m_accSuite).onDeploymentPerformed(false);
      }

      public void addToRole(AtzContainerPermission permission,
                            String role) throws Exception
      {
          Permission j2p =
              ((AtzContainerContractsJacc)m_accSuite).convertPermission(getType
                  (),
                                                                        permission);

          if (null == j2p)
              throw
              new IllegalStateException(("unable to determine permission for type " +
                  getType()));

          ((AtzContainerContractsJacc)m_accSuite).getPolicyConfiguration()
              .addToRole(role, j2p);

          ((AtzContainerContractsJacc)m_accSuite).onCheckedPolicyDeploymentPerformed(j2p,
              permission, role);

          ((AtzContainerContractsJacc)m_accSuite).onDeploymentPerformed(false);
      }
  }

  static class JaccEjbDeployer
      extends JaccDeployer
  {
      JaccEjbDeployer(AtzContainerContractsJacc accSuite)
      {
          super(accSuite, "EJB");
      }
      boolean hasDeferredDeploymentTasks()
      {
          return false;
      }

      void finishDeploymentPhase() throws Exception
      {
          // nothing is deferred for EJB permissions
      }

      void clearDeferredDeploymentTasks()
      {

      }

      public void addToUncheckedPolicy(AtzContainerPermission permission) throws
          Exception
      {
          Permission j2p =
              ((AtzContainerContractsJacc)m_accSuite).convertPermission(getType
                  (),
                                                                        permission);

          if (null == j2p)
              throw
              new IllegalStateException(("unable to determine permission for type " +
                  getType()));

          ((AtzContainerContractsJacc)m_accSuite).getPolicyConfiguration()
              .addToUncheckedPolicy(j2p);

          ((AtzContainerContractsJacc)m_accSuite).onUncheckedPolicyDeploymentPerformed(j2p,
              permission);

          ((AtzContainerContractsJacc)m_accSuite).onDeploymentPerformed(false);
      }

      /**
       * Revoking adds the permission to the excluded policy, which denies it regardless of role.
       */
      public void revokePermissionToRoles(AtzContainerPermission permission)
          throws Exception
      {
          Permission j2p =
              ((AtzContainerContractsJacc)m_accSuite).convertPermission(getType
                  (),
                                                                        permission);

          if (null == j2p)
              throw
              new IllegalStateException(("unable to determine permission for type " +
                  getType()));

          ((AtzContainerContractsJacc)m_accSuite).getPolicyConfiguration()
              .addToExcludedPolicy(j2p);

          ((AtzContainerContractsJacc)m_accSuite).onExcludedPolicyDeploymentPerformed(j2p,
              permission);

          ((AtzContainerContractsJacc)m_accSuite).onDeploymentPerformed(false);
      }

      /**
       * EJB permissions are deployed one by one; web security constraints are not accepted here.
       */
      public void apply(SecurityConstraint securityConstraint) throws Exception
      {
          throw new Exception("not a valid method for this type");
      }
  }

  static class JaccWebDeployer
      extends JaccDeployer
  {
      List m_cachedSecurityConstraints = new ArrayList();
      JaccWebDeployer(AtzContainerContractsJacc accSuite)
      {
          super(accSuite, "WEB");
      }

      private void createWebRoleRefPermission(List constraints)
      {
        // aggregated web role ref permissions are not created here
      }

      /**
       * All cached constraints are turned into three permission sets: excluded, unchecked and
       * per-role. Each set is handed to the configuration in a single call.
       */
      void processConstraints (List constraints) throws Exception
      {
        HashMap qpMap = parseConstraints(constraints);

        //create permission sets to be passed to JACC
        HashMap roleMap = new HashMap();//keys are role names with vals that are permission sets
        Permissions excluded = new Permissions();
        Permissions unchecked = new Permissions();

        Iterator it = qpMap.values().iterator();
        while (it.hasNext())
        {
          MapValue m = (MapValue)it.next();
          // Patterns marked irrelevant by their qualifiers contribute no permissions.
          if (!m.irrelevantByQualifier)
          {
            String name = m.urlPatternSpec.toString();
            // A null array means no method of this pattern has that fixed outcome.
            String actions[] = m.getMethodsWithPredefinedOutcome(false);//do up denies
            if (actions != null)
            {
              excluded.add(new WebResourcePermission(name,actions));
              // Denied methods are excluded both as resource and as user data permissions. The
              // null transport type covers every transport.
              excluded.add(new WebUserDataPermission(name,actions,null));//deny with null transport type
            }
            actions = m.getMethodsWithPredefinedOutcome(true);//do up unchecked
            if (actions != null)
            {
              unchecked.add(new WebResourcePermission(name,actions));
            }
            for (int i=0; i< MethodValue.connectKeys.length; i++)//do up user data
            {
              // Bit i of the connect map pairs with connectKeys[i]. Each transport key gets its
              // own user data permission holding its methods.
              actions = m.getConnectMap(1 << i);
              if (actions != null)
              {
                unchecked.add(new WebUserDataPermission(name,actions,(String)MethodValue.connectKeys[i]));
              }
            }
            HashMap rMap = m.getRoleMap();
            for (Iterator i = rMap.keySet().iterator(); i.hasNext();)
            {
              String role = (String)i.next();
              // The role's methods are kept as an Integer bit set and expanded back into a method
              // array here.
              actions = MapValue.getMethodArray((Integer)rMap.get(role));
              // One collection per role collects permissions across every URL pattern.
              Permissions p = (Permissions)roleMap.get(role);
              if (p == null)
              {
                p = new Permissions();
                roleMap.put(role,p);
              }
              p.add(new WebResourcePermission(name,actions));
            }
          }
        }

        // Listeners are notified for each permission before the set is added. A failure in the add
        // therefore follows logging that already reported the permission.
        notifyOnExcluded(excluded);
        ((AtzContainerContractsJacc)m_accSuite).getPolicyConfiguration().addToExcludedPolicy(excluded);

        notifyOnUnchecked(unchecked);
        ((AtzContainerContractsJacc)m_accSuite).getPolicyConfiguration().addToUncheckedPolicy(unchecked);

        for (it = roleMap.keySet().iterator(); it.hasNext();)
        {
          String role = (String)it.next();
          Permissions pCollection = (Permissions)roleMap.get(role);

          notifyOnChecked(role,pCollection);
          ((AtzContainerContractsJacc)m_accSuite).getPolicyConfiguration().addToRole(role,pCollection);
        }

        // the commit is done by finishedDeploymentPhase
      }

      /**
       * This returns a map from URL pattern to its MapValue. A pattern seen in several constraints
       * shares one entry, so its settings merge.
       */
      HashMap parseConstraints(List constraints) throws Exception
      {
        //HashMap keys are urlPattern strings and the vals are multi maps that go from methods to actions, connect mode, and all denies
        HashMap qpMap = new HashMap();
        //Insert default qualified pattern
        qpMap.put("/",new MapValue("/"));

        for (Iterator iter = constraints.iterator(); iter.hasNext();)//for each sc
        {
          SecurityConstraint sc = (SecurityConstraint)iter.next();
          for (Iterator ewrc = sc.getResourceCollections().iterator(); ewrc.hasNext();)//over wrc array
          {
            ResourceCollection wrc = (ResourceCollection)ewrc.next();
            for (Iterator eurl = wrc.getURLPatterns().iterator(); eurl.hasNext();)//over url
            {
              String url = (String)eurl.next();
              // Qualifiers are computed only when a pattern is first seen. Later constraints on
              // the same pattern reuse the existing entry.
              MapValue mValue = (MapValue)qpMap.get(url);
              if (mValue == null)
              {
                mValue = new MapValue(url);
                //find the qualified patterns (current present in qpMap).  we assign a qp
                //to the current bucket if url implies it, and assign url to the bucket
                //of a qp that implies url.
                //the case values are the pattern types returned by MapValue.patternType
                for (Iterator it = qpMap.keySet().iterator(); it.hasNext();)//over keys
                {
                  String otherUrl = (String)it.next();
                  int otherUrlType = MapValue.patternType(otherUrl);
                  // Every new pattern is compared with every pattern already in the map. Depending
                  // on the two types and on MapValue.implies, the new pattern either gains the
                  // other as a qualifier or is added as a qualifier to the other's entry.
                  switch (MapValue.patternType(url))
                  {
                    case 0:
                      if (otherUrlType != 0)
                        mValue.addQualifier(otherUrl);
                      break;
                    case 1:
                      if (otherUrlType == 2 || (otherUrlType == 3 && MapValue.implies(url, otherUrl)))
                        mValue.addQualifier(otherUrl);
                      else if (otherUrlType == 0)
                        ((MapValue)qpMap.get(otherUrl)).addQualifier(url);
                      break;
                    case 2:
                      if ((otherUrlType == 2 || otherUrlType == 3) && MapValue.implies(url, otherUrl))
                        mValue.addQualifier(otherUrl);
                      else if (otherUrlType == 2 && MapValue.implies(otherUrl, url))
                        ((MapValue)qpMap.get(otherUrl)).addQualifier(url);
                      else if (otherUrlType == 1 || otherUrlType == 0)
                        ((MapValue)qpMap.get(otherUrl)).addQualifier(url);
                      break;
                    case 3:
                      if ((otherUrlType == 2 || otherUrlType == 1) && MapValue.implies(otherUrl, url))
                        ((MapValue)qpMap.get(otherUrl)).addQualifier(url);
                      else if (otherUrlType == 0)
                        ((MapValue)qpMap.get(otherUrl)).addQualifier(url);
                      break;
                  }
                }
                qpMap.put(url, mValue);//install a new qp
              }

              // The collection's HTTP methods become a bit set that drives every setting below.
              int methods = MapValue.methodArrayToSet(wrc.getMethods());
              // A constraint with no authorization constraint makes its methods unchecked.
              if (isUnchecked(sc))
                mValue.setPredefinedOutcomeOnMethods(methods,true);
              else
              {
                Iterator eroles = sc.getRoleNames().iterator();
                // An authorization constraint that names no roles excludes its methods.
                if (!eroles.hasNext())
                  mValue.setPredefinedOutcomeOnMethods(methods,false);//no roles: excluded
                else while (eroles.hasNext())
                {
                  String role = (String)eroles.next();
                  // The role mapper's role list is passed along with each role name.
                  mValue.setRoleOnMethods(role,methods,m_accSuite.getRoleMapper().getRoles());
                }
              }
              if (null == sc.getTransportGuaranteeString())
                mValue.setConnectOnMethods(null,methods);
              else
                mValue.setConnectOnMethods(sc.getTransportGuaranteeString(),methods);
            }
          }
        }
        return qpMap;
      }

      boolean isUnchecked(SecurityConstraint sc) {
        return !sc.hasAuthorizationConstraint();
      }

      void notifyOnExcluded(Permissions excluded) {
        for (Enumeration en = excluded.elements(); en.hasMoreElements(); ) {
          Permission j2p = (Permission)en.nextElement();
          AtzContainerPermission permission = AtzContainerPermission.create(j2p);

          ((AtzContainerContractsJacc)m_accSuite).onExcludedPolicyDeploymentPerformed(j2p,
              permission);
          ((AtzContainerContractsJacc)m_accSuite).onDeploymentPerformed(false);
        }
      }

      void notifyOnUnchecked(Permissions unchecked) {
        for (Enumeration en = unchecked.elements(); en.hasMoreElements(); ) {
          Permission j2p = (Permission)en.nextElement();
          AtzContainerPermission permission = AtzContainerPermission.create(j2p);

          ((AtzContainerContractsJacc)m_accSuite).onUncheckedPolicyDeploymentPerformed(j2p,
              permission);
          ((AtzContainerContractsJacc)m_accSuite).onDeploymentPerformed(false);
        }
      }

      void notifyOnChecked(String role, Permissions checked) {
        for (Enumeration en = checked.elements(); en.hasMoreElements(); ) {
          Permission j2p = (Permission)en.nextElement();
          AtzContainerPermission permission = AtzContainerPermission.create(j2p);
          ((AtzContainerContractsJacc)m_accSuite).onCheckedPolicyDeploymentPerformed(j2p,
              permission, role);
          ((AtzContainerContractsJacc)m_accSuite).onDeploymentPerformed(false);
        }
      }

      boolean hasDeferredDeploymentTasks()
      {
          // Only web constraints are deferred, so a non-empty cache is the sole pending work.
          return ! m_cachedSecurityConstraints.isEmpty();
      }

      /**
       * Web permissions depend on every pattern at once, so constraints are collected until this
       * point.
       */
      void finishDeploymentPhase() throws Exception
      {
          // need aggregation info so cannot progressively deploy
          createWebRoleRefPermission(m_cachedSecurityConstraints);
          // The cache is cleared only after processing succeeds. If processing throws, the
          // constraints stay cached and the next finish attempt retries them.
          processConstraints(m_cachedSecurityConstraints);
          clearDeferredDeploymentTasks();
      }

      void clearDeferredDeploymentTasks()
      {
          m_cachedSecurityConstraints.clear();
      }

      /**
       * Web permissions are deployed only through apply(); direct unchecked or excluded additions
       * always throw.
       */
      public void addToUncheckedPolicy(AtzContainerPermission permission)
          throws Exception
      {
          throw new Exception("not implemented");
      }

      public void revokePermissionToRoles(AtzContainerPermission permission)
          throws Exception
      {
          throw new Exception("not implemented");
      }

      public void apply(SecurityConstraint securityConstraint) throws Exception
      {
          // Constraints are only cached here; nothing reaches the policy configuration until
          // finishDeploymentPhase.
          m_cachedSecurityConstraints.add(securityConstraint);
      }
  }

  public void finishedDeploymentPhase() throws Exception {
    /* defer policy to be set (or refreshed) */
    PolicyConfiguration pc = getPolicyConfiguration();

    // Work is done only when the configuration has not been committed yet or web constraints are
    // pending. Otherwise only the context id is set.
    if (!pc.inService() || hasDeferredDeploymentTasks())
    {
      if (pc.inService())
      {
        // A configuration already in service is fetched again without removal. JACC returns it in
        // the open state, so permissions can be added and committed.
        pc = getPolicyConfiguration(true, false);
      }

      if (getCustomerFacingLogger().isLoggable(Level.FINE))
        getCustomerFacingLogger().log(Level.FINE,
                                      "start - finishDeploymentPhase for app {0}",
                                      getContextId());

      ((JaccDeployer)getDeployer("EJB")).finishDeploymentPhase();
      ((JaccDeployer)getDeployer("WEB")).finishDeploymentPhase();

      // commit the configuration and refresh the policy
      pc.commit();
      // The policy is refreshed after the commit so new statements take effect. On first use this
      // call also installs the policy.
      getPolicy().refresh();

      if (getCustomerFacingLogger().isLoggable(Level.FINE))
        getCustomerFacingLogger().log(Level.FINE,
                                      "end - finishDeploymentPhase for app {0}",
                                      getContextId());

    }
    // JACC context ids are per thread, so this binds the calling thread to this application
    // whether or not anything was committed.
    PolicyContext.setContextID(getContextId());
  }

  protected static class JaccAuthorizer
      extends AtzContainerContractsBasic.Authorizer
  {
      JaccAuthorizer(AtzContainerContractsJacc accSuite, String type)
      {
          super(accSuite, type);
      }

      boolean implies(ProtectionDomain pd, Permission permission)
          throws Exception
      {
          // The shared Policy is created lazily here if no earlier call installed it.
          return ((AtzContainerContractsJacc)m_accSuite).getPolicy().implies(pd,
                                                                  permission);
      }

      public boolean isAuthorized(Subject subject,
                                  AtzContainerPermission permission,
                                  CodeSource codeSource) throws Exception
      {
          // A subject is required here even though getProtectionDomain would accept null.
          if (null != subject && null != permission)
          {
              ProtectionDomain pd =
                  ((AtzContainerContractsJacc)m_accSuite).getProtectionDomain(subject,
                      codeSource);

              return isAuthorized(permission, pd);
          } else
              throw new IllegalArgumentException("subject and permission are both required");
      }

      public boolean isAuthorized(AtzContainerPermission permission,
                                  ProtectionDomain pd) throws Exception
      {
          if (null != permission && null != pd)
          {
              // Conversion uses the authorizer's type, so an unknown type or incomplete data gives
              // a null permission.
              Permission j2p =
                  ((AtzContainerContractsJacc)m_accSuite).convertPermission(getType
                      (),
                                                                            permission);

              boolean decision = implies(pd, j2p);

              ((AtzContainerContractsJacc)m_accSuite).onAuthorizationPerformed(permission,
                  decision, pd);

              return decision;

          } else
              throw new IllegalArgumentException("permission and policy domain are both required");
      }
  }

  /* class lookup helpers for the logger initialisation */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is erased, so a checked Throwable propagates without being declared. The
    // RuntimeException return type only lets callers write "throw rethrow(t)" so the compiler sees
    // the path end.
    throw (T)thrown;
  }

  static Class classForName(String className)
  {
    try
    {
      try
      {
        return Class.forName(className);
      } catch (ClassNotFoundException ex)
      {
        // A missing class becomes a NoClassDefFoundError with the original exception as its cause.
        // The outer catch then rethrows it unchanged, so static initialization fails with that
        // error.
        throw ((NoClassDefFoundError)new NoClassDefFoundError().initCause(ex));
      }
    } catch (Throwable t)
     {
       throw rethrow(t);
     }
  }

  /* s_traceLogger is the TraceLogger for AtzContainerContractsJacc */
  private static final Logger s_traceLogger =
      TraceLogger.getLogger((AtzContainerContractsJacc.classAtzContainerContractsJacc==null?(AtzContainerContractsJacc.classAtzContainerContractsJacc = classForName("oracle.oc4j.security.acc.AtzContainerContractsJacc")):AtzContainerContractsJacc.classAtzContainerContractsJacc));

  /* s_customerFacingLogger is the CustomerFacingLogger for AtzContainerContractsJacc */
  private static final Logger s_customerFacingLogger =
      CustomerLogger.
      getLogger("oracle.j2ee.security.oc4j",
                (AtzContainerContractsJacc.classSecurityMessageBundle == null?(AtzContainerContractsJacc.classSecurityMessageBundle = classForName("oracle.j2ee.security.SecurityMessageBundle")):AtzContainerContractsJacc.classSecurityMessageBundle).getName());

  /**
   * These fields have no initializers, so static initialization does not reset them after the
   * logger initializers above have filled them. Adding "= null" here would clear the cached
   * classes after use.
   */
  static Class classAtzContainerContractsJacc;
  static Class classSecurityMessageBundle;
}
