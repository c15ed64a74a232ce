/*
 * Loads an application client's classes and jars from a server through an
 * ApplicationClientConnector, backed by an optional directory cache on local disk. findClass first
 * asks the contexts held by the ContextClassLoader superclass and only then fetches class bytes
 * from the server. addRelativeLoader fetches a named jar, stores its bytes in the cache and adds
 * them as an in-memory archive context. Each request carries the cached file's last-modified time,
 * and a reply with null data makes the loader read the cached copy instead.
 */
package com.dorbevel.client.applicationlauncher;

import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.server.administration.ApplicationClientConnector;
import com.dorbevel.server.administration.RemoteData;
import com.dorbevel.server.rmi.DorbevelRemote;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIConnection;

import java.io.File;
import java.io.IOException;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;

public class ApplicationClientClassLoader extends ContextClassLoader {

	private ApplicationClientConnector connector;
	private String applicationName;
	private com.dorbevel.server.rmi.RMIConnection dedicatedConnection;
	/**
	 * Jar names already requested by addRelativeLoader; created on first use.
	 */
	private List loadedFriends=null;
	/**
	 * Root of the local cache; when null, both timestamp methods return -1, cacheFile writes
	 * nothing and getFile returns an empty array.
	 */
	private String cacheDirectory;
	private Context cacheContext;

public ApplicationClientClassLoader(ClassLoader parent,Context[] context,ApplicationClientConnector connector,String applicationName,String cacheDirectory)
{
	super(parent,context,null,(ProtectionDomain)null);
	this.connector=connector;
	this.applicationName=applicationName;
	this.cacheDirectory=cacheDirectory;
	this.reinitializeManifestClasspaths();
}
/**
 * Find the class by its name
 */
public Class findClass(String name) throws ClassNotFoundException{
	// Local contexts win; their ClassNotFoundException is swallowed so that the server is tried
	// next.
	try{
		Class c=super.findClass(name);
		if (c!=null) return c;
	}catch(ClassNotFoundException e){
	}
	// Names starting with "__Proxy" are never requested from the server and go straight to
	// ClassNotFoundException.
	if (!name.startsWith("__Proxy")){
		try{
			ApplicationClientConnector server=connector;
			byte[] data;
			try{
			  getClassLastModified(name);
			  // A plain connector is asked directly. An DorbevelRemote connector gets one
			  // dedicated RMIConnection, created on first use and reused for every later class.
			  if (dedicatedConnection==null &&
				  !(server instanceof com.dorbevel.server.rmi.DorbevelRemote)) data=server.getClassData(name,0).getData();
			  else{
				  if (dedicatedConnection==null) dedicatedConnection=((com.dorbevel.server.rmi.DorbevelRemote) server).getInvocationHandler().getConnection().cloneConnection();
				  // The current thread's context class loader is set on the shared connection
				  // again before each request.
				  dedicatedConnection.setOverridingLoader(Thread.currentThread().getContextClassLoader());
				  // The class is requested inside the application's context, together with the
				  // cached file's timestamp.
				  RemoteData cls=((RMIClientConnection) dedicatedConnection).getServerClass(dedicatedConnection.getServer().getContext(applicationName,null,false,false),name,getClassLastModified(name));
				  // A null reply means the server has no such class, which ends in
				  // ClassNotFoundException below.
				  if (cls==null) data=null;
				  else data=cls.getData();
			  }
			  // Fetched classes are defined with the code source of the first location;
			  // IOException and NamingException are dropped and fall through to the throw.
			  if (data != null) return defineClass(name,data,0,data.length,
							  locations[0].codeSource);
			}catch(IOException e){
			}catch(NamingException e){
			}
		}finally{
			
		}
	}
	// Reached on a proxy name, a null reply, or a failed remote call.
	throw new ClassNotFoundException(name);
}

protected void addRelativeLoader(Context ctx,String filename,ProtectionDomain domain)
{
	// Without a connector no jar can be fetched, so the request is ignored.
	if (connector==null) return;
	if (filename.indexOf("..")>=0) return;// dont access outside stuff
	if (ctx instanceof MemoryArchiveContext){// resolve relative to the archive's directory
		String myname=((MemoryArchiveContext)ctx).getName();
		// For an archive named "lib/app.jar", the name "util.jar" becomes "lib/util.jar"; a name
		// without '/' leaves the filename unchanged.
		if (myname != null && myname.indexOf('/')>=0) filename=myname.substring(0,myname.lastIndexOf('/')+1).concat(filename);
	}
	
	try{
		if (loadedFriends==null) loadedFriends=new ArrayList();
		// Each name is recorded before the fetch, so every jar is tried at most once per loader,
		// even when that fetch fails.
		if (loadedFriends.contains(filename)) return;
		loadedFriends.add(filename);
		RemoteData rd;
		try{
			rd=connector.getJar(filename,getJarLastModified(filename));
			if (rd!=null){
				// Null data means the cached copy is used; fresh bytes are written to the cache
				// first.
				if (rd.getData()==null) rd=new RemoteData(getFile(filename),rd.getLastModified());
				else cacheFile(filename,rd);
			}
		}catch(IllegalArgumentException e){
			// An IllegalArgumentException from the connector is handled like a missing jar.
			rd=null;
		}
		if (rd!=null)
		{
			// The whole byte array is wrapped as an archive and added with the caller's protection
			// domain.
			Context c=new MemoryArchiveContext(null,null,rd.getData(),0,rd.getData().length,false);
			addContext(c,null,domain);
		}
	}catch(IOException e){
	}
}                                                                                             
public long getJarLastModified(String jarName)
{
	// File.lastModified returns 0 for a missing file, so -1 only means there is no cache
	// directory.
	if (cacheDirectory!=null) return new File(cacheDirectory+"/"+jarName).lastModified();
	return -1;
}
public long getClassLastModified(String className)
{
	if (cacheDirectory!=null) return new File(cacheDirectory+"/"+className).lastModified();
	return -1;
}
public void cacheFile(String name,RemoteData rd)
{
	if (cacheDirectory!=null){
		File f=new File(cacheDirectory+File.separatorChar+name);
		try{
			IOUtils.makePath(f);
			IOUtils.writeContent(f.getPath(),rd.getData());
			// Stamping the file with the server's time makes the next request send back that same
			// time; write errors are ignored.
			f.setLastModified(rd.getLastModified());
		}catch(IOException e){
		}
	}
}
public byte[] getFile(String name)
{
	// Callers get an empty array, never null, when there is no cache or the read fails.
	if (cacheDirectory==null) return new byte[0];
	try{
		return IOUtils.getContent(cacheDirectory+File.separatorChar+name);
	}catch(IOException e){
		return new byte[0];
	}
}                                                                   
}
