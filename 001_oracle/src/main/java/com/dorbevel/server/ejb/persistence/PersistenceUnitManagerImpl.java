/*
 * Builds, binds and looks up the JPA persistence units of one persistence module, with managers
 * linked into a parent/child tree. initialize scans each persistence root for a persistence.xml,
 * or makes a default unit, and creates an EntityManagerFactory per unit through its provider. Each
 * factory is bound in the application context under "moduleName/unitName" and recorded by unit
 * name. Lookups by empty, plain or "path#name" names search this manager, walk up to the parent,
 * and at the root go down to children by module path. bindPersistenceReferences binds a
 * component's references from these units, and destroy closes and unbinds them.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.ejb.deployment.PersistenceContextReference;
import com.dorbevel.server.ejb.deployment.PersistenceUnitReference;
import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.server.ejb.logging.PersistenceMessages;
import com.dorbevel.util.ByteString;
import com.oracle.naming.J2EEContext;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.persistence.EntityManagerFactory;
import javax.persistence.spi.PersistenceProvider;
import javax.persistence.spi.PersistenceUnitInfo;

import oracle.oc4j.configuration.J2EEContextDescriptor;

public class PersistenceUnitManagerImpl implements PersistenceUnitManager
{

    /**
     * parent must be null or a PersistenceUnitManagerImpl, since it is cast. A non-null parent
     * gets this manager added to its children, so the root can search downward in qualified
     * lookups.
     */
    public PersistenceUnitManagerImpl( PersistenceModule module, PersistenceUnitManager parent ) {

        this.parent = (PersistenceUnitManagerImpl)parent;
        persistenceModule = module;
        if ( parent != null )
        {
            this.parent.children.add( this );
        }
    } 
    
    /**
     * Call enableDefaultPersistenceUnit before this, because the flag is only read here. A unit
     * name already registered in this manager makes the deployment fail.
     */
    public void initialize( ) {

        PersistenceMessages.fineInitializingPersistenceUnitManager( getPersistenceModule() );
        
        Iterator urls = getPersistenceModule().getPersistenceRoots().iterator();
        while( urls.hasNext() ) {
            Context persistenceRoot = (Context)urls.next();
            URL rootUrl = convertRootToURL( persistenceRoot );
            
            ByteString persistenceXml  = readPersistenceXml( persistenceRoot, PERSISTENCE_XML_PATH );
            
            // A root ending in WEB-INF/classes/ that has no META-INF/persistence.xml falls back to
            // the file one level up from that root.
            if (persistenceXml == null && rootUrl.toString().endsWith("WEB-INF/classes/")) {
                persistenceXml  = readPersistenceXml( persistenceRoot, "../persistence.xml" );
                
                if (persistenceXml != null) {
                    PersistenceMessages.fineUsingWebInfPersistenceXml( getPersistenceModule(), rootUrl.toString() );
                }
            }
            
            if ( persistenceXml != null  ) {

                PersistenceMessages.fineParsingPersistenceXml( getPersistenceModule(), rootUrl.toString() );
                
                Iterator persistenceUnitInfos = PersistenceUnitInfoXMLFactory.getInstance()
                    .parsePersistenceXML( getPersistenceModule().getContextId(), persistenceXml.data )
                    .iterator();
                while( persistenceUnitInfos.hasNext() ) {
                    initializePersistenceUnit( rootUrl, (PersistenceUnitInfo)persistenceUnitInfos.next() );
                }
            }
            else if ( isDefaultPersistenceUnitEnabled() ) {
                PersistenceUnitInfo defPersistenceUnitInf = new PersistenceUnitInfoImpl();
                PersistenceMessages.fineCreatingDefaultPersistenceUnit( getPersistenceModule() );
                initializePersistenceUnit( rootUrl, defPersistenceUnitInf );
            }
        }
    }
    
    /**
     * initialize treats a null result as "no file here". An InstantiationException raised while
     * reading is reported as an XML parsing failure for this path.
     */
    private ByteString readPersistenceXml ( Context persistenceRoot, String persistenceXmlPath) {
        try {
            return ContextUtils.readFromContextWithEmptyFile( persistenceRoot, persistenceXmlPath , true );
        } catch (InstantiationException e) {
            throw DeploymentException.exceptionParsingXml( getPersistenceModule().getContextId(), 
                persistenceXmlPath, e );
        }
    }
    
    /**
     * Closes each recorded factory and unbinds its "moduleName/unitName" name. A failed unbind
     * only logs a warning, so the remaining units are still closed. The module reference is
     * cleared last, so any later call that needs the module sees null.
     */
    public void destroy( ) {
        PersistenceMessages.fineDestroyingPersistenceUnitManager( getPersistenceModule() );
        
        Iterator i = getPersistenceUnits().entrySet().iterator();
        while( i.hasNext() ) {
            Map.Entry entry = (Map.Entry)i.next();
            PersistenceUnit unit = (PersistenceUnit)entry.getValue();
            PersistenceMessages.fineClosingEntityManagerFactory( getPersistenceModule(), entry.getKey().toString() );
           ((EntityManagerFactory)unit.getEntityManagerFactory()).close();
           
           String jndiName = getPersistenceModule().getName() + "/" + unit.getName();
           try {
               getPersistenceModule().getApplicationContext().unbind(jndiName);
           }
           catch ( NamingException e ) {
               PersistenceMessages.warningUnbindingEMF( getPersistenceModule(), jndiName, e );
           }
        }
        
        persistenceModule = null;
    }
    
    protected Map<String, PersistenceUnit> getPersistenceUnits( ) {
        return this.persistenceUnits;
    }

    /**
     * The duplicate-name check runs before any work, so a second unit with the same name fails
     * without creating a factory. The unit is recorded only after binding succeeds, and
     * info.destroy runs in the finally whether creation succeeds or throws.
     */
    private void initializePersistenceUnit( URL rootUrl, PersistenceUnitInfo info ) {
 
        PersistenceModule module = getPersistenceModule();
        PersistenceMessages.fineInitializingEntityManagerFactory( 
                  module, 
                  info.getPersistenceUnitName(), 
                  info.getPersistenceProviderClassName() );
        
        String unitName = info.getPersistenceUnitName();
        
        if ( getPersistenceUnits().get( unitName ) != null )
        {
            throw DeploymentException.multiplePersistenceUnitsWithSameName( module, unitName );
        }
        
        try {
            ((PersistenceUnitInfoImpl)info).initialize( module, rootUrl );
            
            EntityManagerFactory emf = createContainerEntityManagerFactory( info );
            
            String jndiName = module.getName() + "/" + unitName;
            
            try {
                PersistenceMessages.finerBindingEntityManagerFactory( module, unitName, jndiName );
                // rebind replaces any object already bound under this name.
                module.getApplicationContext().rebind( jndiName, emf );
            }
            catch ( NamingException e ) {
                throw DeploymentException.exceptionBindingEMF( module, jndiName, e );
            }
            
            getPersistenceUnits().put( unitName, new PersistenceUnitImpl( 
                unitName,
                module.getRelativePersistenceUnitPath( rootUrl ),
                emf ) );
        }
        finally {
            ((PersistenceUnitInfoImpl)info).destroy();
        }
    }
    
    private URL convertRootToURL( Context persistenceRoot ) {
        try {
            return ContextUtils.getURL( persistenceRoot, true );
        }
        catch ( IOException e1 )
        {
            throw DeploymentException.exceptionCreatingPersistenceUnitRoot( getPersistenceModule(), persistenceRoot.toString(), e1 );
        }
        
        
    }
    
    /**
     * Loads the provider class through the module's class loader without running its static
     * initializers, then creates it with its no-argument constructor. Any failure, including a
     * class that is not a PersistenceProvider, becomes a DeploymentException naming the provider
     * and the unit. No extra property map is passed.
     */
    private EntityManagerFactory createContainerEntityManagerFactory( PersistenceUnitInfo info ) {
        
            try {
                Class clazz = Class.forName( 
                    info.getPersistenceProviderClassName(), 
                    false, getPersistenceModule().getClassLoader() );
                
                return ((PersistenceProvider)clazz.newInstance() )
                    .createContainerEntityManagerFactory( info, null );
            }
            catch ( Exception e ) {
                throw DeploymentException.exceptionCreatingEntityManagerFactory( getPersistenceModule(), 
                    info.getPersistenceProviderClassName(), info.getPersistenceUnitName(), e );
            }
            
        
    }
    
    /**
     * Unit references get the unit's EntityManagerFactory. Context references of type TRANSACTION
     * get the unit's entity manager proxy, and any other type gets an XPCProxyReference that
     * XPCProxyFactory turns into an extended proxy at lookup time.
     */
    public void bindPersistenceReferences( J2EEContextDescriptor descriptor, J2EEContext ctx ) {
        
        List refs = descriptor.getPersistenceUnitReferences( );
        Iterator i = refs.iterator( );
        while( i.hasNext( ) ) {
            PersistenceUnitReference ref = (PersistenceUnitReference)i.next( );
            
            try {
                // The lookup is inside the try, so an unknown unit here is re-reported as a
                // binding failure for this reference.
                ctx.backDoorRebind( ref.getName( ), getPersistenceUnit( ref.getUnitName()).getEntityManagerFactory() );
            }
            catch ( Exception e ) {
                throw DeploymentException.exceptionBindingPersistenceUnit( getPersistenceModule(), ref.getUnitName(), ref.getName(), e );
            }
        }
        
        refs = descriptor.getPersistenceContextReferences( );
        Iterator contextRefIterator = refs.iterator();
        while (contextRefIterator.hasNext())
        {
            PersistenceContextReference ref = (PersistenceContextReference)contextRefIterator.next( );
            
            // Unlike for unit references, this lookup is outside the try, so an unknown unit
            // propagates as the lookup's own DeploymentException.
            PersistenceUnit pu = getPersistenceUnit( ref.getUnitName() );
            try {
                if ( "TRANSACTION".equals( ref.getUnitType() ) ) {
                    ctx.backDoorRebind( ref.getName(), pu.getEntityManagerProxy( ref.getProperties() ) );
                }
                else {
                    ctx.backDoorRebind( ref.getName(), new XPCProxyReference( pu, ref.getProperties() ) );
                }
            }
            catch ( Exception e ) {
                throw DeploymentException.exceptionBindingPersistenceUnit( getPersistenceModule(), ref.getUnitName(), ref.getName(), e );
            }
        }
    }
    
    private PersistenceModule getPersistenceModule( ) {
        return this.persistenceModule;
    }
  
   
    
    /**
     * Throws a DeploymentException rather than returning null.
     */
    public PersistenceUnit getPersistenceUnit( String unitName ) {
        
        PersistenceUnit unit = internalGetPersistenceUnit( unitName );
        if ( unit == null ) {
            throw DeploymentException.unknownPersistenceUnit( 
                getPersistenceModule(), unitName );
        }
        return unit;
    }
    
    
    /**
     * Null or blank names pick the default unit. Names containing '#' are path-qualified, and any
     * other name is a plain name searched up the parent chain.
     */
    private PersistenceUnit internalGetPersistenceUnit( String unitName ) {

        if ( unitName == null || unitName.trim().equals( "" ) )
        {
            return getDefaultPersistenceUnit();
        }
        else if ( unitName.indexOf( '#' ) != -1 )
        {
            return getQualifiedPersistenceUnit( unitName );
        }
        else
        {
            return getNamedPersistenceUnit( unitName );
        }
    } 
    
    /**
     * With no local units, the parent is asked. With exactly one local unit, that unit wins even
     * if the parent has others. With two or more, a name is required and deployment fails. With
     * none and no parent, the result is null.
     */
    private PersistenceUnit getDefaultPersistenceUnit( ) {
        
        if ( getPersistenceUnits().isEmpty() && parent != null ) {
            return parent.getDefaultPersistenceUnit();
        }
        else if ( getPersistenceUnits().size() == 1 ) {
            return getPersistenceUnits().values().iterator().next();
        }
        else if ( getPersistenceUnits().size() > 1)
        {
            throw DeploymentException.missingPersistenceUnitName( getPersistenceModule() );
        }
        else
        {
            return null;
        }
    }

    private PersistenceUnit getNamedPersistenceUnit( String unitName ) {
        
        PersistenceUnit unit = getPersistenceUnits().get( unitName );
        if ( unit == null && parent != null ) {
            unit = parent.getNamedPersistenceUnit( unitName ); 
        }
        return unit;
    }
    
    /**
     * Example: "../lib/a.jar#pu" contains "../", so its first three characters are dropped,
     * leaving prefix "lib/a.jar" and name "pu". A child manager resolves the name itself if its
     * module path begins the prefix, and otherwise passes the trimmed name to its parent. The root
     * first tries children whose module path begins the prefix, in registration order, then
     * matches its own units by exact relative path and name.
     */
    private PersistenceUnit getQualifiedPersistenceUnit( String unitName ) {
        String trimmedUnitName = unitName;
        if ( unitName.indexOf( "../" ) != -1)
        {
            trimmedUnitName = unitName.substring( 3 );
        }
        
        // The split is at the first '#'; this method is only reached when the name has one.
        int hashIndex = trimmedUnitName.indexOf( '#' );
        String prefix = trimmedUnitName.substring( 0, hashIndex );
        String name = trimmedUnitName.substring( hashIndex + 1 );
                        
        if ( parent != null && prefix.startsWith( getPersistenceModule().getPath() ) ) {
            // This resolves the name as a default or plain name, so it may still fall back to the
            // parent.
            return internalGetPersistenceUnit( name );
        }
        else if ( parent != null ) {
            return parent.getQualifiedPersistenceUnit( trimmedUnitName );
        }
        
        Iterator i = children.iterator();
        while ( i.hasNext( ) ) {
            PersistenceUnitManager child = (PersistenceUnitManager)i.next();
            if ( prefix.startsWith( ((PersistenceUnitManagerImpl)child).getPersistenceModule().getPath() ) ) {
                return ((PersistenceUnitManagerImpl)child).internalGetPersistenceUnit( name );            
            }
        }
        
        i = getPersistenceUnits().values().iterator();
        while ( i.hasNext( ) ) {
            PersistenceUnit pu = (PersistenceUnit)i.next();
            if ( prefix.equals( pu.getRelativePath() ) && name.equals( pu.getName() ) ) {
                return pu;
            }
        }
        
        return null;
        
    }
    
    public void enableDefaultPersistenceUnit( boolean enable ) {
        this.enableDefaultPersistenceUnit = enable;
    }
    
    public boolean isDefaultPersistenceUnitEnabled( ) {
        return this.enableDefaultPersistenceUnit;
    }
    
    private static final String PERSISTENCE_XML_PATH = "META-INF/persistence.xml";
    
    /**
     * Null for the root manager.
     */
    protected PersistenceUnitManagerImpl parent;
    /**
     * Managers created with this one as their parent, in creation order.
     */
    protected Collection<PersistenceUnitManager> children = new ArrayList<PersistenceUnitManager>();
    /**
     * Units keyed by persistence unit name, filled only by initializePersistenceUnit.
     */
    private Map<String, PersistenceUnit> persistenceUnits = new HashMap<String, PersistenceUnit>( 1 );
    
    private PersistenceModule persistenceModule;
    /**
     * False by default, so roots without a persistence.xml are skipped.
     */
    private boolean enableDefaultPersistenceUnit = false;
}
