/*
 * Exposes the security provider management of one application as a model MBean whose operations
 * all reach a SecurityProviderCallbackIf through reflection. The constructor stores the
 * application name, callback and application, sets the object name, and then registers one
 * operation for each public method of SecurityProviderManagerMBean. Each interface method here
 * calls invokeProvider with its own name, its exact parameter classes and its arguments, so the
 * provider's runtime class must declare a public method with that name and those exact types.
 * Results are cast back to the declared return type. handleNotification uses the same kind of
 * lookup to call an optional refresh when the application is reported running.
 */
package oracle.oc4j.admin.management.mbeans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.management.MBeanParameterInfo;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import com.dorbevel.server.Application;

import oracle.security.jazn.jmx.SecurityProviderCallbackIf;

/**
 * Model MBean of the security provider (users, roles, realms, permissions, login modules) of one
 * application. Its object name is
 * <b>:j2eeType=Security,name=SecurityProvider,J2EEApplication=<i>application</i>,J2EEServer=standalone</b>.
 * Each operation is carried out by the provider's management callback, whose public method of the
 * same name and parameter types is called. The MBean listens to its application: when the
 * application is running again, the provider is refreshed if it offers a no-argument refresh
 * method.
 */
public class SecurityProviderManager extends J2EEServerDependentObjectBase
    implements SecurityProviderManagerMBean, NotificationListener
{
    /**
     * Appears in the object name, in the description and in every error message raised by
     * invokeProvider.
     */
    private String applicationName_ = null;
    /**
     * May be null. Every operation then fails with IllegalStateException, and notifications are
     * ignored.
     */
    private SecurityProviderCallbackIf callBack_ = null;
    /**
     * Held only so getApplication can return it; nothing else here reads it.
     */
    private Application application_ = null;

    public SecurityProviderManager(String applicationName, SecurityProviderCallbackIf callBack,
                                   Application application)
    {
        // Fixes the domain to "oc4j" for every instance, whatever the application.
        super("oc4j");
        applicationName_ = applicationName;
        callBack_ = callBack;
        application_ = application;
        // For application "shop" the base name is
        // ":j2eeType=Security,name=SecurityProvider,J2EEApplication=shop,J2EEServer=" followed by
        // the server name from the base class.
        setBaseObjectName(":j2eeType=Security,name=SecurityProvider,J2EEApplication=" +
                          applicationName +
                          ",J2EEServer=" + getJ2eeServerName());
        init();
    }

    private void init()
    {
        // The operations are those of the management interface; the messages have no
        // descriptions for them, so each is described by its name.
        Method[] ops = SecurityProviderManagerMBean.class.getMethods();
        // On an interface, getMethods returns its public methods, including those inherited from
        // superinterfaces, in no particular order. Overloads such as listUsers() and
        // listUsers(String) each become a separate operation.
        for (int i = 0; i < ops.length; i++)
        {
            Class[] types = ops[i].getParameterTypes();
            MBeanParameterInfo[] params = new MBeanParameterInfo[types.length];
            for (int j = 0; j < types.length; j++)
            {
                // Parameters are named p0, p1 and so on and described by their type name. For
                // example, listRoles(String, String, Boolean) gets p0 and p1 as java.lang.String
                // and p2 as java.lang.Boolean.
                params[j] = new MBeanParameterInfo("p" + j, types[j].getName(), types[j].getName());
            }
            // The return type is Class.getName() of the method's return type, so void methods
            // register "void" and String[] registers "[Ljava.lang.String;". Every operation gets
            // UNKNOWN impact and no descriptor map.
            addModelMBeanOperationInfo(new ModelMBeanOperationInfo(ops[i].getName(), ops[i].getName(),
                                                                   params,
                                                                   ops[i].getReturnType().getName(),
                                                                   ModelMBeanOperationInfo.UNKNOWN));
        }
    }

    public String getDescription()
    {
        // Built from the application name with no message lookup; for "shop" it is
        // "SecurityProvider shop".
        return "SecurityProvider " + applicationName_;
    }

    /**
     * @return the application whose security provider this MBean manages
     */
    public final Application getApplication()
    {
        return application_;
    }

    public void handleNotification(Notification notification, Object handback)
    {
        // Only notifications of type "j2ee.state.running" trigger a refresh. Every other type is
        // ignored, and so is any notification when there is no callback; the handback is never
        // used.
        if (!"j2ee.state.running".equals(notification.getType()) || callBack_ == null)
        {
            return;
        }
        try
        {
            // The lookup is on the provider's runtime class, so refresh need not be declared in
            // SecurityProviderCallbackIf; it must be public and take no arguments.
            Method refresh = callBack_.getClass().getMethod("refresh", new Class[0]);
            refresh.invoke(callBack_, new Object[0]);
        }
        catch (NoSuchMethodException e)
        {
            // This provider has nothing to refresh.
        }
        catch (Exception e)
        {
            // Any other failure, an exception thrown by refresh itself included (it arrives
            // wrapped in InvocationTargetException), is rethrown unchecked to whoever delivered
            // the notification.
            throw new oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException(e);
        }
    }

    private Object invokeProvider(String name, Class[] types, Object[] args) throws Exception
    {
        if (callBack_ == null)
        {
            // Checked first, so a missing provider is reported with the application name rather
            // than as a NullPointerException from getClass.
            throw new IllegalStateException("No security provider for application " + applicationName_);
        }
        Method method;
        try
        {
            // getMethod matches public methods by exact parameter classes, with no widening or
            // boxing. A provider method taking boolean or List would not match Boolean.class or
            // ArrayList.class passed here.
            method = callBack_.getClass().getMethod(name, types);
        }
        catch (NoSuchMethodException e)
        {
            // A provider that lacks the method is reported as unsupported, naming both the
            // application and the operation, instead of surfacing NoSuchMethodException.
            throw new UnsupportedOperationException("The security provider of application " +
                                                    applicationName_ + " does not support " + name);
        }
        try
        {
            // Method.invoke boxes a primitive return, so an int result arrives as Integer and a
            // void method yields null. IllegalAccessException and IllegalArgumentException from
            // invoke propagate unchanged through the throws clause.
            return method.invoke(callBack_, args);
        }
        catch (InvocationTargetException e)
        {
            // Unwraps the provider's own exception so callers see it directly rather than the
            // reflection wrapper; a cause that is not an Exception is rethrown as an Error.
            Throwable t = e.getTargetException();
            if (t instanceof Exception)
            {
                throw (Exception) t;
            }
            throw (Error) t;
        }
    }

    public ArrayList listRealms() throws Exception {
        // Every operation below follows one pattern: the operation name, the exact parameter
        // classes of this overload, the arguments in the same order, then a cast of the result to
        // the declared return type. The cast throws ClassCastException if the provider returns
        // another type.
        return (ArrayList) invokeProvider("listRealms", new Class[] {  }, new Object[] {  });
    }

    public ArrayList listUsers() throws Exception {
        return (ArrayList) invokeProvider("listUsers", new Class[] {  }, new Object[] {  });
    }

    public ArrayList listUsers(String a0) throws Exception {
        // The Class array picks the overload: this call looks up listUsers(String), while the
        // method above looks up listUsers().
        return (ArrayList) invokeProvider("listUsers", new Class[] { String.class }, new Object[] { a0 });
    }

    public ArrayList listUserswRole(String a0, String a1) throws Exception {
        return (ArrayList) invokeProvider("listUserswRole", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public String listUserswPerm(String a0, String a1, String[] a2) throws Exception {
        return (String) invokeProvider("listUserswPerm", new Class[] { String.class, String.class, String[].class }, new Object[] { a0, a1, a2 });
    }

    public ArrayList listRoles() throws Exception {
        return (ArrayList) invokeProvider("listRoles", new Class[] {  }, new Object[] {  });
    }

    public ArrayList listRoles(String a0) throws Exception {
        return (ArrayList) invokeProvider("listRoles", new Class[] { String.class }, new Object[] { a0 });
    }

    public ArrayList listRoles(String a0, String a1, Boolean a2) throws Exception {
        // Boolean.class, not boolean.class, so the provider must declare the wrapper type for the
        // third parameter.
        return (ArrayList) invokeProvider("listRoles", new Class[] { String.class, String.class, Boolean.class }, new Object[] { a0, a1, a2 });
    }

    public ArrayList listRoleRoles(String a0, String a1, Boolean a2) throws Exception {
        return (ArrayList) invokeProvider("listRoleRoles", new Class[] { String.class, String.class, Boolean.class }, new Object[] { a0, a1, a2 });
    }

    public HashMap listLoginModules() throws Exception {
        return (HashMap) invokeProvider("listLoginModules", new Class[] {  }, new Object[] {  });
    }

    public Vector listLoginModules(String a0) throws Exception {
        // The two listLoginModules overloads return different types, HashMap without an argument
        // and Vector with one, and each cast matches its own overload.
        return (Vector) invokeProvider("listLoginModules", new Class[] { String.class }, new Object[] { a0 });
    }

    public String listLoginModule(String a0, String a1) throws Exception {
        return (String) invokeProvider("listLoginModule", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public void addRealm(String a0, String a1, String a2, String a3) throws Exception {
        // Void operations discard the value from invokeProvider, which is null for a void provider
        // method.
        invokeProvider("addRealm", new Class[] { String.class, String.class, String.class, String.class }, new Object[] { a0, a1, a2, a3 });
    }

    public void addUser(String a0, String a1, String a2) throws Exception {
        invokeProvider("addUser", new Class[] { String.class, String.class, String.class }, new Object[] { a0, a1, a2 });
    }

    public void addRole(String a0, String a1) throws Exception {
        invokeProvider("addRole", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public void setLoginModule(String a0, String a1, String a2, Map a3) throws Exception {
        invokeProvider("setLoginModule", new Class[] { String.class, String.class, String.class, Map.class }, new Object[] { a0, a1, a2, a3 });
    }

    public void remRealm(String a0) throws Exception {
        invokeProvider("remRealm", new Class[] { String.class }, new Object[] { a0 });
    }

    public void remUser(String a0, String a1) throws Exception {
        invokeProvider("remUser", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public void remRole(String a0, String a1) throws Exception {
        invokeProvider("remRole", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public void remLoginModule(String a0, String a1) throws Exception {
        invokeProvider("remLoginModule", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public ArrayList listUserPerms(String a0, String a1) throws Exception {
        return (ArrayList) invokeProvider("listUserPerms", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public ArrayList listRolePerms(String a0, String a1) throws Exception {
        return (ArrayList) invokeProvider("listRolePerms", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public ArrayList listPrncplPerms(String a0, String a1) throws Exception {
        return (ArrayList) invokeProvider("listPrncplPerms", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public void grantUserPerm(String a0, String a1, String a2, String[] a3) throws Exception {
        // The String[] is a single element of the argument array, so the provider receives the
        // array itself rather than its items spread as separate arguments.
        invokeProvider("grantUserPerm", new Class[] { String.class, String.class, String.class, String[].class }, new Object[] { a0, a1, a2, a3 });
    }

    public void grantRolePerm(String a0, String a1, String a2, String[] a3) throws Exception {
        invokeProvider("grantRolePerm", new Class[] { String.class, String.class, String.class, String[].class }, new Object[] { a0, a1, a2, a3 });
    }

    public void grantPrncplPerm(String a0, String a1, String a2, String[] a3) throws Exception {
        invokeProvider("grantPrncplPerm", new Class[] { String.class, String.class, String.class, String[].class }, new Object[] { a0, a1, a2, a3 });
    }

    public void grantUserRole(String a0, String a1, String a2) throws Exception {
        invokeProvider("grantUserRole", new Class[] { String.class, String.class, String.class }, new Object[] { a0, a1, a2 });
    }

    public void grantUserRoles(ArrayList a0, String a1, String a2) throws Exception {
        // ArrayList.class must match the provider's declared type exactly; a provider declaring
        // List would not be found.
        invokeProvider("grantUserRoles", new Class[] { ArrayList.class, String.class, String.class }, new Object[] { a0, a1, a2 });
    }

    public void grantRoleRole(String a0, String a1, String a2) throws Exception {
        invokeProvider("grantRoleRole", new Class[] { String.class, String.class, String.class }, new Object[] { a0, a1, a2 });
    }

    public void revokeUserRole(String a0, String a1, String a2) throws Exception {
        invokeProvider("revokeUserRole", new Class[] { String.class, String.class, String.class }, new Object[] { a0, a1, a2 });
    }

    public void revokeUserRoles(ArrayList a0, String a1, String a2) throws Exception {
        invokeProvider("revokeUserRoles", new Class[] { ArrayList.class, String.class, String.class }, new Object[] { a0, a1, a2 });
    }

    public void revokeRoleRole(String a0, String a1, String a2) throws Exception {
        invokeProvider("revokeRoleRole", new Class[] { String.class, String.class, String.class }, new Object[] { a0, a1, a2 });
    }

    public void revokeUserPerm(String a0, String a1, String a2, String[] a3) throws Exception {
        invokeProvider("revokeUserPerm", new Class[] { String.class, String.class, String.class, String[].class }, new Object[] { a0, a1, a2, a3 });
    }

    public void revokeRolePerm(String a0, String a1, String a2, String[] a3) throws Exception {
        invokeProvider("revokeRolePerm", new Class[] { String.class, String.class, String.class, String[].class }, new Object[] { a0, a1, a2, a3 });
    }

    public void revokePrncplPerm(String a0, String a1, String a2, String[] a3) throws Exception {
        invokeProvider("revokePrncplPerm", new Class[] { String.class, String.class, String.class, String[].class }, new Object[] { a0, a1, a2, a3 });
    }

    public void setPasswd(String a0, String a1, String a2, String a3) throws Exception {
        invokeProvider("setPasswd", new Class[] { String.class, String.class, String.class, String.class }, new Object[] { a0, a1, a2, a3 });
    }

    public Boolean checkPwd(String a0, String a1, String a2) throws Exception {
        return (Boolean) invokeProvider("checkPwd", new Class[] { String.class, String.class, String.class }, new Object[] { a0, a1, a2 });
    }

    public void parseOrionXML(String a0, String a1) throws Exception {
        invokeProvider("parseOrionXML", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public void setProperty(String a0, String a1) throws Exception {
        invokeProvider("setProperty", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public String getProperty(String a0) throws Exception {
        return (String) invokeProvider("getProperty", new Class[] { String.class }, new Object[] { a0 });
    }

    public void removeProperty(String a0) throws Exception {
        invokeProvider("removeProperty", new Class[] { String.class }, new Object[] { a0 });
    }

    public void setproperties(java.util.Properties a0) throws Exception {
        // The lowercase name is looked up as written, so the provider must use the same spelling;
        // Properties.class must also match exactly.
        invokeProvider("setproperties", new Class[] { java.util.Properties.class }, new Object[] { a0 });
    }

    public java.util.Properties getproperties() throws Exception {
        return (java.util.Properties) invokeProvider("getproperties", new Class[] {  }, new Object[] {  });
    }

    public int getRealmRoleCount(String a0) throws Exception {
        // The provider's Integer is unboxed here; a null result would make intValue throw
        // NullPointerException.
        return ((Integer) invokeProvider("getRealmRoleCount", new Class[] { String.class }, new Object[] { a0 })).intValue();
    }

    public int getRealmUserCount(String a0) throws Exception {
        return ((Integer) invokeProvider("getRealmUserCount", new Class[] { String.class }, new Object[] { a0 })).intValue();
    }

    public Map getRealmsRoleCount() throws Exception {
        // The cast does not copy, so the caller gets the same Map object the provider returned.
        return (Map) invokeProvider("getRealmsRoleCount", new Class[] {  }, new Object[] {  });
    }

    public Map getRealmsUserCount() throws Exception {
        return (Map) invokeProvider("getRealmsUserCount", new Class[] {  }, new Object[] {  });
    }

    public Map getRolesUserCount(String a0) throws Exception {
        return (Map) invokeProvider("getRolesUserCount", new Class[] { String.class }, new Object[] { a0 });
    }

    public HashMap listUserRoles(String a0, Boolean a1) throws Exception {
        return (HashMap) invokeProvider("listUserRoles", new Class[] { String.class, Boolean.class }, new Object[] { a0, a1 });
    }

    public String getJaznDataDescriptor() throws Exception {
        return (String) invokeProvider("getJaznDataDescriptor", new Class[] {  }, new Object[] {  });
    }

    public void setSecurityProvider(String a0, java.util.Properties a1) throws Exception {
        invokeProvider("setSecurityProvider", new Class[] { String.class, java.util.Properties.class }, new Object[] { a0, a1 });
    }

    public String getsecurityProvider() throws Exception {
        return (String) invokeProvider("getsecurityProvider", new Class[] {  }, new Object[] {  });
    }

    public Map getLDAPLoginModuleDefaultOptions(String a0) throws Exception {
        return (Map) invokeProvider("getLDAPLoginModuleDefaultOptions", new Class[] { String.class }, new Object[] { a0 });
    }

    public String[] getLDAPLoginModuleOptions() throws Exception {
        return (String[]) invokeProvider("getLDAPLoginModuleOptions", new Class[] {  }, new Object[] {  });
    }

    public void validateLDAPLoginModuleOptions(Map a0) throws Exception {
        invokeProvider("validateLDAPLoginModuleOptions", new Class[] { Map.class }, new Object[] { a0 });
    }

    public String[] getLoginModuleControlFlagTypes() throws Exception {
        return (String[]) invokeProvider("getLoginModuleControlFlagTypes", new Class[] {  }, new Object[] {  });
    }

    public void addIndirectUser(String a0, String a1) throws Exception {
        invokeProvider("addIndirectUser", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public void associateOC4JWithOID(Hashtable a0) throws Exception {
        // Hashtable.class is matched exactly, so the provider must declare a Hashtable parameter,
        // not Map.
        invokeProvider("associateOC4JWithOID", new Class[] { Hashtable.class }, new Object[] { a0 });
    }

    public Boolean isOC4JAssociatedWithOID() throws Exception {
        // Boolean results are returned boxed, with no default applied, so a null from the provider
        // comes back as null.
        return (Boolean) invokeProvider("isOC4JAssociatedWithOID", new Class[] {  }, new Object[] {  });
    }

    public ArrayList listOIDRealms() throws Exception {
        return (ArrayList) invokeProvider("listOIDRealms", new Class[] {  }, new Object[] {  });
    }

    public ArrayList listOIDRoles(String a0) throws Exception {
        return (ArrayList) invokeProvider("listOIDRoles", new Class[] { String.class }, new Object[] { a0 });
    }

    public String getOIDDefaultRealm() throws Exception {
        return (String) invokeProvider("getOIDDefaultRealm", new Class[] {  }, new Object[] {  });
    }

    public String getOIDHost() throws Exception {
        return (String) invokeProvider("getOIDHost", new Class[] {  }, new Object[] {  });
    }

    public String getOC4JInstanceXMLDefaultRealm() throws Exception {
        return (String) invokeProvider("getOC4JInstanceXMLDefaultRealm", new Class[] {  }, new Object[] {  });
    }

    public String getOC4JInstanceXMLLocationPath() throws Exception {
        return (String) invokeProvider("getOC4JInstanceXMLLocationPath", new Class[] {  }, new Object[] {  });
    }

    public String getOIDPort() throws Exception {
        return (String) invokeProvider("getOIDPort", new Class[] {  }, new Object[] {  });
    }

    public void setAssertionIssuerConfig(String a0, String a1, String a2, String a3, String a4) throws Exception {
        // Five String arguments are passed in order; their meaning is left entirely to the
        // provider.
        invokeProvider("setAssertionIssuerConfig", new Class[] { String.class, String.class, String.class, String.class, String.class }, new Object[] { a0, a1, a2, a3, a4 });
    }

    public ArrayList getAssertionIssuerConfig() throws Exception {
        return (ArrayList) invokeProvider("getAssertionIssuerConfig", new Class[] {  }, new Object[] {  });
    }

    public void removeAssertionIssuerConfig(String a0) throws Exception {
        invokeProvider("removeAssertionIssuerConfig", new Class[] { String.class }, new Object[] { a0 });
    }

    public Boolean isConfigDirty() throws Exception {
        return (Boolean) invokeProvider("isConfigDirty", new Class[] {  }, new Object[] {  });
    }

    public Boolean isUserDeactivated(String a0, String a1) throws Exception {
        return (Boolean) invokeProvider("isUserDeactivated", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public void setUserDeactivation(String a0, String a1, Boolean a2) throws Exception {
        // The flag travels as a Boolean and is matched exactly as Boolean.class.
        invokeProvider("setUserDeactivation", new Class[] { String.class, String.class, Boolean.class }, new Object[] { a0, a1, a2 });
    }

    public String generateKey(String a0) throws Exception {
        return (String) invokeProvider("generateKey", new Class[] { String.class }, new Object[] { a0 });
    }

    public void setInstanceProperty(String a0, String a1) throws Exception {
        invokeProvider("setInstanceProperty", new Class[] { String.class, String.class }, new Object[] { a0, a1 });
    }

    public String getInstanceProperty(String a0) throws Exception {
        // Returns the provider's String as it is. A missing provider method gives
        // UnsupportedOperationException, as for every other operation here.
        return (String) invokeProvider("getInstanceProperty", new Class[] { String.class }, new Object[] { a0 });
    }
}
