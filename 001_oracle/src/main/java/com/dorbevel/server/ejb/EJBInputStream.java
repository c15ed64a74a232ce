package com.dorbevel.server.ejb;

import com.dorbevel.server.http.HttpApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Proxy;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Object stream that reads application objects through a given class loader and turns the
 * serialized session bean references of an EJBOutputStream back into live session objects, looked
 * up in the stream's naming context.
 */
public class EJBInputStream extends ObjectInputStream {

    protected ClassLoader loader;
    protected Context context;
    protected AbstractEJBHome home;
    private HttpApplication httpApplication;

    /**
     * A null loader means the thread's context class loader at the time each class is resolved.
     */
    public EJBInputStream(InputStream in, ClassLoader loader) throws IOException {
        super(in);
        this.loader = loader;
        this.enableResolveObject(true);
    }

    /**
     * Classes resolve through the beans' class loader of the home's container, references through
     * its application's context.
     */
    public EJBInputStream(InputStream in, AbstractEJBHome home) throws IOException {
        this(in, home == null ? null : home.container.getBeansClassLoader());
        this.home = home;
        if (home != null)
            this.context = home.container.getApplication().getContext();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getInitialContext() {
        return context;
    }

    public void setHttpApplication(HttpApplication application) {
        this.httpApplication = application;
    }

    public HttpApplication getHttpApplication() {
        return httpApplication;
    }

    public ClassLoader getClassLoader() {
        return loader != null ? loader : Thread.currentThread().getContextClassLoader();
    }

    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        ClassLoader classLoader = getClassLoader();
        if (classLoader != null) {
            try {
                return Class.forName(desc.getName(), false, classLoader);
            }
            catch (ClassNotFoundException e) {
                // primitive types and classes of the bootstrap loader are left to the default
            }
        }
        return super.resolveClass(desc);
    }

    protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
        ClassLoader classLoader = getClassLoader();
        if (classLoader == null)
            return super.resolveProxyClass(interfaces);
        Class[] types = new Class[interfaces.length];
        for (int i = 0; i < interfaces.length; i++)
            types[i] = Class.forName(interfaces[i], false, classLoader);
        return Proxy.getProxyClass(classLoader, types);
    }

    /**
     * A session bean reference is looked up by its home path in the naming context; the session
     * must still exist there with the same checksum.
     */
    public Object resolveObject(Object object) throws IOException {
        if (object instanceof SessionBeanReferenceHolder && !(object instanceof LocalSessionBeanReferenceHolder)) {
            SessionBeanReferenceHolder holder = (SessionBeanReferenceHolder) object;
            if (context == null)
                throw new IOException("Not in an application scope, unable to resolve session '" + holder.path + "'");
            Object found;
            try {
                found = context.lookup(holder.path);
            }
            catch (NamingException e) {
                throw (IOException) new IOException("Unable to resolve session '" + holder.path + "'").initCause(e);
            }
            if (found instanceof SessionContainer)
                return ((SessionContainer) found).getSession(holder.id, holder.checksum);
            if (found instanceof StatefulSessionEJBHome) {
                StatefulSessionEJBObject wrapper = ((StatefulSessionEJBHome) found).getEJBObject(holder.id);
                if (wrapper != null && wrapper.OC4J_getChecksum() == holder.checksum)
                    return wrapper;
            }
            throw new IOException("Unable to find session object " + holder.id + " for location '" + holder.path + "'");
        }
        return object;
    }
}
