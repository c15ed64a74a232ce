package com.dorbevel.parser;

/**
 * A context that knows no identifier values, so they evaluate as unknown, and writes identifiers
 * as they are.
 */
public class DefaultExpressionContext
  implements ExpressionContext
{
  public DefaultExpressionContext()
  {
  }

  public Object getValue( String identifier )
  {
    return null;
  }

  public void writeIdentifier( StringBuffer sb, String identifier )
  {
    sb.append( identifier );
  }

  /**
   * Returns "true", "false" or "unknown" for a BooleanExpression result.
   */
  public String getBooleanName( int value )
  {
    switch ( value )
    {
      case BooleanExpression.TRUE:
        return "true";
      case BooleanExpression.FALSE:
        return "false";
      default:
        return "unknown";
    }
  }
}
