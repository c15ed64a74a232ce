/*
 * Starts a remote application client from the command line. main takes a comma-separated URL list,
 * a user name and a password. From the list it derives the provider URL, the application name, the
 * jar's JNDI path and a cache directory. It then looks up the server's ApplicationClientConnector
 * and exposes the same settings as system properties for the client's own naming calls.
 * startApplication loads the client jar into an ApplicationClientClassLoader, reads its Main-Class
 * and invokes that class's main with the arguments that follow the password.
 */
package com.dorbevel.client.applicationlauncher;

import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.server.administration.ApplicationClientConnector;
import com.dorbevel.server.administration.RemoteData;
import com.dorbevel.server.rmi.RMIInitialContextFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.j2ee.util.ApplicationClientClassLoaderAction;
import oracle.j2ee.util.SetContextClassLoaderAction;

public class ApplicationLauncher {
    /**
     * Cached String[] class used to look up main, resolved on first use.
     */
    static Class stringArrayClass;
    
    public final static void usage() {
	System.out.println("Usage:\njava -jar applicationlauncher.jar ormi://rmi.thehost.com/application/clientApplicationName(.jar) username password");
    }

    public static void main(String[] args) throws Throwable {
	try {
	    // The URL, user name and password are required; anything after them goes to the client.
	    if (args.length < 3) {
		usage();
		return;
	    }

	    Hashtable env = new Hashtable();
	    String s;
	 
	    env.put(Context.PROVIDER_URL, "com.dorbevel.server.rmi.RMIInitialContextFactory");

	    env.put(Context.SECURITY_PRINCIPAL, args[1]);
	    env.put(Context.SECURITY_CREDENTIALS, args[2]);

	    // ok jetzt hier das Provider URL in Ordnung bringen
	    s = args[0];

	    if (s.length() == 0) {
		System.err.println("Invalid (empty) URL");
		return;
	    }

	    StringTokenizer tok = new StringTokenizer(s,",");
	    StringBuffer vals = new StringBuffer();
	    int i;

	    String jndiPath = null;
	    String appName = null;
	    String workdir = null;

	    while (tok.hasMoreElements()) {
		String token = tok.nextToken();
		if (vals.length() > 0) 
		    vals.append(",");
		
		i = token.lastIndexOf('/');

		// Taken before the check; when the token has no '/' this is the whole token, but main then
		// returns.
		jndiPath = token.substring(i+1);
		if (i < 0) {
		    System.err.println("Error: Invalid URL");
		    usage();
		    return;
		}

		token = token.substring(0,i);

		if (workdir == null)
		    workdir = System.getProperty("user.home") + File.separatorChar + 
			".application-client-cache" + File.separatorChar + 
			token.replace(':','_').replace('/','_');

		i = token.lastIndexOf('/');

		appName = token.substring(i+1);

		vals.append(token);
	    }

	    // Each token with its jar segment removed, joined again with commas.
	    env.put(Context.PROVIDER_URL, vals.toString() );

	    Context ctx;

	    try {
		ctx = (new com.dorbevel.server.rmi.RMIInitialContextFactory()).getInitialContext( env );

	    } catch (javax.naming.NamingException ne) {
		System.err.println("Communication error: " + ne.getMessage());
		return;
	    }

	    Object o = ctx.lookup("java:comp/ApplicationClientConnector");
	    ApplicationClientConnector connector = (ApplicationClientConnector)o;

	    // The client's own lookups then reach the same server with the same credentials through
	    // the application-client context factory.
	    System.setProperty(Context.PROVIDER_URL, vals.toString());
	    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.dorbevel.server.ApplicationClientInitialContextFactory" );
	    System.setProperty(Context.SECURITY_PRINCIPAL, args[1] );
	    System.setProperty(Context.SECURITY_CREDENTIALS, args[2]);

	    // Arguments after the password are passed on to the client's main unchanged.
	    String[] arg = new String[args.length - 3];
	    System.arraycopy(args, 3, arg, 0, arg.length);

	    startApplication(connector, appName, jndiPath, arg, workdir);

	} catch (NamingException ne) {
	    System.err.println("Error: " + ne.getMessage());
	    usage();
	} catch (InstantiationException ie) {
	    System.err.println(ie.getMessage());
	
	} catch (SecurityException se) {
	    System.err.println("Security error: " + se.getMessage());
	
	} 
    }

    public static void startApplication(ApplicationClientConnector connector, String appName, String jndiPath, String[] args, String cacheDirectory) throws NamingException, IOException, InstantiationException, InvocationTargetException {
	// The class loader is created in a privileged action with the current context loader as parent
	// and no initial contexts.
	ApplicationClientClassLoader acccl = (ApplicationClientClassLoader)AccessController.doPrivileged(new ApplicationClientClassLoaderAction(Thread.currentThread().getContextClassLoader(),new Context[0],connector,appName,cacheDirectory)); 
	
	RemoteData data = connector.getJar(jndiPath,acccl.getJarLastModified(jndiPath));

	// Null data with a non-null reply means the cached jar is read from disk.
	if (data!=null && data.getData()==null) data=new RemoteData(acccl.getFile(jndiPath),data.getLastModified());

	if (data==null)
	    throw new InstantiationException("Could not find application-client '" + jndiPath +"'");

	// The client jar becomes the loader's first context, which getMainClassName reads its
	// Main-Class from.
	Context c = new MemoryArchiveContext(null,null,data.getData(),0,data.getData().length,false);
	
	acccl.addContext(c,null,null);
	
	String mainName = acccl.getMainClassName();

	if (mainName==null)
	    throw new InstantiationException("No Main-Class specified in '" + jndiPath + "'");

	Method main = null;

	try {
	    // The class is initialized while it loads, so its static initializers run here under the
	    // new loader.
	    Class m = Class.forName(mainName,true,acccl);
	    
	    if (m==null) 
		throw new InstantiationException("Main-Class '" + mainName + "' not found");
	    
	    try {
		// The client loader becomes the thread's context loader before main runs.
		AccessController.doPrivileged(new SetContextClassLoaderAction(Thread.currentThread(),acccl));
		main = m.getMethod("main",stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass );
	    } catch (NoSuchMethodException me) {
		throw new InstantiationException("main-class '" + m + "' does not have a public static void main(String[] args) method");
	    }
	} catch (ClassNotFoundException e) {
	    throw new InstantiationException("Main-Class '" + mainName + "' not found");
	}
	
	try {	
	    // The String array is wrapped in an Object array so that it is passed as one argument and
	    // not spread into varargs.
	    main.invoke(null,new Object[] {args});
	} catch (IllegalAccessException ae) {
	    throw new InstantiationException("Could not access main method");
	}
    }

    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    // A missing core class is turned into an Error, not a checked exception.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

}
