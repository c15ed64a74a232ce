/*
 * Holds a compiled JSP page: its generated class bytes, static content, bean and file
 * dependencies, tag library URIs and a table that maps generated source lines back to JSP lines.
 * compile hands the work to JSPPageCompilation. isUpToDate and flushBeans compare recorded
 * timestamps with the files on disk. getInstance loads the class through a class loader built from
 * the stored bytes and caches the servlet, which finalize destroys. The application and servlet
 * references are transient, so a deserialized page gets its servlet again through getInstance.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.util.SingleClassLoader;
import com.dorbevel.util.SystemUtils;
import com.oracle.naming.J2EEContext;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.HttpJspPage;

import oracle.j2ee.util.RestrictedContextClassLoaderAction;
import oracle.j2ee.util.SingleClassLoaderAction;

/**
 * This class describes a JSP-page
 */
public class JSPPage implements Serializable {
  //~ Instance/static variables -----------------------------------------------

  public JSPBeanInfo[]           beans;
  /**
   * Files the page depends on, with the timestamps recorded at compile time; isUpToDate compares
   * each one with the file on disk.
   */
  private FileDependency[]       files;

  /**
   * Transient, so a deserialized page has no application and no servlet until getInstance builds
   * one.
   */
  public transient HttpApplication    application;
  public transient Servlet             instance;
	public          String              pageClassName;
  public          File                file;
  public          long                lastModified;
  public          long                lastModifiedCheck;
  public          ServletDescriptor   descriptor;
  public          byte[]              pageContent;
  public          byte[]              classData;
  public          Map                 innerClassData;
  public          List                tagLibraryNames;
  public          String              requestURI;
  public long lastUsed;
  /**
   * Triples of first source line, last source line and JSP line, read by getJSPLine.
   */
  public int [] jspLines;
  public transient byte[] contentLocationHeader;

  //~ Constructors ------------------------------------------------------------

  public JSPPage(HttpApplication  application,
                 String           pageClassName,
                 JSPBeanInfo[]    beans,
                 FileDependency[] files,
                 ServletDescriptor descriptor,
                 byte[]           pageContent,
                 byte[]           classData,
                 List             tagLibraryNames,
                 String           requestURI,
                 int[]            jspLines,
                 Map      innerClasses) {
    this.application     = application;
    this.pageClassName   = pageClassName;
    this.beans           = beans;
    this.instance        = instance;
    this.files           = files;
    this.descriptor      = descriptor;
    this.pageContent     = pageContent;
    this.classData       = classData;
    this.tagLibraryNames = tagLibraryNames;
    this.requestURI      = requestURI;
    this.jspLines        = jspLines;
    this.innerClassData = innerClasses;
  }

  //~ Methods -----------------------------------------------------------------

  public boolean flushBeans() {
    // Flushes each bean whose class file timestamp differs from the file on disk, or whose
    // recorded source timestamp (only checked when above 0) differs from its source file, and
    // reports whether any bean was flushed; unchanged beans are left alone.
    boolean flushedBean = false;

    if (beans != null) {
      for (int i = 0; i < beans.length; i++) {
        if (beans[i].lastModified != beans[i].file.lastModified() ||
            (beans[i].sourceLastModified > 0 &&
              beans[i].sourceLastModified != beans[i].sourceFile.lastModified())) {
          beans[i].flush();

          flushedBean = true;
        }
      }
    }

    return flushedBean;
  }

  /**
   * The page is out of date when any bean's class or recorded source timestamp, or any dependency
   * file's timestamp, no longer matches the file on disk; a recorded source timestamp of 0 means
   * the source is not checked.
   */
  public boolean isUpToDate() {
    if (beans != null) {
      for (int i = 0; i < beans.length; i++) {
        if (beans[i].lastModified !=
              beans[i].file.lastModified() || (beans[i].sourceLastModified > 0 &&
              beans[i].sourceLastModified != beans[i].sourceFile.lastModified())) {
          return false;
        }
      }
    }

    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        if (files[i].lastModified != files[i].file.lastModified()) {
          // A changed dependency drops the bean array, so later flushBeans or isUpToDate calls on
          // this object skip the bean checks.
          beans = null;
          return false;
        }
      }
    }

    return true;
  }

  public static JSPPage compile(HttpApplication  application,
                                String requestURI,
                                ServletDescriptor descriptor)
                         throws IOException, JSPCompilationException
  {
    // Compilation is handed to a JSPPageCompilation built for this application, request URI and
    // descriptor.
    JSPPageCompilation compilation= new JSPPageCompilation (application, requestURI, descriptor);
    return compilation.compile ();
  }
		

  private static int pagesCompiled = 0;


  public Servlet getInstance(HttpApplication application) throws JSPCompilationException
  {
	  // The servlet is built once and cached; later calls return it and ignore the application
	  // argument.
	  if (instance!=null)
	  	return instance;

      ProtectionDomain domain;
      try
      {
  	  	// The protection domain comes from the application's context URL; an IOException here is
  	  	// reported as a compilation error with line -1.
  	  	domain= application.getApplication ().getProtectionDomain (ContextUtils.getURL (application.config.getContext (),false));
      }
      catch (IOException ex)
      {
		throw new JSPCompilationException ("IO Error: "+ex.getMessage (), null, -1);
      }
	  
	  ClassLoader classLoader;
	  
	  // With no inner classes on a server that is not secure, a SingleClassLoader holding only the
	  // page class is enough. Otherwise the class bytes go into a context keyed by resource path,
	  // so page class a.b.Page becomes a/b/Page.class. A restricted loader is then used, which is
	  // passed ApplicationServer.RESTRICTED_ORION_PACKAGES when the server is secure.
	  if (innerClassData==null && 
	  		!application.site.server.getApplicationServer().isSecure())
	  {
	  	classLoader= (ClassLoader)AccessController.doPrivileged (new SingleClassLoaderAction (pageClassName, classData, application.getDynamicLoader(), domain));
	  }
	  else
	  {
	  	if (innerClassData==null)
	  	{
	  		innerClassData= new HashMap ();	
	  		innerClassData.put (pageClassName.replace ('.', '/')+".class", classData);
	  	}
	  	classLoader= (ClassLoader)AccessController.doPrivileged (new RestrictedContextClassLoaderAction (application.getDynamicLoader(), new Context [] {new J2EEContext ("JSP classes", innerClassData)}, null, domain, (application.site.server.getApplicationServer().isSecure() ? ApplicationServer.RESTRICTED_ORION_PACKAGES : null))); 
	  }
									
	  // Each tag library's class loader is added as a parent of the page's loader. A loader that
	  // is not a SingleClassLoader is first wrapped in an empty one so that parents can be added.
	  // Burst mode is turned off on context loaders, and a NamingException from that is ignored.
	  if (tagLibraryNames != null)
	  {
	  	for (Iterator iterator = tagLibraryNames.iterator(); iterator.hasNext(); )
	 	{
			String uri= (String)iterator.next ();
			TagLibraryArchive libRef;
			try
			{
		 		libRef = application.getTagLibContext(requestURI, uri);
			}
			catch (InstantiationException ex)
			{
				throw new JSPCompilationException ("Error loading taglib at "+uri+": "+ex.getMessage ()+" (3)", null, -1);
			}
			ClassLoader loader=libRef.getClassLoader ();
			try
			{
				if (loader instanceof ContextClassLoader)
					((ContextClassLoader)loader).setBurstMode (false);
			}
			catch (NamingException ex)
			{
				// can't do much about that
			}
			
	  		if (!(classLoader instanceof SingleClassLoader))
	  			classLoader= (ClassLoader)AccessController.doPrivileged (new SingleClassLoaderAction ("", null, classLoader, domain));
	  		
			((SingleClassLoader)classLoader).addParentLoader (loader);
	    }
	 }
		
	try
	{
		// Loading with initialize set to true runs the page's static initializers here, so their
		// failures also land in the catch below.
		Class           jspClass = Class.forName(pageClassName, true, classLoader);
		HttpJspPage     page     = (HttpJspPage)jspClass.newInstance();
		
        try
		{
			// Static page text is put into a public field; two field names are tried, and a page
			// with neither field gets no content set.
			Field staticContentField=page.getClass ().getField ("pageContent$");
	        
			staticContentField.set (page, pageContent);
      	}
      	catch (Throwable t)
	  	{
	        try
			{
				// fall back to the alternative static content field name
				Field staticContentField=page.getClass ().getField ("__staticContent");

				staticContentField.set (page, pageContent);
			}
			catch (Throwable t2)
			{
		      // Ignore me. 
			}
	    }
       
        
		instance= page;
	}
	catch (Throwable t)
	{
		// Any failure becomes a JSPCompilationException. For a VerifyError with the
		// debug.corruptbinary system flag on, the class bytes are first written to class.bin, a
		// path relative to the working directory, and write errors are ignored.
		if (t instanceof VerifyError && SystemUtils.getSystemBoolean ("debug.corruptbinary", false))
		{
        	try
        	{
				IOUtils.writeContent ("class.bin", classData);
        	}
        	catch (IOException ex)
			{
				// ignore me, this was just an attempt
			}
		}
        
		throw new JSPCompilationException ("Error creating jsp-page instance: "+t, null, -1);
	}
      
	return instance;
  }
	
  @Override
  protected void finalize() {
    // When the page object is finalized the cached servlet is destroyed; errors are logged through
    // the application if there is one and are never rethrown.
    if (instance != null) {
      try {
        instance.destroy();
      } catch (Throwable t) {
        if (application != null) {
          application.log("Error in jsp-page's jspDestroy()", t);
        }
      }
    }
  }
  
  
  public int getJSPLine (int sourceLine)
  {
  	// Returns -1 when the line cannot be mapped.
  	return getJSPLine (jspLines, sourceLine, true);
  }
  
  public static int getJSPLine (int [] jspLines, int sourceLine, boolean returnNegativeForUnknown)
  {
	// sourceLine is 1-based and is made 0-based before the lookup. With the triple {10, 14, 3},
	// sourceLine 13 becomes 12, which lies inside 10..14, so the result is 3 + (12 - 10) = 5; if
	// the third value were 0x80000007, every line in the range would give 7. With no table or no
	// matching range the result is -1 or 1, depending on returnNegativeForUnknown.
	sourceLine--;
	
	if (jspLines==null)
		return (returnNegativeForUnknown ? -1 : 1);
	
	// jspLines holds triples of (first source line, last source line, jsp line);
	// a set high bit marks a jsp line that applies to the whole range
	for (int i=0; i < jspLines.length; i+=3)
	{
		if (sourceLine >= jspLines[i] && sourceLine <= jspLines[i+1])
		{
			if ((jspLines[i+2] & 0x80000000)!=0)
				return jspLines [i+2]&Integer.MAX_VALUE;
			return jspLines[i+2] + (sourceLine-jspLines[i]);
		}
	}
  
    return (returnNegativeForUnknown ? -1 : 1);
  }
  
  public byte [] getContentLocationHeader (HttpServletRequest request, String urlPath)
  {
  	if (contentLocationHeader==null)
  	{
  		StringBuffer url= new StringBuffer ();
  		String scheme=request.getScheme ();
  		int port= request.getServerPort ();
  		String contextPath= request.getContextPath ();
  		
  		url.append (scheme);
  		url.append ("://");
  		url.append (request.getServerName ());
  		if ((scheme.equals ("http") && port!=HttpServer.DEFAULT_HTTP_PORT) ||
  				(scheme.equals ("https") && port != HttpServer.DEFAULT_HTTPS_PORT))
  		{
  			url.append (':');
  			url.append (request.getServerPort ());
  		}
  		if (contextPath!=null)
  			url.append (contextPath);
  		url.append (urlPath);
  		return null;
  	}
 	return null;
  }
}
