/*
 * Generates the Java source for an entity bean's remove method. compile() writes a wrapper method
 * that calls a generated __removeCore method; the core's body is built in a separate buffer and
 * appended after the wrapper is closed, so the two become sibling methods of the generated class.
 * For container-managed beans the core cascades or clears relationship fields, runs a prepared
 * DELETE bound to the primary key and turns SQL errors into method exceptions. In every case its
 * finally block unregisters the bean from any active transaction and releases the context after a
 * successful remove. While the core is generated, getIsUserTransactionExpression yields the core's
 * own parameter instead of the inherited expression.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MapORMapping;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;
import java.util.Iterator;

public class RemoveEntityBeanMethodCompilation extends EntityBeanMethodCompilation
{
  /**
   * Source fragments spliced into the generated code; the wrapper ones are chosen per local or
   * remote view in the constructor.
   */
  String quickHome;
  String quickWrapper;
  String qqWrapper;

	
  /**
   * With isLocal the generated code clears context.localWrapper, otherwise context.remoteWrapper,
   * so only the wrapper of the compiled view is dropped.
   */
  public RemoveEntityBeanMethodCompilation(EntityBeanCompilation compilation, Method interfaceMethod, boolean isLocal)
		throws CompilationException
  {
    super(compilation, interfaceMethod, "ejbRemove", isLocal);
    this.quickHome = "((EntityEJBHome) getMyHome())";
    if (isLocal) {
      this.quickWrapper = "((EntityEJBObject)context.localWrapper)";
      this.qqWrapper = "context.localWrapper";
    }
    else {
      this.quickWrapper = "((EntityEJBObject)context.remoteWrapper)";
      this.qqWrapper = "context.remoteWrapper";
    }
  }

  /**
   * Stays true except while __removeCore is generated, so inherited helpers emit the caller's
   * user-transaction expression in the wrapper and the core's isUserTransaction parameter inside
   * the core.
   */
  private boolean useSuperUserTransaction = true;
  public String getIsUserTransactionExpression() {
    if (this.useSuperUserTransaction) return super.getIsUserTransactionExpression();
    return "isUserTransaction";
  }

  public void compile()
    throws CompilationException
  {
    // Old pessimistic locking wraps the context release in a lock on the home's instances and
    // skips removePKPool.
    boolean oldMode = this.compilation.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_OLD_PESSIMISTIC;

    if (this.compilation.getEntityBeanDescriptor().isContainerManaged())
    {
      // For container-managed beans the delete statement is first emitted as a comment line ahead
      // of the generated wrapper.
      this.source.append("// ");
      this.source.append(this.compilation.persistenceManagerCompilation.table.getPreparedDeleteStatement(false), true);
      this.source.append("\n");
    }
    addMethodWrapperStart();
    addTransactionWrapperStart(true);
    // The wrapper passes the inherited expression explicitly, so the call is correct whatever the
    // flag holds.
    this.source.append("methodException = __removeCore(thread, methodException, " + super.getIsUserTransactionExpression() + ");\n");

    // the __removeCore method is generated into a separate buffer and appended after the wrapper
    ByteString newSource = new ByteString(200);
    // The wrapper buffer is kept so the transaction and method wrapper ends can be appended to it
    // once the core is finished.
    ByteString originalSource = this.source;
    this.source = newSource;

    this.useSuperUserTransaction = false;
    this.source.append(
      "\npublic Throwable __removeCore(ThreadState thread, Throwable methodException, boolean isUserTransaction) throws javax.ejb.RemoveException" + (this.local ? "" : ", java.rmi.RemoteException") + "\n" +
      "{\n");

    this.source.append("long ctoken = 0;\n");

    if (!this.isGetterOnly)
    {
      this.source.append(this.compilation.createStateKeepers());
    }

    addEJBInvocation(false);

    // If the bean's ejbRemove raised an exception, the core removes timers, drops the wrapper,
    // releases the context and returns at once, so no row is deleted.
    this.source.append("if(methodException != null)\n" +
      "{\n" +
      "context.removeTimers();\n" +
      this.qqWrapper + " = null;\n" +
      "((EntityEJBHome)getMyHome()).releaseContextInstance(this.context);\n" +
      "return methodException;\n" +
      "}\n");

    this.source.append("try\n{\n");

    // The TableIteration numbers the positions of the key binding of the delete below.
    TableIteration tableIteration = new TableIteration();

    if (this.compilation.getEntityBeanDescriptor().isContainerManaged())
    {
      // The connection comes from the current transaction when one exists, otherwise straight from
      // the home's data source container; local views use the Local variants.
      this.source.append("DataSourceConnection connection = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null ? ((EntityEJBHome)getMyHome()).dataSourceContainer.get" + (this.isLocal() ? "Local" : "") + "Connection() : ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).get" + (this.isLocal() ? "Local" : "") + "Connection(((EntityEJBHome)getMyHome()).dataSourceContainer);\n");

      // Declared outside the inner try so the SQLException handler can append the statement text.
      this.source.append("String sqlStatement = null;\n");

      this.source.append("try\n{\n");

      this.source.append("if(this.context.getObject() != null && methodException == null) {\n");
      // For each field with a peer: cascade-delete OR-mapped fields other than maps are created if
      // null and deleted through EJBUtils.deleteOR; single-valued cascade fields are nulled before
      // __removeIfAlive so the related bean is removed once, with failures logged and rolled back;
      // non-cascade relation fields are reset through __core__set.
      for (Iterator iter = this.compilation.getEntityBeanDescriptor().getContainerManagedFields().iterator(); iter.hasNext(); ) {
        ContainerManagedField field = (ContainerManagedField)iter.next();

        if (field.getPeer()!=null) {
          if (field.getPeer().isCascadeDelete()) {
            if (field.getORMapping()!=null) {
              if (!(field.getORMapping() instanceof MapORMapping)) {
                this.source.append("if(this._getObject()." + field.getName() + " == null)\n");
                this.source.append("this._getObject()." + field.getName() + " = new " + field.getORMapping().getWrapperName() + "(context);\n");
                this.source.append("com.dorbevel.server.ejb.EJBUtils.deleteOR(this._getObject()." + field.getName() + ", true);\n\n");
              }
            }
            else {
              this.source.append("if(this.context.getObject() != null && this._getObject()." + field.getName() + " != null)\n" +
                                    "{\n" +
                                    "try\n" +
                                    "{\n" +
                                    "com.dorbevel.server.ejb.EntityEJBObject cascadeRemove = (com.dorbevel.server.ejb.EntityEJBObject)this._getObject()." + field.getName() + ";\n" +
                                    "this._getObject()." + field.getName() + " = null;\n" +
                                    "cascadeRemove.__removeIfAlive();\n" +
                                    "}\n" +
                                    "catch(java.rmi.RemoteException e)\n" +
                                    "{\n" + getLogAndRollbackCode("e", true) + "}\n" +
                                    "catch(javax.ejb.EJBException e)\n" +
                                    "{\n" + getLogAndRollbackCode("e", true) + "}\n" +
                                    "catch(javax.ejb.RemoveException e)\n" +
                                    "{\n" + getLogAndRollbackCode("e", true) + "}\n" +
                                    "}\n");
            }
          }
          else {
            if (field.getPeer().getRelation()!=null) {
              String empty="null";

              // Collection fields are reset to EMPTY_LIST and Set fields to an empty set; any
              // other type is set to null.
              if (field.getType()==java.util.Collection.class) {
                empty="java.util.Collections.EMPTY_LIST";
              }
              else if (field.getType()==java.util.Set.class) {
                // fall back to a new HashSet if Collections.EMPTY_SET is not available
                empty=null;
                // If the class or field lookup throws, the generated code falls back to a new
                // HashSet.
                try {
                  Class m = Class.forName("java.util.Collections");
                  if (m.getField("EMPTY_SET") == null)
                    empty = "new java.util.HashSet()";
                  else
                    empty="java.util.Collections.EMPTY_SET";
                } catch(Throwable t) {
                  empty = "new java.util.HashSet()";
                }
              }

              this.source.append("if(this.context.getObject() != null) this._getObject().__core__set"+field.getName()+"("+empty+");\n");
            }
          }
        }
      }
      this.source.append("}\n");
    }

    if (this.compilation.getEntityBeanDescriptor().isContainerManaged()) {
      this.source.append(
        "if(this.context != null)\n" +
        "{\n");

      // With a batch size above 1 the size and false are passed on to getCustomStatement.
      this.source.append("PreparedStatement statement = connection.getCustomStatement(\"");
      this.source.append(this.compilation.persistenceManagerCompilation.table.getPreparedDeleteStatement(false), true);
      this.source.append("\"");

      EntityBeanDescriptor bean = this.compilation.descriptor;
      if(bean.getBatchSize()>1)
        this.source.append("," + bean.getBatchSize() + ",false");

      this.source.append(");\n");
      this.source.append("sqlStatement = \"");
      this.source.append(this.compilation.persistenceManagerCompilation.table.getPreparedDeleteStatement(false), true);
      this.source.append("\";\n");

      // Without a single primary key field and without automatic identity, the key is compound:
      // each property field is bound from its this.__ member, numbered by tableIteration.
      if ((this.compilation.getEntityBeanDescriptor().getPrimaryKeyField() == null) && (
        !(this.compilation.getEntityBeanDescriptor().isAutomaticIdentity())))
      {
        for (Iterator iter = this.compilation.descriptor.getPrimaryKey().getPropertyFields().iterator(); iter.hasNext(); )
        {
          ContainerManagedField field = (ContainerManagedField)iter.next();
          this.compilation.persistenceManagerCompilation.table.appendPreparedSet(this.source, false, "statement", field.getType(), tableIteration, "this.__" + field.getName(), field, "context", true);
        }
      }
      else {
        ContainerManagedField mainField = this.compilation.getEntityBeanDescriptor().getPrimaryKey();
        try {
          // The single key is bound from this.primaryKey converted to the key field's type; a
          // conversion the types don't allow becomes a CompilationException.
          this.compilation.persistenceManagerCompilation.table.appendPreparedSet(this.source, false, "statement", mainField.getType(), tableIteration, ClassUtils.getConvertSource("this.primaryKey", this.compilation.descriptor.getPrimaryKeyClass(), mainField.getType()), mainField, "context", true);
        }
        catch (IllegalArgumentException e) {
          throw new CompilationException("Incompatible type for prim-key-class and the type of the specified primkey-field: " + e.getMessage());
        }

      }

      // Milliseconds are truncated to whole seconds, e.g. 2500 becomes setQueryTimeout(2); the
      // timeout only applies when EXECUTE_TIMEOUT is set at run time.
      long timeout = this.compilation.getEntityBeanDescriptor().getCallTimeout();
      if(timeout > 0) {
        this.source.append(
          "if(com.dorbevel.server.ApplicationServer.EXECUTE_TIMEOUT) statement.setQueryTimeout(" + (int)(timeout/1000) + ");\n");
      }

      // Batched statements are not checked for affected rows; unbatched ones turn a zero row count
      // into a RemoveException naming the key.
      if(bean.getBatchSize() > 1)
        this.source.append("statement.executeUpdate();\n");
      else
        this.source.append(
          "if(statement.executeUpdate() < 1)\n" +
          "{\n" +
          "methodException = new javax.ejb.RemoveException(\"No such entity: \" + this.getPrimaryKey());\n" +
          "}\n");

      this.source.append(
        "}\n");
    }

    // Cacheable beans other than read-only BMP mark their cached object as removed.
    if ((!(this.compilation.getEntityBeanDescriptor().isReadOnlyBMP())) && (this.compilation.getEntityBeanDescriptor().commitOption.isCacheable()))
    {
      this.source.append("this._getObject()._setState(ExtendedContainerManagedObject.State.k_removed, false);");
    }

    this.source.append("}\n");

    // SQL errors are logged, rolled back and wrapped as EJBException for local views or
    // OrionRemoteException for remote ones, with the SQL text only when SQLLOG is on.
    if (this.compilation.getEntityBeanDescriptor().isContainerManaged()) {
      this.source.append("catch(SQLException e) {\n");
			this.source.append(
        getLogAndRollbackCode("e", true) +
        "if (SystemProperties.SQLLOG) \n" +
        "{\n" +
        "methodException = new " + (this.isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException") + "(\"Database error: \" + e.getMessage()\n +  sqlStatement, e);\n" +
        "}\n" +
        "else \n" +
        "{\n" +
        "methodException = new " + (this.isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException") + "(\"Database error: \" + e.getMessage(), e);\n" +
        "}\n");
      this.source.append("}\n");

      // The connection is closed only when no transaction is active; otherwise it remains with the
      // transaction.
      this.source.append("finally\n{\n" +
			  "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n" +
			  "{\n" +
				"connection.close(true);\n" +
			  "connection = null;\n" +
			  "this.context.setLazy(true);\n" +
			  "}\n" +
				"}\n");

      this.source.append("}\n");
    }

    // This outer finally runs for every bean kind, even after a failed delete.
    this.source.append("finally\n{\n" +
			"if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null) {\n" +
			"((ApplicationServerTransactionSynchronization)((ApplicationServerTransaction)EJBTransactionManager.getTransaction())).unregisterEntityBean(this);\n"+
			"}\n");

    if (oldMode)
      this.source.append("synchronized(((EntityEJBHome)getMyHome()).instances)\n{\n");

    // The context instance goes back to the home only when no exception occurred.
    this.source.append("if(this.context != null)\n{\n" +
      "if(methodException == null) " + this.quickHome + ".releaseContextInstance(this.context);\n");

    if (oldMode)
      this.source.append("}\n");
    else {
      // Outside old locking the bean is also removed from the home's primary key pool, with remote
      // exceptions converted for the view.
      this.source.append(ClassCompilation.convertRemoteException("((DBEntityEJBHome) getMyHome()).removePKPool(this)", this.local));
    }

    if(!this.compilation.getEntityBeanDescriptor().isContainerManaged())
      this.source.append("if (transaction != null) transaction.removeBean(this);");

    this.source.append("}\n}\n");

    this.source.append("return methodException;\n}\n");

    // Restores the flag and the wrapper buffer before closing the wrapper, then appends the core
    // after it.
    this.useSuperUserTransaction = true;

    this.source = originalSource;
    addTransactionWrapperEnd(true);
    addMethodWrapperEnd();

    this.source.append(newSource);
}
}
