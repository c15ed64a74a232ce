package com.dorbevel.sql;

import java.util.HashMap;

/**
 * Resolves classes it defined itself first. Other names go to the given loader, not through the
 * ClassLoader parent chain.
 */
public class BCELProxyClassLoader extends ClassLoader
{
    // The parent class loader
    private ClassLoader m_loader;

    // The defined classes
    private HashMap m_definedClasses = new HashMap();

    /**
     * Construct the class loader.
     */
    public BCELProxyClassLoader(ClassLoader loader)
    {
        this.m_loader = loader;
    }

    /**
     * Attempts to load the class.
     */
    public Class loadClass(String className)
    throws ClassNotFoundException
    {
        Class ret = null;

        // Check if we define the class
        synchronized (this) { ret = (Class) m_definedClasses.get(className); }
        if (ret != null)
            return ret;

        // Load from the parent
        return m_loader.loadClass(className);
    }

    /**
     * This call defines the class in the Virtual Machine.
     *
     * @param name The name of the class
     * @param bytes The bytes for the class
     *
     * @return The corresponding java.lang.Class object
     */
    Class defineClass(String name, byte[] bytes)
    {
        // Create the class
        Class c;
        // The JVM rejects a second definition of the same name with LinkageError, so callers check
        // isClassDefined under this loader's lock first.
        c = defineClass(name, bytes, 0, bytes.length);

        // The class is recorded only after a successful define, so a failed define leaves no
        // entry.
        synchronized (this)
        {
            // Add it to the class map
            m_definedClasses.put(name, c);
        }

        return c;
    }

    protected boolean isClassDefined(String name)
    {
        synchronized (this) {
            return m_definedClasses.containsKey(name);
        }
    }
}
