package com.dorbevel.parser;

/**
 * Supplies the values of the identifiers of an expression and decides how they are written.
 */
public interface ExpressionContext
{
  /**
   * Returns the value of the identifier (a Number, String or Boolean), or null when it is
   * unknown.
   */
  public Object getValue( String identifier );

  public void writeIdentifier( StringBuffer sb, String identifier );
}
