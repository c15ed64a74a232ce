package com.dorbevel.parser;

/**
 * An expression with a numeric result.
 */
public interface NumberExpression
  extends Expression
{
  /**
   * Throws NumberFormatException when the value is unknown or not a number.
   */
  public double evaluate( ExpressionContext context );
}
