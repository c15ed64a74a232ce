/*
 * Presents one web application as a persistence module. Its name is the web module's short name,
 * and its path is the packaged path from the application config. Its persistence roots are
 * WEB-INF/classes plus each jar in WEB-INF/lib under the document root. The class loader, default
 * data source and naming context come from the web application and its enclosing application.
 * getRelativePersistenceUnitPath turns a root URL into the path string that the unit manager
 * records for each unit and matches in "path#name" lookups.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.server.http.HttpApplication;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;

import oracle.classloader.PolicyClassLoader;

public class WARPersistenceModule implements PersistenceModule
{

    public WARPersistenceModule( HttpApplication httpApplication ) {
        this.httpApplication = httpApplication;
        this.path = this.httpApplication.getApplication().getConfig()
            .getWebApplication( this.httpApplication.getConfig().getShortName() ).getPackagedPath();
    }
    
    public String getName( ) {
        return this.httpApplication.getConfig().getShortName();
    }
    
    public String getPath( ) {
        return this.path;
    }
    
    /**
     * Example: with path "web", a root ending in WEB-INF/classes/ gives "web/WEB-INF/classes", and
     * a root ending in ".../WEB-INF/lib/a.jar" gives "web/WEB-INF/lib/a.jar". Any other root must
     * contain "WEB-INF/lib", since the tail is cut from its last occurrence.
     */
    public String getRelativePersistenceUnitPath( URL persistenceUnitRoot )
    {
        String persistenceUnitRootString = persistenceUnitRoot.toString();
        
        if (persistenceUnitRootString.endsWith("WEB-INF/classes/")) {
            return new StringBuffer()
                .append( getPath() )
                .append( "/WEB-INF/classes" )
                .toString();
        }
        
        return new StringBuffer()
        .append( getPath() )
        .append( "/" )
        .append( persistenceUnitRootString.substring( 
            persistenceUnitRootString.lastIndexOf( "WEB-INF/lib" ) ) )
        .toString();
    }

    /**
     * Returns an empty list when there is no document root. WEB-INF/classes comes first, then the
     * jars in the order the directory listing returns them. Only names ending in lowercase ".jar"
     * are counted.
     */
    public List getPersistenceRoots( )
    {
        List roots = new ArrayList();
        Context rootCtx = null;
        Context classCtx = null;
        try {
            rootCtx = httpApplication.getConfig().getDocumentRoot();
        }
        catch ( InstantiationException e ) {
            throw DeploymentException.unableToResolveDocumentRoot(httpApplication.getApplication().getName(), this.getContextId() , e );
        }
        if ( rootCtx != null ) {
            File webRootDir = ContextUtils.getFile( rootCtx, false );
            File webInfDir = new File( webRootDir, "WEB-INF" );
            File webLibDir = new File( webInfDir, "lib" );
            File webClassesDir = new File( webInfDir, "classes" );
            
            if ( webClassesDir.exists() )
            {
                classCtx = new ContentFileContext( webClassesDir, null );
                roots.add( classCtx );
            }
            
            if ( webLibDir.exists() )
            {
                String[] files = webLibDir.list();
                for( int i = 0; i < files.length; i++ ) {
                    
                    String fileName = files[i];
                    
                    if ( fileName.endsWith( ".jar" ) ) {
                        File file = new File( webLibDir, fileName );
                        Context context  = new ContentArchiveContext( file, false);
                        roots.add( context );
                    }
                }
            }
        }
        
        return roots;
    }

    public PolicyClassLoader getClassLoader( )
    {
        return (PolicyClassLoader) httpApplication.getClassLoader();
    }

    public String getDefaultDataSourceName( )
    {
        return httpApplication.getApplication().getDefaultDataSourceJNDILocation();
    }

    public Context getApplicationContext( )
    {
        return httpApplication.getApplication().getContext();
    }

    /**
     * Gives "applicationName:webConfigName" when the web app belongs to an application, and the
     * web config name alone otherwise.
     */
    public String getContextId( ) {
        if ( this.httpApplication.getApplication() != null ) {
            return new StringBuffer( this.httpApplication.getApplication().getName() )
            .append(  ":" ).append( this.httpApplication.getConfig().getName() ).toString();
        }
        else {
            return this.httpApplication.getConfig().getName();
        }
    }
    /**
     * False during the application's first initialization, true afterward.
     */
    public boolean isDeployed( )
    {
        return !httpApplication.getApplication().isFirstInitialization();
    }

    private HttpApplication httpApplication;
    private String path;
}
