package com.dorbevel.server.http.deployment;

import com.dorbevel.server.http.HttpApplication;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the Java EE 5 annotations of the web components of an application (servlets, filters,
 * listeners and tag handlers) into its descriptor.
 */
public class WARAnnotationParser
{
    private HttpApplication application;

    public WARAnnotationParser(HttpApplication application)
    {
        this.application = application;
    }

    /**
     * Loads every component class through the loader and parses those that carry annotations.
     * A class that cannot be loaded is skipped; loading it fails later where it is used.
     */
    public void parseAnnotations(ClassLoader loader) throws InstantiationException
    {
        HttpApplicationDescriptor desc = (HttpApplicationDescriptor) application.getConfig();
        WARAnnotationHelper helper = new WARAnnotationHelper();
        Set classNames = new LinkedHashSet();

        for (Iterator it = desc.getServlets().iterator(); it.hasNext();)
        {
            ServletDescriptor servlet = (ServletDescriptor) it.next();
            if (servlet.getJSPPage() == null && servlet.getClassName() != null)
                classNames.add(servlet.getClassName());
        }
        for (Iterator it = desc.getFilters().iterator(); it.hasNext();)
        {
            FilterDescriptor filter = (FilterDescriptor) it.next();
            if (filter.getClassName() != null)
                classNames.add(filter.getClassName());
        }
        for (Iterator it = desc.getListeners().iterator(); it.hasNext();)
        {
            ListenerDescriptor listener = (ListenerDescriptor) it.next();
            if (listener.getClassName() != null)
                classNames.add(listener.getClassName());
        }
        Map tagClasses = application.getTagClassMap();
        if (tagClasses != null)
            classNames.addAll(tagClasses.keySet());

        for (Iterator it = classNames.iterator(); it.hasNext();)
        {
            String className = ((String) it.next()).trim();
            Class cls;
            try
            {
                cls = Class.forName(className, false, loader);
            }
            catch (ClassNotFoundException e)
            {
                continue;
            }
            catch (LinkageError e)
            {
                continue;
            }

            if (helper.checkForAnnotations(cls))
                helper.parseAnnotatedClass(desc, cls);
        }
    }

    /**
     * Makes the method the @PostConstruct method of the components of the descriptor whose
     * class is cls.
     */
    public static void setPostConstructMethod(HttpApplicationDescriptor desc, Method method,
                                              Class cls)
    {
        ServletDescriptor servlet = desc.getServletDescriptor(cls);
        if (servlet != null)
            servlet.setPostConstructMethod(method);

        FilterDescriptor filter = desc.getFilterDescriptor(cls);
        if (filter != null)
            filter.setPostConstructMethod(method);

        ListenerDescriptor listener = desc.getListenerDescriptor(cls);
        if (listener != null)
            listener.setPostConstructMethod(method);
    }

    /**
     * Makes the method the @PreDestroy method of the components of the descriptor whose class
     * is cls.
     */
    public static void setPreDestroyMethod(HttpApplicationDescriptor desc, Method method,
                                           Class cls)
    {
        ServletDescriptor servlet = desc.getServletDescriptor(cls);
        if (servlet != null)
            servlet.setPreDestroyMethod(method);

        FilterDescriptor filter = desc.getFilterDescriptor(cls);
        if (filter != null)
            filter.setPreDestroyMethod(method);

        ListenerDescriptor listener = desc.getListenerDescriptor(cls);
        if (listener != null)
            listener.setPreDestroyMethod(method);
    }
}
