package com.dorbevel.parser;

/**
 * A node of a parsed conditional expression, such as the WHERE clause of a query or a message
 * selector.
 */
public interface Expression
{
  /**
   * Writes the expression back as text, with the context deciding how identifiers are written.
   * parent is the enclosing expression, or null at the top.
   */
  public void write( StringBuffer sb, ExpressionContext context, Expression parent );
}
