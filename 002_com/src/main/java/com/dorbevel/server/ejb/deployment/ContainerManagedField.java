/*
 * Describes one container-managed persistent field of an entity bean or dependent object and turns
 * it into database columns and SQL fragments. A field is first read either from a cmp-field
 * element of the standard descriptor or from a cmp-field-mapping element of the server-specific
 * mapping XML. init then derives how it is stored: as one serialized column, as a tree of child
 * fields (properties or public fields), as a reference to another entity's primary key, or through
 * a collection or map OR mapping. It also settles a column name for every leaf. The
 * code-generation helpers then recurse over that tree to append column definitions, column lists,
 * setters and comparisons, so init must run before any of them.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.FieldPersistenceManager;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.ClassUtils;
import com.dorbevel.util.StringUtils;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is an editable datastructure describing a container-managed field.
 */
public class ContainerManagedField extends AbstractDescribable implements XMLizable, Cloneable, Comparable {

    /**
     * Append modes accepted by appendFieldNames: bare column name, a "?" placeholder, "column = ?"
     * joined by commas, "column = ?" joined by " and ", or the column's defined SQL type.
     */
    public static final int APPENDMODE_NAME = 0;
    public static final int APPENDMODE_QUESTIONMARK = 1;
    public static final int APPENDMODE_SETTER = 2;
    public static final int APPENDMODE_SETTER_AND = 3;
    public static final int APPENDMODE_DEFINED_COLUMN = 4;

    /**
     * Storage kinds held in persistenceType. DEFAULT means not yet decided; init turns any DEFAULT
     * that is left into SERIALIZED. NONE means the field gets no column. LIST, MAP, SET and
     * COLLECTION go through an ORMapping and add no column to the owner's table.
     */
    public static final byte PERSISTENCE_NONE = -1;
    public static final byte PERSISTENCE_DEFAULT = 0;
    public static final byte PERSISTENCE_SERIALIZED = 1;
    public static final byte PERSISTENCE_PROPERTIES = 2;
    public static final byte PERSISTENCE_FIELDS = 3;
    public static final byte PERSISTENCE_ENTITY_REFERENCE = 4;
    public static final byte PERSISTENCE_LIST = 5;
    public static final byte PERSISTENCE_MAP = 6;
    public static final byte PERSISTENCE_SET = 7;
    public static final byte PERSISTENCE_COLLECTION = 8;
    public static final byte PERSISTENCE_DEPENDENT_REFERENCE = 9;

    /**
     * Enclosing field when this one is a property child or the key field of an entity reference;
     * null for a top-level field. getEntity, getCanonicalName and getCompoundName walk this link.
     */
    private ContainerManagedField parent;

    /**
     * Several container-managed fields can map to the same column in the db.
     * The alias is used to give such a column a distinct name in a query
     * ("as " + alias).
     */
    private String databaseColumnAlias;

    /**
     * Initialized
     */
    private boolean initialized = false;
    private DatabaseSchema schema;
    private ORNameMapper nameMapper;

    /**
     * Java type of the field, given to init; null until init runs, which
     * removeUnusedPropertyFields relies on to drop children that never matched a real member.
     */
    private Class type;
    /**
     * Current storage kind; explicitPersistenceType only records values passed through
     * setPersistenceType, while the parsers and init write this field directly.
     */
    private byte persistenceType;
    private byte explicitPersistenceType;

    private String databaseName;
    private String databaseType;
    private int columnLength;
    /**
     * Column type cached by getColumnType from databaseType; setColumnType overrides it.
     */
    private String columnType;


    private ORMapping orMapping;

    private ContainerManagedField ejbReferenceField;
    /**
     * Child fields ordered by compareTo, that is by name, so generated column lists, hash and
     * comparison expressions follow alphabetical order; a second child with an equal name is not
     * added.
     */
    private SortedSet propertyFields;

    private Field fieldDescriptor;
    private PropertyDescriptor propertyDescriptor;
    private String ejbReferenceHome;

    /**
     * Entity or dependent that declares the field; every child created in this class is given the
     * same owner as its parent.
     */
    private PrimaryKeyContext owner;
    private Dependent dependent;
    private EJBRelationshipRole relationshipRole;
    private EJBRelationshipRole peer;
    /**
     * Optional custom column handler from a field-persistence-manager element; when set,
     * appendDatabaseDefinition, getDatabaseFieldCount and appendComparation use its column map
     * instead of persistenceType.
     */
    private FieldPersistenceManager persistenceManager;

    private boolean shared = false;

    private boolean lazyLoading;
    /**
     * Defaults to an outer join; only a one-to-one-join attribute other than "outer" makes it
     * false.
     */
    private boolean isOuterJoin = true;
    private boolean isOCA = false;

    /**
     * Read by isTrueCmp; set only by the constructor that takes the defined_from_cmp_field flag.
     */
    private boolean defined_from_cmp_field = false;

    /**
     * Creates a named field that uses the given OR mapping.
     */
    public ContainerManagedField(ContainerManagedField parentField, PrimaryKeyContext owner, String name, ORMapping anORMapping) {
        // The mapping is stored after the delegated constructor runs, so it is in place before
        // init looks at orMapping.
        this(parentField, owner, name);
        this.orMapping = anORMapping;
    }


    /**
     * Creates a named field; a null name becomes the empty name.
     */
    public ContainerManagedField(ContainerManagedField parentField, PrimaryKeyContext owner, String name) {
        this.parent = parentField;
        this.owner = owner;
        // -1 is what getColumnLength reports until setColumnLength is called; columnType starts
        // null so getColumnType derives it lazily.
        this.columnLength = -1;
        this.columnType = null;
        if (name == null)
            setName("");
        else
            setName(name);
    }


    public ContainerManagedField(ContainerManagedField parentField, PrimaryKeyContext owner, Node parent, boolean defined_from_cmp_field)
            throws InstantiationException {
        // Delegates the parsing of the cmp-field node, then marks the field as defined from a
        // cmp-field.
        this(parentField, owner, parent);
        this.defined_from_cmp_field = true;
    }

    /**
     * Reads the field from a cmp-field node of the deployment descriptor.
     */
    public ContainerManagedField(ContainerManagedField parentField, PrimaryKeyContext owner, Node parent) throws InstantiationException {
        this.parent = parentField;
        this.owner = owner;
        this.columnLength = -1;
        this.columnType = null;

        NodeList nodes = parent.getChildNodes();

        // Only field-name and description children are accepted; comment and id nodes are skipped,
        // and any other child aborts with InvalidEJBAssemblyException.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String name = node.getNodeName();

            if (XMLUtils.isCommentOrID(name))
                continue;

            String value = XMLUtils.getStringValue(node);

            if (name.equals("field-name"))
                setName(value);
            else if (name.equals("description"))
                setDescription(value);
            else
                throw new InvalidEJBAssemblyException("Illegal cmp-field subtag: " + name, "22.5");
        }

        // The name is still null here only when no field-name child was seen, because this
        // constructor never substitutes the empty name.
        if (getName() == null)
            throw new InvalidEJBAssemblyException("cmp-field tag with missing field-name subtag", "22.5");
    }


    public boolean isTrueCmp() {
        return defined_from_cmp_field;
    }
    /**
     * Checks if both roles of the relationship are single-valued.
     */
    public boolean isOneToOne() {

        // Cardinality is read from the peer role and from the peer's own peer, which is this
        // field's side; both must be single-valued and the relation must be set.
        return getPeer() != null &&
                !getPeer().isMany() &&
                !getPeer().getPeer().isMany() &&
                getPeer().getRelation() != null;
    }

    /**
     * Checks if the peer role is single-valued and its opposite role is multi-valued.
     */
    public boolean isOneToMany_Many() {
        // True when the peer role is single-valued and this side is multi-valued, for example the
        // collection side of a one-to-many relation.
        return getPeer() != null &&
                !getPeer().isMany() &&
                getPeer().getPeer().isMany() &&
                getPeer().getRelation() != null;

    }

    /**
     * Checks if the peer role is multi-valued and its opposite role is single-valued.
     */
    public boolean isOneToMany_One() {
        // True when the peer role is multi-valued and this side is single-valued, that is the
        // single reference held by each element of the peer's collection.
        return getPeer() != null &&
                getPeer().isMany() &&
                !getPeer().getPeer().isMany() &&
                getPeer().getRelation() != null;
    }

    /**
     * Checks if both roles of the relationship are multi-valued.
     */
    public boolean isManyToMany() {
        return getPeer() != null &&
                getPeer().isMany() &&
                getPeer().getPeer().isMany() &&
                getPeer().getRelation() != null;
    }

    public boolean isCMR() {
        // A field counts as a relationship field exactly when setEJBRelationshipRole gave it a
        // role.
        return relationshipRole != null;
    }

    public boolean isCMRPK() {

        // A relationship field also belongs to the primary key when the owner's compound key has a
        // property field whose column name equals this field's column name, compared ignoring
        // case.
        if (isCMR() &&
                getOwner().getPrimaryKey().containsFieldMappedWith(getDatabaseName()))
            return true;
        else
            return false;
    }

    public boolean isPrimaryKey() {

        // Matches either the primary-key field itself or one of its direct property fields; deeper
        // children of a compound key are not checked.
        ContainerManagedField primaryKey = getEntity().getPrimaryKey();
        if (primaryKey == this)
            return true;
        else {
            if (primaryKey.getPropertyFields() != null) {

                for (Iterator keyIter = primaryKey.getPropertyFields().iterator(); keyIter.hasNext(); ) {

                    ContainerManagedField compoundPKField = (ContainerManagedField) keyIter.next();

                    if (compoundPKField == this)
                        return true;
                }
            }

            return false;
        }
    }

    /**
     * Bidirectional means that neither side of the relation is synthetic.
     *
     * @return boolean
     */

    public boolean isBiDirectional() {

        // A relation marked synthetic exists on one side only; both this side and the peer side
        // must be non-synthetic for the relation to count as bidirectional.
        return getPeer() != null &&
                !getPeer().getRelation().isSynthetic() &&
                !getPeer().getPeer().getRelation().isSynthetic() &&
                getPeer().getRelation() != null;
    }

    public boolean isUniDirectional() {

        // True when either side is synthetic, so exactly one of isMasterInUniDirectional or
        // isSlaveInUniDirectional also holds.
        return getPeer() != null &&
                (getPeer().getRelation().isSynthetic() ||
                        getPeer().getPeer().getRelation().isSynthetic()) &&

                getPeer().getRelation() != null;

    }

    public boolean isMasterInUniDirectional() {
        // Master when the peer's relation is synthetic and this side's relation is real, that is
        // only this side declares the navigation.
        return getPeer() != null &&
                getPeer().getRelation().isSynthetic() &&
                !getPeer().getPeer().getRelation().isSynthetic() &&
                getPeer().getRelation() != null;
    }

    public boolean isSlaveInUniDirectional() {
        return getPeer() != null &&
                !getPeer().getRelation().isSynthetic() &&
                getPeer().getPeer().getRelation().isSynthetic() &&
                getPeer().getRelation() != null;

    }


    public boolean isAutomaticIdentity() {

        // Only the entity's primary-key field itself can be the automatic identity; a property
        // child of a compound key never is.
        boolean bIsAutoIdentity = getEntity().isAutomaticIdentity() &&
                getEntity().getPrimaryKey() == this;

        return bIsAutoIdentity;
    }

    public void setName(String name) {
        super.setName(name);
    }

    /**
     * Makes the database name valid for the schema: as long as the schema
     * rejects the name, an underscore is appended to it.
     */
    public void checkName(DatabaseSchema schema) {

        // Appends underscores until the schema accepts the name, so a rejected "order" becomes
        // "order_", then "order__" and so on; a null name is left alone.
        if (this.databaseName != null) {

            while (!schema.isValid(this.databaseName))
                this.setDatabaseName(this.databaseName + "_");

        }
    }


    /**
     * Picks the type name of the bean or dependent behind a field's context, preferring the local
     * interface name over the remote one; any other context yields null.
     */
    private String getValueTypeName(ContainerManagedField field) {

        String valueTypeName = null;
        PrimaryKeyContext context = field.getContext();
        if (context instanceof EntityBeanDescriptor) {
            valueTypeName = ((EntityBeanDescriptor) context).getLocalName() != null ? ((EntityBeanDescriptor) context).getLocalName() : ((EntityBeanDescriptor) context).getRemoteName();
        } else if (context instanceof Dependent) {
            valueTypeName = ((Dependent) context).getClassName();
        }

        return valueTypeName;
    }


    public boolean isInitialized() {
        return initialized;
    }


    public void init(EJBDeploymentContext container,
                     DatabaseSchema schema,
                     Class parentType,
                     Class type)
            throws InstantiationException {

        init(container, null, schema, parentType, type);
    }

    /**
     * Initializes the field and sets up the persistence values.
     *
     * @param schema      : hold's the schema's bracket style used in the objectnames
     * @param parentType  : is null for independent entities and
     *                      holds the creating class if this entity is going to be used as a relationship mapped table.
     * @param type
     * @throws InstantiationException
     */
    public void init(EJBDeploymentContext container,
                     ORNameMapper nameMapper,
                     DatabaseSchema schema,
                     Class parentType,
                     Class type)
            throws InstantiationException {

        // initialized is set only at the very end of this method, so a field whose init failed
        // with an exception is tried again on the next call.
        if (initialized) //avoid re-entrance
            return;

        this.type = type;
        this.schema = schema;
        this.nameMapper = nameMapper;

        // Caches the peer role so later getPeer calls return it without asking the package again,
        // and so the collection branch below can clear it.
        this.peer = getPeer();

        EntityBeanDescriptor entity = getEntity();

        // A field whose type is registered as a dependent class in the entity's package is stored
        // through that dependent's properties.
        if (dependent == null && entity != null && type != null)
            this.dependent = entity.getPackage().getDependent(type.getName());

        // The column name is settled before the storage kind is derived, so a CMR field gets
        // "<name>_<peer key column>" even when it later maps to a collection.
        initializeDatabaseName(container);

        // Automatic detection runs only when no storage kind and no explicit column type were set,
        // either by the mapping XML or by setPersistenceType.
        if (persistenceType == PERSISTENCE_DEFAULT &&
                databaseType == null) {
            if (dependent != null)
                setPersistenceType(PERSISTENCE_PROPERTIES);
            else if ((javax.ejb.EJBObject.class.isAssignableFrom(this.type) ||
                    javax.ejb.EJBLocalObject.class.isAssignableFrom(this.type)) &&
                    container != null)
                persistenceType = PERSISTENCE_ENTITY_REFERENCE;
            else if ((java.util.Hashtable.class == this.type || Map.class == this.type) &&
                    parentType != null) {

                try {
                    Field keyField = parentType.getField(getName() + "_keyType");
                    Field valueField = parentType.getField(getName() + "_valueType");
                    if (keyField.getType() != Class.class ||
                            valueField.getType() != Class.class ||
                            !Modifier.isStatic(keyField.getModifiers()) ||
                            !Modifier.isStatic(valueField.getModifiers()))
                        throw new NoSuchFieldException();

                    Class keyType = (Class) keyField.get(null);
                    Class valueType = (Class) valueField.get(null);

                    MapORMapping mapping = new MapORMapping(this);
                    mapping.setMapKeyTypeName(keyType.getName());
                    mapping.setValueTypeName(valueType.getName());

                    this.orMapping = mapping;
                    persistenceType = PERSISTENCE_MAP;
                } catch (NoSuchFieldException nsf) {
                } catch (IllegalAccessException nsf) {
                }

            } else if (this.type == Collection.class || this.type == Set.class || this.type == java.util.List.class || this.type == Vector.class) {

                String valueTypeName = null;

                // A single-valued peer cannot supply the element type of a collection, so it is
                // dropped and the element type is taken from the declaring class instead.
                if (peer != null && !peer.isMany())
                    peer = null;


                if (peer != null) {

                    // With a multi-valued peer the element type is the bean or dependent on the
                    // other side, using the local name before the remote one.
                    PrimaryKeyContext context = entity.getPackage().getPeer(peer, container);
                    if (context instanceof EntityBeanDescriptor) {
                        valueTypeName = ((EntityBeanDescriptor) context).getLocalName() != null ? ((EntityBeanDescriptor) context).getLocalName() : ((EntityBeanDescriptor) context).getRemoteName();
                    } else if (context instanceof Dependent) {
                        valueTypeName = ((Dependent) context).getClassName();
                    }
                } else if (parentType != null) {
                    try {
                        // Without a peer, a public static Class field "<name>_type" on the
                        // declaring class gives the element type; if it is absent or null the
                        // field stays DEFAULT and ends up SERIALIZED.
                        Field valueField = parentType.getField(getName() + "_type");
                        if (valueField.getType() == Class.class &&
                                Modifier.isStatic(valueField.getModifiers())) {

                            Class valueType = (Class) valueField.get(null);
                            if (valueType != null)
                                valueTypeName = valueType.getName();
                        }

                    } catch (java.lang.NoSuchFieldException nsf) {
                    } catch (IllegalAccessException nsf) {
                    }
                }

                if (valueTypeName != null) {
                    // The mapping kind follows the declared type: Set gives SET, Collection gives
                    // COLLECTION, and List or Vector give LIST.
                    orMapping = new CollectionORMapping(this, (this.type == Set.class) ? PERSISTENCE_SET : (this.type == Collection.class) ? PERSISTENCE_COLLECTION : PERSISTENCE_LIST);
                    orMapping.setValueTypeName(valueTypeName);
                    orMapping.peer = peer;

                    if (this.type == Set.class)
                        persistenceType = PERSISTENCE_SET;
                    else if (this.type == Collection.class)
                        persistenceType = PERSISTENCE_COLLECTION;
                    else
                        persistenceType = PERSISTENCE_LIST;
                }
            } else if (Properties.class == this.type) {
                // Properties are always mapped as a String-to-String map and need no extra
                // declarations.
                MapORMapping mapping = new MapORMapping(this);
                mapping.setMapKeyTypeName("java.lang.String");
                mapping.setValueTypeName("java.lang.String");
                orMapping = mapping;
                persistenceType = PERSISTENCE_MAP;
            } else if (this.type.isArray() && this.isCMR()) {

                // Only arrays that are relationship fields become lists; the element type comes
                // from ClassUtils.getArrayInstance, and other arrays stay serialized.
                Class valueType = ClassUtils.getArrayInstance(this.type, -1);
                CollectionORMapping mapping = new CollectionORMapping(this, PERSISTENCE_LIST);
                mapping.setValueTypeName(valueType.getName());
                this.orMapping = mapping;
                persistenceType = PERSISTENCE_LIST;
            }
        }

        // Whatever detection left undecided, including fields with an explicit column type, is
        // stored as one serialized column.
        if (persistenceType == PERSISTENCE_DEFAULT)
            persistenceType = PERSISTENCE_SERIALIZED;


        //now link the orMapping to its peer
        if (persistenceType == PERSISTENCE_LIST ||
                persistenceType == PERSISTENCE_MAP ||
                persistenceType == PERSISTENCE_SET ||
                persistenceType == PERSISTENCE_COLLECTION) {
            // The mapping's peer is taken from getPeer() again, not from the local peer variable
            // the collection branch may have cleared.
            orMapping.peer = getPeer();
            //sanity check
            if (persistenceType == PERSISTENCE_LIST) {
                // Checks the declared type against the mapping element that was parsed or derived:
                // for example a Set field declared with list-mapping fails here with
                // InstantiationException.
                if (this.type != Collection.class
                        && this.type != java.util.List.class
                        && this.type != Vector.class
                        && !this.type.isArray()
                        )
                    throw new InstantiationException("<list-mapping> can only be used on the types "
                            + "java.util.List, java.util.Collection, java.util.Vector and TheType[] (not "
                            + type.getName() + ")");
            } else if (persistenceType == PERSISTENCE_MAP) {
                if (this.type != Map.class
                        && this.type != java.util.Hashtable.class
                        && this.type != Properties.class)

                    throw new InstantiationException("<map-mapping> can only be used on the types "
                            + "java.util.Map, java.util.Hashtable, java.util.Properties (not "
                            + type.getName() + ")");
            } else if (persistenceType == PERSISTENCE_SET) {
                if (this.type != Set.class
                        && this.type != Collection.class)
                    throw new InstantiationException("<set-mapping> can only be used on the type "
                            + "java.util.Set or java.util.Collection (not "
                            + type.getName() + ")");
            } else if (persistenceType == PERSISTENCE_COLLECTION) {
                if (this.type != Collection.class)
                    throw new InstantiationException("<collection-mapping> can only be used on the type "
                            + "java.util.Collection (not " + type.getName() + ")");
            }

            // Links both ends of the relation to the same mapping: the peer's peer relation gets
            // this mapping, and the peer relation's resolved field is replaced by the owning
            // entity's own field of that name, so later lookups see the instance that is actually
            // initialized.
            orMapping.peer.getPeer().getRelation().getResolved().orMapping = orMapping;
            ContainerManagedField resolved = orMapping.peer.getRelation().getResolved();
            resolved = ((EntityBeanDescriptor) resolved.owner).getContainerManagedField(resolved.getName(), resolved.owner);
            orMapping.peer.getRelation().setResolved(resolved);


            // The other side's primary key must exist before its field is initialized, since
            // column names on that side are built from it.
            if (resolved.owner.getPrimaryKey() == null) {
                ((EntityBeanDescriptor) resolved.owner).getPrimaryKey(container, schema);
            }


            if (resolved.orMapping == null) {

                try {
                    // The other side's Java type comes from the bean's declared property type for
                    // a 2.0 CMP bean, and otherwise from a public field of the same name on its
                    // bean class; a missing field aborts deployment.
                    Class ownerType = ((BeanDescriptor) resolved.owner).getEJBClass();
                    Class resolvedType = ((EntityBeanDescriptor) resolved.owner).isCMP2_0 ? ((EntityBeanDescriptor) resolved.owner).getPropertyType(resolved.getName(), resolved) :
                            ownerType.getField(resolved.getName()).getType();

                    resolved.init(container, nameMapper, schema, ownerType, resolvedType);
                } catch (NoSuchFieldException nsf) {
                    throw new InstantiationException("\ncmr-field '"
                            + resolved.getName() + "' not found in class "
                            + ((BeanDescriptor) resolved.owner).getEJBClassName()
                    );

                }
            }

            //now run the orMapping
            orMapping.init(this, container, nameMapper, schema, null);
        }

        if (persistenceType == PERSISTENCE_ENTITY_REFERENCE) {
            initializeEJBReferenceHome(container);
        } else if (persistenceType == PERSISTENCE_PROPERTIES) {
            initProperties(container);
        } else if (persistenceType == PERSISTENCE_FIELDS) {
            // Field-based storage takes every public, non-static, non-final field of the type as a
            // child column; children already parsed from XML are reused by name.
            Field[] descriptors = type.getFields();

            if (propertyFields == null)
                propertyFields = new TreeSet();

            for (int i = 0; i < descriptors.length; i++) {
                Field descriptor = descriptors[i];

                if (Modifier.isStatic(descriptor.getModifiers()) ||
                        !Modifier.isPublic(descriptor.getModifiers()) ||
                        Modifier.isFinal(descriptor.getModifiers()))
                    continue;

                ContainerManagedField field = getPropertyField(descriptor.getName());
                if (field == null) {
                    field = new ContainerManagedField(this, owner, descriptor.getName());

                    String aDatabaseName = null;

                    //map compound property fields to container primary fields
                    if (field.parent != null &&
                            field.parent.parent != null &&
                            field.parent.parent.isCMR()) {
                        aDatabaseName = field.parent.parent.getName() + "_" + descriptor.getName();
                        field.setDatabaseName(aDatabaseName);

                        ((EntityBeanDescriptor) field.owner).addFieldToMap(descriptor.getName(), aDatabaseName);

                    } else if (field.parent != null &&
                            field.parent.parent != null) {


                        // For a child inside a collection or map mapping, the column depends on
                        // whether the parent is the mapping's key or value field; in a one-to-many
                        // bidirectional slave the key side reuses the peer bean's mapped column
                        // and the value side uses the bare child name.
                        if (this.parent.orMapping != null) {
                            ContainerManagedField aKeyField = parent.orMapping.getKeyField();
                            ContainerManagedField aValueField = parent.orMapping.getValueField();
                            if (aKeyField == parent) {
                                //key side of the mapping
                                if (parent.orMapping.isOneToManyBiSlave()) {
                                    EntityBeanDescriptor aPeerDescriptor = parent.orMapping.getPeerDescriptor();
                                    aDatabaseName = (String) aPeerDescriptor.getFieldsMap().get(descriptor.getName());

                                    field.setDatabaseName(aDatabaseName);


                                } else {
                                    aDatabaseName = parent.getName() + "_" + descriptor.getName();
                                    field.setDatabaseName(aDatabaseName);
                                }
                            } else if (aValueField == parent) {
                                //value side of the mapping
                                if (parent.getORMapping().isOneToManyBiSlave()) {
                                    aDatabaseName = descriptor.getName();
                                    field.setDatabaseName(aDatabaseName);

                                } else {
                                    aDatabaseName = parent.getName() + "_" +
                                            descriptor.getName();
                                    field.setDatabaseName(aDatabaseName);
                                }
                            }
                        }
                    } else {
                        // A direct child of a top-level field first takes whatever column name the
                        // entity's field map holds for its name.
                        aDatabaseName = (String) ((EntityBeanDescriptor) field.owner).getFieldsMap().get(descriptor.getName());
                        field.setDatabaseName(aDatabaseName);
                    }

                    // When no rule gave a name, an entity field of the same name lends its column
                    // name and the pairing is recorded in the field map; if none exists the name
                    // is left for getDatabaseName to default later.
                    if (field.databaseName == null) {
                        ContainerManagedField cmf = ((EntityBeanDescriptor) owner).getContainerManagedField(descriptor.getName(), owner);
                        if (cmf != null && field.databaseName == null) {

                            aDatabaseName = cmf.getDatabaseName();
                            ((EntityBeanDescriptor) field.owner).addFieldToMap(descriptor.getName(), aDatabaseName);
                            field.setDatabaseName(aDatabaseName);
                        }
                    }
                }

                // The declaring type passed down is this field's type, so a nested map or
                // collection finds its static _keyType, _valueType or _type fields on this class.
                field.init(container, nameMapper, schema, getType(), descriptor.getType());
                field.setFieldDescriptor(descriptor);
                propertyFields.add(field);
            }

        }

        if (persistenceType == PERSISTENCE_FIELDS ||
                persistenceType == PERSISTENCE_PROPERTIES) {
            try {
                // Property- and field-based storage build the value by reflection, so the type
                // must have a public no-arg constructor or deployment fails.
                getType().getConstructor(ClassUtils.CLASS_NOARGS);
            } catch (NoSuchMethodException ns) {
                throw new InstantiationException("cmp-field of type '"
                        + getType().getName()
                        + "' does not have a no-arg constructor which is needed for properties/fields based mapping");
            }
        }

        // Runs after every child is initialized, so only this field's own column name is adjusted
        // to the schema here.
        checkName(this.schema);

        initialized = true;

    }

    private void initializeDatabaseName(EJBDeploymentContext container) throws InstantiationException {

        // Names already set by XML, by a parent during init, or by a previous call are kept.
        if (this.databaseName != null) return;

        if (getName().equals("")) return;

        String aDatabaseFieldName = null;

        try {

            // An auto-identity primary key always uses the column "autoid".
            if (isPrimaryKey() &&
                    this.databaseName == null &&
                    getEntity().isAutomaticIdentity()) {
                aDatabaseFieldName = "autoid";
            } else if (isCMR() &&
                    this.databaseName == null
                    ) {

                // A CMR column is named after the field and the peer bean's primary-key column,
                // for example field customer and key column id give customer_id, unless the field
                // map already holds this name.
                EntityBeanDescriptor aPeerDescriptor = (EntityBeanDescriptor) getEntity().getPackage().getBean(this.peer.getRoleSource().getName());
                // Asking for the peer's primary key with the container and schema may build it on
                // the spot.
                ContainerManagedField aPeerPrimaryKey = aPeerDescriptor.getPrimaryKey(container, schema);

                String peerPrimaryKeyName = aPeerPrimaryKey.getDatabaseName();

                if (getEntity().getFieldsMap().contains(getName())) {
                    aDatabaseFieldName = (String) getEntity().getFieldsMap().get(getName());
                    this.setDatabaseName(aDatabaseFieldName);
                    return;
                }

                aDatabaseFieldName = getName() + "_" + peerPrimaryKeyName;

            }

            // A plain field uses the mapped name when the field map has one, otherwise its own
            // field name.
            if (this.databaseName == null &&
                    aDatabaseFieldName == null) {
                if (getEntity().getFieldsMap().contains(getName())) {
                    aDatabaseFieldName = (String) getEntity().getFieldsMap().get(getName());
                    this.setDatabaseName(aDatabaseFieldName);
                    return;
                }

                aDatabaseFieldName = this.getName();
            }

            // Every derived name is recorded in the entity's field map so other fields that look
            // up this name reuse the column.
            getEntity().addFieldToMap(getName(), aDatabaseFieldName);
            this.setDatabaseName(aDatabaseFieldName);

        } catch (Exception e) {
            // Any failure, including a missing peer bean, is rethrown as InstantiationException
            // carrying only the original message.
            e.printStackTrace();
            throw new InstantiationException(e.getMessage());
        }
    }


    public void setEJBReferenceHome(String homeName) {
        ejbReferenceHome = homeName;
    }

    public boolean initializeEJBReferenceHome(EJBDeploymentContext container) throws InstantiationException {
        BeanDescriptor genericFieldBean;
        // An explicit home location wins; otherwise the first entity bean whose interface matches
        // the field type is taken, searching local beans when the type extends EJBLocalObject.
        if (ejbReferenceHome != null)
            genericFieldBean = container.getBeanByLocation(ejbReferenceHome);
        else {
            Collection result = container.getBeansByInterface(null,
                    type.getName(),
                    "Entity",
                    null,
                    javax.ejb.EJBLocalObject.class.isAssignableFrom(type));

            if (!result.isEmpty()) {
                genericFieldBean = (BeanDescriptor)
                        result.iterator().next();
            } else
                genericFieldBean = null;
        }

        if (genericFieldBean instanceof EntityBeanDescriptor) {

            EntityBeanDescriptor fieldBean = (EntityBeanDescriptor) genericFieldBean;
            // Stores the location actually found so writing the mapping back emits an explicit
            // home.
            ejbReferenceHome = fieldBean.getLocation();

            // The key column(s) live in a child field that reuses this field's name and column
            // name; an existing child from the mapping XML is kept.
            if (this.ejbReferenceField == null) {
                this.ejbReferenceField = new ContainerManagedField(this, owner, this.getName());
                if (this.databaseName != null)
                    this.ejbReferenceField.setDatabaseName(this.getDatabaseName());
            }

            // A referenced bean without a single primary-key field and without automatic identity
            // has a compound key, so the child stores it as field-based columns.
            if (fieldBean.getPrimaryKeyField() == null && !fieldBean.isAutomaticIdentity())
                this.ejbReferenceField.setPersistenceType(PERSISTENCE_FIELDS);

            // The referenced bean's data source is normalised through the container before its
            // schema is looked up; that schema is used only to build the referenced primary key.
            fieldBean.setDataSourceName(container.getProperCMTSourceName(fieldBean.getDataSourceName()));
            DatabaseSchema itsSchema = container.getDatabaseSchema(fieldBean.getDataSourceName());

            // The child's type is the referenced primary key's type, so a simple key gives one
            // serialized column and a compound key gives one column per key field.
            ejbReferenceField.init(container, nameMapper, schema, null, fieldBean.getPrimaryKey(container, itsSchema).getType());

            return true;
        } else {
            // When no entity bean matches, the reference is stored as a serialized value and false
            // tells the caller so.
            persistenceType = PERSISTENCE_SERIALIZED;
            return false;
        }
    }


    /**
     * Removes the property fields that have no type.
     */
    protected void removeUnusedPropertyFields() {
        // A child whose type is still null never matched a real property, for example a name in
        // the mapping XML that the class lacks.
        for (Iterator i = propertyFields.iterator(); i.hasNext(); ) {
            ContainerManagedField field = (ContainerManagedField) i.next();
            if (field.getType() == null)
                i.remove();
        }
    }

    public void setPersistenceType(int persistenceType) {
        // Setting the kind here also counts as explicit, so init skips automatic detection for it.
        this.persistenceType = this.explicitPersistenceType = (byte) persistenceType;

        // NONE is encoded as the column type "[NONE]", the same marker the mapping parser turns
        // back into PERSISTENCE_NONE.
        if (this.persistenceType == PERSISTENCE_NONE) {
            databaseType = "[NONE]";
        }

        firePropertyChangeEvent("persistenceType", null, null);
    }

    public ContainerManagedField getPropertyField(String name) {
        if (propertyFields == null)
            return null;

        // Linear search by exact, case-sensitive name; returns null when the field has no
        // children.
        for (Iterator i = propertyFields.iterator(); i.hasNext(); ) {
            ContainerManagedField field = (ContainerManagedField) i.next();
            if (field.getName().equals(name))
                return field;
        }

        return null;
    }


    public static String getDatabaseType(Class fieldType, boolean primaryKey, DatabaseSchema schema) throws CompilationException {

        // The schema supplies the NOT NULL clause for primary-key columns and the NULL clause
        // otherwise; boolean columns get neither, and an empty clause adds no trailing space.
        String nullPart = primaryKey ? schema.getNotNull() : schema.getNull();

        //boolean columns get no null clause
        if (Boolean.class == fieldType ||
                boolean.class == fieldType) {
            nullPart = "";
        }

        try {
            return DatabaseSchema.getDatabaseType(fieldType) + ((nullPart.equals("")) ? "" : " " + nullPart);
        } catch (InstantiationException instexc) {
            throw new CompilationException(instexc.getMessage());
        }
    }

    public String getName() {
        return super.getName();
    }

    public String getCanonicalName() {

        // Returns the plain name unless the owner has an explicit compound primary key and both
        // this field and its parent have names. With parent id and child code the result is
        // id_code; it is just id when the parent has a single property field or the two names
        // match ignoring case.
        if (this.parent == null ||
                ((EntityBeanDescriptor) this.getOwner()).isExplicitCompositePrimaryKey() == false ||
                this.parent.getName().equalsIgnoreCase("") ||
                this.getName().equalsIgnoreCase(""))
            return getName();
        else if (this.parent.getName().equalsIgnoreCase(this.getName()))
            return this.getName();
        else if (this.parent.propertyFields.size() == 1)
            return this.parent.getName();
        else
            return this.parent.getName() + "_" + this.getName();
    }

    public static String getAssocTableFieldCanonicalName(String beanname, String cmrname, String pkname) {
        String canonical = "";

        // Joins the bean name and key name with an underscore, so Order and id give Order_id;
        // cmrname does not take part.
        canonical = beanname + "_" + pkname;

        return canonical;
    }

    public String getPureName() {

        String _name = this.getName();


        // Strips a leading "<home>_" from the name, so with home Customer the name Customer_id
        // becomes id; other names are returned unchanged.
        if (_name.startsWith(this.getEJBReferenceHome() + "_")) {

            _name = _name.substring(this.getEJBReferenceHome().length() + 1);
        }

        return _name;
    }

    public String getDatabaseColumnAlias() {
        return databaseColumnAlias;
    }

    public void setDatabaseColumnAlias(String databaseColumnAlias) {
        this.databaseColumnAlias = databaseColumnAlias;
    }

    public String getDatabaseName() {

        // Defaults the column to the field name on first access and records it in the entity's
        // field map, so this getter never returns null.
        if (databaseName == null) {
            if (getName() == null)
                throw new InternalError("Unnamed field: " + this);

            getEntity().addFieldToMap(getName(), getName());
            this.setDatabaseName(getName());
        }



        return databaseName;
    }

    /**
     * Reduces an explicit type starting with CLOB or BLOB (any case) to that word, so "clob(4000)"
     * becomes "CLOB". Other types, shorter ones too, are returned unchanged.
     */
    public String getSetDatabaseTypeX() {
        String _databaseType = getSetDatabaseType();
        // Math.min keeps substring in range for types shorter than four characters.
        String _prefix = _databaseType.substring(0, Math.min(4, _databaseType.length())).toUpperCase(); //to normalize
        if (_prefix.equals("CLOB") ||
                _prefix.equals("BLOB")) {
            return _prefix;
        } else {
            return _databaseType;
        }
    }

    public String getSetDatabaseType() {
        return this.databaseType;
    }


    public Class getType() {
        return type;
    }


    private String getTableName() {

        // Used by appendFieldNames to qualify duplicate checks with the table; null when the field
        // has no entity.
        if (this.getEntity() != null)
            return this.getEntity().getTableName();

        return null;
    }


    /**
     * returns the column length used for character fields
     */
    public int getColumnLength() {
        return this.columnLength;
    }

    public void setColumnLength(int val) {
        this.columnLength = val;
    }

    public String getColumnType() {

        // Derives the upper-cased type word before any parenthesis, so "varchar(255)" gives
        // VARCHAR and "timestamp(6) with time zone" gives TIMESTAMP WITH TIME ZONE. The result is
        // cached, so a later setDatabaseType does not change it unless setColumnType resets it.
        if (this.columnType == null) {
            if (this.databaseType == null)
                return null;

            int idx = this.databaseType.indexOf("(");

            if (idx == -1)
                this.columnType = this.databaseType.trim().toUpperCase();
            else {

                String dType = this.databaseType;

                dType = dType.trim().toUpperCase();

                if (dType.startsWith("TIMESTAMP") &&
                        dType.endsWith("WITH LOCAL TIME ZONE")) {
                    this.columnType = "TIMESTAMP WITH LOCAL TIME ZONE";
                    return this.columnType;
                } else if (dType.startsWith("TIMESTAMP") &&
                        dType.endsWith("WITH TIME ZONE")) {
                    this.columnType = "TIMESTAMP WITH TIME ZONE";
                    return this.columnType;
                }

                this.columnType = this.databaseType.substring(0, this.databaseType.indexOf("(")).trim().toUpperCase();
            }
        }

        return this.columnType;
    }

    /**
     * @return the defined sql type in String format for this field
     */
    public String getDefinedType() {
        String atype = null;
        try {
            atype = DatabaseSchema.getDatabaseDefinedType(this.type);
        } catch (InstantiationException instexc) {
            // An unknown Java type is reported on standard error and null is returned instead of
            // throwing.
            System.err.println("Unknown JDBC sql define-type for field " + this.getName() + ": " + this.getPersistenceType());
        }

        return atype;
    }

    public void setColumnType(String val) {
        this.columnType = val;
    }

    public void writeXML(PrintWriter out, String indention) {

        // Relationship fields are written elsewhere, not as cmp-field elements, so nothing is
        // printed for them.
        if (relationshipRole != null) {
            return;
        }

        out.println(indention + "<cmp-field>");

        if (getDescription() != null) {
            out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
        }

        if (getName() != null)
            out.println(indention + "\t<field-name>" + XMLUtils.encode(getName()) + "</field-name>");

        out.println(indention + "</cmp-field>");
    }

    public void parseOrionXML(Node parent, EJBPackage ejbPackage) throws InstantiationException {
        NodeList nodes = parent.getChildNodes();
        // Attributes are read first; child elements with the same meaning are processed afterwards
        // and overwrite them.
        String databaseName = XMLUtils.getNodeAttribute(parent, "persistence-name");
        if (databaseName != null)
            setDatabaseName(databaseName);
        databaseType = XMLUtils.getNodeAttribute(parent, "persistence-type");
        ejbReferenceHome = XMLUtils.getNodeAttribute(parent, "ejb-reference-home");

        // shared is only ever switched on here, never reset by a missing or false attribute.
        boolean aShared = Boolean.valueOf(XMLUtils.getNodeAttribute(parent, "shared")).booleanValue();
        if (aShared)
            setShared(aShared);


        // Lazy loading is on only when the attribute parses to 1; any other result leaves it off.
        this.lazyLoading = XMLUtils.getBooleanNodeAttribute(parent, "load-lazily") == 1;

        String oneToOneJoin = XMLUtils.getNodeAttribute(parent, "one-to-one-join");
        // Any value other than "outer", ignoring case, selects an inner join; without the
        // attribute the outer default stays.
        if (oneToOneJoin != null)
            this.isOuterJoin = oneToOneJoin.equalsIgnoreCase("outer") ? true : false;

        if (this.databaseType != null) {
            // "[NONE]" in any case disables persistence for the field and also sets its explicit
            // persistence type.
            if (this.databaseType.equalsIgnoreCase("[NONE]")) {
                setPersistenceType(PERSISTENCE_NONE);
            }
        }


        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String name = node.getNodeName();

            if (XMLUtils.isCommentOrID(name))
                continue;

            String value = XMLUtils.getStringValue(node);

            // Only the first list, map, collection or set mapping element is used, because each
            // branch requires orMapping to be still null; later ones are ignored.
            if (name.equals("persistence-type"))
                this.databaseType = value;
            else if (name.equals("persistence-name"))
                setDatabaseName(value);
            else if (name.equals("ejb-reference-home"))
                ejbReferenceHome = value;
            else if (name.equals("list-mapping") && orMapping == null) {
                orMapping = new CollectionORMapping(node, this, PERSISTENCE_LIST, ejbPackage);
                persistenceType = PERSISTENCE_LIST;
            } else if (name.equals("map-mapping") && orMapping == null) {
                orMapping = new MapORMapping(node, this, ejbPackage);
                persistenceType = PERSISTENCE_MAP;
            } else if (name.equals("collection-mapping") && orMapping == null) {
                orMapping = new CollectionORMapping(node, this, PERSISTENCE_COLLECTION, ejbPackage);
                persistenceType = PERSISTENCE_COLLECTION;
            } else if (name.equals("set-mapping") && orMapping == null) {
                orMapping = new CollectionORMapping(node, this, PERSISTENCE_SET, ejbPackage);
                persistenceType = PERSISTENCE_SET;
            } else if (name.equals("properties"))
                parsePropertyFields(node, false, ejbPackage);
            else if (name.equals("fields"))
                parsePropertyFields(node, true, ejbPackage);
            else if (name.equals("entity-ref"))
                parseEntityReference(node, ejbPackage);
            else if (name.equals("field-persistence-manager"))
                parsePersistenceManagerNode(node, ejbPackage);
        }
    }

    public void parsePersistenceManagerNode(Node parent, EJBPackage ejbPackage) throws InstantiationException {
        // The class attribute is required; the class is loaded and initialized through the EJB
        // package's class loader.
        String className = XMLUtils.getNodeAttribute(parent, "class");
        if (className == null)
            throw new InstantiationException("No class attribute specified for field-persistence-manager tag");

        Class type;

        try {
            type = Class.forName(className, true, ejbPackage.getEJBClassLoader());
            Properties properties = new Properties();
            properties.put("name", getName());

            // The manager receives name, persistenceName and persistenceType as properties;
            // property children processed afterwards can overwrite any of them.
            String databaseType = getSetDatabaseType();
            // getDatabaseName assigns the field name as a default when none was set, so
            // persistenceName is always put here.
            if (this.getDatabaseName() != null)
                properties.put("persistenceName", getDatabaseName());

            if (databaseType != null)
                properties.put("persistenceType", databaseType);

            NodeList list = parent.getChildNodes();

            if (list != null) {
                for (int i = 0; i < list.getLength(); i++) {
                    Node node = list.item(i);

                    if (XMLUtils.isCommentOrID(node.getNodeName()))
                        continue;

                    if (node.getNodeName().equals("property")) {
                        String name = XMLUtils.getNodeAttribute(node, "name");
                        String value = XMLUtils.getNodeAttribute(node, "value");

                        // Every property child needs both a name and a value attribute, otherwise
                        // deployment fails.
                        if (name == null)
                            throw new InstantiationException("property tag with missing name attribute");

                        if (value == null)
                            throw new InstantiationException("property tag '" + name + "' is missing a value attribute");

                        properties.setProperty(name, value);
                    }
                }
            }

            // The class must implement FieldPersistenceManager and have an accessible no-arg
            // constructor; init failures are rethrown with the field name in the message.
            if (FieldPersistenceManager.class.isAssignableFrom(type)) {
                try {
                    FieldPersistenceManager manager = (FieldPersistenceManager) type.newInstance();
                    manager.init(properties);
                    persistenceManager = manager;
                } catch (InstantiationException e) {
                    throw new InstantiationException("Error initializing field-persistence-manager for cmp-field '" + getName() + "': " + e.getMessage());
                } catch (IllegalAccessException e) {
                    throw new InstantiationException("Unable to instantiate field-persistence-manager '" + className + "': " + e);
                }
            } else
                throw new InstantiationException("Class '" + className + "' was not a com.dorbevel.server.ejb.FieldPersistenceManager");
        } catch (ClassNotFoundException e) {
            throw new InstantiationException("Unable to find field-persistence-manager class '" + className + "'");
        }
    }

    public void parseEntityReference(Node parent, EJBPackage ejbPackage) throws InstantiationException {

        // The element itself decides the storage kind; automatic detection in init will not
        // override it.
        persistenceType = PERSISTENCE_ENTITY_REFERENCE;

        Node node = XMLUtils.getSubnode(parent, "cmp-field-mapping");

        this.ejbReferenceHome = XMLUtils.getNodeAttribute(parent, "home");

        if (node != null) {

            // The nested cmp-field-mapping describes the referencing column(s) and becomes the
            // reference field, parsed recursively with this field as parent.
            ContainerManagedField field = new ContainerManagedField(this, owner, XMLUtils.getNodeAttribute(node, "name"));
            field.parseOrionXML(node, ejbPackage);

            if (field.getName() == null)
                throw new InstantiationException("Missing 'name' attribute in <cmp-field-mapping> tag");

            // When this field has no column name of its own, the nested mapping's column name is
            // copied up.
            if (databaseName == null &&
                    field.databaseName != null) {

                this.databaseName = field.databaseName;
            }


            ejbReferenceField = field;
        }
    }


    public void parsePropertyFields(Node parent, boolean fields, EJBPackage ejbPackage) throws InstantiationException {
        // The flag chooses between public-field and bean-property storage; the children are parsed
        // the same way either way.
        persistenceType = fields ? PERSISTENCE_FIELDS : PERSISTENCE_PROPERTIES;

        NodeList nodes = parent.getChildNodes();

        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                String name = node.getNodeName();

                if (name == null || XMLUtils.isCommentOrID(name))
                    continue;

                if (name.equals("cmp-field-mapping")) {
                    if (propertyFields == null)
                        propertyFields = new TreeSet();

                    ContainerManagedField field = new ContainerManagedField(this, owner, XMLUtils.getNodeAttribute(node, "name"));
                    field.parseOrionXML(node, ejbPackage);

                    if (field.getName() == null)
                        throw new InstantiationException("Missing 'name' attribute in <cmp-field-mapping> tag");

                    // Children are kept in a TreeSet ordered by name, so a repeated name is not
                    // added a second time.
                    propertyFields.add(field);
                }
            }
        }
    }

    public void writeOrionXML(PrintWriter out, String indention) throws IOException {

        // Fields marked with isOCA(true) write no mapping element at all.
        if (this.isOCA()) {
            return;
        }

        out.print(indention + "<cmp-field-mapping");

        if (getName() != null && !getName().equals(""))
            out.print(" name=\"" + XMLUtils.encode(getName()) + "\"");

        if (isShared())
            out.print(" shared=\"" + String.valueOf(isShared()) + "\"");

        // Only single-column fields carry persistence-name; other kinds put their columns inside
        // nested elements.
        if ((persistenceType == PERSISTENCE_SERIALIZED ||
                persistenceType == PERSISTENCE_DEFAULT) &&
                getDatabaseName() != null
                )
            out.print(" persistence-name=\"" + XMLUtils.encode(getDatabaseName()) + "\"");

        if (getPersistenceType() == PERSISTENCE_NONE)
            out.print(" persistence-type=\"[NONE]\"");
        else if (getSetDatabaseType() != null)
            out.print(" persistence-type=\"" + XMLUtils.encode(getSetDatabaseType()) + "\"");

        // Nested content has a fixed priority: persistence manager, then entity reference, then
        // property fields, then OR mapping; a field with none of them closes the element empty.
        if (persistenceManager != null) {
            out.println(">");

            Properties properties = persistenceManager.getProperties();

            out.print(indention + "\t<field-persistence-manager class=\""
                    + persistenceManager.getClass().getName() + "\"");

            if (properties != null) {
                // A copy is edited so the manager's own properties stay intact; persistenceType
                // and persistenceName are moved back onto this field and name is dropped, since
                // the outer element already carries it.
                properties = (Properties) properties.clone();

                if (properties.get("persistenceType") != null) {
                    this.setDatabaseType(properties.getProperty("persistenceType"));
                    properties.remove("persistenceType");
                }

                properties.remove("name");

                if (properties.get("persistenceName") != null) {
                    this.setDatabaseName(properties.getProperty("persistenceName"));
                    properties.remove("persistenceName");
                }
            }


            if (properties != null && !properties.isEmpty()) {
                out.println(">");

                for (Iterator i = properties.entrySet().iterator(); i.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) i.next();
                    out.println(indention + "\t\t<property name=\""
                            + XMLUtils.encode(entry.getKey().toString()) + "\" value=\""
                            + XMLUtils.encode(entry.getValue().toString()) + "\" />");
                }

                out.println(indention + "\t</field-persistence-manager>");
            } else
                out.println(" />");

            out.println(indention + "</cmp-field-mapping>");
        } else if (ejbReferenceHome != null) {

            if (this.isOneToOne() &&
                    !this.isOuterJoin())
                out.println(" one-to-one-join=\"inner\" ");

            out.println(">");
            out.println(indention + "\t<entity-ref home=\"" + XMLUtils.encode(ejbReferenceHome) + "\">");
            // The reference field is assumed present whenever a home is set, as
            // parseEntityReference and initializeEJBReferenceHome both ensure when they succeed.
            ejbReferenceField.writeOrionXML(out, indention + "\t\t");
            out.println(indention + "\t</entity-ref>");
            out.println(indention + "</cmp-field-mapping>");
        } else if (propertyFields != null) {
            out.println(">");
            out.println(indention + "\t<" + (persistenceType == PERSISTENCE_PROPERTIES ? "properties" : "fields") + ">");

            for (Iterator i = propertyFields.iterator(); i.hasNext(); )
                ((ContainerManagedField) i.next()).writeOrionXML(out, indention + "\t\t");

            out.println(indention + "\t</" + (persistenceType == PERSISTENCE_PROPERTIES ? "properties" : "fields") + ">");
            out.println(indention + "</cmp-field-mapping>");
        } else if (orMapping != null) {
            out.println(">");
            orMapping.writeXML(out, indention + "\t");
            out.println(indention + "</cmp-field-mapping>");
        } else
            out.println(" />");
    }

    public String toString() {
        // Produces owner.name: column, followed by the reference field's text or the children in
        // braces, for example Order.customer: customer_id {…}.
        return (owner + "." + getName() + ": " + databaseName + " " + (ejbReferenceField != null ? ejbReferenceField.toString() : propertyFields == null ? "" : "{" + propertyFields + "}"));

    }

    public String getEJBReferenceHome() {
        return ejbReferenceHome;
    }

    public void appendDatabaseDefinition(StringBuffer buffer,
                                         TableIteration tableIteration,
                                         boolean multiplePK,
                                         EJBDeploymentContext container,
                                         DatabaseSchema schema,
                                         boolean primaryKey)
            throws CompilationException {

        // A persistence manager replaces the normal column; each entry of its column map is a
        // column name with an optional type, and an empty type falls back to the explicit or
        // derived type.
        if (persistenceManager != null) {
            Map columns = persistenceManager.getColumns();
            if (columns != null) {
                for (Iterator i = columns.entrySet().iterator(); i.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) i.next();
                    String name = entry.getKey().toString();
                    String type = entry.getValue() == null ? "" : entry.getValue().toString();

                    if (type.equals(""))
                        type = databaseType == null ? getDatabaseType(this.type, primaryKey, schema) : getSetDatabaseType();

                    // Columns already written are skipped, and a comma is prefixed unless
                    // getNextPos reports position 1.
                    if (tableIteration.contains(name, 3))
                        continue;

                    if (tableIteration.getNextPos(name, 3) != 1)
                        buffer.append(", ");


                    // Brackets around the column name follow this field's schema, set by init,
                    // while the type and key clauses use the schema argument.
                    if (this.schema != null && this.schema.getUseBrackets())
                        buffer.append('[');

                    buffer.append(name);

                    if (this.schema != null && this.schema.getUseBrackets())
                        buffer.append(']');

                    buffer.append(' ').append(type);

                    // The inline primary-key clause is written only for a single-column key; with
                    // several key columns the caller handles the key.
                    if (primaryKey && !multiplePK)
                        buffer.append(" " + schema.getPrimaryKey());
                }
            }

            return;
        }


        switch (persistenceType) {
            case PERSISTENCE_LIST:
            case PERSISTENCE_MAP:
            case PERSISTENCE_SET:
            case PERSISTENCE_COLLECTION:

                // OR-mapped fields live in their own tables, and NONE fields have no column, so
                // they add nothing here.
                break;
            case PERSISTENCE_NONE:
                break;
            case PERSISTENCE_FIELDS:
            case PERSISTENCE_PROPERTIES: {

                // Property and field storage add one definition per child, in name order, each
                // child applying these same rules.
                for (Iterator i = propertyFields.iterator(); i.hasNext(); ) {
                    ContainerManagedField field = (ContainerManagedField) i.next();
                    field.appendDatabaseDefinition(buffer, tableIteration, multiplePK, container, schema, primaryKey);
                }

                break;
            }

            case PERSISTENCE_ENTITY_REFERENCE: {
                ejbReferenceField.appendDatabaseDefinition(buffer, tableIteration, multiplePK, container, schema, primaryKey);
                break;
            }
            case PERSISTENCE_DEPENDENT_REFERENCE: {
                ejbReferenceField.appendDatabaseDefinition(buffer, tableIteration, multiplePK, container, schema, primaryKey);
                break;
            }
            case PERSISTENCE_SERIALIZED: {
                if (tableIteration.contains(getDatabaseName(), 3))
                    break;

                if (tableIteration.getNextPos(getDatabaseName(), 3) != 1)
                    buffer.append(", ");

                if (this.schema != null && this.schema.getUseBrackets())
                    buffer.append('[');

                buffer.append(getDatabaseName());

                if (this.schema != null && this.schema.getUseBrackets())
                    buffer.append(']');

                // An explicit type is reduced by getSetDatabaseTypeX, so clob(4000) is written as
                // CLOB; otherwise the type is derived from the Java type and key status.
                buffer.append(' ').append(databaseType == null ? getDatabaseType(type, primaryKey, schema) : getSetDatabaseTypeX());

                if (primaryKey && !multiplePK)
                    buffer.append(" " + schema.getPrimaryKey());
                break;
            }

            default:
                // DEFAULT still set at this point means init was never run.
                throw new CompilationException("Internal error, unset persistence type for " + getName() + ": " + persistenceType);
        }

    }


    public ORMapping getORMapping() {
        return orMapping;
    }


    public boolean equals(Object otherObject) {
        if (!(otherObject instanceof ContainerManagedField))
            return false;

        ContainerManagedField other = (ContainerManagedField) otherObject;
        // Equality uses the name and the owner, matching hashCode, so the same name in two beans
        // gives two distinct fields.
        return other.getName().equals(getName()) && owner.equals(other.owner);
    }


    public int hashCode() {
        return getName().hashCode() + (owner == null ? 0 : owner.hashCode());
    }


    public PrimaryKeyContext getContext() {
        return owner;
    }

    public void setDatabaseName(String aName) {
        // Names over 30 characters are passed to StringUtils.getShortName with a limit of 30
        // before being stored; null is stored unchanged.
        if (aName != null &&
                aName.length() > 30)
            aName = StringUtils.getShortName(aName, 30);

        this.databaseName = aName;
    }


    public void setFieldDescriptor(Field field) {
        fieldDescriptor = field;
    }


    public void setPropertyDescriptor(PropertyDescriptor descriptor) {
        propertyDescriptor = descriptor;
    }


    public Field getFieldDescriptor() {
        return fieldDescriptor;
    }


    public PropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }


    public Set getPropertyFields() {
        return propertyFields;
    }


    public boolean containLobColumns() {
        // Tells whether generated code must handle LOB columns: an explicit column type counts
        // only when it is CLOB or BLOB.
        switch (persistenceType) {
            case PERSISTENCE_DEFAULT:
            case PERSISTENCE_SERIALIZED: {
                if (this.getColumnType() != null) {
                    if (this.getColumnType().equalsIgnoreCase("CLOB") || this.getColumnType().equalsIgnoreCase("BLOB"))
                        return true;
                } else if (type == int.class ||
                        type == char.class ||
                        type == short.class ||
                        type == long.class ||
                        type == float.class ||
                        type == double.class ||
                        type == byte.class ||
                        type == boolean.class ||
                        type == String.class ||
                        type == java.util.Date.class ||
                        type == javax.mail.internet.InternetAddress.class ||
                        type == java.sql.Date.class ||
                        type == java.sql.Timestamp.class ||
                        type == java.sql.Time.class ||
                        type == java.math.BigDecimal.class ||
                        type == java.sql.Blob.class ||
                        type == java.sql.Clob.class ||
                        type == java.util.Locale.class ||
                        type == java.math.BigInteger.class ||
                        type == Integer.class ||
                        type == Character.class ||
                        type == Short.class ||
                        type == Long.class ||
                        type == Float.class ||
                        type == Double.class ||
                        type == Byte.class ||
                        type == Boolean.class)
                    return false;
                else
                    return true;

                break;
            }
            case PERSISTENCE_PROPERTIES:
            case PERSISTENCE_FIELDS: {
                // Property and field storage contain a LOB when any child does; every other kind
                // reports none.
                for (Iterator i = propertyFields.iterator(); i.hasNext(); ) {
                    ContainerManagedField field = (ContainerManagedField) i.next();
                    if (field.containLobColumns())
                        return true;
                }

                break;
            }
            default:
                break;
        }

        return false;
    }

    public void appendLOBVariable(StringBuffer source, Vector _lobVariables) throws CompilationException {

        switch (persistenceType) {
            case PERSISTENCE_DEFAULT:
            case PERSISTENCE_SERIALIZED:
                if (this.getColumnType() != null) {
                    if (this.getColumnType().equalsIgnoreCase("CLOB")) {
                        // Emits a null-initialised LOB variable into the generated source and
                        // remembers its name, but only for CLOB columns holding String or char[]
                        // and BLOB columns holding byte[].
                        if (type == String.class || type == char[].class) {
                            source.append("oracle.sql.CLOB " + this.getLobVariableName() + " = null;\n");
                            _lobVariables.add(this.getLobVariableName());
                        }
                    } else if (this.getColumnType().equalsIgnoreCase("BLOB")) {
                        if (type == byte[].class) {
                            source.append("oracle.sql.BLOB " + this.getLobVariableName() + " = null;\n");
                            _lobVariables.add(this.getLobVariableName());
                        }
                    }
                }
                break;
            case PERSISTENCE_FIELDS:
            case PERSISTENCE_PROPERTIES:
                for (Iterator i = propertyFields.iterator(); i.hasNext(); ) {
                    ContainerManagedField field = (ContainerManagedField) i.next();
                    field.appendLOBVariable(source, _lobVariables);
                }
                break;
            default:
                break;
        }
    }

    public String getLobVariableName() {
        if (this.getColumnType() != null) {
            // The name joins the column type and field name, for example _CLOB_notes for a CLOB
            // field notes; without a column type it is null.
            return "_" + this.getColumnType() + "_" + this.getName();
        }

        return null;
    }

    public ContainerManagedField getEJBReferenceField() {
        // The reference field takes over this field's column alias on every call, so aliased
        // column names of the referenced key use the outer alias.
        if (this.ejbReferenceField != null)
            this.ejbReferenceField.setDatabaseColumnAlias(this.databaseColumnAlias);

        return this.ejbReferenceField;
    }

    public void setEJBReferenceField(ContainerManagedField ejbReferenceField) {
        this.ejbReferenceField = ejbReferenceField;
    }


    public void appendFieldNames(StringBuffer buffer,
                                 TableIteration tableIteration,
                                 int appendMode,
                                 boolean writeTableName) throws CompilationException {
        // Convenience overload with no table alias and no table name, so the owner's table is used
        // when writeTableName is set.
        appendFieldNames(buffer, tableIteration, appendMode, writeTableName, null, null);
    }

    /**
     * appends the database field names for this field (could be multiple
     * for attribute/property-fields).
     *
     * @param buffer         : the buffer to append to
     * @param tableIteration : object used to prevent duplicates (rather key-duplicates)
     * @param appendMode     : append-mode to use for the names.
     * @throws CompilationException
     */
    public void appendFieldNames(StringBuffer buffer,
                                 TableIteration tableIteration,
                                 int appendMode,
                                 boolean writeTableName,
                                 String anAliasName,
                                 String aTableName) throws CompilationException {
        switch (persistenceType) {
            case PERSISTENCE_LIST:
            case PERSISTENCE_MAP:
            case PERSISTENCE_SET:
            case PERSISTENCE_COLLECTION:
                break;
            case PERSISTENCE_NONE:
                break;
            case PERSISTENCE_DEFAULT:
            case PERSISTENCE_SERIALIZED: {
                // Duplicate detection uses the table-qualified column name when an entity is
                // known, so the same column name in two tables is not treated as a duplicate.
                String aComposedColumnName = (getTableName() != null) ? getTableName() + "." + getDatabaseName() : getDatabaseName();

                if (tableIteration.contains(aComposedColumnName, 4))
                    break;

                if (tableIteration.getNextPos(aComposedColumnName, 4) != 1)
                    buffer.append(appendMode == APPENDMODE_SETTER_AND ? " and " : ", ");

                switch (appendMode) {
                    case APPENDMODE_NAME: {

                        if (writeTableName) {

                            if (this.schema != null && this.schema.getUseBrackets())
                                buffer.append('[');

                            // The qualifier is the alias when one is given, else the explicit
                            // table name, else the owner's table.
                            if (anAliasName == null) {
                                if (aTableName == null)
                                    buffer.append(owner.getTableName());
                                else
                                    buffer.append(aTableName);
                            } else {
                                buffer.append(anAliasName);
                            }

                            if (this.schema != null && this.schema.getUseBrackets())
                                buffer.append(']');

                            buffer.append('.');
                        }
                        if (this.schema != null && this.schema.getUseBrackets())
                            buffer.append('[');

                        buffer.append(getDatabaseName());

                        if (this.schema != null && this.schema.getUseBrackets())
                            buffer.append(']');

                        // With a column alias, a select list entry reads for example price as
                        // t1_price.
                        if (databaseColumnAlias != null)
                            buffer.append(" as " + createDatabaseColumnAlias());

                        break;
                    }
                    case APPENDMODE_QUESTIONMARK: {
                        buffer.append("?");
                        break;
                    }
                    case APPENDMODE_SETTER:
                    case APPENDMODE_SETTER_AND: {
                        // Setters with a column alias write the alias instead of a table-qualified
                        // column.
                        if (writeTableName && databaseColumnAlias == null) {
                            if (aTableName == null)
                                buffer.append(owner.getTableName());
                            else
                                buffer.append(aTableName);

                            buffer.append('.');
                        }
                        if (databaseColumnAlias != null)
                            buffer.append(createDatabaseColumnAlias());
                        else
                            buffer.append(getDatabaseName());

                        buffer.append(" = ?");
                        break;
                    }
                    case APPENDMODE_DEFINED_COLUMN: {
                        try {
                            // Writes the SQL type definition of the Java type instead of a name;
                            // an unknown type fails compilation.
                            buffer.append(DatabaseSchema.getDatabaseDefinedType(this.type));
                        } catch (InstantiationException instexc) {
                            throw new CompilationException("Unknown JDBC sql define-type for field " + this.getName() + ": " + this.getPersistenceType());
                        }
                        break;
                    }
                    default:
                        throw new CompilationException("Internal error: invalid append-mode: " + appendMode);
                }

                break;
            }
            case PERSISTENCE_PROPERTIES:
            case PERSISTENCE_FIELDS: {
                for (Iterator i = propertyFields.iterator(); i.hasNext(); ) {
                    ContainerManagedField field = (ContainerManagedField) i.next();
                    field.appendFieldNames(buffer, tableIteration, appendMode, writeTableName, anAliasName, aTableName);
                }

                break;
            }
            case PERSISTENCE_ENTITY_REFERENCE: {
                // An entity reference contributes the column(s) of its reference field, which
                // carries this field's alias.
                getEJBReferenceField().appendFieldNames(buffer, tableIteration, appendMode, writeTableName, anAliasName, aTableName);
                break;
            }
            default:
                throw new CompilationException("Unknown persistence-type for field " + getName() + ": " + getPersistenceType());
        }
    }


    public String createDatabaseColumnAlias() {
        // Joins the alias and column name, for example t1 and price give t1_price; longer results
        // are shortened to 30 characters' limit via StringUtils.getShortName.
        String alias = databaseColumnAlias + "_" + getDatabaseName();

        if (alias.length() > 30) {
            alias = StringUtils.getShortName(alias, 30);
        }

        return alias;
    }


    public int getPersistenceType() {
        return persistenceType;
    }


    public int getDatabaseFieldCount() {

        // With a persistence manager the count is the size of its column map, or 0 when it has
        // none.
        if (persistenceManager != null) {
            Map names = persistenceManager.getColumns();
            return names == null ? 0 : names.size();
        }

        switch (persistenceType) {
            case PERSISTENCE_SERIALIZED:
            case PERSISTENCE_DEFAULT:
                return 1;
            case PERSISTENCE_NONE:
                return 0;
            case PERSISTENCE_ENTITY_REFERENCE:
                // An entity reference counts its key columns; property storage sums its children,
                // so a compound key with two serialized children counts 2.
                return ejbReferenceField.getDatabaseFieldCount();
            case PERSISTENCE_FIELDS:
            case PERSISTENCE_PROPERTIES: {
                int count = 0;

                for (Iterator i = propertyFields.iterator(); i.hasNext(); ) {
                    ContainerManagedField field = (ContainerManagedField) i.next();
                    count += field.getDatabaseFieldCount();
                }

                return count;
            }
            case PERSISTENCE_LIST:
            case PERSISTENCE_MAP:
            case PERSISTENCE_SET:
            case PERSISTENCE_COLLECTION:
                return 0;
            default:
                // Any other value, such as DEPENDENT_REFERENCE, counts as one column.
                return 1;
        }
    }


    public String getHashCodeExpression(String name) {
        // Without children the generated expression is the constant 0.
        if (propertyFields == null || propertyFields.size() == 0)
            return "0";
        else {
            String[] fieldNames = new String[propertyFields.size()];
            Class[] fieldTypes = new Class[propertyFields.size()];
            Iterator iterator = propertyFields.iterator();

            // Name and type arrays are filled in the TreeSet's name order so positions match
            // across both arrays.
            for (int i = 0; i < propertyFields.size(); i++) {
                ContainerManagedField field = (ContainerManagedField) iterator.next();
                fieldNames[i] = field.getName();
                fieldTypes[i] = field.getType();
            }

            int dotIndex = name.lastIndexOf('.');
            // The null guard tests the part before the last dot, so for name key.id the expression
            // starts "key == null ? 0 : (".
            String prefixName = dotIndex < 0 ? name : name.substring(0, dotIndex);

            return prefixName + " == null ? 0 : (" + ClassUtils.getHashCodeExpression(name, fieldNames, fieldTypes) + ")";
        }
    }


    public String getComparationExpression(String nameA, String nameB) {

        // Requires children; names and types are collected in name order for
        // ClassUtils.getComparationExpression.
        String[] fieldNames = new String[propertyFields.size()];
        Class[] fieldTypes = new Class[propertyFields.size()];
        Iterator iterator = propertyFields.iterator();

        for (int i = 0; i < propertyFields.size(); i++) {
            ContainerManagedField field = (ContainerManagedField) iterator.next();
            fieldNames[i] = field.getName();
            fieldTypes[i] = field.getType();
        }

        return ClassUtils.getComparationExpression(nameA, nameB, fieldNames, fieldTypes);
    }


    public void setFields(SortedSet fields) {
        // Replaces the children and switches to field-based storage without running init on the
        // new children.
        propertyFields = fields;
        persistenceType = PERSISTENCE_FIELDS;
    }


    public void setProperties(SortedSet properties) {
        propertyFields = properties;
        persistenceType = PERSISTENCE_PROPERTIES;
    }


    public void setDatabaseType(String type) {
        // An empty string is stored as null, so the column type is derived from the Java type
        // again.
        if (type != null && type.equals(""))
            type = null;

        this.databaseType = type;
    }


    /**
     * Appends one comparison per column and returns the updated "first" flag: false once anything
     * was written, so the caller knows whether the next term needs a connector.
     */
    public boolean appendComparation(StringBuffer buffer,
                                     ContainerManagedField other,
                                     boolean first,
                                     String comparation,
                                     String secondTableOverride,
                                     boolean useAND)
            throws CompilationException {
        // Reference fields compare through their key columns on both sides.
        if (getPersistenceType() == PERSISTENCE_ENTITY_REFERENCE)
            return getEJBReferenceField().appendComparation(buffer, other, first, comparation, secondTableOverride, useAND);

        if (other != null && other.getPersistenceType() == PERSISTENCE_ENTITY_REFERENCE)
            other = other.getEJBReferenceField();

        if (persistenceManager != null) {
            Map columns = persistenceManager.getColumns();
            Iterator iterator = columns == null ? null : columns.keySet().iterator();

            // Each manager column becomes "table.column <op> ?", joined by " and " or " or " as
            // useAND chooses.
            while (iterator != null && iterator.hasNext()) {
                String name = iterator.next().toString();

                if (!first) {
                    if (useAND) {
                        buffer.append(" and ");
                    } else {
                        buffer.append(" or ");
                    }
                }

                buffer.append(owner.getTableName() + "." + name);
                buffer.append(' ');
                buffer.append(comparation);
                buffer.append(' ');
                buffer.append("?");
                first = false;
            }

            return first;
        }

        switch (persistenceType) {
            case PERSISTENCE_NONE:
                break;
            case PERSISTENCE_SERIALIZED:
                // A single serialized column is always joined with " and ", whatever useAND says.
                if (!first)
                    buffer.append(" and ");

                buffer.append(owner.getTableName() + "." + getDatabaseName());
                buffer.append(' ');
                buffer.append(comparation);
                buffer.append(' ');

                if (other == null) {
                    buffer.append("?");
                } else {

                    if (other.getPersistenceType() == PERSISTENCE_ENTITY_REFERENCE)
                        other = other.getEJBReferenceField();

                    // The other side is reduced to one serialized column: an entity reference to
                    // its key field, and a field-based value with a single child to that child;
                    // anything else cannot be compared and fails.
                    if (other.getPersistenceType() == PERSISTENCE_FIELDS &&
                            other.getPropertyFields().size() == 1) {
                        other = (ContainerManagedField) other.getPropertyFields().iterator().next();
                    }

                    switch (other.getPersistenceType()) {
                        case PERSISTENCE_SERIALIZED:
                            // The second table is the override when given, otherwise the other
                            // field's owner table, for example ORDERS.customer_id = CUSTOMER.id.
                            buffer.append(
                                    (secondTableOverride == null ? other.owner.getTableName() : secondTableOverride) +
                                            "." +
                                            other.getDatabaseName()
                            );
                            break;
                        default:
                            throw new CompilationException("Illegal comparation type to " + other.getName() + " (" + other.getPersistenceType() + ") (" + other.getPropertyFields() + ")");
                    }
                }

                return false;
            case PERSISTENCE_LIST:
            case PERSISTENCE_MAP:
            case PERSISTENCE_SET:
            case PERSISTENCE_COLLECTION:
                throw new CompilationException("Cannot compare to OR-mapped field");
            case PERSISTENCE_PROPERTIES:
            case PERSISTENCE_FIELDS:


                if (other != null && other.getPersistenceType() == PERSISTENCE_ENTITY_REFERENCE)
                    other = other.getEJBReferenceField();


                for (Iterator i = getPropertyFields().iterator(); i.hasNext(); ) {
                    ContainerManagedField field = (ContainerManagedField) i.next();


                    if (other != null) //this object is also a part of a compound key
                    {
                        if (other.getPersistenceType() == PERSISTENCE_ENTITY_REFERENCE)
                            other = other.getEJBReferenceField();


                        // Children are compared pairwise by name with the other field's children;
                        // a name missing on the other side fails compilation.
                        ContainerManagedField otherProperty = other.getPropertyField(field.getName());
                        // each property field is compared to the property field of the same name in the other field

                        if (otherProperty == null)
                            throw new CompilationException("No match found for property field '"
                                    + field.getName()
                                    + "' in field '" + getName()
                                    + "' in comparation to field '" + other.getName()
                                    + "'");

                        first = field.appendComparation(buffer, otherProperty, first, comparation, secondTableOverride, useAND);
                    } else //this object is not part of a compound key
                    {
                        // Without another field each child is compared to a placeholder; first
                        // becomes false after the first child.
                        field.appendComparation(buffer, other, first, comparation, secondTableOverride, useAND);
                        first = false;
                    }

                }

                break;
            default:
                throw new CompilationException("Illegal comparation type for field " + getName());
        }

        return first;
    }


    public PrimaryKeyContext getOwner() {
        return owner;
    }


    public EntityBeanDescriptor getEntity() {
        ContainerManagedField field = this;

        // Climbs to the top-level field and tests its owner; the owner returned is this field's
        // own, which matches for children built here since they share their parent's owner.
        while (field.parent != null)
            field = field.parent;

        if (field.owner instanceof EntityBeanDescriptor)
            return (EntityBeanDescriptor) owner;
        else
            return null;
    }


    public EJBRelationshipRole getPeer() {
        // The peer comes from the relationship role, else from the value cached by init, else from
        // the package lookup for top-level fields and direct children of the primary key.
        if (relationshipRole != null)
            return (relationshipRole.getPeer());
        else if (peer != null)
            return peer;
        else if (owner instanceof EntityBeanDescriptor &&
                (parent == null || parent == ((EntityBeanDescriptor) owner).getPrimaryKey()))
            return ((EntityBeanDescriptor) owner).getPackage().getPeer((EntityBeanDescriptor) owner, getName());
        else
            return null;
    }


    public Dependent getDependent() {
        return dependent;
    }


    public FieldPersistenceManager getPersistenceManager() {
        return persistenceManager;
    }

    public String getCompoundName() {
        // Joins the names from the top-level field down with colons, for example address:street.
        if (this.parent != null)
            return this.parent.getCompoundName() + ":" + getName();
        else
            return getName();
    }

    public int compareTo(Object other) {
        if (other instanceof ContainerManagedField) {
            ContainerManagedField otherField = (ContainerManagedField) other;

            // Orders by name with null names first; comparing with anything that is not a field
            // returns 0.
            if (this.getName() == null)
                return otherField.getName() == null ? 0 : -1;
            else
                return otherField.getName() == null ? 1 : this.getName().compareTo(otherField.getName());
        } else
            return 0;
    }

    public void initProperties(EJBDeploymentContext container) throws InstantiationException {
        try {
            if (propertyFields == null)
                propertyFields = new TreeSet();

            // Bean introspection supplies the properties; only those with both a getter and a
            // setter are mapped.
            BeanInfo info = Introspector.getBeanInfo(type);

            PropertyDescriptor[] descriptors = info.getPropertyDescriptors();

            for (int i = 0; i < descriptors.length; i++) {
                PropertyDescriptor descriptor = descriptors[i];

                if (descriptor.getReadMethod() == null || descriptor.getWriteMethod() == null)
                    continue;

                // For a dependent, only properties it declares as container-managed fields are
                // kept.
                if (dependent != null &&
                        dependent.getContainerManagedField(descriptor.getName(), dependent) == null)
                    continue;

                // Children parsed from the mapping XML are reused and get their types here; new
                // ones are created for the remaining properties.
                ContainerManagedField field = getPropertyField(descriptor.getName());

                if (field == null) {
                    field = new ContainerManagedField(this, owner, descriptor.getName());
                    propertyFields.add(field);
                }

                field.init(container, nameMapper, schema, getType(), descriptor.getPropertyType());
                field.setPropertyDescriptor(descriptor);
            }
        } catch (IntrospectionException e) {
            throw new InstantiationException("Error introspecting bean properties: " + e.getMessage());
        }

        // Children that matched no property still have no type and are removed.
        removeUnusedPropertyFields();
    }

    public void setEJBRelationshipRole(EJBRelationshipRole role) {
        this.relationshipRole = role;
    }

    public EJBRelationshipRole getEJBRelationshipRole() {
        return this.relationshipRole;
    }


    public boolean isPersistedToAssociationTable() {
        // Synthetic relationship fields never use an association table; many-to-many always does,
        // and one-to-many only when ORMapping.ASSOC_TABLES_USER_PREF is on.
        if (this.isCMR() == false) return false;
        if (this.isSynthetic()) return false;


        if (this.isManyToMany())
            return true;
        if (ORMapping.ASSOC_TABLES_USER_PREF)
            if (this.isOneToMany_One() || this.isOneToMany_Many())
                return true;
        return false;
    }


    public boolean isSynthetic() {
        // Synthetic when the role's relation exists and is marked synthetic; fields without a role
        // are never synthetic.
        if (this.relationshipRole != null &&
                this.relationshipRole.getRelation() != null &&
                this.relationshipRole.getRelation().isSynthetic())
            return true;
        return false;
    }


    public boolean hasCompositePrimaryKeys() {
        // A compound reference key is recognised by the reference field having at least one child.
        if (this.getEJBReferenceField() != null &&
                this.getEJBReferenceField().propertyFields != null &&
                !this.getEJBReferenceField().propertyFields.isEmpty())
            return true;

        return false;
    }


    public boolean containsFieldMappedWith(String aDatabaseName) {

        // Compares children's column names with the given name ignoring case; the first child
        // without a column name stops the search with false.
        if (getPropertyFields() == null) return false;

        for (Iterator i = getPropertyFields().iterator(); i.hasNext(); ) {
            ContainerManagedField aField = (ContainerManagedField) i.next();
            String dbName = aField.getDatabaseName();

            if (dbName == null) return false;

            if (dbName.equalsIgnoreCase(aDatabaseName))
                return true;
        }
        return false;
    }


    public boolean isShared() {
        return shared;
    }


    public void setShared(boolean aShared) {
        this.shared = aShared;
    }


    public boolean isLazyLoading() {
        return lazyLoading;
    }


    public boolean isOuterJoin() {
        return isOuterJoin;
    }


    public boolean isOCA() {
        return this.isOCA;
    }


    /**
     * Setter named like the getter: true makes writeOrionXML skip this field.
     */
    public void isOCA(boolean b) {
        this.isOCA = b;
    }

}
