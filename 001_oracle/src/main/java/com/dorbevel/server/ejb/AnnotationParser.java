package com.dorbevel.server.ejb;

import com.dorbevel.naming.archive.ArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.FileContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.j2ee.deployment.AnnotationParsingMessages;

/**
 * Class for parsing annotations.
 */
public class AnnotationParser
{
    /** Method used to get annotations on JDK 1.5.  Loaded with reflection so we don't break JDK 1.4 runtime. */
    private final static String GET_ANNOTATIONS_METHOD = "getDeclaredAnnotations";
    /**
     * Resolved once and shared by every parser. Lookup by name keeps this class loadable where the
     * method does not exist.
     */
    private static Method getAnnotationsMethod; 
    
    /** Temporary class used to manage annotation parsing, loaded with reflection so we don't break JDK 1.4 runtime. */
    private final static String ANNOTATION_MANAGER_CLASS = "com.dorbevel.server.deployment.AnnotationManager";
    private Object annotationManager;
    
    
/**
 * Collection of listeners to notify whenever annotations are found in a classfile.
 */
    private Collection annotationListeners;


/**
 * Parses all classes within the application deployment looking for annotated classes.
 *
 * @param tempLoader Temporary class loader to use to load classes.
 * @param ctx The application's root Context.
 * @returns True if an annotated class was found.
 */
    protected boolean parseAnnotations(ClassLoader tempLoader, Context ctx)
    {
        // Below JDK 5 no scan happens, and the result is always false.
        if (!EJBUtils.isJdk50()) {
            return false;
        }
    
        boolean hasAnnotatedClass = false;

        try {
            // Lookup the method we will use to find annotations -- so we can avoid directly referencing JDK 1.5 classes.
            if (getAnnotationsMethod == null) {
                getAnnotationsMethod = Class.class.getMethod(GET_ANNOTATIONS_METHOD, null);
            }
        
            // Go through all classes looking for annotations.
            Iterator applicationClasses = getClasses(ctx, tempLoader).iterator();
            while (applicationClasses.hasNext()) {
                Class cls = (Class) applicationClasses.next();
                
                //get class annotations
                Object[] annotations = (Object[]) getAnnotationsMethod.invoke(cls, null);
                
                // getDeclaredAnnotations returns only annotations declared on the class itself.
                // Annotations on methods, fields or inherited from a superclass do not count.
                if (annotations.length > 0) {
                    AnnotationParsingMessages.finerFoundAnnotatedClass(cls.getName());
                    // An exception from a listener propagates and stops the scan of the remaining
                    // classes.
                    notifyAnnotationListeners(cls, tempLoader);
                    hasAnnotatedClass = true;
                }
            }
        
        } catch (NoSuchMethodException e) {
            throw EJBUtils.createEJBException(e);
        } catch (IllegalArgumentException e) {
            throw EJBUtils.createEJBException(e);
        } catch (IllegalAccessException e) {
            throw EJBUtils.createEJBException(e);
        } catch (InvocationTargetException e) {
            throw EJBUtils.createEJBException(e);
        }

        return hasAnnotatedClass;
    }


/** 
 * Returns all Java classes contained within the archive.
 *
 * @param ctx The application's root Context.
 */
    private Collection getClasses(Context ctx, ClassLoader tempLoader)
    {
        // Archive, in-memory archive and directory contexts are supported. Any other context type
        // raises an EJB exception.
        ArrayList classes = new ArrayList();
        
        try {
            // Archived deployment context
            if (ctx instanceof ArchiveContext) {
                ArchiveContext ac = (ArchiveContext) ctx;
                Enumeration e = ac.getZip().entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    if (entry.getName().endsWith(".class")) {
                        Class c = loadTempClass(entry.getName(), tempLoader);
                        if (c != null) {
                            classes.add(c);
                        }
                    }
                }

            // In-memory archive Context    
            } else if (ctx instanceof MemoryArchiveContext) {
                MemoryArchiveContext ac = (MemoryArchiveContext) ctx; 
                Iterator j = ac.getArchive().getNames().iterator();
                while (j.hasNext()) {
                    String name = (String) j.next();
                    if (name.endsWith(".class")) {
                        Class c = loadTempClass(name, tempLoader);
                        if (c != null) {
                            classes.add(c);
                        }
                    }
                }
    
            // Filesystem Context    
            } else if (ctx instanceof FileContext) {
                File rootDir = ((FileContext) ctx).getFile();
                // The extra 1 skips the separator after the root. For example, root "/app/classes"
                // (12 chars) makes "/app/classes/com/x/A.class".substring(13) equal
                // "com/x/A.class".
                getClasses(rootDir.getAbsolutePath().length() + 1, rootDir, tempLoader, classes);
            
            // Unsupported Context
            } else {
                throw EJBUtils.createEJBException("Unsupported context type: " + ctx.getClass().getName());
            }
        
        } catch (IOException e) {
            throw EJBUtils.createEJBException(e);
        } catch (NamingException e) {
            throw EJBUtils.createEJBException(e);
        }

        return classes;
    }


/**
 * Recursively finds all classes underneath a particular directory.
 * 
 * @param dir The directory to examine.
 * @param classes Collection of found classes, should contain all the deployment's classes upon return from calling this method.
 */
    private void getClasses(int rootFileNameEnd, File dir, ClassLoader tempLoader, ArrayList classes)
        throws NamingException
    {
        // A null or non-directory argument yields nothing instead of failing.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        
        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                getClasses(rootFileNameEnd, files[i], tempLoader, classes);
            } else {
                if (files[i].getName().endsWith(".class")) {
                    Class c = loadTempClass(files[i].getAbsolutePath().substring(rootFileNameEnd), tempLoader);
                    if (c != null) {
                        classes.add(c);
                    }
                }
            }
        }
    }


/** 
 * Loads a temporary class.
 *
 * @param className The name of the class to load.
 * @param tempLoader The class loader to use for loading the class.
 * @return Loaded class.  Null is returned if class couldn't be loaded.
 */
    private Class loadTempClass(String className, ClassLoader tempLoader)
    {
        AnnotationParsingMessages.finestInspectingClass(className);
        
        // Convert the class filename into a class name.
        className = className.replace('/', '.').replace('\\', '.').substring(0, className.indexOf(".class"));

        // Load the class.
        try {
            // Only ClassNotFoundException is turned into null and skipped. Linkage errors
            // propagate to the caller.
            return tempLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }


/** 
 * Registers the specified listener with this class for notifications whenever annotated classes are discovered.
 * 
 * <p>
 * Only annotated classes found within an application deployment are passed to the registered listeners -- this
 * class is not designed to handle notifications for the parsing of all other classes (such as within a JARed
 * library). 
 *
 * @param listener The listener to register.
 */
    protected synchronized void addAnnotationListener(AnnotationListener listener)
    {
        // Null listeners are ignored. Duplicates are kept, and each copy is notified.
        if (listener == null) {
            return;
        }
        
        if (annotationListeners == null) {
            // let us assume there are no more than 3 listeners
            annotationListeners = new ArrayList(3);
        }
        
        annotationListeners.add(listener);
    }


/** 
 * Unregisters the specified listener from this class for notifications whenever annotated classes are discovered.
 *
 * @param listener The listener to unregister.
 */
    protected synchronized void removeAnnotationListener(AnnotationListener listener)
    {
        if (annotationListeners == null) {
            return;
        }
        
        // ArrayList.remove drops only the first matching registration.
        annotationListeners.remove(listener);
    }


/**
 * Sends a notification event to all listeners registered with this class.
 *
 * @param annotatedClass The annotated class.
 * @param tempLoader The temporary class loader being used to load classes during annotation parsing.
 */
    private void notifyAnnotationListeners(Class annotatedClass, ClassLoader tempLoader)
    {
        if (annotationListeners == null) {
            return;
        }
        
        Iterator listeners = annotationListeners.iterator();
        
        // Listeners are called in registration order, all with the same lazily created annotation
        // manager.
        while (listeners.hasNext()) {
            ((AnnotationListener) listeners.next()).parseAnnotatedClass(annotatedClass, tempLoader, getAnnotationManager());
        }
    }


/**
 * Returns the AnnotationManager being used for this annotation parsing.
 */
    public Object getAnnotationManager()
    {
        // Created once per parser by reflection. A missing class or an unusable no-arg constructor
        // becomes an EJB exception.
        try {
            if (annotationManager == null) {
                Class cls = Class.forName(ANNOTATION_MANAGER_CLASS);
                annotationManager = cls.newInstance();
            }
        } catch (Exception e) {
            throw EJBUtils.createEJBException(e);
        }
        return annotationManager;
    }
}
