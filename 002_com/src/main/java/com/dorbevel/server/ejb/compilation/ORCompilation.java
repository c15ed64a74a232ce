/*
 * Generates the Java source of a class that holds the values of one container-managed relation
 * field of an entity bean, and the SQL that reads, inserts and deletes its rows. Callers must call
 * setEnvironment first, because init(String) reads orField and compilation. init(String) then
 * names the class, builds the two table views through constructTable, registers this object as a
 * generator and resolves the element type. Subclasses supply init(), createTable() and compile(),
 * and the append methods write text into one shared source buffer, so the order of their calls
 * sets the layout of the generated class.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.Compilable;
import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.AssociateTableView;
import com.dorbevel.server.ejb.database.Table;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.database.TableView;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ORMapping;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Each append method only adds text to source and assumes the code written before it, such as the
 * variables that appendGetObjectsStart declares, is already in place.
 */
public abstract class ORCompilation implements Compilable
{
  /**
   * If true, we access instances locally.
   */
  protected boolean local = true;

  /**
   * The mapping to lookup.
   */
  protected ORMapping mapping;

  /**
   * The generated class.
   */
  protected ByteString source = new ByteString(256);

  /**
   * Owning entity bean compilation. Its compilation field is the application-wide compilation used
   * to find other beans, tables and dependents, and its descriptor supplies the bean's names,
   * primary key and batch size.
   */
  protected EntityBeanCompilation compilation;

  /**
   * View of the relation table keyed by both the key field and the value field. constructTable
   * builds it, and its being non-null tells constructTable that the work is done.
   * addDeleteEntriesMethod binds its parameters.
   */
  protected TableView primaryKeysTable;

  /**
   * View of the relation table keyed by the mapping's key field, with the value field as its only
   * column. It produces the select, insert and delete SQL, and its table name is copied into the
   * mapping.
   */
  protected TableView nonPrimaryKeyTable;

  /**
   * Relation field being compiled. setEnvironment sets it and refuses null, and init(String)
   * dereferences it at once.
   */
  protected ContainerManagedField orField;

  /**
   * Name of the generated class. init(String) assigns it only once, so getName and
   * appendClassStart return null until init has run.
   */
  private String name;

  /**
   * Element type name written into the generated code. It is the dependent's class name when the
   * value type has a registered dependent.
   */
  protected String valueTypeName;

  /**
   * Dependent registered for the value type, or null when the value type has none.
   */
  protected DependentCompilation valueDependent;

  /**
   * Compilation passed to the one-argument constructor. constructTable initialises and compiles it
   * before this object builds its own tables.
   */
  protected ORCompilation slave;

  public ORCompilation(ORCompilation slave)
  {
    this.slave = slave;
  }

  public ORCompilation()
  {
  }

  /**
   * Needs compilation to be set, because the owning bean's buffer is reset together with this one.
   */
  public void cleanSource()
  {
    source.reset();
    compilation.cleanSource();
  }

  /**
   * Sets the compilation environment for this compilation.
   */
  public void setEnvironment(ContainerManagedField orField,
                             EntityBeanCompilation compilation)
  {
    // Rejected here so that the failure shows up at once, not later as a dereference inside
    // init(String).
    if ( orField == null )
    {
      throw new NullPointerException("orField was null");
    }
    this.orField = orField;
    this.compilation = compilation;
  }

  /**
   * Implemented by subclasses. As init(String) shows, false means table construction has to wait
   * for a peer compilation.
   */
  public abstract boolean init() throws CompilationException;

  /**
   * The name argument is only a suffix. The class name is the bean's simple remote name, or its
   * local name when there is no remote name, then '_', the value type's simple name, '_', the
   * suffix and a fresh ID. Example: remote "a.Order", value "a.Item", suffix "List" and ID 3 give
   * "Order_Item_List3".
   */
  protected boolean init(String name) throws CompilationException
  {
    this.mapping = orField.getORMapping();
    if ( this.name == null )
    {
      String masterName =
          compilation.descriptor.getRemoteName() == null ? compilation.descriptor.getLocalName() : compilation.descriptor.getRemoteName();
      // With no dot, lastIndexOf returns -1, so the substring starts at 0 and the whole name is
      // kept.
      masterName = masterName.substring(masterName.lastIndexOf('.') + 1);

      String className =
          orField.getORMapping().getValueField().getType().getName();
      className = className.substring(className.lastIndexOf('.') + 1);

      this.name =
          masterName + '_' + className + '_' + name + ClassCompilation.getNextID();
    }

    try
    {
      // A false result means constructTable has just created the peer's compilation. init then
      // returns before registering, and a later call keeps the name already chosen.
      if ( !constructTable() )
      {
        return false;
      }
    }
    catch ( InstantiationException e )
    {
      // Only the message is carried over into the CompilationException, not the original
      // exception.
      throw new CompilationException(e.getMessage());
    }

    this.orField = orField;
    this.compilation = compilation;

    // Registration happens only after both table views exist, so the whole compilation never picks
    // up a generator whose tables are missing.
    compilation.compilation.addGenerator(this);

    this.valueTypeName = mapping.getValueField().getType().getName();
    this.valueDependent =
        compilation.compilation.getDependent(this.valueTypeName);
    // A dependent class stands in for the declared value type in the generated code.
    if ( this.valueDependent != null )
    {
      this.valueTypeName = this.valueDependent.dependent.getClassName();
    }
    else
    {
      // An abstract value type is accepted only if it is an EJB remote or local interface. Both
      // Class objects are loaded lazily and cached in the static fields at the bottom of this
      // class.
      if ( Modifier.isAbstract(mapping.getValueField().getType().getModifiers()) )
      {
        if ( !(ejbObjectClass == null ? (ejbObjectClass = classForName("javax.ejb.EJBObject")) : ejbObjectClass).isAssignableFrom(mapping.getValueField().getType()) && !(ejbLocalObjectClass == null ? (ejbLocalObjectClass = classForName("javax.ejb.EJBLocalObject")) : ejbLocalObjectClass).isAssignableFrom(mapping.getValueField().getType()) )
        {
          throw new CompilationException("Dependent OR class "+mapping.getValueField().getType().getName()+" cannot be abstract unless the ejb-jar.xml has a <dependent> tag for it");
        }
      }
    }

    return true;
  }

  /**
   * Writes the import block that the generated code needs for its unqualified names, such as List,
   * PreparedStatement and ApplicationServerTransaction.
   */
  protected void appendImports()
  {
    source.append("// DMS begins" + '\n');
    source.append("import com.dorbevel.server.ApplicationServer;" +
        '\n' + "import oracle.dms.instrument.*;" + '\n' + '\n');
    source.append("// DMS ends" + '\n');
    source.append("import java.util.*;" + '\n');
    source.append("import java.sql.*;" + '\n');
    source.append("import com.dorbevel.server.*;" + '\n');
    source.append("import com.dorbevel.server.ejb.*;" + '\n');
    source.append("\n");
  }

  /**
   * Generates the hooks that keep the other side of a relation in step when elements are added or
   * removed. There are three cases: a many-valued peer (many-to-many), a single-valued peer with a
   * relation field (one-to-many), or no peer with an EJB interface value type, which gets only a
   * liveness check. With no peer and any other value type, nothing is written.
   */
  public void appendInitializeObject() throws CompilationException
  {
    if(mapping.peer != null)
    {
      source.append(
        "public void notifyAddedObject(Object object)" + '\n' +
        "{" + '\n' +
        "this.checkScope();" + '\n' +
        "com.dorbevel.server.ejb.EJBUtils.confirmAlive(object);" + '\n');
      // The content-type check is generated only when the role source resolves to an entity bean
      // compilation.
      if(mapping.peer.getRoleSource() != null)
      {
        // Inside this block, compilation is the peer bean's compilation and shadows the field.
        // After the block closes, compilation means the owning bean again.
        BeanCompilation compilation = this.compilation.compilation.getCompilation(mapping.peer.getRoleSource().getName());
        if(compilation instanceof EntityBeanCompilation)
        {
          source.append(
            "if(!(object instanceof "+compilation.getName()+")) throw new IllegalArgumentException(\"" +
            "Illegal adding to collecion cmr-field, not the specified content type of this field, See the EJB 2.0 specification chapter 10.3.8\");" + '\n');
        }
      }
      // Many-valued peer: the addition is passed to EJBUtils together with the peer's own
      // collection field.
      if(mapping.peer.getPeer().isMany())
      {
        ORMapping peerMapping;
        try
        {
          // Resolves the mapping seen from the other bean, whose compilation and relation name the
          // generated call needs.
          peerMapping = ORMapping.getPeerORMapping(orField, mapping.peer);
        }
        catch(InstantiationException e)
        {
          throw new CompilationException(e.getMessage());
        }
        String ejbName = peerMapping.compilation.compilation.getName();

        // Without a relation field on the peer side, notifyAddedObject only checks scope, liveness
        // and content type.
        if(peerMapping.peer.getPeer().getRelation() != null)
          {
            source.append(
              compilation.persistenceManagerCompilation.getName()+" fromPersistenceManager = ("+compilation.persistenceManagerCompilation.getName()+")context.getObject();" + '\n' +
              "fromPersistenceManager.__setDirty(\""+orField.getName()+"\");" + '\n' +
              "com.dorbevel.server.ejb.EJBUtils.notifyManyToManyAdd("+

              "("+ejbName+")object, " +
              "((" + peerMapping.compilation.compilation.persistenceManagerCompilation.getName() + ")((" + ejbName + ")object).context.getObject())."+peerMapping.peer.getPeer().getRelation().getName()+", " +

              "(com.dorbevel.server.ejb.AbstractEJBObject)context.getAnEJBObject_Local_or_Remote()" +
              ");" + '\n');
          }
      }
      else
      if(getPeerField() != null)
      {
        // The single-valued peer case. Its cast succeeds even when the lookup returns null, so the
        // null check that follows still runs.
        EntityBeanCompilation entity = ((EntityBeanCompilation)this.compilation.compilation.getCompilation(mapping.peer.getRoleSource().getName()));
        if(entity == null)
        {
          throw new CompilationException("No such EJB: '"+mapping.peer.getRoleSource().getName()+"'");
        }
        // The generated add reads the entity's current owner from its peer field and returns early
        // if that owner is already this bean. Otherwise it removes the entity from the old owner's
        // collection, creating that collection if it is null. Each bean it touches is given a core
        // instance, joined to the current transaction if there is one, and released in a finally
        // block.
        source.append(
          "com.dorbevel.server.ThreadState state = com.dorbevel.server.ThreadState.getCurrentState();" + '\n' +
          compilation.persistenceManagerCompilation.getName()+" fromPersistenceManager;" + '\n' +
          entity.persistenceManagerCompilation.getName()+" toPersistenceManager;" + '\n' +
          entity.getName()+" entity = ("+entity.getName()+")object;" + '\n' +
          "toPersistenceManager = ("+entity.persistenceManagerCompilation.getName()+")entity.getEntityBean();" + '\n' +
          compilation.getName()+" oldValue = ("+compilation.getName()+")toPersistenceManager."+getPeerField()+";" + '\n' +
          compilation.getName()+" newValue = ("+compilation.getName()+")this.context.getEJB"+(this.compilation.local ? "Local" : "")+"Object();" + '\n' +
          "if(newValue == oldValue) return;" + '\n' +
          '\n' +
          "if(oldValue != null)" + '\n' +
          "{" + '\n'+
          "boolean oldInCall = oldValue.__allocateCoreInstance(state, 900001, true);" + '\n' +
          "oldValue = ("+compilation.getName()+")oldValue.__getCoreInstance();" + '\n' +
          '\n'+
          "try" + '\n'+
          "{" + '\n'+
          "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)" + '\n'+
          "{" + '\n'+
          "((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).registerBeanUnchecked(oldValue);" + '\n'+
          "oldValue.transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());" + '\n'+
          "}" + '\n'+
          '\n'+
          "fromPersistenceManager = ("+compilation.persistenceManagerCompilation.getName()+")oldValue.getEntityBean();" + '\n' +
          "if(fromPersistenceManager."+orField.getName()+" == null)" + '\n' +
          "fromPersistenceManager."+orField.getName()+" = new "+getName()+"(oldValue.context);" + '\n' +
          '\n' +
          "((CMRCollectionField)(fromPersistenceManager."+orField.getName()+")).remove(entity, true, false);" + '\n' +
          "fromPersistenceManager.__setDirty(\""+orField.getName()+"\");" + '\n' +
          "}" + '\n' +
          "finally" + '\n' +
          "{" + '\n' +
          "oldValue.endCallLocal(oldInCall);" + '\n' +
          "}" + '\n' +
          "}" + '\n' +
          '\n' +
          "boolean inCall = entity.__allocateCoreInstance(state, 90000l, true);" + '\n' +
          "entity = ("+entity.getName()+")entity.__getCoreInstance();" + '\n' +
          "try" + '\n'+
          "{" + '\n'+
          "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)" + '\n'+
          "{" + '\n'+
          "((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).registerBeanUnchecked(entity);" + '\n'+
          "entity.transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());" + '\n'+
          "}" + '\n'+
          '\n');

        // a lazily loaded entity is loaded before its relation is changed
        if(mapping.isOneToManyBiSlave() && !orField.isSynthetic())
        {
          // NoSuchEntityException during this load becomes IllegalArgumentException. Other load
          // exceptions end the relation update as an EJBException.
          source.append(
            "if(entity.context.isSqlExecuted() && ((EntityEJBObject)entity).context.isLazy()) {" + '\n' +
            "try {" + '\n' +
            "entity.loadState(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()));" + '\n' +
            "} catch(javax.ejb.NoSuchEntityException e) {" + '\n' +
            "throw new IllegalArgumentException(\"Illegal adding of null to a collection cmr-field, see the EJB specification 10.3.8\");" + '\n' +
            "} catch(Exception e) {" + '\n' +
            "throw new javax.ejb.EJBException(e);" + '\n' +
            "}" + '\n' +
            "}" + '\n');
        }

        // Points the entity's peer field at the new owner and marks both that field and this
        // bean's collection field dirty, so both sides are written.
        source.append(
          "toPersistenceManager."+getPeerField()+" = newValue;" + '\n' +
          "toPersistenceManager.__setDirty(\""+getPeerField()+"\");" + '\n' +
          "fromPersistenceManager = ("+compilation.persistenceManagerCompilation.getName()+")newValue.getEntityBean();" + '\n' +
          "fromPersistenceManager.__setDirty(\""+orField.getName()+"\");" + '\n' +
          "}" + '\n' +
          "finally" + '\n' +
          "{" + '\n' +
          "entity.endCallLocal(inCall);" + '\n' +
          "}" + '\n');
      }
      // Closes notifyAddedObject. Every branch above writes only statements that belong inside it.
      source.append(
        "}" + '\n');
      // The peer mapping is resolved again, because notifyRemovedObject is generated after
      // notifyAddedObject has been closed.
      if(mapping.peer.getPeer().isMany())
      {
        ORMapping peerMapping;
        try
        {
          peerMapping = ORMapping.getPeerORMapping(orField, mapping.peer);
        }
        catch(InstantiationException e)
        {
          throw new CompilationException(e.getMessage());
        }
        String ejbName = peerMapping.compilation.compilation.getName();


        // As for adding, a removal hook is generated for many-to-many only when the peer side has
        // a relation field.
        if(peerMapping.peer.getPeer().getRelation() != null)
        {
          source.append(
            "public void notifyRemovedObject(Object object)" + '\n' +
            "{" + '\n' +
            "this.checkScope();" + '\n' +
            "com.dorbevel.server.ejb.EJBUtils.confirmAlive(object);" + '\n' +
            compilation.persistenceManagerCompilation.getName()+" fromPersistenceManager = ("+compilation.persistenceManagerCompilation.getName()+")context.getObject();" + '\n' +
            "fromPersistenceManager.__setDirty(\""+orField.getName()+"\");" + '\n' +
            "com.dorbevel.server.ejb.EJBUtils.notifyManyToManyRemove("+
            "("+ejbName+")object, " +
            "((" + peerMapping.compilation.compilation.persistenceManagerCompilation.getName() + ")((" + ejbName + ")object).context.getObject())."+peerMapping.peer.getPeer().getRelation().getName()+", " +

            "context.getAnEJBObject_Local_or_Remote()" +
            ");" + '\n' +
            "}" + '\n' + '\n');
        }
      }
      else
      if(mapping.peer.getRelation() != null)
      {
        // Runs when the peer is single-valued and has a relation field. The generated removal
        // clears the entity's side of the relation.
        EntityBeanCompilation entity = ((EntityBeanCompilation)this.compilation.compilation.getCompilation(mapping.peer.getRoleSource().getName()));
        if(entity == null)
        {
          throw new CompilationException("No such EJB: '"+mapping.peer.getRoleSource().getName()+"'");
        }
        // Removal on the single side clears the entity's peer field and marks the old owner's
        // field dirty. It loads a lazy entity first; a missing entity is ignored, any other load
        // failure is thrown as an EJBException.
        source.append(
        "public void notifyRemovedObject(Object object)" + '\n' +
        "{" + '\n' +
        "this.checkScope();" + '\n' +

        "com.dorbevel.server.ThreadState state = com.dorbevel.server.ThreadState.getCurrentState();" + '\n' +
        entity.getName()+" entity = ("+entity.getName()+")object;" + '\n' +
        "boolean inCall = entity.__allocateCoreInstance(state, 90000l, true);" + '\n' +
        "entity = ("+entity.getName()+")entity.__getCoreInstance();" + '\n' +
        "try" + '\n'+
        "{" + '\n'+
        "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)" + '\n'+
        "{" + '\n'+
        "((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).registerBeanUnchecked(entity);" + '\n'+
        "entity.transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());" + '\n'+
        "}" + '\n' +
        '\n'+
        "if(((EntityEJBObject)entity).context.isLazy()) {" + '\n'+
        "try {" + '\n'+
        "entity.loadState(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()));" + '\n'+
        "} catch(javax.ejb.NoSuchEntityException e) {" + '\n'+
        "} catch(Exception e) {" + '\n'+
        "throw new javax.ejb.EJBException(e);" + '\n'+
        "}"+ '\n'+
        "}"+ '\n'+

        compilation.persistenceManagerCompilation.getName()+" fromPersistenceManager;" + '\n' +
        entity.persistenceManagerCompilation.getName()+" toPersistenceManager = ("+entity.persistenceManagerCompilation.getName()+")entity.getEntityBean();" + '\n' +
        compilation.getName()+" oldValue = ("+compilation.getName()+")toPersistenceManager."+getPeerField()+";" + '\n' +

        '\n'+
        "if(oldValue != null)" + '\n'+
        "{" + '\n'+
        "boolean oldInCall = oldValue.__allocateCoreInstance(state, 900001, true);" + '\n' +
        "oldValue = ("+compilation.getName()+")oldValue.__getCoreInstance();" + '\n' +
        '\n'+
        "try" + '\n'+
        "{" + '\n'+
        "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)" + '\n'+
        "{" + '\n'+
        "((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).registerBeanUnchecked(oldValue);" + '\n'+
        "oldValue.transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());" + '\n'+
        "}" + '\n'+
        '\n'+
        "fromPersistenceManager = ("+compilation.persistenceManagerCompilation.getName()+")oldValue.getEntityBean();" + '\n' +
        "if(fromPersistenceManager."+orField.getName()+" == null)" + '\n' +
        "\tfromPersistenceManager."+orField.getName()+" = new "+getName()+"(oldValue.context);" + '\n' +
        "fromPersistenceManager.__setDirty(\""+orField.getName()+"\");" + '\n' +
        "}" + '\n' +
        "finally" + '\n' +
        "{" + '\n' +
        "oldValue.endCallLocal(oldInCall);" + '\n' +
        "}" + '\n' +
        "}" + '\n' +
        '\n'+
        "toPersistenceManager."+getPeerField()+" = null;" + '\n' +
        "toPersistenceManager.__setDirty(\""+getPeerField()+"\");" + '\n' +
        "}" + '\n' +
        "finally" + '\n' +
        "{" + '\n' +
        "entity.endCallLocal(inCall);" + '\n' +
        "}" + '\n' +

        "}" + '\n' + '\n');
      }
    }
    else
    if((ejbObjectClass == null ? (ejbObjectClass = classForName("javax.ejb.EJBObject")) : ejbObjectClass).isAssignableFrom(mapping.getValueField().getType()) || (ejbLocalObjectClass == null ? (ejbLocalObjectClass = classForName("javax.ejb.EJBLocalObject")) : ejbLocalObjectClass).isAssignableFrom(mapping.getValueField().getType()))
    {
      // There is no peer to update, so adding only confirms that the EJB object is still alive.
      source.append(
        "public void notifyAddedObject(Object object)" + '\n' +
        "{" + '\n' +
        "this.checkScope();" + '\n' +
        "com.dorbevel.server.ejb.EJBUtils.confirmAlive(object);" + '\n' +
        "}" + '\n' +
        '\n');
    }
  }

  /**
   * Callable more than once: it returns true at once after a successful run, and returns false
   * when it has only created the peer's compilation. That leaves primaryKeysTable null, so the
   * next call tries again.
   */
  public boolean constructTable()
    throws InstantiationException, CompilationException
  {
    Table table = null;

    if (this.primaryKeysTable != null)
    {
      // The constructTable method has already been invoked.
      return true;
    }

    mapping.isManyToManySlave();

    // The slave compiles first, so its tables and source exist before this side builds its own
    // views.
    if(slave != null)
    {
      slave.init();
      slave.compile();
    }
    if(mapping.isManyToMany())
    {
      ORMapping peerMapping;
      peerMapping = ORMapping.getPeerORMapping(orField, mapping.peer);
      // In the many-to-many case the peer side needs its own compilation, created with this object
      // as its argument. Building stops here until the next call.
      if(peerMapping.compilation == null)
      {
        peerMapping.compilation = compilation.createORCompilation(peerMapping.getORField(), this);
        return false;
      }
    }

    // The composite key holds both the key field and the value field in TreeSet order. If the two
    // compare as equal, only one of them is kept.
    SortedSet fields = new TreeSet();

    fields.add(mapping.getKeyField());
    fields.add(mapping.getValueField());

    ContainerManagedField theKey =
      new ContainerManagedField(null, orField.getContext(), "");

    theKey.setProperties(fields);
    theKey.setPersistenceType(ContainerManagedField.PERSISTENCE_FIELDS);

    if(table == null)
    {
      // The table is fetched from the application-wide compilation by mapping, so both views below
      // share one table.
      table = this.compilation.compilation.getTable(mapping);
    }

    // The view keyed by the composite key has no further columns. The delete code binds its
    // parameters.
    primaryKeysTable = new AssociateTableView(table, theKey, new HashSet(), false, compilation);
    primaryKeysTable.setEnvironment(compilation.getContainer(), compilation.getSchema());

    fields = new TreeSet();

    fields.add(mapping.getValueField());

    // The key field is the lookup column and the value field the only data column, so a select by
    // owner key returns the related values.
    nonPrimaryKeyTable =
      new AssociateTableView(table, mapping.getKeyField(), fields, false, compilation);
    // Copies the chosen table's name back into the mapping, where other code can read it.
    this.mapping.setTableName(nonPrimaryKeyTable.getTable().getName());
    nonPrimaryKeyTable.setEnvironment(compilation.getContainer(), compilation.getSchema());

    // Called only after both views exist and have their environment set, so subclass code can use
    // either one.
    createTable();

    return true;
  }

  protected abstract void createTable()
    throws CompilationException;

  /**
   * The value comes from the mapping at compile time and is written as a constant true or false.
   */
  public void appendIsValueImmutable()
  {
    source.append(
      "public boolean isImmutable()" + '\n' +
      "{" + '\n' +
      "this.checkScope();" + '\n' +
      "return " + mapping.isValueImmutable() + ";" + '\n' +
      "}" + '\n' +
      '\n');
  }

  /** {@inheritDoc} */
  public String getName()
  {
    return name;
  }

  /** {@inheritDoc} */
  public ByteString getSource()
  {
    return source;
  }

  /**
   * The generated checkScope compares the current transaction with the one the instance captured
   * at construction. Both being null passes; any other mismatch throws IllegalStateException.
   */
  public void appendCheckScope()
  {
    source.append("public void checkScope() " + '\n');
    source.append("{  " + '\n');
    source.append("\t// if(_transaction == null || ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != this._transaction)" + '\n');
    source.append("\tif(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != this._transaction)" + '\n');
    source.append("\t\tthrow new IllegalStateException(\"Invalid transaction state, see chapter 10 of the EJB 2.0 specification\");" + '\n');
    source.append("} " + '\n');
    source.append("\n");
  }

  /**
   * Opens getObjects and two try blocks that appendGetObjectsEnd closes. The local home is
   * preferred over the remote one, and the connection comes from the current transaction when
   * there is one, otherwise straight from the container.
   */
  public void appendGetObjectsStart()
  {
    appendCheckScope();
    source.append(
      "public Object[] getObjects()" + '\n' +
      "{" + '\n' +
      "this.checkScope();" + '\n' +
      "EntityEJBHome theHome = (context.localHome==null) ? (EntityEJBHome)context.remoteHome : (EntityEJBHome)context.localHome;" + '\n' +
      "try" + '\n' +
      "{" + '\n' +
      "ThreadState state = ThreadState.getCurrentState();" + '\n' +
      "ApplicationServerTransaction transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());" + '\n' +
      "DataSourceConnection connection = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null ? theHome.dataSourceContainer.getConnection() : ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getConnection(theHome.dataSourceContainer);" + '\n' +
      "List found = new ArrayList();" + '\n' +
      "try" + '\n' +
      "{" + '\n');
  }

  public void appendGetTransaction()
  {
    source.append(
      "public ApplicationServerTransaction getTransaction() " + '\n' +
      "{" + '\n' +
      '\n' +
      "return _transaction;" + '\n' +
      "}" + '\n' +
      '\n');
  }

  /**
   * Writes four constructors. The context one chains to the primary-key one, which captures the
   * current transaction. The forcedRefresh variant loads the objects through getObjects. The
   * collection variant copies the elements and, from another CMRCollectionField, the context and
   * key.
   */
  public void appendClassStart(String baseClass)
  {
    source.append(

  "public class "+name+" extends "+baseClass + '\n' + "{" + '\n' + '\n'+
  "private ApplicationServerTransaction _transaction = null; " + '\n');
    source.append(

      "public "+getName()+"(DorbevelEntityContext context)" + '\n' +
      "{" + '\n');
    source.append("this(context.getPrimaryKey());" + '\n' +
                  "this.context = context;" + '\n' +
                  "}" + '\n' +
                  '\n');


    source.append(
      "public "+getName()+"(DorbevelEntityContext context, boolean forcedRefresh)" + '\n' +
      "{" + '\n'+
      "this(context);" + '\n' +
      "if(this.objects == null || forcedRefresh)" + '\n' +
      "this.objects = this.getObjects();" + '\n' +
    "}" + '\n' + '\n');

    source.append("public "+getName()+"(Object primaryKey)" + '\n' +
                  "{" + '\n');
    // A synthetic field starts with an empty array, so the forcedRefresh constructor calls
    // getObjects only when forced.
    if ( orField.isSynthetic() )
    {
      source.append("objects = new Object[0];" + '\n');
    }
    source.append("this.primaryKey = primaryKey;" + '\n' +
                  "_transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()); " + '\n' +
                  "}" + '\n' + '\n');
    // The array is sized from size() before iterating. For example, three elements fill objects[0]
    // through objects[2].
    source.append(
                  "public "+getName()+"(java.util.Collection newCollection)" + '\n' +
                  "{" + '\n' +
                  "_transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()); " + '\n' +
                  "if(newCollection instanceof CMRCollectionField)" + '\n' +
                  "{" + '\n' +
                  "CMRCollectionField field = ((CMRCollectionField)newCollection);" + '\n' +
                  "this.context = field.__getContext();" + '\n' +
                  "this.primaryKey = field.getPrimaryKey();" + '\n' +
                  "}" + '\n' +
                  "Iterator iterator = newCollection.iterator();" + '\n' +
                  "int i = 0;" + '\n' +
                  "objects = new Object[newCollection.size()];" + '\n' +
                  "while(iterator.hasNext())" + '\n' +
                  "objects[i++] = (Object)iterator.next();" + '\n' +
                  "}" + '\n' +
                  '\n');
  }

  /**
   * Closes the inner try. It closes the result set, releases the connection only when no
   * transaction owns it, then marks the instance loaded and returns the list as an array. On
   * SQLException the generated code logs through whichever home exists, closes the connection,
   * rolls back and throws EJBException.
   */
  public void appendGetObjectsEnd()
  {
    source.append(
      "}" + '\n' +
      '\n' +
      "set.close();" + '\n' +
      "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)" + '\n' +
      "{" + '\n' +
      "connection.release();" + '\n' +
      "}" + '\n');

    // The interceptor text goes after the connection is handled and before setToLoaded.
    appendGetObjectsEndInterceptor();

    source.append(
      "setToLoaded();" +
      '\n');

    source.append(
      "return (Object[])found.toArray(new Object[found.size()]);" + '\n' +
      "}" + '\n' +
      "catch(SQLException sqle)" + '\n' +
      "{" + '\n');

    source.append(
      "if (context.localHome != null)" + '\n' +
      "context.localHome.log(\"Database Error\", sqle);" + '\n' +
      "else" + '\n' +
      "context.remoteHome.log(\"Database Error\", sqle);" + '\n'
    );

    source.append("connection.close(true);" + '\n');
    source.append(
      BeanMethodCompilation.getRollbackTransaction(
         "\"Database error: \" + sqle",
         "sqle",
         "((ApplicationServerTransaction)EJBTransactionManager.getTransaction())",
         "context."));

    source.append("throw new javax.ejb.EJBException(\"Database error: \" + sqle.getMessage(), sqle);" + '\n');

    source.append(
      "}" + '\n' +
      "}" + '\n' +
      "catch(java.rmi.RemoteException re)" + '\n' +
      "{" + '\n' +
      "throw new javax.ejb.EJBException(re);" + '\n' +
      "}" + '\n' +
      "catch(java.lang.Exception ge)" + '\n' +
      "{" + '\n' +
      "throw new javax.ejb.EJBException(ge);" + '\n' +
    "}" + '\n' +
      "}" + '\n' +
      '\n');
  }

  /**
   * Empty by default. Subclasses may override it to add code at the end of getObjects.
   */
  public void appendGetObjectsEndInterceptor()
  {
  }

  /**
   * The order matters: the shared prologue comes first, then the statement text, the primary key
   * variable, parameter binding, execution, a row loop that builds each element, and finally the
   * shared epilogue.
   */
  public void appendGetObjectsMethod()
    throws CompilationException
  {
    appendGetObjectsStart();

    // The view's select text follows directly after this opening quote. Unlike the insert and
    // delete methods, no closing quote is added here.
    source.append(
      "Flag statementCached = new Flag(false);\n PreparedStatement statement = connection.getCustomStatement(statementCached,\"");

    boolean lazyLoading = mapping.isLazyLoading();
    // An eager load reads the related bean's columns in the same select, while a lazy load selects
    // only what the plain prepared select returns.
    if(!lazyLoading)
    {
      ContainerManagedField aField = mapping.getValueField();
      source.append(nonPrimaryKeyTable.getCMREagerLoadSelectStatement(true, "statement", mapping.peer.getRoleSource().getName(), aField), true);
    }
    else
    {
      source.append(nonPrimaryKeyTable.getPreparedSelectStatement(false, "statement"), true);
    }

    // __thePrimaryKey must be declared before the binding code below refers to it.
    appendDefinePrimaryKey();

    nonPrimaryKeyTable.appendPreparedSet(
      source,             // the source to append to
      false,               // whether this is for setting an update
      "statement",         // name of the statement variable to 'set' fields
      mapping.getPrimaryKey().getType(),
      new TableIteration(),// current column indexes
      "__thePrimaryKey",          // the value represented by the 'set'
      mapping.getPrimaryKey(),
      "context",           // name of the context variable
      true);


    source.append("ResultSet set = statement.executeQuery();" + '\n');


    source.append("while(set.next())" + '\n' +
                  "{" + '\n');
    source.append(valueTypeName+" instance = null;" + '\n');

    // A fresh iteration restarts the column count for reading each row. It is separate from the
    // one used for binding parameters.
    TableIteration tableIteration = new TableIteration();

    EntityBeanCompilation.appendJDBCGetterMethod(
      local,                    // whether we are doing local
      "instance",                  // name of the variable to set
      source,               // source to append to
      false,                // whether this is only for the primary keys
      "set",                // ResultSet to call getX on
      mapping.getValueField(),              // field to do the get for
      tableIteration,       // current column indexes
      this.compilation,     // compilation of the entity bean
      "context",            // name of context for lazy loading
      false,
      !lazyLoading,
      this);                // for the related lists

    source.append("found.add(instance);" + '\n');
    // This is written inside the row loop, so it runs once for every row read.
    source.append("this.setLoaded(true);" + '\n');

    appendGetObjectsEnd();
  }

  public abstract void compile()
    throws CompilationException;

  /**
   * With automatic identity the bean's primary key field type is the runtime key type. Otherwise
   * the descriptor's primary key class is used. The value is then converted to the mapping's
   * primary key type.
   */
  protected void appendDefinePrimaryKey()
  {
    Class primaryKeyClass =
      compilation.descriptor.isAutomaticIdentity() ? compilation.descriptor.getPrimaryKey().getType() : compilation.descriptor.getPrimaryKeyClass();

    String primaryKeyVariable =
      ClassUtils.getConvertSource("((" + primaryKeyClass.getName() + ")primaryKey)", primaryKeyClass, mapping.getPrimaryKey().getType());

    source.append(mapping.getPrimaryKey().getType().getName() + " __thePrimaryKey = " + primaryKeyVariable + ";" + '\n');
  }

  /**
   * The generated code uses connection, objects and __thePrimaryKey from its surrounding scope. A
   * batch size above 1 adds two arguments, so a size of 20 adds ",20,false", while a size of 1 or
   * less adds none.
   */
  public void appendInsertObjects()
    throws CompilationException
  {
    source.append("PreparedStatement insertAllStatement = connection.getCustomStatement(\"");
    source.append(
      nonPrimaryKeyTable.getPreparedInsertStatement(false),
      true);
    source.append("\"");

    EntityBeanDescriptor bean = compilation.descriptor;

    if( bean.getBatchSize() > 1 )
    {
      source.append(","+bean.getBatchSize()+",false");
    }
    source.append(");" + '\n');

    source.append(
      "for(int i = 0; i < objects.length; i++)" + '\n' +
      "{" + '\n' +
      valueTypeName + " object = objects[i] instanceof ChangedValue ? ((" + valueTypeName + ")((ChangedValue)objects[i]).newValue) : (" + valueTypeName + ")objects[i];" + '\n');

    TableIteration updateIteration = new TableIteration();

    // Both binding calls share updateIteration, so the primary key parameters continue after the
    // value's columns instead of restarting at the first one.
    nonPrimaryKeyTable.appendPreparedSet(
      source,
      false,
      "insertAllStatement",
      mapping.getValueField().getType(),
      updateIteration,
      "object",
      mapping.getValueField(),
      "context",
      true);

    nonPrimaryKeyTable.appendPreparedSet(
      source,
      false,
      "insertAllStatement",
      mapping.getPrimaryKey().getType(),
      updateIteration,
      "__thePrimaryKey",
      mapping.getPrimaryKey(),
      "context",
      true);

    source.append(
      "insertAllStatement.executeUpdate();" + '\n' +
      "}" + '\n');
  }

  /**
   * Returns an empty string here. Subclasses can override it to supply catch clauses.
   */
  protected String getCatches()
  {
    return "";
  }

  /**
   * Generates deleteEntries. For the slave side of a bidirectional one-to-many, the method only
   * checks scope and returns. Otherwise it does nothing unless the context has already executed
   * SQL, and then deletes the rows matching the owner's primary key.
   */
  public void addDeleteEntriesMethod()
    throws CompilationException
  {
    // The context's primary key is cast to the runtime key class and converted to the mapping's
    // key type before it is bound.
    String primaryKeyVar =
      ClassUtils.getConvertSource("((" + compilation.descriptor.getRuntimePrimaryKeyClassName() + ")primaryKey)", compilation.descriptor.getPrimaryKeyClass(), mapping.getPrimaryKey().getType());

    source.append(
      "public void deleteEntries(DataSourceConnection connection) throws SQLException" + '\n' +
      "{" + '\n');
    source.append("this.checkScope();" + '\n');
    if(mapping.isOneToManyBiSlave())
    {
      source.append("return;\n}\n\n");
      return;
    }
    source.append("if(!this.context.isSqlExecuted())" + '\n' +
      "return;" + '\n');
    source.append("PreparedStatement statement = connection.getCustomStatement(\"");
    source.append(
      nonPrimaryKeyTable.getPreparedDeleteStatement(false),
      true);
    source.append("\"");
    EntityBeanDescriptor bean = compilation.descriptor;

    if( bean.getBatchSize() > 1 )
    {
      source.append(","+bean.getBatchSize()+",false");
    }
    source.append(");" + '\n');

    // Binding goes through primaryKeysTable, while the delete SQL text comes from
    // nonPrimaryKeyTable.
    primaryKeysTable.appendPreparedSet(
      source,
      false,
      "statement",
      mapping.getPrimaryKey().getType(),
      new TableIteration(),
      primaryKeyVar,
      mapping.getPrimaryKey(),
      "context",
      true);

    source.append(
      "statement.executeUpdate();" + '\n' +
      "}" + '\n' +
      '\n');

  }

  /**
   * Returns null when there is no peer or the peer has no relation. Otherwise it returns the
   * relation's name, which the generated code uses as a field on the other bean's persistence
   * manager.
   */
  public String getPeerField()
  {
    if(mapping.peer == null) return null;
    if(mapping.peer.getRelation() == null) return null;

    return mapping.peer.getRelation().getName();
  }

  public TableView getPrimaryKeysTable()
    throws CompilationException
  {
    return primaryKeysTable;
  }

  public TableView getNonPrimaryKeyTable()
    throws CompilationException
  {
    return nonPrimaryKeyTable;
  }

  /**
   * Setting a non-null view here makes a later constructTable call return at once without building
   * tables.
   */
  public void setPrimaryKeysTable(TableView view)
  {
    primaryKeysTable = view;
  }

  public void setNonPrimaryKeyTable(TableView view)
  {
    nonPrimaryKeyTable = view;
  }

  public ORMapping getMapping()
  {
    return mapping;
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the callers'
   * conditional expressions need no try block.
   */
  static Class classForName(String className) {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Filled lazily on first use by the checks in init(String) and appendInitializeObject, then
   * reused.
   */
  static Class ejbObjectClass;

  /**
   * Cached the same way as ejbObjectClass, for the local EJB interface.
   */
  static Class ejbLocalObjectClass;
}
