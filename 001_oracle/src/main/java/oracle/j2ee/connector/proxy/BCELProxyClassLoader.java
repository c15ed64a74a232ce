package oracle.j2ee.connector.proxy;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.HashMap;

import oracle.classloader.ProtectionPolicy;

/**
 * This is the class loader used for creating proxies.
 * @see BCELProxyFactory
 */
public class BCELProxyClassLoader extends ClassLoader {
    
    /**
     * Class name to Class for classes defined by this loader. It is read before parent delegation
     * and guarded by this loader's monitor.
     */
    private HashMap m_definedClasses = new HashMap();
    
    private ProtectionDomain protection;
    
    /**
     * Create a new ProxyClassLoader.
     * @param parent The parent class loader
     */
    public BCELProxyClassLoader(ClassLoader parent)
    {
        super(parent);
        initProtection();
    }
    
    /**
     * Every generated class shares one ProtectionDomain. It pairs a synthetic code source with the
     * main permissions and principals. A malformed URL leaves the code source null.
     */
    private void initProtection()
    {
        URL url;
        CodeSource cs;
        PermissionCollection permissions;
        Principal[] principals;
 
        try
        {
            url = new URL("file://generated/by/oracle.j2ee.connector.proxy.BCELProxyClassLoader");
            cs = new CodeSource(url, (Certificate[])null);
        }
        catch(MalformedURLException ex)
        {
            cs = null;
        }
        
        principals = ProtectionPolicy.MAIN_PERMISSIONS.getPrincipals();

        permissions = ProtectionPolicy.MAIN_PERMISSIONS.getPermissions();
        
        protection = new ProtectionDomain(cs, permissions, this, principals);
    }
    
    /**
     * Generated classes are answered from the map first, so they resolve without asking the
     * parent.
     */
    public Class loadClass(String name) throws ClassNotFoundException
    {
        Class clazz;
        
        synchronized(this)
        {
            clazz = (Class)m_definedClasses.get(name);
        }
        
        if(clazz != null)
            return clazz;
        
        return super.loadClass(name);
    }
    
    /**
     * Define a class to the ClassLoader.
     * @param className The name of the class
     * @param bytes The bytecode bytes
     * @return The defined class
     */
    Class defineClass(String className, byte[] bytes)
    {
        Class clazz;
        
        // Runs outside the lock. The JVM rejects a second definition of the same name in one
        // loader with a LinkageError, so callers must define each name once.
        clazz = defineClass(className, bytes, 0, bytes.length, protection);
            
        synchronized(this)
        {
            m_definedClasses.put(className, clazz);
        }
        
        return clazz;
    }
    
    /**
     * Has a class with the specified class name been loaded by this loader?
     * @param className The name of the class
     * @return True if has been loaded,
     *         false otherwise
     */
    public boolean isClassDefined(String className)
    {
        synchronized(this) {
            // True only for classes defined through this loader's defineClass, not for classes
            // found through the parent.
            return m_definedClasses.containsKey(className);
        }    
    }
}
