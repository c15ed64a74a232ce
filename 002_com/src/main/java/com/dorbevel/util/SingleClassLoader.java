/*
 * Defines one class from an in-memory byte array. For any other name that reaches findClass, it
 * tries each loader added with addParentLoader.
 */
package com.dorbevel.util;

import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SingleClassLoader extends OC4JSecureClassLoader
{
    private String name;
    private byte[] data;
    private Set parents;
    private ProtectionDomain domain;
    
    public SingleClassLoader(String name, byte[] data, ClassLoader parent, ProtectionDomain domain)
    {
        super(parent);
        this.name = name;
        this.data = data;
        this.domain = domain;
    }

    public Class findClass(String name) throws ClassNotFoundException
    {
        if (name.equals(this.name))
        {
            if (domain != null)
                return defineClassEntry(name, data, 0, data.length, domain);
            else
                return defineClassEntry(name, data, 0, data.length);
        }
      
        if (parents!=null)
        {
            synchronized(parents)
            {
                for (Iterator i = parents.iterator(); i.hasNext(); )
                {
                    try
                    {
                        // Class.forName also initializes the class; a loader that lacks it is
                        // skipped. Because the set is a HashSet, the loaders are tried in no fixed
                        // order and the first hit wins.
                        return Class.forName(name, true, (ClassLoader)i.next());
                    }
                    catch (ClassNotFoundException e)
                    {
                        // ignore
                    }
                }    
            }
        }
        throw new ClassNotFoundException(name);
    }

    public void addParentLoader(ClassLoader loader)
    {
        // Created lazily, so findClass skips the search until a loader is added; adding the same
        // loader twice keeps one entry.
        if (parents == null)
            parents = new HashSet();
        parents.add(loader);
    }
}
