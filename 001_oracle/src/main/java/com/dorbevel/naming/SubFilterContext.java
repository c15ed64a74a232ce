package com.dorbevel.naming;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A root context with a component context in front of it: names in the java:comp namespace are
 * looked up in the component context, every other name and every change goes to the root.
 */
public class SubFilterContext
  extends FilterContext
{
  public static final String COMPONENT_NAMESPACE = "java:comp";

  protected Context subContext;

  public SubFilterContext(Context rootContext, Context subContext)
    throws InvalidNameException
  {
    super(rootContext);

    if (subContext == null)
    {
      throw new InvalidNameException("No component context for " + COMPONENT_NAMESPACE);
    }
    this.subContext = subContext;
  }

  public Context getSubContext()
  {
    return subContext;
  }

  /**
   * True for "java:comp" and the names below it.
   */
  protected boolean isSubName(String name)
  {
    return name.equals(COMPONENT_NAMESPACE) || name.startsWith(COMPONENT_NAMESPACE + "/");
  }

  public Object lookup(String name)
    throws NamingException
  {
    return isSubName(name) ? subContext.lookup(name) : super.lookup(name);
  }

  public Object lookupLink(String name)
    throws NamingException
  {
    return isSubName(name) ? subContext.lookupLink(name) : super.lookupLink(name);
  }

  public NamingEnumeration list(String name)
    throws NamingException
  {
    return isSubName(name) ? subContext.list(name) : super.list(name);
  }

  public NamingEnumeration listBindings(String name)
    throws NamingException
  {
    return isSubName(name) ? subContext.listBindings(name) : super.listBindings(name);
  }
}
