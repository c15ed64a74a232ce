/*
 * Generates the Java source of the wrapper for one entity bean business method. compile() emits
 * fixed pieces in order: the method wrapper start, then the transaction start (whose middle part
 * adds a trail check and, optionally, a validity-timeout reload), then state loading, snapshots of
 * container-managed fields, the bean invocation, commit-option-I read/write flags, state saving,
 * the transaction end and the method wrapper end. isGetterOnly decides whether snapshots, saving
 * and the write flag are emitted. The local flag picks the "Local" method variants and the local
 * or remote exception types. Exclusive write access on the descriptor suppresses the lazy loading,
 * the connection release and the cache removal.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.CommitOptionDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;

public class EntityBeanMethodCompilation
  extends BeanMethodCompilation
{
  /**
   * The entity bean compilation, kept with its specific type so its descriptor, persistence table
   * and state-keeper helpers are reachable.
   */
  protected EntityBeanCompilation compilation;
  /**
   * True when the method is treated as read-only. For an abstract bean method this means it has no
   * parameters; for any other method, it is what the bean compilation reports for its name and
   * coded signature.
   */
  protected boolean isGetterOnly;
  /**
   * Source fragment that casts the home; the emitted database-error handling in addSaveState uses
   * it to log.
   */
  protected String qqHome;
  /**
   * Source fragment that casts the context's local or remote wrapper, depending on the local flag.
   */
  protected String qqWrapper;

  public EntityBeanMethodCompilation(EntityBeanCompilation compilation,
                                     Method method,
                                     String methodName,
                                     boolean local)
    throws CompilationException
  {
    super(compilation, compilation.getDescriptor(), method, false, true, methodName, local);
    this.compilation = compilation;

    synced = false;

    // An abstract method with parameters leaves isGetterOnly at its default of false, so it counts
    // as modifying state.
    if (Modifier.isAbstract(beanMethod.getModifiers()))
    {
      if (beanMethod.getParameterTypes().length == 0)
        isGetterOnly = true;
    }
    else
    {
      // The signature is encoded from both the parameter types and the return type, so overloads
      // with the same name are told apart.
      isGetterOnly = compilation.isGetterOnly(new ByteString(beanMethod.getName()),
                                              new ByteString(ClassUtils.getCodedArguments(beanMethod.getParameterTypes(), beanMethod.getReturnType())));
    }


    qqHome = "((EntityEJBHome) getMyHome())";

    if (local)
    {
      qqWrapper  = " ((EntityEJBObject) context.localWrapper)";
    }
    else
    {
      qqWrapper = "((EntityEJBObject) context.remoteWrapper)";
    }
  }

  protected void addStartTransactionMiddle()
  {
    // The trail check comes first, so a call on an instance without a context or object is
    // reactivated or forwarded before any validity reload is attempted.
    addTrailCheck();

    // Emitted only for a positive validity timeout. When validityCheck is already before the
    // current time and an object exists, the generated code reloads state. An I/O,
    // class-not-found, SQL or no-such-entity failure during that reload releases the context with
    // false instead of propagating.
    if(compilation.descriptor.getValidityTimeout() > 0)
    {
      source.append(
        "if(this.validityCheck < getCurrentTime() && this._getObject() != null)" +
        "\n{" +
        "\ntry" +
        "\n{" +
        "\nloadState(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()));" +
        "\n}" +
        "\ncatch(java.io.IOException e)" +
        "\n{" +
        "\nreleaseContext(false);" +
        "\n}" +
        "\ncatch(ClassNotFoundException e)" +
        "\n{" +
        "\nreleaseContext(false);" +
        "\n}" +
        "\ncatch(java.sql.SQLException e)" +
        "\n{" +
        "\nreleaseContext(false);" +
        "\n}" +
        "\ncatch(javax.ejb.NoSuchEntityException e)" +
        "\n{" +
        "\nreleaseContext(false);" +
        "\n}" +
        "\n}" +
        "\n\n"
      );
    }
  }

  public void compile()
    throws CompilationException
  {
    // The order matters: state is loaded and fields are snapshotted before the invocation, and the
    // flags and save run after it, inside the transaction wrapper.
    addMethodWrapperStart();
    addTransactionWrapperStart(true);
    addLoadState();
    addCreateStateKeepers();

    addEJBInvocation();

    addOCALocking();
    addSaveState();

    addTransactionWrapperEnd(true);
    addMethodWrapperEnd();
  }

  private void addOCALocking()
    throws CompilationException
  {
    CommitOptionDescriptor co = compilation.descriptor.commitOption;

    // This trace comment is always written into the generated source, with the method name, the
    // getter flag, the option string and the option number.
    source.append("// OC: " + getMethodName() + " " + isGetterOnly + " " + co.getOptionStr() + " " + co.getOption() + "\n");

    // Only commit option k_I sets the object's read or write flag. Other options emit just the trace
    // comment.
    if (co.getOption() == CommitOptionDescriptor.k_I)
    {
      source.append("// set oc flags ...\n");
      source.append("if(this.getEntityBean() != null)\n");

      if (isGetterOnly)
        source.append("this._getObject()._setFlag(ExtendedContainerManagedObject.Flag.k_read,true);\n");
      else
      {
        source.append("this._getObject()._setFlag(ExtendedContainerManagedObject.Flag.k_write,true);\n");
      }
    }
  }

  protected void addTrailCheck()
  {
    // The old pessimistic locking mode reactivates with reActivate(). Any other mode uses
    // reActivateNew(), or reActivateNewLocal() for local wrappers.
    boolean oldMode = (compilation.getEntityBeanDescriptor().getLockingMode() == EntityBeanDescriptor.LOCKING_OLD_PESSIMISTIC);

    // The generated block runs when there is no context or no object. If the trail is null it
    // reactivates first. Then, if a trail exists, it walks trail.trail to the last link and
    // forwards the call there, which ends the wrapper.
    source.append(
      "if((this.context == null) || (this.context.getObject() == null))\n" +
      "{\n" +
      "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"object is null\");\n" +
      "if(trail == null) { \n");
      if (oldMode)
      {
        source.append("	reActivate();\n");
      }
      else
      {
        source.append("    if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"trail is also null, calling reActivateNew()\");\n    reActivateNew" + (local ? "Local" : "") + "();\n");
      }
    source.append(
      "}\n\n" +
      "if(trail != null)\n" +
      "{\n" +
      "while(trail.trail != null) trail = trail.trail;\n");

    // A non-void method returns the forwarded result. A void method gets a separate "return;", so
    // the wrapper body never continues after forwarding.
    if(method.getReturnType() != void.class)
      source.append("return ");
    else
      source.append("");


    source.append("trail." + method.getName() + "(");
    // With two parameters this emits "trail.foo(argument0, argument1);".
    for(int i = 0; i < args.length; i++)
    {
      if(i > 0) source.append(", ");

      source.append("argument");
      source.append(i);
    }

    source.append(");\n");

    if(method.getReturnType() == void.class)
    {
      source.append("return;\n");
    }

    source.append(
      "}\n" +
      "}\n" +
      "\n\n");
  }

  protected void addCreateStateKeepers()
  {
    // No snapshots are taken for getter-only methods, for bean-managed persistence, or when the
    // bean compilation has an isModified method.
    if (isGetterOnly ||
        (compilation.getEntityBeanDescriptor().isContainerManaged() == false) ||
        compilation.hasIsModifiedMethod) return;


    Iterator iterator = compilation.persistenceManagerCompilation.table.getFields().iterator();
    while(iterator.hasNext())
    {
      ContainerManagedField field = (ContainerManagedField) iterator.next();

      // Fields with an OR mapping are skipped unless their type is an array, so only plain fields
      // and array fields get a copy.
      if((field.getORMapping() != null) && !field.getType().isArray()) continue;

      Class type = field.getType();
      source.append("");
      source.append(ClassUtils.getSourceNotation(type, 0));
      // An int field "price" yields "int _price = ", followed by the copy expression that
      // appendCloneSource writes, which reads from this._getObject().
      source.append(" _" + field.getName() + " = ");
      compilation.compilation.appendCloneSource("", false, source, "this._getObject()", "this.context", field, "_" + field.getName(), local);
    }
  }

  protected void addSaveState()
  {
    // Only methods that may change state save. The generated save runs only when the context holds
    // an object, no transaction is active and the call is not reentrant.
    if(!isGetterOnly)
    {
      source.append(
        "if(this.context.getObject() != null)\n" +
        "{\n");

      // The bean compilation's state-keeper check source is placed ahead of the save.
      source.append(compilation.createCheckStateKeepers());

      source.append(
        "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null && !isReentrantCall)\n" +
        "{\n");
      // With bean-managed persistence a failing ejbStore is logged and stored in methodException
      // instead of being thrown.
      if (compilation.getEntityBeanDescriptor().isContainerManaged())
        source.append("  saveState"+(isLocal() ? "Local" : "")+"(null);\n");
      else
        source.append(
          "  try\n" +
          "  {\n" +
          "  saveState"+(isLocal() ? "Local" : "")+"(null);\n" +
          "  }\n" +
          "  catch(java.sql.SQLException e)\n" +
          "  {\n" +
          ""+qqHome+".log(\"Database error\", e);\n" +
          "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Database error: \" + e, e);\n" +
          "  }\n");

      // With container-managed persistence, after this bean is saved, every EJB that the object
      // lists as dirty outside a transaction is also saved, through saveStateLocal or saveState
      // according to the local flag.
      if (compilation.getEntityBeanDescriptor().isContainerManaged())
      {
        source.append(
          "  Exception exceptionDuringSaveState = null;\n" +
          "  try\n" +
          "  {\n" +
          "    Iterator ejbs = this._getObject().getOutOfTransDirtyEjbs();\n" +
          "    while( ejbs.hasNext() )\n");

        // Only the last SQLException is kept, and it is rethrown as an EJBException after the
        // dirty list has been cleared.
        if (local)
        {
          source.append("    try {\n      ((EntityEJBObject)ejbs.next()).saveStateLocal(null);\n    } catch( SQLException e ) {\n      exceptionDuringSaveState = e;\n    }\n");
        }
        else
        {

          source.append(
            "    try {\n" +
            "      ((EntityEJBObject)ejbs.next()).saveState(null);\n" +
            "    } catch( SQLException e ) {\n" +
            "      exceptionDuringSaveState = e;\n" +
            "    }\n");
        }

        // The finally block clears the dirty list even when a save fails. It then rethrows a
        // remembered SQLException as an EJBException that carries only the message.
        source.append(
          "\n" +
          "  }\n" +
          "  finally\n" +
          "  {\n" +
          "    this._getObject().clearOutOfTransDirtyEjbs();\n" +
          "    if( exceptionDuringSaveState != null )\n" +
          "      throw new EJBException( \"Exception while attempting saveState of affected EJBs without a transaction context: \" + exceptionDuringSaveState.getMessage() );\n");

        source.append("  }\n");
      }

      source.append(
        "}\n" +
        "}\n");
    }

    if (compilation.getEntityBeanDescriptor().isContainerManaged())
    {
      // Without exclusive write access, the wrapper's connection is released and set to null after
      // each non-reentrant call made outside a transaction.
      if (!compilation.descriptor.hasExclusiveWriteAccess())
      {
        // The commit and rollback parts are emitted only when doCommit is true; with it set to
        // false here, the generated block only releases the connection.
        boolean doCommit = false;
        source.append(
          "if(connection != null && !isReentrantCall && transaction == null)\n" +
          "{\n");

        if(doCommit)
          source.append(
            "try\n" +
            "{\n" +
            "connection.commit();\n");

        source.append(
          "connection.release();\n" +
          "this.connection = null;\n");

        if(doCommit)
          source.append(
            "}\n" +
            "catch(Exception e)\n" +
            "{\n" +
            "releaseContext(false);\n"
          + getLogAndRollbackCode("e", true) +
          "}\n");

        source.append("}\n");
      }
    }
    // With bean-managed persistence the bean's own connections commit themselves outside a
    // transaction; the thread keeps none to commit (a failing ejbStore is handled in
    // addSaveState).
  }

  protected void addLoadState()
  {
    // Without exclusive write access, a non-reentrant call outside a transaction reloads state
    // when the context is lazy. The context is marked lazy after such calls by the code from
    // addPostCallSource.
    if (!compilation.descriptor.hasExclusiveWriteAccess())
      source.append (
        "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null && !isReentrantCall)\n" +
        "{\n" +
        "if (this.context.isLazy())\n" +
        "{\n" +
        getRegisterTransactionSource() +
        "}\n" +
        "}\n");
  }

  /**
   * Class constants resolved on first use through classForName and then cached in these static
   * fields.
   */
  static Class collectionClass;
  static Class illegalArgumentExceptionClass;

  public void appendResponseConverters()
  {
    // With an OR mapping and a Collection-compatible return type, remote calls replace a
    // Replaceable response with its replacement, cast to the response type. The superclass
    // converters run afterwards in every case.
    if(compilation.containsORMapping &&
       (collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass).isAssignableFrom(method.getReturnType()))
    {
      if (!local)
      source.append("if(response instanceof com.dorbevel.server.rmi.Replaceable) response = (" + getResponseTypeName() + ")((com.dorbevel.server.rmi.Replaceable)response).getReplacement();\n");
    }

    super.appendResponseConverters();
  }

  /**
   * Returns an empty string under exclusive write access, so addLoadState then emits an empty lazy
   * branch.
   */
  public String getRegisterTransactionSource()
  {
    if (!compilation.descriptor.hasExclusiveWriteAccess())
    {
      StringBuffer retVal = new StringBuffer();

      retVal.append(
        "try\n" +
        "{\n" +
        "loadState(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()));\n" +
        "}\n");

      // A missing entity and a missing object both become NoSuchObjectLocalException for local
      // calls and java.rmi.NoSuchObjectException for remote ones. These catches precede the
      // generic one, so it does not swallow them.
      retVal.append("catch(javax.ejb.NoSuchEntityException e)\n{\nthrow new "+(local ? "javax.ejb.NoSuchObjectLocalException" : "java.rmi.NoSuchObjectException")+"(e.getMessage());\n"+"}\n");

      retVal.append(
        "catch(java.rmi.NoSuchObjectException e)\n" +
        "{\n" +
        "throw new "+(local ? "javax.ejb.NoSuchObjectLocalException" : "java.rmi.NoSuchObjectException")+"(e.getMessage());\n" +
        "}\n");

      // Any other load failure is printed, gets the log-and-rollback code, and is stored in
      // methodException instead of being thrown here.
      retVal.append(
        "catch(Exception e)\n" +
        "{\n" +
        "e.printStackTrace();\n" +
        getLogAndRollbackCode("e", false) +
        "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error loading state: \" + e, e);\n" +
        "}\n");

      return retVal.toString();
    }
    else
    {
      return "";
    }
  }


  protected void addPostCallSource(ByteString source)
  {
    // Without exclusive write access, the context is marked lazy after a call outside a
    // transaction. A non-reentrant call that still holds an object also removes it from the cache,
    // so the next call reloads state through the isLazy branch of addLoadState.
    if (!compilation.descriptor.hasExclusiveWriteAccess())
    {
      source.append("if (this.context != null) \n{\n");

      // handle / (un?)register lazy
      source.append("if (transaction == null) this.context.setLazy(true);\n");

      source.append(
        "if(transaction == null && this.context.getObject() != null" +
         " && !isReentrantCall) removeFromCache" + (local ? "Local" : "") + "(false, false);\n");

      source.append("}\n");
    }
  }

  protected void appendExtraCatches(List caughtExceptions)
    throws CompilationException
  {
    // Only abstract bean methods are checked. If a method matches a property's write method, it
    // gets a catch that turns IllegalArgumentException into an EJBException. The catch is left out
    // when an already caught class, such as RuntimeException, is a supertype of
    // IllegalArgumentException.
    if(Modifier.isAbstract(beanMethod.getModifiers()))
    {
      try
      {
        PropertyDescriptor[] properties = compilation.descriptor.getProperties();
        if(properties != null)
        {
          for(int i = 0; i < properties.length; i++)
          {
            Method writeMethod = properties[i].getWriteMethod();

            if((writeMethod != null) && ClassUtils.signatureEquals(writeMethod, method))
            {
              boolean alreadyCaught = false;
              for(int y = 0; y < caughtExceptions.size(); y++)
              {
                if(((Class) caughtExceptions.get(y)).isAssignableFrom(illegalArgumentExceptionClass == null ? (illegalArgumentExceptionClass = classForName("java.lang.IllegalArgumentException")) : illegalArgumentExceptionClass))
                {
                  alreadyCaught = true;
                  break;
                }
              }

              if(!alreadyCaught)
              {
                source.append(
                  "catch(java.lang.IllegalArgumentException e)\n" +
                  "{\n" +
                  "methodException = new javax.ejb.EJBException(e.getMessage(), e);\n" +
                  "}\n");

                // The class is recorded as caught so that later checks against this list do not
                // emit a duplicate catch.
                caughtExceptions.add(illegalArgumentExceptionClass == null ? (illegalArgumentExceptionClass = classForName("java.lang.IllegalArgumentException")) : illegalArgumentExceptionClass);
              }
            }
          }
        }
      }
      catch(IntrospectionException e)
      {
        throw new CompilationException("Error introspecting EJB '" + compilation.descriptor.getName() + "': " + e);
      }
    }
  }

  /**
   * Entity bean methods need no error action, so nothing is inserted.
   */
  public String getMethodErrorActionSource ()
  {
    return "";
  }


  protected void appendAccessToInvocationTarget()
  {
    // The invocation target is the bean object held by the context, cast to EnterpriseBean.
    source.append("target = (javax.ejb.EnterpriseBean)this._getObject();\n");
  }

  /**
   * A missing JDK class is turned into a NoClassDefFoundError, so callers need no checked
   * exception.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
