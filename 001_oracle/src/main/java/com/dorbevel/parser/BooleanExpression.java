package com.dorbevel.parser;

/**
 * An expression with a three-valued logical result.
 */
public interface BooleanExpression
  extends Expression
{
  public static final int FALSE = 0;
  public static final int TRUE = 1;
  public static final int UNKNOWN = 2;

  /**
   * Returns TRUE (1), FALSE (0) or UNKNOWN (2).
   */
  public int evaluate( ExpressionContext context );
}
