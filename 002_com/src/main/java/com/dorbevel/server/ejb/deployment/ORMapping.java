package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.compilation.ORCompilation;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.database.TableNameContainer;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Objects which are able to provide mapping information to CMP objects.
 **/
public abstract class ORMapping
    implements PrimaryKeyContext, XMLizable, TableNameContainer
{

  /**
   * Read once when the class loads. Only "true", in any case, turns it on, and it becomes the
   * starting value of associateUsingThirdTable for every mapping.
   */
  public static final boolean
         ASSOC_TABLES_USER_PREF
            = System.getProperty ("associateUsingThirdTable","false")
                              .equalsIgnoreCase ("true");

  /** back reference to ORCompilation owning this ORMapping */
  public ORCompilation  compilation;

  /** back reference to the peer EjbRele role */
  public EJBRelationshipRole peer;

  /** The type of the relation (list, map, dependent etc) */
  private int type;

  /** Back reference to the ContainerManagedField this mapping belongs to */
  protected ContainerManagedField orField;

  /**
   * The or mapping belonging to the object instance on the peer side of the
   * relationship.
   */
  protected ORMapping  peerORMapping;

  /** cached name of table */
  protected String tableName;

  /** Is the table name explicitly defined? */
  protected boolean tableNameExplicitlyDefined;

  /**
   * The ContainerManagedField defining the primary key of the
   * the containing table
   */
  protected ContainerManagedField keyField;

  /**
   * The ContainerManagedField defining the value of the object
   */
  protected ContainerManagedField valueField;

  protected String typeName;

  private boolean valueImmutable;

  private int maxTableNameLength = 0;

  public boolean associateUsingThirdTable=ASSOC_TABLES_USER_PREF;

  private boolean lazyLoading;

  /**
   * Constructor
   *
   * @param orField The field which this mapping is bound to
   */
  protected ORMapping(ContainerManagedField orField, int type)
  {
    if(orField == null)
      throw new NullPointerException ("orField was null");

    this.orField = orField;
    this.type = type;
    // PERSISTENCE_MAP and PERSISTENCE_SET start with immutable values. The XML constructor
    // applies the same split, but lets the "immutable" attribute override it.
    setValueImmutable(this.type == ContainerManagedField.PERSISTENCE_MAP
                   || this.type == ContainerManagedField.PERSISTENCE_SET);
  }


  /**
   * constructor
   */
  protected ORMapping(Node parent, ContainerManagedField orField, int type, EJBPackage ejbPackage)
      throws InstantiationException
  {
    if(orField == null)
      throw new NullPointerException ("orField was null");

    this.orField = orField;
    this.type = type;
    // Lazy loading is read from the grandparent element. Only a result of 1 from
    // getBooleanNodeAttribute enables it.
    this.lazyLoading = XMLUtils.getBooleanNodeAttribute(parent.getParentNode(), "load-lazily") == 1;

    // get the table name
    tableName = XMLUtils.getNodeAttribute (parent, "table");
    // mark the table name as explicit
    if (tableName != null) {
      // An explicit table name is kept as is. init() and getTableName() never replace it.
      tableNameExplicitlyDefined = true;
      // check if it corresponds to the table name of the other side
      // if so, mark the associateUsingThirdTable to be false
      ContainerManagedField resolved =
        orField.getPeer().getRelation().getResolved();
      EntityBeanDescriptor peerBeanDesc = (EntityBeanDescriptor) resolved.getContext();
      // The peer's table comes from its entity-deployment "table" attribute, falling back to the
      // descriptor's table name. If it matches this table name, ignoring case, the relation is
      // stored in the peer's table and no third table is used.
      String fkTableName = getPeerTableName(parent, peerBeanDesc.getName());
      if (fkTableName == null) {
        fkTableName = peerBeanDesc.getTableName();
      }
      if (tableName.equalsIgnoreCase(fkTableName)) {
        associateUsingThirdTable = false;
      }
    }

    NodeList nodes = parent.getChildNodes();
    if(nodes != null) for(int i=0;i<nodes.getLength();i++)
    {
      Node node = nodes.item(i);
      String name = node.getNodeName();
      
      // Comment and id nodes carry no mapping data and are skipped.
      if(XMLUtils.isCommentOrID(name))
        continue;
      
      if(name.equals("primkey-mapping")
          || name.equals("primary-key-mapping"))
        keyField = parseField(node, orField.getContext(), ejbPackage);
      else
      if(name.equals("map-key-mapping")
                                   && this instanceof MapORMapping)
      {
        ((MapORMapping) this).setMapKeyTypeName(
                XMLUtils.getNodeAttribute (node, "type"));
        ((MapORMapping) this).mapKeyField = parseField
                                                    (node, orField.getContext(), ejbPackage);
      }
      else
      if(name.equals("value-mapping")||name.equals("map-value-mapping"))
      {
        typeName = XMLUtils.getNodeAttribute(node, "type");
        valueField = parseField(node, orField.getContext(), ejbPackage);
        // For PERSISTENCE_MAP and PERSISTENCE_SET the value stays immutable unless "immutable" is
        // exactly "false", in any case. For other types it is mutable unless the attribute is
        // "true". A missing attribute gives each side's default.
        if (this.type != ContainerManagedField.PERSISTENCE_MAP &&
            this.type != ContainerManagedField.PERSISTENCE_SET)
          setValueImmutable("true".equalsIgnoreCase(XMLUtils.getNodeAttribute (node, "immutable")));
        else
          setValueImmutable(!"false".equalsIgnoreCase(XMLUtils.getNodeAttribute (node, "immutable")));
      }
    }
  }

  /**
   * @return The ContainerManagedField for the primary key in the table
   * defined by the key field in the Entity bean
   */
  public ContainerManagedField getPrimaryKey()
  {
    // Requires keyField. It is set either from the primkey-mapping element or by init().
    return keyField.getContext().getPrimaryKey();
  }

  /**
   * @return The element in the table which holds the PK of the owner
   * of the Collection. NOTE! Only ContainerManagedFields from the same
   * Entity bean which is owner of the collection is available here.
   */
  public ContainerManagedField getKeyField()
  {
    return keyField;
  }

  /**
   * @return The value mapping for this one-to-many mapping (if any)
   */
  public ContainerManagedField getValueField()
  {
    return valueField;
  }

  /**
   * @return The ContainerManagedField for the primary key in the table
   * defined by the value field of this mapping
   */
  public ContainerManagedField getValueFieldPrimaryKey()
  {
    return valueField.getContext().getPrimaryKey();
  }

  /**
   * @return the classloader of the EJB application
   */
  public ClassLoader getClassLoader()
  {
    return orField.getContext().getClassLoader();
  }

  /**
   * Shortcut to unwrap the Relation within the peer.
   *
   * (The ContainerManagedField can be many-to-many when both peer fields has cmr-fields defined
   *  and declares themself to have many values).
   *
   * @return true if the peer is many-to-many
   */
  public boolean isManyToMany()
  {
    // Without a peer role nothing can be many-to-many.
    return (peer != null)? peer.isMany() && peer.getPeer().isMany() : false;
  }


  /**
   * Shortcut to unwrap the Relation within the peer.
   *
   * (The ContainerManagedField can be many-to-many when both peer fields has cmr-fields defined
   *  and declares themself to have many values).
   *
   * @return true if the relation is many-to-many and the relation can be mapped from this peer
   */
  public boolean isManyToManyMaster()
  {
    if(isManyToMany())
    {
      // Need cmr-fields on both sides

      if(peer.getRelation() == null || peer.getRelation().isSynthetic())
        return false;
      if(peer.getPeer().getRelation() == null || peer.getPeer().getRelation().isSynthetic())
        return true;

      // With real cmr-fields on both sides, the first role of the relationship is the master.
      // isManyToManySlave picks the second role, so the two sides agree on which one maps the
      // table.
      return peer == peer.getEJBRelationship().getFirstRole();
    }

    return false;
  }

  /**
   * Shortcut to unwrap the Relation within the peer.
   *
   * (The ContainerManagedField can be many-to-many when both peer fields has cmr-fields defined
   *  and declares themself to have many values).
   *
   * @return true if the peer is many-to-many but not the master
   */
  public boolean isManyToManySlave()
  {
    if(isManyToMany())
    {
      // Need cmr-fields on both sides
      if(peer.getRelation() == null || peer.getRelation().isSynthetic())
        return true;
      if(peer.getPeer().getRelation() == null || peer.getPeer().getRelation().isSynthetic())
        return false;
      // Mirrors isManyToManyMaster: with cmr-fields on both sides the second role is the slave.
      return peer == peer.getEJBRelationship().getSecondRole();
    }

    return false;
  }


  /**
   * Shortcut to unwrap the Relation within the peer.
   *
   * (The ContainerManagedField can be one-to-many when peer is of type many).
   *
   * @return true if the peer is many-to-many
   */
  public boolean isOneToManyMaster()
  {
    if( peer!=null
        && peer.getPeer()!=null
        && !peer.isMany ()
        && peer.getPeer().isMany ())
            return true;
    return false;
  }


  /**
   * Shortcut to unwrap the Relation within the peer.
   *
   * (The ContainerManagedField can be one-to-many when peer is NOT of type many).
   *
   * @return true if the peer is one-to-many
   */
  public boolean isOneToManySlave()
  {
    if( peer!=null
        && peer.getPeer()!=null
        && peer.isMany ()
        && !peer.getPeer().isMany ())
            return true;
    return false;
  }

  /**
   * Shortcut function to know if the table is constituted of slaved fields
   */
  public boolean isOneToMany()
  {
    if(isOneToManyMaster()||isOneToManySlave())
      return true;
    return false;
  }

  /**
   * Shortcut to only look at the slave side.
   */
  public boolean isOneToManyBiSlave()
  {
    if(isOneToManySlave ())
    {
      // A mapping associated through a third table is never a bidirectional slave. The peer also
      // needs a real, non-synthetic cmr-field.
      if(this.associateUsingThirdTable)
        return false;
      else
        if(peer.getRelation() == null || peer.getRelation().isSynthetic())
          return false;
      return true;
    }
    else
      return false;
  }

  /**
   * Shortcut method to the EJBDescriptor holding this relationships
   */
  public EntityBeanDescriptor getDescriptor ()
  {
    return orField.getEntity ();
  }

  /**
   * Shortcut method to the EJBDescriptor holding this relationships
   */
  public EntityBeanDescriptor getPeerDescriptor ()
  {
    ContainerManagedField aField = peer.getRelation().getResolved();
    return aField.getEntity ();
  }


  /**
   * Shortcut method to the ORMapping object belonging to the peer
   */
  public ORMapping getPeerORMapping ()
  {
    ContainerManagedField aField = peer.getRelation().getResolved();

    ORMapping orMapping = aField.getORMapping();
    return orMapping;
  }

  /**
   * Shortcut method to the ContainerManagedField which corresponds to the
   * 'key' side of a one-to-many relationship
   */
  public ContainerManagedField getPeerKeyField ()
  {
    ContainerManagedField aField = peer.getRelation().getResolved();
    if (aField != null && aField.getORMapping() != null)
      return aField.getORMapping().getKeyField();
    return null;
  }

  /**
   * Shortcut method to get the ValueField of a peer ContainerManagedField
   * which has a OR-Mapping of type MapORMapping
   */
  public ContainerManagedField getPeerValueField ()
  {
    ContainerManagedField aField = peer.getRelation().getResolved();
    if (aField != null && aField.getORMapping() != null)
      return aField.getORMapping().getValueField();
    return null;
  }

  /**
   * Static method to unwrap the ORMapping from the PeerEjbRelRole and
   * ContainerManagedField.
   */
  static public ORMapping getPeerORMapping(ContainerManagedField field,
                                           EJBRelationshipRole peer)
      throws InstantiationException
  {
    // check that there is role-source
    if (peer.getRoleSource() == null) {
      throw new InstantiationException("role-source must be defined for both roles in a many to many ejb-relation, not defined in ejb-relation '"+peer.getEJBRelationship().getDescription()+"'");
    }
    if (peer.getRelation() == null) {
      throw new InstantiationException("No cmr-field defined for relationship-role in ejb-relation '"+peer.getEJBRelationship().getDescription()+"', must be defined for both roles in a many to many relation");
    }

    return peer.getRelation().getResolved().getORMapping();
  }

  /**
   * Gets the name of the table in the database
   */
  public String getTableName()
  {
    if(tableName != null)
      return tableName;

    try
    {
      // Lazily borrows and caches the peer mapping's table name. The checked
      // InstantiationException is rethrown unchecked, so callers see only the message.
      peerORMapping = getPeerORMapping(this.orField, this.peer);
    } catch(InstantiationException e)
    {
      throw new InternalError(e.getMessage());
    }
    tableName = peerORMapping.getTableName();

    return tableName;
  }

  private String getValueTypeName(ContainerManagedField field) {
    String valueTypeName = null;
    PrimaryKeyContext context = field.getContext();
    if (context instanceof EntityBeanDescriptor) {
      // The local interface name is preferred over the remote one. The result is null when the
      // context is neither an entity nor a Dependent.
      valueTypeName = ((EntityBeanDescriptor) context).getLocalName() != null ?
                      (((EntityBeanDescriptor) context).getLocalName())
                      : (((EntityBeanDescriptor) context).getRemoteName());
    } else if (context instanceof Dependent) {
      valueTypeName = ((Dependent) context).getClassName();
    }
    return valueTypeName;
  }

  /**
   * Initialize this ORMapping, reading peerORMapping's tableName and building
   * Entity loading information.
   *
   * @param schema The schema used to look up table and field names
   */
  public void init(ContainerManagedField primaryKey,
           EJBDeploymentContext container,
           ORNameMapper nameMapper,
           DatabaseSchema schema,
           Class type)
      throws InstantiationException
  {
    if(schema == null)
      throw new NullPointerException ("schema was null");

    maxTableNameLength = schema.getMaxTableNameLength ();

    // keyFieldName, keyFieldTypeName, fieldTypeName, tableName;
    ContainerManagedField resolved = peer.getRelation().getResolved();

    // First key field data
    String bean1 = ((EntityBeanDescriptor) orField.getContext()).getName();
    String pk1 = orField.getContext().getPrimaryKey().getDatabaseName ();

    // shortcut to handle automatic ids
    String pk1Name = orField.getContext().getPrimaryKey().getEntity().isAutomaticIdentity ()
            ? pk1
            : orField.getContext().getPrimaryKey().getName();
    String cmr1 = orField.getName();
    // For example, bean "Customer" with cmr-field "orders" gives "Customer_orders".
    String masterTableName = bean1+"_"+cmr1;
    String keyFieldName;

    if (isOneToManyBiSlave ())
    {
      // Example: resolved field "customer" and pk "id" give "customer_id" for a bidirectional
      // slave and "Customer_id" otherwise. A null or empty pk name gives just "customer".
      keyFieldName = (pk1Name==null || pk1Name.equals(""))
                    ? resolved.getName()
                    : resolved.getName()+"_"+pk1Name;
    } else
    {
      keyFieldName = (pk1Name==null || pk1Name.equals(""))
                    ? resolved.getName()
                    : bean1+"_"+pk1Name;
    }

    String keyFieldTypeName = getValueTypeName(orField);

    String fieldPKTypeName = ((BeanDescriptor) resolved.getContext())
                               .getEJBClass().getName();
    // A key field parsed from the XML is kept. One is only synthesised when none was given.
    if(keyField == null)
      keyField = new ContainerManagedField(null, orField.getContext(), keyFieldName, this);

    try
    {
      // shortcut field naming conventions for one to many mapping tables
      if ( isOneToManyBiSlave () )
      {
        EntityBeanDescriptor aDescriptor = getPeerDescriptor();
        // try to find the right database name of the primary key
        String aDatabaseName = (String) aDescriptor.getFieldsMap().get (keyFieldName);
        if (aDatabaseName != null) {
          keyField.setDatabaseName (aDatabaseName);
        }
      }

      // find the type for the keyfield of this mapping
      keyField.init(container, schema, null, Class.forName (keyFieldTypeName,
                                                      true, orField.getContext().getClassLoader()));
    } catch(ClassNotFoundException e)
    {
      throw new InstantiationException("Bean-type '"+keyFieldTypeName+"' used in or-mapping not found");
    }


    // Then resolve value field data
    String bean2 = ((EntityBeanDescriptor) resolved.getContext()).getName();
    String pk2 = resolved.getContext().getPrimaryKey().getDatabaseName ();
    // shortcut to handle automatic ids
    String pk2Name = resolved.getContext().getPrimaryKey().getEntity().isAutomaticIdentity ()
                ? pk2
                : resolved.getContext().getPrimaryKey().getName();
    String cmr2 = resolved.getName();
    String slaveTableName = null;

    // A synthetic relation has no cmr-field of its own, so only the bean name is used. For
    // example, "Order" rather than "Order_customer".
    if (!resolved.isSynthetic())
      slaveTableName = bean2+"_"+cmr2;
    else
      slaveTableName = bean2;

    String valueFieldName;

    if (isOneToManyBiSlave ())
    {
      valueFieldName = (pk2Name==null || pk2Name.equals(""))
                   ? orField.getName()
                   : orField.getName()+"_"+pk2Name;
    }
    else
    {
      valueFieldName = (pk2Name==null || pk2Name.equals(""))
                   ? orField.getName()
                   : bean2+"_"+pk2Name;
    }

    String valueFieldTypeName = getValueTypeName (resolved);
    String fieldTypeName = ((BeanDescriptor) orField.getContext()).getEJBClass().getName();
    if(valueField == null)
      this.valueField = new ContainerManagedField(null, resolved.getContext(), valueFieldName, this);

    try
    {
      // shortcut field naming conventions for one to many tables
      if ( isOneToManyBiSlave () )
      {
        EntityBeanDescriptor aDescriptor = getPeerDescriptor();
        // try to find the right database name of the primary key
        String aDatabaseName = (String) aDescriptor.getFieldsMap().get (aDescriptor.getPrimaryKey().getName());
        if (aDatabaseName != null)
          valueField.setDatabaseName (aDatabaseName);
      }

      // find the type for the value field
      valueField.init(container, schema, null, Class.forName (valueFieldTypeName,
                                                      true, resolved.getContext().getClassLoader()));
    } catch(ClassNotFoundException e)
    {
      throw new InstantiationException("Bean-type '"+valueFieldTypeName+"' used in or-mapping not found");
    }

    // For a bidirectional one-to-many slave the peer bean's table is used;
    // otherwise the table name combines the names of both sides of the
    // relation, prefixed with the jar's namespace.

    String tableName;
    if (isOneToManyBiSlave ())
    {
      tableName = getPeerDescriptor().getTableName();
    } else
    {
      // For example, "Customer_orders" plus "_" plus "Order_customer", with the jar's namespace
      // then applied by appendNamespace.
      tableName = ((EntityBeanDescriptor)
                  orField.getContext()).jar.appendNamespace (
                  masterTableName + "_" + slaveTableName);
    }

    // And now, the table name
    if (this.tableName == null && !isManyToManySlave())
      setTableName( tableName );

   // lookup the table.
   if (nameMapper != null && this.tableName != null) {
     nameMapper.lookupTable(this, isTableExplicitlyDefined(), schema);
   }

  }

  /**
   * Some database persistent manager don't like the same field name repeated
   * in 2 tables.  We need to rename the field on the side of the many where
   * it contains a FK column of the one part.
   */
  public void validateDatabaseFieldName ()
  {
    // Must run after both keyField and valueField are set. Each key-side property sharing a column
    // name with the value side is renamed. For example, key field "owner" and column "ID" give
    // "owner_ID".
    Set fields = keyField.getEJBReferenceField().getPropertyFields();
    if (fields == null)
      // nothing to do
      return;

    for (Iterator keyFieldProperties = fields.iterator();
         keyFieldProperties.hasNext(); ) {

      ContainerManagedField aKeyField = (ContainerManagedField) keyFieldProperties.next();

      ContainerManagedField aValueField =
        valueField.getEJBReferenceField().getPropertyField(aKeyField.getName());

      if (aValueField != null &&
          aKeyField.getDatabaseName().equals(aValueField.getDatabaseName())) {
        aKeyField.setDatabaseName(this.keyField.getName() + "_" + aValueField.getDatabaseName());
      }
    }
  }

  /**
   * Is this value to be treated immutable over a transaction
   */
  public boolean isValueImmutable()
  {
    return valueImmutable;
  }

  public void setValueImmutable(boolean valueImmutable)
  {
    this.valueImmutable = valueImmutable;
  }

  public static ContainerManagedField parseField(Node parent, PrimaryKeyContext owner, EJBPackage ejbPackage)
    throws InstantiationException
  {
    NodeList nodes = parent.getChildNodes();
    Node node = XMLUtils.getSubnode (parent, "cmp-field-mapping");
    if(node == null)
      return null;

    // The "name" attribute is mandatory. A missing mapping element returns null, but a mapping
    // without a name fails.
    ContainerManagedField field = new ContainerManagedField(null, owner, XMLUtils.getNodeAttribute (node, "name"));

    if(field.getName () == null)
      throw new InstantiationException("<cmp-field-mapping> node with missing 'name' attribute");

    // parse the orion-specific data from xml
    field.parseOrionXML(node, ejbPackage);

    return field;
  }

  /**
   * Unwrap this ORMapping as a onwer of the ContainerManagedField onwing this mapping
   */
  public abstract String getWrapperName();

  /**
   * @return true if the name of the table is explicitly defined in the
   * deployment descriptor.
   */
  public boolean isTableExplicitlyDefined() {
    return tableNameExplicitlyDefined;
  }

  /**
   * Sets the table name.
   */
  public void setTableName(String name) {
    this.tableName = name;
  }

  public void setValueTypeName(String name) {
    this.typeName = name;
  }

  /**
   * Returns the type of the persistence mapping.
   */
  public int getPersistenceType()
  {
    return this.type;
  }


  public Set getContainerManagedFields()
  {
    Set fields = new HashSet();
    // Absent fields are left out, so the set may hold zero, one or two entries.
    if (keyField != null) fields.add(this.keyField);
    if (valueField != null) fields.add(this.valueField);
    return fields;
  }

  public ContainerManagedField getContainerManagedField(String name, PrimaryKeyContext owner)
  {
    // The key and value fields answer only for lookups owned by this mapping. Everything else goes
    // to the owning bean's context.
    if (owner == this) {
      if (this.keyField != null && name.equals(this.keyField.getName()))
      return this.keyField;

      if (this.valueField != null && name.equals(this.valueField.getName()))
      return this.valueField;
    }

    return orField.getContext().getContainerManagedField(name, owner);
  }
  
  /**
   * Part of the PrimaryKeyContext interface that the ORMapping class
   * implements; an ORMapping has no properties of its own.
   * 
   * @return array of PropertyDescriptors
   */

  public PropertyDescriptor[] getProperties() {
    return new PropertyDescriptor[0];
  }
  

  public ContainerManagedField getORField() {
    return orField;
  }

  public void setPrimaryKeyField(ContainerManagedField field) {
    this.keyField = field;
  }

  public void setValueField(ContainerManagedField field) {
    this.valueField = field;
  }

  public boolean isPropertyMethod(Method method)
          throws IntrospectionException
    {
        return false;
    }

  /** returns the table name of the bean whose ejb-name is 'ejbName' */
  private String getPeerTableName(Node parent, String ejbName) {
    // go up in the XML and find 'entity-deployment' node for 'ejbName'
    Node entBeanNode = parent.getParentNode().getParentNode().getParentNode();
    NodeList nodes = entBeanNode.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node.getNodeName().equals("entity-deployment")) {
        if (XMLUtils.getNodeAttribute (node, "name").equals(ejbName)) {
          return XMLUtils.getNodeAttribute (node, "table");
        }
      }
    }
    return null;
  }

  public boolean isLazyLoading() {
    return lazyLoading;
  }
}
