/*
 * Resolves EJB references and resource locations for an application client, handing most lookups
 * to a ResourceFinder found in the JNDI context given at construction. That delegate is looked up
 * on first use, first under an internal name and then under java:comp/ResourceFinder. It is
 * narrowed with PortableRemoteObject and kept in an instance field for later calls. getEjbBinding
 * builds a plain bean binding or an EJBHome binding, depending on whether the reference names a
 * home and, for annotation-created references, whether that home class is an EJBHome subtype. JCA
 * connection resources are not resolved here and come back as null.
 */
package oracle.oc4j.deployment;

import com.dorbevel.server.administration.ResourceFinder;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.ejb.BeanBinding;
import com.dorbevel.server.ejb.deployment.EJBReference;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.oc4j.rmi.OracleRemoteException;

/**
 * Base impl of the ResourceFinder Interface.
 * 
 */
public class ApplicationClientResourceFinder implements ResourceFinder {
    public ApplicationClientResourceFinder(Context context) {
        m_context = context;
    }

    /**
     * Uses the reference's own location when it has one; otherwise it asks the delegate, which may
     * trigger the first JNDI lookup and so throw RemoteException.
     */
    public Object getEjbBinding(EJBReference ref) throws InstantiationException, RemoteException {
        String location = ref.getLocation();
        if (location == null) {
            location = getLocation(ref);
        }

        Object result = null;

        // generate a new EJBObject if no home is available
        if (ref.getHome() == null) {

            result = BeanBinding.createBinding(location, ref);

        } else if (ref.isCreatedByAnnotation()) {
            // For annotation-created references the home name is loaded through the current
            // thread's context class loader. If the loaded class extends javax.ejb.EJBHome, a home
            // binding is made; any other class gets a plain binding.
            try {
                Class refClass = Thread.currentThread().getContextClassLoader().loadClass(ref.getHome());
                if ((ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome")) : ejbHomeClass)
                        .isAssignableFrom(refClass)) {
                    result = BeanBinding
                            .createHomeBinding(
                                    ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome"))
                                            : ejbHomeClass, location, ref);
                } else {
                    result = BeanBinding.createBinding(location, ref);
                }
            } catch (ClassNotFoundException e) {
                // A home class the context loader can't find surfaces as InstantiationException,
                // with the ClassNotFoundException kept as its cause.
                throw (InstantiationException) new InstantiationException(
                        "Unable to load ejb reference class: " + ref).initCause(e);
            }

        } else {
            // References that name a home and were not created by annotation always get an EJBHome
            // binding, without loading the home class.
            result = BeanBinding
                    .createHomeBinding(
                            ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome"))
                                    : ejbHomeClass, location, ref);
        }

        return result;
    }

    public Object getJCAConnectionResource(Context context, String application, ResourceReference ref)
            throws InstantiationException {
        // Returns null for every application and reference.
        return null;
    }

    public String getLocation(EJBReference ref) throws InstantiationException, RemoteException {
        ResourceFinder finder = getFinder();
        return finder.getLocation(ref);
    }

    public String getLocation(String application, String module) throws RemoteException, InstantiationException {
        return getFinder().getLocation(application, module);
    }

    public Set getLocations(String application) throws RemoteException, InstantiationException {
        return getFinder().getLocations(application);
    }

    public Map getLocations(Map apps) throws RemoteException, InstantiationException {
        return getFinder().getLocations(apps);
    }

    public EJBHome getEJBHome(String beanName, String application, String module, String beanClass, String beanHome,
            boolean defaultOnError) throws RemoteException, InstantiationException {
        return getFinder().getEJBHome(beanName, application, module, beanClass, beanHome, defaultOnError);
    }

    /**
     * Keeps the delegate after the first successful lookup. A failed lookup throws and leaves the
     * field null, so the next call tries the lookup again.
     */
    private ResourceFinder getFinder() throws RemoteException {
        if (finder == null)
            finder = lookupResourceFinder();

        return finder;
    }

    /**
     * If both names fail, the thrown RemoteException carries the first NamingException, not the
     * fallback's.
     */
    private ResourceFinder lookupResourceFinder() throws RemoteException {
        try {
            return narrowToResourceFinder(m_context.lookup("oc4j:internal/ResourceFinder"));
        } catch (NamingException ne) {
            try {
                return narrowToResourceFinder(m_context.lookup("java:comp/ResourceFinder"));
            } catch (NamingException ne2) {
                throw new OracleRemoteException(ne.getMessage(), ne);
            }
        }

    }

    /**
     * Being protected, this can be overridden to change how a looked-up object becomes a
     * ResourceFinder. The ResourceFinder Class is resolved once and cached in a static field.
     */
    protected ResourceFinder narrowToResourceFinder(Object object) {
        return (ResourceFinder) PortableRemoteObject.narrow(object,
                resourceFinderClass == null ? (resourceFinderClass = classForName("com.dorbevel.server.administration.ResourceFinder"))
                        : resourceFinderClass);
    }

    private ResourceFinder finder;
    private Context m_context;
    /**
     * Filled lazily by classForName and shared by all instances; each use repeats the null check
     * and assignment inline.
     */
    static Class ejbHomeClass;
    static Class resourceFinderClass;

    /**
     * Turns a missing class into NoClassDefFoundError with the ClassNotFoundException as its
     * cause, so callers need not handle a checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
