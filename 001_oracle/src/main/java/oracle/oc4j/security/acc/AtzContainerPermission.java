package oracle.oc4j.security.acc;

import java.security.Permission;

import javax.security.jacc.EJBMethodPermission;
import javax.security.jacc.EJBRoleRefPermission;
import javax.security.jacc.WebResourcePermission;
import javax.security.jacc.WebRoleRefPermission;
import javax.security.jacc.WebUserDataPermission;

/**
 * Container side permission. Either wraps a javax.security.jacc permission (when the JACC
 * optimization is on) or holds the resource, action, transport, interface and argument parts
 * of one. Instances are created through the static factory methods.
 */
public class AtzContainerPermission
{
    public static final boolean DEFAULT_JACC_OPTIMIZATION_STATE = false;
    
    public static final String HTTPS = "CONFIDENTIAL"; 
    public static final String HTTP = "NONE";
    
    private static boolean sm_jacc_optimization_state_on = DEFAULT_JACC_OPTIMIZATION_STATE;
    
    private boolean  m_isRoleType;
    private String[] m_resources;
    private String[] m_actions;
    private Boolean  m_isSecureTransport;
    private String   m_interface;
    private String[] m_arguments;
    
    private Permission m_jacc_permission;
    
    protected AtzContainerPermission(){}

    protected AtzContainerPermission(Permission jacc_permission)
    {
        m_jacc_permission = jacc_permission;
    }

    protected AtzContainerPermission(boolean  isRoleType,
                                     String[] resources,
                                     String[] action,
                                     Boolean isSecureTransport,
                                     String   interfaceName,
                                     String[] arguments)
    {
        m_isRoleType = isRoleType;
        m_resources  = resources;
        m_actions    = action;
        m_isSecureTransport = isSecureTransport;
        m_interface  = interfaceName;
        m_arguments  = arguments;
    }
    
    /**
     * Turns the JACC optimization on or off. When on, the factory methods wrap the
     * javax.security.jacc permission classes instead of storing the permission parts.
     * Defaults to false.
     * 
     * @param state - turn optimizations on or off
     */
    public static void setJaccOptimizationOn(boolean state)
    {
        sm_jacc_optimization_state_on = state;
    }
    
    /**
     * test if the overall state of JaCC optimization is turned on
     */
    public static boolean isJaccOptimizationOn()
    {
        return sm_jacc_optimization_state_on;
    }
    
    @Override
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(AtzContainerPermission ");
        
        if (null != getJaccPermission())
            buff.append(getJaccPermission());
        else {        
            buff.append("name:").append(toString(getResources(), ':')).append(' ');
            buff.append("actions:").append(toString(getActions(), ',')).append(' ');
            buff.append("isSecure:").append(getIsSecureTransport());
        }
            
        return buff.append(')').toString();
    }
    
    private String toString(String[] arr, char delim)
    {
        if (null != arr && arr.length>0)
        {
            StringBuffer buff = new StringBuffer();
            for (int i=0; i< arr.length; i++)
            {
                if (buff.length()>0)
                    buff.append(delim);
                
                buff.append(arr[i]);
            }
            return buff.toString();
        }
        return "";
    }
    
    public static AtzContainerPermission create(Permission permission)
    {
        return new AtzContainerPermission(permission);
    }    
    
    /**
     * create parameterized construct
     * @param resource
     * @param action
     * @return permission object
     */
    public static AtzContainerPermission create(String resource, String action)
    {
        return new AtzContainerPermission(false, toArray(clean(resource)), toArray(action), null, null, null);
    }
    
    /**
     * create parameterized construct
     * @param resource
     * @param action
     * @param interfaceName
     * @param arguments
     * @return permission object
     */
    public static AtzContainerPermission create(String resource, String action, String interfaceName, String[] arguments)
    {
        return new AtzContainerPermission(false, toArray(clean(resource)), toArray(action), null, interfaceName, checkNull(arguments));
    }
    
    /**
     * create parameterized construct
     * @param resource
     * @param action
     * @param isSecureTransport
     * @return permission object
     */
    public static AtzContainerPermission create(String resource, String action, Boolean isSecureTransport)
    {
        return new AtzContainerPermission(false, toArray(clean(resource)), toArray(action), isSecureTransport, null, null);
    } 

    /**
     * create role type parameterized construct
     * @param resource
     * @param role
     * @return role type permission object
     */
    public static AtzContainerPermission createRoleType(String resource, String role)
    {
        return new AtzContainerPermission(true, toArray(clean(resource)), toArray(role), null, null, null);
    }
    
    
    /**
     * Create web resource permission
     * @param name
     * @param actions
     * @return permission object
     */
    public static AtzContainerPermission createWebResourcePermission(String name, String actions)
    {
        if(isJaccOptimizationOn())
            return new AtzContainerPermission(new WebResourcePermission(clean(name), actions));
        else
            return create(name, actions);
    }
    
    public static AtzContainerPermission createWebResourcePermission(String urlPatternSpec, String[] httpMethods)
    {
        if(isJaccOptimizationOn())
            return new AtzContainerPermission(new WebResourcePermission(clean(urlPatternSpec), httpMethods));
        else          
            return new AtzContainerPermission(false, toArray(clean(urlPatternSpec)), checkNull(httpMethods), null, null, null);
    }  

    /**
     * Create web user data permission
     * @param name
     * @param actions
     * @return permission object
     */
    public static AtzContainerPermission createWebUserDataPermission(String name, String actions)
    {
        if(isJaccOptimizationOn())
            return new AtzContainerPermission(new WebUserDataPermission(clean(name), actions));
        else
            return create(name, actions, Boolean.valueOf(null != actions && actions.indexOf(':') >= 0 && HTTPS.equalsIgnoreCase(actions.substring(actions.indexOf(':') + 1).trim())));
    } 
    
    /**
     * createWebUserDataPermission( urlPatternSpec, httpMethods,  transportType);
     * @param urlPatternSpec
     * @param httpMethods
     * @param transportType
     * @return permission object
     */
    public static AtzContainerPermission createWebUserDataPermission(String urlPatternSpec, String[] httpMethods,  String transportType)
    {
        if(isJaccOptimizationOn())
            return new AtzContainerPermission(new WebUserDataPermission(clean(urlPatternSpec), httpMethods, transportType));
        else
            return new AtzContainerPermission(false, toArray(clean(urlPatternSpec)), checkNull(httpMethods), new Boolean(null != transportType && transportType.equalsIgnoreCase(HTTPS)), null, null);
    } 

    /**
     * Create web role ref permission
     * @param name
     * @param actions
     * @return permission object
     */
    public static AtzContainerPermission createWebRoleRefPermission(String name, String actions)
    {
        if(isJaccOptimizationOn())
            return new AtzContainerPermission(new WebRoleRefPermission(clean(name), actions));
        else
            return createRoleType(name, actions);
    }  

    /**
     * Create EJBMethodPermission  permission
     * @param name
     * @param actions
     * @return permission object
     */
    public static AtzContainerPermission createEJBMethodPermission(String name, String actions)
    {
        if(isJaccOptimizationOn())
            return new AtzContainerPermission(new EJBMethodPermission(name, actions));
        else
            return create(name, actions);
    }     
    
    /**
     * Create EJBMethodPermission permission with ejb method parms of name, methodName, methodInterface and arguments
     * @param ejbName
     * @param methodName
     * @param methodInterface
     * @param arguments
     * @return permission object
     */
    public static AtzContainerPermission createEJBMethodPermission(String ejbName, String methodName, String methodInterface, String[] arguments)
    {
        if(isJaccOptimizationOn())
            return new AtzContainerPermission(new EJBMethodPermission(ejbName, methodName, methodInterface, arguments));
        else
            return create(ejbName, methodName, methodInterface, arguments);
    }  
    
    /**
     * Create EJB Role Ref Permission
     * @param name
     * @param actions
     * @return permission object
     */
    public static AtzContainerPermission createEJBRoleRefPermission(String name, String actions)
    {
        if(isJaccOptimizationOn())
            return new AtzContainerPermission(new EJBRoleRefPermission(name, actions));
        else
            return createRoleType(name, actions);
    }      
     
    static String[] toArray(String val)
    {
        return null == val 
                    ? null 
                    : new String[]{val};
    }

    static String[] checkNull(String[] values)
    {
        return null != values && 0 != values.length 
                    ? values 
                    : null;
    }
    
    /**
      Remove leading/trailing whitespace. The patterns "/*" and "/*:" are
      translated to "/".
    */
    static String clean(String name)
    {
        if (null != name && (name.equals("/*") || name.equals("/*:")))
            return "/";
        else if (null != name)
            return name.trim();
        else
            return name;
    }
    
    /**
     * returns JACC permission
     */
    Permission getJaccPermission()
    {
        return m_jacc_permission;
    }    

    /**
     * returns if isRoleType
     */
    public boolean isRoleType()
    {
        return m_isRoleType;
    }
    
    /**
     * returns resources
     */
    public String[]  getResources()
    {
        return m_resources;
    }
    
    /**
     * returns first resource
     */
    public String getFirstResource()
    {
        return null != m_resources && 0 != m_resources.length
                    ? m_resources[0]
                    : null;
    }
    
    /**
     * returns action(s)
     */
    public String[]  getActions()
    {
        return m_actions;
    }
    
    /**
     * returns first action
     */
    public String getFirstAction()
    {
        return null != m_actions && 0 != m_actions.length
                    ? m_actions[0]
                    : null;
    }
    
    /**
     * returns the transport type (true = confidential)
     */
    public Boolean   getIsSecureTransport()
    {
        return m_isSecureTransport;
    }
    
    /**
     * returns interface
     */
    public String    getInterface()
    {
        return m_interface;
    }
    
    /**
     * returns the method arguments
     */
    public String[]  getArguments()
    {
        return m_arguments;
    }
        
}
