/*
 * Defines what a JSP compilation asks of its surroundings: the default charset, real paths and
 * public-path checks, the JSP cache file, the class loader and compiler, bean lookup, page-name
 * encoding, the archive URL, the bean classpath, resources and tag library lookup.
 */
package com.dorbevel.server.http;

import com.dorbevel.compiler.LinkedCompiler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public interface JSPPageCompilationContext
{
	public String getDefaultCharSet();
  	
  	public String getRealPath (String path);

  	public File getJSPCacheFile ();

    public ClassLoader getClassLoader ();

  	public LinkedCompiler getCompiler ()
  	  throws InstantiationException;

    public JSPBeanInfo getBean(String filename,
                                      String beanName,
                                      List beanInfo);

    public String jspPageNameEncode (String pageName, JSPPage jspPage);

    public URL getArchiveURL ();

    public String getBeansClasspath ();

    public URL getResource (String location) throws MalformedURLException;
    
    public boolean isPublicPath(String path);
    
    public TagLibraryArchive getTagLibContext(String requestURI, String name) throws InstantiationException;
    
}
