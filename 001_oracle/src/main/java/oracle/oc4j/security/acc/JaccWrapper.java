/*
 * Feeds the security data of one deployment (EJB exclude lists, method permissions, role
 * references, web constraints and role mappings) into the deployers and role map writer of the
 * AtzContainerContracts found for the policy context id, then answers EJB and web authorization
 * questions through that context's authorizers. A check builds a Subject from the user's name and
 * group names, wraps its principals in a ProtectionDomain, wraps the JACC permission in an
 * AtzContainerPermission and asks the EJB or WEB authorizer. The add methods are called before
 * finishDeployment, which ends the deployment phase of the contracts. Default security roles live
 * in a static map keyed by context id and shared by every instance; the admin user and members of
 * the default role skip the authorizer.
 */
package oracle.oc4j.security.acc;

import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.auth.OC4JPrincipal;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.ejb.deployment.ExcludeList;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;
import com.dorbevel.server.ejb.deployment.MethodPermission;
import com.dorbevel.server.http.deployment.SecurityConstraint;
import com.dorbevel.util.SecurityProperties;

import java.security.Permission;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EnterpriseBean;
import javax.security.auth.Subject;
import javax.security.jacc.EJBMethodPermission;
import javax.security.jacc.PolicyContextException;
import javax.security.jacc.WebResourcePermission;
import javax.xml.soap.SOAPMessage;

import oracle.j2ee.util.TraceLogger;
import oracle.security.jazn.oc4j.JAZNUserAdaptor;

/**
 * Passes deployment descriptor security data to the JACC container contracts of a
 * policy context and performs EJB and web authorization checks against them.
  */
public class JaccWrapper
{
    /**
     * Key for both the contracts lookup and the static default role map.
     */
    private String contextId;
    
    /**
     * When set, getJaccContracts returns it instead of asking the default factory.
     */
    private AtzContainerContracts m_atzContractOveride;

    /**
     * One default role per context id; a second addDefaultSecurityRole for the same id replaces
     * the first.
     */
    private static Map defaultSecurityRoles = Collections.synchronizedMap(new HashMap());
    /**
     * The class is resolved once through classForName and cached in jaccWrapperClass; a failed
     * lookup surfaces as NoClassDefFoundError during class initialization.
     */
    private static Logger m_logger = TraceLogger.getLogger(JaccWrapper.jaccWrapperClass == null ? (JaccWrapper.jaccWrapperClass = classForName("oracle.oc4j.security.acc.JaccWrapper")) : JaccWrapper.jaccWrapperClass);
    /**
     * Read once when the class loads, so later property changes are not seen by isJaccEnabled.
     */
    private static final boolean enabled = SecurityProperties.getOracleOc4JSecurityJACC();
    
    public AtzContainerContracts getJaccContracts() throws Exception 
    {
        // Looked up on every call, with no caching in this class.
        return null != m_atzContractOveride
                    ? m_atzContractOveride
                    : AtzContainerContractsFactory.getDefault().getAtzContainerContracts(contextId);
    }
                    
    public AtzContainerDeployer getJaccEJBDeployer()  {
        // Like the other getters below, failures are logged and null is returned, so callers that
        // dereference the result then fail with a NullPointerException that their own catch
        // handles.
        try 
        {
            return getJaccContracts().getDeployer("EJB");
        } 
        catch (Exception e){
            m_logger.log(Level.WARNING, "Exception:",e);
            return null;    
        }
    } 
                   
    public AtzContainerDeployer getJaccWebDeployer()            
    {
        try 
        {
            return getJaccContracts().getDeployer("WEB");
        } 
        catch (Exception e)
        {
            m_logger.log(Level.WARNING, "Exception:",e);
            return null;    
        }
    }
    
    public AtzContainerRoleMapper getJaccRoleMapper()
    {
        try 
        {
            return getJaccContracts().getRoleMapper();
        } 
        catch (Exception e)
        {
            m_logger.log(Level.WARNING, "Exception:",e);
            return null;    
        }
    }     
        
    public AtzContainerRoleMapWriter getJaccRoleMapWriter()
    {
        try 
        {
            // The role map writer comes from the EJB deployer and serves every role mapping added
            // through addRoleMapping.
            return getJaccEJBDeployer().getRoleMapWriter();
        } catch (Exception e)
        {
            m_logger.log(Level.WARNING, "Exception:",e);
            return null;    
        }
    }
    
    public AtzContainerAuthorizer getJaccEJBAuthorizer()
    {
        try 
        {
            return getJaccContracts().getAuthorizer("EJB");
        } catch (Exception e)
        {
            m_logger.log(Level.WARNING, "Exception:",e);
            return null;    
        }
    }
    
    public AtzContainerAuthorizer getJaccWebAuthorizer()
    {
        try 
        {
            return getJaccContracts().getAuthorizer("WEB");
        } catch (Exception e)
        {
            m_logger.log(Level.WARNING, "Exception:",e);
            return null;    
        }
    }

    /**
     * @param contextId the JACC policy context id; the contracts are looked up by it
     * through the default AtzContainerContractsFactory
     */
    public JaccWrapper(String contextId)
    {
        this.contextId = contextId;
    }
    
    /**
     * @param contextId the JACC policy context id
     * @param atzContract contracts used instead of the ones of the default
     * AtzContainerContractsFactory; ignored when null
     */
    public JaccWrapper(String contextId, AtzContainerContracts atzContract) 
    {
        this.contextId = contextId;
        
        if (null != atzContract)
            m_atzContractOveride = atzContract;
    }

    public void addDefaultSecurityRole(SecurityRole securityRole) throws PolicyContextException
    {
        // Stored under contextId, so isUserAuthorizedByDefaultSecurityRole of any wrapper for the
        // same context sees it.
        defaultSecurityRoles.put(contextId, securityRole);
    }

    public void addExcludeListforEJB(ExcludeList excludeList) throws PolicyContextException
    {
        // Any failure stops the loop and is rethrown as PolicyContextException; methods revoked
        // before it stay revoked.
        try 
        {
            Iterator methods = excludeList.getMethods().iterator();

            while (methods.hasNext()) 
            {
                MethodDescriptor methodDescriptor = (MethodDescriptor) methods.next();
                getJaccEJBDeployer().revokePermissionToRoles(createAtzContainerPermission(methodDescriptor));
            }
        }
        catch (Exception e) 
        {
            throw new PolicyContextException(e);
        }
    }
    
    public void addEJBMethodPermission(MethodPermission methodPermission) throws PolicyContextException 
    {
        try 
        {
            // Each descriptor becomes its own permission; unchecked permissions go to the
            // unchecked policy, the rest are granted to the role names of the method permission.
            MethodDescriptor[] descriptors = methodPermission.getMethods();

            for (int xDescriptor = 0; xDescriptor < descriptors.length; xDescriptor++) 
            {
                MethodDescriptor descriptor = descriptors[xDescriptor];
                AtzContainerPermission p = createAtzContainerPermission(descriptor);  

                if (methodPermission.isUnchecked()) 
                    getJaccEJBDeployer().addToUncheckedPolicy(p);    
                else 
                    getJaccEJBDeployer().grantPermissionToRoles(p, methodPermission.getRoleNames());
            }
        }
        catch (Exception e) 
        {
            throw new PolicyContextException(e);
        }
    }
    
    public void addEJBSecurityRoleRef(SecurityRoleReference securityRoleRef, String ejbName)throws PolicyContextException 
    {
        // Failures are only logged, so a bad role reference does not stop deployment. Example:
        // ejbName "Cart", reference name "mgr" and link "Manager" grant the permission (Cart, mgr)
        // to role Manager.
        try 
        {
            // EJBRoleRefPermissions have the ejbName as the name for the permission. the action is the roleName passed in the deploy process
            AtzContainerPermission ejbRoleRefPermission = AtzContainerPermission.createEJBRoleRefPermission(ejbName, securityRoleRef.getName());
            String[] roles = {securityRoleRef.getLink()};
            getJaccEJBDeployer().grantPermissionToRoles(ejbRoleRefPermission, roles);
        }
        catch (Exception e) 
        {
            m_logger.log(Level.WARNING, "Exception:",e);
        }
    }
    
    public void addWebSecurityConstraint(SecurityConstraint securityConstraint)throws PolicyContextException 
    {
        try 
        {
            getJaccWebDeployer().apply(securityConstraint);    
        }
        catch (Exception e) 
        {
            throw new PolicyContextException(e);
        }
    }
    
    // for web servlet roles
    public synchronized void addWebSecurityRoleRef(SecurityRoleReference securityRoleRef, String servletName) throws PolicyContextException 
    {
        try 
        {    
            // WebRoleRefPermissions have the servletName as the name for the permission. the action is the roleName passed in the deploy process
            AtzContainerPermission p = AtzContainerPermission.createWebRoleRefPermission(servletName, securityRoleRef.getName());
            // Same naming as the EJB case (servlet name, reference name), but the linked role is
            // passed as a singleton collection rather than an array; failures are only logged.
            getJaccWebDeployer().grantPermissionToRoles(p, Collections.singleton(securityRoleRef.getLink()));
        }
        catch (Exception e) 
        {
            m_logger.log(Level.WARNING, "Exception:",e);
        }
    }
    
    public void addRoleMapping(SecurityRole securityRole)throws PolicyContextException 
    {
        try 
        {
            // Users and groups both become OC4JPrincipal values of their name, so the writer
            // receives no distinction between a user and a group of the same name.
            Iterator itar = securityRole.getUsers().iterator();
        
            while (itar.hasNext()) 
            {
                Principal p = new OC4JPrincipal((String) itar.next());
                getJaccRoleMapWriter().assignPrincipalToRole(p, securityRole.getName());
            }    
        
            itar = securityRole.getGroups().iterator();
        
            while (itar.hasNext()) 
            {
                Principal p = new OC4JPrincipal((String) itar.next());
                getJaccRoleMapWriter().assignPrincipalToRole(p, securityRole.getName());
            }
        }
        catch (Exception e) 
        {
            throw new PolicyContextException(e);
        }
    }
    
    public void finishDeployment() throws Exception 
    {
        // Call after all add methods for this context have run.
        getJaccContracts().finishedDeploymentPhase();
    }
            
    public boolean authorizeEJB(EJBMethodPermission permission, User user, Object[] arguments, EnterpriseBean bean, SOAPMessage soapMessage) 
    {
        // users of the default security role are always authorized
        if (isUserAuthorizedByDefaultSecurityRole (user))
            return true;
        // admin is always authorized
        if (isAdminUser(user))
            return true;
        else
        {
            Subject subject = createSubjectFromUser(user);
            return authorizeEJB(permission, subject, arguments, bean, soapMessage);
        }
    }
    
    /**
     * Check if user is in default security role.
     * 
     *   User within the default security mapping always gets access to the application.
     *
     */
    private boolean isUserAuthorizedByDefaultSecurityRole(User user)
    {
        // No default role registered for the context means the user is not authorized by this
        // path.
        SecurityRole defaultRole = (SecurityRole)defaultSecurityRoles.get(contextId);
        boolean retVal = false;

        if (defaultRole == null)
        {
            retVal = false;
        } 
        else 
        {
            // A role that implies all grants every user without looking at its lists.
            retVal = defaultRole.impliesAll();
            if (!retVal) 
            {
                List defaultRoleUsers = defaultRole.getUsers();
                if (!defaultRoleUsers.isEmpty()) 
                {
                    for (Iterator iterator = defaultRoleUsers.iterator(); iterator.hasNext();) 
                    {
                        // the role holds users and groups by name
                        if (iterator.next().equals(user.getName())) 
                        {
                            retVal = true;
                            break;
                        }
                    }
                } 
                        
                // The group loop runs even after a user match; it can only set the result to true.
                List defaultRoleGroups = defaultRole.getGroups();
                if (!defaultRoleGroups.isEmpty()) 
                {
                    for (Iterator iterator = defaultRoleGroups.iterator(); iterator.hasNext();) 
                    {
                        // A new Subject is built for each group name, and matching relies on
                        // OC4JPrincipal equality, so a user whose own name equals a group name
                        // also matches that group.
                        OC4JPrincipal g = new OC4JPrincipal((String) iterator.next());
                        
                        if (createSubjectFromUser(user).getPrincipals().contains(g)) 
                        {
                            retVal = true;
                            break;
                        }

                    }
                }
            }
        }
        
        return retVal;    
    }

    /**
     * Checks the permission for the subject through the EJB authorizer.
     */
    public boolean authorizeEJB(EJBMethodPermission permission, Subject subject, Object[] arguments, EnterpriseBean bean, SOAPMessage soapMessage) 
    {
        // Always asks the EJB authorizer.
        boolean authorized = check(permission, subject, false);

        if (!authorized)
            authorized = checkDefaultRoleAuthorized(subject);
        return authorized;
    }
    
    // always false
    private boolean checkDefaultRoleAuthorized(Subject subject) 
    {
      return false;
    }

    boolean check(Permission permission, Subject subject, boolean isWeb) 
    {
        boolean result = false;

        try 
        {
            // The domain has no code source, permissions or class loader; only the subject's
            // principals are available to the authorizer.
            ProtectionDomain pd = createProtectionDomain(subject);

            // Wraps the raw JACC permission whatever the JACC optimization flag of
            // AtzContainerPermission holds.
            AtzContainerPermission atzPermission = AtzContainerPermission.create(permission);

            // The isWeb argument plays no part in this overload.
            result = getJaccEJBAuthorizer().isAuthorized(atzPermission, pd);
        }
        catch (Exception e) 
        {
            // Any failure, including a null authorizer, leaves the result false.
            m_logger.log(Level.WARNING, "Exception:",e);
        }
        catch (Throwable t)
        {
            // any other failure leaves the check unauthorized
        }

        return result;
    }

    boolean check(Permission permission, User user, boolean isWeb) 
    {
        boolean result = false;
        
        try 
        {        
            Subject subject = createSubjectFromUser(user);
            ProtectionDomain pd = createProtectionDomain(subject);

            AtzContainerPermission atzPermission = AtzContainerPermission.create(permission);
            // isWeb selects the WEB or EJB authorizer.
            result = (isWeb ? getJaccWebAuthorizer() : getJaccEJBAuthorizer()).isAuthorized(atzPermission, pd);
        }
        catch (Exception e) 
        {
            m_logger.log(Level.WARNING, "Exception:",e);
        }
        catch (Throwable t)
        {
            // any other failure leaves the check unauthorized
        }
    
        return result;
    }
    
    private Principal[] getPrincipalArray(Subject subject) 
    {
        // A null subject gives a domain with a null principal array.
        if(null == subject)
            return null;

        // The array is sized from the principal set and filled by one pass over it.
        Principal[] p = new Principal[subject.getPrincipals().size()];
        int i = 0;
        Iterator iter = subject.getPrincipals().iterator();
    
        while (iter.hasNext()) 
            p[i++] = (Principal) iter.next();
    
        return p;
    }    
    
    private ProtectionDomain createProtectionDomain(Subject subject) 
    {
        return new ProtectionDomain(null, null, null, getPrincipalArray(subject));
    }
    
    /**
     * Example: user "alice" in groups "dev" and "ops" yields three OC4JPrincipal values: alice,
     * dev and ops. Group principals are rebuilt from their names, so only names are kept.
     */
    static Subject createSubjectFromUser(User user) 
    {
        Subject s = new Subject();
        
        // Add the user name as a Principal.
        s.getPrincipals().add(new OC4JPrincipal(user.getName()));

        // Add the group Principals.
        Iterator groups = user.getGroups().iterator();
        
        while (groups.hasNext()) 
        {
            s.getPrincipals().add(new OC4JPrincipal(((Principal) groups.next()).getName()));
        }

        return s;
    }
    
    public boolean authorizeWeb(String requestURI, String contextPath, String method, int transportLevel, User user) 
    {
        // admin is always authorized
        if (isAdminUser(user))
        {
            return true;
        }
        else 
        {
            boolean authorized = false;

            try 
            {
                // Example: requestURI "/shop/cart" with contextPath "/shop" gives "/cart";
                // "/shop/" gives "/" and then the empty string.
                String uri = getUriMinusContextPath(requestURI.toString(), contextPath);
                WebResourcePermission wrp = new WebResourcePermission(uri, method);
                authorized = check(wrp, user, true);    
            }
            catch (Exception e)
            {
                // Any failure is printed and the request stays unauthorized.
                e.printStackTrace();
            }

            return authorized;
        }
    }

    boolean isAdminUser(User user)
    {
        // Only a JAZNUserAdaptor equal to the server's admin user counts as admin.
        if (!(user instanceof JAZNUserAdaptor))
            return false;
        JAZNUserAdaptor jaznUser = (JAZNUserAdaptor) user;
        if (jaznUser.equals(ApplicationServer.getInstance().getAdminUser()))
            return true;
        else
            return false;
    }

    boolean isAnonymousUser(User user)
    {
        ApplicationServer appServer = ApplicationServer.getInstance();
        User anonUser = appServer.getAnonymousUser();
        // True only when the server has an anonymous user and it equals the given user.
        if (anonUser != null && anonUser.equals(user))
            return true;
        else
            return false;
    }

    private static String getUriMinusContextPath(String auri, String contextPath) 
    {
        String uri = auri;

        if (uri != null) 
        {
            // The prefix is removed by length alone, so the URI is taken to start with the context
            // path.
            int contextLength = contextPath == null ? 0 : contextPath.length();

            if (contextLength > 0) 
            {
                uri = uri.substring(contextLength);
            }

            if (uri.equals("/")) 
            {
                uri = "";
            }
        } 
        else 
        {
            // A null URI is mapped to the empty string.
            uri = "";
        }

        return uri;
    }
    
    private AtzContainerPermission createAtzContainerPermission(MethodDescriptor methodDescriptor) 
    {
        String ejbName = methodDescriptor.getBeanName();

        String methodName = methodDescriptor.getName();
        int type = methodDescriptor.getType();
        String methodInterface = null;

        // A type of zero or less leaves the interface null; a positive type is turned into its
        // interface name by MethodDescriptor.
        if (type > 0) 
            methodInterface = MethodDescriptor.getMethodOriginName(type);
        
        String[] arguments = methodDescriptor.getParameterNames();

        // An empty parameter list becomes null, so no-argument descriptors carry no argument
        // array.
        if (arguments == null || arguments.length == 0) 
            arguments = null;
        
        //create ejbmethodpermission 
        return AtzContainerPermission.createEJBMethodPermission(ejbName, methodName, methodInterface, arguments);    
    }

    public static boolean isJaccEnabled()
    {
        return enabled;
    }
    
    static Class classForName(String className)
    {
        try
        {
            // ClassNotFoundException is rethrown as NoClassDefFoundError with the original as its
            // cause.
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }

    /**
     * Holds the class resolved for the logger once it has been looked up.
     */
    static Class jaccWrapperClass;

}
