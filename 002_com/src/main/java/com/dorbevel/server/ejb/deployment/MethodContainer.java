package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * An assembly-descriptor entry that applies to a set of bean methods, given by method elements:
 * a container transaction or a method permission. Listeners hear of the methods added and
 * removed (property "methods").
 */
public class MethodContainer extends AbstractDescribable
{
  private EJBPackage jar;
  private List methods = new ArrayList();

  public MethodContainer(EJBPackage jar)
  {
    this.jar = jar;
  }

  /**
   * The module the entry belongs to.
   */
  public EJBPackage getJar()
  {
    return jar;
  }

  public void addMethod(MethodDescriptor method)
  {
    methods.add(method);
    firePropertyChangeEvent("methods", null, method);
  }

  public void removeMethod(MethodDescriptor method)
  {
    if (methods.remove(method))
      firePropertyChangeEvent("methods", method, null);
  }

  public MethodDescriptor[] getMethods()
  {
    return (MethodDescriptor[]) methods.toArray(new MethodDescriptor[methods.size()]);
  }

  /**
   * How closely the entry names the method on the interface type (see
   * MethodDescriptor.implies): the best level of its method elements, 0 if none names it.
   */
  public int implies(String beanName, Method method, int type)
  {
    int level = 0;
    for (int i = 0; i < methods.size(); i++)
    {
      int newLevel = ((MethodDescriptor) methods.get(i)).implies(beanName, method, type);
      if (newLevel > level)
        level = newLevel;
    }
    return level;
  }

  /**
   * The same for a method of the home or component interface, local or remote.
   */
  public int implies(String beanName, Method method, boolean home, boolean local)
  {
    return implies(beanName, method, local ? (home ? MethodDescriptor.TYPE_LOCAL_HOME : MethodDescriptor.TYPE_LOCAL)
                                           : (home ? MethodDescriptor.TYPE_HOME : MethodDescriptor.TYPE_REMOTE));
  }

  /**
   * The same for a method of the home or component interface, either local or remote.
   */
  public int implies(String beanName, Method method, boolean home)
  {
    return Math.max(implies(beanName, method, home, false), implies(beanName, method, home, true));
  }
}
