/*
 * Expression type keyed by a word that it recognises at the start of input, ignoring case.
 */
package com.dorbevel.server.jms;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.parser.Expression;
import com.dorbevel.parser.ExpressionParser;
import com.dorbevel.parser.ExpressionType;

public class BetweenExpressionType
  implements ExpressionType
{
  protected String name;

  public BetweenExpressionType( String name )
  {
    // Stored in lower case so implies can compare it with lower-cased input; for example, name
    // "Between" makes implies("BETWEEN 1 AND 5") return true.
    this.name = name.toLowerCase();
  }

  public boolean implies( String s )
  {
    return s.toLowerCase().startsWith( name );
  }

  public Expression parse( ExpressionParser expressionParser, String s, Expression expression, Expression expression1 )
    throws CompilationException
  {
    return null;
  }
}
