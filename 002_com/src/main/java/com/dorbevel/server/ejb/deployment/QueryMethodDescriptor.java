package com.dorbevel.server.ejb.deployment;

import java.lang.reflect.Method;

import org.w3c.dom.Node;

/**
 * A QueryMethodDescriptor is a MethodDescriptor for a query method; only
 * style 3 method definitions (name and method-params) are accepted.
 *
 */
public class QueryMethodDescriptor
    extends MethodDescriptor
{
    public QueryMethodDescriptor(Method method)
    {
      super(null, method, 0);

      // Any violation fails construction with IllegalStateException rather than
      // InstantiationException.
      String _errMsg = null;
      // only style 3 method definitions are accepted
      if((_errMsg = only_style_3_method_def_is_allowed()) != null)
        throw new IllegalStateException(_errMsg);
    }

  public QueryMethodDescriptor(Node parent)
      throws InstantiationException
  {
    super(parent);

    String _errMsg = null;
    // only style 3 method definitions are accepted
    if((_errMsg = only_style_3_method_def_is_allowed()) != null)
      throw new IllegalStateException(_errMsg);

  }

  /**
   * Returns an error message, or null when both a name and method-params are present. An empty
   * parameter list is accepted; only a missing one fails.
   */
  private String only_style_3_method_def_is_allowed()
  {
    if(getName() == null)
      return "Missing method name in query-method; see page 478 in ejb 2.0 spec";
    if(getParameterNames() == null)
      return "Missing method-params in query-method; see page 478 in ejb 2.0 spec";
    return null;
  }

}
