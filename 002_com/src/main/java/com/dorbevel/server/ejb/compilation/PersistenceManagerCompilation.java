/*
 * Generates the Java source of a persistence-manager subclass for an entity bean and appends it
 * piece by piece to the inherited source buffer. compile drives the whole output: imports, class
 * header, dirty-tracking fields, cache support, an instance initializer, the output of
 * processFields and createSource, __clearDirty, __setDirty, setEntityContext and then the
 * collected methods. Dirty tracking uses a BitSet indexed by each field's position in
 * table.getFields(), with the same non-synthetic-or-Collection/Set filter that
 * appendCacheRelatedFields and generateCloneField apply. When the commit option is cacheable, the
 * class also gets state and flag bytes, optimistic version handling and a _copy that duplicates a
 * bean field by field.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.Flag;
import com.dorbevel.server.ejb.deployment.CommitOptionDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ByteString;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class PersistenceManagerCompilation extends CMPObjectCompilation
{
  /**
   * The owning entity-bean compilation; its descriptor, home and schema decide what is emitted
   * here.
   */
  EntityBeanCompilation compilation;


  public PersistenceManagerCompilation(EntityBeanCompilation compilation)
      throws CompilationException
  {
    super("PersistenceManager", compilation.compilation, compilation.descriptor,
          compilation.descriptor.getEJBClass(), compilation.getSchema());

    this.compilation = compilation;
  }

  /**
   * The emitted __clearDirty empties __dirtyBSet by repeatedly clearing the highest set bit, since
   * BitSet.length() is that bit's index plus one: with bits {1, 4} it clears 4 (length 5), then 1
   * (length 2), and stops at length 0.
   */
  protected void appendClearDirtyPersist(ByteString source)
  {
    source.append(
        "public void __clearDirty()\n" +
        "{\n" +
        "   int i; \n" +
        "   while ((i= __dirtyBSet.length()) !=0)\n" +
        "   { \n" +
        "     __dirtyBSet.clear(i-1) ; \n" +
        "   } \n" +
        "}\n");
  }


  public void compile() throws CompilationException
  {
    super.preCompile();
    addDmsImports();

    source.append(
        "import java.sql.*;\n" +
        "import javax.ejb.*;\n" +
        "import javax.sql.*;\n" +
        "import java.util.*;\n" +
        "import com.dorbevel.server.ejb.*;\n" +
        "import com.dorbevel.server.*;\n" +
        "import com.dorbevel.server.ejb.cache.*;\n"+
        "\n");


    // Sizes the generated __dirtyBSet; a BitSet still grows if a higher bit is set.
    int fieldCount = table.getFieldCount(true);


    source.append("public class " + getName() + "  extends " + interfaceClass.getName());
    // Cacheable commit options make the class an ExtendedContainerManagedObject, matching the
    // extra members appendCacheRelatedMethods emits only in that case.
    if (compilation.descriptor.commitOption.isCacheable())
    {
      source.append("  implements ExtendedContainerManagedObject\n");
    }
    else
    {
      source.append("  implements ContainerManagedObject\n");
    }

    source.append(
        "{\n" +
        "int fieldCount = " + fieldCount + " ;\n" +
        "BitSet __dirtyBSet = new BitSet(fieldCount);\n" +
        "DorbevelEntityContext __context;\n" +
        "private static boolean persistenceManagerDebug = Boolean.getBoolean(\"PersistenceManagerDebug\");\n\n");


    source.append("private void debug(String msg)\n{\nif (persistenceManagerDebug) System.out.println(msg);\n}\n\n");

    // The serial UID is computed at run time from the generated class name rather than fixed here.
    source.append("static final long serialVersionUID = ApplicationServer.computeSerialVersionUID(\""+ getName() + "\");\n");

    appendCacheRelatedMethods();

    // Beans made dirty outside a transaction are collected lazily: the set is created on the first
    // add, and the getter returns an empty iterator until then, so callers need no null check.
    source.append( "HashSet outOfTransDirtyEjbs = null;\n" +
                   "void addOutOfTransDirtyEjb( EntityEJBObject dirtyEjb )\n" +
                   "{\n" +
                   "  if( outOfTransDirtyEjbs == null )\n" +
                   "    outOfTransDirtyEjbs = new HashSet();\n" +
                   "  outOfTransDirtyEjbs.add( dirtyEjb );\n" +
                   "}\n" +
                   "Iterator getOutOfTransDirtyEjbs()\n" +
                   "{\n" +
                   "  return outOfTransDirtyEjbs == null\n" +
                   "    ? Collections.EMPTY_SET.iterator()\n" +
                   "    : outOfTransDirtyEjbs.iterator();\n" +
                   "}\n" +
                   "void clearOutOfTransDirtyEjbs()\n" +
                   "{\n" +
                   "  if( outOfTransDirtyEjbs != null )\n" +
                   "    outOfTransDirtyEjbs.clear();\n" +
                   "}\n" );

    // An explicit constructor is emitted only when the home's constructor declares
    // RemoteException; otherwise the generated class has the default constructor, which _copy also
    // calls.
    if (compilation.home.constructorHasRemoteException)
      source.append("public " + getName() + "() throws java.rmi.RemoteException\n" +
          "{\n" +
          "}\n" +
          "\n");



    // Emits an instance initializer that, under optimistic concurrency, resets the version field
    // named by the commit option to 0 and its changed flag to false.
    source.append("{\n");
    if(compilation.descriptor.isContainerManaged())
    {
      CommitOptionDescriptor co = compilation.descriptor.commitOption;
      if(co.useOCA())
      {
        appendln(co.getName() + " = 0;");
        appendln(co.getName() + "Changed = false;");
      }
    }
    source.append( "}\n" +
                   "\n");
    processFields( ) ;

    source.append(createSource);

    appendClearDirtyPersist(source);

    // Emits __setDirty as a chain of 'if (...) {...} else' blocks closed by the final 'return;',
    // so a referer naming no tracked field changes nothing.
    source.append(
  "\npublic void __setDirty(String referer)\n" +
  "{\n");

    if (compilation.descriptor.isContainerManaged())
    {
      Iterator iterator = table.getFields().iterator();
      // Starts at -1 and advances for every field, skipped synthetic ones included, so a bit index
      // is the field's position in table.getFields(): for fields [a, synthetic s, b], a sets bit 0
      // and b sets bit 2.
      int currentIndex = -1;
      CommitOptionDescriptor co = compilation.descriptor.commitOption;
      while (iterator.hasNext())
      {
        currentIndex++;
        ContainerManagedField field = (ContainerManagedField) iterator.next();
        if ( (!field.isSynthetic()) || field.getType() == Collection.class
            || field.getType() == Set.class )
        {
            // The generated test compares by reference, so callers must pass the interned field
            // name, such as the string literal.
            source.append("if(referer == \"" + field.getName() + "\")\n" +
            "{\n" +
            "this.__dirtyBSet.set(" + currentIndex + ");\n");
            // Under optimistic concurrency a field change also calls _setChanged, which bumps the
            // version once per change cycle.
            if(co.useOCA())
            {
              appendln("_setChanged();");
            }
            appendln("}\nelse\n");
        }
      }
    }
    source.append("return;\n}\n\n");

  // The throws clause copies the exceptions declared by the superclass's public
  // setEntityContext(EntityContext); if it declares EJBException and RemoteException the result is
  // ' throws javax.ejb.EJBException, java.rmi.RemoteException'. If getMethod finds no such method,
  // no throws clause is emitted.
  source.append("public void setEntityContext(EntityContext context)");
   try
     {
     Method setEntityContextMethod = interfaceClass.getMethod("setEntityContext",
         (entityContextClass==null?entityContextClass = classForName("javax.ejb.EntityContext"):entityContextClass));
     Class[]  methodExceptions = null;
     methodExceptions = setEntityContextMethod.getExceptionTypes();

     if (methodExceptions.length > 0)
       {
       source.append(" throws ");
       }

     for (int i = 0; i < methodExceptions.length ; i++)
       {
       if (i > 0)
       {
         source.append(", ");
       }
       source.append(methodExceptions[i].getName());
     }

     }catch (NoSuchMethodException ex) {}

      // The generated method points the thread's contextContainer at the bean's home while the
      // superclass runs, and the finally block restores the previous one even when
      // setEntityContext throws.
      source.append(
  "\n{\n" +
  "this.__context = (DorbevelEntityContext)context;\n" +
  "AbstractEJBHome aHome = this.__context.getHome();\n" +
  "ThreadState aState = ThreadState.getCurrentState();\n" +
  "ContextContainer aPreviousContext = aState.contextContainer;\n" +
  "try\n" +
  "{\n" +
  "aState.contextContainer = aHome;\n" +
  "super.setEntityContext(context);\n" +
  "}\n" +
  "finally \n" +
  "{\n" +
  "aState.contextContainer = aPreviousContext;\n" +
  "}}\n" +
  "\n" +
  "public DorbevelEntityContext __getContext()\n" +
  "{\n" +
  "return this.__context;\n" +
  "}\n");
    appendMethods();

    source.append("}");
  }



  private void appendln(String str)
  {
    source.append(str + "\n");
  }



  /**
   * Emits the cache fields: _state and _flag, the version's changed flag under optimistic
   * concurrency, and for each CMR field that isOneToOne or isOneToMany_Many an _<name>FKey that
   * _copy fills with the related bean's primary key.
   */
  private void appendCacheRelatedFields()
  {
    table.getFieldCount(true);
    appendln("private byte _state = 0;");
    appendln("private byte _flag = 0;");
    if(compilation.descriptor.isContainerManaged())
    {
      CommitOptionDescriptor co = compilation.descriptor.commitOption;

      if(co.useOCA())
        appendln("boolean " + co.getName() +"Changed = false;");

      // add the PK's for foreign fields
      Iterator iterator = table.getFields().iterator();

      while (iterator.hasNext())
      {
         ContainerManagedField field = (ContainerManagedField) iterator.next();
         Class type = field.getType();
         // Same filter as __setDirty and generateCloneField, so these FKey fields match the ones
         // _copy assigns.
         if ((!field.isSynthetic()) || type == Collection.class || type == Set.class)
         {
            if (field.isCMR() && (field.isOneToOne() || field.isOneToMany_Many() ))
              {
              appendln("Object _" + field.getName() + "FKey = null;");
              }
         }
       }
    }
  }


  /**
   * For k_I the generated _lock first flushes batched statements when updates are delayed until
   * commit, so pending updates reach the database before the version is read, then declares ocn as
   * -1 and lets generateOCASelectStatement append the select.
   */
  private void addOCALocking()
  {
    source.append( "// OC:  ade SFU " +
                    compilation.descriptor.commitOption.getOptionStr() +
                    "\n");
    CommitOptionDescriptor co = compilation.descriptor.commitOption;
    appendln("public boolean _lock(DataSourceConnection connection)\n");
    appendln("{\n");
    // Only option k_I gets a locking body; every other option emits a _lock that always returns
    // true.
    if( co.getOption() == CommitOptionDescriptor.k_I)
    {
      // if OC, generate locking
      source.append( "// Generate locking ...\n");
      source.append( "try\n" +
                     "{\n");
      if(compilation.descriptor.getDelayUpdatesUntilCommit())
      {
        source.append( "connection.sendBatchStatements();\n");
      }
      source.append( "    " + co.getType()+ " ocn = -1;\n");

      try
      {
        compilation.generateOCASelectStatement(source, co, "ocn", true, "");
      }
      catch(CompilationException e)
      {
        // addOCALocking declares no checked exceptions, so the CompilationException is rethrown
        // unchecked and still reaches compile's caller.
        throw sneakyThrow(e);
      }
      source.append( "}\n");
      // An SQLException in the generated lock is printed and reported as a failed lock by
      // returning false.
      source.append("catch(java.sql.SQLException e)\n");
      source.append("{\n" +
                     "e.printStackTrace();return false;\n" +
                     "}\n");
    }
    else
    {
      // This is a no-op
      source.append( "return true;\n");
    }
    source.append( "}\n");
  }


  /**
   * _isExtObject is emitted for every bean with the cacheability written in as a literal;
   * everything after it is emitted only for cacheable options. Any Throwable raised while
   * generating is rethrown unchecked.
   */
  private void appendCacheRelatedMethods()
  {

    try
    {
    CommitOptionDescriptor co = compilation.descriptor.commitOption;
    appendln("public boolean _isExtObject()");
    appendln("{");
    appendln("    return " + co.isCacheable() + " ;");
    appendln("}");

    if(!co.isCacheable())
      return;

    System.out.println("appendCacheRelatedMethods... for " + getName() +
      " co:" + co.getOptionStr()  + " oca?" + co.useOCA()) ;

    appendCacheRelatedFields();

    addOCALocking();

    // With and=true the new bits are ORed in, otherwise they replace the value: from 0x01,
    // _setState(0x04, true) gives 0x05 while _setState(0x04, false) gives 0x04. _setFlag follows
    // the same rule.
    appendln("public byte _setState(byte newState, boolean and)");
    appendln("{");
    appendln("    if(and) _state |= newState;\n");
    appendln("    else _state = newState;\n");
    appendln("    return _state;");
    appendln("}");

    appendln("public byte _getState()");
    appendln("{");
    appendln("    return _state;");
    appendln("}");

    appendln("public byte _setFlag(byte newFlag, boolean and)");
    appendln("{");
    appendln("    if(and) _flag |= newFlag;\n");
    appendln("    else _flag = newFlag;\n");
    appendln("    return _flag;");
    appendln("}");
    appendln("public byte _getFlag()");
    appendln("{");
    appendln("    return _flag;");
    appendln("}");

    // The version field named by the commit option; without one, the version methods return 0 and
    // _setChanged always returns true.
    ContainerManagedField ocaField = co.getField();
    appendln("public int _getVersion()");
    appendln("{");
    if(ocaField != null)
    {
      appendln("  return this." + ocaField.getName() + ";");
    }
    else
    {
      appendln("return 0;");
    }
    appendln("}");

    // The base version is the value read before this change cycle: _setChanged increments only on
    // its first call, so a bean loaded at 7 and then changed holds 8 and reports base 7.
    appendln("public int _getBaseVersion()");
    appendln("{");
    if(ocaField != null)
    {
      appendln("if(" + ocaField.getName() + "Changed)");
      appendln("  return this." + ocaField.getName() + "-1;");
      appendln("else");
      appendln("  return this." + ocaField.getName() + ";");
    }
    else
    {
      appendln("return 0;");
    }
    appendln("}");

    appendln("public boolean _isChanged()");
    appendln("{");
    if(ocaField != null)
    {
      appendln("return " + ocaField.getName() + "Changed;");
    }
    else
    {
      appendln("return false;");
    }
    appendln("}");

    // Returns true only for the call that starts a change cycle; later calls return false without
    // bumping again until the changed flag is reset.
    appendln("public boolean _setChanged()");
    appendln("{");
    if(ocaField != null)
    {
      appendln("if(!" + ocaField.getName() + "Changed)");
      appendln("{");
      appendln(ocaField.getName() +"Changed = true;");
      appendln(ocaField.getName() +"++;");
      appendln("return true;");
      appendln("}");
      appendln("else");
      appendln("{");
      appendln("return false;");
      appendln("}");
    }
    else
    {
      appendln("return true;");
    }
    appendln("}");


    // Copies into a fresh instance made with the no-argument constructor.
    appendln("public Object _copy(boolean merge)");
    appendln("{");
    appendln(getName() + " to = new " + getName() + "();");
    appendln(" return _copy(this,to,merge);");
    appendln("}");

    appendln("public Object _copy(Object afrom, Object ato, boolean merge)");
    appendln("{");

    Flag genCloneCatch = new Flag(false);
    Flag genRMICatch = new Flag(false);

    if(compilation.descriptor.isContainerManaged())
    {
      appendln(getName() + " from = (" + getName() + ") afrom;");
      appendln(getName() + " to = (" + getName() + ") ato;");

      appendln("// We do not copy the context to.__context = from.__context;");
      appendln("try");
      appendln("{");

      EntityBeanDescriptor bean = compilation.descriptor;

      // check for staleness
      if(ocaField != null)
      {
        // On merge the copy is skipped when the target already holds a newer version than the
        // source started from, e.g. source base 7 changed to 8 against a target at 9; without
        // merge it is skipped when a changed target is newer than the source. Either way 'to' is
        // returned untouched.
        appendln("if(merge)");
        appendln("{");
        appendln("if(from._isChanged() && (to._getVersion() > from._getBaseVersion()))");
        appendln("{");
        appendln("// OC: this is for debug only");
        appendln("System.out.println(\">>>> Trying to merge stale data for bean "
            + getName() + " key = \" + " + bean.getPrimaryKeyField() + " );" );
        appendln("System.out.println( from._getBaseVersion() + \" --> \" + to._getVersion());");
        appendln("return to;");
        appendln("}");
        appendln("}");
        appendln("else");
        appendln("{");
        appendln("if(to._isChanged() && (to._getVersion() > from._getVersion()))");
        appendln("{");

        appendln("System.out.println(\">>>> Trying to merge stale data  \" + from._getVersion() + \" --> \" + to._getVersion());");
        appendln("return to;");
        appendln("}");
        appendln("}");

      }

      // Primary key values are copied unless identity is automatic: the single key field, or each
      // property field of a compound key.
      if(! bean.isAutomaticIdentity())
      {
        if(bean.getPrimaryKeyField() != null)
        {
          generateCloneField( bean.getPrimaryKey(), genCloneCatch, genRMICatch);
        }
        else
        {
          Iterator iterator = bean.getPrimaryKey().getPropertyFields().iterator();
          while (iterator.hasNext())
          {
            ContainerManagedField field = (ContainerManagedField) iterator.next();
            generateCloneField(field, genCloneCatch, genRMICatch);
          }
        }
      }
      Iterator iterator = table.getFields().iterator();
      while (iterator.hasNext())
      {
        ContainerManagedField field = (ContainerManagedField) iterator.next();
        generateCloneField(field, genCloneCatch, genRMICatch);
      }

      // After copying, the target starts clean: no dirty bits, _state 0x01, _flag 0 and, with a
      // version field, not changed.
      appendln("to.__dirtyBSet.clear();");
      appendln("to._state = 0x01;");
      appendln("to._flag = 0x00;");

      if(ocaField != null)
      {
        appendln("to." + co.getName() + "Changed = false;");
      }

      // Non-CMR fields named by the commit option are cloned or shared as configured; a failed
      // clone is printed, leaves that field of 'to' as it was, and the copy goes on.
      if(co.hasNonCMRFields())
      {
        CommitOptionDescriptor.NonCMRField fields[] = co.getNonCMRFields();
        for( int i=0; i<fields.length; i++ )
        {
          CommitOptionDescriptor.NonCMRField o = fields[i];

          if( o.getClone() )
          {
            appendln("try {\n");
            appendln("to." + o.getName() + " = " + "from." +
                      o.getName() + ".clone();");
            appendln("}\ncatch(CloneNotSupportedException e) {\n");
            appendln("System.err.println(" + "\"Cannot clone Non CMR field: " +
                      o.getName() + " \" + e);\n");
            appendln("}\n");
          }
          else
          {
            appendln("to." + o.getName() + " = " + "from." +
                      o.getName() + ";");
          }
        }
      }
    }
    else
    {
      // Beans that are not container managed get a plain super.clone() instead of a field-by-field
      // copy.
      appendln(" Object to = null;");
      appendln("try");
      appendln("{");
      appendln(" to = super.clone();");
    }


    // Closes the try opened in either branch. Catch clauses follow only when their flags are set,
    // since a catch for a checked exception the try cannot throw does not compile, and the empty
    // finally keeps the try valid when no catch is emitted.
    appendln(" }");

    if(genCloneCatch.get())
    {
      appendln(" catch (CloneNotSupportedException e)");
      appendln(" {");
      appendln("  System.err.println(\"this is not Cloneable\" + e);");
      appendln(" }");
    }

    if(genRMICatch.get())
    {
      appendln(" catch (java.rmi.RemoteException e)");
      appendln(" {");
      appendln("  System.err.println(\"this is not Cloneable\" + e);");
      appendln(" }");
    }

    appendln(" finally{}");
    appendln(" return to;");
    appendln("}");
    }
    catch( Throwable t ) { throw sneakyThrow( t ); }
  }

   /**
    * Lazily filled Class caches, each set by the first classForName call in the conditional
    * expressions that read it.
    */
   static Class collectionClass;
   static Class setClass;
   static Class entityContextClass;
   static Class dateClass;
   static Class sqlDateClass;
   static Class timestampClass;
   static Class stringClass;
   static Class cloneableClass;

  /**
   * Emits the copy of one field from 'from' to 'to'; synthetic fields are skipped unless typed
   * Collection or Set.
   */
  private void generateCloneField(ContainerManagedField field, Flag genCloneCatch, Flag genRMICatch)
  {
   Class type =  field.getType();
   if ( (  field.isSynthetic()) && type != (collectionClass==null?collectionClass = classForName("java.util.Collection"):collectionClass)
        && type != (setClass==null?setClass = classForName("java.util.Set"):setClass))
   {
     return;
   }


   if ( field.isCMR())
    {
    appendln("// This is a CMR: " + field.getName() + " " + field.getType().getName());

    // The key is taken from the related bean when it is loaded; otherwise the source's stored key
    // is carried over, so a relationship that was never loaded keeps its key.
    if(field.isOneToOne() || field.isOneToMany_Many())
    {

      field.getEntity();
      appendln("if(from." + field.getName() + " != null)");
      appendln("to._" + field.getName() + "FKey =  from." + field.getName() + ".getPrimaryKey();");

      appendln("else");
      appendln("to._" + field.getName() + "FKey =  from._" + field.getName() + "FKey;");
    }
    else   //end of oneToOne
    {

      // For other CMR fields the value is not copied; the three unbraced ifs give 'to' a fresh
      // wrapper bound to its own context only when both fields are null and that context is set.
      appendln("if(from." + field.getName() + " == null)");

      appendln(" if(to." + field.getName() + " == null)");

      appendln("  if(to.__context != null)");

       // No newline here, so the wrapper construction appended next completes this assignment.
       source.append("   to."+ field.getName() + " = ");

       appendln("new "+field.getORMapping().getWrapperName() + "(to.__context);\n");
    }


  }
  else
  {

    // Primitives are assigned directly, dates and strings go through appendCloneSource, and other
    // objects, Cloneable ones and arrays included, are copied by EJBUtils.cloneObject, which sets
    // the flag that makes _copy emit its catch clause. A generated from.x.clone() would not
    // compile: it returns Object for a class, and an array's clone throws no
    // CloneNotSupportedException for the catch clause.
    if( type.isPrimitive())
    {
      appendln("to." + field.getName() + " = from." + field.getName() + ";");
    }
    else if( type==(dateClass==null?dateClass = classForName("java.util.Date"):dateClass) || type==(sqlDateClass==null?sqlDateClass = classForName("java.sql.Date"):sqlDateClass) ||
             type==(timestampClass==null?timestampClass = classForName("java.sql.Timestamp"):timestampClass) || type==(stringClass==null?stringClass = classForName("java.lang.String"):stringClass))
    {
      // appendCloneSource writes the right-hand side of this assignment on the same line.
      source.append("to." + field.getName() + " = ");
      compilation.compilation.appendCloneSource("", false, source, "from", "from", field, field.getName(), true);
    }

    else
    {
      appendln("to." + field.getName() + " = (" + field.getType().getName() +
               ") EJBUtils.cloneObject(from." + field.getName() + ",null);");
      genRMICatch.set(true);
    }

    }

  }

  /**
   * Emits an ejbStore that runs the superclass's ejbStore and then returns when dirty is false;
   * dirty is the name getDirtyFieldPath reports.
   */
  public void appendEJBStoreMethod()
  {
    source.append("\npublic void ejbStore()\n{\n" +
                  "super.ejbStore();\n" +
                  "if(!dirty)\n" +
                  "return;\n" +
                  "\n" +
                   "}\n");
  }

  public void appendEJBLoadMethod()
  {
    source.append("\npublic void ejbLoad()\n{\n" +
                  "super.ejbLoad();\n" +
                  "if(!dirty)\n" +
                  "return;\n" +
                  "\n" +
                  "}\n");
  }

  public String getDirtyFieldPath()
  {
    return "dirty";
  }

  /**
   * Local access is possible only when the descriptor declares a local interface.
   */
  protected boolean canHaveLocalAccess()
  {
    return compilation.descriptor.getLocal() != null;
  }

  public String getDisplayName()
  {
    return "entity bean "+compilation.descriptor.getEJBClassName();
  }


  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy
   * caches can be filled inside expressions.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The return type lets callers write 'throw sneakyThrow(e)' so the compiler treats the path as
    // ended, and T is inferred as an unchecked type so no throws clause is needed.
    throw (T) t;
  }
}
