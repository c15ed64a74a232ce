/*
 * Holds the deployment data of one entity bean, filled in through setters by deployment code and
 * read by the persistence manager and the container through the descriptor interfaces. The names
 * of the concrete bean class and the four wrapper classes are built on first read, from the bean
 * name or the short interface name, a suffix and a counter shared by every instance, unless a
 * setter supplied them first. Wrapper classes and the primary key class are then resolved on
 * demand, so the interface classes, the EntityBeanDescriptor and the deployment class loader must
 * be set before those getters run. Bean and wrapper allocation and release are all forwarded to
 * one ContainerCallbackImpl created on first use.
 */
package com.oracle.server.ejb.container.deployment;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.PersistenceManagerDescriptor;
import com.oracle.server.ejb.container.ContainerCallbackImpl;
import com.oracle.server.ejb.persistence.container.ContainerCallback;
import com.oracle.server.ejb.persistence.pm.CmpEntityBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;

import org.w3c.dom.Node;

/**
 * This class is a container for various bean-specific items used to
 * associate a bean with its deployment descriptor(s). <br>
 *
 * Names of the generated bean implementation and wrapper classes are
 * computed lazily on first access.<br>
 *
 */
public
class EntityDescriptorImpl implements ContainerEntityDescriptor
{

    // generated names for ejb implementation classes and descriptors, those are just
    // to establish the pattern for generation
    private static long id = 0;
    /**
     * Shared by every instance and by all four wrapper kinds, so the order of wrapper-name getter
     * calls across all descriptors decides which number each name ends with.
     */
    private static long wrapperID = 0;
    private EntityBeanDescriptor ebd;
    private static final String PM_SUFFIX = "ConcreteSubClass";
    private static final String REMOTE_BEAN_WRAPPER_SUFFIX  = "RemoteEntityBeanWrapper";
    private static final String REMOTE_HOME_WRAPPER_SUFFIX  = "RemoteEntityHomeWrapper";
    private static final String LOCAL_BEAN_WRAPPER_SUFFIX = "LocalEntityBeanWrapper";
    private static final String LOCAL_HOME_WRAPPER_SUFFIX = "LocalEntityHomeWrapper";
	
    /**
     * Both flags stay false until setEJB20 or setCMP is called.
     */
    private boolean isEJB2_0 = false;
    private boolean isCMP = false;

    private ClassLoader wrapperClassLoader;
    private String beanName;
    private String m_jarName;
    private String m_applicationName;
    private String m_abstractSchemaName;
    private String pmDescriptor;
    private Node properties;
    private Collection finderDescriptors;
    /**
     * Starts empty, and setRelationshipDescriptors only replaces it with a non-null collection, so
     * getRelationshipDescriptors never returns null.
     */
    private Collection relationshipDescriptors = new ArrayList(1);

    private Class beanImplClass;
    private String generatedBeanImplClassName;
    private Class generatedBeanImplClass;
    private Class remoteIntfClass;
    private String remoteIntfName;
    private Class localIntfClass;
    private String localIntfName;
    private Class homeIntfClass;
    private String homeIntfName;
    /**
     * When non-null, createHomeInstance returns this instead of asking the container;
     * localHomeInstance plays the same role for the local side.
     */
    private AbstractEJBHome homeInstance = null;
    private Class localHomeIntfClass;
    private String localHomeIntfName;
    private AbstractEJBHome localHomeInstance = null;;
    private Class remoteWrapperClass;
    private String rWrapperName;
    private Class localWrapperClass;
    private String lWrapperName;
    private Class remoteHomeWrapperClass;
    private String rHomeWrapperName;
    private Class localHomeWrapperClass;
    private String lHomeWrapperName;
    private String pkClassName;
    private Class pkClass;
    private String pkFieldName;
    private String dsName;
    private PersistenceManagerDescriptor pd;
    private ContainerCallbackImpl cc;
    /**
     * Table creation is on and table deletion is off unless the setters change them.
     */
    private boolean isAutoCreateTables = true;
    private boolean isAutoDeleteTables = false;
    
    /**
     * True if implemented by EJB2.0 specification.
     */
    public boolean isEJB20() {
	return(isEJB2_0);
    }
    
    /**
     * class loader used to instantiate wrappers, etc.
     */
    public ClassLoader getDeploymentClassLoader() {
	return(wrapperClassLoader);
    }
    
    /**
     * bean Name as specified in the deployment descriptor.
     */
    public String getBeanName() {
	return(beanName);
    }

    /**
     * The name of the JAR where this bean comes from.
     */
    public String getJarName()
    {
        return m_jarName;
    }

    /**
     * The name of the application where this bean comes from.
     */
    public String getApplicationName()
    {
        return m_applicationName;
    }

    /**
     * Descriptor what is sent to the pm for consumption.
     */
    public String getPMDescriptor() {
	return(pmDescriptor);
    }
    
    
    /**
     * Properties attached to the persistence manager descriptor.
     */
    public Node getPMProperties() {
	return(properties);
    }
	
	
    /**
     * Class to be used as the EJB implementation.
     */
    public Class getBeanClass() {
	return(beanImplClass);
    }
    
    
    /**
     * Name of the generated entity bean implemenation class, computed
     * the first time it's called unless set before.
     */
    public String getConcreteBeanClassName() {
	// Generates on the first call only, taking the next shared id; for bean "Account" the first
	// generated name is "Account_ConcreteSubClass0". If no bean name was set, string concatenation
	// puts "null" in its place.
	if (generatedBeanImplClassName == null) {
	    generatedBeanImplClassName = this.getBeanName()+"_"+PM_SUFFIX+getNextID();
	}
	return(generatedBeanImplClassName);
    }
    
    
    /**
     * Loads the generated bean implementation class through the deployment class loader.
     */
    public Class getConcreteBeanClass() {
	// getConcreteBeanClassName never returns null, so in practice this only checks whether the
	// class is already cached; calling it also forces the name to be generated.
	if ((generatedBeanImplClass == null)&&(getConcreteBeanClassName() != null)) {
	    try {
		// Loads with static initialisation through the deployment class loader, so
		// setWrapperClassLoader must be called first.
		generatedBeanImplClass = Class.forName(generatedBeanImplClassName ,
						       true, this.getDeploymentClassLoader());
	    }
	    catch (ClassNotFoundException e) {
		// The checked exception becomes unchecked, so callers of this getter need not declare it.
		throw(new RuntimeException("PM generated class "+
					   generatedBeanImplClassName+
					   "not found: "+e.getMessage()));
	    }
	}
	return(generatedBeanImplClass);
    }
    
    
    /**
     * Remote Interface (ejbObject).
     */
    public Class getRemoteInterfaceClass() {
	return(remoteIntfClass);
    }
	
    
    /**
     * Remote Interface Wrapper (ejbWrapper).
     */
    public Class getRemoteImplClass() {
	// Asks for the name first, which may generate it and use up a wrapper id; the class itself
	// comes from the EntityBeanDescriptor, not from loading that name, and stays null when there
	// is no remote interface class and no name was set.
	if ((remoteWrapperClass == null)&&(getRemoteImplClassName()!= null)) {
	    remoteWrapperClass = getEntityBeanDescriptor().getRemoteWrapper();
	}
	return(remoteWrapperClass);
    }

    
    /**
     * Local Interface (localObject).
     */
    public Class getLocalInterfaceClass() {
	return(localIntfClass);
    }
    
    
    /**
     * Local Implementation class (localWrapper).
     */
    public Class getLocalImplClass() {
	if ((localWrapperClass == null)&&(getLocalImplClassName()!= null)) {
	    localWrapperClass =getEntityBeanDescriptor().getLocalWrapper();
	}
	return(localWrapperClass);
    }
    
    
    /**
     * Home Interface (homeObject) for the ejb.
     */
    public Class getHomeInterfaceClass() {
	return(homeIntfClass);
    }
    
    
    /**
     * Remote home implmentation class (homeWrapper).
     */
    public Class getHomeImplClass() {
	if ((remoteHomeWrapperClass == null)&&(getHomeImplClassName()!= null)) {
	    remoteHomeWrapperClass = getEntityBeanDescriptor().getRemoteHomeWrapper();
	}
	return(remoteHomeWrapperClass);
    }

    
    /**
     * Local Home Interface (localHomeObject) for the ejb.
     */
    public Class getLocalHomeInterfaceClass() {
	return(localHomeIntfClass);
    }
    
    
    /**
     * Local Home implmentation class (localHomeWrapper).
     */
    public Class getLocalHomeImplClass() {
	if ((localHomeWrapperClass == null)&&(getLocalHomeImplClassName()!= null)) {
	    localHomeWrapperClass = getEntityBeanDescriptor().getLocalHomeWrapper();
	}
	return(localHomeWrapperClass);
    }
    
    
    public Class getPrimaryKeyClass() {
	// Returns null when no primary key class name was set; otherwise it loads the class once
	// through the deployment class loader and caches it.
	if ((pkClass == null)&&(pkClassName!=null)) {
	    try {
		pkClass = Class.forName(pkClassName , true, this.getDeploymentClassLoader());
	    }
	    catch (ClassNotFoundException e) {
		throw(new RuntimeException("Primary key class "+
					   pkClassName+
					   "not found: "+e.getMessage()));
	    }
	}
	return(pkClass);
    }
    

    /**
     * Entity primary key field name.
     */
    public String getPrimaryKeyFieldName() {
	return(pkFieldName);
    }


    /**
     * Extracts the field names of the true CMP fields.
     */
    public Collection getCmpFields() {
	// Requires the EntityBeanDescriptor to be set; builds a new list on each call, keeping only
	// the fields flagged as true CMP fields, in that descriptor's iteration order.
	Iterator _iter = ebd.getContainerManagedFields().iterator();
	Collection _collection = new ArrayList();
	while (_iter.hasNext()) {
	    ContainerManagedField _field = (ContainerManagedField)_iter.next();
	    if (_field.isTrueCmp()) {
		_collection.add(_field.getName());
	    }
	}
	return(_collection);
    }


    /**
     * Entity descriptors of the EJB package.
     */
    public Map getEntityDescriptors() {
	// Returns the map held by the bean's EJB package, which covers every entity in that package
	// and not just this bean.
	return(ebd.getEJBPackage().getEntityDescriptors());
    }

    
    /**
     * EJB QL queries descriptors.
     */
    public Collection getFinderDescriptors() {
	return(finderDescriptors);
    }

    
    /**
     * Relationship (N:M, 1:M, 1:1) for 2.0
     */
    public Collection getRelationshipDescriptors() {
	return(relationshipDescriptors);
    }


    /**
     * Name of the standard datasource.
     */
    public String getDataSourceName() {
	return(dsName);
    }

    /**
     * No separate non-JTA data source is kept, so this always returns null.
     */
    public String getNonJTADataSourceName() {
	return(null);
    }

    /**
     * Name of the home interface.
     */
    public String getHomeName() {
	return(homeIntfName);
    }

    
    /**
     * Name of the local home interface.
     */
    public String getLocalHomeName() {
	return(localHomeIntfName);
    }
    
    
    public String getEntityAbstractEJBSchemaName() { 
	return(m_abstractSchemaName); 
    }
    
    /**
     * Remote Interface name (ejbObject).
     */
    public String getRemoteName() {
	return(remoteIntfName);
    }
    
    
    /**
     * Local Interface name (localObject).
     */
    public String getLocalName() {
	return(localIntfName);
    }

    public boolean isAutoCreateTables(){
        return isAutoCreateTables;
    }

    public boolean isAutoDeleteTables(){
        return isAutoDeleteTables;
    }
    
    /**
     * The name of the PM implementation used to deploy this bean.
     */
    public String getPMName() {
	// Requires setPMDescriptor(PersistenceManagerDescriptor) to have been called; toString relies
	// on this too.
	return pd.getName();
    }
    
    
    /**
     * The name of the PM implementation class used to deploy this bean.
     */
    public String getPMClassName() {
	return pd.getClassName();
    }
	
    
    /**
     * @return true if a local interface is defined.
     */
    public boolean isLocalDefined() {
	// Tests the interface name, not the class, while the wrapper-name getters test the class, so
	// the two setters are expected to be used together.
	return(localIntfName != null);
    }
    
    
    /**
     * @return true if a remote interface is defined.
     */
    public boolean isRemoteDefined() {
       return(remoteIntfName != null);
    }
    
    
    /**
     * Sets the data source name, which may differ from the one declared
     * in the standard descriptor.
     */
    public void setDSName(String dsName) {
	this.dsName = dsName;
    }
    
    
    /**
     * True for the CMPs.
     */
    public boolean isContainerManaged() {
	return(isCMP);
    }
    
    
    /**
     * Names of the vendor specific ejbObject
     */
    public String getRemoteImplClassName() {
	// Example: remote interface com.x.Account gives "Account_RemoteEntityBeanWrapper" plus the
	// next shared wrapper id, such as 0 for the first wrapper named in the process.
	if ((rWrapperName == null)&&(getRemoteInterfaceClass() != null)) {
	    rWrapperName = trim(getRemoteInterfaceClass().getName())+"_"+REMOTE_BEAN_WRAPPER_SUFFIX+
		getNextWrapperID();
	}
	return(rWrapperName);
    }
    public String getLocalImplClassName() {
	if ((lWrapperName == null)&&(getLocalInterfaceClass() != null)) {
	    lWrapperName = trim(getLocalInterfaceClass().getName())+"_"+LOCAL_BEAN_WRAPPER_SUFFIX+
		getNextWrapperID();
	}
	return(lWrapperName);
    }
    
    
    public String getHomeImplClassName() {
	if ((rHomeWrapperName == null)&&(getHomeInterfaceClass() != null)) {
	    rHomeWrapperName = trim(getHomeInterfaceClass().getName())+"_"+REMOTE_HOME_WRAPPER_SUFFIX+
		getNextWrapperID();
	    // Unlike the remote and local object wrappers, the home wrapper names are also pushed to
	    // the EntityBeanDescriptor, which must therefore be set before this first runs.
	    ebd.setRemoteHomeWrapperName(rHomeWrapperName);
	}
	return(rHomeWrapperName);
    }
    
    
    public String getLocalHomeImplClassName() {
	if ((lHomeWrapperName == null)&&(getLocalHomeInterfaceClass() != null)) {
	    lHomeWrapperName = trim(getLocalHomeInterfaceClass().getName())+"_"+LOCAL_HOME_WRAPPER_SUFFIX+
		getNextWrapperID();
	    ebd.setLocalHomeWrapperName(lHomeWrapperName);
	}
	return(lHomeWrapperName);
    }

    /**
     * Provides specific implementation descriptor for the EJB object.
     */
    public EntityBeanDescriptor getEntityBeanDescriptor() {
	return(ebd);
    }

    /**
     * Deployed persistence manager descriptor.
     */
    public InputStream getDeployedDescriptor() {
	return (ebd.getDeployedPMDescriptor());
    }

    public AbstractEJBHome createHomeInstance(boolean local)
	throws InstantiationException
    {
	// A stored home for the requested side is returned directly; otherwise the container of the
	// bean's EJB package looks one up by jar name and bean name.
	if (local && localHomeInstance != null)
	{
	    return(localHomeInstance);
	}
	else if (!local && homeInstance != null)
	{
	    return(homeInstance);
	}
	else
	{
	    EJBContainer container = getEntityBeanDescriptor().getEJBPackage().getContainer();
	    return(container.getHomeInstance(getJarName(), getBeanName(), local));
	}
    }

    //-----------------------------------------------------------------
    // Setters.
    //
    public void setEJB20(boolean ejb20) {
	isEJB2_0 = ejb20;
    }
    
    public void setCMP(boolean isCMP) {
	this.isCMP = isCMP;
    }

    public void setWrapperClassLoader(ClassLoader loader) {
	wrapperClassLoader = loader;
    }
    
    public void setBeanName(String beanName) {
	this.beanName = beanName;
    }
    
    public void setJarName(String jarName) {
        m_jarName = jarName;
    }

    public void setApplicationName(String applicationName) {
        m_applicationName = applicationName;
    }
    
    public void setEntityAbstractEJBSchemaName(String abstractSchemaName) {
	m_abstractSchemaName = abstractSchemaName;
    }
    
    public void setPMDescriptor(String pmDescriptorName) {
	this.pmDescriptor = pmDescriptorName;
    }
    
    public void setPMProperties(Node props) {
	properties = props;
    }
    
    public void setFinderDescriptors(Collection newDescriptors) {
	finderDescriptors = newDescriptors;
    }
    
    public void setRelationshipDescriptors(Collection newDescriptors) {
	// A null argument empties the collection already held instead of replacing it, keeping the
	// never-null rule.
	if (newDescriptors != null) {
	    relationshipDescriptors = newDescriptors;
	}
	else {
	    relationshipDescriptors.clear();
	}
    }
    
    public void setEJBClass(Class clazz) {
	beanImplClass = clazz;
    }
    
    /**
     * Synchronized on the class because the counter is static and shared by all descriptors;
     * post-increment means the first id handed out is 0.
     */
    private static synchronized long getNextID() {
	    return(id++);
    }
    
    private static synchronized long getNextWrapperID() {
	return(wrapperID++);
    }

    public void setEntityBeanDescriptor(EntityBeanDescriptor ebd) {
	this.ebd = ebd;
    }

    public void setRemoteIntfClass(Class remoteIntfClass) {
	this.remoteIntfClass = remoteIntfClass;
    }
    
    
    public void setRemoteIntfName(String remoteIntfName) {
	this.remoteIntfName = remoteIntfName;
    }
    
    
    public void setLocalIntfClass(Class localIntfClass) {
	this.localIntfClass = localIntfClass;
    }
    
    public void setLocalIntfName(String localIntfName) {
	this.localIntfName = localIntfName;
    }
    
    public void setHomeIntfName(String homeIntfName) {
	this.homeIntfName = homeIntfName;
    }
   
    
    public void setHomeIntfClass(Class homeIntfClass) {
	this.homeIntfClass = homeIntfClass;
    }
    
    
    public void setLocalHomeIntfName(String localHomeIntfName) {
	this.localHomeIntfName = localHomeIntfName;
    }
    
    public void setLocalHomeIntfClass(Class localHomeIntfClass) {
	this.localHomeIntfClass = localHomeIntfClass;
    }
    
    
    public void setPrimaryKeyClassName(String pkClassName) {
	this.pkClassName = pkClassName;
    }


    /**
     * Entity primary key field name.
     */
    public void setPrimaryKeyFieldName(String pkFieldName) {
	this.pkFieldName = pkFieldName;
    }


    /**
     * Overload of the String setPMDescriptor; the two store different fields, the PM descriptor
     * name and the PM descriptor object.
     */
    public void setPMDescriptor(PersistenceManagerDescriptor pd) {
	this.pd = pd;
    }


    /**
     * Calling this before the first getConcreteBeanClassName stops name generation and saves an
     * id; calling it after getConcreteBeanClass has loaded a class does not reload that cached
     * class.
     */
    public void setConcreteBeanClassName(String cb) {
	generatedBeanImplClassName = cb;
    }


    public void setLocalImplClassName(String localWrapper) {
	lWrapperName = localWrapper;
    }


    public void setRemoteImplClassName(String remoteWrapper) {
	rWrapperName = remoteWrapper;
    }


    public void setHomeImplClassName(String homeWrapper) {
	rHomeWrapperName = homeWrapper;
    }


    public void setLocalHomeImplClassName(String localHomeWrapper) {
	lHomeWrapperName = localHomeWrapper;
    }


    public void setIsAutoCreateTables(boolean isAutoCreateTables) {
	this.isAutoCreateTables = isAutoCreateTables;
    }

    public void setIsAutoDeleteTables(boolean isAutoDeleteTables) {
	this.isAutoDeleteTables = isAutoDeleteTables;
    }
    
    public String toString() {
	// Calls getPMName, so printing a descriptor with no PM descriptor set fails.
	return("EntityDescriptor for "+getBeanName()+
	    ", PM = "+getPMName());
    }

    /**
     * Returns the part of the fully qualified classname after the last dot.
     */
    private String trim(String orig) {
	// Keeps the part after the last dot, so "com.x.Account" becomes "Account"; a name with no dot
	// is returned unchanged.
	String ret = orig;
    	int dotPos = orig.lastIndexOf('.');
	if (dotPos >= 0) {
	    ret = orig.substring(dotPos+1);
	}
	return(ret);
    }
	
    public EJBObject allocateRemoteWrapperInstance(Object pk)
    {
        // All allocate and release calls go through the same lazily created callback bound to this
        // descriptor.
        return(getCC().allocateRemoteWrapperInstance(pk));
    }

    public EJBLocalObject allocateLocalWrapperInstance(Object pk)
    {
        return(getCC().allocateLocalWrapperInstance(pk));
    }
    
    public CmpEntityBean allocateBeanInstance(Object primaryKey)
    {
        return(getCC().allocateBeanInstance(primaryKey));
    }
    
    public void releaseBeanInstance(CmpEntityBean bean,
                                    Object primaryKey,
                                    boolean canBeReused)
    
    {
        getCC().releaseBeanInstance(bean, primaryKey, canBeReused);
    }

    public void releaseShallowBeanInstance(CmpEntityBean bean)
    {
        getCC().releaseShallowBeanInstance(bean);
    }

    public void releaseShallowBeanInstance(CmpEntityBean bean, boolean canBeReused)
    {
        getCC().releaseShallowBeanInstance(bean, canBeReused);
    }

    public CmpEntityBean allocateShallowBeanInstance()
    {
        return(getCC().allocateShallowBeanInstance());
    }

    public void releaseBeanInstance(CmpEntityBean bean, Object primaryKey)
    {
        getCC().releaseBeanInstance(bean, primaryKey);
    }

    public void releaseRemoteWrapperInstance(EJBObject wrapper)
    {
        getCC().releaseRemoteWrapperInstance(wrapper);
    }

    public void releaseLocalWrapperInstance(EJBLocalObject wrapper)
    {
        getCC().releaseLocalWrapperInstance(wrapper);
    }


    private ContainerCallback getCC()
    {
        if (cc == null)
        {
            // The callback receives this descriptor, so it should be created only after the
            // descriptor is fully configured, which happens here at first use.
            cc = new ContainerCallbackImpl(this);
        }

        return cc;
    }
}
