package com.dorbevel.server.ejb.deployment;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * What owns container-managed fields: an entity bean, a dependent class or the table of a
 * relation. It knows its fields and its key, the table they are stored in and the loader of its
 * classes.
 */
public interface PrimaryKeyContext
{
  /**
   * The key field; for a composite key a field whose properties are the key fields.
   */
  public ContainerManagedField getPrimaryKey();

  /**
   * The container-managed fields that are not part of the key.
   */
  public Set getContainerManagedFields();

  /**
   * The field of that name among the fields and the key fields, or null.
   */
  public ContainerManagedField getContainerManagedField(String name, PrimaryKeyContext scope);

  /**
   * The table the fields are stored in.
   */
  public String getTableName();

  /**
   * The loader of the classes the fields are declared in.
   */
  public ClassLoader getClassLoader();

  /**
   * True if the method is the getter or setter of one of the fields.
   */
  public boolean isPropertyMethod(Method method) throws IntrospectionException;

  /**
   * The bean properties of the class the fields are declared in.
   */
  public PropertyDescriptor[] getProperties() throws IntrospectionException;
}
