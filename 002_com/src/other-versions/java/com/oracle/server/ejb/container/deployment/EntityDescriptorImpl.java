/*
 * Keeps one entity bean's deployment settings, filled in through setters, and turns them into
 * loaded classes when asked. Generated class names come from the bean or interface name plus a
 * fixed suffix and a number from one of two counters shared by all instances, and each name is
 * built once and then cached. Each class getter makes sure its name exists, loads that class
 * through the deployment class loader and caches the result. The wrapper-name getters also write
 * the chosen name into the EntityBeanDescriptor, so setEntityBeanDescriptor and the interface
 * class setters must run before them. Allocate and release calls are forwarded to an object built
 * from this descriptor on first use.
 */
package com.oracle.server.ejb.container.deployment;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.PersistenceManagerDescriptor;
import com.oracle.server.ejb.container.ContainerCallbackImpl;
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
 *  Holds the deployment data of an entity bean, resolves its
 *  generated and wrapper classes and delegates bean and wrapper
 *  pooling to a container callback.
 */
public class EntityDescriptorImpl implements ContainerEntityDescriptor
{
    /**
     * Shared by every instance and advanced only through getNextID, so each generated concrete
     * bean class name gets its own number.
     */
    private static long id = 0;
    /**
     * A separate counter used by all four wrapper-name getters of every instance, so the number a
     * wrapper name gets depends on the order in which those getters first run.
     */
    private static long wrapperID = 0;

    /**
     * Must be set before getCmpFields, getEntityDescriptors, getDeployedDescriptor,
     * createHomeInstance or any wrapper-name getter that has to generate a name, because each of
     * them dereferences it.
     */
    private EntityBeanDescriptor ebd;

    /**
     * These suffixes go between '_' and the counter value in generated names, so changing one
     * changes every generated name the deployment class loader is asked to find.
     */
    private static final String PM_SUFFIX         = "ConcreteSubClass";
    private static final String REMOTE_BEAN_WRAPPER_SUFFIX = "RemoteEntityBeanWrapper";
    private static final String REMOTE_HOME_WRAPPER_SUFFIX = "RemoteEntityHomeWrapper";
    private static final String LOCAL_BEAN_WRAPPER_SUFFIX  = "LocalEntityBeanWrapper";
    private static final String LOCAL_HOME_WRAPPER_SUFFIX  = "LocalEntityHomeWrapper";

    private boolean isEJB2_0                     = false;
    private boolean isCMP                        = false;

    /**
     * Every Class.forName in this class loads through this loader, which getDeploymentClassLoader
     * returns.
     */
    private ClassLoader wrapperClassLoader;

    private String beanName;
    private String m_jarName;
    private String m_applicationName;
    private String m_abstractSchemaName;
    private String pmDescriptor;
    private Node properties;

    private Collection finderDescriptors;
    /**
     * Starts as an empty list, and setRelationshipDescriptors never stores null, so
     * getRelationshipDescriptors never returns null.
     */
    private Collection relationshipDescriptors = new ArrayList(1);

    private Class      beanImplClass;
    /**
     * Stays null until it is set through setConcreteBeanClassName or generated by the first
     * getConcreteBeanClassName call; the class loaded from it is cached in the next field.
     */
    private String     generatedBeanImplClassName;
    private Class      generatedBeanImplClass;
    private Class      remoteIntfClass;
    private String     remoteIntfName;
    private Class      localIntfClass;
    private String     localIntfName;
    private Class      homeIntfClass;
    private String     homeIntfName;
    /**
     * createHomeInstance returns this for remote requests whenever it is non-null, and
     * localHomeInstance likewise for local ones.
     */
    private AbstractEJBHome homeInstance = null;

    private Class      localHomeIntfClass;
    private String     localHomeIntfName;
    private AbstractEJBHome localHomeInstance = null;

    /**
     * Each wrapper class is loaded lazily from the matching name field below it and then cached,
     * so changing a name after its class is loaded does not reload it.
     */
    private Class  remoteWrapperClass;
    private String rWrapperName;
    private Class  localWrapperClass;
    private String lWrapperName;
    private Class  remoteHomeWrapperClass;
    private String rHomeWrapperName;
    private Class  localHomeWrapperClass;
    private String lHomeWrapperName;

    /**
     * This name is loaded into pkClass on the first call to getPrimaryKeyClass.
     */
    private String pkClassName;
    private Class pkClass;
    private String pkFieldName;

    private String dsName;
    private String nonJTADsName;
    private PersistenceManagerDescriptor pd;
    
    /**
     * getCC creates this on the first allocate or release call.
     */
    private ContainerCallbackImpl cc;

    public EntityDescriptorImpl()
    {
    }

    public boolean isEJB20()
    {
        return isEJB2_0;
    }

    public ClassLoader getDeploymentClassLoader()
    {
        return wrapperClassLoader;
    }

    public String getBeanName()
    {
        return beanName;
    }

    public String getJarName()
    {
        return m_jarName;
    }

    public String getApplicationName()
    {
        return m_applicationName;
    }

    public String getPMDescriptor()
    {
        return pmDescriptor;
    }

    public Node getPMProperties()
    {
        return properties;
    }

    public Class getBeanClass()
    {
        return beanImplClass;
    }

    /**
     * Builds the name only once: the bean name, '_', the suffix and the next shared ID. For
     * example, bean "Order" with ID 4 gives "Order_ConcreteSubClass4". Later calls return the same
     * string, and a name given through setConcreteBeanClassName is kept without using up an ID.
     */
    public String getConcreteBeanClassName()
    {
        if (generatedBeanImplClassName == null)
            generatedBeanImplClassName = new StringBuffer()
                .append(getBeanName())
                .append('_')
                .append(PM_SUFFIX)
                .append(getNextID()).toString();
        return generatedBeanImplClassName;
    }


    /**
     * Calling getConcreteBeanClassName first makes sure the name exists before loading. Passing
     * true to Class.forName initializes the class, and a missing class is raised as an unchecked
     * RuntimeException.
     */
    public Class getConcreteBeanClass()
    {
        if (generatedBeanImplClass == null &&
            getConcreteBeanClassName() != null)
        {
            try
            {
                generatedBeanImplClass = Class.forName(generatedBeanImplClassName,
                                                       true,
                                                       getDeploymentClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                throw new RuntimeException("PM generated class " +
                                           generatedBeanImplClassName +
                                           "not found: " + e.getMessage());
            }
        }
        return generatedBeanImplClass;
    }


    public Class getRemoteInterfaceClass()
    {
        return remoteIntfClass;
    }

    /**
     * Returns null when neither a remote interface class nor a remote wrapper name is set, because
     * getRemoteImplClassName then yields null. Otherwise it loads the wrapper by name once and
     * caches it; the local and home variants below follow the same pattern.
     */
    public Class getRemoteImplClass()
    {
        if (remoteWrapperClass == null &&
            getRemoteImplClassName() != null)
        {
            try
            {
                remoteWrapperClass = Class.forName(rWrapperName,
                                                   true,
                                                   getDeploymentClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                throw new RuntimeException("Remote wrapper class " +
                                           rWrapperName +
                                           "not found: " + e.getMessage());
            }
        }
        return remoteWrapperClass;
    }

    public Class getLocalInterfaceClass()
    {
        return localIntfClass;
    }

    public Class getLocalImplClass()
    {
        if (localWrapperClass == null &&
            getLocalImplClassName() != null)
        {
            try
            {
                localWrapperClass = Class.forName(lWrapperName,
                                                  true,
                                                  getDeploymentClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                throw new RuntimeException("Local wrapper class " +
                                           lWrapperName +
                                           "not found: " + e.getMessage());
            }
        }
        return localWrapperClass;
    }

    public Class getHomeInterfaceClass()
    {
        return homeIntfClass;
    }

    public Class getHomeImplClass()
    {
        if (remoteHomeWrapperClass == null &&
            getHomeImplClassName() != null)
        {
            try
            {
                remoteHomeWrapperClass = Class.forName(rHomeWrapperName,
                                                       true,
                                                       getDeploymentClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                throw new RuntimeException("Remote home wrapper class " +
                                           rHomeWrapperName +
                                           "not found: " + e.getMessage());
            }
        }
        return remoteHomeWrapperClass;
    }

    public Class getLocalHomeInterfaceClass()
    {
        return localHomeIntfClass;
    }

    public Class getLocalHomeImplClass()
    {
        if (localHomeWrapperClass == null &&
            getLocalHomeImplClassName() != null)
        {
            try
            {
                localHomeWrapperClass = Class.forName(lHomeWrapperName,
                                                       true,
                                                       getDeploymentClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                throw new RuntimeException("Local home wrapper class " +
                                           lHomeWrapperName +
                                           "not found: " + e.getMessage());
            }
        }
        return localHomeWrapperClass;
    }

    /**
     * Returns null when no class name was set. The loaded class is cached, so calling
     * setPrimaryKeyClassName after the first successful load does not change what this returns.
     */
    public Class getPrimaryKeyClass()
    {
        if (pkClass == null && pkClassName != null)
        {
            try
            {
              pkClass = Class.forName(pkClassName,
                                      true,
                                      getDeploymentClassLoader());

            }
            catch (ClassNotFoundException e)
            {
                throw new RuntimeException("Primary key class " +
                                           pkClassName +
                                           "not found: " + e.getMessage());
            }
        }
        return pkClass;
    }

    public String getPrimaryKeyFieldName()
    {
        return pkFieldName;
    }

    /**
     * Builds a new list on each call holding only the names of container-managed fields whose
     * isTrueCmp is true, in the descriptor's iteration order; the list is empty if no field
     * qualifies.
     */
    public Collection getCmpFields()
    {
        Iterator _iter = ebd.getContainerManagedFields().iterator();
        Collection _collection = new ArrayList();
        while(_iter.hasNext())
        {
          ContainerManagedField _field =(ContainerManagedField)_iter.next();
            if(_field.isTrueCmp())
            {
              _collection.add(_field.getName());
            }
        }
        return _collection;
    }


    public Map getEntityDescriptors()
    {
        return ebd.getEJBPackage().getEntityDescriptors();
    }

    /**
     * Returns null until setFinderDescriptors is called, and otherwise returns the collection that
     * was passed in.
     */
    public Collection getFinderDescriptors()
    {
        return finderDescriptors;
    }

    public Collection getRelationshipDescriptors()
    {
        return relationshipDescriptors;
    }

    public String getDataSourceName()
    {
        return dsName;
    }

    public String getNonJTADataSourceName()
    {
        return nonJTADsName;
    }

    public String getHomeName()
    {
        return homeIntfName;
    }

    public String getLocalHomeName()
    {
        return localHomeIntfName;
    }

    public String getEntityAbstractEJBSchemaName()
    {
        return m_abstractSchemaName;
    }

    public String getRemoteName()
    {
        return remoteIntfName;
    }

    public String getLocalName()
    {
        return localIntfName;
    }

    /**
     * Needs setPMDescriptor(PersistenceManagerDescriptor) to have been called first, or this
     * throws NullPointerException; toString calls this too, so the same rule applies there.
     */
    public String getPMName()
    {
        return pd.getName();
    }

    public String getPMClassName()
    {
        return pd.getClassName();
    }

    /**
     * The answer depends on the interface name, not the class, so setLocalIntfName alone makes
     * this true even without setLocalIntfClass.
     */
    public boolean isLocalDefined()
    {
        return localIntfName != null;
    }

    public boolean isRemoteDefined()
    {
        return remoteIntfName != null;
    }

    public void setDSName(String dsName)
    {
        this.dsName = dsName;
    }

    public void setNonJTADSName(String _nonJTADsName)
    {
        this.nonJTADsName = _nonJTADsName;
    }

    public boolean isContainerManaged()
    {
        return isCMP;
    }

    /**
     * For example, remote interface com.acme.Order with the wrapper counter at 2 gives
     * "Order_RemoteEntityBeanWrapper2", because trim drops the package. The name is generated
     * once, recorded in the EntityBeanDescriptor and reused, while a name set through
     * setRemoteImplClassName skips both generation and recording.
     */
    public String getRemoteImplClassName()
    {
        if (rWrapperName == null &&
            getRemoteInterfaceClass() != null)
        {
            rWrapperName = new StringBuffer()
                .append(trim(getRemoteInterfaceClass().getName()))
                .append('_')
                .append(REMOTE_BEAN_WRAPPER_SUFFIX)
                .append(getNextWrapperID()).toString();
            ebd.setWrapperClassName(rWrapperName);
        }
        return rWrapperName;
    }

    /**
     * Uses the same scheme as getRemoteImplClassName, but with the local interface and its own
     * suffix, and records the name through setLocalWrapperClassName.
     */
    public String getLocalImplClassName()
    {
        if (lWrapperName == null &&
            getLocalInterfaceClass() != null)
        {
            lWrapperName = new StringBuffer()
                .append(trim(getLocalInterfaceClass().getName()))
                .append('_')
                .append(LOCAL_BEAN_WRAPPER_SUFFIX)
                .append(getNextWrapperID()).toString();
            ebd.setLocalWrapperClassName(lWrapperName);
        }
        return lWrapperName;
    }

    /**
     * Home wrapper names follow the same scheme; for example, com.acme.OrderHome with the counter
     * at 5 gives "OrderHome_RemoteEntityHomeWrapper5".
     */
    public String getHomeImplClassName()
    {
        if (rHomeWrapperName == null &&
            getHomeInterfaceClass() != null)
        {
            rHomeWrapperName = new StringBuffer()
                .append(trim(getHomeInterfaceClass().getName()))
                .append('_')
                .append(REMOTE_HOME_WRAPPER_SUFFIX)
                .append(getNextWrapperID()).toString();
            ebd.setHomeWrapperClassName(rHomeWrapperName);
        }
        return rHomeWrapperName;
    }

    public String getLocalHomeImplClassName()
    {
        if (lHomeWrapperName == null &&
            getLocalHomeInterfaceClass() != null)
        {
            lHomeWrapperName = new StringBuffer()
                .append(trim(getLocalHomeInterfaceClass().getName()))
                .append('_')
                .append(LOCAL_HOME_WRAPPER_SUFFIX)
                .append(getNextWrapperID()).toString();
            ebd.setLocalHomeWrapperClassName(lHomeWrapperName);
        }
        return lHomeWrapperName;
    }

    public EntityBeanDescriptor getEntityBeanDescriptor()
    {
        return ebd;
    }

    public InputStream getDeployedDescriptor()
    {
        return ebd.getDeployedPMDescriptor();
    }

    /**
     * A stored home for the requested view, local or remote, is returned as it is. Otherwise the
     * container reached through the bean's EJB package supplies the home by jar name and bean
     * name, and that result is not stored here.
     */
    public AbstractEJBHome createHomeInstance(boolean local)
        throws InstantiationException
    {
      if (local && localHomeInstance != null)
      {
        return localHomeInstance;
      }

      if (! local && homeInstance != null)
      {
        return homeInstance;
      }

      EJBContainer container = getEntityBeanDescriptor().getEJBPackage().getContainer();
      return container.getHome(getJarName(), getBeanName(), local);
    }

    public void setEJB20(boolean ejb20)
    {
        isEJB2_0 = ejb20;
    }

    public void setCMP(boolean isCMP)
    {
        this.isCMP = isCMP;
    }

    public void setWrapperClassLoader(ClassLoader loader)
    {
        wrapperClassLoader = loader;
    }

    public void setBeanName(String beanName)
    {
        this.beanName = beanName;
    }

    public void setJarName(String jarName)
    {
        m_jarName = jarName;
    }

    public void setApplicationName(String applicationName)
    {
        m_applicationName = applicationName;
    }

    public void setEntityAbstractEJBSchemaName (String abstractSchemaName)
    {
        m_abstractSchemaName = abstractSchemaName;
    }

    public void setPMDescriptor(String pmDescriptorName)
    {
        pmDescriptor = pmDescriptorName;
    }

    public void setPMProperties(Node props)
    {
        properties = props;
    }

    /**
     *  Sets a Collection of FinderDescriptors
     */
    public void setFinderDescriptors(Collection newDescriptors)
    {
        finderDescriptors = newDescriptors;
    }

    /**
     *  Sets a Collection of RelationshipDescriptors.
     */
    public void setRelationshipDescriptors(Collection newDescriptors)
    {
        // A null argument empties the collection currently held instead of storing null. A
        // non-null argument is kept by reference, so later changes the caller makes to it show
        // through here.
        if (newDescriptors != null)
            relationshipDescriptors = newDescriptors;
        else
            relationshipDescriptors.clear();
    }

    public void setEJBClass(Class clazz)
    {
        beanImplClass = clazz;
    }

    /**
     * Synchronized on the class so that two descriptors never receive the same number at once;
     * because it post-increments, the first value handed out is 0.
     */
    private static synchronized long getNextID()
    {
        return id++;
    }

    /**
     * Follows the same rule as getNextID, but for the wrapper counter.
     */
    private static synchronized long getNextWrapperID()
    {
        return wrapperID++;
    }

    public void setEntityBeanDescriptor(EntityBeanDescriptor ebd)
    {
        this.ebd = ebd;
    }

    public void setRemoteIntfClass(Class remoteIntfClass)
    {
        this.remoteIntfClass = remoteIntfClass;
    }

    public void setRemoteIntfName(String remoteIntfName)
    {
        this.remoteIntfName = remoteIntfName;
    }

    public void setLocalIntfClass(Class localIntfClass)
    {
        this.localIntfClass = localIntfClass;
    }

    public void setLocalIntfName(String localIntfName)
    {
        this.localIntfName = localIntfName;
    }

    public void setHomeIntfName(String homeIntfName)
    {
        this.homeIntfName = homeIntfName;
    }

    public void setHomeIntfClass(Class homeIntfClass)
    {
        this.homeIntfClass = homeIntfClass;
    }

    public void setLocalHomeIntfName(String localHomeIntfName)
    {
        this.localHomeIntfName = localHomeIntfName;
    }

    public void setLocalHomeIntfClass(Class localHomeIntfClass)
    {
        this.localHomeIntfClass = localHomeIntfClass;
    }

    public void setPrimaryKeyClassName(String pkClassName)
    {
        this.pkClassName = pkClassName;
    }

    public void setPrimaryKeyFieldName(String pkFieldName)
    {
        this.pkFieldName = pkFieldName;
    }

    public void setPMDescriptor(PersistenceManagerDescriptor pd)
    {
        this.pd = pd;
    }

    /**
     * Only takes effect if called before getConcreteBeanClassName generates a name and before the
     * class is loaded; after loading, the cached class stays, and the same holds for the four
     * wrapper-name setters below.
     */
    public void setConcreteBeanClassName(String cb)
    {
        generatedBeanImplClassName = cb;
    }

    public void setLocalImplClassName(String localWrapper)
    {
        lWrapperName = localWrapper;
    }

    public void setRemoteImplClassName(String remoteWrapper)
    {
        rWrapperName = remoteWrapper;
    }

    public void setHomeImplClassName(String homeWrapper)
    {
        rHomeWrapperName = homeWrapper;
    }

    public void setLocalHomeImplClassName(String localHomeWrapper)
    {
        lHomeWrapperName = localHomeWrapper;
    }

    public String toString()
    {
        return "EntityDescriptor for " + getBeanName() +
            ", PM = " + getPMName();
    }

    /**
     * Keeps only the text after the last '.', so "com.acme.OrderHome" becomes "OrderHome"; a name
     * with no dot is returned unchanged.
     */
    private String trim(String orig)
    {
        String ret = orig;

        int dotPos = orig.lastIndexOf('.');
        if (dotPos >= 0)
            ret = orig.substring(dotPos+1);

        return ret;
    }
    
    /**
     * Each allocate and release method first calls getCC to make sure the target object exists,
     * then forwards its arguments unchanged and returns the result as it is.
     */
    public EJBObject allocateRemoteWrapperInstance(Object pk)
    {
      getCC();
      return cc.allocateRemoteWrapperInstance(pk);
    }
    
    public EJBLocalObject allocateLocalWrapperInstance(Object pk)
    {
      getCC();
      return cc.allocateLocalWrapperInstance(pk);
    }
    
    public void releaseRemoteWrapperInstance(EJBObject wrapper)
    {
      getCC();
      cc.releaseRemoteWrapperInstance(wrapper);
    }
    
    public void releaseLocalWrapperInstance(EJBLocalObject wrapper)
    {
      getCC();
      cc.releaseLocalWrapperInstance(wrapper);
    }

    public CmpEntityBean allocateBeanInstance(Object primaryKey)
    {
      getCC();
      return cc.allocateBeanInstance(primaryKey);
    }
    
    public void releaseBeanInstance(CmpEntityBean bean, Object primaryKey)
    {
      getCC();
      cc.releaseBeanInstance(bean, primaryKey);
    }
    
    /**
     * This overload forwards canBeReused as given, while the two-argument form forwards no such
     * flag.
     */
    public void releaseBeanInstance (CmpEntityBean bean,
                                     Object primaryKey,
                                     boolean canBeReused)
    {
      getCC();
      cc.releaseBeanInstance(bean, primaryKey, canBeReused);
    }
    
    public CmpEntityBean allocateShallowBeanInstance()
    {
      getCC();
      return cc.allocateShallowBeanInstance();
    }
    
    public void releaseShallowBeanInstance(CmpEntityBean bean)
    {
      getCC();
      cc.releaseShallowBeanInstance(bean);
    }
    
    public void releaseShallowBeanInstance(CmpEntityBean bean, boolean canBeReused)
    {
      getCC();
      cc.releaseShallowBeanInstance(bean, canBeReused);
    }
    
    /**
     * Creates the target object once, passing this descriptor, and keeps it for every later
     * allocate or release call.
     */
    private void getCC()
    {
      if (cc == null)
          cc = new ContainerCallbackImpl(this);
    }


} /* class EntityDescriptorImpl */
