package com.dorbevel.parser;

/**
 * An expression with a text result.
 */
public interface StringExpression
  extends Expression
{
  /**
   * Returns null when the value is unknown.
   */
  public String evaluateString( ExpressionContext context );
}
