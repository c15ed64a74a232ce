package com.dorbevel.parser;

import com.dorbevel.compiler.CompilationException;

/**
 * An operator the parser knows. implies is given the rest of the input at an operator position
 * and tells whether it starts with this operator; parse builds the expression from the operator
 * text and its left and right operands.
 */
public interface ExpressionType
{
  public boolean implies( String s );

  public Expression parse( ExpressionParser parser, String s, Expression left, Expression right )
    throws CompilationException;
}
