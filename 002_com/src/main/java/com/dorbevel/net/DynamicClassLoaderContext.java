/*
 * Loads classes from one URL through a class loader that flush can replace, and records for each
 * loaded class the file it came from. The constructor works out whether the URL is a local
 * directory and finds a file system path for it, then calls flush to build the loader.
 * loadDynamicClass, getFile and flush share the loader and the class-to-file map under the
 * object's lock.
 */
package com.dorbevel.net;

import java.io.File;
import java.net.URL;
import java.security.AccessController;
import java.util.HashMap;
import java.util.Map;

import oracle.j2ee.util.URLClassLoaderAction;

public class DynamicClassLoaderContext

{
    private URL url;
    private ClassLoader parentClassLoader;

    private boolean isDirectory;
    
    ClassLoader classLoader;
    String path;
    private Map classFiles;

    static Class dynamicClassLoaderContextClass;

    public DynamicClassLoaderContext(
        URL urlToLoadFrom,
        ClassLoader parent)
    {
        super();

        url = urlToLoadFrom;
        path = urlToLoadFrom.toExternalForm();

        parentClassLoader = parent;
        
        boolean endsSlash =
            path.endsWith("/") || path.endsWith(java.io.File.separator);
        
        // Only a file URL ending in a separator counts as a directory, and for it path becomes a
        // file system path; other URLs keep their external form in path.
        if( endsSlash &&
            urlToLoadFrom.getProtocol().equalsIgnoreCase("file") )
        {
            isDirectory = true;
            File dir = toFile(urlToLoadFrom);
            path = dir != null ? dir.getPath() : urlToLoadFrom.getFile();
        }

        this.path = path;

        flush();
    }
    
    public synchronized Class loadDynamicClass(String className)
        throws ClassNotFoundException
    {
        // This loads and initializes the class; a ClassNotFoundException leaves the map unchanged.
        Class loadedClass = Class.forName(className, true, classLoader);

        File file = null;
        
        if( isDirectory )
        {
            // For directory /opt/classes and class a.b.C the file is /opt/classes/a/b/C.class; for
            // a jar or file URL it is that one archive file.
            file = new File(path,
                    className.replace('.',File.separatorChar)+".class");
        }
        else
        {
            file = toFile(url);
            if( file == null )
                file = new File(path);
        }

        classFiles.put(className, file);
        
        return loadedClass;
    }

    public synchronized File getFile(String className)
    {
        return (File)classFiles.get(className);
    }
    
    public synchronized void flush()
    {
        // Without a given parent, the loader of this class is used as the parent; that class is
        // found once by name and kept in the static field.
        classLoader = (ClassLoader)AccessController
            .doPrivileged(new URLClassLoaderAction(
                new URL[]{url},
                (parentClassLoader!=null ?
                    parentClassLoader :
                    (dynamicClassLoaderContextClass!=null ?
                        dynamicClassLoaderContextClass :
                        (dynamicClassLoaderContextClass=classForName("com.dorbevel.net.DynamicClassLoaderContext"))
                    ).getClassLoader())));
        // A new loader starts an empty map, so getFile returns null for classes loaded before the
        // last flush.
        classFiles = new HashMap();
    }

    public ClassLoader getClassLoader()
    {
        return classLoader;
    }

    public String toString()
    {
        return "[ClassLoaderContext: "+url.toString()+"]";
    }

    private static File toFile(URL u)
    {
        try
        {
            // A jar URL such as jar:file:/x/lib.jar!/a/B.class is cut at "!/" to file:/x/lib.jar;
            // non-file URLs and any failure give null.
            if( u.getProtocol().equalsIgnoreCase("jar") )
            {
                String spec = u.getFile();
                int bang = spec.indexOf("!/");
                u = new URL(bang >= 0 ? spec.substring(0, bang) : spec);
            }
            if( !u.getProtocol().equalsIgnoreCase("file") )
                return null;
            return new File(u.toURI());
        }
        catch(Exception e) { return null; }
    }

    static Class classForName(String cls)
    {
        try { return Class.forName(cls); }
        catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
