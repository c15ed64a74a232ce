/*
 * Compiles the generated classes of one web bundle and stores them in the bundle's deployment
 * cache. A call to compile first builds the classpath. It then lets a generator, loaded by name,
 * add web service and service reference sources to the inherited classes list. All queued classes
 * are compiled, and the temporary state is cleared at the end. The compiled bytes go into an
 * in-memory archive context bound under the component's deployment cache name. That archive is
 * also added to the web class loader, so the wrapper classes and the bundle's own classes load
 * through one loader.
 */
package com.dorbevel.server.http.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.compiler.CompiledObject;
import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.net.DynamicClassLoader;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.compilation.AbstractCompilation;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import oracle.j2ee.util.ContextClassLoaderAction;
import oracle.j2ee.util.DynamicClassLoaderAction;
import oracle.j2ee.ws.server.codegen.WebServiceArtifactGen;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;

public class Compilation extends AbstractCompilation {
    public Application application;
	/**
	 * Becomes true only after one of the generators has added its compilables without an
	 * exception.
	 */
	private boolean webServiceDeployment = false;
	/**
	 * postCompilationCleanup replaces this with a new empty Properties object instead of clearing
	 * it.
	 */
	protected Properties deploymentProperties = new Properties();
	protected ServerComponent _component;
    /**
     * Guards getWebClassLoader so the bundle context is added to the web loader at most once.
     */
    private boolean contextAdded;
    /**
     * Built lazily by getWrapperClassContext and then reused by compileClasses and
     * getWrapperClassLoader.
     */
    private Context wrapperClassContext;
    private ClassLoader wrapperClassLoader;
    private ContextClassLoader webClassLoader;
    /**
     * This class only ever clears this list, in postCompilationCleanup.
     */
    List compilations = new ArrayList();
    
    /**
     * applicationClasspath contains the libaries and classes of the current 
     * web bundle + the classpath of the application where the web bundle 
     * belongs to.
     */
    private String applicationClasspath = "";
    
    /**
     * Takes the bundle's naming and deployment contexts, compiles against the caller's classpath
     * string, and uses the server's shared compiler.
     */
    public Compilation (Application application, ServerComponent webBundle, String classpath) throws InstantiationException {
        super();
        this.application = application;
        _component = webBundle;
        context = webBundle.getContext();
        deploymentContext = webBundle.getDeploymentContext();
        // getWebClassLoader builds over parent if it is already set, otherwise over the
        // application's class loader. The loader it returns becomes parent for the
        // DynamicClassLoader below.
        parent = getWebClassLoader();
    	loader = (DynamicClassLoader)
            AccessController.doPrivileged(new DynamicClassLoaderAction(parent));
    	
    	this.classpath = classpath;
    	compiler = application.getServer().getCompiler();        
    }

    /**
     * Compiles against the class loader of the running web application, which already sees the
     * libraries and classes of the bundle.
     */
    public Compilation (Application application, ServerComponent webBundle, String classpath, ClassLoader parentLoader) throws InstantiationException {
        super();
        this.application = application;
        _component = webBundle;
        context = webBundle.getContext();
        deploymentContext = webBundle.getDeploymentContext();
        // No web class loader is built here. getWebClassLoader builds it later over this given
        // loader, the first time it is called.
        parent = parentLoader;
        loader = (DynamicClassLoader)
            AccessController.doPrivileged(new DynamicClassLoaderAction(parent));

        this.classpath = classpath;
        compiler = application.getServer().getCompiler();
    }

    /**
     * Leaves the classpath field as the superclass left it, so setClasspath appends to that value.
     */
    public Compilation (Application application, ServerComponent webBundle) throws InstantiationException {
        super();
        this.application = application;
        _component = webBundle;
        context = webBundle.getContext();
        deploymentContext = webBundle.getDeploymentContext();
        parent = getWebClassLoader();
        loader = (DynamicClassLoader)
            AccessController.doPrivileged(new DynamicClassLoaderAction(parent));
        
        compiler = application.getServer().getCompiler();
    }
    
    /**
     *  performs the complete compilation: web services, service references and classes
     */
    public void compile() throws CompilationException {
    	// Must run first, because both generators read applicationClasspath, which only
    	// setClasspath fills.
    	setClasspath();
        generateWebServices();
    	generateWebServiceRefs();
    	compileClasses();
        // Runs only when every earlier step returned; a CompilationException skips the cleanup.
        postCompilationCleanup();
    }

    /**
     * Compiles ONLY the service references
     */
    public void compileServiceRefs() throws CompilationException {
    	// Same sequence as compile without the web service descriptor step, so only service
    	// reference stubs are generated.
    	setClasspath();
    	generateWebServiceRefs();
    	compileClasses();
        postCompilationCleanup();
    }    
    
    /**
     * add more classpath
     * @throws CompilationException
     */
    public void setClasspath() throws CompilationException {
    	// Appends the application's classpath directly to the caller's classpath, then appends the
    	// bundle entries later.
    	classpath = classpath + application.getClasspath();
    	
		// WebServices: add the web bundle classpath to the classpath
    	// Add WEB-INF/classes and WEB-INF/lib to applicationClasspath 
   	 	// before adding it to the classpath
        try {	
    		// A missing WEB-INF/classes entry, or one that is not a Context, is skipped silently.
    		// An IOException only prints a warning, so compilation continues with a shorter
    		// classpath.
    		Context context = (Context) _component.getContext().lookup("WEB-INF/classes");
				URL[] urls = new URL[1];
    		urls[0]  = ContextUtils.getURL(context, false);
				applicationClasspath = ConfigUtils.getClasspath(urls);
      } catch (NamingException ne) { } 
        catch (ClassCastException cce) {} 
        catch (IOException cce) { 
              System.out.println("warn: ws deployment" + cce.getMessage());
        }

    	try {	
    		Context context = (Context) _component.getContext().lookup("WEB-INF/lib");
				URL url = ContextUtils.getURL(context, false);
				// Lists the URLs found under the WEB-INF/lib directory via FileUtils, then appends
				// their classpath form after the WEB-INF/classes entry.
				List urls = FileUtils.getURLList(new File(url.getFile()));
				applicationClasspath = applicationClasspath + ConfigUtils.getClasspath((URL[]) urls.toArray(new URL[0]));
      } catch (NamingException ne) { } 
        catch (ClassCastException cce) {} 
        catch (IOException e1) { 
              System.out.println("warn: ws deployment" + e1.getMessage());
        }
    		
    	// The bundle's root directory always goes last, after classes and lib, whichever of those
    	// lookups succeeded.
    	applicationClasspath = applicationClasspath + ContextUtils.getFile(_component.getContext(), false).getAbsolutePath();
    	classpath = classpath + applicationClasspath;
    	// Strips one trailing path separator, so the string passed to the compiler does not end in
    	// an empty entry.
    	if (classpath.endsWith(File.pathSeparator)) classpath = classpath.substring(0, classpath.length() - 1);
    	
    }
    
    /**
     * Drops the per-run data so a reused Compilation instance starts the next run empty. The
     * compiler is reset here as well as right after compiling.
     */
    private void postCompilationCleanup() {
		// dereference temporary objects
    	if (classes != null )
    		classes.clear();
    	if (defaultAllowedRoleNames != null)
    		defaultAllowedRoleNames.clear();
    	if (callerVariables != null)
    		callerVariables.clear();
    	if (deploymentProperties != null)
    		deploymentProperties = new Properties();
    	if (compiler != null)
    		compiler.reset();
    	if (compilations != null)
    		compilations.clear();    	
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    public String getCallerVariable(List users, String currentVar) {
        if (callerVariables != null) {
            String newVar = (String)callerVariables.get(users);
            if (newVar != null) {
                return newVar;
            }
        }
        
        if (callerVariables == null) {
            callerVariables = new HashMap();
        }
        
        callerVariables.put(users, currentVar);
        
        return currentVar;
    }

    /**
     * With nothing queued it returns before touching the wrapper archive, so earlier compiled
     * output stays in place.
     */
    public void compileClasses() throws CompilationException {
        if (classes.isEmpty())
            return;
        
		Map properties = new HashMap();
		properties.put("classpath", classpath);
		properties.put("classLoader", parent);
		// The source and target directories are only set when the deployment context maps to a
		// real directory.
		File file = ContextUtils.getFile(deploymentContext, false);
		if (file != null) {
			properties.put("target.directory", file.getPath());
			properties.put("source.directory", file.getPath());
		}
        
        ApplicationServer appServer = application.getServer();
        try {
			// Some compilers need a security manager, so the server adds its security layer before
			// compiling.
			if (compiler.needsSecurityManager())
				appServer.addSecurityLayer();

			Context deploymentContext = getWrapperClassContext();
			properties.put("targetContext", deploymentContext);
			// An archive context is emptied as a whole. Any other context only loses old .class
			// and .java entries whose names contain one of the listed markers.
			if (deploymentContext instanceof MemoryArchiveContext) {
				((MemoryArchiveContext) deploymentContext).clear();
			} else {
				try {
					NamingEnumeration enumeration = deploymentContext.list("");
					while (enumeration.hasMore()) {
						NameClassPair pair = (NameClassPair) enumeration
								.next();

						if (pair.getName().endsWith(".class")
								|| pair.getName().endsWith(".java")) {
							if (pair.getName().indexOf("OR") >= 0
									|| pair.getName().indexOf("Wrapper") >= 0
									|| pair.getName().indexOf(
											"PersistenceManager") >= 0
									|| pair.getName().indexOf("PM") >= 0
									|| pair.getName().indexOf("Stub") >= 0
									|| pair.getName().indexOf("Tie") >= 0) {
								deploymentContext.unbind(pair.getName());
							}
						}
					}
				} catch (NamingException e) {
					// A listing or unbind failure is only printed, and compilation still proceeds
					// over whatever entries remain.
					System.err
							.println("Error deleting old class files: "
									+ e.getMessage());
				}
			}
			// Resets the archive's backing data to an empty array, so the rebinds below build it
			// up again from nothing.
			if (deploymentContext instanceof MemoryArchiveContext)
				((MemoryArchiveContext) deploymentContext).setData(
						new byte[0], 0, 0);

            // De-dupe the compilation classes
			ArrayList cleanClasses = new ArrayList (new HashSet(classes));
            
			// Do compilation
            Collection binaries = compiler.compile(cleanClasses, properties);
			// Resets the compiler right away, so its state does not carry into the next compile
			// call on the shared server compiler.
			compiler.reset();
			
			for (Iterator binariesIterator = binaries.iterator(); binariesIterator
                .hasNext();) {
                CompiledObject binary = (CompiledObject) binariesIterator
                    .next();

                try {
                    // Stores each class under its path form, for example a.b.C becomes
                    // a/b/C.class.
                    deploymentContext.rebind(binary.getName().replace('.', '/')
                        + ".class", binary.getData());

                    // Called only after the rebind succeeds; a failure here aborts the whole loop
                    // with a CompilationException.
                    binary.clean();
                } catch (IOException e) {
                    throw new CompilationException(
                        "Error reading wrapper class: " + e.getMessage());
                } catch (NamingException e) {
                    throw new CompilationException(
                        "Error writing wrapper class: " + e.getMessage());
                }

            }

			try {
				// Writes the archive back to its cache entry. The IOException becomes an
				// InstantiationException so the outer catch turns it into a CompilationException,
				// as it does for a failing getWrapperClassContext.
				ContextUtils.flush(deploymentContext);
			} catch (IOException e) {
				throw new InstantiationException("IO error writing cache: "
						+ e.getMessage());
			}

        } catch (InstantiationException e) {
            throw new CompilationException(e.getMessage());
        }

    }

    /**
     * Resolves the directory context through getDirContext, creating it when absent, and returns
     * its file on disk.
     */
    private File getDir(String path) throws CompilationException {
        return ContextUtils.getFile(getDirContext(path), false);
    }

    /**
     * Looks the path up first and only creates a subcontext when the lookup throws.
     */
    private Context getDirContext(String path) throws CompilationException {
        Context context;
        try {
            context = (Context) deploymentContext.lookup(path);
        } catch (NamingException e) {
            try {
                context = deploymentContext.createSubcontext(path);
            } catch (NamingException ne) {
                throw new CompilationException("Error creating directory: "
                        + path + " " + e.getMessage());
            }
        }
        return context;
    }

    /**
     * Deletes depth first, so each directory is emptied before its own delete. If list returns
     * null, that directory is left in place.
     */
    private void deleteAll(File file) throws CompilationException {
        try {
            if (!file.isDirectory()) {
                file.delete();
            } else {
                String[] names = file.list();
                if (names != null) {
                    for (int i = 0; i < names.length; i++)
                        deleteAll(new File(file.getPath(), names[i]));
                    file.delete();
                }
            }
        } catch (Exception e) {
            throw new CompilationException(
                    "Error deleting the temp directory : " + e.getMessage());
        }
    }

	/**
	 * Does nothing when the bundle has no web services descriptor. The generator writes its
	 * sources under the deployment directory and compiles them against applicationClasspath.
	 */
	private void generateWebServices() throws CompilationException {
		ServerComponent sc = (ServerComponent) _component.getWebServicesDescriptor();
		if (sc == null)
			return;
		try {
			File file = ContextUtils.getFile(deploymentContext, false);

			Class cl = Class.forName("oracle.j2ee.ws.server.codegen.ServerArtifactGenerator");
			WebServiceArtifactGen generator = (WebServiceArtifactGen) cl.newInstance();
			generator.setDestnRootDir(file);
			generator.generateCompilables(sc, applicationClasspath);

			// Only queues the generated compilables; compileClasses compiles them later together
			// with every other queued class.
			this.classes.addAll(generator.getCompilables());
	     } catch (IOException e) {
			// The specific catches come before the general one, so I/O and instantiation errors
			// keep their own messages.
			throw new CompilationException("IO/Compilation error: " + e.getMessage());
		} catch (InstantiationException e) {
			throw new CompilationException("Error instantiating compiler: " + e.getMessage());
		} catch (Exception e) {
			throw new CompilationException("Error generating web service artifacts: " + e.getMessage());
		}
		webServiceDeployment = true;
	}
	
	private void generateWebServiceRefs() throws CompilationException {
		// Returns early for components that hold no service references, or whose reference list is
		// empty.
		if (!(_component instanceof ServiceReferenceContainer)) {
			return;
		} 
		
		if (((ServiceReferenceContainer) _component).getServiceReferences().isEmpty()) {
			return;
		}

		try {
			File file = ContextUtils.getFile(deploymentContext, false);

			Class cl = Class.forName("oracle.j2ee.ws.server.codegen.ServerArtifactGenerator");
			WebServiceArtifactGen generator = (WebServiceArtifactGen) cl.newInstance();
			generator.setDestnRootDir(file);
			
			// The component is passed both as the reference container and as the owning component.
			generator.generateCompilables((ServiceReferenceContainer) _component, applicationClasspath, _component);

			this.classes.addAll(generator.getCompilables());
			webServiceDeployment = true;

	     } catch (InstantiationException e) {
			throw new CompilationException("Error instantiating compiler: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			// No generator installed: the bundle still deploys, and a lookup of the reference fails
			e.printStackTrace();
		} catch (Exception e) {
			throw new CompilationException("Error generating service reference artifacts: " + e.getMessage());
		}
	}	
	
    public void setDefaultAllowedRoleNames(List names) {
        this.defaultAllowedRoleNames = names;
    }

    public List getDefaultAllowedRoleNames() {
        return defaultAllowedRoleNames;
    }

    public ClassLoader getWebClassLoader() {
    	// Throws InternalError instead of building a loader without the bundle's context.
    	if (context == null) {
    		throw new InternalError("Context was null");
    	}
        // Made on first use, over the loader the caller gave, else the application's.
        if (webClassLoader == null) {
            webClassLoader = (ContextClassLoader) AccessController.doPrivileged(
                new ContextClassLoaderAction(parent != null ? parent : application.getClassLoader(), null, null, null));
        }
        if (!contextAdded && webClassLoader != null) {
            // The bundle context is passed both as the lookup context and as the code source
            // context.
            webClassLoader.addContext(context, context, null);
            contextAdded = true;
        }
        
    	return webClassLoader;
    }
    
    // forces a new classloader
    public void resetClassLoaders() {
    	// Only the wrapper loader is cleared. The web loader stays, so the next
    	// getWrapperClassLoader adds the wrapper context to that same loader again.
    	wrapperClassLoader = null;
    }

    private String getDeploymentCacheName() throws InstantiationException {
        return _component.getDeploymentCacheName();
    }

    /**
     * @see com.dorbevel.server.compilation.AbstractCompilation#getWrapperClassContext()
     */
	public Context getWrapperClassContext() throws InstantiationException {
		// Built once per instance and reused until the object is discarded.
		if (wrapperClassContext == null) {
			Context deploymentContext = getDeploymentContext();
			try {
				byte data[];
				try {
					data = (byte[]) deploymentContext.lookup(getDeploymentCacheName());
				} catch (NameNotFoundException e) {
					// The first deployment finds no cache entry, so it binds an empty array to
					// create one.
					data = new byte[0];
					deploymentContext.bind(getDeploymentCacheName(), data);
				} catch (ClassCastException e) {
					// entry is not binary data: start with an empty archive
					data = new byte[0];
					// An entry that is not a byte array is overwritten with an empty one.
					deploymentContext.rebind(getDeploymentCacheName(), data);
				}

				// Wraps the whole array, from offset 0 to data.length, in a writable archive tied
				// to the same cache name, so flushing writes back under that name.
				wrapperClassContext = new MemoryArchiveContext(deploymentContext, getDeploymentCacheName(), data, 0,
						data.length, false);
			} catch (NamingException e) {
				throw new InstantiationException("Unable to read deployment directory: " + e.getMessage());
			} catch (IOException e) {
				throw new InstantiationException("Unable to read deployment directory: " + e.getMessage());
			}
		}

		return wrapperClassContext;
	}
	
	
	public ClassLoader getWrapperClassLoader() throws InstantiationException {
		if (wrapperClassLoader == null) {
			ContextClassLoader loader = (ContextClassLoader) getWebClassLoader();
			Context ctx = getWrapperClassContext();

			// The wrapper archive is added to the web class loader itself, so the returned loader
			// is the same object getWebClassLoader returns.
			loader.addContext(ctx, ctx, null);
			wrapperClassLoader = loader;
		}

		return wrapperClassLoader;
	}
	
	private Context getDeploymentContext() throws InstantiationException {
        // Asks the component each time instead of reading the deploymentContext field set in the
        // constructor.
        return _component.getDeploymentContext();
    }
}
