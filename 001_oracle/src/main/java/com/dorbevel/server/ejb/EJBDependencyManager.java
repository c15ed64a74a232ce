package com.dorbevel.server.ejb;

import com.dorbevel.server.DependencyManager;
import com.dorbevel.server.deployment.AnnotationManager;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBJ2EEContextDescriptor;
import com.dorbevel.server.ejb.deployment.EJBReference;

import java.beans.Introspector;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceUnit;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;
import oracle.oc4j.configuration.J2EEContextDescriptor;

/**
 * Injects the dependencies of a bean class or interceptor class from the java:comp/env context
 * of the bean: the fields and setter methods annotated @Resource, @EJB, @PersistenceContext or
 * @PersistenceUnit, named by the annotation or else class-name/field-name
 * (class-name/property-name for a setter), and the injection targets the ejb-ref and
 * ejb-local-ref elements of the descriptor give for the class.
 * An env-entry that has no value is not bound, and its field keeps its initial value. A member
 * of type EJBContext (or a subtype), TimerService or UserTransaction gets the container's own
 * object from java:comp.
 */
public class EJBDependencyManager implements DependencyManager
{
  private static final String ENV_PREFIX = "java:comp/env/";

  private final J2EEContextDescriptor environment;
  private final Class componentClass;
  private List fields;
  private List fieldNames;
  private List methods;
  private List methodNames;

  /**
   * @param configDelegate the naming environment declared for an interceptor class, or null for
   *        the bean class, whose environment is the bean's
   */
  public EJBDependencyManager(BeanDescriptor beanDescriptor, J2EEContextConfigDelegate configDelegate,
                              Class componentClass)
  {
    this.environment = configDelegate != null ? configDelegate
                                              : new EJBJ2EEContextDescriptor(beanDescriptor);
    this.componentClass = componentClass;
  }

  /**
   * Finds the injected fields and setters of the class and its superclasses. Static members are
   * left out.
   */
  public synchronized void initialize() throws InstantiationException
  {
    if (fields != null)
      return;

    AnnotationManager manager = new AnnotationManager();
    List foundFields = new ArrayList();
    List foundFieldNames = new ArrayList();
    List foundMethods = new ArrayList();
    List foundMethodNames = new ArrayList();

    Field[] declaredFields = manager.getFields(componentClass);
    for (int i = 0; i < declaredFields.length; i++)
    {
      Field field = declaredFields[i];
      String name = getInjectedName(field, field.getDeclaringClass().getName() + "/" + field.getName());
      if (name == null || Modifier.isStatic(field.getModifiers()))
        continue;

      foundFields.add(field);
      foundFieldNames.add(containerLocation(field.getType(), name));
    }

    Method[] declaredMethods = manager.getMethods(componentClass);
    for (int i = 0; i < declaredMethods.length; i++)
    {
      Method method = declaredMethods[i];
      String methodName = method.getName();
      String property = methodName.length() > 3 ? Introspector.decapitalize(methodName.substring(3)) : methodName;
      String name = getInjectedName(method, method.getDeclaringClass().getName() + "/" + property);
      if (name == null || Modifier.isStatic(method.getModifiers()))
        continue;

      if (!methodName.startsWith("set") || methodName.length() <= 3 || method.getParameterTypes().length != 1)
        throw new InstantiationException("Injection annotation on " + method + ", which is not a setter method");

      foundMethods.add(method);
      foundMethodNames.add(containerLocation(method.getParameterTypes()[0], name));
    }

    // injection targets declared in the descriptor
    for (Iterator it = environment.getEJBReferences().iterator(); it.hasNext();)
    {
      EJBReference reference = (EJBReference) it.next();
      for (Iterator targets = reference.getInjectionTargets().iterator(); targets.hasNext();)
      {
        String[] target = (String[]) targets.next();
        addInjectionTarget(reference.getName(), target[0], target[1], foundFields, foundFieldNames,
                           foundMethods, foundMethodNames);
      }
    }

    fieldNames = foundFieldNames;
    methods = foundMethods;
    methodNames = foundMethodNames;
    fields = foundFields;
  }

  /**
   * The name of the @Resource, @EJB, @PersistenceContext or @PersistenceUnit annotation of the
   * member, the default name when it gives none, or null when the member has none of them.
   */
  public static String getInjectedName(AnnotatedElement member, String defaultName)
  {
    String name = null;
    if (member.isAnnotationPresent(Resource.class))
      name = member.getAnnotation(Resource.class).name();
    else if (member.isAnnotationPresent(EJB.class))
      name = member.getAnnotation(EJB.class).name();
    else if (member.isAnnotationPresent(PersistenceContext.class))
      name = member.getAnnotation(PersistenceContext.class).name();
    else if (member.isAnnotationPresent(PersistenceUnit.class))
      name = member.getAnnotation(PersistenceUnit.class).name();
    else
      return null;
    return name.length() == 0 ? defaultName : name;
  }

  /**
   * The java:comp name of an object the container provides itself (the bean's EJBContext, its
   * TimerService, the UserTransaction), or null for any other type.
   */
  public static String getContainerLocation(String type)
  {
    if (type.equals("javax.ejb.EJBContext") || type.equals("javax.ejb.SessionContext")
        || type.equals("javax.ejb.MessageDrivenContext") || type.equals("javax.ejb.EntityContext"))
      return "java:comp/EJBContext";
    if (type.equals("javax.ejb.TimerService"))
      return "java:comp/TimerService";
    if (type.equals("javax.transaction.UserTransaction"))
      return "java:comp/UserTransaction";
    return null;
  }

  /**
   * The name a member of that type is injected from: the container's own name for its objects,
   * otherwise the name in java:comp/env.
   */
  public static String containerLocation(Class type, String name)
  {
    String location = getContainerLocation(type.getName());
    return location != null ? location : name;
  }

  /**
   * The field of that name, or else the setter of that property, of the target class if it is the
   * component class or one of its superclasses.
   */
  private void addInjectionTarget(String referenceName, String className, String targetName,
                                  List foundFields, List foundFieldNames, List foundMethods,
                                  List foundMethodNames) throws InstantiationException
  {
    if (className == null || targetName == null)
      return;

    for (Class type = componentClass; type != null; type = type.getSuperclass())
    {
      if (!type.getName().equals(className))
        continue;

      try
      {
        Field field = type.getDeclaredField(targetName);
        if (!foundFields.contains(field))
        {
          foundFields.add(field);
          foundFieldNames.add(referenceName);
        }
        return;
      }
      catch (NoSuchFieldException e)
      {
        String setter = "set" + Character.toUpperCase(targetName.charAt(0)) + targetName.substring(1);
        Method[] declared = type.getDeclaredMethods();
        for (int i = 0; i < declared.length; i++)
        {
          if (declared[i].getName().equals(setter) && declared[i].getParameterTypes().length == 1)
          {
            if (!foundMethods.contains(declared[i]))
            {
              foundMethods.add(declared[i]);
              foundMethodNames.add(referenceName);
            }
            return;
          }
        }
        throw new InstantiationException("Injection target " + className + "." + targetName + " of "
                                         + referenceName + " is neither a field nor a property");
      }
    }
  }

  /**
   * True if the class has anything to inject.
   */
  public boolean hasDependencies()
  {
    try
    {
      initialize();
    }
    catch (InstantiationException e)
    {
      return true;
    }
    return !fields.isEmpty() || !methods.isEmpty();
  }

  /**
   * Looks each name up in the context and injects the value into the instance.
   */
  public void resolveDependencies(Context context, Object instance) throws InstantiationException
  {
    initialize();

    Thread thread = Thread.currentThread();
    ClassLoader previous = thread.getContextClassLoader();
    ClassLoader loader = componentClass.getClassLoader();
    if (loader != null)
      thread.setContextClassLoader(loader);

    try
    {
      for (int i = 0; i < fields.size(); i++)
      {
        Field field = (Field) fields.get(i);
        String name = (String) fieldNames.get(i);
        Object[] value = lookup(context, name);
        if (value == null)
          continue;

        try
        {
          field.setAccessible(true);
          field.set(instance, value[0]);
        }
        catch (Exception e)
        {
          throw failure("Unable to inject " + name + " into " + field, e);
        }
      }

      for (int i = 0; i < methods.size(); i++)
      {
        Method method = (Method) methods.get(i);
        String name = (String) methodNames.get(i);
        Object[] value = lookup(context, name);
        if (value == null)
          continue;

        try
        {
          method.setAccessible(true);
          method.invoke(instance, new Object[] { value[0] });
        }
        catch (InvocationTargetException e)
        {
          throw failure("Unable to inject " + name + " through " + method, e.getTargetException());
        }
        catch (Exception e)
        {
          throw failure("Unable to inject " + name + " through " + method, e);
        }
      }
    }
    finally
    {
      thread.setContextClassLoader(previous);
    }
  }

  /**
   * The bound value in a one-element array, or null for a declared env-entry without a value.
   */
  private Object[] lookup(Context context, String name) throws InstantiationException
  {
    try
    {
      return new Object[] { context.lookup(name.startsWith("java:comp/") ? name : ENV_PREFIX + name) };
    }
    catch (NameNotFoundException e)
    {
      for (Iterator it = environment.getEnvironmentEntries().iterator(); it.hasNext();)
      {
        if (name.equals(((EnvironmentEntry) it.next()).getName()))
          return null;
      }
      throw failure("No " + ENV_PREFIX + name + " to inject into " + componentClass.getName(), e);
    }
    catch (NamingException e)
    {
      throw failure("Unable to look up " + ENV_PREFIX + name, e);
    }
  }

  private static InstantiationException failure(String message, Throwable cause)
  {
    InstantiationException e = new InstantiationException(message);
    e.initCause(cause);
    return e;
  }
}
