/*
 * Drives web-service code generation for a web application and finds deployment caches, raising
 * InstantiationException for failures. generateWebServiceArts reads the HttpApplicationDescriptor.
 * It then runs a full Compilation through generateTiesAndStubs, compiles only the service
 * references when there is no web-services descriptor, or does neither, and then flushes the
 * application's property descriptor. Store failures pass through throwStoreDeploymentError, which
 * notifies or logs before throwing. getWebServicesDeploymentCache turns a named binding into a
 * File or returns null.
 */
package com.dorbevel.server.http;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.server.Application;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.http.compilation.Compilation;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.util.ByteString;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.internal.Notifier;

/**
 * This class provides internal WS client and provider delegate generation
 * utility methods for use by other modules like HttpApplication, EJBApplication etc.
 */
public class WrapperClassGenerator {

    /**
     * The Class for TraceLogger is loaded by name and kept in wrapperClassGeneratorClass; since
     * that field is declared later without an initializer, class initialization does not reset it.
     */
    private static Logger m_traceLogger = TraceLogger.getLogger(WrapperClassGenerator.wrapperClassGeneratorClass == null ? (WrapperClassGenerator.wrapperClassGeneratorClass = loadClass("com.dorbevel.server.http.WrapperClassGenerator")) : WrapperClassGenerator.wrapperClassGeneratorClass);


    /**
     * Private because every member is static.
     */
    private WrapperClassGenerator() {
        
    }

    /**
     * Generate the wrapper ties and the provider delegates for the web application.
     * 
     * @param app the Application
     * @param wa the HttpApplication for this web application
     * @param notifier the notifier handle
     * @throws InstantiationException
     */
    public static void generateWebServiceArts(Application app, HttpApplication wa, Notifier notifier)
        throws InstantiationException 
    {   
        
        // the descriptor.
        HttpApplicationDescriptor wad = (HttpApplicationDescriptor)wa.getConfig();

        String isDeployed = wad.isSynthetic() ? null : wad.isDeployed();
        ServerComponent sc = (ServerComponent)wad.getWebServicesDescriptor();
        // Null for a synthetic application or when there is no web-services descriptor; otherwise
        // the value of sc.isDeployed().
        String scIsDeployed = wad.isSynthetic() ? null : wad.getWebServicesDescriptor() == null ? null : sc.isDeployed();

        // A deployed web-services descriptor triggers full generation; otherwise only service
        // references, if any, cause compilation, and an application with neither compiles nothing.
        if (scIsDeployed != null)
        {    
            generateTiesAndStubs(app, wad, wa, sc, notifier);
        }
        else if (!wad.getServiceReferences().isEmpty())
        {
            if (wad.getWebServicesDescriptor() != null)
            {
                generateTiesAndStubs(app, wad, wa, sc, notifier);
            }
            else
            {
                // No web-services descriptor in the web application bundle:
                // compile the servlet service refs here.
                Compilation compilation = new Compilation(app, wad, wa.getClassPath(), wa.getClassLoader());
                try {
                    compilation.compileServiceRefs();
                } catch (CompilationException e) {
                    // getNameInNamespace can itself throw NamingException, in which case the
                    // message falls back to the descriptor's name and carries both messages.
                    try {
                        throw new InstantiationException("Error compiling  :" + wad.getContext().getNameInNamespace() + ": " + e.getMessage());
                    } catch (NamingException ne) {
                        throw new InstantiationException("Error compiling : " + wad.getName() + ": " + e.getMessage() + ":" + ne.getMessage());
                    }
                }           
            }           
            // Reached after either sub-branch, so the descriptor is stored after full generation
            // and after compiling service refs alone.
            try
            {
                wad.storeDeployment();
            }
            catch (IOException e)
            {
                throwStoreDeploymentError(wad, e, notifier);
            }
        }
        // Runs whenever no exception escaped, including when nothing was generated.
        app.flushPropDD(wad, notifier);
    }

    private static void generateTiesAndStubs(Application app, HttpApplicationDescriptor wad, HttpApplication wa, ServerComponent sc, 
            Notifier notifier) throws InstantiationException {
        try {
            Compilation compilation = new Compilation(app, wad, wa.getClassPath(), wa.getClassLoader());
            // sc.storeDeployment runs only after compile and mapWsdlImports succeed; a compile
            // failure skips both.
            compilation.compile();           
            // Map the descriptor imports to deployed imports
            wad.mapWsdlImports();
            sc.storeDeployment();
        }
        catch (CompilationException e) 
        {
            try {
                throw new InstantiationException("Error compiling  :" + wad.getContext().getNameInNamespace() + ": " + e.getMessage());
            } catch (NamingException ne) {
                throw new InstantiationException("Error compiling : " + wad.getName() + ": " + e.getMessage() + ":" + ne.getMessage());
            }
        }
        catch (IOException e) 
        {
            throwStoreDeploymentError(wad, e, notifier);
        }       
    }

    /**
     * Never returns normally, so callers skip any later steps; with a notifier the error key and
     * application name are sent, otherwise the message is logged at FINE.
     */
    private static void throwStoreDeploymentError(HttpApplicationDescriptor wad, IOException e, Notifier notifier) throws InstantiationException {
        String msg  = "Error storing oracle webservice deployment descriptor for web app " + wad.getName() + " : " + e.getMessage();
        if (notifier != null) 
            notifier.sendNotification("ERROR_STORING_WEBSERVICE_DEPLOYMENT_DESC", new String[] { wad.getName()  }, e);
        else
            m_traceLogger.log(Level.FINE, msg);

        throw new InstantiationException (msg);
    }

    /**
     * Looks up the WS deployment cache in the given context.
     * @param deploymentContext - context to look up the WS deployment cache
     * @param dcName - name of the cache in the deploymentContext
     * @return the cache file, or null if it could not be found
     */
    public static File getWebServicesDeploymentCache(Context deploymentContext, String dcName) throws InstantiationException
    {
        File dc = null;

        try {
            try
            {
                Object object = deploymentContext.lookup(dcName);
                Context _dc   = null;

                // A Context is used as is; a byte[] or ByteString is wrapped as an in-memory
                // archive over the whole array or its offset and length slice; any other type
                // leaves dc null.
                if (object instanceof Context)
                    _dc = (Context)object;
                else
                if (object instanceof byte[]) {
                    byte[] data = (byte[])object;
                    _dc = new MemoryArchiveContext(deploymentContext, dcName, data, 0, data.length, false);
                }
                else
                if (object instanceof ByteString) {
                    ByteString data = (ByteString)object;
                    _dc = new MemoryArchiveContext (deploymentContext, dcName, data.data, data.offset, data.length, false);
                }

                if (_dc != null) {
                    dc = com.dorbevel.naming.ContextUtils.getFile(_dc, false);
                }

            } catch (NameNotFoundException e) {
                // do nothing
            } catch (NamingException e) {
                // do nothing
            }
        } catch (ClassCastException e) {
            // Cast and IO failures are logged at FINEST and, like naming failures, end in a null
            // result.
            m_traceLogger.log (Level.FINEST, "Exception: " + e.getMessage(), e);
        } catch (IOException e) {
            m_traceLogger.log(Level.FINEST, "Exception: " + e.getMessage(), e);
        }

        return dc;
    }

    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // initCause returns Throwable, so this throw only compiles because the enclosing
                // catch takes Throwable.
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable _ex) {
            throw rethrow(_ex);
        }
    }

    /**
     * Erasure leaves the cast to T unchecked, so any Throwable propagates unchanged without a
     * throws clause; the RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

    /**
     * Starts null and is set once by the logger initializer above.
     */
    static Class wrapperClassGeneratorClass;
}
