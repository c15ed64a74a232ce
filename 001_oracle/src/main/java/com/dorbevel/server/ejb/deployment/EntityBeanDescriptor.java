package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.DataSourceConnectionContainer;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.database.TableNameContainer;
import com.dorbevel.server.ejb.logging.EJBDeploymentMessages;
import com.dorbevel.util.ClassUtils;
import com.dorbevel.xml.XMLUtils;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An entity bean: its entity element of the ejb-jar descriptor (persistence type, key class and
 * field, cmp-fields, queries) and its entity-deployment element of the server descriptor (table,
 * data source, column mappings, locking, caching). It owns the container-managed fields and the
 * key they are stored under.
 */
public class EntityBeanDescriptor extends ExposableBeanDescriptor implements PrimaryKeyContext, TableNameContainer {

    /**
     * Locking modes of the locking-mode attribute.
     */
    public static final int LOCKING_PESSIMISTIC = 1;
    public static final int LOCKING_OPTIMISTIC = 2;
    public static final int LOCKING_READ_ONLY = 3;
    public static final int LOCKING_OLD_PESSIMISTIC = 4;

    /**
     * The isolation level when none is configured: the data source's own.
     */
    public static final int DEFAULT_ISOLATION = -7;

    /**
     * Clustering schemas of the clustering-schema attribute.
     */
    public static final int CLUSTERING_DEFAULT = 1;
    public static final int CLUSTERING_ASYNCHRONOUS_CACHE = 2;

    /**
     * The key class of a bean whose key the container generates.
     */
    private static final String AUTOMATIC_KEY_CLASS = "java.lang.Object";

    private boolean containerManaged;
    public boolean isCMP2_0 = true;
    private boolean cmpVersionDeclared;
    private boolean reentrant;
    private String abstractSchemaName;
    private String primaryKeyClassName;
    private Class primaryKeyClass;
    private String primaryKeyField;

    /**
     * The cmp and cmr fields that are not part of the key, in declaration order.
     */
    private List fields = new ArrayList();
    private ContainerManagedField primaryKey;
    private boolean primaryKeyMapped;
    private Hashtable fieldsMap = new Hashtable();

    /**
     * The query elements; null until the first one is added.
     */
    public List queries;
    private List finderMethods = new ArrayList();

    private String tableName;
    private String dataSourceName;
    private int isolationLevel = DEFAULT_ISOLATION;
    private boolean exclusiveWriteAccess;
    private int instanceCacheTimeout = 60;
    private int validityTimeout;
    private int clusteringSchema = CLUSTERING_DEFAULT;
    private int lockingMode = LOCKING_OPTIMISTIC;
    private boolean doSelectBeforeInsert = true;
    private int batchSize = 1;
    private boolean delayUpdatesUntilCommit = true;
    private DataSynchronizationOption dataSynchronizationOption = new DataSynchronizationOption();
    private String pmName;
    private String commitOptionName;
    private PersistenceManagerDescriptor persistenceManagerDescriptor;
    private ContainerEntityDescriptor entityDescriptor;
    private Object ejbqlDescriptor;
    private PropertyDescriptor[] properties;

    /**
     * The commit option the CMP code is generated for; C unless configured.
     */
    public CommitOptionDescriptor commitOption = new CommitOptionDescriptor(CommitOptionDescriptor.k_C);

    public EntityBeanDescriptor(EJBPackage ejbPackage) {
        super(ejbPackage);
        setBeanType(1);
    }

    public EntityBeanDescriptor(EJBPackage ejbPackage, String name) {
        this(ejbPackage);
        setName(name);
    }

    /**
     * Reads an entity element of ejb-jar.xml. The primkey-field is resolved against the cmp-fields
     * after the loop, so the elements may come in any order.
     */
    public EntityBeanDescriptor(EJBPackage ejbPackage, Node node) throws InstantiationException {
        this(ejbPackage);

        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            String name = child.getNodeName();

            if (XMLUtils.isCommentOrID(name) || child.getNodeType() != Node.ELEMENT_NODE)
                continue;

            String value = XMLUtils.getStringValue(child);

            if (name.equals("home"))
                setRemoteHomeName(value);
            else if (name.equals("remote"))
                addRemoteInterfaceName(value);
            else if (name.equals("local-home"))
                setLocalHomeName(value);
            else if (name.equals("local"))
                addLocalInterfaceName(value);
            else if (name.equals("persistence-type")) {
                if (value.equalsIgnoreCase("Container"))
                    containerManaged = true;
                else if (value.equalsIgnoreCase("Bean"))
                    containerManaged = false;
                else
                    throw new InvalidEJBAssemblyException("Unknown persistence-type '" + value + "', must be Bean or Container", "22.5");
            } else if (name.equals("prim-key-class"))
                setPrimaryKeyClassName(value);
            else if (name.equals("reentrant"))
                reentrant = XMLUtils.parseBoolean("reentrant", value);
            else if (name.equals("cmp-version")) {
                isCMP2_0 = !value.startsWith("1.");
                cmpVersionDeclared = true;
            } else if (name.equals("abstract-schema-name"))
                setAbstractSchemaName(value);
            else if (name.equals("cmp-field"))
                addContainerManagedField(new ContainerManagedField(null, this, child, true));
            else if (name.equals("primkey-field"))
                setPrimaryKeyField(value);
            else if (name.equals("query"))
                addQuery(new EJBQuery(child));
            else if (!parseAssemblyNode(child))
                throw new InvalidEJBAssemblyException("Unknown entity subtag: " + name, "22.5");
        }

        if (getName() == null)
            throw new InvalidEJBAssemblyException("entity tag with missing ejb-name subtag", "22.5");
        if (primaryKeyClassName == null)
            throw new InvalidEJBAssemblyException("prim-key-class not specified for entity " + getName(), "22.5");
        if (primaryKeyField != null && getField(primaryKeyField) == null && containerManaged)
            throw new InvalidEJBAssemblyException("primkey-field '" + primaryKeyField + "' has no matching cmp-field", "10.8.1");
    }

    // ********************************** Kind of bean

    public boolean isEntity() {
        return true;
    }

    public boolean isContainerManaged() {
        return containerManaged;
    }

    public void setContainerManaged(boolean containerManaged) {
        this.containerManaged = containerManaged;
    }

    public boolean isBMP() {
        return !containerManaged;
    }

    /**
     * True for a bean-managed bean deployed with the read-only locking mode.
     */
    public boolean isReadOnlyBMP() {
        return isBMP() && lockingMode == LOCKING_READ_ONLY;
    }

    public boolean isCMP2_0() {
        return isCMP2_0;
    }

    /**
     * True for a CMP bean whose persistence manager is TopLink.
     */
    public boolean isTopLinkCMP() {
        return containerManaged && getPersistenceManagerDescriptor() != null
            && getPersistenceManagerDescriptor().isTopLinkPM();
    }

    public boolean isReentrant() {
        return reentrant;
    }

    public void setReentrant(boolean reentrant) {
        this.reentrant = reentrant;
    }

    public String getAbstractSchemaName() {
        return abstractSchemaName;
    }

    public void setAbstractSchemaName(String abstractSchemaName) {
        this.abstractSchemaName = abstractSchemaName;
    }

    // ********************************** Primary key

    public String getPrimaryKeyClassName() {
        return primaryKeyClassName;
    }

    public void setPrimaryKeyClassName(String primaryKeyClassName) {
        this.primaryKeyClassName = primaryKeyClassName;
        this.primaryKeyClass = null;
    }

    /**
     * The key class as the generated code declares it: for a key the container generates, the
     * Long it generates.
     */
    public String getRuntimePrimaryKeyClassName() {
        return isAutomaticIdentity() ? "java.lang.Long" : primaryKeyClassName;
    }

    /**
     * The key class, loaded through the module's loader on first use; a primitive name gives the
     * primitive type.
     */
    public Class getPrimaryKeyClass() {
        if (primaryKeyClass == null && primaryKeyClassName != null) {
            try {
                primaryKeyClass = ClassUtils.findClass(primaryKeyClassName, getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("prim-key-class '" + primaryKeyClassName + "' of " + getName() + " not found");
            }
        }
        return primaryKeyClass;
    }

    /**
     * The name of the cmp-field that is the key, or null for a compound or generated key.
     */
    public String getPrimaryKeyField() {
        return primaryKeyField;
    }

    public void setPrimaryKeyField(String primaryKeyField) {
        this.primaryKeyField = primaryKeyField;
        this.primaryKey = null;
    }

    /**
     * True when the container generates the key: the key class is java.lang.Object.
     */
    public boolean isAutomaticIdentity() {
        return containerManaged && AUTOMATIC_KEY_CLASS.equals(primaryKeyClassName);
    }

    /**
     * True for a key of several cmp-fields named by an explicit key class.
     */
    public boolean isExplicitCompositePrimaryKey() {
        return primaryKeyField == null && !isAutomaticIdentity() && primaryKeyClassName != null;
    }

    /**
     * The key field, or null until the key has been built by getPrimaryKey(container, schema) or
     * a primkey-mapping.
     */
    public ContainerManagedField getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Builds the key field on first call and initializes it: the cmp-field named by primkey-field,
     * a generated key for java.lang.Object keys, or otherwise a compound field whose properties
     * are the cmp-fields named like the public fields of the key class.
     */
    public ContainerManagedField getPrimaryKey(EJBDeploymentContext container, DatabaseSchema schema)
        throws InstantiationException {
        if (primaryKey == null)
            buildPrimaryKey();

        if (!primaryKey.isInitialized()) {
            if (isAutomaticIdentity())
                primaryKey.init(container, schema, null, Long.class);
            else if (primaryKeyField != null)
                primaryKey.init(container, schema, getEJBClass(), getKeyType());
            else {
                primaryKey.setPersistenceType(ContainerManagedField.PERSISTENCE_FIELDS);
                primaryKey.init(container, schema, null, getKeyType());
            }
        }
        return primaryKey;
    }

    private Class getKeyType() throws InstantiationException {
        try {
            return getPrimaryKeyClass();
        } catch (IllegalStateException e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    private void buildPrimaryKey() throws InstantiationException {
        if (isAutomaticIdentity()) {
            primaryKey = new ContainerManagedField(null, this, "[primary-key]");
        } else if (primaryKeyField != null) {
            ContainerManagedField field = getField(primaryKeyField);
            if (field == null)
                throw new InvalidEJBAssemblyException("primkey-field '" + primaryKeyField + "' has no matching cmp-field", "10.8.1");
            fields.remove(field);
            primaryKey = field;
        } else {
            TreeSet keyFields = new TreeSet();
            Field[] publicFields = getKeyType().getFields();
            for (int i = 0; i < publicFields.length; i++) {
                if (Modifier.isStatic(publicFields[i].getModifiers()))
                    continue;
                ContainerManagedField field = getField(publicFields[i].getName());
                if (field == null && containerManaged)
                    throw new InvalidEJBAssemblyException("Field '" + publicFields[i].getName() + "' of prim-key-class "
                        + primaryKeyClassName + " has no matching cmp-field in " + getName(), "10.8.2");
                if (field != null) {
                    fields.remove(field);
                    keyFields.add(field);
                }
            }
            primaryKey = new ContainerManagedField(null, this, "[composite-primary-key]");
            primaryKey.setProperties(keyFields);
        }
    }

    /**
     * The findByPrimaryKey method of the local or remote home.
     */
    public Method getFindByPrimaryKeyMethod(boolean local) throws InstantiationException {
        Class home = local ? getLocalHome() : getRemoteHome();
        if (home == null)
            throw new InstantiationException("No " + (local ? "local" : "remote") + " home for " + getName());
        try {
            return home.getMethod("findByPrimaryKey", new Class[] { getKeyType() });
        } catch (NoSuchMethodException e) {
            throw new InvalidEJBAssemblyException("findByPrimaryKey(" + primaryKeyClassName + ") missing from home "
                + home.getName(), "10.6.11");
        }
    }

    /**
     * The component interface a finder of the local or remote home returns for one bean.
     */
    public Class getExposed(boolean local) {
        return local ? getLocalInterface() : getRemoteInterface();
    }

    // ********************************** Container-managed fields

    public void addContainerManagedField(ContainerManagedField field) {
        fields.add(field);
    }

    public void removeContainerManagedField(ContainerManagedField field) {
        fields.remove(field);
    }

    /**
     * A new set of the fields that are not part of the key, in declaration order.
     */
    public Set getContainerManagedFields() {
        return new LinkedHashSet(fields);
    }

    /**
     * The field of that name among the fields, the key and the key's fields, or null.
     */
    public ContainerManagedField getContainerManagedField(String name, PrimaryKeyContext scope) {
        ContainerManagedField field = getField(name);
        if (field != null)
            return field;

        if (primaryKey != null) {
            if (name.equals(primaryKey.getName()))
                return primaryKey;
            if (primaryKey.getPropertyFields() != null) {
                for (Iterator it = primaryKey.getPropertyFields().iterator(); it.hasNext();) {
                    ContainerManagedField keyField = (ContainerManagedField) it.next();
                    if (name.equals(keyField.getName()))
                        return keyField;
                }
            }
        }
        return null;
    }

    /**
     * The field of that name, or with byDatabaseName the field stored in that column (compared
     * ignoring case), or null.
     */
    public ContainerManagedField getContainerManagedField(String name, boolean byDatabaseName) {
        if (!byDatabaseName)
            return getContainerManagedField(name, this);

        List all = new ArrayList(fields);
        if (primaryKey != null) {
            all.add(primaryKey);
            if (primaryKey.getPropertyFields() != null)
                all.addAll(primaryKey.getPropertyFields());
        }
        for (Iterator it = all.iterator(); it.hasNext();) {
            ContainerManagedField field = (ContainerManagedField) it.next();
            if (field.getDatabaseName() != null && field.getDatabaseName().equalsIgnoreCase(name))
                return field;
        }
        return getContainerManagedField(name, this);
    }

    private ContainerManagedField getField(String name) {
        for (Iterator it = fields.iterator(); it.hasNext();) {
            ContainerManagedField field = (ContainerManagedField) it.next();
            if (name.equals(field.getName()))
                return field;
        }
        return null;
    }

    /**
     * Field names mapped to their column names, as far as they have been settled.
     */
    public Hashtable getFieldsMap() {
        return fieldsMap;
    }

    public void addFieldToMap(String fieldName, String databaseName) {
        fieldsMap.put(fieldName, databaseName);
    }

    /**
     * Settles the data source, builds the key and initializes every container-managed field with
     * its type: the abstract accessor's type for CMP 2.x, the public field's type for CMP 1.x.
     */
    public void initializeCMPFields(EJBDeploymentContext container) throws InstantiationException {
        initializeCMPFields(container, null);
    }

    /**
     * As initializeCMPFields(container), with the name mapper that gives the relation fields
     * their tables.
     */
    public void initializeCMPFields(EJBDeploymentContext container, ORNameMapper nameMapper) throws InstantiationException {
        if (!containerManaged)
            return;

        setDataSourceName(container.getProperCMTSourceName(getDataSourceName()));
        DatabaseSchema schema = container.getDatabaseSchema(getDataSourceName());

        getPrimaryKey(container, schema);

        for (Iterator it = new ArrayList(fields).iterator(); it.hasNext();) {
            ContainerManagedField field = (ContainerManagedField) it.next();
            if (field.isInitialized())
                continue;
            Class type;
            if (isCMP2_0)
                type = getPropertyType(field.getName(), field);
            else {
                try {
                    type = getEJBClass().getField(field.getName()).getType();
                } catch (NoSuchFieldException e) {
                    throw new InvalidEJBAssemblyException("cmp-field '" + field.getName() + "' not found as a public field of "
                        + getEJBClassName(), "9.4.1");
                }
            }
            field.init(container, nameMapper, schema, getEJBClass(), type);
        }
    }

    /**
     * The type of a CMP 2.x field: the return type of its abstract getter, or the parameter of its
     * setter. A field without accessors is an optimistic concurrency field, typed by the commit
     * option, or a relation declared only on the other side, which holds the other bean's
     * component interface or, on the many side, a Collection of them.
     */
    public Class getPropertyType(String name, ContainerManagedField field) throws InstantiationException {
        PropertyDescriptor[] properties;
        try {
            properties = getProperties();
        } catch (IntrospectionException e) {
            throw new InstantiationException("Cannot introspect " + getEJBClassName() + ": " + e.getMessage());
        }

        for (int i = 0; i < properties.length; i++) {
            if (!properties[i].getName().equals(name))
                continue;
            if (properties[i].getReadMethod() != null)
                return properties[i].getReadMethod().getReturnType();
            if (properties[i].getWriteMethod() != null)
                return properties[i].getWriteMethod().getParameterTypes()[0];
        }

        if (field != null && field.isOCA()) {
            try {
                return ClassUtils.findClass(commitOption.getType(), getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new InstantiationException("Unknown type '" + commitOption.getType() + "' of field " + name);
            }
        }

        if (field != null && field.getEJBRelationshipRole() != null) {
            EJBRelationshipRole role = field.getEJBRelationshipRole();
            if (role.getPeer().isMany())
                return Collection.class;
            BeanDescriptor peer = getPackage().getBean(role.getPeer().getRoleSource().getName());
            if (peer instanceof ExposableBeanDescriptor) {
                ExposableBeanDescriptor exposable = (ExposableBeanDescriptor) peer;
                return exposable.getLocalInterface() != null ? exposable.getLocalInterface() : exposable.getRemoteInterface();
            }
        }

        throw new InstantiationException("No abstract getter or setter for cmp-field '" + name + "' in " + getEJBClassName());
    }

    /**
     * The bean properties of the bean class, introspected once.
     */
    public PropertyDescriptor[] getProperties() throws IntrospectionException {
        if (properties == null)
            properties = Introspector.getBeanInfo(getEJBClass()).getPropertyDescriptors();
        return properties;
    }

    /**
     * True if the method is the getter or setter of a container-managed field.
     */
    public boolean isPropertyMethod(Method method) throws IntrospectionException {
        PropertyDescriptor[] properties = getProperties();
        for (int i = 0; i < properties.length; i++) {
            PropertyDescriptor property = properties[i];
            if ((method.equals(property.getReadMethod()) || method.equals(property.getWriteMethod()))
                && getContainerManagedField(property.getName(), this) != null)
                return true;
        }
        return false;
    }

    public ClassLoader getClassLoader() {
        return getEJBPackage().getEJBClassLoader();
    }

    // ********************************** Queries

    public void addQuery(EJBQuery query) {
        if (queries == null)
            queries = new ArrayList();
        queries.add(query);
    }

    /**
     * The query elements, or null if there are none.
     */
    public List getQueries() {
        return queries;
    }

    /**
     * The query whose method matches the given finder or select method most closely, or null.
     */
    public EJBQuery getEJBQuery(Method method) {
        if (queries == null)
            return null;

        EJBQuery result = null;
        int level = 0;
        for (Iterator it = queries.iterator(); it.hasNext();) {
            EJBQuery query = (EJBQuery) it.next();
            if (query.getMethod() == null)
                continue;
            int newLevel = query.getMethod().implies(getName(), method, 0);
            if (newLevel > level) {
                level = newLevel;
                result = query;
            }
        }
        return result;
    }

    /**
     * The EJB QL form of the bean built by the EJB QL compiler.
     */
    public Object getEjbqlDescriptor() {
        return ejbqlDescriptor;
    }

    public void setEjbqlDescriptor(Object ejbqlDescriptor) {
        this.ejbqlDescriptor = ejbqlDescriptor;
    }

    /**
     * The finder-method elements of the deployment.
     */
    public List getFinderMethods() {
        return finderMethods;
    }

    private FinderMethod getFindByPrimaryKeyFinder() {
        for (Iterator it = finderMethods.iterator(); it.hasNext();) {
            FinderMethod finder = (FinderMethod) it.next();
            if (finder.getMethod() != null && "findByPrimaryKey".equals(finder.getMethod().getName()))
                return finder;
        }
        return null;
    }

    /**
     * Whether the deployment says if findByPrimaryKey loads lazily.
     */
    public boolean getFindByPK_lazy_loading_specified() {
        FinderMethod finder = getFindByPrimaryKeyFinder();
        return finder != null && finder.isLazyLoading_specified();
    }

    public boolean getFindByPK_lazy_loading() {
        FinderMethod finder = getFindByPrimaryKeyFinder();
        return finder != null && finder.isLazyLoading();
    }

    // ********************************** Persistence

    /**
     * The table the bean is stored in: as configured, or else named after the bean.
     */
    public String getTableName() {
        return getTableName(true);
    }

    /**
     * The configured table; with orDefault a bean without one gets its location as table name.
     */
    public String getTableName(boolean orDefault) {
        if (tableName == null && orDefault) {
            String location = getLocation() != null ? getLocation() : getName();
            return location == null ? null : location.replace('/', '_').replace('.', '_');
        }
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    /**
     * The data source the bean is stored in, with the bean's isolation level.
     */
    public DataSourceConnectionContainer getDataSourceContainer(EJBContainer container) throws InstantiationException {
        return container.getApplication().getDataSourceContainer(getDataSourceName(), getIsolationLevel());
    }

    public int getIsolationLevel() {
        return isolationLevel;
    }

    public void setIsolationLevel(int isolationLevel) {
        this.isolationLevel = isolationLevel;
    }

    public boolean hasExclusiveWriteAccess() {
        return exclusiveWriteAccess;
    }

    public void setHasExclusiveWriteAccess(boolean exclusiveWriteAccess) {
        this.exclusiveWriteAccess = exclusiveWriteAccess;
    }

    /**
     * Seconds an instance stays cached, negative for never expiring.
     */
    public int getInstanceCacheTimeout() {
        return instanceCacheTimeout;
    }

    public void setInstanceCacheTimeout(int instanceCacheTimeout) {
        this.instanceCacheTimeout = instanceCacheTimeout;
    }

    /**
     * Milliseconds loaded state stays valid, 0 or less for no limit.
     */
    public int getValidityTimeout() {
        return validityTimeout;
    }

    public void setValidityTimeout(int validityTimeout) {
        this.validityTimeout = validityTimeout;
    }

    public int getClusteringSchema() {
        return clusteringSchema;
    }

    public void setClusteringSchema(int clusteringSchema) {
        this.clusteringSchema = clusteringSchema;
    }

    public int getLockingMode() {
        return lockingMode;
    }

    public void setLockingMode(int lockingMode) {
        this.lockingMode = lockingMode;
    }

    /**
     * True when state is versioned by an optimistic concurrency field, as commit options B and I
     * have it.
     */
    public boolean getOptimsticLocking() {
        return commitOption.useOCA();
    }

    public boolean getDoSelectBeforeInsert() {
        return doSelectBeforeInsert;
    }

    /**
     * The number of statements sent to the database in one batch; 1 for no batching.
     */
    public int getBatchSize() {
        return batchSize;
    }

    public boolean getDelayUpdatesUntilCommit() {
        return delayUpdatesUntilCommit;
    }

    /**
     * When a newly created bean is inserted into the database.
     */
    public DataSynchronizationOption getDataSynchronizationOption() {
        return dataSynchronizationOption;
    }

    /**
     * The persistence manager of a CMP bean; set_default_pm gives one to a bean that names none.
     */
    public PersistenceManagerDescriptor getPersistenceManagerDescriptor() {
        return persistenceManagerDescriptor;
    }

    /**
     * Takes the persistence manager the deployment names, or the default TopLink manager.
     */
    public void set_default_pm() throws InstantiationException {
        if (persistenceManagerDescriptor != null)
            return;

        String name = pmName != null ? pmName : PersistenceManagerDescriptor.DEFAULT_TOPLINK_PM;
        persistenceManagerDescriptor = getEJBPackage().getPersistenceManagerDescriptor(name);
        if (persistenceManagerDescriptor == null)
            throw new InstantiationException("Unknown persistence-manager '" + name + "' for bean " + getName());
    }

    /**
     * The descriptor of the bean as its pluggable persistence manager sees it.
     */
    public ContainerEntityDescriptor getEntityDescriptor() {
        return entityDescriptor;
    }

    public void setEntityDescriptor(ContainerEntityDescriptor entityDescriptor) {
        this.entityDescriptor = entityDescriptor;
    }

    /**
     * The persistence manager's deployed descriptor file, as a stream.
     */
    public InputStream getDeployedPMDescriptor() {
        return getEJBPackage().getDeployedPMDescriptor(getPersistenceManagerDescriptor().getDescriptorName());
    }

    /**
     * The name of the bean class instances are made of: the subclass the persistence manager
     * generates for a CMP bean, the bean class itself otherwise.
     */
    public String getConcreteBeanClassName() {
        if (containerManaged && entityDescriptor != null)
            return entityDescriptor.getConcreteBeanClassName();
        return getEJBClassName();
    }

    // ********************************** Deployment

    /**
     * Loads the classes and, when the ejb-jar gives no cmp-version, takes an abstract CMP bean
     * class for CMP 2.x.
     */
    public void initialize(EJBDeploymentContext container) throws InstantiationException {
        super.initialize(container);

        if (containerManaged && !cmpVersionDeclared)
            isCMP2_0 = Modifier.isAbstract(getEJBClass().getModifiers());
    }

    /**
     * Creates the local or remote home from the generated wrapper class.
     */
    public AbstractEJBHome createHomeInstance(EJBContainer container, ClassLoader loader, boolean local)
        throws InstantiationException {
        Class homeClass = local ? getLocalHomeWrapper() : getRemoteHomeWrapper();
        String homeClassName = local ? getLocalHomeWrapperName() : getRemoteHomeWrapperName();
        if (homeClass == null && homeClassName == null)
            throw new InstantiationException((local ? "local" : "remote") + " home wrapper of " + getName()
                + " not specified in orion-ejb-jar.xml; redeploy");

        try {
            // A wrapper generated as source is loaded by name from the wrapper classes.
            if (homeClass == null)
                homeClass = Class.forName(homeClassName, true, loader);
            AbstractEJBHome home = (AbstractEJBHome) homeClass.newInstance();
            home.setBeanDescriptor(this);
            home.setContainer(container, getEJBPackage().getDeployment(), getRoleReferences());
            home.setContainerManagedTransactions(getTransactionType() != TRANSACTION_BEAN);
            home.setLockingMode(getLockingMode());
            home.OC4J_setBindingPath(getLocation());
            return home;
        } catch (InstantiationException e) {
            throw e;
        } catch (Exception e) {
            container.getApplication().log("Error creating home instance for " + getName(), e);
            throw new InstantiationException("Error creating home instance: " + e.getClass().getName() + " (" + e.getMessage() + ")");
        }
    }

    /**
     * Reads the entity-deployment element: its attributes, the key and field mappings, the
     * finder methods and the reference mappings.
     */
    public void parseOrionXML(Node parent) throws InstantiationException {
        super.parseOrionXML(parent);

        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            String name = child.getNodeName();

            if (XMLUtils.isCommentOrID(name) || child.getNodeType() != Node.ELEMENT_NODE)
                continue;

            if (name.equals("primkey-mapping"))
                parsePrimaryKeyMapping(child);
            else if (name.equals("cmp-field-mapping")) {
                String fieldName = XMLUtils.getNodeAttribute(child, "name");
                ContainerManagedField field = fieldName == null ? null : getContainerManagedField(fieldName, this);
                if (field != null)
                    field.parseOrionXML(child, getEJBPackage());
            } else if (name.equals("finder-method"))
                finderMethods.add(new FinderMethod(child));
            else
                parseOrionNode(child);
        }
    }

    /**
     * The key mapping: a name starting with '[' stands for the generated key.
     */
    private void parsePrimaryKeyMapping(Node node) throws InstantiationException {
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            if (!child.getNodeName().equals("cmp-field-mapping"))
                continue;

            String key = XMLUtils.getNodeAttribute(child, "name");
            if (key == null)
                continue;

            ContainerManagedField field;
            if (key.startsWith("[")) {
                if (primaryKey == null)
                    buildPrimaryKeyIfKnown();
                field = primaryKey;
            } else
                field = getContainerManagedField(key, this);

            if (field != null) {
                field.parseOrionXML(child, getEJBPackage());
                primaryKeyMapped = true;
            }
        }
    }

    private void buildPrimaryKeyIfKnown() throws InstantiationException {
        if (isAutomaticIdentity() || primaryKeyField != null)
            buildPrimaryKey();
        else
            primaryKey = new ContainerManagedField(null, this, "[composite-primary-key]");
    }

    protected void parseOrionAttribute(String attributeName, String value) throws InstantiationException {
        if (attributeName.equals("location"))
            setLocation(value);
        else if (attributeName.equals("local-location"))
            setLocalLocation(value);
        else if (attributeName.equals("wrapper") || attributeName.equals("local-wrapper"))
            ;
        else if (attributeName.equals("table"))
            tableName = value;
        else if (attributeName.equals("data-source"))
            dataSourceName = value;
        else if (attributeName.equals("isolation"))
            isolationLevel = parseIsolation(value);
        else if (attributeName.equals("exclusive-write-access"))
            exclusiveWriteAccess = XMLUtils.parseBoolean(attributeName, value);
        else if (attributeName.equals("instance-cache-timeout"))
            instanceCacheTimeout = value.equalsIgnoreCase("never") ? -1 : XMLUtils.parseInt(attributeName, value);
        else if (attributeName.equals("validity-timeout"))
            validityTimeout = value.equalsIgnoreCase("never") ? -1 : XMLUtils.parseInt(attributeName, value);
        else if (attributeName.equals("clustering-schema"))
            clusteringSchema = value.equalsIgnoreCase("asynchronous-cache") ? CLUSTERING_ASYNCHRONOUS_CACHE : CLUSTERING_DEFAULT;
        else if (attributeName.equals("locking-mode"))
            lockingMode = parseLockingMode(value);
        else if (attributeName.equals("do-select-before-insert"))
            doSelectBeforeInsert = XMLUtils.parseBoolean(attributeName, value);
        else if (attributeName.equals("batch-size"))
            batchSize = XMLUtils.parseInt(attributeName, value);
        else if (attributeName.equals("delay-updates-until-commit"))
            delayUpdatesUntilCommit = XMLUtils.parseBoolean(attributeName, value);
        else if (attributeName.equals("data-synchronization-option"))
            dataSynchronizationOption.setOption(value);
        else if (attributeName.equals("commit-option")) {
            commitOption.setOption(value);
            commitOptionName = value;
        } else if (attributeName.equals("pm-name"))
            pmName = value;
        else
            super.parseOrionAttribute(attributeName, value);
    }

    private int parseIsolation(String value) throws InstantiationException {
        if (value.equals("serializable"))
            return java.sql.Connection.TRANSACTION_SERIALIZABLE;
        if (value.equals("committed"))
            return java.sql.Connection.TRANSACTION_READ_COMMITTED;
        if (value.equals("uncommitted"))
            return java.sql.Connection.TRANSACTION_READ_UNCOMMITTED;
        if (value.equals("repeatable_read"))
            return java.sql.Connection.TRANSACTION_REPEATABLE_READ;
        throw new InstantiationException("Unknown isolation '" + value + "', must be serializable, committed, uncommitted or repeatable_read");
    }

    private String getIsolationString() {
        switch (isolationLevel) {
            case java.sql.Connection.TRANSACTION_SERIALIZABLE:
                return "serializable";
            case java.sql.Connection.TRANSACTION_READ_COMMITTED:
                return "committed";
            case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
                return "uncommitted";
            case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
                return "repeatable_read";
            default:
                return null;
        }
    }

    /**
     * old_pessimistic is no longer supported and falls back to the default, with a warning.
     */
    private int parseLockingMode(String value) throws InstantiationException {
        if (value.equals("pessimistic"))
            return LOCKING_PESSIMISTIC;
        if (value.equals("optimistic"))
            return LOCKING_OPTIMISTIC;
        if (value.equals("read-only"))
            return LOCKING_READ_ONLY;
        if (value.equals("old_pessimistic")) {
            EJBDeploymentMessages.warningOldPessimisticLockingMode(this);
            return LOCKING_OPTIMISTIC;
        }
        throw new InstantiationException("Unknown locking-mode '" + value + "', must be pessimistic, optimistic or read-only");
    }

    private String getLockingModeString() {
        switch (lockingMode) {
            case LOCKING_PESSIMISTIC:
                return "pessimistic";
            case LOCKING_READ_ONLY:
                return "read-only";
            default:
                return "optimistic";
        }
    }

    public StringBuffer getMainOrionAttributes() {
        StringBuffer buffer = super.getMainOrionAttributes();

        if (getLocation() != null)
            buffer.append(" location=\"" + XMLUtils.encode(getLocation()) + "\"");
        if (getLocalLocation() != null)
            buffer.append(" local-location=\"" + XMLUtils.encode(getLocalLocation()) + "\"");
        if (containerManaged && tableName != null)
            buffer.append(" table=\"" + XMLUtils.encode(tableName) + "\"");
        if (dataSourceName != null)
            buffer.append(" data-source=\"" + XMLUtils.encode(dataSourceName) + "\"");
        if (getIsolationString() != null)
            buffer.append(" isolation=\"" + getIsolationString() + "\"");
        if (exclusiveWriteAccess)
            buffer.append(" exclusive-write-access=\"true\"");
        if (instanceCacheTimeout != 60)
            buffer.append(" instance-cache-timeout=\"" + (instanceCacheTimeout < 0 ? "never" : String.valueOf(instanceCacheTimeout)) + "\"");
        if (validityTimeout != 0)
            buffer.append(" validity-timeout=\"" + (validityTimeout < 0 ? "never" : String.valueOf(validityTimeout)) + "\"");
        if (clusteringSchema == CLUSTERING_ASYNCHRONOUS_CACHE)
            buffer.append(" clustering-schema=\"asynchronous-cache\"");
        if (lockingMode != LOCKING_OPTIMISTIC)
            buffer.append(" locking-mode=\"" + getLockingModeString() + "\"");
        if (!doSelectBeforeInsert)
            buffer.append(" do-select-before-insert=\"false\"");
        if (batchSize != 1)
            buffer.append(" batch-size=\"" + batchSize + "\"");
        if (!delayUpdatesUntilCommit)
            buffer.append(" delay-updates-until-commit=\"false\"");
        if (dataSynchronizationOption.isSynchronizedAtEjbPostCreate())
            buffer.append(" data-synchronization-option=\"ejbPostCreate\"");
        if (commitOptionName != null)
            buffer.append(" commit-option=\"" + XMLUtils.encode(commitOptionName) + "\"");
        if (pmName != null)
            buffer.append(" pm-name=\"" + XMLUtils.encode(pmName) + "\"");

        return buffer;
    }

    /**
     * Writes the entity-deployment element.
     */
    public void writeOrionXML(PrintWriter out, String indention) throws IOException {
        out.println(indention + "<entity-deployment" + getMainOrionAttributes() + ">");

        if (containerManaged && primaryKey != null && (primaryKeyMapped || primaryKey.getDatabaseName() != null)) {
            out.println(indention + "\t<primkey-mapping>");
            primaryKey.writeOrionXML(out, indention + "\t\t");
            out.println(indention + "\t</primkey-mapping>");
        }

        if (containerManaged) {
            for (Iterator it = fields.iterator(); it.hasNext();)
                ((ContainerManagedField) it.next()).writeOrionXML(out, indention + "\t");
        }

        for (Iterator it = finderMethods.iterator(); it.hasNext();)
            ((FinderMethod) it.next()).writeOrionXML(out, indention + "\t");

        super.writeOrionXML(out, indention);

        out.println(indention + "</entity-deployment>");
    }

    /**
     * Writes the entity element of ejb-jar.xml.
     */
    public void writeXML(PrintWriter out, String indention) throws IOException {
        out.println(indention + "<entity>");
        super.writeXML(out, indention);

        out.println(indention + "\t<persistence-type>" + (containerManaged ? "Container" : "Bean") + "</persistence-type>");
        if (primaryKeyClassName != null)
            out.println(indention + "\t<prim-key-class>" + XMLUtils.encode(primaryKeyClassName) + "</prim-key-class>");
        out.println(indention + "\t<reentrant>" + (reentrant ? "True" : "False") + "</reentrant>");

        if (containerManaged) {
            out.println(indention + "\t<cmp-version>" + (isCMP2_0 ? "2.x" : "1.x") + "</cmp-version>");
            if (abstractSchemaName != null)
                out.println(indention + "\t<abstract-schema-name>" + XMLUtils.encode(abstractSchemaName) + "</abstract-schema-name>");

            List all = new ArrayList(fields);
            if (primaryKey != null) {
                if (primaryKeyField != null)
                    all.add(primaryKey);
                else if (primaryKey.getPropertyFields() != null && !isAutomaticIdentity())
                    all.addAll(primaryKey.getPropertyFields());
            }
            XMLUtils.writeAll(all, out, indention + "\t");

            if (primaryKeyField != null)
                out.println(indention + "\t<primkey-field>" + XMLUtils.encode(primaryKeyField) + "</primkey-field>");
        }

        if (getSecurityIdentity() != null)
            getSecurityIdentity().writeXML(out, indention + "\t");

        if (queries != null)
            XMLUtils.writeAll(queries, out, indention + "\t");

        out.println(indention + "</entity>");
    }

    protected void writeExposableFields(PrintWriter out, String indention) {
        if (getRemoteHomeName() != null)
            out.println(indention + "\t<home>" + XMLUtils.encode(getRemoteHomeName()) + "</home>");
        if (getRemoteInterfaceName() != null)
            out.println(indention + "\t<remote>" + XMLUtils.encode(getRemoteInterfaceName()) + "</remote>");
        if (getLocalHomeName() != null)
            out.println(indention + "\t<local-home>" + XMLUtils.encode(getLocalHomeName()) + "</local-home>");
        if (getLocalInterfaceName() != null)
            out.println(indention + "\t<local>" + XMLUtils.encode(getLocalInterfaceName()) + "</local>");
    }

    public String toString() {
        return "entity " + getName();
    }

    /**
     * When the INSERT of a newly created bean is issued: after ejbCreate (the default), so that
     * ejbPostCreate sees the row, or after ejbPostCreate, so that fields set there are inserted
     * too.
     */
    public static class DataSynchronizationOption {

        private boolean atEjbPostCreate;

        /**
         * ejbCreate or ejbPostCreate.
         */
        public void setOption(String option) throws InstantiationException {
            if (option.equalsIgnoreCase("ejbCreate"))
                atEjbPostCreate = false;
            else if (option.equalsIgnoreCase("ejbPostCreate"))
                atEjbPostCreate = true;
            else
                throw new InstantiationException("Unknown data-synchronization-option '" + option + "', must be ejbCreate or ejbPostCreate");
        }

        public boolean isSynchronizedAtEjbCreate() {
            return !atEjbPostCreate;
        }

        public boolean isSynchronizedAtEjbPostCreate() {
            return atEjbPostCreate;
        }

        public String toString() {
            return atEjbPostCreate ? "ejbPostCreate" : "ejbCreate";
        }
    }
}
