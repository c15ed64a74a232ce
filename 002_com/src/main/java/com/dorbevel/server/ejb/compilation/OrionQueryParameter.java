package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.PrimaryKeyContext;
import com.sun.ejb.ejbql.QueryParam;
import com.sun.enterprise.deployment.QueryDescriptor;

import java.util.Iterator;

/**
 * One "?name" of a finder query: "?1" is the first argument of the finder, "?field" a field of
 * the bean, "?Bean" the table of another bean and "?Bean.field" a field of another bean. An
 * argument is recorded on the finder compilation in the order the query names it, so that the
 * arguments are bound in that order.
 */
public class OrionQueryParameter
{
  /**
   * The 1-based index of the finder argument, or 0 when the parameter is not an argument.
   */
  public int queryParameterID;
  /**
   * The named field, or null for an argument or a table.
   */
  public ContainerManagedField field;
  /**
   * The bean whose table or field is named.
   */
  public PrimaryKeyContext context;

  public OrionQueryParameter(String name, CustomFinderMethodCompilation finder) throws CompilationException
  {
    if (name.length() == 0)
      throw new CompilationException("Missing name after ?");
    context = finder.bean;

    if (Character.isDigit(name.charAt(0)))
    {
      try
      {
        queryParameterID = Integer.parseInt(name);
      }
      catch (NumberFormatException e)
      {
        throw new CompilationException("Invalid argument number ?" + name);
      }
      if (queryParameterID < 1 || queryParameterID > finder.args.length)
        throw new CompilationException("Argument ?" + name + " out of range, " + finder.getMethodName() + " has " + finder.args.length + " argument(s)");
      finder.preparedArgs.add(new Integer(queryParameterID - 1));
      return;
    }

    String contextName = null;
    String fieldName = name;
    int dot = name.indexOf('.');
    if (dot >= 0)
    {
      contextName = name.substring(0, dot);
      fieldName = name.substring(dot + 1);
    }
    else if (finder.bean.getContainerManagedField(name, finder.bean) == null)
    {
      contextName = name;
      fieldName = null;
    }

    if (contextName != null)
    {
      BeanCompilation other = finder.compilation.beanCompilation.compilation.getCompilation(contextName);
      if (other == null || !(other.getDescriptor() instanceof EntityBeanDescriptor))
        throw new CompilationException("Unknown field or entity bean '" + contextName + "' in finder query");
      context = (EntityBeanDescriptor)other.getDescriptor();
    }
    if (fieldName != null)
    {
      field = context.getContainerManagedField(fieldName, context);
      if (field == null)
        throw new CompilationException("Unknown field '" + fieldName + "' in finder query");
    }
  }

  /**
   * Records the arguments of a finder whose query was translated from EJB QL, in the order of the
   * placeholders of the translated SQL; a query given directly names them as ?n.
   */
  public static void makeParametersForQLFinder(CustomFinderMethodCompilation finder) throws CompilationException
  {
    QueryDescriptor query = finder.finder.getQueryDescriptor();
    if (query != null && query.getEjbQlRuntimeInfo() != null)
    {
      for (Iterator i = query.getEjbQlRuntimeInfo().getQueryParams().iterator(); i.hasNext();)
        finder.preparedArgs.add(new Integer(((QueryParam)i.next()).getParamIndex() - 1));
      return;
    }

    String text = finder.finder.getOrionQuery();
    if (text == null)
      return;
    for (int i = text.indexOf('?'); i >= 0; i = text.indexOf('?', i + 1))
    {
      int end = i + 1;
      while (end < text.length() && Character.isDigit(text.charAt(end)))
        end++;
      if (end > i + 1)
        new OrionQueryParameter(text.substring(i + 1, end), finder);
    }
  }
}
