package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.database.TableView;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.FinderMethod;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Generates the home wrapper of an entity bean, local or remote as its bean compilation. Its
 * methods are the create methods, the finders (bean managed, or generated from the finder
 * queries for container-managed persistence) and the home business methods.
 */
public class EntityHomeCompilation
  extends HomeCompilation
{
  public EntityBeanCompilation beanCompilation;
  public EntityBeanDescriptor descriptor;
  /**
   * Set when the no-argument constructor of the bean class declares RemoteException; the
   * constructors that create instances must then declare or handle it too.
   */
  public boolean constructorHasRemoteException;
  /**
   * findByPrimaryKey of the remote home, wrapped by the remote home wrapper.
   */
  public Method remoteFindByPrimaryKeyMethod;

  /**
   * The declarations of the finder caches of the home.
   */
  private ByteString finderCacheSource = new ByteString(64);
  private int finderCaches;

  static Class ejbLocalHomeClass;
  static Class ejbHomeClass;
  static Class remoteExceptionClass;

  public EntityHomeCompilation(EntityBeanCompilation beanCompilation) throws CompilationException
  {
    super(beanCompilation, "EntityHomeWrapper", beanCompilation.local ? beanCompilation.descriptor.getLocalHome() : beanCompilation.descriptor.getHome());
    this.beanCompilation = beanCompilation;
    this.descriptor = beanCompilation.descriptor;
    if (beanCompilation.local) descriptor.setLocalHomeWrapperClassName(getName());
    else descriptor.setHomeWrapperClassName(getName());

    try
    {
      Constructor constructor = descriptor.getEJBClass().getConstructor(new Class[0]);
      Class[] exceptions = constructor.getExceptionTypes();
      Class remoteException = remoteExceptionClass != null ? remoteExceptionClass : (remoteExceptionClass = classForName("java.rmi.RemoteException"));
      for (int i = 0; i < exceptions.length; i++)
        if (remoteException.isAssignableFrom(exceptions[i]))
          constructorHasRemoteException = true;
    }
    catch (NoSuchMethodException e)
    {
      throw new CompilationException("Bean class " + descriptor.getEJBClassName() + " must have a public constructor without arguments");
    }

    if (descriptor.getHome() != null)
    {
      try
      {
        remoteFindByPrimaryKeyMethod = descriptor.getFindByPrimaryKeyMethod(false);
      }
      catch (InstantiationException e)
      {
        throw new CompilationException(e.getMessage());
      }
    }
  }

  public BeanDescriptor getDescriptor()
  {
    return descriptor;
  }

  public void cleanSource()
  {
    resetSource();
    finderCacheSource.reset();
    finderCaches = 0;
  }

  /**
   * Declares a new finder cache in the home and returns the name of its variable: a map from the
   * arguments of a finder call to its cached result.
   */
  public String getFinderCacheVariable()
  {
    String name = "__finderCache" + (++finderCaches);
    finderCacheSource.append("java.util.Map " + name + " = new java.util.HashMap();\n");
    return name;
  }

  public void compile() throws CompilationException
  {
    compileMethods();
    addDmsImports();
    if (beanCompilation.remoteHomeWrapper != null) beanCompilation.remoteHomeWrapper.compileMethods();
    addJACCImports();
    String cmpClassName = beanCompilation.getCMPClassName();
    source.append("import java.rmi.RemoteException;\nimport java.sql.*;\nimport java.util.*;\nimport com.dorbevel.server.ejb.*;\nimport com.dorbevel.server.*;\nimport javax.ejb.*;\nimport javax.transaction.*;\n\n");
    source.append("public class " + className + " extends com.dorbevel.server.ejb." + (beanCompilation.local ? "Local" : "Remote") + "DBEntityEJBHome implements " + interfaceClass.getName() + "\n{\n");
    source.append(finderCacheSource);
    source.append("public " + className + "() throws java.rmi.RemoteException\n{\n}\n\n");
    appendMethods();
    if (descriptor.isContainerManaged())
      appendIfEntityExist();

    // A new instance of the class the bean instances are made of.
    source.append("protected EntityBean createInstance()\n{\n");
    if (constructorHasRemoteException)
      source.append("try\n{\nreturn new " + cmpClassName + "();\n}\ncatch(java.rmi.RemoteException e)\n{\nthrow new EJBException(e);\n}\n");
    else
      source.append("return new " + cmpClassName + "();\n");
    source.append("}\n\n");

    // A pooled instance forgets which of its fields were changed.
    source.append("public void resetState(EntityBean instance)\n{\n");
    if (descriptor.isContainerManaged())
      source.append("((" + cmpClassName + ")instance).__clearDirty();\n");
    source.append("}\n\n");

    source.append("public EJBObject getEJBObject(Object primaryKey) throws EJBException, FinderException, java.rmi.RemoteException\n{\n");
    if (beanCompilation.local)
      source.append("throw new EJBException(\"" + descriptor.getName() + " has no remote view\");\n");
    else
      source.append("return findByPrimaryKey(" + ClassUtils.getConvertSource("primaryKey", Object.class, remoteFindByPrimaryKeyMethod.getParameterTypes()[0]) + ");\n");
    source.append("}\n\n");

    appendKeyComparison();

    source.append("public EntityEJBObject createBeanWrapperInstance(DorbevelEntityContext context, boolean init)\n{\n"
      + "return new " + beanCompilation.getName() + "(context, init);\n}\n\n");

    if (beanCompilation.remoteHomeWrapper != null)
      source.append(beanCompilation.remoteHomeWrapper.getName() + " __remoteHome;\n\npublic EJBHome __getRemoteHome()\n{\n"
        + "if(__remoteHome == null)\n\t__remoteHome = new " + beanCompilation.remoteHomeWrapper.getName() + "(this);\n\nreturn __remoteHome;\n}\n\n");
    source.append(staticDeclSource);
    ClassCompilation.addStaticFuncBgn(source);
    source.append(staticFuncSource);
    ClassCompilation.addStaticFuncEnd(source);
    source.append("}\n");
    beanCompilation.compilation.addGenerator(this);
  }

  /**
   * equalKeys and keyHashCode of the home, and equals and hashCode of its wrappers by their keys.
   * A container-managed key made of public fields is compared field by field, as its class need
   * not implement equals and hashCode; any other key by its own equals and hashCode.
   */
  protected void appendKeyComparison()
  {
    ContainerManagedField primaryKey = descriptor.isContainerManaged() ? descriptor.getPrimaryKey() : null;
    if (primaryKey != null && primaryKey.getPersistenceType() == ContainerManagedField.PERSISTENCE_FIELDS
        && primaryKey.getPropertyFields() != null && primaryKey.getPropertyFields().size() > 0)
    {
      String keyClass = ClassUtils.getSourceNotation(primaryKey.getType(), 0);
      source.append("public boolean equalKeys(Object a, Object b)\n{\nif(a == b) return true;\nif(a == null || b == null) return false;\n"
        + keyClass + " __a = (" + keyClass + ")a;\n" + keyClass + " __b = (" + keyClass + ")b;\n"
        + "return " + primaryKey.getComparationExpression("__a.", "__b.") + ";\n}\n\n");
      source.append("public int keyHashCode(Object key)\n{\n" + keyClass + " __key = (" + keyClass + ")key;\n"
        + "return " + primaryKey.getHashCodeExpression("__key.") + ";\n}\n\n");
    }
    else
    {
      source.append("public boolean equalKeys(Object a, Object b)\n{\nreturn a == null ? b == null : a.equals(b);\n}\n\n");
      source.append("public int keyHashCode(Object key)\n{\nreturn key == null ? 0 : key.hashCode();\n}\n\n");
    }
    // The cache of wrappers (instances) compares and hashes wrappers by their keys.
    source.append("public boolean equals(Object a, Object b)\n{\nreturn a == b || a instanceof EntityEJBObject && ((EntityEJBObject)a).hasSamePrimaryKey(b);\n}\n\n");
    source.append("public int hashCode(Object o)\n{\ntry\n{\nreturn keyHashCode(((EntityEJBObject)o).getPrimaryKey_X());\n}\n"
      + "catch(java.rmi.RemoteException e)\n{\nthrow new EJBException(e);\n}\n}\n\n");
  }

  /**
   * ifEntityExist(key), which a findByPrimaryKey that loads lazily asks whether the row of the key
   * exists: it selects the row by its key, on the connection of the transaction or, outside one,
   * on a connection of its own.
   */
  protected void appendIfEntityExist() throws CompilationException
  {
    TableView table = beanCompilation.persistenceManagerCompilation.table;
    ContainerManagedField primaryKey = descriptor.getPrimaryKey();
    source.append("public boolean ifEntityExist(Object key) throws java.rmi.RemoteException\n{\n"
      + "ApplicationServerTransaction tx = (ApplicationServerTransaction)EJBTransactionManager.getTransaction();\n"
      + "DataSourceConnection connection = tx == null ? dataSourceContainer.getConnection() : tx.getConnection(dataSourceContainer);\n"
      + "try\n{\nPreparedStatement statement = connection.getCustomStatement(\"" + table.getPreparedSelectStatement(false, null) + "\");\n");
    TableView.appendPreparedSet(source, false, "statement", primaryKey.getType(), new TableIteration(),
      ClassUtils.getConvertSource("key", Object.class, primaryKey.getType()), primaryKey, "context", false);
    source.append("ResultSet set = statement.executeQuery();\nboolean found = set.next();\nset.close();\nreturn found;\n}\n"
      + "catch(SQLException e)\n{\nthrow new com.dorbevel.server.rmi.OrionRemoteException(\"Database error: \" + e.getMessage(), e);\n}\n"
      + "finally\n{\nif(tx == null) connection.close(false);\n}\n}\n\n");
  }

  public MethodCompilation compileMethod(Method method) throws CompilationException
  {
    return compileMethod(method, beanCompilation.local);
  }

  public MethodCompilation compileMethod(Method method, boolean local) throws CompilationException
  {
    Class baseHomeClass;
    if (local)
      baseHomeClass = ejbLocalHomeClass != null ? ejbLocalHomeClass : (ejbLocalHomeClass = classForName("javax.ejb.EJBLocalHome"));
    else
      baseHomeClass = ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome"));
    if (method.getDeclaringClass() == baseHomeClass)
      return null;

    String name = method.getName();
    MethodCompilation methodCompilation;
    if (name.startsWith("create"))
    {
      // create<Suffix>(args) is served by ejbCreate<Suffix>(args).
      Method beanMethod;
      try
      {
        beanMethod = descriptor.getEJBClass().getMethod("ejbC" + name.substring(1), method.getParameterTypes());
      }
      catch (NoSuchMethodException e)
      {
        throw new CompilationException("Method ejbC" + name.substring(1) + " for " + method + " not found in " + descriptor.getEJBClassName());
      }
      methodCompilation = new CreateEntityBeanMethodCompilation(beanCompilation.persistenceManagerCompilation, this, method, beanMethod, local);
    }
    else if (name.startsWith("find"))
    {
      if (!descriptor.isContainerManaged())
        methodCompilation = new FinderMethodCompilation(this, method, "ejbF" + name.substring(1), local);
      else if (name.equals("findByPrimaryKey"))
        methodCompilation = new FinderMethodCompilation(this, method, null, local);
      else
        methodCompilation = new CustomFinderMethodCompilation(beanCompilation.persistenceManagerCompilation, this, descriptor, method, getFinder(method), local);
    }
    else
      methodCompilation = new EntityHomeMethodCompilation(this, method, name, local);
    methodCompilation.compile();
    return methodCompilation;
  }

  /**
   * The finder-method of the deployment that names the home method most closely (by name and
   * parameters before by name alone), else the bean's EJB QL query for it.
   */
  protected FinderMethod getFinder(Method method) throws CompilationException
  {
    FinderMethod best = null;
    int bestMatch = 1;
    for (Iterator i = descriptor.getFinderMethods().iterator(); i.hasNext();)
    {
      FinderMethod finder = (FinderMethod)i.next();
      if (finder.getMethod() == null)
        continue;
      int match = finder.getMethod().implies(null, method, 0);
      if (match > bestMatch)
      {
        best = finder;
        bestMatch = match;
      }
    }
    // Without a finder-method, the finder runs the EJB QL query of ejb-jar.xml.
    if (best == null && descriptor.getEjbqlDescriptor() != null)
      best = FinderMethod.lookupEjbqlFinderMethod(descriptor, method, "", true, false, false);
    if (best == null)
      throw new CompilationException("No query given for finder " + method + " of " + descriptor.getName());
    return best;
  }

  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
